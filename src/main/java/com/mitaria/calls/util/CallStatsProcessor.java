/*
 * Turns a list of call-log entries into usage statistics: overall counts for outgoing, incoming
 * and missed calls, per-name counts and durations, a local versus international split decided by
 * each number's prefix, and estimated costs from the global tariff. processCallList drives the
 * work. It first resets all state, then folds each entry into counters and name-keyed maps, then
 * converts every map into a sorted list. The getters only read that state, so they reflect the
 * last completed processCallList. Durations come back already formatted by Utils.formatDuration,
 * and the lists are handed out as the internal objects themselves.
 */
package com.mitaria.calls.util;

import android.provider.CallLog;

import com.mitaria.calls.domain.CallElem;
import com.mitaria.calls.domain.LongCallStatElem;
import com.mitaria.calls.domain.StringFloatCallStatElem;
import com.mitaria.calls.domain.StringLongCallStatElem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CallStatsProcessor {

	/**
	 * Whole-run totals; the outgoing and incoming counts also feed the average getters, while
	 * missed calls are only counted and never timed.
	 */
	private int totalOutCalls = 0;
	private int totalInCalls = 0;
	private int totalMissedCalls = 0;
	
	private long totalOutCallTime = 0;
	private long totalReceivedCallTime = 0;
	
	private int totalInternationalCallsOut = 0;
	private int totalLocalCallsOut = 0;
	
	private long totalInternationalCallTimeOut = 0;
	private long totalLocalCallTimeOut = 0;
	
	private int totalInternationalCallsIn = 0;
	private int totalLocalCallsIn = 0;
	
	private long totalInternationalCallTimeIn = 0;
	private long totalLocalCallTimeIn = 0;
	
	/**
	 * Per-name accumulators keyed by CallElem.getName(), split by direction and by whether the
	 * number is international; each has a list of matching name below that is filled from it once
	 * all calls are read.
	 */
	private Map<String, Long> mapTotalInternationalCallsOut = new HashMap<String, Long>();
	private Map<String, Long> mapTotalLocalCallsOut = new HashMap<String, Long>();
	private Map<String, Long> mapTotalInternationalCallTimeOut = new HashMap<String, Long>();
	private Map<String, Long> mapTotalLocalCallTimeOut = new HashMap<String, Long>();
	private Map<String, Long> mapTotalInternationalCallsIn = new HashMap<String, Long>();
	private Map<String, Long> mapTotalLocalCallsIn = new HashMap<String, Long>();
	private Map<String, Long> mapTotalInternationalCallTimeIn = new HashMap<String, Long>();
	private Map<String, Long> mapTotalLocalCallTimeIn = new HashMap<String, Long>();
	
	/**
	 * Sorted list forms of the maps above; the time lists carry both the formatted duration string
	 * and the raw value.
	 */
	private ArrayList<LongCallStatElem> listTotalInternationalCallsOut = new ArrayList<LongCallStatElem>();
	private ArrayList<LongCallStatElem> listTotalLocalCallsOut = new ArrayList<LongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalInternationalCallTimeOut = new ArrayList<StringLongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalLocalCallTimeOut = new ArrayList<StringLongCallStatElem>();
	private ArrayList<LongCallStatElem> listTotalInternationalCallsIn = new ArrayList<LongCallStatElem>();
	private ArrayList<LongCallStatElem> listTotalLocalCallsIn = new ArrayList<LongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalInternationalCallTimeIn = new ArrayList<StringLongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalLocalCallTimeIn = new ArrayList<StringLongCallStatElem>();
	
	/**
	 * Per-name totals regardless of the local or international split; mapTotalCallTime sums
	 * outgoing and incoming durations, so a name that both called and was called appears once with
	 * the combined time.
	 */
	private Map<String, Long> mapMostCalled = new HashMap<String, Long>();
	private Map<String, Long> mapMostReceivedCalls = new HashMap<String, Long>();
	private Map<String, Long> mapMostMissedCalls = new HashMap<String, Long>();
	private Map<String, Long> mapTotalCallTime = new HashMap<String, Long>();
	private Map<String, Long> mapTotalCalledTime = new HashMap<String, Long>();
	private Map<String, Long> mapTotalReceivedCallsTime = new HashMap<String, Long>();
	
	private ArrayList<LongCallStatElem> listMostCalled = new ArrayList<LongCallStatElem>();
	private ArrayList<LongCallStatElem> listMostReceivedCalls = new ArrayList<LongCallStatElem>();
	private ArrayList<LongCallStatElem> listMostMissedCalls = new ArrayList<LongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalCallTime = new ArrayList<StringLongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalCalledTime = new ArrayList<StringLongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listTotalReceivedCallsTime = new ArrayList<StringLongCallStatElem>();
	/**
	 * Per-name averages, each built by dividing a time map entry by the matching count map entry.
	 */
	private ArrayList<StringLongCallStatElem> listAvgCallTime = new ArrayList<StringLongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listAvgCalledTime = new ArrayList<StringLongCallStatElem>();
	private ArrayList<StringLongCallStatElem> listAvgReceivedCallsTime = new ArrayList<StringLongCallStatElem>();
	
	/**
	 * Running cost of outgoing calls only; incoming and missed calls add nothing to it or to its
	 * map.
	 */
	private float estimatedCallCost = 0;
	private Map<String, Float> mapEstimatedCallCost = new HashMap<String, Float>();
	private ArrayList<StringFloatCallStatElem> listEstimatedCallCost = new ArrayList<StringFloatCallStatElem>();
	
	/**
	 * Prefix passed to Utils.isInternationalNum to classify each number; a change takes effect on
	 * the next processCallList.
	 */
	private String mIntPrefix = null;
	
	public CallStatsProcessor(String intPrefix) {
		mIntPrefix=intPrefix;
	}
	
	public void setIntPrefix(String intPrefix) {
		mIntPrefix=intPrefix;
	}
	
	public String getIntPrefix() {
		return mIntPrefix;
	}
	
	/**
	 * Resets every counter, map and list, including lists already returned by the getters, since
	 * those are the same objects.
	 */
	public void clearValues() {
		totalOutCalls = 0;
		totalInCalls = 0;
		totalMissedCalls = 0;
		totalOutCallTime = 0;
		totalReceivedCallTime = 0;
		mapMostCalled.clear();
		mapMostReceivedCalls.clear();
		mapMostMissedCalls.clear();
		mapTotalCallTime.clear();
		mapTotalCalledTime.clear();
		mapTotalReceivedCallsTime.clear();
		listMostCalled.clear();
		listMostReceivedCalls.clear();
		listMostMissedCalls.clear();
		listTotalCallTime.clear();
		listTotalCalledTime.clear();
		listTotalReceivedCallsTime.clear();
		listAvgCallTime.clear();
		listAvgCalledTime.clear();
		listAvgReceivedCallsTime.clear();
		
		totalInternationalCallsOut = 0;
		totalLocalCallsOut = 0;
		
		totalInternationalCallTimeOut = 0;
		totalLocalCallTimeOut = 0;
		
		totalInternationalCallsIn = 0;
		totalLocalCallsIn = 0;
		
		totalInternationalCallTimeIn = 0;
		totalLocalCallTimeIn = 0;
		
		mapTotalInternationalCallsOut.clear();
		mapTotalLocalCallsOut.clear();
		mapTotalInternationalCallTimeOut.clear();
		mapTotalLocalCallTimeOut.clear();
		mapTotalInternationalCallsIn.clear();
		mapTotalLocalCallsIn.clear();
		mapTotalInternationalCallTimeIn.clear();
		mapTotalLocalCallTimeIn.clear();
		
		listTotalInternationalCallsOut.clear();
		listTotalLocalCallsOut.clear();
		listTotalInternationalCallTimeOut.clear();
		listTotalLocalCallTimeOut.clear();
		listTotalInternationalCallsIn.clear();
		listTotalLocalCallsIn.clear();
		listTotalInternationalCallTimeIn.clear();
		listTotalLocalCallTimeIn.clear();
		
		estimatedCallCost = 0;
		mapEstimatedCallCost.clear();
		listEstimatedCallCost.clear();
		
	}
	
	public float getEstimatedCallCost() {
		return estimatedCallCost;
	}
	
	public ArrayList<StringFloatCallStatElem> getListEstimatedCallCost() {
		return listEstimatedCallCost;
	}
	
	public int getTotalOutCalls() {
		return totalOutCalls;
	}

	public int getTotalInCalls() {
		return totalInCalls;
	}

	public int getTotalMissedCalls() {
		return totalMissedCalls;
	}
	
	/**
	 * Outgoing plus received time, formatted; missed calls contribute nothing here.
	 */
	public String getTotalCallTime() {
		return Utils.formatDuration(totalOutCallTime + totalReceivedCallTime);
	}

	public String getTotalOutCallTime() {
		return Utils.formatDuration(totalOutCallTime);
	}

	public String getTotalReceivedCallTime() {
		return Utils.formatDuration(totalReceivedCallTime);
	}
	
	/**
	 * Returns the internal list, not a copy, so its contents change when processCallList runs
	 * again.
	 */
	public ArrayList<LongCallStatElem> getListMostCalled() {
		return listMostCalled;
	}

	public ArrayList<LongCallStatElem> getListMostReceivedCalls() {
		return listMostReceivedCalls;
	}

	public ArrayList<LongCallStatElem> getListMostMissedCalls() {
		return listMostMissedCalls;
	}

	public ArrayList<StringLongCallStatElem> getListTotalCallTime() {
		return listTotalCallTime;
	}

	public ArrayList<StringLongCallStatElem> getListTotalCalledTime() {
		return listTotalCalledTime;
	}

	public ArrayList<StringLongCallStatElem> getListTotalReceivedCallsTime() {
		return listTotalReceivedCallsTime;
	}
	
	/**
	 * Integer division truncates: for example, 3 calls totalling 100 give 33. When there are no
	 * outgoing or incoming calls the average is 0 rather than a division by zero.
	 */
	public String getAvgCallTime() {
		return Utils.formatDuration((((totalOutCalls + totalInCalls)!=0)? ((totalOutCallTime + totalReceivedCallTime)/(totalOutCalls + totalInCalls)):0));
	}

	public String getAvgOutCallTime() {
		return Utils.formatDuration(((totalOutCalls!=0)? (totalOutCallTime/totalOutCalls):0));
	}
	
	public String getAvgReceivedCallTime() {
		return Utils.formatDuration(((totalInCalls!=0)? (totalReceivedCallTime/totalInCalls):0));
	}
	
	public ArrayList<StringLongCallStatElem> getListAvgCallTime() {
		return listAvgCallTime;
	}

	public ArrayList<StringLongCallStatElem> getListAvgCalledTime() {
		return listAvgCalledTime;
	}

	public ArrayList<StringLongCallStatElem> getListAvgReceivedCallsTime() {
		return listAvgReceivedCallsTime;
	}
	
	public int getTotalInternationalCallsOut() {
		return totalInternationalCallsOut;
	}

	public int getTotalLocalCallsOut() {
		return totalLocalCallsOut;
	}

	public String getTotalInternationalCallTimeOut() {
		return Utils.formatDuration(totalInternationalCallTimeOut);
	}

	public String getTotalLocalCallTimeOut() {
		return Utils.formatDuration(totalLocalCallTimeOut);
	}
	
	public int getTotalInternationalCallsIn() {
		return totalInternationalCallsIn;
	}

	public int getTotalLocalCallsIn() {
		return totalLocalCallsIn;
	}
	
	public String getTotalInternationalCallTimeIn() {
		return Utils.formatDuration(totalInternationalCallTimeIn);
	}

	public String getTotalLocalCallTimeIn() {
		return Utils.formatDuration(totalLocalCallTimeIn);
	}
	
	public ArrayList<LongCallStatElem> getListTotalInternationalCallsOut() {
		return listTotalInternationalCallsOut;
	}

	public ArrayList<LongCallStatElem> getListTotalLocalCallsOut() {
		return listTotalLocalCallsOut;
	}

	public ArrayList<StringLongCallStatElem> getListTotalInternationalCallTimeOut() {
		return listTotalInternationalCallTimeOut;
	}

	public ArrayList<StringLongCallStatElem> getListTotalLocalCallTimeOut() {
		return listTotalLocalCallTimeOut;
	}
	
	public ArrayList<LongCallStatElem> getListTotalInternationalCallsIn() {
		return listTotalInternationalCallsIn;
	}

	public ArrayList<LongCallStatElem> getListTotalLocalCallsIn() {
		return listTotalLocalCallsIn;
	}

	public ArrayList<StringLongCallStatElem> getListTotalInternationalCallTimeIn() {
		return listTotalInternationalCallTimeIn;
	}

	public ArrayList<StringLongCallStatElem> getListTotalLocalCallTimeIn() {
		return listTotalLocalCallTimeIn;
	}
	
	/**
	 * Each call starts from zero through clearValues, so results never accumulate across calls;
	 * the getters mean nothing until this has run.
	 */
	public synchronized void processCallList(List<CallElem> listCalls) {
		clearValues();
		for(CallElem ce:listCalls){
			processCallElement(ce);
		}
		
		processMapsToOrderedLists();	
	}
	
	/**
	 * Folds one call into the totals and maps; call types other than outgoing, incoming and missed
	 * match no case and are skipped.
	 */
	private void processCallElement(CallElem ce){
		boolean isInternational=false;
		
		switch (ce.getType()) {
		case CallLog.Calls.OUTGOING_TYPE:
			
			totalOutCalls++;
			
			totalOutCallTime += ce.getDuration();
			
			// International status comes from the phone number and the prefix, while every map is
			// keyed by name, so one name with both kinds of number can appear in both the local
			// and the international maps.
			isInternational = Utils.isInternationalNum(ce.getPhoneNum(),mIntPrefix);
			
			if(isInternational){
				totalInternationalCallsOut++;
				totalInternationalCallTimeOut += ce.getDuration();
				
				processMapCount(mapTotalInternationalCallsOut,ce);
				processMapDuration(mapTotalInternationalCallTimeOut,ce);
				
			} else {
				totalLocalCallsOut++;
				totalLocalCallTimeOut += ce.getDuration();
				
				processMapCount(mapTotalLocalCallsOut,ce);
				processMapDuration(mapTotalLocalCallTimeOut,ce);
			}
			
			processMapCount(mapMostCalled,ce);
			processMapDuration(mapTotalCalledTime,ce);
			// Both the outgoing and the incoming branch add into mapTotalCallTime, which is why
			// its averages divide by the sum of both count maps.
			processMapDuration(mapTotalCallTime,ce);
			
			// The total uses getDuration while processMapCallCost uses getDurationNotRounded, so
			// the per-name costs need not add up exactly to this total.
			estimatedCallCost += GlobalParams.tp.calculateTariff(ce.getDuration(),isInternational);
			processMapCallCost(mapEstimatedCallCost, ce, isInternational);
			
			break;
		case CallLog.Calls.INCOMING_TYPE:
			
			totalInCalls++;
			
			totalReceivedCallTime += ce.getDuration();
			
			isInternational = Utils.isInternationalNum(ce.getPhoneNum(),mIntPrefix);
			
			if(isInternational){
				totalInternationalCallsIn++;
				totalInternationalCallTimeIn += ce.getDuration();
				
				processMapCount(mapTotalInternationalCallsIn,ce);
				processMapDuration(mapTotalInternationalCallTimeIn,ce);
			} else {
				totalLocalCallsIn++;
				totalLocalCallTimeIn += ce.getDuration();
				
				processMapCount(mapTotalLocalCallsIn,ce);
				processMapDuration(mapTotalLocalCallTimeIn,ce);
			}
			
			processMapCount(mapMostReceivedCalls,ce);
			processMapDuration(mapTotalReceivedCallsTime,ce);
			processMapDuration(mapTotalCallTime,ce);
			
			break;
		// Missed calls only bump counters; their duration and cost are ignored.
		case CallLog.Calls.MISSED_TYPE:
			totalMissedCalls++;
			processMapCount(mapMostMissedCalls,ce);
			
			break;
		}
	}
	
	/**
	 * Must run after all elements are processed, because each list is built from a finished map;
	 * map iteration order is arbitrary, so the sort, using the element classes' compareTo, is what
	 * orders each list.
	 */
	private void processMapsToOrderedLists() {
		
		for (Entry<String, Long> e : mapMostCalled.entrySet()) 
			listMostCalled.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listMostCalled);
		
		
		for (Entry<String, Long> e : mapMostReceivedCalls.entrySet()) 
			listMostReceivedCalls.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listMostReceivedCalls);
		
		
		for (Entry<String, Long> e : mapMostMissedCalls.entrySet()) 
			listMostMissedCalls.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listMostMissedCalls);
		
		
		for (Entry<String, Long> e : mapTotalCallTime.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalCallTime.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
			
			// Every key here came from an outgoing or incoming call, and each such call also
			// counted the name in mapMostCalled or mapMostReceivedCalls, so numCalls is at least
			// 1. For example, 2 outgoing calls and 1 incoming call totalling 300 give an average
			// of 100.
			long numCalls = (mapMostCalled.containsKey(k)?mapMostCalled.get(k):0) + (mapMostReceivedCalls.containsKey(k)?mapMostReceivedCalls.get(k):0);
			long avgValue = v/numCalls;
			listAvgCallTime.add(new StringLongCallStatElem(k,Utils.formatDuration(avgValue),avgValue));
		}
		
		Collections.sort(listTotalCallTime);
		Collections.sort(listAvgCallTime);
		
		
		for (Entry<String, Long> e : mapTotalCalledTime.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalCalledTime.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
			
			// Every outgoing call adds to mapTotalCalledTime and mapMostCalled together, so this
			// lookup always finds a count of at least 1.
			long numCalls = mapMostCalled.get(k);
			long avgValue = v/numCalls;
			listAvgCalledTime.add(new StringLongCallStatElem(k,Utils.formatDuration(avgValue),avgValue));
		}
		
		Collections.sort(listTotalCalledTime);
		Collections.sort(listAvgCalledTime);
		
		
		for (Entry<String, Long> e : mapTotalReceivedCallsTime.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalReceivedCallsTime.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
			
			// Same pairing as above, with each incoming call filling both
			// mapTotalReceivedCallsTime and mapMostReceivedCalls.
			long numCalls = mapMostReceivedCalls.get(k);
			long avgValue = v/numCalls;
			listAvgReceivedCallsTime.add(new StringLongCallStatElem(k,Utils.formatDuration(avgValue),avgValue));
		}
		
		Collections.sort(listTotalReceivedCallsTime);
		Collections.sort(listAvgReceivedCallsTime);
		
		for (Entry<String, Long> e : mapTotalInternationalCallsOut.entrySet()) 
			listTotalInternationalCallsOut.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listTotalInternationalCallsOut);
		
		for (Entry<String, Long> e : mapTotalLocalCallsOut.entrySet()) 
			listTotalLocalCallsOut.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listTotalLocalCallsOut);
		
		for (Entry<String, Long> e : mapTotalInternationalCallTimeOut.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalInternationalCallTimeOut.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
		}
		
		Collections.sort(listTotalInternationalCallTimeOut);
		
		for (Entry<String, Long> e : mapTotalLocalCallTimeOut.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalLocalCallTimeOut.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
		}
		
		Collections.sort(listTotalLocalCallTimeOut);
		
		for (Entry<String, Long> e : mapTotalInternationalCallsIn.entrySet()) 
			listTotalInternationalCallsIn.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listTotalInternationalCallsIn);
		
		for (Entry<String, Long> e : mapTotalLocalCallsIn.entrySet()) 
			listTotalLocalCallsIn.add(new LongCallStatElem(e.getKey(),e.getValue()));
		
		Collections.sort(listTotalLocalCallsIn);
		
		for (Entry<String, Long> e : mapTotalInternationalCallTimeIn.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalInternationalCallTimeIn.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
		}
		
		Collections.sort(listTotalInternationalCallTimeIn);
		
		for (Entry<String, Long> e : mapTotalLocalCallTimeIn.entrySet()) {
			String k = e.getKey();
			Long v = e.getValue();
			listTotalLocalCallTimeIn.add(new StringLongCallStatElem(k,Utils.formatDuration(v),v));
		}
		
		Collections.sort(listTotalLocalCallTimeIn);
		
		for (Entry<String, Float> e : mapEstimatedCallCost.entrySet()) {
			String k = e.getKey();
			Float v = e.getValue();
			// Each cost is formatted with the tariff's currency for display, and the raw float is
			// kept alongside it in the element.
			String formatedCost = Utils.getFormatedTariff(v, GlobalParams.tp.getCurrency());
			listEstimatedCallCost.add(new StringFloatCallStatElem(k,formatedCost,v));
		}
		
		Collections.sort(listEstimatedCallCost);
	}
	
	/**
	 * Adds the call's duration to the name's running total, seeding the entry with the first
	 * duration; for example, calls of 60 and 90 to one name leave 150.
	 */
	private void processMapDuration(Map<String, Long> map, CallElem ce) {
		long time=0;
		if (!map.containsKey(ce.getName())) {
			map.put(ce.getName(), ce.getDuration());
		} else {
			time = map.get(ce.getName())+ce.getDuration();
			map.put(ce.getName(), time);
		}
	}
	
	/**
	 * Counts calls per name: the first call stores 1 and each later call adds 1.
	 */
	private void processMapCount(Map<String, Long> map, CallElem ce) {
		long count=0;
		if (!map.containsKey(ce.getName())) {
			map.put(ce.getName(), 1L);
		} else {
			count = map.get(ce.getName())+1L;
			map.put(ce.getName(), count);
		}
	}
	
	/**
	 * Works out this call's cost from the unrounded duration and the international flag, then adds
	 * it to the name's running float total.
	 */
	private void processMapCallCost(Map<String, Float> map, CallElem ce, boolean isInternational) {
		float cost = GlobalParams.tp.calculateTariff(ce.getDurationNotRounded(),isInternational);
		
		if (!map.containsKey(ce.getName())) {
			map.put(ce.getName(),cost);
		} else {
			cost += map.get(ce.getName());
			map.put(ce.getName(),cost);
		}
	}
}
