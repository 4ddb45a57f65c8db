// Stand-in for Amazon APS registration: keeps the app key and the bid a test gave (none by default).
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

	private static AdRegistration aps;
	String appKey;
	String bidInfo;
	String pricePoint;

	static AdRegistration aps() {
		if (aps == null) {
			aps = new AdRegistration();
		}
		return aps;
	}

	public static AdRegistration getInstance(String appKey, Context context) {
		aps().appKey = appKey;
		return aps();
	}

	public static String getAppKey() {
		return aps().appKey;
	}

	// Test switch: later requests get this bid; a null bidInfo means no bid.
	public static void setBid(String bidInfo, String pricePoint) {
		aps().bidInfo = bidInfo;
		aps().pricePoint = pricePoint;
	}
}
