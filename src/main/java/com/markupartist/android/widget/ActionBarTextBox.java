package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.markupartist.android.widget.actionbar.R;

/**
 * A custom text box.
 *
 */
public class ActionBarTextBox extends AbstractActionBar {

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 */
    public ActionBarTextBox(Context context, AttributeSet attrs) {
        // Inflates the actionbar_textbox layout through the base class, so that layout's views are
        // the ones this box shows.
        super(context, attrs, R.layout.actionbar_textbox);
    }
}
