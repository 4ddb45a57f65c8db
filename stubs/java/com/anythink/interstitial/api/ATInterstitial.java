// Stand-in for AnyThink's ATInterstitial: a show closes on the main looper.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {

	private ATInterstitialListener listener;

	public ATInterstitial(Context context, String placementId) {
	}

	public void setAdListener(ATInterstitialListener listener) {
		this.listener = listener;
	}

	public void load() {
		ATSDK.load(listener::onInterstitialAdLoaded, () -> listener.onInterstitialAdLoadFail(new AdError()));
	}

	/**
	 * No ad appears: the show posts only a close and skips AnyThink's show and video callbacks.
	 */
	public void show(Activity activity) {
		ATSDK.post(() -> listener.onInterstitialAdClose(new ATAdInfo()));
	}
}
