package com.mitaria.calls.usage;

/**
 * A usage alert: a limit (typeValue) of minutes or cost (type) over a day or a month (timeType),
 * counted per phone or over all its phones together (shared).
 */
public class Alert {
	private int id;
	private String name;
	private String type;
	private float typeValue;
	private String timeType;
	private boolean shared;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(float typeValue) {
		this.typeValue = typeValue;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
