/*
 * Registers one content provider class under both the call-log and the contacts authorities, and
 * fills them through the application's ContentResolver. The activities under test then read these
 * rows when they query those URIs. setUp must run before any insert so the URIs resolve to the
 * provider. call writes one call-log row, and callAgo and callToday derive its date from the
 * current clock. contact writes a contact and then its phone row and an optional email row, both
 * keyed to the new contact's id.
 */
package com.mitaria.calls;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.mitaria.stubs.PhoneDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Registers the call-log and contacts stand-ins and puts calls and contacts in them.
 */
public class PhoneData {

	public static void setUp() {
		Robolectric.setupContentProvider(PhoneDataProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	public static void call(String number, String name, long date, long seconds, int type) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.DURATION, seconds);
		v.put(CallLog.Calls.TYPE, type);
		resolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** A call that many minutes ago. */
	public static void callAgo(String number, String name, long minutesAgo, long seconds, int type) {
		// Minutes become milliseconds by 60000, so 60*24*40 minutes puts the call 40 days back.
		call(number, name, System.currentTimeMillis() - minutesAgo * 60000, seconds, type);
	}

	/** A call that many seconds after today's midnight: today's and this month's at any hour. */
	public static void callToday(String number, String name, int second, long seconds, int type) {
		// Keeps today's date in the default time zone and sets the time to midnight plus second
		// seconds, so a larger second makes a later call. The duration is the separate seconds
		// parameter.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		call(number, name, c.getTimeInMillis(), seconds, type);
	}

	public static void contact(String name, String number, String email) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		Uri contact = resolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
		// The new contact's id is the last segment of the returned URI, and the phone and email
		// rows carry it as CONTACT_ID.
		String id = contact.getLastPathSegment();
		v = new ContentValues();
		v.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		resolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		// A null or empty email adds no email row.
		if (email != null && email.length() > 0) {
			v = new ContentValues();
			v.put(ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
			v.put(ContactsContract.CommonDataKinds.Email.DATA, email);
			resolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, v);
		}
	}
}
