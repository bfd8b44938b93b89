/*
 * Binds TwoItemElement objects to rows that hold two text views and an image. It recycles row
 * views through a ViewHolder kept in each view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.mitaria.calls.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.calls.R;

import java.util.List;

public class TwoItemArrayAdapter extends ArrayAdapter<TwoItemElement> {
	private LayoutInflater mInflater;
	
	public TwoItemArrayAdapter (Context context, int resource,
			int textViewResourceId, List<TwoItemElement> objects) {
		// The resource ids go to ArrayAdapter, but getView always inflates R.layout.list_item, so
		// resource does not decide the row layout here.
		super(context, resource, textViewResourceId, objects);
		
		mInflater = LayoutInflater.from (context);
	}
	
	@Override
	public View getView (int pos, View reUse, ViewGroup parent) {
		ViewHolder holder;
		if (reUse == null) {
			reUse = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder ();
			holder.textTop = (TextView) reUse.findViewById(R.id.text_top);
			holder.textBottom = (TextView) reUse.findViewById(R.id.text_bottom);
			holder.img = (ImageView) reUse.findViewById(R.id.image_list_item);
			
			reUse.setTag(holder);
		}
		else {
			holder = (ViewHolder)reUse.getTag();
		}
		
		TwoItemElement elem = getItem(pos);
		holder.textTop.setText(elem.getTextTop ());
		holder.textBottom.setText(elem.getTextBottom ());
		holder.img.setImageResource(elem.getDrawableResId ());
		
		return reUse;
	}
	
	private class ViewHolder {
		TextView textTop, textBottom;
		ImageView img;
	} 
}
