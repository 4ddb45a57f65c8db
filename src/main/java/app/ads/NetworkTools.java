package app.ads;

public class NetworkTools {

	private static NetworkTools instance = null;

	private NetworkTools() {
	}

	public synchronized static NetworkTools getInstance() {
		if (instance == null) {
			instance = new NetworkTools();
		}
		return instance;
	}

	public void init() {
	}

	public void checkConnection(String url) {
	}
}
