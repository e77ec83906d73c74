/*
 * Lists the pending group requests and sends an accept or deny decision for the highlighted row to
 * GroupService on a background thread. Row 0 is a fixed "Select" entry, so request rows start at
 * index 1 and manageGroupUserRequest receives the raw list index.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class PendingRequestsScreen extends ListScreen implements CommandListener
{
	private final MoBackup backup;
	
	public int selectedIndex = 0; 
	private Command acceptCommand;
	private Command denyCommand;
	
	private Command backCommand;
	public String requestId;

	public PendingRequestsScreen(MoBackup backup, String requestId)
	{
		super("fonebackup", 1);
		this.backup = backup;
		this.requestId=requestId;
		setMinRowHeight (26);
		setImageWidth (30);
		
		// The placeholder row keeps each request one position below its vector index;
		// setSelected(1) below highlights the first request or the empty message.
		append("Select", null);
		if (GroupService.pendingRequestNames.size () != 0)
		{
			// The count comes from pendingRequestNames but the text from pendingRequestDetails, so
			// details must hold at least as many elements as names.
			for (int i=0;i<GroupService.pendingRequestNames.size();i++)
			{
				append((String)GroupService.pendingRequestDetails.elementAt(i),null);
			}
			acceptCommand = new Command("Accept", Command.ITEM, 1);
			denyCommand = new Command("Deny", Command.ITEM, 1);

			this.addCommand(acceptCommand);
			this.addCommand(denyCommand);
		}
		else
		{
			append("No Pending Requests.",null);
		}
		backCommand = new Command ("Back", Command.BACK, 1);
		this.addCommand(backCommand);
		setSelected(1, true);
		this.setCommandListener(this);
	}

	public void commandAction (Command command, Displayable displayable)
    {
		// Captured into the field before a thread is started; the thread reads this field when it
		// runs.
		selectedIndex=getSelectedIndex();

		if((command == acceptCommand))
		{
			new Thread (new Runnable() {
                public void run () {
                	GroupService.manageGroupUserRequest(getBackup(PendingRequestsScreen.this), selectedIndex, "Y", requestId);
                }
            }).start ();
			backup.showProcessing();
		}

		if((command == denyCommand))
		{
			new Thread (new Runnable() {
                public void run () {
                	GroupService.manageGroupUserRequest(getBackup(PendingRequestsScreen.this), selectedIndex, "N", requestId);
                }
            }).start ();
			backup.showProcessing();
			return;
		}
		if (command == backCommand)
    	{
    		// Back leaves for the list screen in mode 3.
    		backup.display.setCurrent (backup.createListScreen ((short) 3));
    	}
    }
	public static MoBackup getBackup(PendingRequestsScreen successScreen) {
		return successScreen.backup;
	}


}
