package com.mitaria.calls.util.ecb;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitaria.calls.R;

public class ExtendedCheckBox3ListView extends ExtendedCheckBoxListView {

	private TextView mText3;

	/**
	 * Adds a third TextView to the compounds of the parent view when the
	 * third text is not empty.
	 * 
	 * @param context
	 *            Parent context
	 * @param aCheckBoxifiedText
	 *            Is requiered to get and set data for compounds
	 */
	public ExtendedCheckBox3ListView(Context context,
			ExtendedCheckBox3 aCheckBoxifiedText) {
		super(context, aCheckBoxifiedText);

		// The third view is only created for a non-empty text, so for null or "" the row keeps the
		// parent's layout and mText3 stays null.
		if (aCheckBoxifiedText.getText3() != null && aCheckBoxifiedText.getText3().length() > 0) {
			mText3 = new TextView(context);
			mText3.setText(aCheckBoxifiedText.getText3());
			// Appended to the parent's layout after its own children, so it shows below them.
			mLl.addView(mText3,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			mText3.setClickable(false);
			mText3.setFocusable(false);
			mText3.setFocusableInTouchMode(false);
			mText3.setTextSize(14);
			mText3.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alarm_mini, 0, 0, 0);
			mText3.setCompoundDrawablePadding(2);
			mText3.setTextAppearance(context, R.style.text_contact);
			mText3.setPadding(6, 6, 6, 2);
		}

	}

	/**
	 * Set the text for the third text box.
	 * 
	 * @param words
	 *            New text for third text box of ListView
	 */
	public void setText3(String words) {
		// Throws NullPointerException if the third text was empty at construction, because no view
		// exists then.
		mText3.setText(words);
	}

	/**
	 * Get the text in the third text box.
	 * @return Text in the third text box
	 */
	public String getText3() {
		// Same precondition as setText3: the view only exists when the third text was non-empty.
		return mText3.getText().toString();
	}

}
