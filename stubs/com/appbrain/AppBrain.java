package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK (no ad network here): nothing to set up.
 */
public class AppBrain {
	public static void init(Context context) {
	}
}
