// Stand-in for AdMob's InterstitialAd: a show closes on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {

	private FullScreenContentCallback callback;

	/**
	 * The ad unit id and request are ignored here, unlike AdMob, which loads an ad for that unit.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		MobileAds.answer(callback, new InterstitialAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		MobileAds.show(callback, callback::onAdDismissedFullScreenContent);
	}
}
