// Stand-in for fluct's error codes; its setFill(false) makes every fluct load fail with NO_ADS.
package jp.fluct.fluctsdk;

public enum FluctErrorCode {
	NO_ADS;

	private static FluctErrorCode loadError;

	public static void setFill(boolean fill) {
		loadError = fill ? null : NO_ADS;
	}

	static FluctErrorCode loadError() {
		return loadError;
	}
}
