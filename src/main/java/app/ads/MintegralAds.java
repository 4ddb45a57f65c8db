/*
 * Wraps the Mintegral SDK for the game: one interstitial video, one rewarded video and any number
 * of banners keyed by an index. Each full-screen ad is a FullScreenAd subclass whose load and
 * present call the SDK handler, and whose SDK listener callbacks are passed on to the base class's
 * onLoaded, onLoadFailed, onShowFailed, onRewarded and onClosed. Readiness and showing go through
 * FullScreenAd's static helpers. Banners are built on the UI thread and follow the activity's
 * resume, pause and destroy through the three lifecycle methods.
 */
package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.HashMap;

/**
 * Mintegral interstitial video, rewarded video and banners. adID is the ad unit id, and the app id
 * in init.
 */
public class MintegralAds {

	private static MintegralAds instance = null;
	private Interstitial interstitial = null;
	private Video video = null;
	/**
	 * Keyed by the game's banner index; a second createBanner with the same index replaces the
	 * stored slot.
	 */
	private final HashMap<Integer, BannerSlot<MBBannerView>> banners = new HashMap<>();

	private MintegralAds() {
	}

	public synchronized static MintegralAds getInstance() {
		if (instance == null) {
			instance = new MintegralAds();
		}
		return instance;
	}

	public void init(String adID, String appKey) {
		MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
		// Both ids go into the SDK's configuration map, and the SDK starts with the application
		// context rather than an activity.
		sdk.init(sdk.getMBConfigurationMap(adID, appKey), SmartApplication.getInstance());
	}

	public void createInterstitial(String adID, String placementID, boolean shuffle) {
		// Each call builds a new handler in place of the previous Interstitial, then starts its
		// first load.
		interstitial = new Interstitial(adID, placementID);
		interstitial.maybeLoad();
	}

	public boolean isInterstitialReady() {
		return FullScreenAd.isReady(interstitial);
	}

	public void showInterstitial(boolean shuffle) {
		FullScreenAd.show(interstitial, shuffle);
	}

	public void createVideo(String adID, String placementID) {
		video = new Video(adID, placementID);
		video.maybeLoad();
	}

	public boolean isVideoReady() {
		return FullScreenAd.isReady(video);
	}

	public void showVideo() {
		FullScreenAd.show(video, false);
	}

	public void createBanner(int idx, String adID, String placementID, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		// The view is built, loaded and stored only when this UI-thread task runs, so a showBanner
		// issued straight after createBanner can reach BannerSlot before the index is in the map.
		activity.runOnUiThread(() -> {
			MBBannerView view = new MBBannerView(activity);
			// The float size is cut to whole numbers for the SDK, so 320.7 by 50.9 becomes 320 by
			// 50; the position and reference sizes stay floats in the slot.
			view.init(new BannerSize(BannerSize.DEV_SET_TYPE, (int) width, (int) height), placementID, adID);
			view.load();
			banners.put(idx, new BannerSlot<>(view, pos_x, pos_y, width, height, refWidth, refHeight, viewWidth, viewHeight));
		});
	}

	public void showBanner(int idx) {
		BannerSlot.show(banners, idx, true);
	}

	public void hideBanner(int idx) {
		BannerSlot.show(banners, idx, false);
	}

	public void onResume() {
		for (BannerSlot<MBBannerView> banner : banners.values()) {
			banner.view.onResume();
		}
	}

	public void onPause() {
		for (BannerSlot<MBBannerView> banner : banners.values()) {
			banner.view.onPause();
		}
	}

	public void onDestroy() {
		// Each view is released before the map is cleared, so a later createBanner starts from an
		// empty map.
		for (BannerSlot<MBBannerView> banner : banners.values()) {
			banner.view.release();
		}
		banners.clear();
	}

	private static class Interstitial extends FullScreenAd implements InterstitialVideoListener {

		private final MBInterstitialVideoHandler handler;

		Interstitial(String adID, String placementID) {
			super(false);
			handler = new MBInterstitialVideoHandler(SmartApplication.getInstance(), placementID, adID);
			handler.setInterstitialVideoListener(this);
		}

		@Override
		void load() {
			handler.load();
		}

		@Override
		void present(Activity activity) {
			handler.show();
		}

		@Override
		public void onVideoLoadSuccess(MBridgeIds ids) {
			onLoaded();
		}

		@Override
		public void onVideoLoadFail(MBridgeIds ids, String error) {
			onLoadFailed();
		}

		@Override
		public void onShowFail(MBridgeIds ids, String error) {
			onShowFailed();
		}

		@Override
		public void onAdClose(MBridgeIds ids, RewardInfo info) {
			onClosed();
		}
	}

	private static class Video extends FullScreenAd implements RewardVideoListener {

		private final MBRewardVideoHandler handler;

		Video(String adID, String placementID) {
			super(true);
			handler = new MBRewardVideoHandler(SmartApplication.getInstance(), placementID, adID);
			handler.setRewardVideoListener(this);
		}

		@Override
		void load() {
			handler.load();
		}

		@Override
		void present(Activity activity) {
			handler.show();
		}

		@Override
		public void onVideoLoadSuccess(MBridgeIds ids) {
			onLoaded();
		}

		@Override
		public void onVideoLoadFail(MBridgeIds ids, String error) {
			onLoadFailed();
		}

		@Override
		public void onShowFail(MBridgeIds ids, String error) {
			onShowFailed();
		}

		@Override
		public void onAdClose(MBridgeIds ids, RewardInfo info) {
			// Mintegral rewards a video watched to the end.
			if (info.isCompleteView()) {
				// The reward is reported ahead of the close for a full view; a video left early
				// gives only the close.
				onRewarded();
			}
			onClosed();
		}
	}
}
