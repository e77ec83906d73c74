/*
 * Shows shared items in one list: a header row with the total count, then the entries of
 * MessageSharing.userMessages, then those of MessageSharing.receivedMessages, each group walked
 * from its last element to its first. Each row's icon records the entry's kind and group.
 * commandAction maps the selected row back to a vector index using that icon and the size of
 * userMessages, then opens a message view or buddy detail screen, or removes the entry and shows
 * the contact list screen again. Row numbers match the vectors only until populateList reloads
 * them.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ContactListScreen extends ListScreen implements
		CommandListener {

	private final MoBackup midlet;

	private final Command openCommand;
	private final Command backCommand;
	private final Command deleteCommand;

	/**
	 * Creates the new instance based on given midlet reference.
	 * 
	 * @param midlet
	 *            the Midlet reference.
	 */
	public ContactListScreen(final MoBackup midlet) {
		super("fonebackup", 1);
		this.midlet = midlet;

		// The created manager is not kept; only its constructor runs here.
		new RecordStoreManager();

		openCommand = new Command("Open", Command.ITEM, 1);
		deleteCommand = new Command("Delete", Command.ITEM, 1);
		backCommand = new Command("Back", Command.BACK, 1);

		addCommand(backCommand);
		addCommand(openCommand);
		addCommand(deleteCommand);

		setMinRowHeight(26);
		setImageWidth(30);
		setCommandListener(this);
	}

	/**
	 * Handles the open, delete and back commands of the list.
	 * 
	 * @param c
	 *            the command to be handled.
	 * @param d
	 *            the displayable the command came from.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		// Open and the list's implicit select action take the same path.
		if ((openCommand == c) || (c == List.SELECT_COMMAND)) {
			int selectedIndex;
			// Row 0 is the header row added by populateList, so selecting it opens nothing.
			if ((selectedIndex = getSelectedIndex()) > 0) {

				if (getImage(selectedIndex) == Resources.unreadMsgIcon
						|| getImage(selectedIndex) == Resources.unreadInviteIcon) {
					// Unread icons appear only in the user group, which is shown last element
					// first, so row r maps to index size - r; with 3 user entries, row 1 is index
					// 2 and row 3 is index 0.
					midlet.display
							.setCurrent(midlet.createMessageView("UMESSAGERS",
									(MessageSharing.userMessages.size() - selectedIndex)));
				}

				else if (getImage(selectedIndex) == Resources.readMsgIcon
						|| getImage(selectedIndex) == Resources.readInviteIcon) {
					// Read icons appear only in the received group, which follows the user rows;
					// with 3 user and 2 received entries, row 4 gives 2 + 3 - 4 = 1 and row 5
					// gives 0.
					midlet.display
							.setCurrent(midlet.createMessageView("RMESSAGERS",
									(MessageSharing.receivedMessages.size()
											+ MessageSharing.userMessages
													.size() - selectedIndex)));
				} else if (getImage(selectedIndex) == Resources.adminMsgIcon
						&& MessageSharing.userMessages.size() >= selectedIndex) {
					// Admin and contact icons occur in both groups, so the row number is compared
					// with the user count: rows up to that count belong to userMessages, and later
					// rows belong to receivedMessages.
					midlet.display
							.setCurrent(midlet.createMessageView("UMESSAGERS",
									(MessageSharing.userMessages.size() - selectedIndex)));
				} else if (getImage(selectedIndex) == Resources.adminMsgIcon
						&& MessageSharing.userMessages.size() < selectedIndex) {
					midlet.display
							.setCurrent(midlet.createMessageView("RMESSAGERS",
									(MessageSharing.receivedMessages.size()
											+ MessageSharing.userMessages
													.size() - selectedIndex)));
				} else if (getImage(selectedIndex) == Resources.contactIcon
						&& MessageSharing.userMessages.size() >= selectedIndex) {
					// Entries are '|'-separated. The third field is unescaped and passed to the
					// buddy detail screen along with the store name, so an entry with fewer than
					// three fields throws here.
					String contact = (String) MessageSharing.userMessages
							.elementAt((MessageSharing.userMessages.size() - selectedIndex));
					Vector messageElements = new Vector();
					messageElements = StringSplitter.split(contact, "|");
					midlet.display.setCurrent(midlet
							.createBuddyDetailScreen(
									(short) 4,
									StringEscaper
											.unescape((String) messageElements.elementAt(2)),
									"UMESSAGERS"));

				}
				// Received Contact Details
				else if (getImage(selectedIndex) == Resources.contactIcon
						&& MessageSharing.userMessages.size() < selectedIndex) {
					// Same parsing for a contact in the received group, using the received-group
					// index formula.
					String contact = (String) MessageSharing.receivedMessages
							.elementAt((MessageSharing.receivedMessages.size()
									+ MessageSharing.userMessages.size() - selectedIndex));
					Vector messageElements = new Vector();
					messageElements = StringSplitter.split(contact, "|");
					midlet.display.setCurrent(midlet
							.createBuddyDetailScreen(
									(short) 4,
									StringEscaper
											.unescape((String) messageElements.elementAt(2)),
									"RMESSAGERS"));
				}
			}
		} else if (deleteCommand == c) {
			int selectedIndex;
			if ((selectedIndex = getSelectedIndex()) > 0) { // index 0 is the
															// header entry
				if (getImage(selectedIndex) == Resources.unreadMsgIcon) {
					// Removal goes through MessageSharing with the same index mapping used for
					// opening, and the list screen is then shown again.
					MessageSharing.removeListEntry(midlet, "UMESSAGERS",
							(MessageSharing.userMessages.size() - selectedIndex));
					this.midlet.display.setCurrent(midlet.getContactListScreen());
				} else if (getImage(selectedIndex) == Resources.unreadInviteIcon
						|| getImage(selectedIndex) == Resources.readInviteIcon) {
					// Invitation rows, unread or read, are never removed from this screen; only an
					// alert is shown.
					this.midlet
							.showAlert(
									"The following message is an invitation to join the group. Please open it to accept or deny.",
									AlertType.INFO, this);

				} else if (getImage(selectedIndex) == Resources.readMsgIcon) {
					MessageSharing.removeListEntry(midlet, "RMESSAGERS",
							(MessageSharing.receivedMessages.size()
									+ MessageSharing.userMessages.size() - selectedIndex));
					this.midlet.display.setCurrent(midlet.getContactListScreen());
				} else if (getImage(selectedIndex) == Resources.adminMsgIcon
						&& MessageSharing.userMessages.size() >= selectedIndex) {
					MessageSharing.removeListEntry(midlet, "UMESSAGERS",
							(MessageSharing.userMessages.size() - selectedIndex));
					this.midlet.display.setCurrent(midlet.getContactListScreen());
				} else if (getImage(selectedIndex) == Resources.adminMsgIcon
						&& MessageSharing.userMessages.size() < selectedIndex) {
					MessageSharing.removeListEntry(midlet, "RMESSAGERS",
							(MessageSharing.receivedMessages.size()
									+ MessageSharing.userMessages.size() - selectedIndex));
					this.midlet.display.setCurrent(midlet.getContactListScreen());
				} else if (getImage(selectedIndex) == Resources.contactIcon
						&& MessageSharing.userMessages.size() >= selectedIndex) {
					MessageSharing.removeListEntry(midlet, "UMESSAGERS",
							(MessageSharing.userMessages.size() - selectedIndex));
					this.midlet.display.setCurrent(midlet.getContactListScreen());
				} else if (getImage(selectedIndex) == Resources.contactIcon
						&& MessageSharing.userMessages.size() < selectedIndex) {
					MessageSharing.removeListEntry(midlet, "RMESSAGERS",
							(MessageSharing.receivedMessages.size()
									+ MessageSharing.userMessages.size() - selectedIndex));
					this.midlet.display.setCurrent(midlet.getContactListScreen());
				}
			}
		} else if (backCommand == c) {
			this.midlet.display.setCurrent(midlet.getHomeScreen());
			System.gc();
		}
	}

	/**
	 * Retrieves the Shared Contacts from the Memory and populates them.
	 */
	public final void populateList() {
		// Both vectors are replaced by what loadMessageList returns for each store name; the empty
		// Vectors created just before are discarded.
		MessageSharing.userMessages = new Vector();
		MessageSharing.userMessages = MessageSharing.loadMessageList(midlet,
				"UMESSAGERS");
		MessageSharing.receivedMessages = new Vector();
		MessageSharing.receivedMessages = MessageSharing.loadMessageList(
				midlet, "RMESSAGERS");

		String contact = "";
		// Header row at index 0 shows the combined count, for example "Shared Contacts (5)" for 3
		// user and 2 received entries.
		append(new StringBuffer("Shared Contacts (")
				.append(MessageSharing.userMessages.size()
						+ MessageSharing.receivedMessages.size()).append(")")
				.toString(), Resources.inboxIcon);
		// Walks from the last element down so that row 1 holds the last element of userMessages,
		// matching the size - row formula in commandAction. The label is the text between the
		// two-character prefix and the first '|'; an entry with any other prefix adds no row.
		for (int i = MessageSharing.userMessages.size() - 1; i >= 0; i--) {
			contact = ((MessageSharing.userMessages.elementAt(i).toString()));
			if (contact.startsWith("M:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.unreadMsgIcon);
			} else if (contact.startsWith("I:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.unreadInviteIcon);
			} else if (contact.startsWith("B:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.contactIcon);
			} else if (contact.startsWith("A:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.adminMsgIcon);
			}
		}
		for (int i = MessageSharing.receivedMessages.size() - 1; i >= 0; i--) {
			contact = (MessageSharing.receivedMessages.elementAt(i).toString());
			if (contact.startsWith("M:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.readMsgIcon);
			} else if (contact.startsWith("I:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.readInviteIcon);
			} else if (contact.startsWith("B:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.contactIcon);
			} else if (contact.startsWith("A:")) {
				append(contact.substring(2, contact.indexOf("|")),
						Resources.adminMsgIcon);
			}
		}
	}

	/**
	 * Clears the rows before repopulating, because populateList only appends.
	 */
	public final void refresh() {
		clear();
		populateList();
	}

}
