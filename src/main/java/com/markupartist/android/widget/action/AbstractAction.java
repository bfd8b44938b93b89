/*
 * Stores the drawable resource id given at construction and returns it from getDrawable, leaving
 * performAction for subclasses to define.
 */
package com.markupartist.android.widget.action;

/**
 * Abstract action implementation.
 * 
 *
 */
public abstract class AbstractAction implements Action {

	private final int mDrawable;
	
	/**
	 * Constructor. 
	 *
	 * @param drawable
	 */	
	public AbstractAction(int drawable) {
		mDrawable = drawable;
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public int getDrawable() {
		return mDrawable;
	}

}
