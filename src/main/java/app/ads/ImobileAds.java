/*
 * Serves i-mobile full-screen spots once init has set the ids. Each spot is registered, given the
 * shared listener and started on the UI thread. Readiness is asked of the SDK's isShowAd, and
 * shows are framed by AdCallbacks start and end with the interstitial flag. The lifecycle methods
 * forward to the SDK for all spots.
 */
package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * i-mobile's full-screen spots, answered with the interstitial callbacks. Spots are ignored until init has
 * given the publisher and media ids.
 */
public class ImobileAds {

	private static ImobileAds instance = null;

	private String publisherId = null;

	private String mediaId = null;

	/**
	 * One listener serves every spot, so its ready and close callbacks do not say which spot they
	 * came from.
	 */
	private final ImobileSdkAdListener listener = new ImobileSdkAdListener() {
		@Override
		public void onAdReadyCompleted() {
			AdCallbacks.ready(false);
		}

		@Override
		public void onAdCloseCompleted() {
			AdCallbacks.end(false, false);
		}
	};

	private ImobileAds() {
	}

	public synchronized static ImobileAds getInstance() {
		if (instance == null) {
			instance = new ImobileAds();
		}
		return instance;
	}

	public void init(String publisherId, String mediaId) {
		this.publisherId = publisherId;
		this.mediaId = mediaId;
	}

	/**
	 * Every spot is registered as a full-screen one; nothing says what else isInterstitial would choose.
	 */
	public void create(String spotId, boolean isInterstitial) {
		Activity activity = SmartApplication.getInstance().getActivity();
		// Only publisherId is checked before registering; mediaId is passed on as given.
		if (publisherId == null || activity == null) {
			return;
		}
		activity.runOnUiThread(() -> {
			ImobileSdkAd.registerSpotFullScreen(activity, publisherId, mediaId, spotId);
			ImobileSdkAd.setImobileSdkAdListener(spotId, listener);
			ImobileSdkAd.start(spotId);
		});
	}

	public boolean isReady(String spotId) {
		return ImobileSdkAd.isShowAd(spotId);
	}

	public void show(String spotId, boolean isTest) {
		// Not ready, or no activity, gives the Failed callback and shows nothing; otherwise the
		// session stays locked until the close callback.
		Activity activity = AdCallbacks.start(false, isReady(spotId));
		if (activity != null) {
			activity.runOnUiThread(() -> ImobileSdkAd.showAd(activity, spotId));
		}
	}

	public void onResume() {
		ImobileSdkAd.startAll();
	}

	public void onPause() {
		ImobileSdkAd.stopAll();
	}

	public void onDestroy() {
		ImobileSdkAd.activityDestroy();
	}
}
