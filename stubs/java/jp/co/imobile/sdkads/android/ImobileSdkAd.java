// Stand-in for the i-mobile SDK's full-screen spots: a started spot loads on the main looper unless a test calls setFill(false).
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;

public class ImobileSdkAd {

	private static ImobileSdkAd sdk;
	private boolean fill = true;
	private final HashMap<String, ImobileSdkAdListener> spots = new HashMap<>();
	private final HashSet<String> ready = new HashSet<>();

	private static ImobileSdkAd sdk() {
		if (sdk == null) {
			sdk = new ImobileSdkAd();
		}
		return sdk;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setFill(boolean fill) {
		sdk().fill = fill;
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		sdk().spots.put(spotId, new ImobileSdkAdListener() {
		});
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		if (sdk().spots.containsKey(spotId)) {
			sdk().spots.put(spotId, listener);
		}
	}

	public static void start(String spotId) {
		ImobileSdkAd s = sdk();
		if (s.fill && s.spots.containsKey(spotId)) {
			post(() -> {
				if (s.spots.containsKey(spotId)) {
					s.ready.add(spotId);
					s.spots.get(spotId).onAdReadyCompleted();
				}
			});
		}
	}

	public static boolean isShowAd(String spotId) {
		return sdk().ready.contains(spotId);
	}

	// The spot's ad stays ready for its next show; the viewer closes it.
	public static void showAd(Activity activity, String spotId) {
		ImobileSdkAdListener listener = sdk().spots.get(spotId);
		if (isShowAd(spotId)) {
			post(listener::onAdCloseCompleted);
		}
	}

	// Only inline ads rotate, and this stand-in holds full-screen spots alone.
	public static void startAll() {
	}

	public static void stopAll() {
	}

	public static void activityDestroy() {
		sdk().spots.clear();
		sdk().ready.clear();
	}
}
