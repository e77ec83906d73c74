/*
 * Mutable static strings shared across the program: a settings address, the current settings and
 * the last response.
 */
package unnamed;

public final class AppSettings {

	public static String settingsUrl = "http://www.backup-service.example/settings11.html";
	public static String currentSettings = "";

	public static String lastResponse = null;
}
