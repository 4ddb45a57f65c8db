// Stand-in for the IronSource error passed to listeners.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

	public IronSourceError(int code, String message) {
	}
}
