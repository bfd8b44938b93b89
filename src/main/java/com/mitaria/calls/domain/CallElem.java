package com.mitaria.calls.domain;

/**
 * One call of the call log: duration is rounded up to whole minutes, durationNotRounded is the
 * call's seconds.
 */
public class CallElem {
	private String name;
	private String phoneNum;
	private int type;
	private long date;
	private long duration;
	private long durationNotRounded;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDurationNotRounded() {
		return durationNotRounded;
	}

	public void setDurationNotRounded(long durationNotRounded) {
		this.durationNotRounded = durationNotRounded;
	}
}
