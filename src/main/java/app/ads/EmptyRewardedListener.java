/*
 * No-op rewarded-video listener that AdManager.initSdks registers with IronSource before the SDK
 * is initialised, so a manual listener is in place before any RewardedVideoHandler exists. Every
 * callback ignores its arguments, and RewardedVideoHandler.enable later replaces this listener.
 */
package app.ads;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

class EmptyRewardedListener implements LevelPlayRewardedVideoManualListener {

	final AdManager manager;


	EmptyRewardedListener(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdClicked(Placement placement, AdInfo adInfo) {
	}

	@Override
	public void onAdClosed(AdInfo adInfo) {
	}

	@Override
	public void onAdLoadFailed(IronSourceError ironSourceError) {
	}

	@Override
	public void onAdOpened(AdInfo adInfo) {
	}

	@Override
	public void onAdReady(AdInfo adInfo) {
	}

	@Override
	public void onAdRewarded(Placement placement, AdInfo adInfo) {
	}

	@Override
	public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
	}
}
