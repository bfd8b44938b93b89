/*
 * Reads the Android call log and contacts provider to produce three things: the most recent call,
 * today and this-month totals, and a contact photo. getLastCallElem and getContactStats both query
 * CallLog.Calls through the context's ContentResolver. Each copies rows into CallElem objects
 * holding both the Utils.roundUpTime duration and the raw one, and closes the cursor before
 * returning. getContactStats then folds its list into counts, times and optional costs on a
 * ContactStats. getCallTypeImg maps a call type to an icon resource id, and getContactPhoto
 * decodes a contact's picture or falls back to a bundled default. The class has no fields, so
 * calls share no state.
 */
package com.mitaria.calls.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.mitaria.calls.R;
import com.mitaria.calls.domain.CallElem;
import com.mitaria.calls.domain.ContactStats;
import com.mitaria.calls.domain.TariffPreferences;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ContactUtils {
	
	/**
	 * Returns the newest call-log entry as a CallElem, or null when the query yields no rows. The
	 * name is the provider's cached name and may differ from the current contact.
	 */
	public static CallElem getLastCallElem (Context ctx) {
		CallElem ce = null;
		
		String[] projection = new String[] {
				CallLog.Calls.NUMBER,
				CallLog.Calls.DATE,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DURATION,
				CallLog.Calls.TYPE };

		// Sorting newest first with the row limit appended to the sort-order string means the
		// while loop body runs at most once.
		Cursor c = ctx.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection,
				null, null,
				CallLog.Calls.DATE + " DESC LIMIT 1");
		
		int numberColumn = c.getColumnIndex (CallLog.Calls.NUMBER);
		int dateColumn = c.getColumnIndex (CallLog.Calls.DATE);
		int nameColumn = c.getColumnIndex (CallLog.Calls.CACHED_NAME);
		int durationColumn = c.getColumnIndex (CallLog.Calls.DURATION);
		int typeColumn = c.getColumnIndex (CallLog.Calls.TYPE);
		
		if (c.moveToFirst ()) {
			while (!c.isAfterLast ()) {
				ce = new CallElem ();

				String phoneNum = c.getString (numberColumn);
				// A number matching either unknown marker is swapped for the localized unknown
				// label before it is stored.
				if (phoneNum.equals(Constants.UNKNOWN_NUM) || phoneNum.equals(Constants.UNKNOWN_NUM2)) {
					phoneNum = ctx.getString(R.string.unknown);
				}
				ce.setPhoneNum (phoneNum);
				ce.setName (c.getString (nameColumn));
				ce.setType (c.getInt (typeColumn));
				ce.setDate (c.getLong (dateColumn));
				// The duration is read as an int and widened. The rounded form goes to duration
				// and the raw seconds go to durationNotRounded; getContactStats uses each of them
				// for different totals.
				long lDur = c.getInt (durationColumn);
								
				ce.setDuration (Utils.roundUpTime(lDur));
				ce.setDurationNotRounded(lDur);
				c.moveToNext ();
			}
		}
		
		c.close ();
		return ce;
	}
	
	/**
	 * Convenience overload with no contact filter, where 0-second calls are kept.
	 */
	public static ContactStats getContactStats (Context ctx, String phoneNumber, int firstDayOfTheMonth, TariffPreferences tp) {
		return getContactStats (ctx, phoneNumber, firstDayOfTheMonth, tp, false, false, null, false);
	}
	
	/**
	 * Takes every call dated on or after Utils.getFirstDayOfMonthDate(iFirstDayOfTheMonth), for
	 * one exact number or for all numbers when phoneNumber is null. It applies the optional
	 * filters, then sums the calls by type. Missed calls add to the counts only, never to time or
	 * cost. Call types other than incoming, missed and outgoing are read but fall through the
	 * switch uncounted.
	 */
	public static ContactStats getContactStats (Context ctx, String phoneNumber, int iFirstDayOfTheMonth, 
			TariffPreferences tp, boolean filterContacts, boolean isFilterTypeExclude, Set<String> selectedContactsPhoneNum, boolean exclude0SecCalls) {
		ContactStats cs = new ContactStats ();
		
		long startDate = Utils.getFirstDayOfMonthDate (iFirstDayOfTheMonth);
		
		String[] projection = new String[] {
				CallLog.Calls.NUMBER,
				CallLog.Calls.DATE,
				CallLog.Calls.DURATION,
				CallLog.Calls.TYPE };

		// SELECT
		String sel;
		// The selection and its argument array are built in step, so the placeholders and values
		// line up: date only for a null number, otherwise number then date.
		if (phoneNumber == null) {
			sel = CallLog.Calls.DATE + " >= ?";
		}
		else {
			sel = CallLog.Calls.NUMBER
					+ " = ? AND " + CallLog.Calls.DATE + " >= ?";
		}

		// Obtain all the calls of current month and the actual one
		String[] selArgs;
		if (phoneNumber == null) {
			selArgs = new String[] { String.valueOf(startDate) };
		}
		else {
			selArgs = new String[] { phoneNumber, String.valueOf(startDate) };
		}
		Cursor c = ctx.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection,
				sel, selArgs, null);
		
		int numberColumn = c.getColumnIndex (CallLog.Calls.NUMBER);
		int dateColumn = c.getColumnIndex (CallLog.Calls.DATE);
		int durationColumn = c.getColumnIndex (CallLog.Calls.DURATION);
		int typeColumn = c.getColumnIndex (CallLog.Calls.TYPE);
		
		List<CallElem> listCalls = new LinkedList<CallElem> ();

		if (c.moveToFirst ()) {
			while (!c.isAfterLast ()) {
				CallElem ce = new CallElem ();
				ce.setPhoneNum (c.getString (numberColumn));
				
				long lDur = c.getInt (durationColumn);
				// With filtering on, a call is skipped when exclude mode is set and its number is
				// in the set, or when exclude mode is off and its number is absent. For example,
				// with the set {A}, exclude mode drops A's calls and monitor mode keeps only them.
				// The set must be non-null whenever filterContacts is true, and matching compares
				// exact number strings.
				if (filterContacts) {
					boolean isContainsCurrentPhoneNum = selectedContactsPhoneNum.contains(ce.getPhoneNum());
					
					if (isFilterTypeExclude && isContainsCurrentPhoneNum || 
							!isFilterTypeExclude && !isContainsCurrentPhoneNum) {
						// Every skip must advance the cursor before continue, or the loop would
						// read the same row forever.
						c.moveToNext();
						continue;
					}
				}
				
				// The zero test uses the raw duration, before any rounding.
				if (exclude0SecCalls && lDur == 0) {
					c.moveToNext();
					continue;
				}
				
				ce.setDuration (Utils.roundUpTime(lDur));
				ce.setDurationNotRounded(lDur);		
				ce.setType (c.getInt (typeColumn));
				ce.setDate (c.getLong (dateColumn));
					
				listCalls.add (ce);
				c.moveToNext ();
			}
		}

		c.close ();
		
		int numOutCallsToday = 0;
		int numInCallsToday = 0;
		int numMissedCallsToday = 0;
		long timeOutCallsToday = 0;
		long timeOutCallsRoundedToday = 0;
		long timeInCallsToday = 0;
		long timeInCallsRoundedToday = 0;
		int numOutCallsThisMonth = 0;
		int numInCallsThisMonth = 0;
		int numMissedCallsThisMonth = 0;
		long timeOutCallsThisMonth = 0;
		long timeOutCallsRoundedThisMonth = 0;
		long timeInCallsThisMonth = 0;
		long timeInCallsRoundedThisMonth = 0;
		float accumulatedCostToday = 0;
		float accumulatedCostThisMonth = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (ctx);
		// Read once before the loop. It may be null and is reused for every outgoing call.
		String intPrefix = prefs.getString (Constants.PREF_INT_PREFIX, null);
		for (CallElem elem : listCalls) {			
			// Each counted call adds to the month totals without a date check, because the query
			// already starts at the month boundary. It also adds to today's totals when
			// Utils.isToday holds for its date.
			switch (elem.getType ()) {
				case CallLog.Calls.INCOMING_TYPE:
					if (Utils.isToday (elem.getDate ())) {
						numInCallsToday++;
						timeInCallsRoundedToday += elem.getDuration ();
						timeInCallsToday += elem.getDurationNotRounded();
					}
					numInCallsThisMonth++;
					timeInCallsRoundedThisMonth += elem.getDuration ();
					timeInCallsThisMonth += elem.getDurationNotRounded();
					break;
				case CallLog.Calls.MISSED_TYPE:
					if (Utils.isToday (elem.getDate ())) {
						numMissedCallsToday++;
					}
					numMissedCallsThisMonth++;
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					if (Utils.isToday (elem.getDate ())) {
						numOutCallsToday++;
						timeOutCallsRoundedToday += elem.getDuration ();
						timeOutCallsToday += elem.getDurationNotRounded();
						// Cost is added only for outgoing calls and only when cost calculation is
						// on, and it is computed from the raw duration rather than the rounded
						// one.
						if (tp.isCalcCost ()) {
							accumulatedCostToday += tp.calculateTariff (elem.getDurationNotRounded (), 
									Utils.isInternationalNum (elem.getPhoneNum (), intPrefix));
						}
					}
					numOutCallsThisMonth++;
					timeOutCallsRoundedThisMonth += elem.getDuration ();
					timeOutCallsThisMonth += elem.getDurationNotRounded();
					if (tp.isCalcCost ()) {
						accumulatedCostThisMonth += tp.calculateTariff (elem.getDurationNotRounded (), 
								Utils.isInternationalNum (elem.getPhoneNum (), intPrefix));
					}
					break;
			}
		}
		
		cs.setNumInCallsThisMonth (numInCallsThisMonth);
		cs.setNumInCallsToday (numInCallsToday);
		cs.setNumMissedCallsThisMonth (numMissedCallsThisMonth);
		cs.setNumMissedCallsToday (numMissedCallsToday);
		cs.setNumOutCallsThisMonth (numOutCallsThisMonth);
		cs.setNumOutCallsToday (numOutCallsToday);
		cs.setTimeInCallsRoundedThisMonth (timeInCallsRoundedThisMonth);
		cs.setTimeInCallsRoundedToday (timeInCallsRoundedToday);
		cs.setTimeInCallsThisMonth (timeInCallsThisMonth);
		cs.setTimeInCallsToday(timeInCallsToday);
		cs.setTimeOutCallsRoundedThisMonth (timeOutCallsRoundedThisMonth);
		cs.setTimeOutCallsRoundedToday (timeOutCallsRoundedToday);
		cs.setTimeOutCallsThisMonth (timeOutCallsThisMonth);
		cs.setTimeOutCallsToday(timeOutCallsToday);
		cs.setAccumulatedCostToday (accumulatedCostToday);
		cs.setAccumulatedCostThisMonth (accumulatedCostThisMonth);

		return cs;
	}
	
	/**
	 * Returns 0 for any type other than incoming, missed or outgoing.
	 */
	public static int getCallTypeImg (int type) {
		int imgCallResId = 0;
		switch (type) {
			case CallLog.Calls.INCOMING_TYPE:
				imgCallResId = R.drawable.call_incoming_mini;
				break;
			case CallLog.Calls.MISSED_TYPE:
				imgCallResId = R.drawable.call_missed_mini;
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				imgCallResId = R.drawable.call_outgoing_mini;
				break;
		}
		return imgCallResId;
	}
	
	/**
	 * Looks up the number through PhoneLookup, takes the first matching contact id, and decodes
	 * that contact's photo stream. If no contact matches or the contact has no photo, it returns
	 * the bundled ic_contact_picture. The finally block closes the cursor even on the early
	 * return.
	 */
	public static Bitmap getContactPhoto (Context ctx, String phoneNumber) {
		ContentResolver cr = ctx.getContentResolver();
		Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor contact = cr.query(phoneUri, new String[] {ContactsContract.PhoneLookup._ID}, null, null, null);
		try {
			if (contact.moveToFirst()) {
				// Contacts._ID and PhoneLookup._ID are the same column name, so this finds the id
				// column requested in the projection.
				long userId = contact.getLong(contact.getColumnIndex(ContactsContract.Contacts._ID));
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
				if (photoUri != null) {
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(cr, photoUri);
					
					if (input != null) {
						return BitmapFactory.decodeStream(input);
					}
				}
			}
		} finally {
			contact.close();
		}
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_contact_picture);
	}
}
