/*
 * Provides one reusable message canvas that the midlet uses for alerts, vibrating notices, yes/no
 * choices, prompts and invitations. Each show method sets the icon and text, swaps the command
 * set, stores the targets and action it needs, registers itself as listener, and makes itself
 * current. When a command is chosen, the action code stored by the last show method that set one
 * decides what Yes does, Ok goes to the stored next screen or home, No returns to the previous
 * screen or exits, and Show opens the contact list. Because state persists between calls, methods
 * that leave a field untouched keep the value from an earlier call.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class MessageScreen extends MessageCanvas implements CommandListener {
	public MoBackup midlet;

	public Command showCommand;

	public Command yesCommand;

	public Command noCommand;

	public Command okCommand;

	/**
	 * Shown as the final alert text by action 27; showPrompt overwrites it.
	 */
	public String message = "hxdgdfgxfzgfgdfg";

	/**
	 * Recipient number used by the invite action 13.
	 */
	public String other;

	/**
	 * Action 24 passes the first element to the platform.
	 */
	public String[] arguments;

	/**
	 * Selects what Yes does. For codes 24 and 14, No also exits the midlet.
	 */
	private short actionCode;
	
	// while non-zero, the Ok command is ignored
	private short lockState = 0;

	/**
	 * Target for Ok; when it is null, Ok goes to the home screen.
	 */
	public Displayable nextScreen;

	/**
	 * Target for No and for the outcome of an invite.
	 */
	public Displayable previous;

	public MessageScreen(MoBackup midlet) {
		super("fonebackup", "fonebackup");
		this.midlet = midlet;
		okCommand = new Command("Ok", Command.ITEM, 1);
		showCommand = new Command("Show", Command.ITEM, 1);
		// No uses the BACK type, so the device may map it to its back key.
		yesCommand = new Command("Yes", Command.ITEM, 1);	noCommand = new Command("No", Command.BACK, 2);	}

	public final void showAlert(String text, AlertType alertType, Displayable next) {
		showTitledAlert("fonebackup", text, alertType, next);
	}

	/**
	 * Leaves only Ok visible; removing a command that is not on the screen has no effect in MIDP.
	 */
	public final void showTitledAlert(String title, String message, AlertType alertType, Displayable next) {
		this.removeCommand(yesCommand);
		this.removeCommand(noCommand);
		this.removeCommand(showCommand);
		setTitle(title);
		icon = iconFor(alertType);
		text = message;
		addCommand(okCommand);
		nextScreen = next;
		setCommandListener(this);
		midlet.display.setCurrent(this);
	}
	
	

	/**
	 * Fixes the action to 13 so that Yes sends the invitation to the number in other. The Ok
	 * target is not changed.
	 */
	public final void showInvite(String text, AlertType alertType, Displayable next, String other) {
		icon = iconFor(alertType);
		this.text = text;
		this.previous= next;
		this.other= other;
		actionCode= 13;
		removeCommand(showCommand);
		removeCommand(okCommand);
		addCommand(yesCommand);		
		addCommand(noCommand);		
		setCommandListener(this);
		midlet.display.setCurrent(this);
	}

	/**
	 * Leaves only Show, which opens the contact list, then flashes the backlight and vibrates for
	 * 2000 ms each.
	 */
	public final void showAlertAndVibrate(String text, AlertType alertType) {
		icon = iconFor(alertType);
		this.text = text;
		removeCommand(okCommand);
		removeCommand(yesCommand);
		removeCommand(noCommand);
		addCommand(showCommand);
		setCommandListener(this);
		midlet.display.setCurrent(this);
		midlet.display.flashBacklight(2000);
		midlet.display.vibrate(2000);
	}

	/**
	 * Stores the same screen as both the No target and the Ok target, plus the code and arguments
	 * that Yes will use.
	 */
	public final void showChoice(String text, AlertType alertType, Displayable tmpPrevious, short actionCode, String[] arguments) {
		icon = iconFor(alertType);
		this.text = text;
		previous = tmpPrevious;
		nextScreen = tmpPrevious;
		this.actionCode = actionCode;
		this.arguments = arguments;
		removeCommand(showCommand);
		removeCommand(okCommand);
		addCommand(yesCommand);		
		addCommand(noCommand);		
		setCommandListener(this);
		midlet.display.setCurrent(this);
	}

	/**
	 * Stores the given message so that action 27 can show it once its request finishes.
	 */
	public final void showPrompt(String text, AlertType alertType, String originalMessage, AlertType alertType2, short action, Displayable prev) {
		icon = iconFor(alertType);
		this.text = text;
		previous = prev;
		message = originalMessage;
		actionCode = action;
		removeCommand(showCommand);
		removeCommand(okCommand);
		addCommand(yesCommand);		
		addCommand(noCommand);		
		setCommandListener(this);
		midlet.display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == showCommand) {
			midlet.display.setCurrent(midlet.getContactListScreen());
			return;
		}
		if (command == yesCommand) {		

			// Each code runs only on Yes; codes not listed do nothing.
			switch (actionCode) {
				case 10:
					try {
						// Refreshes the shared capability text before the compatibility screen is
						// built from it; any failure exits the midlet.
						MoBackup.welcomeText = Capabilities.describeCapabilities();
						midlet.display.setCurrent(midlet.createCompatibilityForm((short) 16));
					} catch (Exception e) {
						midlet.notifyDestroyed();
					}
					break;

				case 13:
					// Holds this screen, because inside the Runnable the word this refers to the
					// Runnable.
					final MessageScreen self = this;
					midlet.showProcessing();
					(new Thread(new Runnable() {

						public void run() {
							try {
								final SmsSender smssender = new SmsSender();
								// The server is told about the invite only when the SMS send
								// reports success; otherwise the user returns silently to the
								// previous screen.
								if (smssender.send(other, new StringBuffer().append(Resources.fullName).append(" has sent you an invitation to join fonebackup. Download fonebackup from http://www.app-site.example/d .You can log on to fonebackup at http://www.app-site.example").toString())) {
								AccountService.sendInvite(midlet, other);
								self.showAlert(new StringBuffer().append("fonebackup invitation successfully sent to ").append(other).toString(), AlertType.INFO, previous);
								} else {
									midlet.display.setCurrent(previous);
								}
							} catch (SecurityException exception) {
								midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, midlet.getHomeScreen());
							} catch (IOException exception) {
								midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, midlet.getHomeScreen());
							} catch (Exception exception) {
								midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getHomeScreen());
							}
						}
					})).start();
					break;

				case 32:
					try {
						final ContactBackup initiateBackup = new ContactBackup();
						// The third argument is true only when the stored service codes include
						// the report code.
						initiateBackup.startDownload(midlet, true, MoBackup.serviceCodes.contains(ServiceCodes.REPORT_CODE));
					} catch (Exception e) {
						midlet.notifyDestroyed();
					}
					break;
				case 26:
					try {
						midlet.display.setCurrent(midlet.createLoginForm());
					} catch (Exception e) {
						midlet.notifyDestroyed();
					}
					break;
				case 27:
					// The message is copied before the thread starts, so a later prompt that
					// changes message cannot alter the alert this request shows.
					final String str = message;
					midlet.showProcessing();
					(new Thread(new Runnable() {
		
						public void run() {
							try {
								final ChunkedStore chunkedStore = new ChunkedStore(midlet);
								chunkedStore.activateUser(midlet, new StringBuffer().append("action=inviteToBackup&pid=").append(Resources.userId).append("&registered_from=WEB_MoBackup_IN$INV_BACKUP$").append(Resources.userId).append("$").append("MOB_MoBackup.IN").toString());
								midlet.showAlert(str, AlertType.INFO, midlet.getHomeScreen());
							} catch (SecurityException exception) {
								midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, midlet.getHomeScreen());
							} catch (Exception e) {
								midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getHomeScreen());
							}
						}
					})).start();
					// This runs right after the thread starts, not after the request completes.
					lockState = 0;
					break;
	
				case 24:
					try {
						// Opens the first argument through the platform, then exits the midlet
						// whether or not the request succeeded.
						midlet.platformRequest(arguments[0]);
					} catch (ConnectionNotFoundException e) {
						midlet.notifyDestroyed();
					}
					midlet.notifyDestroyed();
					break;
						
				case 14:
					try {
						// Opens the stored response value through the platform; a connection
						// failure shows an alert, and then the midlet exits.
						midlet.platformRequest(AppSettings.lastResponse);
					} catch (ConnectionNotFoundException e) {
						midlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, midlet.getHomeScreen());						
					}
					midlet.notifyDestroyed();
					break;
					
				default:
					break;
			}

		} else if (command == noCommand) {
			switch (actionCode) {

				case 24:
				case 14:
					midlet.notifyDestroyed();
					break;		
				default:
					midlet.display.setCurrent(previous);
			}
		} else if (command == okCommand) {
			// While lockState is non-zero, Ok does nothing and the screen stays current.
			if (lockState != 0){
				return;
			}
			if (nextScreen == null) {
				midlet.display.setCurrent(midlet.getHomeScreen());
			} else {
				midlet.display.setCurrent(nextScreen);
			}
		}
	}

	/**
	 * ALARM, CONFIRMATION, INFO and WARNING each get their own icon; any other value, including
	 * ERROR and null, gets the error icon.
	 */
	private static Image iconFor(AlertType alertType) {
		if (AlertType.ALARM == alertType) {
			return Resources.alarmIcon;
		} else if (AlertType.CONFIRMATION == alertType) {
			return Resources.confirmIcon;
		} else if (AlertType.INFO == alertType) {
			return Resources.infoIcon;
		} else if (AlertType.WARNING == alertType) {
			return Resources.warningIcon;
		} else {
			return Resources.errorIcon;
		}
	}
}
