package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's ad request (no ad network here). Loading one never fills: the
 * listener hears onAdFailedToLoad in a later turn of the main looper.
 */
public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * Every load here fails with no fill, unlike AdMob.
	 */
	static void load(final AdListener[] listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener[0] != null) {
					listener[0].onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
