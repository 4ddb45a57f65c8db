// Stand-in for Mintegral's MBBannerView: an empty view that keeps its lifecycle state.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {

	private String state = "resumed";

	public MBBannerView(Context context) {
		super(context);
	}

	public void init(BannerSize size, String placementId, String unitId) {
	}

	public void load() {
	}

	public void onPause() {
		state = "paused";
	}

	public void onResume() {
		state = "resumed";
	}

	public void release() {
		state = "released";
	}

	public String getState() {
		return state;
	}
}
