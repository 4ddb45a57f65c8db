// Stand-in for nend's video playback listener.
package net.nend.android;

public interface NendAdVideoPlaybackListener {
	void onCompleted(NendAdVideo nendAdVideo);
}
