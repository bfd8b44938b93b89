/*
 * Counts app launches in the default shared preferences and, for users without the premium flag,
 * sometimes opens the billing screen and prepares AdMob and AppBrain interstitials. onCreate must
 * run first, since it loads the preferences, the launch count and the last interstitial time that
 * the other methods read. Subclasses call maybeShowAdmobInterstitial, which weighs a search
 * counter shared by all instances in the process against the time since the last interstitial.
 * onDestroy saves the current time as that last interstitial time.
 */
package com.mitaria.ads;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;

public class AdsListActivity extends ExpandableListActivity{
	private static final int NUM_SEARCH_FOR_INT = 5;
	protected static final int MIN_NUM_EXECS_FOR_INT = 5;

	protected int mNumExecs = 0;
	private static int mNumSearchSession = 0;

	protected SharedPreferences mPrefs;

	private static final String ADMOB_INT_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	private InterstitialAd mInterstitial;
	private long mLastInterstitialTime = 0;


	@Override
	public void onBackPressed() {
		// Back runs at once unless there were more than five launches and no premium flag; then an
		// AppBrain exit interstitial is tried, and super runs only if maybeShow returns false.
		if (!(mNumExecs > MIN_NUM_EXECS_FOR_INT && !PurchaseManager.isPremiumVersion(getApplicationContext()))
				|| !InterstitialBuilder.create().setAdId(AdId.EXIT).maybeShow(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mPrefs.edit();
		
		// With no saved time the default is now, so the 24- and 12-hour rules wait that long after
		// the first launch.
		mLastInterstitialTime = mPrefs.getLong("mLastInterstitialTime", System.currentTimeMillis());

		mNumExecs = mPrefs.getInt("num_execs", 0);
		// The pre-increment counts this launch, so the first launch stores 1.
		editor.putInt("num_execs",  ++mNumExecs );

		if (!PurchaseManager.isPremiumVersion(getApplicationContext())) {
			int nextMessage = mPrefs.getInt("next_message", 10);
			// With the default of 10, the billing screen opens on launch 10, the threshold doubles
			// to 20 and it opens again on launch 20, then 40.
			if (mNumExecs % nextMessage == 0) {
				editor.putInt("next_message", nextMessage *2);
				Intent i = new Intent(this, BillingActivity.class);
				startActivity(i);
			}
			AppBrain.init(this);
			// mInterstitial stays null until the sixth launch, so maybeShowAdmobInterstitial
			// returns early before then.
			if (mNumExecs > MIN_NUM_EXECS_FOR_INT) {
				initInterstitials();
			}
		}

		editor.commit();
	}

	private void initInterstitials() {
		// Prepare interstitial
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(ADMOB_INT_ID);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("YOUR_TEST_DEVICE_ID")
		.build();
		mInterstitial.loadAd(adRequest);
		// Loads a new ad after each close so the next one is ready.
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load next
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				// for testing only!
				AdRequest adRequest = adRequestBuilder
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
				mInterstitial.loadAd(adRequest);
			}
		});
	}

	private boolean isAtLeastHoursDiff(int numHours) {
		// Hours are turned into milliseconds as an int, e.g. 24 gives 86,400,000.
		return mLastInterstitialTime + (numHours * 60 * 60 * 1000) < System.currentTimeMillis();
	}
	
	protected void maybeShowAdmobInterstitial () {
		// Returns before counting, so searches made while no ad is loaded do not advance the
		// counter.
		if (mInterstitial == null || !mInterstitial.isLoaded()) return;
		mNumSearchSession ++;
		// Shows on the first counted search if 24 hours passed, on the third if 12 hours passed,
		// and on every fifth (5, 10, 15) regardless of time.
		if ((isAtLeastHoursDiff(24) && mNumSearchSession  == 1)
				|| (isAtLeastHoursDiff(12) && mNumSearchSession  == 3)
				|| ((mNumSearchSession % NUM_SEARCH_FOR_INT) == 0)) {

			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
			}
			else {
				InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE).show(this);
			}
			// Only the in-memory value changes; onDestroy writes the destroy time to the
			// preferences.
			mLastInterstitialTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before onCreate has set mPrefs.
		if (!PurchaseManager.isPremiumVersion(getApplicationContext()) && mPrefs != null){
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putLong("mLastInterstitialTime", System.currentTimeMillis());
			editor.commit();
		}
		super.onDestroy();
	}
	
}
