// Stand-in for Mintegral's InterstitialVideoListener.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * It has fewer callbacks than Mintegral's, which also reports shows and clicks.
 */
public interface InterstitialVideoListener {
	void onVideoLoadSuccess(MBridgeIds ids);
	void onVideoLoadFail(MBridgeIds ids, String error);
	void onShowFail(MBridgeIds ids, String error);
	void onAdClose(MBridgeIds ids, RewardInfo info);
}
