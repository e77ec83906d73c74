/*
 * Sends checkUpdate with the URL-encoded version through ChunkedStore.activateUser and turns the
 * reply into a download question or an alert, each returning to the home screen. While
 * Resources.active is false, nothing is sent and the screen is left as it is.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;

/**
 * Asks the server for the latest version. A newer one ("1|url|") is offered for download through
 * choice 14, which opens AppSettings.lastResponse; "0" means this version is current.
 */
public final class UpdateChecker {

	public static void checkForUpdate(MoBackup backup, short screenId) {
		try {
			ChunkedStore store = new ChunkedStore(backup);
			if (Resources.active) {
				byte[] reply = store.activateUser(backup, "action=checkUpdate&version=" + UrlEncoder.encode(backup.version));
				// A null reply is treated as "-1", so it ends in the communication error alert.
				String result = (reply == null) ? "-1" : new String(reply);
				if (result.startsWith("1|")) {
					// Field 1 of the split is the download address: "1|U|" stores U, which the
					// handler of choice 14 later opens.
					AppSettings.lastResponse = (String) StringSplitter.split(result, "|").elementAt(1);
					backup.showChoice("A new version of fonebackup is available. Do you want to download it now?",
							AlertType.CONFIRMATION, backup.getHomeScreen(), (short) 14);
				} else if (result.equals("0")) {
					backup.showAlert("You have the latest version of fonebackup.", AlertType.INFO, backup.getHomeScreen());
				} else {
					// Any reply that is neither "1|..." nor exactly "0" lands here, including
					// "-1".
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
				}
			}
		} catch (IOException e) {
			// Connection failures get their own message; other exceptions fall to the generic one
			// below.
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		} catch (Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		}
	}
}
