/*
 * Refreshes the call-statistics home-screen widgets. On each start it reads the preferences,
 * gathers call counts, durations and optional cost through ContactUtils, formats them and pushes
 * one RemoteViews to every placed widget of the requested type. WidgetToday and WidgetThisMonth
 * start it with an int extra choosing the type, and the service stops itself after one pass.
 */
package com.mitaria.calls.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mitaria.calls.R;
import com.mitaria.calls.domain.ContactStats;
import com.mitaria.calls.domain.TariffPreferences;
import com.mitaria.calls.util.ContactUtils;
import com.mitaria.calls.util.Utils;

import java.util.Set;

public class WidgetService extends Service {

	/**
	 * Values for the EXTRA_WIDGET_TYPE extra sent by the two providers; handleStart compares only
	 * against TYPE_TODAY.
	 */
	public static final int TYPE_TODAY = 0;
	public static final int TYPE_THIS_MONTH = 1;

	@Override
	public IBinder onBind(Intent i) {
		// Binding is not supported; the service is reached only through startService.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// onStartCommand below does not call super, so a start is not also routed through here and
		// is handled once.
		handleStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleStart(intent, startId);
		// If the process is killed, the system does not restart the service on its own; the next
		// provider update starts it again.
		return START_NOT_STICKY;
	}

	void handleStart(Intent intent, int startId) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);

		// Build the widget update for the requested widget type
		RemoteViews updateViews = null;

		// Missing extras default to TYPE_TODAY. Any value other than TYPE_TODAY takes the monthly
		// branch.
		int widgetType = intent.getIntExtra("EXTRA_WIDGET_TYPE", TYPE_TODAY);

		int[] appWidgetIds = null;
		String title = null;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Filter settings are read only when enabled; otherwise a null set and a false exclude
		// flag go to getContactStats.
		boolean filterContacts = prefs.getBoolean("apply_contact_filter_to_widgets", false);
		Set<String> selectedContactsPhoneNum = null;
		boolean isFilterTypeExclude = false;
		
		if (filterContacts) {
			String prefSelected = prefs.getString("PREF_FILTERED_CONTACTS", "");
			selectedContactsPhoneNum = Utils.stringToPhoneList(prefSelected);			

			String selectedFilterTypeVal = prefs.getString("PREF_CONTACTS_FILTER_TYPE", "Exclude");
			// Any stored value other than exactly "Exclude" selects include mode.
			isFilterTypeExclude = selectedFilterTypeVal.equals("Exclude");
		}
		
		boolean calcCost = prefs.getBoolean("calc_cost", false);
		boolean exclude0SecCalls = prefs.getBoolean("exclude_0sec_calls_in_widgets", false);
		
		int firstDayOfTheMonth = 1;
		// A non-numeric month_start keeps day 1 and shows a toast, e.g. "abc" yields a month
		// counted from the 1st.
		try {
			firstDayOfTheMonth = Integer.valueOf( prefs.getString("month_start", "1"));
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_month_start), Toast.LENGTH_LONG).show();
		}

		TariffPreferences tp = new TariffPreferences(this, prefs);
		// Computed once; each branch below reads only its own today or this-month getters from it.
		ContactStats cs = ContactUtils.getContactStats(this, null,
				firstDayOfTheMonth, tp, filterContacts,
				isFilterTypeExclude, selectedContactsPhoneNum, exclude0SecCalls);

		
		String sOutCalls = "";
		String sInCalls = "";
		String sMissedCalls = "";
		String cost = "";
		
		// The same variables serve both types. Each line reads "count - elapsed
		// (~rounded minutes)", e.g. 3 calls for 125 s show as "3 - 02:05 (~…)".
		if (widgetType == TYPE_TODAY) {

			sOutCalls = cs.getNumOutCallsToday() + " - "
					+ DateUtils.formatElapsedTime(cs.getTimeOutCallsToday()) + " (~"
					+ Utils.formatDurationToMinutes(cs.getTimeOutCallsRoundedToday()) + ")";

			sInCalls = cs.getNumInCallsToday() + " - "
					+ DateUtils.formatElapsedTime(cs.getTimeInCallsToday()) + " (~"
					+ Utils.formatDurationToMinutes(cs.getTimeInCallsRoundedToday()) + ")";

			sMissedCalls = String.valueOf(cs.getNumMissedCallsToday());

			// Ids are looked up for the provider class rather than taken from the update
			// broadcast, so every placed widget of this type is refreshed.
			appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(this,
							WidgetToday.class));
			title = getString(R.string.today_stats);

			
			if (calcCost ) {
				cost =Utils.getFormatedTariff(cs.getAccumulatedCostToday(),
						prefs.getString("currency", ""));
			}
			
				
		} else {

			sOutCalls = cs.getNumOutCallsThisMonth() + " - "
					+ DateUtils.formatElapsedTime(cs.getTimeOutCallsThisMonth()) + " (~"
					+ Utils.formatDurationToMinutes(cs.getTimeOutCallsRoundedThisMonth()) + ")";

			sInCalls = cs.getNumInCallsThisMonth() + " - "
					+ DateUtils.formatElapsedTime(cs.getTimeInCallsThisMonth()) + " (~"
					+ Utils.formatDurationToMinutes(cs.getTimeInCallsRoundedThisMonth()) + ")";

			sMissedCalls = String.valueOf(cs.getNumMissedCallsThisMonth());

			appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(this,
							WidgetThisMonth.class));
			
			title = getString(R.string.monthly_stats);

			if (calcCost) {
				cost = Utils.getFormatedTariff(cs.getAccumulatedCostThisMonth(), prefs.getString("currency", ""));
			} 
				
		}


		// With no widgets placed the array is empty and nothing is updated, yet the service still
		// stops below.
		for (int i = 0; i < appWidgetIds.length; i++) {

			updateViews = new RemoteViews(getPackageName(), R.layout.widget);
			updateViews.setTextViewText(R.id.tv_widget_title, title);
			updateViews.setTextViewText(R.id.text_out_calls, sOutCalls);
			updateViews.setTextViewText(R.id.text_in_calls, sInCalls);
			updateViews.setTextViewText(R.id.text_missed_calls,
					sMissedCalls);
			
			if (calcCost) {
				updateViews.setTextViewText(R.id.text_cost, cost);
			} else {

				// INVISIBLE keeps the cost line's space in the layout, so the other rows do not
				// shift.
				updateViews.setViewVisibility(R.id.text_cost, View.INVISIBLE);
				
			}

			appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
		}
		
		// Ends the service after one pass, so each provider update triggers a fresh start and
		// statistics query.
		stopSelf();

	}

}
