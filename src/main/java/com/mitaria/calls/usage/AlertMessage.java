package com.mitaria.calls.usage;

/**
 * What a reached alert tells the user.
 */
public class AlertMessage {
	private final int alertId;
	private final String alertName;
	private final String msg;

	public AlertMessage(int alertId, String alertName, String msg) {
		this.alertId = alertId;
		this.alertName = alertName;
		this.msg = msg;
	}

	public int getAlertId() {
		return alertId;
	}

	public String getAlertName() {
		return alertName;
	}

	public String getMsg() {
		return msg;
	}
}
