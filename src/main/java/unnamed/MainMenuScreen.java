/*
 * Main menu list whose nine rows and command set are rebuilt by refresh from the current login
 * state, and whose commandAction sends each row or soft command to another screen on the shared
 * MoBackup display. Row positions in refresh line up with the case numbers in commandAction, so
 * reordering one without the other sends users to the wrong screen. Logout and update checks run
 * on their own threads after a message or processing screen is shown, so the command callback
 * returns at once. refresh remembers the user id it last built the menu for and skips rebuilding
 * while that id is unchanged.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Main Menu Screen.
 * @see ListScreen
 */
public final class MainMenuScreen extends ListScreen implements CommandListener
{
	private final MoBackup backup;
	
	/**
	 * User id the menu was last built for; it is null until the first refresh, so the first call
	 * rebuilds the menu.
	 */
	private String lastSpid;

	private Command selectCommand;
	private Command updateCommand;
	private Command compatibilityCommand;
	private Command registerCommand;

	private Command confirmCommand;

	private Command themeCommand;

	public MainMenuScreen (MoBackup appl, int thisTop)
	{
		super("fonebackup", thisTop);

		backup = appl;
		// Priorities 1, 3, 5, 8 and 9 give the relative order the device may use when listing
		// these OK-type commands; lower values are preferred.
		selectCommand = new Command("Select", Command.OK, 1);
		registerCommand = new Command("Register", Command.OK, 3);
		compatibilityCommand = new Command("Compatability", Command.OK, 5);
		updateCommand = new Command("Update", Command.OK, 8);
		themeCommand = new Command("Theme", Command.OK, 9);

		setMinRowHeight (26);
		setImageWidth (30);

		this.setCommandListener (this);

	}


	// Rebuilds the menu when the login state has changed
	public void refresh()
    {
	    // Skips the rebuild when the user id has the same content as at the last call.
	    if((lastSpid != null) && lastSpid.equals(Resources.userId)){
				return;
			}
			
			// This branch puts Logout at row 4 and drops the Register command.
			if(Resources.userId != "-1"){
				clear();
	  		append("Phonebook", Resources.filedIcon );
	  		append("Multimedia", Resources.contactIcon );
	  		append("Search", Resources.callIcon);
	  		append("Profile", Resources.userIcon);
	  		append("Logout", Resources.loginOutIcon);
	  		append("Subscribe", Resources.subscribeIcon);
	  		append("Support", Resources.supportIcon);
	  		append("Invite ", Resources.inviteIcon);
	  		append("Help", Resources.helpIcon);
	  		removeCommand(registerCommand);
			}
	    else {
			clear();
  		append("Phonebook", Resources.filedIcon );
  		append("Multimedia", Resources.contactIcon );
  		append("Search", Resources.callIcon);
  		append("Profile", Resources.userIcon);
  		append("Login", Resources.loginOutIcon);
  		append("Subscribe", Resources.subscribeIcon);
  		append("Support", Resources.supportIcon);
  		append("Invite ", Resources.inviteIcon);
  		append("Help", Resources.helpIcon);

		// The logged-out menu also installs the soft commands; Register is added only when
		// backup.isRegistered is true.
		addCommand (selectCommand);
		if(backup.isRegistered){
			addCommand (registerCommand);
		}
		addCommand (compatibilityCommand);
		addCommand (updateCommand);
		addCommand (themeCommand);

		addCommand (CommonComponents.hideCommand);
		addCommand (CommonComponents.exitCommand);
	    }
  		// Recorded after the rebuild so that the next refresh with the same id returns early.
  		lastSpid = Resources.userId;
    }

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction (Command command, Displayable displayable)
	{

		// Reacts both to the explicit Select command and to the list's implicit select action.
		if ((selectCommand == command)||(List.SELECT_COMMAND == command))
		{
			int currentListIndex = getSelectedIndex ();
			System.out.println("index"+currentListIndex);
			// Cases 0 to 8 follow the append order in refresh: 0 and 1 open the backup menu in
			// modes 1 and 2, and 4 is Login or Logout depending on the login state.
			switch (currentListIndex)
			{
				case 0:
					backup.display.setCurrent(backup.createBackupMenu(1));
					break;
				case 1:
					backup.display.setCurrent(backup.createBackupMenu(2));
					break;
				case 2:
					backup.display.setCurrent (backup.createSearchForm());
					break;
				case 3:
					backup.display.setCurrent (backup.createProfileScreen());
					break;
				case 4:
					if(Resources.userId != "-1"){
				        backup.showMessage("Logging Out ....");
						// Logout runs on a separate thread after the progress message is shown, so
						// this UI callback is not held up by the call.
						new Thread (new Runnable() {
				            public void run ()
				            {
				            	AccountService.logout(getBackup(MainMenuScreen.this));
				            }

				        }).start ();
					}else{
						backup.display.setCurrent (backup.createLoginForm());
					}
					break;
				case 5:
					if(Resources.userId != "-1"){
                    	// Plan name and expiry are read from Resources.planName and
                    	// Resources.planValidTill.
                    	String message ="Your Current Plan is " + Resources.planName +". It is valid till " + Resources.planValidTill + " .";

                        // Shows the plan name and expiry with two choices, leading to the
                        // subscribe form or back to the home screen.
                        backup.showDialog("Your Plan",message,
                                "Subscribe",backup.createSubscribeForm(),
								"OK",backup.getHomeScreen());
					}else{
						backup.display.setCurrent (backup.createSubscribeForm());
					}
                    break;
				case 6:
					backup.display.setCurrent(backup.createFeedbackForm());
                    break;
				case 7:
					if(Resources.userId != "-1"){
						backup.display.setCurrent (new InviteFriendForm(backup,""));
					}else{
						// Invite needs a logged-in user; otherwise checkLogin is given this
						// screen.
						backup.checkLogin(this);
					}
						
					break;
				case 8:
					backup.display.setCurrent(backup.getHelpMenu());
					break;
				default:
					break;

			}
			return;
		}
		if(command == compatibilityCommand)
    	{
			// The capabilities description is stored in MoBackup.welcomeText before the
			// compatibility form is created.
			MoBackup.welcomeText = Capabilities.describeCapabilities();
			backup.display.setCurrent(backup.createCompatibilityForm((short) 0));
			return;
    	}
		if (command == updateCommand)
    	{
    		// The processing screen goes up first; the update check then runs on its own thread
    		// with mode 0.
    		backup.showProcessing();
		     new Thread (new Runnable() {
		            public void run () {
		            	new UpdateChecker();
		            	UpdateChecker.checkForUpdate(getBackup(MainMenuScreen.this), (short) 0);
		            }
		        }).start ();
    		return;
    	}
    	else if (command == themeCommand)
    	{
    		backup.display.setCurrent(backup.createThemeSelectScreen());
    		return;
    	}
    	else if (command == CommonComponents.hideCommand)
    	{
    		backup.pauseCurrent ();
    		return;
    	}
		else if (command == CommonComponents.exitCommand)
    	{
    		((MIDlet)backup).notifyDestroyed ();
    		return;
    	}
    	else if (command == registerCommand)
    	{
    		backup.display.setCurrent (new RegistrationScreen(backup,10));
    		return;
    	}
    	else if (command == confirmCommand)
    	{
    		backup.showAlert ( MoBackup.SPACE, AlertType.CONFIRMATION, backup.getHomeScreen());
    		return;
    	}

	}
	/**
	 * Static accessor that lets the anonymous Runnables above reach the private backup field.
	 */
	public static MoBackup getBackup(MainMenuScreen mainMenuScreen) {
		return mainMenuScreen.backup;
	}
}
