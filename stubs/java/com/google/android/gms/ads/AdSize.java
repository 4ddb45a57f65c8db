// Stand-in for AdMob's AdSize.
package com.google.android.gms.ads;

public class AdSize {

	public AdSize(int width, int height) {
	}
}
