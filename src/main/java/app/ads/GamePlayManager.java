package app.ads;

public class GamePlayManager {

	private static GamePlayManager instance = null;

	private GamePlayManager() {
	}

	public synchronized static GamePlayManager getInstance() {
		if (instance == null) {
			instance = new GamePlayManager();
		}
		return instance;
	}

	public void init(String instance) {
	}

	public void signIn() {
	}

	public void signOut() {
	}

	public boolean isSignedIn() {
		return false;
	}

	public String getPlayerId() {
		return "";
	}

	public void showLeaderboard(String name) {
	}

	public void showLeaderboards() {
	}

	public void submitLeaderboardScore(String name, long score) {
	}

	public void retrieveLeaderboardScore(String name, int region, int scope, boolean score, int range) {
	}

	public void retrieveLeaderboardRank(String name) {
	}

	public void showAchievements() {
	}

	public void submitAchievementProgress(String id, double percent) {
	}

	public void resetAchievements() {
	}

	public void saveCloudData(String fileName, byte[] data) {
	}

	public void loadCloudData(String fileName) {
	}
}
