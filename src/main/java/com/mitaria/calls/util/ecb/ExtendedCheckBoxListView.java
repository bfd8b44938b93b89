package com.mitaria.calls.util.ecb;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row: a check box that sets its item's checked state, beside the item's texts in mLl. The
 * check box takes no focus, so taps on the row still reach the list.
 */
public class ExtendedCheckBoxListView extends LinearLayout {

	protected LinearLayout mLl;

	public ExtendedCheckBoxListView(Context context, final ExtendedCheckBox aCheckBoxifiedText) {
		super(context);
		setOrientation(HORIZONTAL);

		CheckBox checkBox = new CheckBox(context);
		checkBox.setFocusable(false);
		checkBox.setChecked(aCheckBoxifiedText.getChecked());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				aCheckBoxifiedText.setChecked(isChecked);
			}
		});
		addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mLl = new LinearLayout(context);
		mLl.setOrientation(VERTICAL);
		TextView text = new TextView(context);
		text.setText(aCheckBoxifiedText.getText());
		text.setTextSize(18);
		mLl.addView(text);
		TextView text2 = new TextView(context);
		text2.setText(aCheckBoxifiedText.getText2());
		mLl.addView(text2);
		addView(mLl, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
