/*
 * Gathers the string keys, labels and small integer codes that several classes share, so a key
 * written in one place and read in another cannot drift apart. Only values live here.
 * ContactUtils, for example, reads the international prefix through PREF_INT_PREFIX and compares
 * call-log numbers with UNKNOWN_NUM and UNKNOWN_NUM2.
 */
package com.mitaria.calls.util;

/**
 * Holds only public static final constants and declares no methods, so any change here takes
 * effect only through the code that reads these values.
 */
public class Constants {
	// General settings
	public static final String PREF_DURATION_FORMAT = "duration_format";
	public static final String PREF_DATE_TIME_FORMAT = "date_time_format";
	public static final String PREF_CALC_COST = "calc_cost";
	public static final String PREF_CURRENCY = "currency";
	public static final String PREF_STATS_AFTER_CALL = "stats_after_call";
	public static final String PREF_GROUP_BY_CONTACT_NAME = "group_by_contact_name";
	public static final String PREF_SAVE_SEARCH_FILTER = "save_search_filter";
	/**
	 * From here on, most key strings repeat their own field names in upper case, unlike the
	 * lower-case keys above. The string value, not the field name, is what gets matched, so
	 * renaming a field is harmless but changing its value is not.
	 */
	public static final String PREF_FILTER_MIN_DUR = "PREF_FILTER_MIN_DUR";
	public static final String PREF_FILTER_MAX_DUR = "PREF_FILTER_MAX_DUR";
	public static final String PREF_FILTER_TEXT = "PREF_FILTER_TEXT";
	public static final String PREF_FILTER_TYPE_INCOMING = "PREF_FILTER_TYPE_INCOMING";
	public static final String PREF_FILTER_TYPE_OUTGOING = "PREF_FILTER_TYPE_OUTGOING";
	public static final String PREF_FILTER_TYPE_MISSED = "PREF_FILTER_TYPE_MISSED";
	public static final String PREF_FILTER_EMPTY_CALLS = "PREF_FILTER_EMPTY_CALLS";
	public static final String PREF_FILTER_START_TIME = "PREF_FILTER_START_TIME";
	public static final String PREF_FILTER_END_TIME = "PREF_FILTER_END_TIME";
	public static final String PREF_STATS_RESET = "PREF_STATS_RESET";
	public static final String PREF_STATS_RESET_DATE = "PREF_STATS_RESET_DATE";
	public static final String PREF_VERSION_NAME = "PREF_VERSION_NAME";
	public static final String PREF_LIST_SORT = "PREF_LIST_SORT";
	public static final String PREF_ROUND_UP_DURATION_CALL_LIST = "round_up_duration_call_list";
	public static final String PREF_ROUND_UP_DURATION_STATS = "round_up_duration_stats";
	/**
	 * There are two separate keys, one for widgets and one for stats, and each holds its own
	 * value. getContactStats only ever sees the resulting boolean exclude0SecCalls, which drops
	 * calls whose raw duration is exactly 0.
	 */
	public static final String PREF_EXCLUDE_0SEC_CALLS_IN_WIDGETS = "exclude_0sec_calls_in_widgets";
	public static final String PREF_EXCLUDE_0SEC_CALLS_IN_STATS = "PREF_EXCLUDE_0SEC_CALLS_IN_STATS";
	public static final String PREF_CONTACTS_FILTER_TYPE = "PREF_CONTACTS_FILTER_TYPE";
	public static final String PREF_FILTERED_CONTACTS = "PREF_FILTERED_CONTACTS";
	public static final String PREF_MONTH_START = "month_start";
	public static final String PREF_APPLY_CONTACT_FILTER_TO_WIDGETS = "apply_contact_filter_to_widgets";
	
	// Tariff settings
	public static final String PREF_INT_SETUP = "int_setup";
	public static final String PREF_INT_CHARGE_PER_SEC = "int_charge_per_second";
	/**
	 * getContactStats reads this key from the default shared preferences, getting null if it was
	 * never set. It passes the value with each outgoing number to Utils.isInternationalNum, whose
	 * result goes to TariffPreferences.calculateTariff.
	 */
	public static final String PREF_INT_PREFIX = "int_prefix";
	public static final String PREF_INT_MINUTE = "int_minute";
	public static final String PREF_INT_CHARGE_FIRST_MIN_FULL = "int_charge_first_minute_full";
	public static final String PREF_LOCAL_SETUP = "local_setup";
	public static final String PREF_LOCAL_MINUTE = "local_minute";
	public static final String PREF_LOCAL_CHARGE_PER_SEC = "local_charge_per_second";
	public static final String PREF_LOCAL_CHARGE_FIRST_MIN_FULL = "local_charge_first_minute_full";
	
	// Monthly usage alerts settings
	public static final String PREF_ENABLE_USAGE_ALERTS = "enable_usage_alerts";
	
	// Calls directions settings
	public static final String INCOMING = "INCOMING";
	public static final String OUTGOING = "OUTGOING";
	public static final String MISSED = "MISSED";
	
	// Calls list fields
	public static final String NAME = "NAME";
	public static final String IMG = "IMG";
	public static final String DATE = "DATE";
	public static final String DURATION = "DURATION";
	
	// Restrictions
	public static final int TAB_HEIGHT = 46;
	/**
	 * getLastCallElem replaces a call-log number equal to either of these two strings with the
	 * localized unknown label. getContactStats leaves such numbers as they are.
	 */
	public static final String UNKNOWN_NUM = "-1";
	public static final String UNKNOWN_NUM2 = "-2";
	
	// Calls list 
	public static final int TIME_START_SEARCH = 1000;
	/**
	 * Includes the leading dot.
	 */
	public static final String FILE_EXPORT_EXT = ".csv";

	// Advanced search settings
	public static final int REQ_ADV_SEARCH = 1;
	public static final String RES_ADV_SEARCH_FILTER_MIN_DUR = "RES_ADV_SEARCH_FILTER_MIN_DUR";
	public static final String RES_ADV_SEARCH_FILTER_MAX_DUR = "RES_ADV_SEARCH_FILTER_MAX_DUR";
	public static final String RES_ADV_SEARCH_MAX_DUR = "RES_ADV_SEARCH_MAX_DUR";
	public static final String RES_ADV_SEARCH_MIN_DUR = "RES_ADV_SEARCH_MIN_DUR";
	public static final String RES_ADV_SEARCH_START_CAL = "RES_ADV_SEARCH_START_CAL";
	public static final String RES_ADV_SEARCH_END_CAL = "RES_ADV_SEARCH_END_CAL";
	public static final String RES_ADV_SEARCH_INC_CALLS = "RES_ADV_SEARCH_INC_CALLS";
	public static final String RES_ADV_SEARCH_OUT_CALLS = "RES_ADV_SEARCH_OUT_CALLS";
	public static final String RES_ADV_SEARCH_MISS_CALLS = "RES_ADV_SEARCH_MISS_CALLS";
	
	// Widgets 
	public static final String EXTRA_WIDGET_TYPE = "EXTRA_WIDGET_TYPE";
	public static final String EXTRA_LIST_STATS = "EXTRA_LIST_STATS";
	public static final String EXTRA_STATS_TYPE = "EXTRA_STATS_TYPE";
	/**
	 * These three codes are distinct, so a new code needs a value not already used in this group.
	 */
	public static final int IS_CALL_STATS = 1;
	public static final int IS_TODAY_STATS = 2;
	public static final int IS_MONTH_STATS = 3;
	
	public static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
	public static final String EXTRA_STAT_NAME = "EXTRA_STAT_NAME";
	
	// Monthly usage alerts
	public static final String EXTRA_USAGE_ALERTS_FUNC = "EXTRA_USAGE_ALERTS_FUNC";
	public static final String EXTRA_USAGE_ALERTS_PHONENUM = "EXTRA_USAGE_ALERTS_PHONENUM";
	public static final String EXTRA_ALERT_ID = "EXTRA_ALERT_ID";
	
	// Filter
	public static final String CONTACTS_FILTER_TYPE_MONITOR = "Monitor";
	/**
	 * These are plain labels. getContactStats does not read them. Instead it takes a boolean
	 * isFilterTypeExclude, where true drops calls whose number is in the selected set and false
	 * keeps only those calls.
	 */
	public static final String CONTACTS_FILTER_TYPE_EXCLUDE = "Exclude";
}
