// Stand-in for AnyThink's ATRewardVideoAd: a show rewards, then closes, on the main looper.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {

	private ATRewardVideoListener listener;

	public ATRewardVideoAd(Context context, String placementId) {
	}

	public void setAdListener(ATRewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		ATSDK.load(listener::onRewardedVideoAdLoaded, () -> listener.onRewardedVideoAdFailed(new AdError()));
	}

	/**
	 * Every show rewards and then closes at once on the main looper. No play or click callbacks
	 * come.
	 */
	public void show(Activity activity) {
		ATAdInfo info = new ATAdInfo();
		ATSDK.post(() -> {
			listener.onReward(info);
			listener.onRewardedVideoAdClosed(info);
		});
	}
}
