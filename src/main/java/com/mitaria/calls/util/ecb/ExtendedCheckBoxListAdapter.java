package com.mitaria.calls.util.ecb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the check box rows of a list and tells which of them are checked.
 */
public class ExtendedCheckBoxListAdapter extends BaseAdapter {

	protected final Context mContext;
	private final List<ExtendedCheckBox> mItems = new ArrayList<ExtendedCheckBox>();

	public ExtendedCheckBoxListAdapter(Context context) {
		mContext = context;
	}

	public void addItem(ExtendedCheckBox item) {
		mItems.add(item);
	}

	public void selectAll() {
		setAllChecked(true);
	}

	public void deselectAll() {
		setAllChecked(false);
	}

	private void setAllChecked(boolean checked) {
		for (ExtendedCheckBox item : mItems) {
			item.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	/**
	 * The positions of the checked rows, in list order.
	 */
	public List<Integer> getSelectedItemsIndex() {
		List<Integer> selected = new ArrayList<Integer>();
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getChecked()) {
				selected.add(i);
			}
		}
		return selected;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ExtendedCheckBox getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new ExtendedCheckBoxListView(mContext, getItem(position));
	}
}
