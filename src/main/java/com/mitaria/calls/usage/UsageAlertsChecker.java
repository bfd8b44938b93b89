package com.mitaria.calls.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mitaria.calls.R;
import com.mitaria.calls.domain.ContactStats;
import com.mitaria.calls.domain.TariffPreferences;
import com.mitaria.calls.usage.notifications.Notifications;
import com.mitaria.calls.util.Constants;
import com.mitaria.calls.util.ContactUtils;
import com.mitaria.calls.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures each phone's alerts over today (Daily) or this month (Monthly) and notifies the alerts
 * whose usage has reached their value. A shared alert counts the usage of every phone that has it.
 */
public class UsageAlertsChecker {

	public static void checkUsageAlerts(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		int firstDayOfTheMonth = 1;
		try {
			firstDayOfTheMonth = Integer.valueOf(prefs.getString(Constants.PREF_MONTH_START, "1"));
		} catch (NumberFormatException e) {
		}
		TariffPreferences tp = new TariffPreferences(ctx, prefs);

		// Each phone's stats and alerts, read once.
		String[] phones = AlertSharedPrefsManager.loadPhonesWithAlertListFromSharedPrefs(prefs);
		Map<String, ContactStats> stats = new HashMap<String, ContactStats>();
		Map<String, List<Alert>> alerts = new HashMap<String, List<Alert>>();
		try {
			for (String phone : phones) {
				stats.put(phone, ContactUtils.getContactStats(ctx, phone, firstDayOfTheMonth, tp));
				alerts.put(phone, AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(prefs, phone));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		for (String phone : phones) {
			for (Alert alert : alerts.get(phone)) {
				float usage = 0;
				for (String other : phones) {
					if (other.equals(phone) || alert.isShared() && hasAlert(alerts.get(other), alert)) {
						usage += getUsage(stats.get(other), alert);
					}
				}
				if (usage >= alert.getTypeValue()) {
					Notifications.createUsageAlertNotification(ctx, new AlertMessage(alert.getId(), alert.getName(),
							ctx.getString(R.string.alert_reached, format(ctx, alert, usage, tp),
									format(ctx, alert, alert.getTypeValue(), tp))));
				}
			}
		}
	}

	private static boolean hasAlert(List<Alert> alerts, Alert alert) {
		for (Alert a : alerts) {
			if (a.getId() == alert.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Outgoing minutes (as charged, whole minutes) for a Minutes alert, else the cost.
	 */
	private static float getUsage(ContactStats cs, Alert alert) {
		boolean daily = alert.getTimeType().equals("Daily");
		if (alert.getType().equals("Minutes")) {
			return (daily ? cs.getTimeOutCallsRoundedToday() : cs.getTimeOutCallsRoundedThisMonth()) / 60f;
		}
		return daily ? cs.getAccumulatedCostToday() : cs.getAccumulatedCostThisMonth();
	}

	private static String format(Context ctx, Alert alert, float value, TariffPreferences tp) {
		return alert.getType().equals("Minutes") ? (int) value + ctx.getString(R.string.minutes)
				: Utils.getFormatedTariff(value, tp.getCurrency());
	}
}
