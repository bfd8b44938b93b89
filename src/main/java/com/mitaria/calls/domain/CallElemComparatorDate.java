/*
 * Orders call elements by date, descending: later dates sort first, and equal dates tie.
 */
package com.mitaria.calls.domain;

import java.util.Comparator;

public class CallElemComparatorDate implements Comparator<CallElem> {
	@Override
	public int compare(CallElem ce1, CallElem ce2) {
		return (ce1.getDate() < ce2.getDate() ? 1 : (ce1.getDate() > ce2.getDate() ? -1 : 0));
	}
}
