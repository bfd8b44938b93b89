/*
 * Holds per-contact call statistics for two periods, today and this month: counts of outgoing,
 * incoming and missed calls, outgoing and incoming talk time in raw and rounded form, and
 * accumulated cost. Every field starts at zero and is reached only through its getter and setter
 * pair. The setters store the argument as given, with no checks, so callers fill the object in and
 * keep the figures consistent. Nothing here ties the today figures to the monthly ones.
 */
package com.mitaria.calls.domain;

public class ContactStats {
	/**
	 * Call counts are ints; missed calls are counted apart from incoming ones and have no matching
	 * time field.
	 */
	private int numOutCallsToday = 0;
	private int numInCallsToday = 0;
	private int numMissedCallsToday = 0;

	/**
	 * Times are longs; the raw and rounded totals are separate fields, and no setter derives one
	 * from the other.
	 */
	private long timeOutCallsToday = 0;
	private long timeOutCallsRoundedToday = 0;
	
	private long timeInCallsToday = 0;
	private long timeInCallsRoundedToday = 0;

	/**
	 * Monthly counterparts of the daily fields above, with the same types and the same starting
	 * value of zero.
	 */
	private int numOutCallsThisMonth = 0;
	private int numInCallsThisMonth = 0;
	private int numMissedCallsThisMonth = 0;

	private long timeOutCallsThisMonth = 0;
	private long timeOutCallsRoundedThisMonth = 0;
	
	private long timeInCallsThisMonth = 0;
	private long timeInCallsRoundedThisMonth = 0;

	/**
	 * Costs are floats, so totals built by repeated addition carry float rounding; the setters
	 * replace the stored value rather than add to it.
	 */
	private float accumulatedCostToday = 0;
	private float accumulatedCostThisMonth = 0;

	public float getAccumulatedCostToday() {
		return accumulatedCostToday;
	}

	public void setAccumulatedCostToday(float accumulatedCostToday) {
		this.accumulatedCostToday = accumulatedCostToday;
	}

	public float getAccumulatedCostThisMonth() {
		return accumulatedCostThisMonth;
	}

	public void setAccumulatedCostThisMonth(float accumulatedCostThisMonth) {
		this.accumulatedCostThisMonth = accumulatedCostThisMonth;
	}

	/**
	 * A new instance reports zero for every figure until the matching setter runs.
	 */
	public int getNumOutCallsToday() {
		return numOutCallsToday;
	}

	public void setNumOutCallsToday(int numOutCallsToday) {
		this.numOutCallsToday = numOutCallsToday;
	}

	public int getNumInCallsToday() {
		return numInCallsToday;
	}

	public void setNumInCallsToday(int numInCallsToday) {
		this.numInCallsToday = numInCallsToday;
	}

	public int getNumMissedCallsToday() {
		return numMissedCallsToday;
	}

	public void setNumMissedCallsToday(int numMissedCallsToday) {
		this.numMissedCallsToday = numMissedCallsToday;
	}

	public long getTimeOutCallsToday() {
		return timeOutCallsToday;
	}

	public void setTimeOutCallsToday(long timeOutCallsToday) {
		this.timeOutCallsToday = timeOutCallsToday;
	}

	public long getTimeInCallsToday() {
		return timeInCallsToday;
	}

	public void setTimeInCallsToday(long timeInCallsToday) {
		this.timeInCallsToday = timeInCallsToday;
	}

	public int getNumOutCallsThisMonth() {
		return numOutCallsThisMonth;
	}

	public void setNumOutCallsThisMonth(int numOutCallsThisMonth) {
		this.numOutCallsThisMonth = numOutCallsThisMonth;
	}

	public int getNumInCallsThisMonth() {
		return numInCallsThisMonth;
	}

	public void setNumInCallsThisMonth(int numInCallsThisMonth) {
		this.numInCallsThisMonth = numInCallsThisMonth;
	}

	public int getNumMissedCallsThisMonth() {
		return numMissedCallsThisMonth;
	}

	public void setNumMissedCallsThisMonth(int numMissedCallsThisMonth) {
		this.numMissedCallsThisMonth = numMissedCallsThisMonth;
	}

	public long getTimeOutCallsThisMonth() {
		return timeOutCallsThisMonth;
	}

	public void setTimeOutCallsThisMonth(long timeOutCallsThisMonth) {
		this.timeOutCallsThisMonth = timeOutCallsThisMonth;
	}

	public long getTimeInCallsThisMonth() {
		return timeInCallsThisMonth;
	}

	public void setTimeInCallsThisMonth(long timeInCallsThisMonth) {
		this.timeInCallsThisMonth = timeInCallsThisMonth;
	}

	public long getTimeOutCallsRoundedToday() {
		return timeOutCallsRoundedToday;
	}

	public void setTimeOutCallsRoundedToday(long timeOutCallsRoundedToday) {
		this.timeOutCallsRoundedToday = timeOutCallsRoundedToday;
	}

	public long getTimeInCallsRoundedToday() {
		return timeInCallsRoundedToday;
	}

	public void setTimeInCallsRoundedToday(long timeInCallsRoundedToday) {
		this.timeInCallsRoundedToday = timeInCallsRoundedToday;
	}

	public long getTimeOutCallsRoundedThisMonth() {
		return timeOutCallsRoundedThisMonth;
	}

	public void setTimeOutCallsRoundedThisMonth(long timeOutCallsRoundedThisMonth) {
		this.timeOutCallsRoundedThisMonth = timeOutCallsRoundedThisMonth;
	}

	public long getTimeInCallsRoundedThisMonth() {
		return timeInCallsRoundedThisMonth;
	}

	public void setTimeInCallsRoundedThisMonth(long timeInCallsRoundedThisMonth) {
		this.timeInCallsRoundedThisMonth = timeInCallsRoundedThisMonth;
	}
}
