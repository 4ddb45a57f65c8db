// Stand-in for nend's interstitial video: loads on the main looper, if nend fills; a shown video plays to its end.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdInterstitialVideo extends NendAdVideo {

	private NendAdVideoListener listener;
	private NendAdVideoPlaybackListener playbackListener;
	private boolean loaded;

	public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
	}

	// The fallback full board would be shown when no video fills; here full boards fill exactly when videos do.
	public void addFallbackFullboard(int spotId, String apiKey) {
	}

	public void setAdListener(NendAdVideoListener listener) {
		this.listener = listener;
	}

	public void setPlaybackListener(NendAdVideoPlaybackListener listener) {
		playbackListener = listener;
	}

	public void loadAd() {
		boolean fills = NendAdInterstitial.fills();
		NendAdInterstitial.post(() -> {
			if (listener != null) {
				loaded = fills;
				if (fills) {
					listener.onLoaded(this);
				} else {
					listener.onFailedToLoad(this, 204);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void showAd(Activity activity) {
		boolean shows = loaded;
		loaded = false;
		NendAdInterstitial.post(() -> {
			if (!shows) {
				listener.onFailedToPlay(this);
				return;
			}
			playbackListener.onCompleted(this);
			listener.onClosed(this);
		});
	}

	// A released ad tells its listeners nothing more.
	public void releaseAd() {
		loaded = false;
		listener = null;
	}
}
