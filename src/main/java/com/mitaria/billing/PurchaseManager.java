package com.mitaria.billing;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps in the preferences whether the premium version was bought.
 */
public class PurchaseManager {

	private static final String PREF_PREMIUM_VERSION = "PREF_PREMIUM_VERSION";

	public static boolean isPremiumVersion(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(PREF_PREMIUM_VERSION, false);
	}

	public static void setPremiumVersion(Context ctx, boolean premium) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(PREF_PREMIUM_VERSION, premium).commit();
	}
}
