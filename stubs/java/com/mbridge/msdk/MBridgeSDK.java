// Stand-in for Mintegral's MBridgeSDK.
package com.mbridge.msdk;

import android.content.Context;

import java.util.Map;

public interface MBridgeSDK {
	Map<String, String> getMBConfigurationMap(String appId, String appKey);
	void init(Map<String, String> config, Context context);
}
