/*
 * Provider for the today-statistics widget; updates are delegated to WidgetService with
 * TYPE_TODAY.
 */
package com.mitaria.calls.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetToday extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// The given ids are ignored; the service finds all WidgetToday ids itself and updates
		// each.
		updateWidgetViaService(context);
		
	}
	
	public static void updateWidgetViaService(Context context) {

		Intent i = new Intent(context, WidgetService.class);
		i.putExtra("EXTRA_WIDGET_TYPE", WidgetService.TYPE_TODAY);
		context.startService(i);	
		
	}

}
