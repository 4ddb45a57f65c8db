// Stand-in for a loaded nend full board: a show opens it and the viewer dismisses it, on the main looper.
package net.nend.android;

import android.app.Activity;

public class NendAdFullBoard {

	public interface FullBoardAdListener {
		void onDismissAd(NendAdFullBoard ad);
	}

	private FullBoardAdListener listener;

	public void setAdListener(FullBoardAdListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		NendAdInterstitial.post(() -> listener.onDismissAd(this));
	}
}
