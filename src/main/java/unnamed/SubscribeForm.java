/*
 * Collects a mobile number and subscription key and, on Subscribe, shows the processing screen and
 * passes them to AccountRegistration.activateUser on a background thread. The mobile field is
 * prefilled from Resources.login when a login is known, and the information line above the fields
 * depends on Resources.statusText. Back returns to the home screen and Exit ends the MIDlet.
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
import javax.microedition.midlet.MIDlet;

/**
 * Form to subscribe
 */
public final class SubscribeForm extends Form implements CommandListener {
	private final MoBackup backup;

	private final Command subscribeCommand;

	private final Command backCommand;

	private final TextField mobileField;

	private final TextField keyField;

	public SubscribeForm(MoBackup backup) {
		super("fonebackup");
		this.backup = backup;

		subscribeCommand = new Command("Subscribe", Command.ITEM, 1);

		backCommand = new Command("Back", Command.BACK, 1);

		this.addCommand(subscribeCommand);
		this.addCommand(backCommand);
		this.addCommand(CommonComponents.exitCommand);
		
		// The text fields enforce limits of 15 characters for the number and 10 for the key.
		mobileField = new TextField("Mobile Number:", "", 15,
				TextField.PHONENUMBER);
		// The value "-1" in Resources.login is treated as no login, leaving the field empty.
		if (!Resources.login.equals("-1")){
			mobileField.setString (Resources.login);
		}
		keyField = new TextField("Subscription KEY:", "", 10, TextField.ANY);

		StringItem spaceItem = new StringItem(null,
				"Subscribe", StringItem.PLAIN);
		spaceItem.setFont(Resources.boldFont);
		spaceItem.setLayout(Item.LAYOUT_LEFT);
		append(spaceItem);
		
		if(Resources.statusText.equals("oneVoice"))
		{
			this.append(new StringItem("", HelpMenu.subscribeKeyInfo));
		}
		else{
			this.append(new StringItem("", HelpMenu.blank));
		}
		
		this.append(mobileField);
		// An empty string item spaces the two text fields apart.
		this.append("");
		this.append(keyField);

		this.setCommandListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.microedition.lcdui.CommandListener#commandAction(javax.microedition
	 * .lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == subscribeCommand) {
			if (isInputValid()) {
				backup.showProcessing();

				new Thread(new Runnable() {
					public void run() {
						System.out.println("inside thread");
						
						// Field values are read inside the thread when it runs, and the email
						// passed on is the empty string.
						String mobile = mobileField.getString();
						String email = "";
						String activationKey = keyField.getString();
						new AccountRegistration();
						AccountRegistration.activateUser(backup, mobile, email, activationKey);
					}
				}).start();
				return;
			} else {
				// The alert returns to this form so the user can fill in the missing field.
				backup.showAlert("Mobile Number or Activation Key is empty.",
						AlertType.INFO, this);
				return;
			}
		} else if (command == backCommand) {
			backup.display.setCurrent(backup.getHomeScreen());
			return;
		} else if (CommonComponents.exitCommand == command) {
			((MIDlet) backup).notifyDestroyed();
			return;
		}
	}

	/**
	 * Checks that neither the mobile number nor the subscription key is empty.
	 * @return true if both fields are filled in
	 */
	private boolean isInputValid() {
		// Only an exactly empty value is rejected; a value made of spaces passes.
		if( "".equals(mobileField.getString()) || "".equals(keyField.getString()) ) {
			return false;
		}
		
		return true;
	}
    
    /**
     * Static accessors expose the private fields to code outside the class.
     */
    public static TextField getMobileField(SubscribeForm subscribeForm) {
		return subscribeForm.mobileField;
	}
	
	public static TextField getKeyField(SubscribeForm subscribeForm) {
		return subscribeForm.keyField;
	}
	
	public static MoBackup getBackup(SubscribeForm subscribeForm) {
		return subscribeForm.backup;
	}

	
}
