package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner (no ad network here): an empty view whose loads never fill.
 */
public class AdView extends View {
	private final AdListener[] mListener = new AdListener[1];

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		AdRequest.load(mListener);
	}

	public void setAdListener(AdListener listener) {
		mListener[0] = listener;
	}
}
