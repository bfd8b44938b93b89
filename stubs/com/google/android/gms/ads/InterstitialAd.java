package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's interstitial (no ad network here): it never loads, so it is never
 * shown.
 */
public class InterstitialAd {
	private final AdListener[] mListener = new AdListener[1];

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		AdRequest.load(mListener);
	}

	public void setAdListener(AdListener listener) {
		mListener[0] = listener;
	}

	/**
	 * Never loaded in this stub, unlike AdMob.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
