// Stand-in for the IronSource ad quality SDK's config and its builder (no logging here).
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {

	public static class Builder {

		public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
			return this;
		}

		public ISAdQualityConfig build() {
			return new ISAdQualityConfig();
		}
	}
}
