/*
 * Collects four fields and refuses to register while any is empty. Otherwise
 * AccountRegistration.requestRegisterKey runs on a new thread with the four values while a
 * "Registering ..." message shows. Back returns to the home screen.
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
 * The registration form: country, mobile number (the login) and first and last name, all
 * mandatory. Register asks the server for a key on its own thread.
 */
public final class RegistrationScreen extends Form implements CommandListener {

	/**
	 * An alert whose next screen is DISMISS goes to the home screen.
	 */
	public static final Displayable DISMISS = null;

	private final MoBackup midlet;

	private final TextField countryField;

	private final TextField mobileField;

	private final TextField firstNameField;

	private final TextField lastNameField;

	private final Command registerCommand;

	private final Command backCommand;

	public RegistrationScreen(MoBackup midlet) {
		super("fonebackup");
		this.midlet = midlet;
		countryField = new TextField("Country:", "", 30, TextField.ANY);
		// The 15-character limit has to hold the country code as well as the number.
		mobileField = new TextField("Mobile Number (with country code):", "", 15, TextField.PHONENUMBER);
		firstNameField = new TextField("First Name:", "", 30, TextField.ANY);
		lastNameField = new TextField("Last Name:", "", 30, TextField.ANY);
		append(countryField);
		append(mobileField);
		append(firstNameField);
		append(lastNameField);
		registerCommand = new Command("Register", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 2);
		addCommand(registerCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * The type argument is ignored, so this builds the same form as the one-argument constructor;
	 * the tests create it both ways.
	 */
	public RegistrationScreen(MoBackup midlet, int type) {
		this(midlet);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == registerCommand) {
			// Only the empty string is refused; a field holding just a space passes. The alert
			// returns to this form.
			if ("".equals(countryField.getString()) || "".equals(mobileField.getString())
					|| "".equals(firstNameField.getString()) || "".equals(lastNameField.getString())) {
				midlet.showAlert("Please fill all the Mandatory Fields.", AlertType.INFO, this);
				return;
			}
			new Thread(new Runnable() {
				public void run() {
					// The fields are read on the new thread when it runs, not at the moment
					// Register is pressed.
					new AccountRegistration().requestRegisterKey(midlet, countryField.getString(), mobileField.getString(),
							firstNameField.getString(), lastNameField.getString());
				}
			}).start();
			// The message stays up until AccountRegistration replaces it with its result.
			midlet.showMessage("Registering ...");
		} else if (command == backCommand) {
			midlet.display.setCurrent(midlet.getHomeScreen());
		}
	}
}
