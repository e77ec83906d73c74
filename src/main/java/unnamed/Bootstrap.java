package unnamed;

/**
 * Background start-up: reads the settings page at AppSettings.settingsUrl, whose body is the
 * server's endpoint, and then enables the services. It touches no screen.
 */
public final class Bootstrap implements Runnable {

	private static Bootstrap instance;

	public static synchronized Bootstrap getInstance() {
		if (instance == null) {
			instance = new Bootstrap();
		}
		return instance;
	}

	public void start() {
		new Thread(this).start();
	}

	/**
	 * Resources.active is set only after the endpoint has been read. A failed fetch leaves both
	 * values unchanged and only prints the error.
	 */
	public void run() {
		try {
			AppSettings.currentSettings = new String(HttpConnector.fetch(AppSettings.settingsUrl, null)).trim();
			Resources.active = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
