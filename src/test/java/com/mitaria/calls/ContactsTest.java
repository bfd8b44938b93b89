/*
 * Drives the Contacts screen over three contacts and two of their calls placed through PhoneData,
 * with AsyncTask bodies run inline so loads finish within looper idles. Tests open the screen with
 * open, narrow it with search, tick rows with check, and read rows as ExtendedCheckBox3 items
 * whose third text holds the alert names linked to that number. Results are read from
 * PREF_FILTERED_CONTACTS and PREF_CONTACTS_FILTER_TYPE in the default preferences. One test also
 * starts Main to see the filter applied to the call list.
 */
package com.mitaria.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.calls.contacts.Contacts;
import com.mitaria.calls.usage.Alert;
import com.mitaria.calls.usage.AlertSharedPrefsManager;
import com.mitaria.calls.usage.UsageAlertsListActivity;
import com.mitaria.calls.util.ecb.ExtendedCheckBox3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

/**
 * The contacts filter: its list with each number's alerts, search, checks, filter type, saving and
 * the free version's one-contact limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private SharedPreferences prefs;
	/**
	 * Kept so a test can pause and resume the same screen to make it reload.
	 */
	private ActivityController<Contacts> controller;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Runs each AsyncTask body on the calling thread as soon as it is executed, so the contact
		// loads are done by the time the looper idles return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneData.setUp();
		// Bob is inserted before Anna, yet Anna is expected at row 0, so the list is ordered by
		// name and not by insertion. Cleo has no calls.
		PhoneData.contact("Bob", "0622", null);
		PhoneData.contact("Anna", "0611", null);
		PhoneData.contact("Cleo", "0633", null);
		PhoneData.callToday("0611", "Anna", 2, 60, CallLog.Calls.OUTGOING_TYPE);
		PhoneData.callToday("0622", "Bob", 1, 60, CallLog.Calls.OUTGOING_TYPE);
	}

	private Contacts open() {
		controller = Robolectric.buildActivity(Contacts.class).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ExtendedCheckBox3 row(Contacts c, int i) {
		return (ExtendedCheckBox3) c.getListAdapter().getItem(i);
	}

	/**
	 * Typing only sets the text. Moving the main looper's clock a second on runs the delayed
	 * filtering, the sleep leaves real time for work off the main thread, and the last idle runs
	 * what that work posted back.
	 */
	private static void search(Contacts c, String text) throws InterruptedException {
		((EditText) c.findViewById(R.id.search_box)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(200);
		idle();
	}

	/**
	 * Clicks child 0 of a row view freshly built from the adapter, which ticks the row. Clicking
	 * the row itself opens that number's alerts instead, as the last test shows.
	 */
	private static void check(Contacts c, int i) {
		ViewGroup rowView = (ViewGroup) c.getListAdapter().getView(i, null, c.getListView());
		rowView.getChildAt(0).performClick();
	}

	/**
	 * Stores a Minutes, Daily alert and links it as the only alert of phone, replacing any list
	 * that number had.
	 */
	private void saveAlertFor(String phone, String name) {
		Alert alert = new Alert();
		alert.setId(AlertSharedPrefsManager.getNewAlertId(prefs));
		alert.setName(name);
		alert.setType("Minutes");
		alert.setTimeType("Daily");
		AlertSharedPrefsManager.saveAlertInSharedPrefs(prefs, alert);
		AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(prefs, phone, List.of(alert));
	}

	@Test
	public void searchCheckAndMonitorSavesTheFilterThatMainApplies() throws Exception {
		// Only Bob's number gets an alert, so Anna's row has none and Bob's row shows Daily cap.
		saveAlertFor("0622", "Daily cap");
		Contacts c = open();
		assertEquals("Anna", row(c, 0).getText());
		assertEquals("Daily cap", row(c, 1).getText3());

		// BO matches Bob regardless of case, leaving one row.
		search(c, "BO");
		assertEquals(1, c.getListAdapter().getCount());
		check(c, 0);
		((Spinner) c.findViewById(R.id.spinner_filter_type)).setSelection(1);
		idle();
		c.findViewById(R.id.button_ok).performClick();

		assertTrue(c.isFinishing());
		assertEquals("0622", prefs.getString("PREF_FILTERED_CONTACTS", null));
		assertEquals("Monitor", prefs.getString("PREF_CONTACTS_FILTER_TYPE", null));
		// Main applies the saved filter and shows only Bob with his one call.
		assertEquals(List.of("Bob (1)"), MainTest.groups(MainTest.startMain()));
	}

	@Test
	public void freeVersionCheckingMoreThanOneLeadsToPurchaseAndCancelSavesNothing() {
		// Nothing sets premium, so the free version's limit applies. Ticking all three and
		// pressing OK raises a dialog whose positive button starts BillingActivity while Contacts
		// stays open.
		Contacts c = open();

		((CheckBox) c.findViewById(R.id.cb_all)).performClick();
		c.findViewById(R.id.button_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(BillingActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertFalse(c.isFinishing());
		// Cancel then closes without saving any filter.
		c.findViewById(R.id.button_cancel).performClick();
		assertTrue(c.isFinishing());
		assertNull(prefs.getString("PREF_FILTERED_CONTACTS", null));
	}

	@Test
	public void premiumVersionSavesSeveralContactsOnItsOwnLayoutWithThoseTheSearchHides() throws Exception {
		// Premium is turned on before the screen is created, so the screen picks the premium
		// layout.
		PurchaseManager.setPremiumVersion(RuntimeEnvironment.getApplication(), true);
		Contacts c = open();
		// contacts_pro has no free-version note above the filter type.
		ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(1) instanceof Spinner);

		// Anna and Cleo are ticked in the full list, and Bob is ticked after the search hides
		// them. All three are saved, so ticks on hidden rows are kept.
		check(c, 0);
		check(c, 2);
		search(c, "BO");
		check(c, 0);
		c.findViewById(R.id.button_ok).performClick();

		// The saved value is numbers joined by semicolons in no fixed order, so it is split and
		// sorted before comparing.
		assertEquals(List.of("0611", "0622", "0633"),
				List.of(prefs.getString("PREF_FILTERED_CONTACTS", "").split(";")).stream().sorted().toList());
	}

	@Test
	public void tappingAContactPicksItsAlertsMenuManagesThemAndTheListReloadsOnReturn() throws Exception {
		Contacts c = open();
		search(c, "An");
		ListView list = c.getListView();
		View rowView = c.getListAdapter().getView(0, null, list);

		// A row click opens the alerts list in select mode for that row's number.
		list.performItemClick(rowView, 0, 0);

		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(UsageAlertsListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(UsageAlertsListActivity.FUNCTION_SELECT, i.getIntExtra("EXTRA_USAGE_ALERTS_FUNC", -1));
		assertEquals("0611", i.getStringExtra("EXTRA_USAGE_ALERTS_PHONENUM"));

		shadowOf(c).clickMenuItem(R.id.usage_alerts);
		assertEquals(UsageAlertsListActivity.FUNCTION_EDIT,
				shadowOf(c).getNextStartedActivity().getIntExtra("EXTRA_USAGE_ALERTS_FUNC", -1));

		// An alert linked after the screen opened shows after pause and resume. The An search
		// still holds, so one row remains, and it carries the new alert.
		saveAlertFor("0611", "Monthly cap");
		controller.pause().resume();
		idle();
		assertEquals(1, c.getListAdapter().getCount());
		assertEquals("Monthly cap", row(c, 0).getText3());
	}
}
