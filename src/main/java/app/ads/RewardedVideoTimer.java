/*
 * Rewarded-video counterpart of the interstitial timer: when the countdown ends it shows the
 * IronSource rewarded video for its stored placement, and onTick does nothing.
 */
package app.ads;

import android.os.CountDownTimer;

import com.ironsource.mediationsdk.IronSource;

class RewardedVideoTimer extends CountDownTimer {

	final String placement;
	final AdManager.RewardedVideoHandler handler;

	RewardedVideoTimer(AdManager.RewardedVideoHandler handler, long millisInFuture, long countDownInterval, String placementName) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
		this.placement = placementName;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		IronSource.showRewardedVideo(this.placement);
	}
}
