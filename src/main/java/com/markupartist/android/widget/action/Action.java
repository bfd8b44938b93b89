package com.markupartist.android.widget.action;

import android.view.View;

/**
 * An abstract action.
 * 
 *
 */
public interface Action {
	
	/**
	 * Get the drawable for the action representation.
	 * @return The drawable resource id
	 */
	public int getDrawable();
	
	/**
	 * Will be called when the action is executed.
	 * @param view
	 */
	public void performAction(View view);
}
