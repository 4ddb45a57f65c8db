// Stand-in for AdMob's MobileAds: after initialize, loads fill on the main looper unless a test calls setFill(false);
// a show fails after a test calls failNextShow().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

	private static MobileAds sdk;
	private boolean initialized;
	private boolean fill = true;
	private boolean failShow;

	private static MobileAds sdk() {
		if (sdk == null) {
			sdk = new MobileAds();
		}
		return sdk;
	}

	public static void initialize(Context context) {
		sdk().initialized = true;
	}

	public static void setFill(boolean fill) {
		sdk().fill = fill;
	}

	public static void failNextShow() {
		sdk().failShow = true;
	}

	// Not the SDK's: how the stand-in's ads answer a load, and a show.
	public static <T> void answer(AdLoadCallback<T> callback, T ad) {
		boolean fills = sdk().initialized && sdk().fill;
		post(() -> {
			if (fills) {
				callback.onAdLoaded(ad);
			} else {
				callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
			}
		});
	}

	public static void show(FullScreenContentCallback callback, Runnable shown) {
		boolean fails = sdk().failShow;
		sdk().failShow = false;
		post(fails ? () -> callback.onAdFailedToShowFullScreenContent(new AdError()) : shown);
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
