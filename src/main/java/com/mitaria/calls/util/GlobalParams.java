/*
 * Keeps app-wide mutable state in public static fields: cached call lists, statistics processors,
 * search and filter bounds, tariff settings and display formats. Any class may read or overwrite
 * these fields directly. initParams puts the search bounds and call-type flags back to their
 * starting values. The static block creates the four list fields, so they start empty rather than
 * null.
 */
package com.mitaria.calls.util;

import com.mitaria.calls.domain.CallElem;
import com.mitaria.calls.domain.TariffPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GlobalParams {
	// Data
	public static List<CallElem> listCallsToday;
	public static List<CallElem> listCallsMonth;
	public static Map<String, List<CallElem>> callElemMap = new HashMap<String, List<CallElem>>();
	
	// Statistics processor  
	public static CallStatsProcessor csp, cspToday, cspMonth;
	
	// Advanced search parameters
	public static long startTime = Calendar.getInstance().getTimeInMillis();
	public static long endTime = 0;
	public static long startTimeFilter = Calendar.getInstance().getTimeInMillis();
	public static long endTimeFilter = 0;
	
	// First day of the month
	public static int firstDayOfTheMonth = 1;
	public static boolean getIncCalls = true;
	public static boolean getOutCalls = true;
	public static boolean getMissCalls = true;
	public static boolean getEmptyCalls = true;
	/**
	 * Min starts above max, so any real duration is smaller than minDuration and larger than
	 * maxDuration.
	 */
	public static long minDuration = Long.MAX_VALUE;
	public static long maxDuration = 0;
	public static long minDurationFilter = Long.MAX_VALUE;
	public static long maxDurationFilter = 0;
	public static TariffPreferences tp = new TariffPreferences();
	
	public static String prefsDurationFormat = "";
	/**
	 * Unlike prefsDurationFormat, which starts as an empty string, this field starts null.
	 */
	public static String prefsDateTimeFormat;
	
	// Current filter
	public static String currentFilter = "";
	
	// Lists for call stats of select contact
	public static LinkedList<CallElem> listCallsDuration;
	public static LinkedList<CallElem> listCallsDate;
	
	/**
	 * Restores the search fields to the same values as their initializers and reads the clock
	 * again for both start times. It leaves minDurationFilter, maxDurationFilter, the lists,
	 * callElemMap, tp and the format strings unchanged.
	 */
	public static void initParams () {
		startTime = Calendar.getInstance().getTimeInMillis();
		endTime = 0;
		startTimeFilter = Calendar.getInstance().getTimeInMillis();
		endTimeFilter = 0;
		firstDayOfTheMonth = 1;
		getIncCalls = true;
		getOutCalls = true;
		getMissCalls = true;
		getEmptyCalls = true;
		minDuration = Long.MAX_VALUE;
		maxDuration = 0;
		currentFilter = "";
	}

	static {
		listCallsMonth = new LinkedList<CallElem>();
		listCallsToday = new LinkedList<CallElem>();
		listCallsDuration = new LinkedList<CallElem>();
		listCallsDate = new LinkedList<CallElem>();
	}
}
