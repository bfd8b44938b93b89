/*
 * Statistic entry pairing a display string with a Float used for ordering: entries sort by the
 * float, largest first, while getStringValue shows the string. Parcel writing and reading handle
 * the superclass state first, then the string.
 */
package com.mitaria.calls.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class StringFloatCallStatElem extends CallStatElem implements Comparable<StringFloatCallStatElem>, Parcelable {
	private String value;
	private Float fValue;

	public StringFloatCallStatElem(String displayName, String value, Float fValue) {
		super(displayName);
		this.value = value;
		this.fValue = fValue;
	}

	/**
	 * Parcel factory: rebuilds entries through the Parcel constructor, which reads in the same
	 * order writeToParcel writes.
	 */
	public static final Parcelable.Creator CREATOR
		= new Parcelable.Creator() {
			public StringFloatCallStatElem createFromParcel(Parcel in) {
				return new StringFloatCallStatElem(in);
			}
			
			public StringFloatCallStatElem[] newArray(int size) {
				return new StringFloatCallStatElem[size];
			}
			};

	public StringFloatCallStatElem(Parcel in) {
		super(in);
		this.value = in.readString();
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setFValue(Float fValue) {
		this.fValue = fValue;
	}
	
	public Float getFValue() {
		return fValue;
	}

	@Override
	public int compareTo(StringFloatCallStatElem e) {
		// Negating Float.compareTo puts larger floats first; e.g. 2.5 against 1.0 gives -1, so 2.5
		// comes first.
		return -getFValue().compareTo(e.getFValue());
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
