// Stand-in for Mintegral's SDK and its factory: after init, loads fill on the main looper unless a test calls setFill(false).
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDKFactory implements MBridgeSDK {

	private static MBridgeSDKFactory sdk;
	private Map<String, String> config;
	private boolean fill = true;

	private static MBridgeSDKFactory sdk() {
		if (sdk == null) {
			sdk = new MBridgeSDKFactory();
		}
		return sdk;
	}

	public static MBridgeSDK getMBridgeSDK() {
		return sdk();
	}

	public static void setFill(boolean fill) {
		sdk().fill = fill;
	}

	static void load(Runnable filled, Runnable failed) {
		post(sdk().config != null && sdk().fill ? filled : failed);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	@Override
	public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
		Map<String, String> config = new HashMap<>();
		config.put("appId", appId);
		config.put("appKey", appKey);
		return config;
	}

	/**
	 * Init only stores the map and ignores the context, unlike Mintegral, which starts its SDK
	 * with them.
	 */
	@Override
	public void init(Map<String, String> config, Context context) {
		this.config = config;
	}
}
