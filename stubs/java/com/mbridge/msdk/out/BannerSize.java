// Stand-in for Mintegral's BannerSize.
package com.mbridge.msdk.out;

public class BannerSize {

	public static final int DEV_SET_TYPE = 5;

	public BannerSize(int sizeType, int width, int height) {
	}
}
