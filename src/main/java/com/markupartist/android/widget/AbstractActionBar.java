package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A bar that shows the layout it is given.
 *
 */
public abstract class AbstractActionBar extends RelativeLayout {

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 * @param layout the layout inflated into this bar
	 */
	public AbstractActionBar(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this);
	}
}
