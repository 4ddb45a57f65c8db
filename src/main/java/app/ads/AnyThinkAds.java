/*
 * Wraps the AnyThink SDK for the game. Interstitials keyed by placement and a single rewarded
 * video are FullScreenAd subclasses that also serve as their SDK listeners, turning SDK events
 * into FullScreenAd's onLoaded, onLoadFailed, onRewarded, onShowFailed and onClosed. Banners are
 * BannerSlot views in a map by index, built and shown on the UI thread. Deep-link values gather in
 * one custom-data map that is handed to the SDK whole each time it changes.
 */
package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.HashMap;

/**
 * AnyThink interstitials (one per placement), rewarded video and banners. The deep link's source
 * and campaign go into the SDK's custom data for the next loads.
 */
public class AnyThinkAds {

	private static AnyThinkAds instance = null;
	private final HashMap<String, Interstitial> interstitials = new HashMap<>();
	private Video video = null;
	/**
	 * Holds both deep-link keys, so each setter sends the values the other stored earlier.
	 */
	private final HashMap<String, Object> customData = new HashMap<>();
	private final HashMap<Integer, BannerSlot<ATBannerView>> banners = new HashMap<>();

	private AnyThinkAds() {
	}

	public synchronized static AnyThinkAds getInstance() {
		if (instance == null) {
			instance = new AnyThinkAds();
		}
		return instance;
	}

	public void init(String appID, String appKey) {
		ATSDK.init(SmartApplication.getInstance(), appID, appKey);
	}

	public void createInterstitial(String placementID, boolean shuffle) {
		Interstitial interstitial = new Interstitial(placementID);
		// Creating the same placement again replaces its entry.
		interstitials.put(placementID, interstitial);
		interstitial.maybeLoad();
	}

	public boolean isInterstitialReady(String placementID) {
		// An unknown placement gives null and so false; a known one also starts a load when none
		// is pending.
		return FullScreenAd.isReady(interstitials.get(placementID));
	}

	public void showInterstitial(String placementID, boolean shuffle) {
		// shuffle becomes rewardOnClose, so an interstitial shown with it set gives the reward
		// callback when it closes.
		FullScreenAd.show(interstitials.get(placementID), shuffle);
	}

	public void createVideo(String placementID) {
		// Replaces any earlier Video; only one rewarded placement is served at a time.
		video = new Video(placementID);
		video.maybeLoad();
	}

	public boolean isVideoReady() {
		return FullScreenAd.isReady(video);
	}

	public void showVideo() {
		FullScreenAd.show(video, false);
	}

	public void createBanner(int idx, String placementID, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight, boolean isOnGame) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(() -> {
			// No size is set on the SDK view here; BannerSlot still lays it out at width x height
			// dp and scales it.
			ATBannerView view = new ATBannerView(activity);
			view.setPlacementId(placementID);
			view.loadAd();
			// A later call with the same idx replaces the map entry.
			banners.put(idx, new BannerSlot<>(view, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight));
		});
	}

	public void showBanner(int idx) {
		BannerSlot.show(banners, idx, true);
	}

	public void hideBanner(int idx) {
		BannerSlot.show(banners, idx, false);
	}

	public void setDeepLinkSource(String source) {
		// Stored under its key, then the whole map is sent again. For example, setting source and
		// then campaign leaves both in the SDK's custom data; setting source again overwrites only
		// source.
		customData.put("deeplink_source", source);
		ATSDK.initCustomMap(customData);
	}

	public void setDeepLinkCampaign(String campaign) {
		customData.put("deeplink_campaign", campaign);
		ATSDK.initCustomMap(customData);
	}

	// AnyThink's ads have no pause or resume of their own.
	public void onResume() {
	}

	public void onPause() {
	}

	private static class Interstitial extends FullScreenAd implements ATInterstitialListener {

		private final ATInterstitial ad;

		Interstitial(String placementID) {
			super(false);
			// The SDK object is made once, with the application context, and reused for every
			// load; the listener is attached before the first load.
			ad = new ATInterstitial(SmartApplication.getInstance(), placementID);
			ad.setAdListener(this);
		}

		@Override
		void load() {
			ad.load();
		}

		@Override
		void present(Activity activity) {
			ad.show(activity);
		}

		@Override
		public void onInterstitialAdLoaded() {
			onLoaded();
		}

		@Override
		public void onInterstitialAdLoadFail(AdError error) {
			onLoadFailed();
		}

		@Override
		public void onInterstitialAdVideoError(AdError error) {
			// A video error during an interstitial counts as a failed show and ends the session
			// with the Failed callback.
			onShowFailed();
		}

		@Override
		public void onInterstitialAdClose(ATAdInfo info) {
			// onClosed rewards first if rewardOnClose was set, then ends the session and loads the
			// next ad.
			onClosed();
		}
	}

	private static class Video extends FullScreenAd implements ATRewardVideoListener {

		private final ATRewardVideoAd ad;

		Video(String placementID) {
			super(true);
			ad = new ATRewardVideoAd(SmartApplication.getInstance(), placementID);
			ad.setAdListener(this);
		}

		@Override
		void load() {
			ad.load();
		}

		@Override
		void present(Activity activity) {
			ad.show(activity);
		}

		@Override
		public void onRewardedVideoAdLoaded() {
			onLoaded();
		}

		@Override
		public void onRewardedVideoAdFailed(AdError error) {
			// A load failure holds off the next load for a minute through FullScreenAd.
			onLoadFailed();
		}

		@Override
		public void onReward(ATAdInfo info) {
			// The reward comes from the SDK, since showVideo passes rewardOnClose as false.
			onRewarded();
		}

		@Override
		public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info) {
			// A failed play ends the session with Failed; FullScreenAd then tries a new load.
			onShowFailed();
		}

		@Override
		public void onRewardedVideoAdClosed(ATAdInfo info) {
			onClosed();
		}
	}
}
