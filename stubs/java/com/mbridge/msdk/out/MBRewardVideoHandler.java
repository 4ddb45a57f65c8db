// Stand-in for Mintegral's MBRewardVideoHandler: a show is watched to the end and closes on the main looper.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler {

	private final MBridgeIds ids = new MBridgeIds();
	private RewardVideoListener listener;

	public MBRewardVideoHandler(Context context, String placementId, String unitId) {
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		MBridgeSDKFactory.load(() -> listener.onVideoLoadSuccess(ids), () -> listener.onVideoLoadFail(ids, "No fill"));
	}

	public void show() {
		MBridgeSDKFactory.post(() -> listener.onAdClose(ids, new RewardInfo(true)));
	}
}
