package com.mitaria.calls.util;

import android.text.format.DateUtils;

import com.mitaria.calls.contacts.ContactInfo;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Formatting of durations, dates and costs, and the small rules shared by the screens.
 */
public class Utils {

	/**
	 * Separates the phone numbers of the saved contact filter.
	 */
	private static final String PHONE_SEP = ";";

	/**
	 * Rounds a duration in seconds up to whole minutes: 65 s gives 120 s, 0 s stays 0.
	 */
	public static long roundUpTime(long seconds) {
		return (seconds + 59) / 60 * 60;
	}

	/**
	 * Seconds as "MM:SS", or "H:MM:SS" from an hour on.
	 */
	public static String formatDuration(long seconds) {
		return DateUtils.formatElapsedTime(seconds);
	}

	/**
	 * Seconds as whole minutes, e.g. "2 min" for 120 s.
	 */
	public static String formatDurationToMinutes(long seconds) {
		return (seconds / 60) + " min";
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}

	public static String formatDateNoSecs(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	public static String getFormatedFloat(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String getFormatedTariff(float tariff, String currency) {
		return (getFormatedFloat(tariff) + " " + currency).trim();
	}

	/**
	 * A number is international when it starts with the international prefix; with no prefix set,
	 * every number is local.
	 */
	public static boolean isInternationalNum(String phoneNum, String intPrefix) {
		return intPrefix != null && intPrefix.length() > 0 && phoneNum.startsWith(intPrefix);
	}

	/**
	 * Lower case without accents, the form in which names are searched.
	 */
	public static String normalize(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.toLowerCase(Locale.getDefault());
	}

	public static boolean isToday(long millis) {
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Midnight of the last day on which the month started: this month's start day when it has
	 * come, else last month's. A start day past the month's end counts as its last day.
	 */
	public static long getFirstDayOfMonthDate(int firstDayOfTheMonth) {
		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (today < Math.min(firstDayOfTheMonth, c.getActualMaximum(Calendar.DAY_OF_MONTH))) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, -1);
		}
		c.set(Calendar.DAY_OF_MONTH, Math.min(firstDayOfTheMonth, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return c.getTimeInMillis();
	}

	/**
	 * Reads back the phone numbers that contactInfoListToString saved.
	 */
	public static Set<String> stringToPhoneList(String phones) {
		Set<String> set = new HashSet<String>();
		if (phones.length() > 0) {
			set.addAll(Arrays.asList(phones.split(PHONE_SEP)));
		}
		return set;
	}

	public static String contactInfoListToString(List<ContactInfo> contacts) {
		StringBuilder sb = new StringBuilder();
		for (ContactInfo ci : contacts) {
			if (sb.length() > 0) {
				sb.append(PHONE_SEP);
			}
			sb.append(ci.getPhoneNumber());
		}
		return sb.toString();
	}
}
