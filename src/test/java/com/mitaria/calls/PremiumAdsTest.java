/*
 * Checks the premium purchase and the free version's launch-time offers under Robolectric. Buying
 * premium with no billing store to answer must leave the premium flag off. The free version's Main
 * must open BillingActivity on launches 10, 20 and 40 only, counted in the "num_execs" preference.
 * A premium Main must open nothing, even on a launch that would otherwise offer it.
 */
package com.mitaria.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium purchase, which no store answers here, and the free version's ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumAdsTest {

	/**
	 * The application whose default preferences and premium flag the assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void purchaseWithNoStoreUnlocksNothing() {
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
		// Running the main looper lets work posted during setup finish before the buttons are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();

		billing.findViewById(R.id.button_pro).performClick();
		// Work posted by the click runs here, so the premium check sees its outcome; with no store
		// answering, the flag must stay false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PurchaseManager.isPremiumVersion(app));

		billing.findViewById(R.id.button_no_thanks).performClick();
		// Declining must close the billing screen.
		assertTrue(billing.isFinishing());
	}

	@Test
	public void freeVersionOffersPremiumOnLaunchesTenTwentyAndForty() {
		List<Integer> offers = new ArrayList<Integer>();
		for (int launch = 1; launch <= 40; launch++) {
			Main main = Robolectric.buildActivity(Main.class).create().get();
			// Gives the next activity Main asked to start, or null when it started none on this
			// launch.
			Intent started = shadowOf(main).getNextStartedActivity();
			if (started != null && started.getComponent().getClassName().equals(BillingActivity.class.getName())) {
				offers.add(launch);
			}
		}

		// Launch 30 is absent: only 10, 20 and 40 bring the offer.
		assertEquals(List.of(10, 20, 40), offers);
		assertEquals(40, PreferenceManager.getDefaultSharedPreferences(app).getInt("num_execs", 0));
	}

	@Test
	public void premiumVersionOffersNothing() {
		PhoneData.setUp();
		// With 9 stored, this launch counts as the tenth, which would offer premium in the free
		// version.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("num_execs", 9).commit();
		PurchaseManager.setPremiumVersion(app, true);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
