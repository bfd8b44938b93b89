/*
 * Checks Main's grouped call list, the figures it puts in the static GlobalParams (csp, cspToday,
 * cspMonth) and the screens its menu starts, over four calls placed in setUp. A test builds Main,
 * acts through its views or menu, then builds AdvSearch, CallStats, StatsDetailList or
 * SettingsActivity from the intent Main started. Values on GlobalParams are shared static state
 * that Main updates when it loads or filters, so they are checked right after the step that
 * changes them. startMain and groups are package-visible for ContactsTest.
 */
package com.mitaria.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.markupartist.android.widget.actionbar.R.id;
import com.mitaria.calls.util.GlobalParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Main over the call-log stand-in: its list, the search box, the advanced search and the
 * statistics screens that its menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static final int OUT = CallLog.Calls.OUTGOING_TYPE, IN = CallLog.Calls.INCOMING_TYPE,
			MISSED = CallLog.Calls.MISSED_TYPE;

	@Before
	public void setUp() {
		// Anna has today a 65-second outgoing call and a 30-second incoming one, and Bob one
		// missed call. 0633 has no cached name and a 600-second outgoing call 40 days back
		// (60*24*40 minutes), which the today and month figures leave out.
		PhoneData.setUp();
		PhoneData.callToday("0611", "Anna", 3, 65, OUT);
		PhoneData.callToday("0611", "Anna", 2, 30, IN);
		PhoneData.callToday("0622", "Bob", 1, 0, MISSED);
		PhoneData.callAgo("0633", null, 60 * 24 * 40, 600, OUT);
	}

	static Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Collects each group header, a name or a bare number followed by the call count in brackets.
	 * Each header is built fresh from null views.
	 */
	static List<String> groups(Main main) {
		ExpandableListAdapter adapter = main.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			groups.add(((TextView) adapter.getGroupView(g, false, null, null)).getText().toString());
		}
		return groups;
	}

	@Test
	public void startShowsCallsGroupedByNameWithTheirFiguresAndNewCallsOnReturn() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();

		assertEquals(List.of("Anna (2)", "Bob (1)", "0633 (1)"), groups(main));
		View newest = main.getExpandableListAdapter().getChildView(0, 0, false, null, null);
		// Anna's newest call, at second 3, lasts 65 seconds, shown as 01:05.
		assertEquals("01:05", ((TextView) newest.findViewById(R.id.text_bottom)).getText().toString());
		assertEquals(2, GlobalParams.csp.getTotalOutCalls());
		assertEquals(1, GlobalParams.csp.getTotalMissedCalls());
		// Each call is rounded up to whole minutes before summing: 65, 30, 0 and 600 seconds give
		// 2 + 1 + 0 + 10 = 13 minutes.
		assertEquals("13:00", GlobalParams.csp.getTotalCallTime());
		assertEquals(1, GlobalParams.cspToday.getTotalOutCalls());
		assertEquals(1, GlobalParams.cspToday.getTotalInCalls());
		assertEquals(1, GlobalParams.cspMonth.getTotalOutCalls());

		// Bob's new 700-second call appears after pause and resume: Bob (2), three outgoing calls,
		// and 13 + 12 = 25 minutes.
		PhoneData.callToday("0622", "Bob", 4, 700, OUT);
		controller.pause().resume();
		assertEquals(List.of("Anna (2)", "Bob (2)", "0633 (1)"), groups(main));
		assertEquals(3, GlobalParams.csp.getTotalOutCalls());
		assertEquals("25:00", GlobalParams.csp.getTotalCallTime());
	}

	@Test
	public void searchBoxNarrowsTheListAndTheRangeFigures() {
		Main main = startMain();

		((EditText) main.findViewById(R.id.search_box)).setText("AN");
		((EditText) main.findViewById(R.id.search_box)).setText("ANN");
		// Right after typing, all three groups remain. The filter lands only once the main
		// looper's clock has moved a second on.
		assertEquals(3, groups(main).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		assertEquals(List.of("Anna (2)"), groups(main));
		// The range figures follow the search: Anna's one outgoing call and no missed ones.
		assertEquals(1, GlobalParams.csp.getTotalOutCalls());
		assertEquals(0, GlobalParams.csp.getTotalMissedCalls());
	}

	@Test
	public void phoneNumberExtraOpensMainFilteredToThatNumber() {
		// EXTRA_PHONE_NUM limits Main to that number's calls.
		Intent i = new Intent().putExtra("EXTRA_PHONE_NUM", "0622");
		Main main = Robolectric.buildActivity(Main.class, i).setup().get();

		assertEquals(List.of("Bob (1)"), groups(main));
	}

	@Test
	public void advancedSearchNarrowsTheListAndRangeFigures() {
		Main main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_adv_search);
		// The started intent is kept as request so the result can be handed back to Main under the
		// same request.
		Intent request = shadowOf(main).getNextStartedActivity();
		AdvSearch search = Robolectric.buildActivity(AdvSearch.class, request).setup().get();

		// From today's midnight on, and no missed calls.
		search.findViewById(R.id.button_start_date).performClick();
		// The start is set to today's midnight, which drops 0633's call from 40 days back.
		// Unticking missed calls then drops Bob's, leaving Anna with one outgoing call of 2
		// rounded minutes.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar today = Calendar.getInstance();
		((DatePicker) dialog.findViewById(DateSlider.DATE_PICKER_ID)).updateDate(today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(DateSlider.TIME_PICKER_ID)).setHour(0);
		((TimePicker) dialog.findViewById(DateSlider.TIME_PICKER_ID)).setMinute(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) search.findViewById(R.id.cb_missed_calls)).setChecked(false);
		search.findViewById(R.id.button_search).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// Hands AdvSearch's result intent back to Main as the system would on return.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals(List.of("Anna (2)"), groups(main));
		assertEquals(1, GlobalParams.csp.getTotalOutCalls());
		assertEquals("02:00", GlobalParams.csp.getTotalOutCallTime());

		// Kept for the next start when the setting asks for it.
		android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putBoolean("save_search_filter", true).commit();
		// A freshly built Main still shows only Anna, so the search outlives the Main that
		// received it.
		assertEquals(List.of("Anna (2)"), groups(startMain()));
	}

	@Test
	public void cancelledAdvancedSearchChangesNothing() {
		Main main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_adv_search);
		AdvSearch search = Robolectric.buildActivity(AdvSearch.class, shadowOf(main).getNextStartedActivity()).setup().get();

		((CheckBox) search.findViewById(R.id.cb_outgoing_calls)).setChecked(false);
		search.findViewById(R.id.button_cancel).performClick();

		// Cancel sets no result intent, and the unticked box leaves the shared
		// GlobalParams.getOutCalls flag and Main's list as they were.
		assertNull(shadowOf(search).getResultIntent());
		assertEquals(true, GlobalParams.getOutCalls);
		assertEquals(List.of("Anna (2)", "Bob (1)", "0633 (1)"), groups(main));
	}

	/**
	 * The menu item decides which CallStats screen is built: range, today or month, with its own
	 * title and figures.
	 */
	private static CallStats openStats(Main main, int menuItem) {
		shadowOf(main).clickMenuItem(menuItem);
		return Robolectric.buildActivity(CallStats.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int viewId) {
		return ((TextView) a.findViewById(viewId)).getText().toString();
	}

	@Test
	public void statsScreensShowRangeTodayAndMonthFigures() {
		Main main = startMain();

		// Range: two outgoing calls, 2 + 10 = 12 rounded minutes.
		CallStats range = openStats(main, R.id.menu_call_stats);
		assertEquals("Call statistics", text(range, id.actionbar_title));
		assertEquals("2", text(range, R.id.tv_total_out_calls));
		assertEquals("12:00", text(range, R.id.tv_total_call_time_out));

		// Today's screen has no subtitle. Its one incoming call of 30 seconds rounds up to an
		// average of 01:00.
		CallStats today = openStats(main, R.id.menu_today_stats);
		assertEquals("Today", text(today, id.actionbar_title));
		assertEquals(View.GONE, today.findViewById(id.actionbar_subtitle).getVisibility());
		assertEquals("1", text(today, R.id.tv_total_in_calls));
		assertEquals("01:00", text(today, R.id.tv_avg_call_time_in));

		CallStats month = openStats(main, R.id.menu_month_stats);
		assertEquals("This month", text(month, id.actionbar_title));
		assertEquals("1", text(month, R.id.tv_total_out_calls));
		// The month screen hides the estimated-cost row when cost settings are left at their
		// defaults.
		assertEquals(View.GONE, month.findViewById(R.id.tablerow_estimated_call_cost).getVisibility());
	}

	private static StatsDetailList openBreakdown(CallStats stats, int buttonId) {
		stats.findViewById(buttonId).performClick();
		return Robolectric.buildActivity(StatsDetailList.class, shadowOf(stats).getNextStartedActivity()).setup().get();
	}

	@Test
	public void eachFigureOpensItsPerContactBreakdown() {
		CallStats stats = openStats(startMain(), R.id.menu_call_stats);

		// Outgoing time by contact: 0633's 10 minutes take the top slot, and Anna, the only other
		// caller, fills the single list item below it.
		StatsDetailList several = openBreakdown(stats, R.id.button_total_call_time_out);
		assertEquals("Outgoing call time", ((TextView) several.findViewById(android.R.id.title)).getText().toString());
		assertEquals("0633", text(several, R.id.text_top_num_1));
		assertEquals("10:00", text(several, R.id.text_bottom_num_1));
		assertEquals(1, several.getListAdapter().getCount());
		assertEquals("Anna", ((com.mitaria.calls.domain.CallStatElem) several.getListAdapter().getItem(0)).getName());

		StatsDetailList one = openBreakdown(stats, R.id.button_total_missed_calls);
		assertEquals("Bob", text(one, R.id.text_top_num_1));
		// With one contact only the top slot shows, and the list below is hidden.
		assertEquals(View.GONE, one.findViewById(R.id.view_list_detail).getVisibility());

		StatsDetailList none = openBreakdown(stats, R.id.button_total_international_calls_out);
		// With nobody to list, even the top slot is hidden.
		assertEquals(View.GONE, none.findViewById(R.id.view_num_1).getVisibility());
	}

	@Test
	public void settingsHoldEachPreferenceThatTheAppReads() {
		Main main = startMain();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		for (String key : new String[] { "stats_after_call", "calc_cost", "currency", "month_start", "int_prefix",
				"local_setup", "local_minute", "local_charge_per_second", "local_charge_first_minute_full",
				"int_setup", "int_minute", "int_charge_per_second", "int_charge_first_minute_full",
				"apply_contact_filter_to_widgets", "exclude_0sec_calls_in_widgets", "enable_usage_alerts",
				"save_search_filter" }) {
			// findPreference returns null for a key the screen doesn't define, so getKey would
			// throw and fail the test.
			assertEquals(key, settings.findPreference(key).getKey());
		}
	}
}
