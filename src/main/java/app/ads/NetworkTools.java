package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.gameengine.CommonFunction;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tells the game whether a URL answers. Requests run one at a time on a background thread; the
 * result comes back on the main thread.
 */
public class NetworkTools {

	private static final int TIMEOUT_MS = 3000;

	private static NetworkTools instance = null;

	private ExecutorService executor = null;

	private NetworkTools() {
	}

	public synchronized static NetworkTools getInstance() {
		if (instance == null) {
			instance = new NetworkTools();
		}
		return instance;
	}

	public void init() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * Ignored before init. Any HTTP answer counts as reachable, whatever its status; no answer,
	 * a malformed URL or one that is not HTTP does not.
	 */
	public void checkConnection(final String url) {
		if (executor == null) {
			return;
		}
		Handler main = new Handler(Looper.getMainLooper());
		executor.execute(() -> {
			boolean reachable;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				try {
					reachable = connection.getResponseCode() > 0;
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				reachable = false;
			}
			final boolean answered = reachable;
			main.post(() -> {
				if (CommonFunction.getInstance().getNetworkCallback()) {
					CommonFunction.onNetworkConnection(answered, url);
				}
			});
		});
	}
}
