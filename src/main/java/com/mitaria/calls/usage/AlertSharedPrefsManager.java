package com.mitaria.calls.usage;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores alerts in SharedPreferences as SEP-joined strings: PREF_ALERT_LIST holds the ids of all
 * alerts, each alert is stored under "ALERT_<id>", PREF_PHONES_WITH_ALERT_LIST holds phone
 * numbers, and "PHONE_ALERT_<phone>" holds the alert ids chosen for that phone.
 */
public class AlertSharedPrefsManager {

	/**
	 * Used both between list entries and between alert fields, so an alert name or phone number
	 * containing this text would be split wrongly when read back.
	 */
	private static final String SEP = "@=SEP=@";
	
	private static final String PREF_ALERT_ID = "PREF_ALERT_ID";
	private static final String PREF_ALERT_LIST = "PREF_ALERT_LIST";
	private static final String PREF_ALERT_PREFIX = "ALERT_";
	private static final String PREF_PHONES_WITH_ALERT_LIST = "PREF_PHONES_WITH_ALERT_LIST";
	private static final String PREF_PHONE_ALERT_PREFIX = "PHONE_ALERT_";
	
	/**
	 * Saves a new alert or edits an exiting alert
	 * @param prefs
	 * @param alert
	 */
	public static void saveAlertInSharedPrefs(SharedPreferences prefs, Alert alert) {

		SharedPreferences.Editor editor = prefs.edit();
		
		String alertIds = prefs.getString(PREF_ALERT_LIST, "");
		// An absent list gives "", which splits into one empty element; it never equals an id
		// string, so the first alert is still added.
		String[] alElems = alertIds.split(SEP);
		
		// if alert id not in list, add it
		if (!isAlertInList(alElems, alert)) {
			addAlertToList(editor, alertIds, alert);
		}
		
		String sAlert = toSharedPrefsFormat(alert);
		// The alert body is written on every save, so editing an existing alert overwrites its
		// stored fields while its id stays in the list only once.
		editor.putString(getAlertPrefId(alert), sAlert);
		editor.commit();
		
	}
	
	/**
	 * Saves the list of alerts selected for a phone number
	 * @param prefs
	 * @param phoneNum
	 * @param alerts
	 */
	public static void saveAlertListForPhoneNumberInSharedPrefs(SharedPreferences prefs, String phoneNum, List<Alert> alerts) {

		SharedPreferences.Editor editor = prefs.edit();
		
		System.out.println(">>>>> saveAlertListForPhoneNumberInSharedPrefs --> START");
		
		// The phone number might be new for this application. Check if phone number is in the phones/alerts list
		String[] phonesWithAlert = loadPhonesWithAlertListFromSharedPrefs(prefs);
		
		// Each alert id and the alert body are written through one editor, so a single commit
		// stores both together.
		for (int i = 0 ; i < phonesWithAlert.length ; i++) {
			System.out.println(">>>>> saveAlertListForPhoneNumberInSharedPrefs --> "+i+" = "+phonesWithAlert[i]);
		}

		System.out.println(">>>>> saveAlertListForPhoneNumberInSharedPrefs --> isPhoneInAlertList(phonesWithAlert, phoneNum) = "+isPhoneInAlertList(phonesWithAlert, phoneNum));
		
		// if it is a new phone number, add it to the phones/alerts list
		if (!isPhoneInAlertList(phonesWithAlert, phoneNum))  {
			
			// Read raw rather than split, because addPhoneToPhoneAlertsList appends to the stored
			// string and treats null or "" as an empty list.
			String sPhonesList = prefs.getString(PREF_PHONES_WITH_ALERT_LIST, null);

			addPhoneToPhoneAlertsList(editor, phoneNum, sPhonesList);
		}
		
		// save the alerts
		addAlertListToPhoneAlertsList(editor, alerts, phoneNum);
		
		editor.commit();
	}
	
	/**
	 * Returns the list of alerts
	 * @param prefs
	 * @return list of alerts
	 * @throws Exception if the alert could not be read
	 */
	public static List<Alert> loadAlertListFromSharedPrefs(SharedPreferences prefs) throws Exception {

		List<Alert> alerts = new LinkedList<Alert>();
		
		String alertIds = prefs.getString(PREF_ALERT_LIST, null);
		if (alertIds != null) {
			String[] alElems = alertIds.split(SEP);
			for (int i = 0 ;i < alElems.length ; i++) {
				// Ids with no stored alert give null and are skipped, so an id left in a list
				// after its alert is gone does not break loading.
				Alert alert = loadAlertFromSharedPrefs(prefs, alElems[i]);
				if (alert != null) {
					alerts.add(alert);
				}
			}
		}
		
		return alerts;
	}
	
	/**
	 * Returns the list of alerts selected for the given phone number
	 * @param prefs
	 * @return list of alerts
	 * @throws Exception if the alert could not be read
	 */
	public static List<Alert> loadAlertListForPhoneFromSharedPrefs(SharedPreferences prefs, String phone) throws Exception {

		System.out.println(">>>>> loadAlertListForPhoneFromSharedPrefs "+phone);
		
		List<Alert> alerts = new LinkedList<Alert>();
		
		String alertIds = prefs.getString(getPhoneAlertsPrefId(phone), null);
		System.out.println(">>>>> loadAlertListForPhoneFromSharedPrefs al = "+alertIds);
		if (alertIds != null) {
			String[] alElems = alertIds.split(SEP);
			for (int i = 0 ;i < alElems.length ; i++) {
				// A phone's list can still hold ids of deleted alerts, since
				// deleteAlertFromSharedPrefs only edits the global list; those ids load as null
				// and are skipped.
				Alert alert = loadAlertFromSharedPrefs(prefs, alElems[i]);
				if (alert != null) {
					alerts.add(alert);
				}
			}
		}
		
		return alerts;
	}
	
	/**
	 * Loads the list of phones that have alerts selected
	 * @param prefs
	 * @return
	 */
	public static String[] loadPhonesWithAlertListFromSharedPrefs(SharedPreferences prefs) {
		
		String phones = prefs.getString(PREF_PHONES_WITH_ALERT_LIST, null);
		
		System.out.println(">>>>>>>loadPhonesWithAlertListFromSharedPrefs al = "+phones);
		
		if (phones == null) {
			return new String[0];
		}

		return phones.split(SEP);
	}
	
	/**
	 * Returns the alert with the given id
	 * @param prefs
	 * @param id
	 * @return alert, null if it is not stored
	 * @throws Exception if the alert could not be read
	 */
	public static Alert loadAlertFromSharedPrefs(SharedPreferences prefs, String id) throws Exception {
		String sAlert = prefs.getString(getAlertPrefId(id), null);
		
		return sAlert != null ? AlertSharedPrefsManager.fromSharedPrefsFormat(sAlert) : null;
			
	}

	/**
	 * Deletes an alert
	 * @param prefs
	 * @param alert
	 */
	public static void deleteAlertFromSharedPrefs(SharedPreferences prefs, Alert alert) {
		
		SharedPreferences.Editor editor = prefs.edit();
		
		String sId = String.valueOf(alert.getId());
		
		String alertIds = prefs.getString(PREF_ALERT_LIST, null);
		if (alertIds != null) {
			String[] alElems = alertIds.split(SEP);
			String newAl = "";
			int deletedPos = -1;
			// Rebuilds the list without the id, adding SEP after every kept element except the
			// last. Example with "1@=SEP=@2@=SEP=@3" and id 3: "1@=SEP=@2@=SEP=@" is built, then
			// the trailing SEP is cut below.
			for (int i = 0 ; i < alElems.length ; i++) {
				if (!sId.equals(alElems[i])) {
					newAl += alElems[i];
					if (i < alElems.length - 1) {
						newAl += SEP;
					}
				}
				else {
					deletedPos = i;
				}
			}
			
			// Only a deleted last element leaves a trailing SEP; with one element the result is ""
			// and there is nothing to cut.
			if (deletedPos == alElems.length -1  // if the deleted alert is the last one
					&& alElems.length > 1) { 	// and it wasn't the only one
				newAl = newAl.substring(0, newAl.length()-SEP.length());	// delete the last separator	
			}
			
			editor.putString(PREF_ALERT_LIST, newAl);
			// Removes the alert body even when its id was not in the list.
			editor.remove(getAlertPrefId(alert));
			editor.commit();
		}
		
	}

	/**
	 * Deletes all alerts associated to the given phone number
	 * @param prefs
	 * @param phoneNum
	 * @return true if the alerts were deleted successfuly, otherwise false
	 */
	public static boolean removeAllAlertsForPhoneFromSharedPrefs(SharedPreferences prefs, String phoneNum) {
		
		boolean removed = false;
		
		SharedPreferences.Editor editor = prefs.edit();
		
		String alPhones = prefs.getString(PREF_PHONES_WITH_ALERT_LIST, null);
		if (alPhones != null) {
			
			String[] alPhonesElems = alPhones.split(SEP);
			String newAlPhones = "";
			int deletedPos = -1;
			for (int i = 0 ; i < alPhonesElems.length ; i++) {
				if (!phoneNum.equals(alPhonesElems[i])) {
					newAlPhones += alPhonesElems[i];
					if (i < alPhonesElems.length - 1) {
						newAlPhones += SEP;
					}
				}
				else {
					deletedPos = i;
				}
			}
			
			// Nothing is written when the phone is not listed, and the method then returns false.
			if (deletedPos != -1) {
				if (deletedPos == alPhonesElems.length -1  // if the deleted phone number is the last one
					&& alPhonesElems.length > 1) { 	// and it wasn't the only one
				newAlPhones = newAlPhones.substring(0, newAlPhones.length()-SEP.length());	// delete the last separator	
				}
			
				editor.putString(PREF_PHONES_WITH_ALERT_LIST, newAlPhones);
				editor.remove(getPhoneAlertsPrefId(phoneNum));
				editor.commit();
				removed = true;
			}
		}
		
		return removed;
	}
	
	/**
	 * Obtains the next alert id
	 * @param prefs
	 * @return next alert id
	 */
	public static int getNewAlertId(SharedPreferences prefs) {
		// Ids start at 1 because the stored counter defaults to 0; the counter is committed at
		// once so every caller gets a new id.
		int id = prefs.getInt(PREF_ALERT_ID, 0) + 1;
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREF_ALERT_ID, id);
		editor.commit();
		
		return id;
	}
	
	private static String getAlertPrefId(Alert alert) {
		return PREF_ALERT_PREFIX+alert.getId();
	}
	
	private static String getAlertPrefId(String id) {
		return PREF_ALERT_PREFIX+id;
	}
	private static String getPhoneAlertsPrefId(String phone) {
		return PREF_PHONE_ALERT_PREFIX+phone;
	}
	
	private static void addAlertToList(SharedPreferences.Editor editor, String alertIds, Alert alert) {
		editor.putString(PREF_ALERT_LIST, alertIds.length() == 0 ? String.valueOf(alert.getId()) 
				: alertIds + SEP + String.valueOf(alert.getId()));
	}
	
	private static void addPhoneToPhoneAlertsList(SharedPreferences.Editor editor, String phone, String sList) {

		System.out.println(">>> addPhoneToPhoneAlertsList START sList = "+sList);
		
		String s = sList == null || sList.length() == 0 ? phone
				: sList + SEP + phone;
		
		System.out.println(">>> addPhoneToPhoneAlertsList END sList = "+s);
		
		editor.putString(PREF_PHONES_WITH_ALERT_LIST, s);
	}
	
	private static void addAlertListToPhoneAlertsList(SharedPreferences.Editor editor, List<Alert> alerts, String phone) {
		
		String alertIds = "";
		Iterator<Alert> it = alerts.iterator();
		while(it.hasNext()) {
			Alert a = it.next();
			alertIds = alertIds.length() == 0 ? String.valueOf(a.getId()) 
					: alertIds + SEP + String.valueOf(a.getId());
		}
		
		editor.putString(getPhoneAlertsPrefId(phone), alertIds);
	}
	
	private static boolean isAlertInList(String[] list, Alert alert) {
		
		boolean found = false;
		
		String sId = String.valueOf(alert.getId());
		
		for (int i = 0 ;i < list.length ; i++) {
			if (sId.equals(list[i])) {
				found = true;
				break;
			}
		}
		
		return found;
		
	}
	
	private static boolean isPhoneInAlertList(String[] list, String phone) {
		
		boolean found = false;

		for (int i = 0 ; i < list.length ; i++) {
			if (phone.equals(list[i])) {
				found = true;
				break;
			}
		}
		
		return found;
		
	}
	
	/**
	 * Serializes the alert into an string to be saved into the shared prefs
	 * @param alert
	 * @return alert serialized
	 */
	public static String toSharedPrefsFormat(Alert alert) {
		
		// Fields are in a fixed order that fromSharedPrefsFormat reads by position: id, name,
		// type, typeValue, timeType, shared.
		return String.valueOf(alert.getId()) + SEP
				+ alert.getName() + SEP
				+ alert.getType() + SEP
				+ alert.getTypeValue() + SEP
				+ alert.getTimeType() + SEP
				+ alert.isShared();
		
	}
	
	/**
	 * Converts a String that was obtained from the shared prefs into the corresponding alert
	 * @param s
	 * @return the alert
	 * @throws Exception if the alert could not be read
	 */
	private static Alert fromSharedPrefsFormat(String s) throws Exception {
		
		Alert alert = new Alert();
		
		// An empty name gives two SEPs in a row, and split keeps that empty string, so the
		// positions still line up. Fewer than six parts throws ArrayIndexOutOfBoundsException, and
		// a bad number throws NumberFormatException.
		String[] parts = s.split(SEP);
		alert.setId(Integer.parseInt(parts[0]));
		alert.setName(parts[1]);
		alert.setType(parts[2]);
		alert.setTypeValue(Float.parseFloat(parts[3]));
		alert.setTimeType(parts[4]);
		alert.setShared(Boolean.parseBoolean(parts[5]));
		
		return alert;
	}
	
}
