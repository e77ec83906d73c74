/*
 * Shows a form for inviting someone by mobile number, prefilled with the number it is given.
 * Invite passes a non-empty number to MoBackup.showInvite as a confirmation that returns to the
 * home screen. An empty field keeps the user on this form behind an info alert. Back returns to
 * the home screen and Exit ends the MIDlet.
 */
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
 * Registers itself as its own command listener, so each command added in the constructor arrives
 * in commandAction and is matched by identity.
 */
public final class InviteFriendForm extends Form implements CommandListener
{

	private final MoBackup 	backup;
	private final Command 	inviteCommand;
	private final Command 	backCommand;
	private final TextField mobileField;

	public InviteFriendForm(MoBackup backUp, String mobNumber)
	{
		super("fonebackup");
		backup 			= backUp;
		inviteCommand 	= new Command("Invite", Command.ITEM, 1);
		backCommand   	= new Command("Back", Command.BACK, 1);

		addCommand(inviteCommand);
		addCommand(backCommand);
		addCommand(CommonComponents.exitCommand);
		// Allows up to 100 characters under the PHONENUMBER constraint. An initial mobNumber
		// longer than that, or not valid for the constraint, makes the TextField constructor throw
		// IllegalArgumentException.
		mobileField = new TextField("Mobile Number:", mobNumber, 100, TextField.PHONENUMBER);
		StringItem heading = new StringItem(null, "Invite Friend", Item.PLAIN);
		heading.setFont(Resources.boldFont);
		heading.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		append(heading);

		append("The fonebackup invitation message will be sent to");
		append(mobileField);
		setCommandListener(this);
	}

	@Override
	public final void commandAction(Command c, Displayable d)
	{
		
		if(inviteCommand == c)
		{
			if(hasMobileNumber())
				backup.showInvite("Send SMS to " + mobileField.getString(), AlertType.CONFIRMATION, backup.getHomeScreen(), mobileField.getString());
			else
				backup.showAlert("Mobile Number or Country code is empty.", AlertType.INFO, this);
		}
		else if(backCommand == c)
		{
			backup.display.setCurrent(backup.getHomeScreen());
			// Only requests a collection after leaving the form; the platform may ignore it.
			System.gc();
		}
		else if(c == CommonComponents.exitCommand)
			backup.notifyDestroyed();
	}

	private boolean hasMobileNumber()
	{
		// Only an exactly empty field counts as missing; no other format check is made here.
		if("".equals(mobileField.getString()))
			return false;
		return true;
	}
}
