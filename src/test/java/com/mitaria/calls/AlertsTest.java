/*
 * Drives the alert list and the alert editor through Robolectric, then checks the outcome by
 * reading back what AlertSharedPrefsManager stored in the default SharedPreferences. A test seeds
 * alerts with alert, opens UsageAlertsListActivity with list, and follows the intent the list
 * starts into UsageAlertActivity with openAlert. It then reads storage with names or the manager's
 * loaders. The expected ids 1 to 4 in the storage test depend on the preferences starting empty in
 * each test.
 */
package com.mitaria.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.mitaria.calls.usage.Alert;
import com.mitaria.calls.usage.AlertSharedPrefsManager;
import com.mitaria.calls.usage.UsageAlertActivity;
import com.mitaria.calls.usage.UsageAlertsListActivity;
import com.mitaria.calls.util.ecb.ExtendedCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The usage-alert screens, in edit and select mode, and the alerts' storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	/**
	 * Default preferences of the test application. The assertions read what the activities saved
	 * from here, so the screens and these helpers must use the same file.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds a Cost alert with a limit of 2.5, Daily and shared, under the next id, and stores it
	 * at once, so the returned object matches storage. Later setters on it change nothing stored
	 * until saveAlertInSharedPrefs runs again, as the storage test does for b.
	 */
	private Alert alert(String name) {
		Alert alert = new Alert();
		alert.setId(AlertSharedPrefsManager.getNewAlertId(prefs));
		alert.setName(name);
		alert.setType("Cost");
		alert.setTypeValue(2.5f);
		alert.setTimeType("Daily");
		alert.setShared(true);
		AlertSharedPrefsManager.saveAlertInSharedPrefs(prefs, alert);
		return alert;
	}

	/**
	 * Reads the stored list rather than the Alert objects the test holds, so the order checked is
	 * the order in storage, which the tests expect to be the order of first save.
	 */
	private List<String> names() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Alert a : AlertSharedPrefsManager.loadAlertListFromSharedPrefs(prefs)) {
			names.add(a.getName());
		}
		return names;
	}

	/**
	 * setup() runs create, start and resume, so the rows are filled before a test reads them. An
	 * empty Intent gives the mode the edit-mode test relies on.
	 */
	private static ActivityController<UsageAlertsListActivity> list(Intent intent) {
		return Robolectric.buildActivity(UsageAlertsListActivity.class, intent).setup();
	}

	/**
	 * Each adapter item holds a row's title, summary and checked flag. Setting that flag is how
	 * the tests tick rows without touching views.
	 */
	private static ExtendedCheckBox row(UsageAlertsListActivity a, int i) {
		return (ExtendedCheckBox) a.getListAdapter().getItem(i);
	}

	/**
	 * Builds the editor from the intent the list started last, so it must follow the click that
	 * starts it; getNextStartedActivity consumes that intent. The idle lets work the editor posted
	 * to the main thread run before the test touches its views.
	 */
	private static UsageAlertActivity openAlert(UsageAlertsListActivity list) {
		UsageAlertActivity a = Robolectric.buildActivity(UsageAlertActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void newAlertIsCheckedBeforeItIsSavedAndListed() throws Exception {
		ActivityController<UsageAlertsListActivity> controller = list(new Intent());
		controller.get().findViewById(R.id.button_action1).performClick();
		UsageAlertActivity a = openAlert(controller.get());

		// An empty name is refused first, with its own toast. A non-numeric limit is then refused
		// separately; the editor stays open and nothing is stored.
		a.findViewById(R.id.button_ok).performClick();
		assertEquals("The alert needs a name", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_alert_name)).setText("Cap");
		((EditText) a.findViewById(R.id.edit_alert_type_value)).setText("ten");
		a.findViewById(R.id.button_ok).performClick();
		assertEquals("The limit is not a number", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(names().isEmpty());

		((EditText) a.findViewById(R.id.edit_alert_type_value)).setText("30");
		// With a numeric limit the editor finishes and stores the alert. The list is paused and
		// resumed so it reloads before row 0 is read.
		a.findViewById(R.id.button_ok).performClick();
		assertTrue(a.isFinishing());
		controller.pause().resume();
		assertEquals("Cap", row(controller.get(), 0).getText());
		// The summary is limit with unit, time type and sharing. An alert whose other fields were
		// left alone reads 30 minutes, Monthly, Individual.
		assertEquals("30 minutes, Monthly, Individual", row(controller.get(), 0).getText2());
	}

	@Test
	public void editDeleteAndSelectAllInEditMode() throws Exception {
		alert("First");
		alert("Second");
		alert("Third");
		ActivityController<UsageAlertsListActivity> controller = list(new Intent());
		UsageAlertsListActivity l = controller.get();
		// Row 1 is Second; its Cost limit of 2.5 is shown with two decimals as 2.50.
		assertEquals("2.50, Daily, Shared", row(l, 1).getText2());

		// A click with a null view starts nothing. Only a click that carries the row's own view
		// opens the editor, so that view is built from the adapter for the second click.
		l.getListView().performItemClick(null, 1, 1);
		assertNull(shadowOf(l).getNextStartedActivity());
		l.getListView().performItemClick(l.getListAdapter().getView(1, null, l.getListView()), 1, 1);
		UsageAlertActivity edit = openAlert(l);
		assertEquals("Second", ((EditText) edit.findViewById(R.id.edit_alert_name)).getText().toString());
		// Spinner position 1 matches the stored type Cost.
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_alert_type)).getSelectedItemPosition());
		((EditText) edit.findViewById(R.id.edit_alert_name)).setText("Second, renamed");
		edit.findViewById(R.id.button_ok).performClick();
		assertEquals(List.of("First", "Second, renamed", "Third"), names());
		// The rename keeps the type and the alert's middle place, so the editor replaced the
		// existing entry instead of adding one.
		assertEquals("Cost", AlertSharedPrefsManager.loadAlertListFromSharedPrefs(prefs).get(1).getType());

		// Pause and resume bring the rows up to date. Ticking rows 0 and 2 and pressing action2
		// deletes those two, leaving the renamed middle alert.
		controller.pause().resume();
		row(l, 0).setChecked(true);
		row(l, 2).setChecked(true);
		l.findViewById(R.id.button_action2).performClick();
		assertEquals(List.of("Second, renamed"), names());

		// With one alert left, ticking all gives the selected indexes [0].
		l.findViewById(R.id.cb_all).performClick();
		assertEquals(List.of(0), ((com.mitaria.calls.util.ecb.ExtendedCheckBoxListAdapter) l.getListAdapter()).getSelectedItemsIndex());
	}

	@Test
	public void costLimitSavesAgainUnchangedUnderACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Under a German default, numbers formatted with the default locale use a comma. The
		// stored 2.5 alert is opened and saved untouched, and the editor must close and keep
		// exactly 2.5 (delta 0) rather than reject or change the value.
		Locale.setDefault(Locale.GERMANY);
		try {
			alert("Cap");
			UsageAlertsListActivity l = list(new Intent()).get();
			l.getListView().performItemClick(l.getListAdapter().getView(0, null, l.getListView()), 0, 0);
			UsageAlertActivity edit = openAlert(l);
			edit.findViewById(R.id.button_ok).performClick();

			assertTrue(edit.isFinishing());
			assertEquals(2.5f, AlertSharedPrefsManager.loadAlertListFromSharedPrefs(prefs).get(0).getTypeValue(), 0);
		} finally {
			// The default locale is JVM-wide, so it is restored for the tests that run after this
			// one.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void selectModeSavesThePhonesCheckedAlertsAndManageOpensEditMode() throws Exception {
		alert("First");
		Alert second = alert("Second");
		// Only Second is linked to 0611 before the list opens, so in select mode row 1 starts
		// ticked and row 0 does not.
		AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(prefs, "0611", List.of(second));
		Intent i = new Intent().putExtra("EXTRA_USAGE_ALERTS_FUNC", UsageAlertsListActivity.FUNCTION_SELECT)
				.putExtra("EXTRA_USAGE_ALERTS_PHONENUM", "0611");
		UsageAlertsListActivity l = list(i).get();
		assertFalse(row(l, 0).getChecked());
		assertTrue(row(l, 1).getChecked());

		// In this mode action2 starts the list again in edit mode instead of deleting anything.
		l.findViewById(R.id.button_action2).performClick();
		assertEquals(UsageAlertsListActivity.FUNCTION_EDIT,
				shadowOf(l).getNextStartedActivity().getIntExtra("EXTRA_USAGE_ALERTS_FUNC", -1));

		row(l, 0).setChecked(true);
		row(l, 1).setChecked(false);
		// action1 saves the ticked rows as the phone's list, replacing the old one, and closes the
		// screen. 0611 then holds only First.
		l.findViewById(R.id.button_action1).performClick();
		assertTrue(l.isFinishing());
		assertEquals("First", AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(prefs, "0611").get(0).getName());
		assertEquals(1, AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(prefs, "0611").size());
	}

	@Test
	public void storageKeepsIdsListsAndPhonesInOrder() throws Exception {
		// Ids are given out in save order, starting at 1 on empty preferences.
		Alert a = alert("A"), b = alert("B"), c = alert("C"), d = alert("D");
		assertEquals(List.of(1, 2, 3, 4), List.of(a.getId(), b.getId(), c.getId(), d.getId()));

		// Saving under an existing id replaces that alert in place, and B2 keeps second position.
		b.setName("B2");
		AlertSharedPrefsManager.saveAlertInSharedPrefs(prefs, b);
		assertEquals(List.of("A", "B2", "C", "D"), names());
		// Deletions at the front, middle and end each keep the rest in order.
		AlertSharedPrefsManager.deleteAlertFromSharedPrefs(prefs, a);
		assertEquals(List.of("B2", "C", "D"), names());
		AlertSharedPrefsManager.deleteAlertFromSharedPrefs(prefs, c);
		assertEquals(List.of("B2", "D"), names());
		AlertSharedPrefsManager.deleteAlertFromSharedPrefs(prefs, d);
		assertEquals(List.of("B2"), names());
		// D had id 4, so loading by the string "4" returns null once D is deleted.
		assertNull(AlertSharedPrefsManager.loadAlertFromSharedPrefs(prefs, "4"));
		// Deleting frees no ids: with only id 2 stored, the next id is still 5, after the four
		// already given out.
		assertEquals(5, AlertSharedPrefsManager.getNewAlertId(prefs));

		// Saving 0611 a second time replaces its list rather than appending. The phone is listed
		// once, and phones keep the order in which they were first saved.
		AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(prefs, "0611", List.of(b, d));
		AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(prefs, "0622", List.of(b));
		AlertSharedPrefsManager.saveAlertListForPhoneNumberInSharedPrefs(prefs, "0611", List.of(b));
		assertArrayEquals(new String[] { "0611", "0622" }, AlertSharedPrefsManager.loadPhonesWithAlertListFromSharedPrefs(prefs));
		assertEquals(1, AlertSharedPrefsManager.loadAlertListForPhoneFromSharedPrefs(prefs, "0611").size());
		// Removal returns true while the phone has a list, and false on the second call when
		// nothing is left.
		assertTrue(AlertSharedPrefsManager.removeAllAlertsForPhoneFromSharedPrefs(prefs, "0611"));
		assertArrayEquals(new String[] { "0622" }, AlertSharedPrefsManager.loadPhonesWithAlertListFromSharedPrefs(prefs));
		assertFalse(AlertSharedPrefsManager.removeAllAlertsForPhoneFromSharedPrefs(prefs, "0611"));
	}
}
