/*
 * Builds one list screen whose rows and commands depend on mode: 3 lists groups with group actions
 * and a "[Create New]" row, 28 lists groups to share a contact with, 23 lists visible buddies, and
 * 31 lists files parsed from data. Each list the constructor builds starts with a heading row, so
 * commandAction maps the selected row back to an index into GroupService.groupIds,
 * AccountService.buddyNames or fileList by subtracting the rows above the entries. Network work
 * runs on new threads after showProcessing. Members, unsubscribe, share, save and delete are each
 * gated on a service code in MoBackup.serviceCodes and otherwise show a "Subscribe Now" alert.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ImplicitListScreen extends ListScreen implements CommandListener 
{ 
    private final MoBackup backup; 
    /**
     * saveCommand and deleteCommand are only created for mode 31 with a logged-in user; the rest
     * are created in every constructor call, but only the ones a mode adds appear.
     */
    private Command backCommand, viewContactsCommand, sendMessageCommand, inviteCommand, unsubscribeCommand, membersCommand, shareCommand, saveCommand, deleteCommand; 
    /**
     * Row captured at the start of each commandAction and read later by the worker threads to pick
     * the group.
     */
    private int selectedIndex; 
    /**
     * Fixed for the screen's lifetime; chooses both the rows built in the constructor and the
     * branch taken in commandAction.
     */
    private short mode; 
    /**
     * In mode 28 the value sent as shareUidStr; in mode 31 the "|"-separated file list, replaced
     * by "fileId|fileName" when a file is saved.
     */
    private Object data;  
    /**
     * Each entry needs at least one comma: showFileList drops the part after the last comma for
     * display, and save takes that part as the file id.
     */
    private Vector fileList;      
    
	public ImplicitListScreen(MoBackup backup, short mode) 
	{ 
		// Modes that need no extra data get an empty string.
		this(backup, mode, ""); 
	} 
	
	public ImplicitListScreen(MoBackup backup, short mode, Object data) 
	{ 
		super("fonebackup", 1); 
		this.backup = backup; 
		this.mode = mode; 
		this.data = data; 
		sendMessageCommand = new Command("Send Message", Command.ITEM,1); 
		inviteCommand = new Command("Invite to Group", Command.ITEM,1); 
		viewContactsCommand = new Command("View Shared Contacts", Command.ITEM, 1); 
		membersCommand = new Command("Members", Command.ITEM, 1); 
		unsubscribeCommand = new Command("Unsubscribe", Command.ITEM, 1); 
		shareCommand = new Command("Share", Command.ITEM, 1); 
		backCommand = new Command("Back", Command.BACK, 1); 
		   
		setMinRowHeight(26); 
		setImageWidth(30); 
		// Mode 28 needs its own test here because the chain below only covers 3, 23 and 31.
		if(mode == 28)     // groups to share a contact with
		{ 
			showGroups((short) 28);       
		} 
		   
		if(mode == 3) // group list with group actions
		{ 
			showCreateGroupMenu(); 
		} 
		else if(mode == 23) // buddies list
		{ 
			showBuddies(); 
		} 
		else if(mode == 31) // file list
		{ 
			System.out.println("-------------inside-----ImplicitListScreen----------------");
			// This compares string references, not contents, so it only takes the login branch
			// when Resources.userId is the very "-1" literal object.
			if( Resources.userId != "-1" )
			{
				// data must be the file list joined by "|"; each piece becomes one row under the
				// heading.
				fileList = StringSplitter.split(data.toString(),"|");
				
				saveCommand = new Command("Save to",Command.OK, 1);
				deleteCommand = new Command("Delete", Command.OK, 2); 
				
				showFileList();
			}
			else
			{
				// Without a logged-in userId the file list is not built, and fileList,
				// saveCommand and deleteCommand stay null.
				backup.checkLogin( this );
			}
			
		} 
		this.addCommand(backCommand);
		// Row 1 is the first entry after the heading: "[Create New]" in mode 3, otherwise the
		// first group, buddy or file.
		if( Resources.userId != "-1" )
		{
			setSelected(1, true);
		}
			
		this.setCommandListener(this); 
	}
	/**
	 * Dispatches on mode first and then on the command; a command that matches no branch for the
	 * current mode does nothing.
	 */
	public final void commandAction(final Command command, Displayable screen)  
	{  
	    selectedIndex = getSelectedIndex(); 
	   // Back returns to the home screen in every mode, before any mode check.
	   if( command == backCommand )
	   {
	   		backup.display.setCurrent( backup.getHomeScreen() );
	   		return;
	   }
	   if(mode == 3) 
	   { 
            // rows 0 and 1 are the heading and "[Create New]", groups start at row 2
            switch(selectedIndex)  
            {   
                case 0: return; 
                case 1:  
                    backup.display.setCurrent(backup.createGroupCreateForm());  
                    return;
            }   
            // Sending to one group builds a flag per group id with only the selected one set, e.g.
            // row 4 sets flag 2.
            if(command == sendMessageCommand ) 
            { 
            	System.out.println("yaahhhhhhhooooooooooooooooooo");
            	boolean selectedGroups[] = new boolean[GroupService.groupIds.size()]; 
                selectedGroups[selectedIndex-2] = true; 
                backup.resetSendForm(mode); 
                backup.display.setCurrent(backup.createSendForm(selectedGroups, null, mode)); 
                return; 
            } 
            else if(command == inviteCommand) 
            { 
                // The invite screen gets the group's position in groupIds, not its id.
                backup.display.setCurrent(backup.createInviteScreen(selectedIndex-2)); 
                return; 
            } 
            // Selecting a group row directly acts the same as the Members command.
            if(command ==List.SELECT_COMMAND || command == membersCommand) 
            { 
            	// Members lookup is gated on the RESTORE_SERVICE entry in serviceCodes; otherwise
            	// the user is prompted to subscribe and stays on this screen.
            	if( MoBackup.serviceCodes.contains( ServiceCodes.RESTORE_SERVICE ) )
            	{
            		backup.showProcessing();
            		new Thread(new Runnable() 
                    { 
                        public void run() 
                        {  
                        	// Passes mode 3 here, where the owner unsubscribe path passes 5 to the
                        	// same call.
                        	GroupService.loadGroupUserDetails( backup, (String) GroupService.groupIds.elementAt( selectedIndex - 2 ), (short) 3 );
                        } 
                    }).start(); 
            	}
            	else
            	{
            		backup.showAlert("Subscribe Now", AlertType.INFO, this);
            	}
                return; 
            } 
            else if(command == viewContactsCommand)  
            { 
        		backup.showProcessing();
        		new Thread 
        		( 
    	            new Runnable()  
    	            { 
    	                public void run()  
    	                { 
	                        ChunkedStore store = null; 
	                        try  
	                        {  
			    	            store = new ChunkedStore( backup ); 
			    	            // When Resources.active is false the thread returns without
			    	            // showing any alert or screen.
			    	            if( Resources.active == false )
			    	    	    {
			    	    	    	return;
			    	    	    }
			    	            // The query carries the user id as is and the group id
			    	            // URL-encoded.
			    	            String url = "action=viewSharedContact" +  
			    							"&pid="+Resources.userId +
			    							"&gid="+UrlEncoder.encode((String) GroupService.groupIds.elementAt( selectedIndex - 2 ));  
			    	            byte[] response = store.activateUser( backup , url ); 
			    	            
			    	            // A true result means ResponseParser has already dealt with the
			    	            // response, so nothing more is shown here.
			    	            if( ResponseParser.handleResponse( response, backup ) )
			    	            {
			    	            	return;
			    	            }
			    	            String responseString = new String( response ); 
			    	            
			    	            // The body is read as text: "-1" is a server error and "0" means
			    	            // no shared contacts; anything else is the contact list.
			    	            if( "-1".equals( responseString ) )
			    		    	{
			    		    		backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 ));  
			    		            return;
			    		    	}
			    		        else if( "0".equals( responseString ) )
			    		    	{
			    		    		backup.showAlert("No Contacts shared", AlertType.INFO, backup.createListScreen( (short) 3 )); 
			    		            return; 
			    				} 
			    	              
			    				// Contacts are "$"-separated and replace the whole of
			    				// ContactCache.entries before the mode 29 detail screen for this
			    				// group is opened.
			    				Vector shared = StringSplitter.split( responseString, "$" );
			    				ContactCache.entries.removeAllElements();
			    				for (int k = 0; k < shared.size(); k++)
			    				{
			    					ContactCache.entries.addElement( shared.elementAt( k ) );
			    				}
			    	  
			    				// The gid passed here is the group id from the same row used in
			    				// the query.
			    				backup.display.setCurrent( backup.createGroupDetailScreen((short) 29, (String) GroupService.groupIds.elementAt( selectedIndex - 2 ))); 
			                         
    	                	} 
	                        catch(ArrayIndexOutOfBoundsException exception)  
	                        {  
	                        	backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 ));                    
	                              
	                        }  
	                        catch( StringIndexOutOfBoundsException e1)  
	                        {  
	                            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 )); 
	                        }  
	                        catch(IOException exception)  
	                        {  
	                            backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 ) );  
	                        }  
	                        catch( NullPointerException e2 )  
	                        {  
	                        	backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 ) );  
	                        	
	                        }  
	                        catch( SecurityException e )  
	                        {  
	                            backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, backup.createListScreen( (short) 3 ));  
	                              
	                        }  
	                        catch( Exception e3 )  
	                        {  
	                            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 ));  
	                        }  
	                        catch( Throwable t )  
	                        {  
	                            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createListScreen( (short) 3 ));  
	                        }  
    	                }   
            	    }     
                ).start(); 
	            return;   
	         } 
	         else if(command == unsubscribeCommand) 
	         { 
	        	 if( MoBackup.serviceCodes.contains( ServiceCodes.PROFILE_SERVICE ) )
	         	{
		        	 // A group whose owner id equals the current user's id is one the user
		        	 // owns, the same test showGroups uses to add " *". Owners go through
		        	 // loadGroupUserDetails with mode 5 instead of a plain unsubscribe.
		        	 if( ( (String ) GroupService.groupOwnerIds.elementAt( selectedIndex -2) ).equals( Resources.userId ) )
		        	 {
		        		backup.showProcessing();
		        		new Thread 
		        		( 
		        			new Runnable()  
		        			{ 
		        				public void run()  
		        				{  
		        					GroupService.loadGroupUserDetails( backup, (String) GroupService.groupIds.elementAt( selectedIndex - 2 ), (short) 5 );
		        				} 
		        			} 
		        		).start(); 
		        	 }
		        	 else
		        	 {
		        		 backup.showProcessing();
		        		 new Thread 
		        		 ( 
		        		 new Runnable()  
		        		 { 
		        			 public void run()  
		        			 {  
		        				 GroupService.unsubscribeGroup( backup, (String) GroupService.groupIds.elementAt( selectedIndex - 2 ) );
		        			 } 
		        		 } 
		        		 ).start(); 
		        	 }
	         	}
	        	 else
	        	 {
	        		backup.showAlert("Subscribe Now", AlertType.INFO, this);
	        	 }
	
	        	 return; 
	         } 
	         } 
	    	else if( mode == 23 && selectedIndex > 0 ) 
		        { 
		            if( command == sendMessageCommand || command == List.SELECT_COMMAND ) 
		            { 
		                boolean selectedBuddies[] = new boolean[AccountService.buddyNames.size()]; 
		                // showBuddies skips entries whose hidden value is 1, so rows are counted over the
		                // shown buddies only.
		                int buddy = -1;
		                // For example, with buddyHidden 0,1,0 and row 2 selected: row 0 is the
		                // heading, buddy 0 makes row 1, buddy 1 is hidden and skipped, buddy 2
		                // makes row 2, so buddy ends at 2.
		                for( int row = 0; row < selectedIndex; )
		                {
		                	buddy++;
		                	if( 1 != Integer.parseInt( AccountService.buddyHidden.elementAt( buddy ).toString() ) )
		                		row++;
		                }
		                // Only the chosen buddy's flag is set; the array is indexed like
		                // buddyNames, hidden entries included.
		                selectedBuddies[buddy] = true; 
		                backup.resetSendForm( mode ); 
		                backup.display.setCurrent(backup.createSendForm(null, selectedBuddies, mode )); 
		                return; 
		            } 
		        } 
				else if( mode == 28 && ( command == shareCommand || command == List.SELECT_COMMAND ) ) 
				{     
				    	if( MoBackup.serviceCodes.contains( ServiceCodes.BACKUP_SERVICE ) )
				       	{ 
				       		backup.showProcessing();
				       		new Thread( new Runnable() { public void run() {
					        ChunkedStore store = null; 
					        try  
					        {  
					            store = new ChunkedStore(backup); 
					        	// Mode 28 has no "[Create New]" row, so the group at row r is
					        	// element r - 1 of groupIds.
					        	String groupName = GroupService.groupIds.elementAt( selectedIndex - 1 ).toString();
					        	String url = "action=shareContact" +  
											"&shareUidStr="+UrlEncoder.encode(data.toString())+
											"&gidStr="+UrlEncoder.encode(groupName)+
											"&pid="+Resources.userId;  
					
					            byte[] response = store.activateUser( backup , url );  
					            
					            // A null response is checked before handleResponse and shows an
					            // error leading to the mode 7 detail screen.
					            if( response == null )
								{
									backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createGroupDetailScreen((short) 7,"")); 
									return;
								}
					      
								if( ResponseParser.handleResponse( response, backup ) )
								{
									
			    	            	return;
			    	            }
								
								String responseStr = new String( response ); 
					            // "-1" returns to the group list, "1" is success, and any other
					            // body is an unexpected reply; the last two lead to the mode 7
					            // detail screen.
					            if( "-1".equals( responseStr ) )
					            {
									backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createListScreen((short) 3)); 
								}
					    		else if( "1".equals( responseStr ) )
								{
									backup.showAlert("Contact Shared Successfully", AlertType.INFO, backup.createGroupDetailScreen((short) 7,""));
								}  
								else
								{
									backup.showAlert("Unexpected Error. Please try again.", AlertType.INFO, backup.createGroupDetailScreen((short) 7,""));
								}
								return; 
							}  
					        catch( StringIndexOutOfBoundsException e1)  
					        {  
					        	backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen()); 
					        }  
					        catch(IOException exception)  
					        {  
					            backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.getHomeScreen());  
					        }  
					        catch( NullPointerException e2 )  
					        {  
					        	backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen()); 
					        }  
					        catch( SecurityException e )  
					        {  
					            backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, backup.getHomeScreen()); 
					              
					        }  
					        catch( Exception e3 )  
					        {  
					            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen()); 
					        }  
					        catch( Throwable t )  
					        {  
					        	backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
					        }  
				       		} } ).start();
				    	}       
				        else
			            {
			            	backup.showAlert( "Subscribe Now", AlertType.INFO, this );
			            }
		      } 
	   else if( ( command == List.SELECT_COMMAND || command == saveCommand ) && mode == 31 )   
	        {    
				    System.out.println("--------------inside -----save---------------");
					if( MoBackup.serviceCodes.contains( ServiceCodes.CALENDAR_CODE ) )
					{
	                	// Row 0 is the "File List " heading, so a save on it does nothing, and
	                	// file i sits at row i + 1.
	                	if( getSelectedIndex() != 0 )
	                	{
	    	                String entry = fileList.elementAt( getSelectedIndex() - 1 ).toString();
	    	                // The name is the text before the first comma and the id the text
	    	                // after the last one; e.g. "a.txt,12,77" gives data "77|a.txt" for the
	    	                // file browser.
	    	                String fileName = entry.substring( 0, entry.indexOf(",") );
	    	                String fileId = entry.substring( entry.lastIndexOf(",".charAt(0))+1 );
	    	                data = fileId +"|"+ fileName;
	                		backup.showFileBrowser( (short) 31, data);
	                	}
					}
	                else
					{
						backup.showAlert("Subscribe Now", AlertType.INFO, this);
					}
	                return;
	        }
	       else if( command == deleteCommand && mode == 31 ) 
	       {
	    	   if(MoBackup.serviceCodes.contains( ServiceCodes.CONTACT_CODE ))
	  			{
	    		     // The heading row is ignored; deleteFile receives the full entry string,
	    		     // commas included.
	    		     if( getSelectedIndex() != 0 )
 				 	 {
	    			 	backup.showProcessing();
	    			 	// getSelectedIndex is read again inside run, at the time the thread
	    			 	// executes.
	    			 	new Thread( ) 
	    			 	{
	    			 		public void run ()
	    			 		{
	    			 			FileService fileService = new FileService( backup );
	    			 			fileService.deleteFile( fileList.elementAt( getSelectedIndex() - 1 ).toString() );
	    			 		}
	    			 	}.start();
 				 	 }
	  			}
	    	   else
	   			{
	   				backup.showAlert("Subscribe Now", AlertType.INFO, this);
	   			}
	   }
	} 
	
	private void showFileList()
	{
		System.out.println("-------------inside-----showFileList----------------");
		  append("File List ", null );
		  
          // Each row shows the entry up to its last comma, e.g. "a.txt,12,77" shows "a.txt,12"; an
          // entry with no comma makes substring throw StringIndexOutOfBoundsException.
          for(int i=0; i < fileList.size(); i++)
          {   
         	  String fileStr = fileList.elementAt( i ).toString();
         	  fileStr = fileStr.substring(0, fileStr.lastIndexOf(",".charAt(0)) );
        	  append( fileStr, null ); 
          } 
	     // Save and delete are added here, and the screen makes itself current while still being
	     // constructed, before its command listener is set.
	     this.addCommand( saveCommand);
	     this.addCommand( deleteCommand);
		 backup.display.setCurrent(this); 
		
	}
	private void showGroups(short selectionMode) 
	{
		 append("GROUPS", null); 
         // Only mode 3 gets the group actions and the extra "[Create New]" row that makes group
         // rows start at 2; any other mode gets Share and groups start at row 1.
         if (selectionMode == 3) 
         { 
             this.addCommand( sendMessageCommand ); 
            this.addCommand( inviteCommand ); 
            this.addCommand( viewContactsCommand ); 
            this.addCommand( membersCommand ); 
            this.addCommand( unsubscribeCommand ); 
            append("[Create New]", null); 
         } 
         else 
         { 
             addCommand( shareCommand );     
         } 
         // The loop runs over groupNames but also reads groupOwnerIds at the same index, so the
         // two vectors must be the same length and in the same order.
         for(int i=0; i < GroupService.groupNames.size(); i++) 
         { 
        	// groups owned by the current user are marked with " *"
        	if(((String) GroupService.groupOwnerIds.elementAt(i)).equals( Resources.userId ) )
          	{
        		append( ((String)GroupService.groupNames.elementAt( i ) ) + " *", Resources.groupIcon );
          	}
        	else
        	{
        		append( (String) GroupService.groupNames.elementAt( i ) , Resources.groupIcon );
        	}
         } 
     }
	private void showCreateGroupMenu() 
	{ 
			showGroups( (short) 3 ); 
	} 
	private void showBuddies() 
	{ 
		// Send Message is the only command besides Back; row 0 is the heading, so buddy rows start
		// at 1.
		this.addCommand( sendMessageCommand );
		
		append("MoBackup BUDDIES", null); 
		
		for( int i=0; i < AccountService.buddyNames.size(); i++ ) 
		{     
			// Buddies whose hidden value is 1 are left out of the list. A value that is not a
			// number throws NumberFormatException and stops the constructor.
			if( 1 != Integer.parseInt( AccountService.buddyHidden.elementAt( i ).toString() ) )
		 	{
				append( (String) AccountService.buddyNames.elementAt(i), Resources.inactiveIcon );
		 	}
		} 
	} 

}
