/*
 * Collects a group name and description and, when the Create command passes three checks in order
 * (a SUBSCRIPTION_BASIC entry in MoBackup.serviceCodes, a non-empty name, a name StringEscaper
 * accepts as plain text), starts GroupService.createGroup on a new thread and shows the processing
 * screen. Each failed check instead shows an info alert with this form as the screen passed to
 * showAlert. Reset empties both fields and Back goes to the list screen built with mode 3.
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
 * Form for creating a group. It needs SUBSCRIPTION_BASIC in serviceCodes and a plain-text name
 * before making any network call.
 */
public final class GroupCreateForm extends Form implements CommandListener 
{ 
    private final MoBackup backup; 
    private final TextField groupNameField, groupDescriptionField; 
    private final Command createCommand, resetCommand, backCommand; 
     
    public GroupCreateForm(MoBackup backup) 
    { 
        super("fonebackup"); 
        this.backup = backup; 
        // The name is capped at 50 characters and the description at 500, and both fields accept
        // any input mode.
        groupNameField = new TextField("Group Name: ", "", 50, TextField.ANY); 
        groupDescriptionField = new TextField("Group Description: ", "", 500, TextField.ANY); 
        createCommand = new Command("Create", Command.ITEM, 1); 
        resetCommand = new Command("Reset", Command.CANCEL, 1); 
        backCommand = new Command("Back", Command.BACK, 1); 
         
        addCommand(createCommand); 
        addCommand(resetCommand); 
        addCommand(backCommand); 
        append(Resources.groupIcon); 
         
        StringItem labelItem = new StringItem(null, "Create my group", StringItem.PLAIN); 
        labelItem.setFont(Resources.boldFont); 
        labelItem.setLayout(Item.LAYOUT_LEFT); 
        append(labelItem); 
        append(groupNameField); 
        append(groupDescriptionField); 

        setCommandListener(this); 
    } 
     
    public final void clearFields() 
    { 
        groupNameField.setString(""); 
        groupDescriptionField.setString(""); 
    }   
    public final void commandAction(final Command command, Displayable displayable) 
    { 
        if(command == createCommand) 
        { 
        	if( MoBackup.serviceCodes.contains( ServiceCodes.SUBSCRIPTION_BASIC ) )
        	{
	            if(hasGroupName()) 
	            {   
	                // The name is passed to createGroup as typed, so only plain text gets through;
	                // the description has no such check and is escaped instead.
	                if( StringEscaper.isPlainText( groupNameField.getString() ) )
	                { 
		            	// The request runs on its own thread so commandAction returns at once; the
		            	// processing screen is requested after start.
		            	new Thread(new Runnable() 
		                { 
		                    public void run() 
		                    { 
		                    	GroupService.createGroup( backup, groupNameField.getString(), StringEscaper.escape(groupDescriptionField.getString() ) );
		                        // Set once createGroup returns, whatever its outcome, so cached
		                        // group data counts as out of date.
		                        Resources.groupsStale = true;
		                    } 
		                }).start(); 
		                backup.showProcessing(); 
		            } 
		            else
		            { 
		                backup.showAlert("No special characters allowed in Group Name.", AlertType.INFO, this); 
		            } 
	          }
	          else 
	          { 
	             backup.showAlert("Group Name is empty.", AlertType.INFO, this); 
	          } 
        	}
          else
          {
        	  backup.showAlert("Subscribe Now", AlertType.INFO, this);
          }
        } 
        else if(command == resetCommand)  
        { 
            clearFields(); 
        } 
        else if(command == backCommand) 
        { 
            backup.display.setCurrent(backup.createListScreen((short) 3)); 
        } 
    } 
    
    private boolean hasGroupName() 
    { 
        // Only the exact empty string counts as missing; a name made of spaces passes here and is
        // then judged by isPlainText.
        if("".equals(groupNameField.getString())) 
        { 
            return false; 
        } 
        return true; 
    } 
}
