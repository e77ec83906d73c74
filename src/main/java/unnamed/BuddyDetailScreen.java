/*
 * Shows one contact record as a list, with the name as row 0 and each later field as a row whose
 * icon is chosen by its type letter, and turns the selected row into a call, invite, share, vCard
 * save, delete or back action. The record arrives through loadContacts, which also sets the
 * message filter, or through showContact, which reads ContactCache.entries and remembers the
 * index. The mode, fixed at construction, decides which commands exist and where Back goes. Back
 * in mode 4 and Delete both read filter, so loadContacts must have run before them.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class BuddyDetailScreen extends ListScreen implements CommandListener {
	private final MoBackup backup;
	/**
	 * Index into ContactCache set by showContact; Back in mode 4 and Delete pass it to
	 * MessageSharing.
	 */
	private int selectedIndex;
	/**
	 * Parsed from field 1 of the record and passed as text, together with statusText, to
	 * saveVcard.
	 */
	private int recordCount;
	public String statusText;
	private short mode;
	private String filter;
	/** The contact record shown, which Share sends as the business card. */
	private String contactLine;
	
	private final Command backCommand;
	private final Command callCommand;
	private final Command inviteCommand;
	private final Command saveCommand;
	private final Command shareCommand;
	private final Command deleteCommand;
	private SendForm pendingScreen;

	public BuddyDetailScreen(final MoBackup backup, final short mode) {
		super("fonebackup", 1);
		this.backup = backup;
		this.mode = mode;

		backCommand = new Command("Back", Command.BACK, 1);
		callCommand = new Command("Call", Command.ITEM, 1);
		inviteCommand = new Command("Invite", Command.ITEM, 2);
		shareCommand = new Command("Share", Command.ITEM, 5);
		saveCommand = new Command("Save", Command.ITEM, 6);
		deleteCommand = new Command("Delete", Command.ITEM, 7);

		addCommand(callCommand);
		addCommand(backCommand);
		addCommand(CommonComponents.exitCommand);
		setMinRowHeight(26);
		setImageWidth(30);
		
		// Mode 25 gets only Call, Back and Exit, and mode 4 is the only mode given Delete.
		if (mode != 25) {
			addCommand(inviteCommand);
			addCommand(shareCommand);
			addCommand(saveCommand);
		}
		
		if (mode == 4) {
			addCommand(deleteCommand);
		}
		setCommandListener(this);
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == callCommand || command == List.SELECT_COMMAND) {
			final int selIndex = getSelectedIndex();
			// Row 0 holds the contact name and rows reading "-" are placeholders, so neither is
			// dialled. Email, job and organisation rows are recognised by the very icon object
			// they were appended with, and are skipped as well.
			if (selIndex > 0 && !"-".equals(getItem(selIndex))) {
				if (getImage(selIndex) == Resources.emailIcon
						|| getImage(selIndex) == Resources.jobIcon
						|| getImage(selIndex) == Resources.orgIcon) {
					return;
				}
				
				try {
					backup.platformRequest(new StringBuffer("tel:").append(getItem(selIndex)).toString());
				} catch (final ConnectionNotFoundException e) {
					backup.showAlert("Invalid Phone Number. Please check the number ", AlertType.INFO, this);
				}
			}
		} else if (command == inviteCommand) {
			final int intSelIndex = getSelectedIndex();
			if (intSelIndex > 0 && !"-".equals(getItem(intSelIndex))) {
				
				if (getImage(intSelIndex) == Resources.emailIcon
						|| getImage(intSelIndex) == Resources.jobIcon
						|| getImage(intSelIndex) == Resources.orgIcon) {
					return;
				}
				backup.display.setCurrent(new InviteFriendForm(backup, (String) getItem(intSelIndex)));
				return;
			}
		} else if (command == saveCommand) {
			// Save needs the SUBSCRIPTION_PLUS service code from the login reply. The vCard is
			// written on a separate thread after the processing screen is shown, so commandAction
			// returns without waiting.
			if (MoBackup.serviceCodes.contains(ServiceCodes.SUBSCRIPTION_PLUS)) {
				backup.showProcessing();
				(new Thread(new Runnable() {
					public final void run() {
						new ContactBackup().saveVcard(backup, new StringBuffer().append(statusText).toString(),
								new StringBuffer().append(recordCount).toString());
					}
				})).start();
			} else {
				backup.showAlert("Subscribe Now", AlertType.INFO, this);
			}
		} else if (command == shareCommand) {
			final int row = getSelectedIndex();
			// Share sends the whole raw record, not just the selected row, through a send form for
			// screen 20.
			if (row > 0) {
				pendingScreen = backup.createSendForm(null, null, (short) 20);
				pendingScreen.pendingNumber = contactLine;
				backup.display.setCurrent(pendingScreen);
			}
		} else if (command == backCommand) {
			if (mode == 7 || mode == 25) {
				backup.display.setCurrent(backup.createGroupDetailScreen(mode,""));
			} else if (mode == 29) {
				backup.display.setCurrent(backup.createListScreen((short) 3));
			} else if (mode == 4) {
				// Both sides are upper-cased, so UMESSAGERS in any letter case matches; in that
				// case the message at selectedIndex is deleted on leaving.
				if ("UMESSAGERS".toUpperCase().equals(filter.toUpperCase())) {
					MessageSharing.deleteMessage(backup, selectedIndex);
				}
				System.gc();
				
				backup.display.setCurrent(backup.getContactListScreen());
			}
		}  else if (command == deleteCommand) {
			// Entries filtered as UMESSAGERS are removed from that list, and every other filter
			// removes from RMESSAGERS.
			if ("UMESSAGERS".toUpperCase().equals(filter.toUpperCase())) {
				MessageSharing.removeListEntry(backup, "UMESSAGERS", selectedIndex);
			} else {
				MessageSharing.removeListEntry(backup, "RMESSAGERS", selectedIndex);
			}
			
			backup.display.setCurrent(backup.getContactListScreen());
		} else if (command == CommonComponents.exitCommand) {
			backup.notifyDestroyed();
		}
	}
	
	public final void loadContacts(final String contacts, final String fltr) {
		filter = fltr;
		contactLine = contacts;
		final Vector results = StringSplitter.split(contacts, "|");
		populateFields(results);
	}

	public final void showContact(final int itemIndex) {
		this.selectedIndex = itemIndex;
		contactLine = ContactCache.entries.elementAt(itemIndex).toString();
		final Vector result = StringSplitter.split(contactLine, "|");
		populateFields(result);
	}

	/**
	 * Rows are appended to any already shown. A non-numeric field 1 throws NumberFormatException
	 * to the caller. Fields 3 onward, such as M:555, show from their third character (555 here)
	 * with the icon for their letter, and an unknown letter gets no icon.
	 */
	private void populateFields(final Vector results) {
		this.append(StringEscaper.unescape((String) results.elementAt(0)), Resources.contactIcon);
		recordCount = Integer.parseInt((String) results.elementAt(1));
		statusText = (String) results.elementAt(2);

		// Each remaining field starts with a type letter; the value begins at index 2
		for (int k = 3; k < results.size(); k++) {
			final String targetString = (String) results.elementAt(k);

			switch (targetString.charAt(0)) {
			case 'P':
				this.append(results.elementAt(k).toString().substring(2), Resources.phoneIcon);
				break;
			case 'O':
				this.append(results.elementAt(k).toString().substring(2), Resources.orgIcon);
				break;
			case 'M':
				this.append(results.elementAt(k).toString().substring(2), Resources.mobileIcon);
				break;
			case 'W':
				this.append(results.elementAt(k).toString().substring(2), Resources.officeIcon);
				break;
			case 'E':
				this.append(results.elementAt(k).toString().substring(2), Resources.emailIcon);
				break;
			case 'J':
				this.append(results.elementAt(k).toString().substring(2), Resources.jobIcon);
				break;
			case 'D':
				this.append(results.elementAt(k).toString().substring(2), Resources.defaultIcon);
				break;
			case 'H':
				this.append(results.elementAt(k).toString().substring(2), Resources.homeIcon);
				break;
			default:
				this.append(results.elementAt(k).toString().substring(2), null);
				break;
				
			}
		}
		// Selects the first field row, so the record needs at least one field after its first
		// three.
		setSelected(1, true);
	}
}
