// Stand-in for AdMob's RewardedAd: a show rewards, then closes, on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
		MobileAds.answer(callback, new RewardedAd());
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		MobileAds.show(callback, () -> {
			// The reward carries no type or amount here, unlike AdMob's RewardItem, which gives
			// both.
			listener.onUserEarnedReward(new RewardItem() {
			});
			callback.onAdDismissedFullScreenContent();
		});
	}
}
