/*
 * Provider for the monthly-statistics widget; every update only starts WidgetService with
 * TYPE_THIS_MONTH, which then refreshes all widgets of this class.
 */
package com.mitaria.calls.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetThisMonth extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

			updateWidgetViaService(context);
	}
	
	/**
	 * Public and static so other code can request a refresh without an update broadcast.
	 */
	public static void updateWidgetViaService(Context context) {

		Intent i = new Intent(context, WidgetService.class);
		i.putExtra("EXTRA_WIDGET_TYPE", WidgetService.TYPE_THIS_MONTH);
		context.startService(i);		
		
	}	
}
