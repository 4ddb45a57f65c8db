// Stand-in for nend's video ad listener.
package net.nend.android;

public interface NendAdVideoListener {
	void onLoaded(NendAdVideo nendAdVideo);

	void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode);

	void onFailedToPlay(NendAdVideo nendAdVideo);

	void onClosed(NendAdVideo nendAdVideo);
}
