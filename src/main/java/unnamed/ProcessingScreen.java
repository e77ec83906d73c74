package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * <code>ProcessingScreen</code> is used while processing a request.
 * Generally, a different thread is spawned which does the processing and user is displayed with this screen.
 *
 * @see Thread
 * @see ProgressScreen
 */
public final class ProcessingScreen extends ProgressScreen implements CommandListener
{
	private MoBackup backup;

	public Command cancelCommand;

	public void updateCommands(int status)
	{
		// Status 1 or 100 shows Cancel and -1 removes it; other values leave the commands
		// unchanged.
		switch (status)
		{
			case 1:
			case 100:
				// Cancel is created once and reused, so repeated calls add the same command.
				if (cancelCommand == null){
					cancelCommand = new Command ("Cancel", Command.CANCEL, 1);
				}	
				addCommand (cancelCommand);
				break;
			case -1:
				// If Cancel was never created this passes null to removeCommand.
				removeCommand(cancelCommand);
				break;
		}
	}

	/**
     * Set progress message for this screen.
     * @param msg
     */
	public void setMessage(String msg)
    {
        super.statusText = msg;
    }


    private void startAnimation()
    {
    	// Exit and hide are always available while processing, and this screen is its own
    	// listener.
    	addCommand (CommonComponents.exitCommand);
    	addCommand (CommonComponents.hideCommand);
    	this.setCommandListener (this);
    }
    /**
     * Creates a new <code>ProcessingScreen</code> object without any message.
     * @param backup application into which screens will be displayed.
     */
	public ProcessingScreen (MoBackup backup)
	{
		super("  Processing Request...  ", 3);
		this.backup = backup;
		startAnimation();
	}

    /**
     * Creates a new <code>ProcessingScreen</code> object with a default message.
     * @param backup application into which screens will be displayed.
     * @param msg message to be set.
     */
    public ProcessingScreen (MoBackup backup, String msg)
	{
    	super("  Processing Request...  ", 4);
		this.backup = backup;
		// The message is stored as the progress status text, shown in addition to the title.
		setMessage(msg);
		startAnimation();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction (Command command, Displayable displayable)
	{
		if (command == CommonComponents.exitCommand)
    	{
    		((MIDlet)backup).notifyDestroyed ();
    		return;
    	}
    	else if (command == CommonComponents.hideCommand)
    	{
    		// Unlike the menu's hide action, this calls pauseApp directly.
    		backup.pauseApp ();
			return;
		}
		else if (command == cancelCommand)
		{
			// The request's thread runs on; Cancel leaves this screen for the main menu.
			backup.display.setCurrent (backup.getHomeScreen ());
			return;
		}

	}

}
