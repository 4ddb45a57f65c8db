// Stand-in for Play Games v2 players.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {
	Task<String> getCurrentPlayerId();
}
