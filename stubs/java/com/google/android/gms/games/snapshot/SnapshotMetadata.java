// Stand-in for Play Games v2 saved game metadata.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
	String getDeviceName();

	long getLastModifiedTimestamp();
}
