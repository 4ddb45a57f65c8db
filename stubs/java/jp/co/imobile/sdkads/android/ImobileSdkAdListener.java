// Stand-in for i-mobile's ad listener: an event does nothing unless overridden.
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {

	public void onAdReadyCompleted() {
	}

	public void onAdCloseCompleted() {
	}
}
