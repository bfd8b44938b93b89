package com.markupartist.android.widget.action;

import android.view.View;

/**
 * A custom action implementation.
 * 
 *
 */
public abstract class CustomAction extends AbstractAction {
	
	/**
	 * Constructor.
	 * 
	 * @param drawable
	 */
	public CustomAction(int drawable) {
		// Only the drawable id is stored; subclasses must supply performAction themselves.
		super(drawable);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public abstract void performAction(View view);
}
