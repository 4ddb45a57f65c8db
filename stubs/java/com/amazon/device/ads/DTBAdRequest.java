// Stand-in for the Amazon APS bid request: answers on the main looper, no bid unless a test set one.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {

	private List<DTBAdSize> sizes;

	public void setSizes(DTBAdSize... sizes) {
		this.sizes = Arrays.asList(sizes);
	}

	public void loadAd(DTBAdCallback callback) {
		AdRegistration aps = AdRegistration.aps();
		boolean bid = aps.appKey != null && aps.bidInfo != null;
		DTBAdResponse response = new DTBAdResponse(sizes, aps.bidInfo, aps.pricePoint);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (bid) {
				callback.onSuccess(response);
			} else {
				callback.onFailure(new AdError());
			}
		});
	}
}
