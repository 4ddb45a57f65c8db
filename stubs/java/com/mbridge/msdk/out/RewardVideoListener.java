// Stand-in for Mintegral's RewardVideoListener.
package com.mbridge.msdk.out;

/**
 * It has fewer callbacks than Mintegral's, which also reports shows and clicks.
 */
public interface RewardVideoListener {
	void onVideoLoadSuccess(MBridgeIds ids);
	void onVideoLoadFail(MBridgeIds ids, String error);
	void onShowFail(MBridgeIds ids, String error);
	void onAdClose(MBridgeIds ids, RewardInfo info);
}
