// Stand-in for Mintegral's MBInterstitialVideoHandler: a show closes on the main looper.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

public class MBInterstitialVideoHandler {

	private final MBridgeIds ids = new MBridgeIds();
	private InterstitialVideoListener listener;

	public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
	}

	public void setInterstitialVideoListener(InterstitialVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		MBridgeSDKFactory.load(() -> listener.onVideoLoadSuccess(ids), () -> listener.onVideoLoadFail(ids, "No fill"));
	}

	/**
	 * A show always closes at once as fully viewed, even with nothing loaded, unlike Mintegral.
	 */
	public void show() {
		MBridgeSDKFactory.post(() -> listener.onAdClose(ids, new RewardInfo(true)));
	}
}
