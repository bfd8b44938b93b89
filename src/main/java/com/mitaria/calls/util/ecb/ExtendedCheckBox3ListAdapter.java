package com.mitaria.calls.util.ecb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Check box rows with a third text.
 */
public class ExtendedCheckBox3ListAdapter extends ExtendedCheckBoxListAdapter {

	public ExtendedCheckBox3ListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new ExtendedCheckBox3ListView(mContext, (ExtendedCheckBox3) getItem(position));
	}
}
