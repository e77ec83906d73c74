package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Form for inviting a phone number. Group data is read by the index from GroupService's parallel
 * vectors.
 */
public final class InviteForm extends Form implements CommandListener {

	private final Command inviteCommand;
	private final Command backCommand;
	private final MoBackup midlet;
	private final String groupId;
	private final TextField mobileField;
	private final TextField messageField;
	private String groupName;
	private String adminId;

	/**
	 * Creates the new instance using the given arguments.
	 * 
	 * @param midlet
	 *            the Midlet reference.
	 * @param index
	 *            the index of the group entry.
	 */
	public InviteForm(final MoBackup midlet, final int index) {
		super("fonebackup");
		this.midlet = midlet;
		// The three GroupService vectors must be the same length and in the same order, or this
		// index throws or mixes groups.
		groupId = (String) GroupService.groupIds.elementAt(index);

		groupName = (String) GroupService.groupNames.elementAt(index);
		adminId = (String) GroupService.groupOwnerIds.elementAt(index);
		inviteCommand = new Command("Invite", Command.ITEM, 1);
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(inviteCommand);
		addCommand(backCommand);

		mobileField = new TextField("Mobile Number:", "", 100,
				TextField.PHONENUMBER);
		messageField = new TextField("Message:", "", 200, TextField.ANY);
		append(Resources.unreadInviteIcon);
		StringItem si;
		(si = new StringItem(null, "Invite", Item.PLAIN)).setFont(Resources.boldFont);
		si.setLayout(Item.LAYOUT_LEFT);
		append(si);

		append(mobileField);
		append("eg: 915550100100");
		append(messageField);
		setCommandListener(this);
	}

	/**
	 * Invites the particular user only if the required details are offered.
	 * 
	 * @param c
	 *            the command to be processed.
	 * @param d
	 *            the Displayable menu item.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		if (inviteCommand == c) {
			// Inviting needs the pro subscription code in MoBackup.serviceCodes; otherwise only a
			// subscribe prompt is shown.
			if (MoBackup.serviceCodes.contains(ServiceCodes.SUBSCRIPTION_PRO)) {
				if (isInputValid()) {
					// The invite runs on its own thread so the UI thread is free to show the
					// processing screen at once.
					final Thread addThread = new Thread(new Runnable() {

						public final void run() {
							GroupService.inviteUserToGroup(
									midlet,
									groupId,
									mobileField
											.getString(),
									StringEscaper.escape(messageField
											.getString()), groupName,
									adminId);
						}
					});

					addThread.start();
					midlet.showProcessing();
				} else {
					midlet.showAlert("Mobile Number or Message is empty.",
							AlertType.INFO, this);
				}
			} else {
				midlet.showAlert("Subscribe Now", AlertType.INFO,
						this);
			}
		} else if (backCommand == c) {
			midlet.display.setCurrent(midlet.createListScreen((short) 3));
			System.gc();
		}
	}

	/**
	 * Checks whether mobile & message fields are not empty values.
	 * 
	 * @return the validity status.
	 */
	private boolean isInputValid() {
		// Only empty fields are rejected; the PHONENUMBER constraint limits the number's
		// characters.
		if (!"".equals(mobileField.getString())
				&& !"".equals(messageField.getString()))
			return true;
		return false;
	}
}
