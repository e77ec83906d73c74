/*
 * Sign-in form that collects a mobile number and a password and also acts as a hub for
 * registration, the compatibility list, password recovery, hiding, exit and the main menu. When
 * the midlet is not registered, the number field is prefilled from the saved account name. Sign-in
 * first checks that both fields are non-empty, shows a progress message, and then runs the login
 * call on a new thread so the event thread is not held by it. The static accessors give that
 * anonymous thread body a way to reach this form's private fields.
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

public final class LoginForm extends Form implements CommandListener {

	private final MoBackup midlet;

	private final TextField mobileField;

	private final TextField passwordField;

	private final Command signInCommand;

	private final Command registerCommand;

	private final Command compatibilityCommand;

	private final Command forgotPasswordCommand;

	private final Command mainMenuCommand;

	public LoginForm(MoBackup midlet) {
		super("fonebackup");
		this.midlet = midlet;

		signInCommand = new Command("Sign-in", Command.ITEM, 1);
		registerCommand = new Command("Register", Command.ITEM, 2);
		
		// Priorities set the menu order: Sign-in 1, Register 2, Main Menu 3, this one 4, Forgot
		// Password 5.
		compatibilityCommand = new Command("Compatability", Command.ITEM, 4);		
		forgotPasswordCommand = new Command("Forgot Password", Command.ITEM, 5);
		mainMenuCommand = new Command("Main Menu", Command.ITEM, 3);

		addCommand(signInCommand);
		addCommand(registerCommand);
		addCommand(compatibilityCommand);
		addCommand(forgotPasswordCommand);
		addCommand(CommonComponents.hideCommand);				
		addCommand(CommonComponents.exitCommand);
		addCommand(mainMenuCommand);

		// Limited to 15 characters, with the phone-number input constraint.
		mobileField = new TextField("Mobile Number:", "", 15, TextField.PHONENUMBER);	
	
		// Any exception while reading the saved name is swallowed, so the form is still built and
		// the field stays empty.
		try {
			if (!midlet.isRegistered)
			{
				mobileField.setString(AccountService.getSavedName(midlet));
			}
		} catch (SecurityException exception) {
		} catch (Exception exception) {
		}

		passwordField = new TextField("Password:", "", 15, TextField.PASSWORD);

		StringItem titleItem = new StringItem(null, "Sign In", Item.PLAIN);
		titleItem.setFont(Resources.boldFont);
		titleItem.setLayout(Item.LAYOUT_LEFT);

		append(titleItem);

		append(mobileField);
		append(passwordField);

		append("");
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable prev) {
		if (command == signInCommand) {
			// If either field is empty, the alert returns to this same form so the user can finish
			// typing.
			if (fieldsFilled()) {
				midlet.showMessage( "Signing In ...");
				(new Thread(new Runnable() {

					public void run() {
						// An exception thrown by login is caught and dropped here, so this form
						// shows nothing for it.
						try {
							// The field values are read when the thread runs, not when the command
							// was chosen.
							AccountService.login(LoginForm.getMidlet(LoginForm.this), LoginForm.getMobileField(LoginForm.this).getString(), LoginForm.getPasswordField(LoginForm.this).getString());
						} catch (Exception exception) {
						}
					}
				})).start();
			} else {
				midlet.showAlert("Mobile Number or Password is empty.", AlertType.INFO, this);	
			}
		} else if (command == registerCommand) {
			midlet.display.setCurrent(midlet.createRegistrationScreen());
		} else if (command == compatibilityCommand) {
			// The shared text is refreshed first because the compatibility screen lists its
			// comma-separated pieces.
			MoBackup.welcomeText = Capabilities.describeCapabilities();
			midlet.display.setCurrent(midlet.createCompatibilityForm((short) 0));
		} else if (command == CommonComponents.hideCommand) {
			midlet.pauseCurrent();
		} else if (command == CommonComponents.exitCommand) {
			midlet.notifyDestroyed();
		} else if (command == forgotPasswordCommand) {
			midlet.display.setCurrent(new ForgotPasswordForm(midlet));
		} else if (command == mainMenuCommand) {
			midlet.display.setCurrent(midlet.getHomeScreen());
		}
	}

	/**
	 * Both fields must be non-empty; a value made only of spaces still counts as filled.
	 */
	private boolean fieldsFilled() {
		return !"".equals(mobileField.getString()) && !"".equals(passwordField.getString());
	}

	/**
	 * Static accessor used by the anonymous sign-in thread to reach the private midlet field.
	 */
	public static MoBackup getMidlet(LoginForm o) {
		return o.midlet;
	}

	public static TextField getMobileField(LoginForm o) {
		return o.mobileField;
	}

	public static TextField getPasswordField(LoginForm o) {
		return o.passwordField;
	}
}
