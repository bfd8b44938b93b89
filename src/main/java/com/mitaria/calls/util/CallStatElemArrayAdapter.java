package com.mitaria.calls.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitaria.calls.R;
import com.mitaria.calls.domain.CallStatElem;

import java.util.List;

/*
 * The adapter defines how to present the data of each list item.
 */
public class CallStatElemArrayAdapter extends ArrayAdapter<CallStatElem> {

	private LayoutInflater mInflater;

	public CallStatElemArrayAdapter(Context context, int resource,int textViewResourceId, List<CallStatElem> objects) {
		super(context, resource, textViewResourceId, objects);

		mInflater = LayoutInflater.from(context);
	}

	/*
	 * This method defines how the data is displayed in the list.
	 */
	@Override
	public View getView(int pos, View reUse, ViewGroup parent) {

		ViewHolder holder;

		// Re-use view for performance
		if (reUse == null) {
			// Inflating with a null parent skips the parent's layout params, so the root
			// attributes of list_item are not applied.
			reUse = mInflater.inflate(R.layout.list_item, null);

			// Store references to children views for not looking up on every time they need to be set
			holder = new ViewHolder();

			holder.textTop = (TextView) reUse.findViewById(R.id.text_top);
			holder.textBottom = (TextView) reUse.findViewById(R.id.text_bottom);

			reUse.setTag(holder);

		} else {
			// Any recycled view must come from the branch above, which always sets a ViewHolder
			// tag; a view without one would fail here.
			holder = (ViewHolder) reUse.getTag();
		}

		CallStatElem elem = getItem(pos);
		// The top line shows the element name and the bottom line its formatted value.
		holder.textTop.setText(elem.getName());
		holder.textBottom.setText(elem.getStringValue());

		return reUse;
	}

	/**
	 * ViewHolder class.
	 */
	private class ViewHolder {
		TextView textTop;
		TextView textBottom;
	}
}
