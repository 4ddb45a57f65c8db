// Stand-in for AnyThink's ATSDK: after init, loads fill on the main looper unless a test calls setFill(false); keeps the custom data.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {

	private static ATSDK sdk;
	private String appId;
	private boolean fill = true;
	private Map<String, Object> customMap = new HashMap<>();

	private static ATSDK sdk() {
		if (sdk == null) {
			sdk = new ATSDK();
		}
		return sdk;
	}

	public static void init(Context context, String appId, String appKey) {
		sdk().appId = appId;
	}

	public static void initCustomMap(Map<String, Object> customMap) {
		sdk().customMap = new HashMap<>(customMap);
	}

	public static Map<String, Object> getCustomMap() {
		return sdk().customMap;
	}

	public static void setFill(boolean fill) {
		sdk().fill = fill;
	}

	// Not the SDK's: how the stand-in's ads answer a load.
	public static void load(Runnable filled, Runnable failed) {
		post(sdk().appId != null && sdk().fill ? filled : failed);
	}

	// Not the SDK's: the stand-in's ads answer on the main looper.
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
