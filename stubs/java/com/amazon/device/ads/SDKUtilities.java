// Stand-in for the Amazon APS helpers that read a bid's info and price point.
package com.amazon.device.ads;

public class SDKUtilities {

	public static String getBidInfo(DTBAdResponse response) {
		return response.bidInfo;
	}

	public static String getPricePoint(DTBAdResponse response) {
		return response.pricePoint;
	}
}
