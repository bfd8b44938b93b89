/*
 * Posts a status-bar notification for a usage alert, titled with the alert's name and showing its
 * message, which opens the Main activity when tapped and then clears itself.
 */
package com.mitaria.calls.usage.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mitaria.calls.Main;
import com.mitaria.calls.R;
import com.mitaria.calls.usage.AlertMessage;

public class Notifications {

	private static final int NOTIF_USAGE_ALERT_PI_REQ_CODE = -1000;
	
	public static void createUsageAlertNotification(final Context ctx, final AlertMessage am) {

		Intent notificationIntent = new Intent(ctx, Main.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and intent
		// before making a new one, so only the newest one stays valid.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, NOTIF_USAGE_ALERT_PI_REQ_CODE, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		int icon = R.drawable.ic_stat_alert;
		CharSequence tickerText = am.getMsg();
		long when = System.currentTimeMillis();

		CharSequence contentTitle = ctx.getText(R.string.usage_alert) + ": " + am.getAlertName();
		CharSequence contentText = am.getMsg();

		Notification notification = new Notification.Builder(ctx)
				.setSmallIcon(icon)
				.setTicker(tickerText)
				.setWhen(when)
				.setAutoCancel(true)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.build();

		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alert id doubles as the notification id, so a later alert with the same id replaces
		// the one on screen instead of adding another.
		nm.notify(am.getAlertId(),notification);
	}
}
