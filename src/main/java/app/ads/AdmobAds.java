/*
 * Wraps the Google Mobile Ads SDK for the game. Interstitials keyed by ad unit and a single
 * rewarded video are FullScreenAd subclasses: their load and present methods drive the SDK, while
 * FullScreenAd keeps the loading, ready and showing flags and AdCallbacks reports to the game.
 * Banners are BannerSlot views in a map by index, built and shown on the UI thread, and follow the
 * activity lifecycle through onResume, onPause and onDestroy.
 */
package app.ads;

import android.app.Activity;

import app.samegame.SmartApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

/**
 * AdMob interstitials (one per ad unit), rewarded video and banners. An AdMob ad shows once; the
 * next is loaded after its close.
 */
public class AdmobAds {

	private static AdmobAds instance = null;
	/**
	 * One Interstitial per ad unit; creating the same unit again replaces its entry.
	 */
	private final HashMap<String, Interstitial> interstitials = new HashMap<>();
	private Video video = null;
	private final HashMap<Integer, BannerSlot<AdView>> banners = new HashMap<>();

	private AdmobAds() {
	}

	public synchronized static AdmobAds getInstance() {
		if (instance == null) {
			instance = new AdmobAds();
		}
		return instance;
	}

	public void init() {
		MobileAds.initialize(SmartApplication.getInstance());
	}

	public void createInterstitial(String adUnit, boolean hide) {
		Interstitial interstitial = new Interstitial(adUnit);
		interstitials.put(adUnit, interstitial);
		// The first load starts at once if an activity exists; otherwise the next isReady call
		// starts it.
		interstitial.maybeLoad();
	}

	public boolean isInterstitialReady(String adUnit) {
		// A unit never created gives null, so the answer is false; for a known unit, isReady also
		// starts a load when none is pending.
		return FullScreenAd.isReady(interstitials.get(adUnit));
	}

	public void showInterstitial(String adUnit, boolean isOnGame) {
		// isOnGame becomes FullScreenAd's rewardOnClose, so an interstitial shown with it set
		// gives the reward callback when it closes.
		FullScreenAd.show(interstitials.get(adUnit), isOnGame);
	}

	public void createVideo(String adUnit) {
		// Replaces any earlier Video, so only one rewarded unit is served at a time.
		video = new Video(adUnit);
		video.maybeLoad();
	}

	public boolean isVideoReady() {
		return FullScreenAd.isReady(video);
	}

	public void showVideo() {
		// The video's reward comes from the SDK's reward listener in present, so rewardOnClose is
		// false.
		FullScreenAd.show(video, false);
	}

	public void createBanner(int idx, String adUnit, float pos_x, float pos_y, float width, float height, float refWidth, float refHeight, float viewWidth, float viewHeight) {
		Activity activity = SmartApplication.getInstance().getActivity();
		if (activity == null) {
			return;
		}
		// The view is built on the UI thread, and the slot enters the map only when this runnable
		// runs.
		activity.runOnUiThread(() -> {
			AdView view = new AdView(activity);
			// AdSize takes width and height in dp; BannerSlot then scales the view to fit its
			// container.
			view.setAdSize(new AdSize((int) width, (int) height));
			view.setAdUnitId(adUnit);
			view.loadAd(new AdRequest.Builder().build());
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

	public void onResume() {
		for (BannerSlot<AdView> banner : banners.values()) {
			banner.view.resume();
		}
	}

	public void onPause() {
		for (BannerSlot<AdView> banner : banners.values()) {
			banner.view.pause();
		}
	}

	public void onDestroy() {
		for (BannerSlot<AdView> banner : banners.values()) {
			// Each view is destroyed, then the map is cleared so later show or hide calls find no
			// slot.
			banner.view.destroy();
		}
		banners.clear();
	}

	/**
	 * Shared by both kinds: a dismiss goes to onClosed, which may reward and then ends the
	 * session; a failure to show ends it with Failed.
	 */
	private static FullScreenContentCallback closing(FullScreenAd ad) {
		return new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				ad.onClosed();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError error) {
				ad.onShowFailed();
			}
		};
	}

	private static class Interstitial extends FullScreenAd {

		private final String adUnit;
		private InterstitialAd ad;

		Interstitial(String adUnit) {
			super(false);
			this.adUnit = adUnit;
		}

		@Override
		void load() {
			InterstitialAd.load(SmartApplication.getInstance(), adUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd loaded) {
					// The ad is stored and its callback attached before onLoaded marks it ready,
					// so present always finds ad set.
					ad = loaded;
					ad.setFullScreenContentCallback(closing(Interstitial.this));
					onLoaded();
				}

				@Override
				public void onAdFailedToLoad(LoadAdError error) {
					// onLoadFailed keeps loading true for a minute, which blocks maybeLoad from
					// retrying sooner.
					onLoadFailed();
				}
			});
		}

		@Override
		void present(Activity activity) {
			ad.show(activity);
		}
	}

	private static class Video extends FullScreenAd {

		private final String adUnit;
		private RewardedAd ad;

		Video(String adUnit) {
			super(true);
			this.adUnit = adUnit;
		}

		@Override
		void load() {
			RewardedAd.load(SmartApplication.getInstance(), adUnit, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
				@Override
				public void onAdLoaded(RewardedAd loaded) {
					ad = loaded;
					ad.setFullScreenContentCallback(closing(Video.this));
					onLoaded();
				}

				@Override
				public void onAdFailedToLoad(LoadAdError error) {
					onLoadFailed();
				}
			});
		}

		@Override
		void present(Activity activity) {
			// The SDK's reward listener calls onRewarded, which gives the video reward callback.
			ad.show(activity, reward -> onRewarded());
		}
	}
}
