package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * The one list of contact lines ("name|id|uid|D:tel|...|") that the result screens show,
 * and the search of the contacts saved on the server.
 */
public final class ContactCache {

	/**
	 * Shared and static. A search and the shared-contacts view each replace its whole contents.
	 */
	public static Vector entries = new Vector();

	/**
	 * flags holds six 'T'/'F' characters for name, job title, organisation, note, email and URL.
	 * The matches open result screen 7.
	 */
	public static void search(MoBackup backup, String text, StringBuffer flags) {
		try {
			ChunkedStore store = new ChunkedStore(backup);
			// When Resources.active is false, nothing is sent and no alert is shown.
			if (Resources.active) {
				// Example: text "ann" with flags "TFFFFF" sends action=searchContact&pid=, then
				// the user id, then &search=ann&attr=TFFFFF. Only the text is URL-encoded.
				byte[] reply = store.activateUser(backup, new StringBuffer("action=searchContact&pid=").append(Resources.userId)
						.append("&search=").append(UrlEncoder.encode(text)).append("&attr=").append(flags).toString());
				if (reply == null) {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createSearchForm());
				} else if (!ResponseParser.handleResponse(reply, backup)) {
					String result = new String(reply);
					if (result.equals("0")) {
						backup.showAlert("No matching contact found.", AlertType.INFO, backup.createSearchForm());
					} else if (result.startsWith("-1")) {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createSearchForm());
					} else {
						Vector lines = StringSplitter.split(result, "$");
						// The cache is cleared only once a result list has arrived, so a failed
						// search keeps the previous entries.
						entries.removeAllElements();
						for (int i = 0; i < lines.size(); i++) {
							entries.addElement(lines.elementAt(i));
						}
						backup.display.setCurrent(backup.createGroupDetailScreen((short) 7, ""));
					}
				}
			}
		} catch (IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.createSearchForm());
		} catch (Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createSearchForm());
		}
	}
}
