/*
 * Shows one stored message, picked by index from MessageSharing.userMessages when messageType is
 * "UMESSAGERS" in any case and from receivedMessages otherwise. The message is split on "|" and
 * its first field picks the layout: an "I:" prefix is a group invitation with Accept and Deny, an
 * "A:" prefix gets only Delete, and any other gets Reply, Forward and Delete. Accept and Deny
 * answer through GroupService.manageGroupInvitation on a new thread and, when it returns true,
 * remove the entry from the list named by messageType. Back, Reply and Forward first call
 * deleteMessage, which only acts on user messages.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class MessageViewForm extends Form implements CommandListener 
{
    private final MoBackup backup;     
    private Command backCommand, acceptCommand, denyCommand, replyCommand, forwardCommand, deleteCommand;
    private int index;
    private String sender = "";
    /**
     * Replaced by the split fields in the constructor; reply and forward read fields 1 and 2 from
     * it.
     */
    public Vector items = new Vector();
    private String messageType, groupId, invitationKey;
    /**
     * Send form built by Reply or Forward, held so the number or text can be set on it before it
     * is shown.
     */
    private SendForm composeScreen;
     
    public MessageViewForm(MoBackup backup, String messageType, int index) 
    {
		super("fonebackup");
		this.backup = backup;
		this.index = index;
		this.messageType = messageType;
		Vector messages;
		// Both sides are upper-cased, so "umessagers" also selects userMessages.
		if( "UMESSAGERS".toUpperCase().equals( messageType.toUpperCase() ) )
    	{
    		messages = MessageSharing.userMessages;
    	}
    	else
    	{
    		messages = MessageSharing.receivedMessages;
    	}
		String message = (String) messages.elementAt( this.index );
		items = new Vector (); 
		items = StringSplitter.split(message, "|"); 
		if(((String) items.elementAt( 0 )).startsWith("I:"))
		{    
            // Invitation fields: 3 is the sender, 6 the date, 1 the body, 5 the group id and 2 the
            // invitation key.
            append( createLabelItem( "LABEL", "SENDER:" ) );
            append( createLabelItem( "NORMAL", (String) items.elementAt( 3 ) ) );
            append( createLabelItem( "NORMAL", " " ) );
            
            append( createLabelItem( "LABEL", "DATE:" ) );
            append( createLabelItem( "NORMAL", (String) items.elementAt( 6 ) ) );
            append( createLabelItem( "NORMAL", " " ) );
            
            StringItem bodyHeading = createLabelItem( "LABEL", "INVITATION:" );
            append( bodyHeading );
		    
		    append( StringEscaper.unescape( (String) items.elementAt( 1 ) ) );
		    
		    groupId = (String) items.elementAt( 5 );
		    invitationKey = (String) items.elementAt( 2 );
	            
	        acceptCommand = new Command( "Accept", Command.ITEM, 1 );
	        denyCommand = new Command( "Deny", Command.ITEM, 1 );
	        addCommand( acceptCommand );
	        addCommand( denyCommand );
		}
		else if( ( (String) items.elementAt( 0 ) ).startsWith( "A:" ) )
		{
			sender = (String) items.elementAt( 0 );
		    StringItem headerItem = createLabelItem( "LABEL", "SENDER:" );
		    append( headerItem );
		    
		    // The sender shown is the text after the first colon of field 0, e.g. "A:name" shows
		    // "name"; the date is field 4 and the body field 2.
		    StringItem headerItem1 = createLabelItem( "NORMAL", sender.substring( sender.indexOf( ":" ) + 1, sender.length() ) );
		    append( headerItem1 );
		    headerItem1 = createLabelItem( "NORMAL", " " );
		    append( headerItem1 );
		    
		    StringItem headerItem2 = createLabelItem( "LABEL", "DATE:" );
		    append( headerItem2 );
		    
		    StringItem headerItem3 = createLabelItem( "NORMAL", (String) items.elementAt( 4 ) );
		    append( headerItem3 );
		    headerItem3 = createLabelItem( "NORMAL", " " );
		    append( headerItem3 );
		    
		    StringItem bodyHeading = createLabelItem( "LABEL", "MESSAGE:" );
		    append( bodyHeading );
		    
		    append( StringEscaper.unescape( (String) items.elementAt( 2 ) ) );
		    deleteCommand = new Command( "Delete", Command.ITEM, 1 );
		    addCommand( deleteCommand ); 
		}
		else
		{
			// Same as the "A:" layout except the date is field 3, and field 1 is used as the reply
			// number.
			sender = (String) items.elementAt( 0 );
			
		    StringItem headerItem = createLabelItem( "LABEL", "SENDER:" );
		    append( headerItem );
		    StringItem headerItem1 = createLabelItem( "NORMAL", sender.substring( sender.indexOf( ":" ) + 1, sender.length() ) );
		    append( headerItem1 );
		    headerItem1 = createLabelItem( "NORMAL", " " );
		    append( headerItem1 );
		    
		    StringItem headerItem2 = createLabelItem( "LABEL", "DATE:" );
		    append( headerItem2 );
		    StringItem headerItem3 = createLabelItem( "NORMAL", (String) items.elementAt( 3 ) );
		    append(headerItem3);
		    headerItem3 = createLabelItem( "NORMAL", " " );
		    append( headerItem3 );
		    StringItem bodyHeading = createLabelItem( "LABEL", "MESSAGE:" );
		    append( bodyHeading );
		   
		    append( StringEscaper.unescape( (String) items.elementAt( 2 ) ) );
		    
		    replyCommand = new Command( "Reply", Command.ITEM, 1); 
		    forwardCommand = new Command( "Forward", Command.ITEM, 1 ); 
		    deleteCommand = new Command( "Delete", Command.ITEM, 1); 
	
		    addCommand( replyCommand ); 
		    addCommand( forwardCommand ); 
		    addCommand( deleteCommand ); 
		}
		backCommand = new Command( "Back", Command.BACK, 1 ); 
		addCommand( backCommand );
        setCommandListener( this );
	}
	public final void commandAction( Command command, Displayable displayable ) 
	{ 
	   // There is no return here, but the back command matches none of the branches below, so only
	   // this block runs.
	   if( backCommand == command ) 
	    {  
	       deleteMessage();
	       System.gc(); 
	       backup.display.setCurrent( backup.getContactListScreen() );
	    } 
	   if( acceptCommand == command ) 
	    {  
		   new Thread(new Runnable() 
        {
            public void run()
            {
            	// "Y" accepts the invitation; when the call returns false nothing is shown from
            	// this thread.
            	boolean response = GroupService.manageGroupInvitation( backup, groupId, "Y", invitationKey );
            	if( response )
            	{
	            	 if( "UMESSAGERS".toUpperCase().equals( messageType.toUpperCase() ) )
	            	{
	            		MessageSharing.removeListEntry( backup, "UMESSAGERS", index );
	            	}
	            	else
	            	{
	            		 MessageSharing.removeListEntry( backup, "RMESSAGERS", index );
	            	}
	            	 // Only accepting marks the cached groups stale; denying leaves the flag as it
	            	 // is.
	            	 Resources.groupsStale = true;
	            	backup.showAlert("Your request has been sent to the group manager.", AlertType.INFO, backup.getContactListScreen() );
            	}
            }
        }).start();
        backup.showProcessing();
     } 
	   else if( denyCommand == command ) 
	    {  
		   new Thread(new Runnable() 
        {
            public void run()
            {
            	boolean response = GroupService.manageGroupInvitation( backup, groupId, "N", invitationKey );
            	if( response )
            	{
            		if( "UMESSAGERS".toUpperCase().equals( messageType.toUpperCase() ) )
	            	{
            			MessageSharing.removeListEntry( backup, "UMESSAGERS", index );
	            	}
	            	else
	            	{
	            		MessageSharing.removeListEntry( backup, "RMESSAGERS", index );
	            	}
            		backup.showAlert( "Your request has been sent to the group manager.", AlertType.INFO, backup.getContactListScreen() );
            	}
            }
        }).start();
        backup.showProcessing();
        
     } 
	  else if( replyCommand == command ) 
	    {
		  deleteMessage();
		  composeScreen = backup.createSendForm(null, null, (short) 4 ); 
		  // Field 1 of the message fills the recipient number of a mode 4 send form.
		  composeScreen.setNumber( (String)items.elementAt( 1 ) ); 
		  backup.display.setCurrent( composeScreen );
	    }
	   else if( forwardCommand == command ) 
	    { 
		   deleteMessage();
		   composeScreen = backup.createSendForm(null, null, (short) 4 ); 
		   // Field 2 goes in as stored, without the unescape used to display it.
		   composeScreen.setMessage( (String)items.elementAt( 2 ) ); 
		   backup.display.setCurrent( composeScreen ); 
	    }
	   else if( deleteCommand == command ) 
	    { 
		   // Delete removes the entry from the list named by messageType without calling
		   // deleteMessage.
		   if( "UMESSAGERS".toUpperCase().equals( messageType.toUpperCase() ) )
		   {
			   MessageSharing.removeListEntry( backup, "UMESSAGERS", index );   
		   }
		   else
		   {
			   MessageSharing.removeListEntry( backup, "RMESSAGERS", index );
		   }
		   
		   backup.display.setCurrent( backup.getContactListScreen() );
	    }
	}
	/**
	 * Passes the index to MessageSharing.deleteMessage only for user messages; for received
	 * messages it does nothing.
	 */
	private void deleteMessage()
	{
		   if( "UMESSAGERS".toUpperCase().equals( messageType.toUpperCase() ) )
		   {
			   MessageSharing.deleteMessage( backup, index );   
		   }
	}
	private static StringItem createLabelItem( String mode, String data )  
	{  
	    // data becomes the item's label and the item has no text.
	    StringItem item = new StringItem( data, null );  
	  
	    // "LABEL" in any case gets the bold font on the left; any other mode gets the plain font
	    // with a line break after.
	    if( mode.toUpperCase().equals( "LABEL".toUpperCase() ) )  
	    { 
	        item.setFont( Resources.boldFont );  
	        item.setLayout( Item.LAYOUT_LEFT );  
	    } 
	    else 
	    { 
	        item.setFont( Resources.plainFont );  
	        item.setLayout( Item.LAYOUT_NEWLINE_AFTER );  
	    } 
	    
	    return item; 
	} 
}
