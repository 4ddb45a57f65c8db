package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.samegame.SmartApplication;

/**
 * An interstitial or rewarded video of AdmobAds, MintegralAds or AnyThinkAds, gated like AdManager's:
 * one load at a time, the next a minute after a failure or at once after a close.
 */
abstract class FullScreenAd {

	private final boolean video;
	private boolean loading;
	private boolean ready;
	private boolean showing;
	private boolean rewardOnClose;

	FullScreenAd(final boolean video) {
		this.video = video;
	}

	// Both run on the UI thread.
	abstract void load();

	abstract void present(Activity activity);

	// An ad never created is not ready, and showing it is ignored as in AdManager.
	static boolean isReady(FullScreenAd ad) {
		if (ad == null) {
			return false;
		}
		ad.maybeLoad();
		return ad.ready;
	}

	static void show(FullScreenAd ad, boolean rewardOnClose) {
		if (ad != null) {
			ad.show(rewardOnClose);
		}
	}

	void maybeLoad() {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (!loading && !ready && !showing && activity != null) {
			loading = true;
			activity.runOnUiThread(this::load);
		}
	}

	// An interstitial rewards on close when rewardOnClose is set, a video when its SDK says so.
	private void show(final boolean rewardOnClose) {
		this.rewardOnClose = rewardOnClose;
		Activity activity = AdCallbacks.start(video, isReady(this));
		if (activity != null) {
			ready = false;
			showing = true;
			activity.runOnUiThread(() -> present(activity));
		}
	}

	void onLoaded() {
		loading = false;
		ready = true;
		AdCallbacks.ready(video);
	}

	void onLoadFailed() {
		new Handler(Looper.getMainLooper()).postDelayed(() -> loading = false, 60000);
	}

	void onRewarded() {
		AdCallbacks.reward(video);
	}

	void onClosed() {
		if (rewardOnClose) {
			onRewarded();
		}
		end(false);
	}

	void onShowFailed() {
		end(true);
	}

	// A close or a failed show: the ad is down, the game is told, and the next is loaded.
	private void end(boolean failed) {
		showing = false;
		AdCallbacks.end(video, failed);
		maybeLoad();
	}
}
