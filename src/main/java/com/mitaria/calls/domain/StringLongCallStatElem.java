/*
 * Statistic entry pairing a display string with a Long used for ordering: entries sort by the
 * long, largest first, while getStringValue shows the string. Parcel writing and reading handle
 * the superclass state first, then the string.
 */
package com.mitaria.calls.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class StringLongCallStatElem extends CallStatElem implements Comparable<StringLongCallStatElem>, Parcelable {
	private String value;
	private Long lValue;

	public StringLongCallStatElem(String displayName, String value, Long lValue) {
		super(displayName);
		this.value = value;
		this.lValue = lValue;
	}

	/**
	 * Parcel factory: rebuilds entries through the Parcel constructor, which reads in the same
	 * order writeToParcel writes.
	 */
	public static final Parcelable.Creator CREATOR
		= new Parcelable.Creator() {
			public StringLongCallStatElem createFromParcel(Parcel in) {
				return new StringLongCallStatElem(in);
			}
			
			public StringLongCallStatElem[] newArray(int size) {
				return new StringLongCallStatElem[size];
			}
			};

	public StringLongCallStatElem(Parcel in) {
		super(in);
		this.value = in.readString();
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setLValue(Long lValue) {
		this.lValue = lValue;
	}
	
	public Long getLValue() {
		return lValue;
	}

	@Override
	public int compareTo(StringLongCallStatElem e) {
		// Negating Long.compareTo puts larger values first; e.g. 90 against 30 gives -1, so 90
		// comes first.
		return -getLValue().compareTo(e.getLValue());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(value);
	}

	@Override
	public String getStringValue() {
		return value;
	}
}
