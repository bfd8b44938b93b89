/*
 * Statistic entry holding a display name, passed to the superclass, and a Long value. Entries sort
 * by value in descending order and can be written to, and rebuilt from, an Android Parcel.
 */
package com.mitaria.calls.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LongCallStatElem extends CallStatElem implements Comparable<LongCallStatElem>, Parcelable {
	private Long value;

	public LongCallStatElem(String displayName, Long value) {
		super(displayName);
		this.value = value;
	}

	/**
	 * Parcel factory: rebuilds entries through the Parcel constructor, which must read fields in
	 * the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR
		= new Parcelable.Creator() {
			public LongCallStatElem createFromParcel(Parcel in) {
				return new LongCallStatElem(in);
			}
			
			public LongCallStatElem[] newArray(int size) {
				return new LongCallStatElem[size];
			}
			};

	public LongCallStatElem(Parcel in) {
		super(in);
		this.value = in.readLong();
	}

	public void setValue(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	@Override
	public int compareTo(LongCallStatElem e) {
		// Compares unboxed values, so a null value throws; larger values sort first, e.g. 5
		// against 3 gives -1.
		return (getValue() < e.getValue() ? 1
			: (getValue() > e.getValue() ? -1 : 0)
		);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(value);
	}

	@Override
	public String getStringValue() {
		return String.valueOf(value);
	}
}
