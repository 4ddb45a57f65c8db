// Stand-in for fluct's interstitial: loads on the main looper, if fluct fills; the viewer dismisses a shown ad.
package jp.fluct.fluctsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads succeed or fail only by FluctErrorCode's fill setting, with no request; the Activity is
 * ignored, and a show reports dismissal while displaying nothing.
 */
public class FluctInterstitial {

	public interface Listener {
		void onLoaded(String groupId, String unitId);

		void onFailedToLoad(String groupId, String unitId, FluctErrorCode errorCode);

		void onFailedToShow(String groupId, String unitId, FluctErrorCode errorCode);

		void onDismissed(String groupId, String unitId);
	}

	private final String groupId;
	private final String unitId;
	private Listener listener;
	private boolean loaded;

	public FluctInterstitial(String groupId, String unitId, Activity activity) {
		this.groupId = groupId;
		this.unitId = unitId;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		FluctErrorCode error = FluctErrorCode.loadError();
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = error == null;
			if (loaded) {
				listener.onLoaded(groupId, unitId);
			} else {
				listener.onFailedToLoad(groupId, unitId, error);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		boolean shows = loaded;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (shows) {
				listener.onDismissed(groupId, unitId);
			} else {
				listener.onFailedToShow(groupId, unitId, FluctErrorCode.NO_ADS);
			}
		});
	}
}
