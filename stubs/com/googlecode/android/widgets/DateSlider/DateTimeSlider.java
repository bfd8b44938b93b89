package com.googlecode.android.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

/**
 * Stand-in for the DateSlider library's date and time dialog.
 */
public class DateTimeSlider extends DateSlider {
	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, listener, initialTime);
	}
}
