package com.mitaria.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.mitaria.calls.telephony.LastCallInfoActivity;
import com.mitaria.calls.usage.Alert;
import com.mitaria.calls.usage.AlertSharedPrefsManager;
import com.mitaria.calls.widget.WidgetService;
import com.mitaria.calls.widget.WidgetThisMonth;
import com.mitaria.calls.widget.WidgetToday;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * After a call: the phone-state broadcast, the last-call screen, the widgets and the usage alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneData.setUp();
		PhoneData.callToday("0611", "Anna", 3, 65, CallLog.Calls.OUTGOING_TYPE);
		PhoneData.callToday("0622", "Bob", 2, 100, CallLog.Calls.OUTGOING_TYPE);
		PhoneData.callToday("0611", "Anna", 1, 20, CallLog.Calls.INCOMING_TYPE);
	}

	private void callEnded() {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LastCallInfoActivity openLastCallInfo() {
		callEnded();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LastCallInfoActivity.class.getName(), started.getComponent().getClassName());
		LastCallInfoActivity a = Robolectric.buildActivity(LastCallInfoActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String text(Activity a, int viewId) {
		return ((TextView) a.findViewById(viewId)).getText().toString();
	}

	private static Intent click(Activity a, int viewId) {
		a.findViewById(viewId).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void endedCallShowsItsFiguresCostAndContactButtons() {
		PhoneData.contact("Anna", "0611", "anna@example.com");
		prefs.edit().putBoolean("calc_cost", true).putString("local_minute", "0.5").putString("currency", "EUR").commit();
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetToday.class, R.layout.widget);
		shadowOf(app).clearStartedServices();

		LastCallInfoActivity a = openLastCallInfo();

		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.last_call_main).getVisibility());
		assertEquals("Anna", text(a, R.id.text_name));
		assertEquals("01:05", text(a, R.id.text_duration));
		assertEquals("(~2 min)", text(a, R.id.text_duration_rounded));
		assertEquals("1 - 01:05 (~2 min)", text(a, R.id.text_out_calls_today));
		assertEquals("1 - 00:20 (~1 min)", text(a, R.id.text_in_calls_this_month));
		assertEquals("1.00 EUR", text(a, R.id.text_last_call_cost));
		assertEquals("1.00 EUR", text(a, R.id.text_call_price_this_month));

		Intent more = click(a, R.id.btn_more_stats);
		assertEquals(Main.class.getName(), more.getComponent().getClassName());
		assertEquals("0611", more.getStringExtra("EXTRA_PHONE_NUM"));
		assertEquals(Intent.ACTION_VIEW, click(a, R.id.btn_contact).getAction());
		assertEquals("smsto:0611", click(a, R.id.btn_sms).getDataString());
		assertEquals("tel:0611", click(a, R.id.btn_call).getDataString());
		Intent email = click(a, R.id.btn_email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("anna@example.com", email.getData().getSchemeSpecificPart());
	}

	@Test
	public void endedCallWithoutCostOrContactHidesThem() {
		LastCallInfoActivity a = openLastCallInfo();

		assertEquals("Anna", text(a, R.id.text_name));
		assertEquals(View.GONE, a.findViewById(R.id.ll_last_call_cost).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.text_call_price_today).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_email).getVisibility());
		assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", click(a, R.id.btn_contact).getAction());
	}

	private View updatedWidget(Class<? extends android.appwidget.AppWidgetProvider> provider) {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(provider, R.layout.widget);
		Robolectric.buildService(WidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return widgets.getViewFor(id);
	}

	private static String text(View v, int viewId) {
		return ((TextView) v.findViewById(viewId)).getText().toString();
	}

	@Test
	public void widgetsShowTodayAndMonthFigures() {
		prefs.edit().putBoolean("calc_cost", true).putString("local_minute", "1").commit();
		View today = updatedWidget(WidgetToday.class);
		assertEquals("Today", text(today, R.id.tv_widget_title));
		assertEquals("2 - 02:45 (~4 min)", text(today, R.id.text_out_calls));
		assertEquals("4.00", text(today, R.id.text_cost));

		prefs.edit().putBoolean("calc_cost", false).putBoolean("apply_contact_filter_to_widgets", true)
				.putString("PREF_FILTERED_CONTACTS", "0622").putString("PREF_CONTACTS_FILTER_TYPE", "Exclude").commit();
		View month = updatedWidget(WidgetThisMonth.class);
		assertEquals("This month", text(month, R.id.tv_widget_title));
		assertEquals("1 - 01:05 (~2 min)", text(month, R.id.text_out_calls));
		assertEquals("1 - 00:20 (~1 min)", text(month, R.id.text_in_calls));
		assertEquals(View.INVISIBLE, month.findViewById(R.id.text_cost).getVisibility());
	}

	private void alert(int id, String type, float value, String timeType, boolean shared, String... phones) {
		Alert alert = new Alert();
		alert.setId(id);
		alert.setName("alert" + id);
		alert.setType(type);
		alert.setTypeValue(value);
		alert.setTimeType(timeType);
		alert.setShared(shared);
		AlertSharedPrefsManager.saveAlertInSharedPrefs(prefs, alert);
		for (String phone : phones) {
			List<Alert> alerts = new ArrayList<Alert>();
			try {
				alerts.addAll(AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(prefs, phone));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			alerts.add(alert);
			AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(prefs, phone, alerts);
		}
	}

	private List<String> notifiedAlerts() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			texts.add(n.extras.getString(android.app.Notification.EXTRA_TITLE) + ": "
					+ n.extras.getString(android.app.Notification.EXTRA_TEXT));
		}
		java.util.Collections.sort(texts);
		return texts;
	}

	@Test
	public void reachedAlertsNotifyAndOthersDoNot() {
		prefs.edit().putBoolean("enable_usage_alerts", true).putBoolean("stats_after_call", false)
				.putBoolean("calc_cost", true).putString("local_minute", "1").commit();
		alert(1, "Minutes", 2, "Daily", false, "0611");
		alert(2, "Minutes", 4, "Monthly", true, "0611", "0622");
		alert(3, "Minutes", 3, "Monthly", false, "0622");
		alert(4, "Cost", 10, "Daily", false, "0611");

		callEnded();

		assertEquals(List.of("Usage alert: alert1: 2 minutes of 2 minutes used",
				"Usage alert: alert2: 4 minutes of 4 minutes used"), notifiedAlerts());
	}

	@Test
	public void noAlertWhenAlertsAreOff() {
		alert(1, "Minutes", 1, "Daily", false, "0611");

		callEnded();

		assertTrue(notifiedAlerts().isEmpty());
	}
}
