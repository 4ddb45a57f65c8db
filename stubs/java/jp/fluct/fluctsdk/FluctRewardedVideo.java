// Stand-in for fluct's rewarded video: loads on the main looper, if fluct fills; a shown video plays to its end.
package jp.fluct.fluctsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The Activity is ignored; loads follow only FluctErrorCode's fill setting, with no request, and a
 * show calls onShouldReward then onClosed without playing anything.
 */
public class FluctRewardedVideo {

	public interface Listener {
		void onLoaded(String groupId, String unitId);

		void onFailedToLoad(String groupId, String unitId, FluctErrorCode errorCode);

		void onShouldReward(String groupId, String unitId);

		void onClosed(String groupId, String unitId);

		void onFailedToPlay(String groupId, String unitId, FluctErrorCode errorCode);
	}

	private final String groupId;
	private final String unitId;
	private Listener listener;
	private boolean loaded;

	private FluctRewardedVideo(String groupId, String unitId) {
		this.groupId = groupId;
		this.unitId = unitId;
	}

	public static FluctRewardedVideo getInstance(String groupId, String unitId, Activity activity) {
		return new FluctRewardedVideo(groupId, unitId);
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
				listener.onShouldReward(groupId, unitId);
				listener.onClosed(groupId, unitId);
			} else {
				listener.onFailedToPlay(groupId, unitId, FluctErrorCode.NO_ADS);
			}
		});
	}
}
