// Stand-in for AnyThink's ATRewardVideoListener.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * AnyThink's listener also has play start, play end and click callbacks.
 */
public interface ATRewardVideoListener {
	void onRewardedVideoAdLoaded();
	void onRewardedVideoAdFailed(AdError error);
	void onReward(ATAdInfo info);
	void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info);
	void onRewardedVideoAdClosed(ATAdInfo info);
}
