/*
 * Sends a password reset for the typed number. An empty number is refused with an alert; otherwise
 * AccountService.forgotPassword runs on its own thread while the processing screen shows. Back
 * opens a new login form.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks the server for a new password for the login typed here; the password arrives by SMS.
 */
public final class ForgotPasswordForm extends Form implements CommandListener {

	private final MoBackup midlet;

	private final TextField mobileField;

	private final Command sendCommand;

	private final Command backCommand;

	public ForgotPasswordForm(MoBackup midlet) {
		super("fonebackup");
		this.midlet = midlet;
		mobileField = new TextField("Mobile Number:", "", 15, TextField.PHONENUMBER);
		append(mobileField);
		sendCommand = new Command("Send", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 2);
		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == sendCommand) {
			// Only an empty field is refused; the alert returns to this form and no request is
			// made.
			if ("".equals(mobileField.getString())) {
				midlet.showAlert("Mobile Number is empty.", AlertType.INFO, this);
				return;
			}
			// The network call stays off the UI thread, and the screen that follows the processing
			// screen is left to AccountService.forgotPassword.
			new Thread(new Runnable() {
				public void run() {
					AccountService.forgotPassword(midlet, mobileField.getString());
				}
			}).start();
			midlet.showProcessing();
		} else if (command == backCommand) {
			// A new login form is built each time, so earlier input there is not kept.
			midlet.display.setCurrent(midlet.createLoginForm());
		}
	}
}
