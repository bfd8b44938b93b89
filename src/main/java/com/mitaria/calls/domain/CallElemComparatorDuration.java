/*
 * Orders call elements by duration, descending: longer calls sort first, and equal durations
 * compare as equal.
 */
package com.mitaria.calls.domain;

import java.util.Comparator;

public class CallElemComparatorDuration implements Comparator<CallElem> {
	@Override
	public int compare(CallElem ce1, CallElem ce2) {
		return (ce1.getDuration() < ce2.getDuration() ? 1 : (ce1.getDuration() > ce2.getDuration() ? -1 : 0));
	}
}
