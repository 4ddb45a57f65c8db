// Stand-in for the IronSource ad quality SDK: there are no ads to watch here.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public class IronSourceAdQuality {

	private static IronSourceAdQuality instance;

	public static IronSourceAdQuality getInstance() {
		if (instance == null) {
			instance = new IronSourceAdQuality();
		}
		return instance;
	}

	public void initialize(Context context, String appKey, ISAdQualityConfig config) {
	}
}
