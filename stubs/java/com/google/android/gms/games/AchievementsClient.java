// Stand-in for Play Games v2 achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public interface AchievementsClient {
	Task<Intent> getAchievementsIntent();

	Task<Void> unlockImmediate(String id);

	Task<Boolean> setStepsImmediate(String id, int numSteps);
}
