package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK (no ad network here): there is never an interstitial to show.
 */
public class InterstitialBuilder {
	public static InterstitialBuilder create() {
		return new InterstitialBuilder();
	}

	public InterstitialBuilder setAdId(AdId adId) {
		return this;
	}

	/**
	 * Always false in this stub; the SDK shows an ad when one is available.
	 */
	public boolean maybeShow(Context context) {
		return false;
	}

	public boolean show(Context context) {
		return false;
	}
}
