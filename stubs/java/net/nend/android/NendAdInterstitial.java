// Stand-in for nend's interstitial; its setFill(false) makes every nend load fail, on the main looper.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Static calls share one instance; loads follow only setFill, with no request, ignoring context,
 * key and spot, and a shown ad reports a CLOSE click without displaying.
 */
public class NendAdInterstitial {

	public enum NendAdInterstitialStatusCode { SUCCESS, FAILED_AD_REQUEST }

	public enum NendAdInterstitialShowResult { AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE }

	public enum NendAdInterstitialClickType { CLOSE }

	public interface OnCompletionListener {
		void onCompletion(NendAdInterstitialStatusCode status);
	}

	public interface OnClickListener {
		void onClick(NendAdInterstitialClickType clickType);
	}

	private static NendAdInterstitial sdk;
	private boolean fill = true;
	private boolean loaded;
	private OnCompletionListener listener;

	private static NendAdInterstitial sdk() {
		if (sdk == null) {
			sdk = new NendAdInterstitial();
		}
		return sdk;
	}

	static boolean fills() {
		return sdk().fill;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setFill(boolean fill) {
		sdk().fill = fill;
	}

	public static void setListener(OnCompletionListener listener) {
		sdk().listener = listener;
	}

	public static void loadAd(Context context, String apiKey, int spotId) {
		NendAdInterstitial s = sdk();
		boolean fills = s.fill;
		post(() -> {
			s.loaded = fills;
			if (s.listener != null) {
				s.listener.onCompletion(fills ? NendAdInterstitialStatusCode.SUCCESS : NendAdInterstitialStatusCode.FAILED_AD_REQUEST);
			}
		});
	}

	// A loaded interstitial stays loaded for later shows; the viewer closes it.
	public static NendAdInterstitialShowResult showAd(Activity activity, OnClickListener listener) {
		if (!sdk().loaded) {
			return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
		}
		post(() -> listener.onClick(NendAdInterstitialClickType.CLOSE));
		return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
	}
}
