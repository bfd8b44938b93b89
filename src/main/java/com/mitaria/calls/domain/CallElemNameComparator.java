/*
 * Sorts strings so that names come before phone numbers; two names, or two numbers, fall back to
 * plain lexicographic order.
 */
package com.mitaria.calls.domain;

import java.util.Comparator;

public class CallElemNameComparator implements Comparator<String> {
	@Override
	public int compare(String name1, String name2) {
		if (
			(isName(name1) && isName(name2))
			||
			(isPhoneNum(name1) && isPhoneNum(name2))
		)
			return name1.compareTo(name2);
		else {
			if (isName(name1) && isPhoneNum(name2))
				return -1;
			else if (isName(name2) && isPhoneNum(name1))
				return 1;
			else return 0;
		}
	}

	/**
	 * A phone number here is any non-empty run of digits, plus, minus, hash or star.
	 */
	private boolean isPhoneNum(String name) {
		return name.matches("([0-9\\+\\-\\#\\*]+)");
	}

	private boolean isName(String name) {
		return !isPhoneNum(name);
	}
}
