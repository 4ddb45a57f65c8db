// Stand-in for AnyThink's ATInterstitialListener.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * AnyThink's listener also has show, click, and video start and end callbacks.
 */
public interface ATInterstitialListener {
	void onInterstitialAdLoaded();
	void onInterstitialAdLoadFail(AdError error);
	void onInterstitialAdVideoError(AdError error);
	void onInterstitialAdClose(ATAdInfo info);
}
