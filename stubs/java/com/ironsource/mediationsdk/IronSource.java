// Stand-in for the IronSource mediation SDK: ads fill on the main looper unless a test calls setFill(false).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Ads are never put on screen here; each ad unit only counts as loaded or not in one process-wide
 * set.
 */
public class IronSource {

	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

	private static IronSource sdk;
	private boolean fill = true;
	private String appKey;
	private Boolean consent;
	private boolean paused;
	private final HashMap<String, JSONObject> networkData = new HashMap<>();
	private final HashSet<AD_UNIT> loaded = new HashSet<>();
	private LevelPlayInterstitialListener interstitial;
	private LevelPlayRewardedVideoManualListener rewarded;

	private static IronSource sdk() {
		if (sdk == null) {
			sdk = new IronSource();
		}
		return sdk;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static IronSourceError error(String message) {
		return new IronSourceError(509, message);
	}

	// A load fails before init or after a test's setFill(false).
	private static void load(AD_UNIT unit, Runnable ready, Runnable failed) {
		IronSource s = sdk();
		boolean fills = s.appKey != null && s.fill;
		post(() -> {
			if (fills) {
				s.loaded.add(unit);
			}
			(fills ? ready : failed).run();
		});
	}

	private static void show(AD_UNIT unit, Runnable shown, Runnable failed) {
		// The placement name is ignored here, unlike IronSource, which applies that placement's
		// settings.
		post(sdk().loaded.remove(unit) ? shown : failed);
	}

	public static void setFill(boolean fill) {
		sdk().fill = fill;
	}

	public static String getAppKey() {
		return sdk().appKey;
	}

	public static JSONObject getNetworkData(String network) {
		return sdk().networkData.get(network);
	}

	public static boolean isPaused() {
		return sdk().paused;
	}

	public static Boolean getConsent() {
		return sdk().consent;
	}

	public static void init(Context context, String appKey, InitializationListener listener) {
		sdk().appKey = appKey;
		post(listener::onInitializationComplete);
	}

	public static void setConsent(boolean consent) {
		sdk().consent = consent;
	}

	public static void setNetworkData(String network, JSONObject data) {
		sdk().networkData.put(network, data);
	}

	public static void onPause(Activity activity) {
		sdk().paused = true;
	}

	public static void onResume(Activity activity) {
		sdk().paused = false;
	}

	public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
		sdk().interstitial = listener;
	}

	public static void loadInterstitial() {
		LevelPlayInterstitialListener l = sdk().interstitial;
		load(AD_UNIT.INTERSTITIAL, () -> l.onAdReady(new AdInfo()), () -> l.onAdLoadFailed(error("No fill")));
	}

	public static boolean isInterstitialReady() {
		return sdk().loaded.contains(AD_UNIT.INTERSTITIAL);
	}

	public static void showInterstitial(String placementName) {
		LevelPlayInterstitialListener l = sdk().interstitial;
		AdInfo info = new AdInfo();
		show(AD_UNIT.INTERSTITIAL, () -> {
			// The open, success and close callbacks all run in one post with nothing on screen,
			// unlike IronSource, where the close waits for the user.
			l.onAdOpened(info);
			l.onAdShowSucceeded(info);
			l.onAdClosed(info);
		}, () -> l.onAdShowFailed(error("No ad to show"), info));
	}

	public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
		sdk().rewarded = listener;
	}

	public static void loadRewardedVideo() {
		LevelPlayRewardedVideoManualListener l = sdk().rewarded;
		load(AD_UNIT.REWARDED_VIDEO, () -> l.onAdReady(new AdInfo()), () -> l.onAdLoadFailed(error("No fill")));
	}

	public static boolean isRewardedVideoAvailable() {
		return sdk().loaded.contains(AD_UNIT.REWARDED_VIDEO);
	}

	public static void showRewardedVideo(String placementName) {
		LevelPlayRewardedVideoManualListener l = sdk().rewarded;
		AdInfo info = new AdInfo();
		show(AD_UNIT.REWARDED_VIDEO, () -> {
			l.onAdOpened(info);
			// This Placement carries no reward name or amount, unlike IronSource's, which gives
			// both.
			l.onAdRewarded(new Placement(placementName), info);
			l.onAdClosed(info);
		}, () -> l.onAdShowFailed(error("No ad to show"), info));
	}

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
		return new IronSourceBannerLayout(activity, size);
	}

	// The banner's listener hears nothing once the banner is destroyed.
	public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
		if (banner != null) {
			load(AD_UNIT.BANNER, () -> {
				if (!banner.destroyed) {
					banner.listener.onAdLoaded(new AdInfo());
				}
			}, () -> {
				if (!banner.destroyed) {
					banner.listener.onAdLoadFailed(error("No fill"));
				}
			});
		}
	}

	public static void destroyBanner(IronSourceBannerLayout banner) {
		// This only sets a flag that silences the listener, unlike IronSource, which tears the
		// banner down.
		banner.destroyed = true;
	}
}
