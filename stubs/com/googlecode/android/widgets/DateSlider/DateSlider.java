package com.googlecode.android.widgets.DateSlider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Stand-in for the DateSlider library: a dialog with a date picker and a time picker, seeded from
 * the given calendar; Set hands the picked date and time to the listener.
 */
public class DateSlider extends AlertDialog {
	public static final int DATE_PICKER_ID = 1;
	public static final int TIME_PICKER_ID = 2;

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	public DateSlider(Context context, final OnDateSetListener listener, final Calendar initialTime) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		datePicker.setId(DATE_PICKER_ID);
		datePicker.updateDate(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH),
				initialTime.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setId(TIME_PICKER_ID);
		timePicker.setIs24HourView(true);
		timePicker.setHour(initialTime.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(initialTime.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Calendar c = (Calendar) initialTime.clone();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getHour(), timePicker.getMinute(), 0);
				c.set(Calendar.MILLISECOND, 0);
				listener.onDateSet(DateSlider.this, c);
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}
}
