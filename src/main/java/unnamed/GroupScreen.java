/*
 * Builds a list whose rows and commands depend on the type code. Type 5, and any code other than
 * 29, 7 and 25, lists group members read from GroupService's parallel static vectors, while 29, 7
 * and 25 list entries of ContactCache. Row 0 is always a heading, so list row n maps to vector
 * index n - 1 throughout commandAction. commandAction routes each command by type to a send form,
 * a buddy detail screen, a background server call for manager hand-over or pending invites, a
 * share-to-group lookup, or back navigation. Those static vectors must be filled before the
 * constructor runs, since both build methods read them at once.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 *
 *
 * Lists the members of a group or the cached contacts.
 */
public final class GroupScreen extends ListScreen implements CommandListener {

    private final MoBackup app;

    private final Command backCommand;

    private Command sendCommand;
    
    private Command assignCommand;
    
    private Command selectCommand;

    /**
     * Created only in the default constructor branch, and added only by buildMemberList when type
     * is 3 and the current user owns the group; otherwise it never appears on the screen.
     */
    private Command pendingCommand;
    
    /**
     * Created only inside buildMemberList under the same owner condition, so it is null on every
     * other screen.
     */
    private Command assignManagerCommand;
    
    private Command detailCommand;
    
    /**
     * Looked up in GroupService.groupIds to find the group's owner, and passed on to the server
     * calls and the group detail screen.
     */
    private String groupName;
    
    private Command notifyCommand;
    
    /**
     * Last acted-on list row, heading included; each use subtracts one to get the vector or cache
     * index.
     */
    private int selectedIndex;
    
    /**
     * Mode code chosen by the caller, fixed for the screen's life and checked by the constructor,
     * both build methods and commandAction.
     */
    private final short type;

    /**
     * Creates a new instance.
     */
    public GroupScreen(MoBackup app, short type, String groupName) {
        super("fonebackup", 1);
        this.app = app;
        this.type = type;                
        this.groupName = groupName;
        backCommand = new Command("Back", Command.BACK, 1);        
        //set the item height 
        setMinRowHeight(26);
        //set the width for images to display
        setImageWidth(30);
                       
        if(this.type == 5){
            // Assign is added before buildMemberList because that method removes it again when the
            // group has only one member login.
            assignCommand = new Command("Assign", Command.ITEM, 1);
            addCommand(assignCommand);             
            buildMemberList();
        } else if (this.type == 29){
            selectCommand = new Command("Select", Command.ITEM, 1);
            addCommand(selectCommand);            
            buildContactList();
        } else if (this.type == 7){
            selectCommand = new Command("Select", Command.ITEM, 1);
            addCommand(selectCommand);
            notifyCommand = new Command("Share to Group", Command.ITEM, 2);
            addCommand(notifyCommand);
            buildContactList();
        } else if(this.type == 25){
            selectCommand = new Command("Select", Command.ITEM, 1);
            addCommand(selectCommand);
            buildContactList();
        }else {                        
            sendCommand = new Command("Send Message", Command.ITEM, 1);              
            // pendingCommand must exist before buildMemberList runs, because that method adds it
            // for a group owner; it is not added here, so non-owners never see it.
            pendingCommand = new Command("Pending Invites", Command.ITEM, 2);                                  
            addCommand(sendCommand);            
            buildMemberList();
        }
        // Back and Exit are added for every type, after the type-specific commands.
        addCommand(backCommand);   
        addCommand(CommonComponents.exitCommand);
        setCommandListener(this);
    }            

    public void commandAction(Command command, Displayable display) {                
        // Row 0 is the heading, which names no member or contact to act on.
        if (getSelectedIndex() == 0 && command != backCommand && command != pendingCommand
                && command != assignManagerCommand && command != CommonComponents.exitCommand) {
            return;
        }
                              
        /**
         * If the current manager wants to hand the group over to another member
         */                                                                                
        if( (command == assignCommand && GroupService.memberLogins.size() != 1) || (this.type == 5 
                && command == List.SELECT_COMMAND && GroupService.memberLogins.size() != 1)){
            Vector subscribe = MoBackup.serviceCodes;
            // Without the SUBSCRIPTION_ALL code in the service list, a "Subscribe Now" alert is
            // shown instead of the server call.
            if(subscribe.contains(ServiceCodes.SUBSCRIPTION_ALL)){
                // The server call runs on its own thread so the UI thread is not blocked, and the
                // processing screen is shown just before it starts. The selected index is read
                // when the thread runs, not when the command fires.
                app.showProcessing();
                Thread t = new Thread(new Runnable(){
                    public void run() {
                          GroupService.assignNewAdmin(app, 
                    		GroupService.memberIds.elementAt(getSelectedIndex() - 1).toString(),
                    		GroupService.memberLogins.elementAt(getSelectedIndex() - 1).toString(),
                                groupName);
                    }                
                });
                t.start();
            }
            else{
                app.showAlert("Subscribe Now", AlertType.INFO, this);
            }
        } else if (command == sendCommand || (this.type == 4 && command == List.SELECT_COMMAND)){
            // A type 4 screen also opens the send form on the default select action; the form is
            // prefilled with the chosen member's login as the mobile number.
            selectedIndex = getSelectedIndex();
            SendForm msgForm = app.createSendForm(null, null, this.type);
            msgForm.setMobileNumber(GroupService.memberLogins.elementAt(getSelectedIndex() - 1).toString());
            app.display.setCurrent(msgForm);
        } else if (command == selectCommand || (this.type == 7 && command ==List.SELECT_COMMAND)){
             // On type 7 the default select action opens the buddy detail screen, passing the
             // zero-based cache index of the chosen contact.
             selectedIndex = getSelectedIndex();
             app.display.setCurrent(app.createBuddyDetailScreen(
                        (short) this.type, selectedIndex - 1));
        } else if (command == selectCommand || (this.type == 25 && command ==List.SELECT_COMMAND)){
             selectedIndex = getSelectedIndex();
             app.display.setCurrent(app.createBuddyDetailScreen(
                        (short) this.type, selectedIndex - 1));
        } else if (command == detailCommand){
             selectedIndex = getSelectedIndex();             
             app.display.setCurrent(app.createBuddyDetailScreen(
                        (short) this.type, selectedIndex - 1));

        } else if (command == pendingCommand){
            // Pending invites need the SYNC_SERVICE code; the load runs on its own thread behind
            // the processing screen, like the hand-over call.
            Vector subscribe = MoBackup.serviceCodes;
            if(subscribe.contains(ServiceCodes.SYNC_SERVICE)){
                app.showProcessing();
                Thread t = new Thread(new Runnable(){
                    public void run() {
                        GroupService.loadPendingRequests(app, groupName, (short) 0);
                    }                
                });     
                t.start();
            }
            else{
                app.showAlert("Subscribe Now", AlertType.INFO, this);
            }
             
        } else if (command == notifyCommand){
             selectedIndex = getSelectedIndex();
             // the selected row's cached contact; row 0 is the heading
             Vector tempNames = StringSplitter.split(ContactCache.entries.elementAt(selectedIndex - 1).toString(), "|");
             // Element 2 of the vector split from the entry on "|", with a comma appended, is the
             // list passed to loadGroups under code 28.
             String encodedList = tempNames.elementAt(2).toString().concat(",");
             GroupService.loadGroups(app, (short) 28, null, encodedList);

        } else if (command == backCommand) {
            // Types 7 and 25 return to a new search form; type 29 empties the contact cache before
            // going to list screen 3; type 28 returns to list screen 28 with "-1"; every other
            // type returns to list screen 3.
            if (this.type == 7) {
                app.display.setCurrent(app.createSearchForm());
            } else if (this.type == 25) {
                app.display.setCurrent(app.createSearchForm());
            } else if (this.type == 29) {
                if (ContactCache.entries.size() > 0) {
                    ContactCache.entries.removeAllElements();
                }
                app.display.setCurrent(app.createListScreen((short) 3));
            } else if (this.type == 28) {
                app.display.setCurrent(app.createListScreen((short) 28, (Object)"-1"));
            } else {
                app.display.setCurrent(app.createListScreen((short) 3));
            }

        } else if (command == assignManagerCommand) {
             // Asks for a group detail screen of type 5 for the same group.
             app.display.setCurrent(app.createGroupDetailScreen((short) 5, groupName));
        } else if (command == CommonComponents.exitCommand) {
            app.notifyDestroyed();
        }
    }    
    
    private void buildMemberList() {
    	if (this.type == 5) {
            append("Assign Group Manager", null);
        } else {
            append("Members", null);
        }        
        /*
         * Get the index of selected group. This will be used
         * to Determine whether the current user is the admin
         */
        int index = GroupService.groupIds.indexOf(groupName);
        // memberIds, memberNames and memberLogins are read at the same index, so they must be
        // the same length.
        if(GroupService.memberLogins.size() != 1 || this.type != 5){
            for(int i = 0; i < GroupService.memberLogins.size(); i++){
                // A member whose id matches the group owner's id gets the admin icon; all
                // other members get the user icon.
                if (GroupService.memberIds.elementAt(i).equals(GroupService.groupOwnerIds.elementAt(index)))
                {
                    append((String) GroupService.memberNames.elementAt(i),Resources.adminIcon);
                }
                else{
                    append((String) GroupService.memberNames.elementAt(i),Resources.userIcon);
                }
            }
        }
        else{
            // On the type 5 screen a group with a single login has nobody to take over, so a hint
            // row replaces the list and Assign is withdrawn.
            append("Add more members to assign a new group manager.", null);
            removeCommand(assignCommand);
        }
        /*
         * If the current user is the group admin, add the Pending Invites
         * and Assign Group Manager options.
         */
        if(this.type == 3 && Resources.userId.equals(GroupService.groupOwnerIds.elementAt(index))){
            assignManagerCommand = new Command("Assign Group Manager", Command.ITEM, 3);
            addCommand(pendingCommand);
            addCommand(assignManagerCommand);
        }
        // Row 1 is the first member, skipping the heading at row 0.
        setSelected(1, true);
    }
    
    private void buildContactList() {

        if(this.type == 7 || this.type == 25){
            append("Matching Contacts", null);
        } else {
        	append("Contacts", null);
        }
        // Each cache entry is split on "|" and its first field, unescaped, becomes the row text;
        // other fields are read later by position, such as field 2 by the share-to-group command.
        for (int i = 0; i < ContactCache.entries.size(); i++) {

            String[] args = null;
            args = new String[] {"|"} ;
            Vector contactDetails = StringSplitter.split(
                                                 ContactCache.
                                                 entries.elementAt(i).
                                                 toString(), args[
                                                 0]);
            append(StringEscaper.unescape(contactDetails.
                                                       elementAt(0).toString()),
                   Resources.contactIcon);
        }
        setSelected(1, true);
    }
    
    /**
     * Static accessors that expose a given screen's private app and group name to code holding the
     * instance.
     */
    public static MoBackup getApp(GroupScreen g) {
        return g.app;
    }
    
    public static String getGroupName(GroupScreen g) {
        return g.groupName;
    }
}
