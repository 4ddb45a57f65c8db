package app.ads;

import android.app.Activity;

import app.gameengine.CommonFunction;
import app.samegame.SmartApplication;

/**
 * The game's callbacks for a full-screen ad of the interstitial or the video kind, each behind its flag as
 * AdManager gives them. The session is locked from start to end.
 */
final class AdCallbacks {

	private AdCallbacks() {
	}

	private static void call(boolean video, Runnable interstitialCallback, Runnable videoCallback) {
		CommonFunction common = CommonFunction.getInstance();
		if (video ? common.getVideoCallback() : common.getInterstitialCallback()) {
			(video ? videoCallback : interstitialCallback).run();
		}
	}

	static void ready(boolean video) {
		call(video, CommonFunction::onAdsInterstitialReady, CommonFunction::onAdsVideoReady);
	}

	static void reward(boolean video) {
		call(video, CommonFunction::onAdsInterstitialReward, CommonFunction::onAdsVideoReward);
	}

	static void failed(boolean video) {
		call(video, CommonFunction::onAdsInterstitialFailed, CommonFunction::onAdsVideoFailed);
	}

	/**
	 * Locks the session, tells the game the ad starts and gives the activity to show it on. Without a ready ad
	 * or an activity it gives the Failed callback and null.
	 */
	static Activity start(boolean video, boolean ready) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (!ready || activity == null) {
			failed(video);
			return null;
		}
		CommonFunction.getInstance().setAppSessionLock(true);
		call(video, CommonFunction::onAdsInterstitialWillStart, CommonFunction::onAdsVideoWillStart);
		return activity;
	}

	/**
	 * Ends a started ad with its close or, when it could not be shown, its failure, and unlocks the session.
	 */
	static void end(boolean video, boolean failed) {
		if (failed) {
			failed(video);
		} else {
			call(video, CommonFunction::onAdsInterstitialDidClose, CommonFunction::onAdsVideoDidClose);
		}
		CommonFunction.getInstance().setAppSessionLock(false);
	}
}
