/*
 * Serves fluct interstitials and rewarded video without FullScreenAd. Readiness is asked of the
 * SDK's isAdLoaded, and the show methods and the SDK listeners call AdCallbacks directly: start
 * before a show, and end on a close or a failed show. Each ad is loaded once on the UI thread when
 * its handler is made.
 */
package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import java.util.HashMap;
import java.util.Map;

import jp.fluct.fluctsdk.FluctErrorCode;
import jp.fluct.fluctsdk.FluctInterstitial;
import jp.fluct.fluctsdk.FluctRewardedVideo;

/**
 * fluct's interstitials by spot (unit) id, with the media id as group, and its rewarded video.
 */
public class FluctAds {

	private static FluctAds instance = null;

	/**
	 * Keyed by spot id alone, so the same spot created under another media id replaces the earlier
	 * handler.
	 */
	private final Map<String, InterstitialHandler> interstitials = new HashMap<>();

	private VideoHandler video = null;

	private FluctAds() {
	}

	public synchronized static FluctAds getInstance() {
		if (instance == null) {
			instance = new FluctAds();
		}
		return instance;
	}

	public void init() {
	}

	public void createInterstitial(String mediaId, String spotId, boolean autoload) {
		Activity activity = SmartApplication.getInstance().getActivity();
		// Without an activity nothing is registered, and isInterstitialReady stays false for that
		// spot.
		if (activity != null) {
			interstitials.put(spotId, new InterstitialHandler(activity, mediaId, spotId, autoload));
		}
	}

	public boolean isInterstitialReady(String spotId) {
		InterstitialHandler interstitial = interstitials.get(spotId);
		return interstitial != null && interstitial.ad.isAdLoaded();
	}

	public void showInterstitial(String spotId, boolean test) {
		// start gives null, after the Failed callback, when the spot is unknown or not loaded;
		// otherwise the lookup below finds a handler.
		Activity activity = AdCallbacks.start(false, isInterstitialReady(spotId));
		if (activity != null) {
			activity.runOnUiThread(interstitials.get(spotId).ad::show);
		}
	}

	public void createVideo(String apiKey, String spotId) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			// apiKey is passed to the handler as the group id.
			video = new VideoHandler(activity, apiKey, spotId);
		}
	}

	public boolean isVideoReady() {
		return video != null && video.ad.isAdLoaded();
	}

	public void showVideo() {
		Activity activity = AdCallbacks.start(true, isVideoReady());
		if (activity != null) {
			activity.runOnUiThread(video.ad::show);
		}
	}

	/**
	 * With autoload the next ad is loaded when one is dismissed; without it the spot must be created again.
	 */
	private static class InterstitialHandler implements FluctInterstitial.Listener {

		private final FluctInterstitial ad;
		private final boolean autoload;

		InterstitialHandler(Activity activity, String groupId, String unitId, boolean autoload) {
			this.autoload = autoload;
			ad = new FluctInterstitial(groupId, unitId, activity);
			ad.setListener(this);
			// The first load is posted to the UI thread; a failed load gives no callback, and
			// readiness stays false.
			activity.runOnUiThread(ad::loadAd);
		}

		@Override
		public void onLoaded(String groupId, String unitId) {
			AdCallbacks.ready(false);
		}

		@Override
		public void onFailedToLoad(String groupId, String unitId, FluctErrorCode errorCode) {
		}

		@Override
		public void onFailedToShow(String groupId, String unitId, FluctErrorCode errorCode) {
			// A failed show reports Failed and unlocks the session; no new load starts here.
			AdCallbacks.end(false, true);
		}

		@Override
		public void onDismissed(String groupId, String unitId) {
			// The session is ended and the game told before any reload starts.
			AdCallbacks.end(false, false);
			if (autoload) {
				ad.loadAd();
			}
		}
	}

	private static class VideoHandler implements FluctRewardedVideo.Listener {

		private final FluctRewardedVideo ad;

		VideoHandler(Activity activity, String groupId, String unitId) {
			ad = FluctRewardedVideo.getInstance(groupId, unitId, activity);
			ad.setListener(this);
			activity.runOnUiThread(ad::loadAd);
		}

		@Override
		public void onLoaded(String groupId, String unitId) {
			AdCallbacks.ready(true);
		}

		@Override
		public void onFailedToLoad(String groupId, String unitId, FluctErrorCode errorCode) {
		}

		@Override
		public void onShouldReward(String groupId, String unitId) {
			AdCallbacks.reward(true);
		}

		@Override
		public void onClosed(String groupId, String unitId) {
			AdCallbacks.end(true, false);
			// The video always loads its next ad after a close, with no autoload choice.
			ad.loadAd();
		}

		@Override
		public void onFailedToPlay(String groupId, String unitId, FluctErrorCode errorCode) {
			// A failed play reports Failed and unlocks the session without starting a new load.
			AdCallbacks.end(true, true);
		}
	}
}
