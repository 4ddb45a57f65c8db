/*
 * Serves nend ads to the game by spot id: full boards and interstitial videos each live in a
 * handler keyed by spot, while the plain interstitial is a single SDK-wide ad with this class as
 * its listener. Handlers start their first load on the UI thread when created and load again after
 * each dismissal, reporting readiness, rewards and ends through AdCallbacks with a flag that is
 * true for videos. Showing asks AdCallbacks.start with the current readiness and goes on only when
 * it hands back an activity; rewardOnClose carries the shuffle flag from showInterstitial to the
 * click callback.
 */
package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import java.util.HashMap;
import java.util.Map;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;
import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;
import net.nend.android.NendAdVideoPlaybackListener;

/**
 * nend's full boards and interstitial videos by spot id, and its interstitial. Videos answer with the video
 * callbacks, the rest with the interstitial ones.
 */
public class NendAds implements NendAdInterstitial.OnCompletionListener, NendAdInterstitial.OnClickListener {

	private static NendAds instance = null;

	private final Map<Integer, FullBoardHandler> fullBoards = new HashMap<>();

	private final Map<Integer, VideoHandler> videos = new HashMap<>();

	/**
	 * Set by each showInterstitial and read when the interstitial reports a click.
	 */
	private boolean rewardOnClose = false;

	private NendAds() {
	}

	public synchronized static NendAds getInstance() {
		if (instance == null) {
			instance = new NendAds();
		}
		return instance;
	}

	public void init() {
	}

	public void createFullBoard(String apiKey, int spotId, boolean isTest) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			// A new handler for a spot already in the map replaces it and starts a fresh load.
			fullBoards.put(spotId, new FullBoardHandler(activity, apiKey, spotId));
		}
	}

	public boolean isFullBoardReady(int spotId) {
		FullBoardHandler fullBoard = fullBoards.get(spotId);
		return fullBoard != null && fullBoard.ad != null;
	}

	public void showFullBoard(int spotId, boolean isTest) {
		Activity activity = AdCallbacks.start(false, isFullBoardReady(spotId));
		if (activity != null) {
			// The ad is taken out before the UI task runs, so the board cannot be shown twice and
			// the spot reads as not ready until the reload in onDismissAd delivers another one.
			NendAdFullBoard ad = fullBoards.get(spotId).ad;
			fullBoards.get(spotId).ad = null;
			activity.runOnUiThread(() -> ad.show(activity));
		}
	}

	/**
	 * The image spot stands in for the video when none can be had. nend offers no setting for skipping, so
	 * videoSkipEnabled is left unused.
	 */
	public void createInterstitialVideo(String apiKeyVideo, int spotIdVideo, String apiKeyImg, int spotIdImg, boolean videoSkipEnabled) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			videos.put(spotIdVideo, new VideoHandler(activity, apiKeyVideo, spotIdVideo, apiKeyImg, spotIdImg));
		}
	}

	public boolean isInterstitialVideoReady(int spotId) {
		VideoHandler video = videos.get(spotId);
		// Keyed by spotIdVideo, so the image fallback spot never answers here.
		return video != null && video.video.isLoaded();
	}

	public void showInterstitialVideo(int spotId, boolean isTest) {
		Activity activity = AdCallbacks.start(true, isInterstitialVideoReady(spotId));
		if (activity != null) {
			NendAdInterstitialVideo video = videos.get(spotId).video;
			activity.runOnUiThread(() -> video.showAd(activity));
		}
	}

	public void createInterstitial(String apiKey, int spotId) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				// The listener is set before loading so that onCompletion hears the status of this
				// load.
				NendAdInterstitial.setListener(this);
				NendAdInterstitial.loadAd(activity, apiKey, spotId);
			});
		}
	}

	/**
	 * nend keeps a loaded interstitial for later shows, so readiness is known only from showAd's answer.
	 */
	public void showInterstitial(boolean shuffle) {
		rewardOnClose = shuffle;
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity != null) {
			// start runs on the UI thread here, after showAd has already tried to show, because
			// showAd's result stands as the readiness.
			activity.runOnUiThread(() -> AdCallbacks.start(false,
					NendAdInterstitial.showAd(activity, this) == NendAdInterstitial.NendAdInterstitialShowResult.AD_SHOW_SUCCESS));
		}
	}

	public void onDestroy() {
		for (VideoHandler video : videos.values()) {
			// Videos are released through the SDK; full-board handlers are dropped from the map
			// without a call.
			video.video.releaseAd();
		}
		videos.clear();
		fullBoards.clear();
	}

	@Override
	public void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode status) {
		if (status == NendAdInterstitial.NendAdInterstitialStatusCode.SUCCESS) {
			AdCallbacks.ready(false);
		}
	}

	/**
	 * Every click closes the interstitial.
	 */
	@Override
	public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
		if (rewardOnClose) {
			AdCallbacks.reward(false);
		}
		AdCallbacks.end(false, false);
	}

	private static class FullBoardHandler implements NendAdFullBoardLoader.Callback, NendAdFullBoard.FullBoardAdListener {

		private final NendAdFullBoardLoader loader;
		private NendAdFullBoard ad;

		FullBoardHandler(Activity activity, String apiKey, int spotId) {
			loader = new NendAdFullBoardLoader(activity, spotId, apiKey);
			activity.runOnUiThread(() -> loader.loadAd(this));
		}

		@Override
		public void onSuccess(NendAdFullBoard ad) {
			ad.setAdListener(this);
			this.ad = ad;
			AdCallbacks.ready(false);
		}

		/**
		 * A failed load leaves ad null and starts no new load, so isFullBoardReady stays false for
		 * this spot.
		 */
		@Override
		public void onFailure(NendAdFullBoardLoader.FullBoardAdLoadError error) {
		}

		@Override
		public void onDismissAd(NendAdFullBoard ad) {
			AdCallbacks.end(false, false);
			// The next board is loaded at once, from this callback, so the spot becomes ready
			// again once it arrives.
			loader.loadAd(this);
		}
	}

	/**
	 * The reward is for a video played to its end.
	 */
	private static class VideoHandler implements NendAdVideoListener, NendAdVideoPlaybackListener {

		private final NendAdInterstitialVideo video;

		VideoHandler(Activity activity, String apiKey, int spotId, String fallbackApiKey, int fallbackSpotId) {
			video = new NendAdInterstitialVideo(activity, spotId, apiKey);
			// The fallback full board is attached before the first load, which runs on the UI
			// thread.
			video.addFallbackFullboard(fallbackSpotId, fallbackApiKey);
			video.setAdListener(this);
			video.setPlaybackListener(this);
			activity.runOnUiThread(video::loadAd);
		}

		@Override
		public void onLoaded(NendAdVideo nendAdVideo) {
			AdCallbacks.ready(true);
		}

		@Override
		public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
		}

		@Override
		public void onFailedToPlay(NendAdVideo nendAdVideo) {
			// A video that cannot play ends with the second flag true, unlike a normal close.
			AdCallbacks.end(true, true);
		}

		@Override
		public void onCompleted(NendAdVideo nendAdVideo) {
			AdCallbacks.reward(true);
		}

		@Override
		public void onClosed(NendAdVideo nendAdVideo) {
			AdCallbacks.end(true, false);
			// The next video loads right after the end is reported.
			video.loadAd();
		}
	}
}
