package com.mitaria.calls.telephony;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mitaria.calls.usage.UsageAlertsChecker;
import com.mitaria.calls.widget.WidgetThisMonth;
import com.mitaria.calls.widget.WidgetToday;

/**
 * Listens for call state changes, stops listening after the first callback, and on idle shows the
 * last-call screen, checks the usage alerts and refreshes any placed widgets.
 */
public class CustomPhoneStateListener extends PhoneStateListener {

	private Context context;
	
	public CustomPhoneStateListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unregisters on the first callback of any state, so only one idle event is handled per
        // registration; whoever registered must register again for the next call.
        tm.listen(this, PhoneStateListener.LISTEN_NONE);
        
        switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			//---when call is idle---
			
			//Wait briefly before reading the finished call
			try {
				// Blocks the calling thread for 1.5 s; an interrupt is swallowed and the work goes
				// on at once.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if(prefs.getBoolean("stats_after_call", true)) {
				//---call activity that shows last contact infos---
				Intent i = new Intent(context, LastCallInfoActivity.class);
				// setFlags below overwrites all flags, so CLEAR_TASK set here does not reach the
				// started activity.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// A new-task flag is needed to start an activity from a non-activity context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

			if (prefs.getBoolean("enable_usage_alerts", false)) {
				UsageAlertsChecker.checkUsageAlerts(context);
			}
				
			/*
			 * Update widgets, if any present, after a new call has been
			 * made/received.
			 */
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Each widget is refreshed only when at least one instance of it is placed; an empty
			// id array skips it.
			int[] aw = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetToday.class));
			if(aw.length > 0) {
				WidgetToday.updateWidgetViaService(context);
			}
			aw = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetThisMonth.class));
			if(aw.length > 0) {
				WidgetThisMonth.updateWidgetViaService(context);
			}
			break;
		}
	}
}
