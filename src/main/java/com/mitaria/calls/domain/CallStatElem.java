package com.mitaria.calls.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A statistic for one name; subclasses add the value and write it after the name.
 */
public abstract class CallStatElem implements Parcelable {
	private String name;

	public CallStatElem(String name) {
		this.name = name;
	}

	public CallStatElem(Parcel in) {
		this.name = in.readString();
	}

	public String getName() {
		return name;
	}

	public abstract String getStringValue();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}
}
