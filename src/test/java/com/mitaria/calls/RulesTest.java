/*
 * Pins the arithmetic behind the call statistics. CallStatsProcessor is checked on a small call
 * list: local versus international, per-name averages, costs and missed calls, and a reset on an
 * empty list. The TariffPreferences checks cover setup fees, started minutes, per-second charging
 * and a full first minute, built directly or read from preferences. The Utils checks cover
 * rounding, formatting, prefix matching, contact-number round trips and month start dates.
 */
package com.mitaria.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;

import com.mitaria.calls.contacts.ContactInfo;
import com.mitaria.calls.domain.CallElem;
import com.mitaria.calls.domain.TariffPreferences;
import com.mitaria.calls.util.CallStatsProcessor;
import com.mitaria.calls.util.GlobalParams;
import com.mitaria.calls.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * The rules that the statistics rest on: the processor, the tariff and the shared utilities.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Keeps the raw seconds and a duration rounded up to whole minutes, e.g. 61 s becomes 120 s,
	 * as the processor sees them.
	 */
	private static CallElem call(String name, String num, int type, long seconds) {
		CallElem ce = new CallElem();
		ce.setName(name);
		ce.setPhoneNum(num);
		ce.setType(type);
		ce.setDurationNotRounded(seconds);
		ce.setDuration(Utils.roundUpTime(seconds));
		return ce;
	}

	/**
	 * International rates are fixed at setup 1 and 2 per minute, so international costs can be
	 * traced by hand.
	 */
	private static TariffPreferences tariff(float setup, float minute, boolean perSec) {
		TariffPreferences tp = new TariffPreferences();
		tp.setCalcCost(true);
		tp.setCostLocalSetup(setup);
		tp.setCostLocalMinute(minute);
		tp.setChargeLocalCallPerSec(perSec);
		tp.setCostIntSetup(1);
		tp.setCostIntMinute(2);
		return tp;
	}

	@Test
	public void processorSplitsLocalAndInternationalAndAveragesPerName() {
		// The processor reads its tariff from the static GlobalParams.tp, so it must be set before
		// processCallList: 0.60 per local minute, no setup fee.
		GlobalParams.tp = tariff(0, 0.6f, false);
		List<CallElem> calls = new ArrayList<CallElem>();
		calls.add(call("Anna", "0611", CallLog.Calls.OUTGOING_TYPE, 61));
		calls.add(call("Anna", "0611", CallLog.Calls.INCOMING_TYPE, 240));
		calls.add(call("Zed", "0044123", CallLog.Calls.OUTGOING_TYPE, 30));
		calls.add(call("Zed", "0044123", CallLog.Calls.MISSED_TYPE, 0));
		// "00" is the international prefix, so Zed's number counts as international and Anna's as
		// local.
		CallStatsProcessor csp = new CallStatsProcessor("00");

		csp.processCallList(calls);

		assertEquals(1, csp.getTotalLocalCallsOut());
		assertEquals(1, csp.getTotalInternationalCallsOut());
		// 30 s rounds to 60 s, giving "01:00"; Anna's 61 s rounds to 120 s, giving "02:00".
		assertEquals("01:00", csp.getTotalInternationalCallTimeOut());
		assertEquals("02:00", csp.getTotalLocalCallTimeOut());
		// (120 + 240 + 60) / 3 = 140 s, so "02:20"; the missed call of 0 s is not among the
		// averaged calls.
		assertEquals("02:20", csp.getAvgCallTime());
		assertEquals("Anna", csp.getListAvgCallTime().get(0).getName());
		// Anna's average is (120 + 240) / 2 = 180 s.
		assertEquals("03:00", csp.getListAvgCallTime().get(0).getStringValue());
		// 61 s local: 2 started minutes at 0.60; 30 s international: setup 1 plus 1 minute at 2.
		assertEquals(1.2f + 3f, csp.getEstimatedCallCost(), 0.001f);
		// Zed's cost of 3 exceeds Anna's 1.2, so the cost list puts the highest first.
		assertEquals("Zed", csp.getListEstimatedCallCost().get(0).getName());
		assertEquals(1, csp.getTotalMissedCalls());

		// An empty list must reset the counts and give "00:00" rather than dividing by zero.
		csp.processCallList(new ArrayList<CallElem>());
		assertEquals(0, csp.getTotalOutCalls());
		assertEquals("00:00", csp.getAvgOutCallTime());
	}

	@Test
	public void tariffChargesStartedMinutesSecondsOrAFullFirstMinute() {
		TariffPreferences tp = tariff(0.1f, 0.6f, false);
		// A call of 0 s costs nothing, not even the setup fee.
		assertEquals(0f, tp.calculateTariff(0, false), 0.0001f);
		// 61 s is two started minutes: 0.1 + 2 × 0.6.
		assertEquals(0.1f + 1.2f, tp.calculateTariff(61, false), 0.0001f);
		// Exactly 60 s is one minute, not two.
		assertEquals(0.1f + 0.6f, tp.calculateTariff(60, false), 0.0001f);
		// True selects international rates: setup 1 + one started minute × 2 = 3.
		assertEquals(3f, tp.calculateTariff(30, true), 0.0001f);

		tp.setChargeLocalCallPerSec(true);
		// Charged per second: 0.1 + 90 × 0.6 / 60 = 1.0.
		assertEquals(0.1f + 0.9f, tp.calculateTariff(90, false), 0.0001f);
	}

	@Test
	public void tariffFirstMinuteFullComesFromThePreferences() {
		android.content.SharedPreferences prefs = android.preference.PreferenceManager
				.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("calc_cost", true).putString("local_minute", "0.6")
				.putBoolean("local_charge_per_second", true).putBoolean("local_charge_first_minute_full", true)
				.putString("int_setup", "x").commit();
		TariffPreferences tp = new TariffPreferences(org.robolectric.RuntimeEnvironment.getApplication(), prefs);

		// With a full first minute, 10 s is charged as a whole minute: 0.6.
		assertEquals(0.6f, tp.calculateTariff(10, false), 0.0001f);
		// 90 s: 0.6 for the first minute, then 30 s per second at 0.01 = 0.3.
		assertEquals(0.6f + 0.3f, tp.calculateTariff(90, false), 0.0001f);
		assertEquals(0f, tp.getCostIntSetup(), 0f);
	}

	@Test
	public void utilsRoundFormatAndMatchNumbers() {
		assertEquals(0, Utils.roundUpTime(0));
		assertEquals(60, Utils.roundUpTime(60));
		// Any part of a minute counts as a whole one: 65 s rounds to 120 s.
		assertEquals(120, Utils.roundUpTime(65));
		assertEquals("2 min", Utils.formatDurationToMinutes(120));
		// 3665 s = 1 h, 1 min, 5 s.
		assertEquals("1:01:05", Utils.formatDuration(3665));
		assertTrue(Utils.isInternationalNum("0044123", "00"));
		assertFalse(Utils.isInternationalNum("0611", "00"));
		// With no prefix, no number counts as international.
		assertFalse(Utils.isInternationalNum("0044123", null));
		// Accents are removed and case is lowered, so "Élodie" contains "elo".
		assertTrue(Utils.normalize("Élodie").contains("elo"));
		assertTrue(Utils.isToday(System.currentTimeMillis()));
		assertFalse(Utils.isToday(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
	}

	@Test
	public void savedContactNumbersReadBack() {
		ContactInfo a = new ContactInfo(), b = new ContactInfo();
		a.setPhoneNumber("+41 79 123");
		b.setPhoneNumber("0611");
		// Numbers written to a string and read back come out as a set, so order is not kept; the
		// empty string gives an empty set.
		Set<String> phones = Utils.stringToPhoneList(Utils.contactInfoListToString(List.of(a, b)));
		assertEquals(Set.of("+41 79 123", "0611"), phones);
		assertTrue(Utils.stringToPhoneList("").isEmpty());
	}

	@Test
	public void monthStartsOnTheLastPassedStartDay() {
		Calendar now = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		// Start day 1 gives midnight on the 1st of the current month.
		start.setTimeInMillis(Utils.getFirstDayOfMonthDate(1));
		assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
		assertEquals(now.get(Calendar.MONTH), start.get(Calendar.MONTH));
		assertEquals(0, start.get(Calendar.HOUR_OF_DAY));

		// A start day after today's falls in the month before.
		Calendar later = Calendar.getInstance();
		// Unless today is the 31st, day 31 has not come yet this month, so the start falls in an
		// earlier month: at or before now and under 32 days back.
		later.setTimeInMillis(Utils.getFirstDayOfMonthDate(31));
		assertTrue(later.getTimeInMillis() <= now.getTimeInMillis());
		assertTrue(now.getTimeInMillis() - later.getTimeInMillis() < 32L * 24 * 3600 * 1000);
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
		// A start day two days back gives that very date.
		start.setTimeInMillis(Utils.getFirstDayOfMonthDate(twoDaysAgo.get(Calendar.DAY_OF_MONTH)));
		assertEquals(twoDaysAgo.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
	}
}
