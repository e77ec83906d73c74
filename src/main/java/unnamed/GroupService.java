/*
 * Wraps the group-related server calls. Each public method builds a query string, sends it through
 * a ChunkedStore's activateUser and lets ResponseParser.handleResponse look at the reply first. It
 * then reads the rest as a number or as "$"- and "|"-delimited text, and picks the next screen or
 * alert on the MoBackup it was given. The static vectors hold the last parsed group, member and
 * pending-request lists and are shared across calls, so manageGroupUserRequest relies on
 * loadPendingRequests having filled pendingRequestIds first. Calls that change a group end in
 * loadGroups, which refetches the list and shows the success message. Network work happens only
 * while Resources.active is true.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * All members are static, so the parsed lists live as long as the class and are shared by every
 * caller.
 */
public final class GroupService
{

    /**
     * Ids of the user's groups as filled by loadGroups; position i here matches position i in
     * groupNames and groupOwnerIds. Each load assigns a new Vector rather than editing this one,
     * so a reference taken before a reload keeps the old list.
     */
    public static Vector groupIds 			= new Vector();
    public static Vector groupNames 				= new Vector();
    /**
     * Owner id per group, in the same order as groupIds.
     */
    public static Vector groupOwnerIds 		= new Vector();
    /**
     * Pending join requests for one group, written by loadPendingRequests from the first reply
     * section. manageGroupUserRequest reads an id from here by a 1-based position, so this must be
     * loaded before that call.
     */
    public static Vector pendingRequestIds		= new Vector();
    public static Vector pendingRequestNames	= new Vector();
    public static Vector pendingRequestDetails	= new Vector();
    /**
     * Members of the group last passed to loadGroupUserDetails; the three member vectors share one
     * index, taken from the first three reply sections.
     */
    public static Vector memberIds			= new Vector();
    public static Vector memberNames			= new Vector();
    public static Vector memberLogins			= new Vector();

    static
    {
        new Vector();
    }


    /**
     * Asks the server to create a group, with the name and description URL-encoded. The reply is
     * parsed as a long. A positive value means success and triggers a reload with operation 8, so
     * the success alert comes from loadGroups after the new list is fetched. 0 means the name is
     * taken, and a negative value is a server error. Each error alert here returns the user to a
     * group-creation form.
     */
    public static void createGroup(MoBackup moGroup, String groupName, String groupDescription)
    {
        try 
        {
        	//Code For http Request
        	ChunkedStore httpConnector = new ChunkedStore(moGroup);
        	
    		// When Resources.active is false nothing is sent and no alert appears; the method just
    		// returns.
    		if(Resources.active)
    		{
    	
				byte[] createResponse = httpConnector.activateUser(moGroup,
																   "action=createGroup&pid=" + Resources.userId +
																   "&groupname=" + UrlEncoder.encode(groupName) + 
																   "&description=" + UrlEncoder.encode(groupDescription));

    			if(createResponse != null)
    			{
    				// handleResponse gets the first look at the raw bytes; if it returns true,
    				// none of the branches below run and no screen change happens here.
    				if (!ResponseParser.handleResponse( createResponse, moGroup ))
    				{
    					// Example: a reply of "42" gives ngrpid 42 and a reload; "0" takes the
    					// duplicate-name path; "-1" takes the communication-error path.
    					long ngrpid = Long.parseLong( new String( createResponse ) );
    			
    					// a positive response just reloads the groups
    					if(ngrpid > 0)
    					     reloadGroups(moGroup, (short)8);
    					else 
    					{
    						if(ngrpid == 0)
    						{	
    							// clearFields is called on this form before it is handed to
    							// showAlert as the screen to return to after the duplicate-name
    							// message.
    							GroupCreateForm grpcf = moGroup.createGroupCreateForm();
    							grpcf.clearFields();
    							moGroup.showAlert("Group name already exists.", AlertType.INFO, grpcf);
    						}
    						else
    						moGroup.showAlert("Server Communication Error. Please try again.", AlertType.INFO, moGroup.createGroupCreateForm());
    					}
    				}
    			}
    			else
    				moGroup.showAlert("Server Communication Error. Please try again.", AlertType.INFO, moGroup.createGroupCreateForm());
    		}
    	}
       	catch(NumberFormatException nfe)
    	{
    		// Reached when the reply is not a plain integer, for example an empty body or text
    		// with surrounding whitespace, since Long.parseLong accepts neither.
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createGroupCreateForm());
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createGroupCreateForm());
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createGroupCreateForm());
    	}
    	catch (SecurityException se) 
    	{
    		// SecurityException has its own handler so its alert asks the user to grant
    		// permissions instead of simply retrying.
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createGroupCreateForm());
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createGroupCreateForm());
    	}
    	catch (Throwable t)
    	{
    		// Throwable also covers Errors, so nothing thrown inside the try leaves this method.
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createGroupCreateForm() );
    	}
    }	
    
    /**
     * Shared by the calls that change a group, to refetch the list. Null download flags and folder
     * are enough here because loadGroups reads those only for operations 4, 20 and 28.
     */
    private static void reloadGroups(MoBackup g, short currentOperation)
    {
        loadGroups(g, currentOperation, null,null);
    }    
     
     /**
      * Reloads groups with operation 28, which on success opens createListScreen(28, null) because
      * no folder is passed. bRes is carried along as the download flags, but with operation 28
      * loadGroups does not read them.
      */
     public static void refreshGroups(MoBackup moGroup, boolean bRes[])
     {   
     	loadGroups(moGroup, (short)28, bRes, null);
     }     
    
     
    /**
     * Fetches the user's groups and fills groupIds, groupNames and groupOwnerIds, then moves
     * to a screen chosen by lastOperation. The reply is three "$"-separated sections, each split
     * on "|", and the same index refers to the same group in all three vectors. For example,
     * "7|9$A|B$5|6" gives ids [7,9], names [A,B] and owner ids [5,6].
     */
    public static void loadGroups(MoBackup moGroup, short lastOperation, boolean[] passedDownloads, String fromDir ) 
    {
    	// The subscription check comes before any network use; without that service code the user
    	// gets a subscribe prompt over the home screen and no request is sent.
    	if(MoBackup.serviceCodes.contains(ServiceCodes.SUBSCRIPTION_LITE))
    	{
	        try 
	        {
	        	// The connector is built before the active check, so its constructor runs even
	        	// when no request follows.
	        	ChunkedStore httpConnector = new ChunkedStore(moGroup);
	
		    	if(Resources.active)
		    	{
		
		        	byte[] listResponse = httpConnector.activateUser(moGroup,
		        													 "action=listGroup&pid=" + Resources.userId );
	
		        	if(listResponse != null)
		        	{
			        	if (!ResponseParser.handleResponse( listResponse, moGroup ))
			        	{
				        	String serverResponse = new String(listResponse);
				
				        	// A reply of "0" means no groups. For the send flows (4 and 20) the
				        	// stored vectors are left as they were, and the user goes back to the
				        	// send form with the same download flags. For any other operation the
				        	// three vectors are emptied before list screen 3 is shown.
				        	if("0".equals(serverResponse))
				        	{
					        	if(lastOperation == 4 || lastOperation == 20)
					        	{
						        	SendForm send = moGroup.createSendForm(null, passedDownloads, lastOperation);
						        	moGroup.showAlert("Currently your are not a member of any group.", AlertType.INFO, send);
					        	}
					        	else
					        	{
					        		groupIds = new Vector();
					        		groupNames = new Vector();
					        		groupOwnerIds = new Vector();
						        	moGroup.showAlert("Currently your are not a member of any group.", AlertType.INFO, moGroup.createListScreen((short)3));
					        	}
				        	}
				        	else if("-1".equals(serverResponse))
				        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.getHomeScreen());
				        	else
				        	{
								// Any other reply is treated as group data and must have at least
								// three "$" sections. With fewer, elementAt throws
								// ArrayIndexOutOfBoundsException, which the general Exception
								// handler turns into the error alert on the home screen.
								Vector vec = StringSplitter.split(serverResponse, "$");
	
								//got the group details
								groupIds = new Vector();
								groupNames = new Vector();
								groupOwnerIds = new Vector();
	
								groupIds = StringSplitter.split((String)vec.elementAt(0), "|");
								groupNames = StringSplitter.split((String)vec.elementAt(1), "|");
								groupOwnerIds = StringSplitter.split((String)vec.elementAt(2), "|");
								
					        	// The stale flag is cleared only on this success path; the "0",
					        	// "-1" and error paths leave it as it was. Operations 4 and 20
					        	// then open a group selection with one boolean per parsed group,
					        	// all initially false.
					        	Resources.groupsStale = false;
					        	// The operation codes correspond to the callers: 8 create, 6 new
					        	// manager, 11 unsubscribe, 4 and 20 select a group for sending, 28
					        	// folder refresh. Any other code is passed to createListScreen.
					        	if(lastOperation == 8)
					        	     moGroup.showAlert("Group successfully created.", AlertType.INFO, moGroup.createListScreen((short)3));
					        	else if(lastOperation == 6)
					        	      moGroup.showAlert("New group manager has been assigned to the group.", AlertType.INFO, moGroup.createListScreen((short)3));
					        	else if(lastOperation == 11)
									moGroup.showAlert("You have successfully unsubscribed the group", AlertType.INFO, moGroup.createListScreen((short)3));
					        	else if(lastOperation == 4 )
					        		moGroup.display.setCurrent(moGroup.createBuddySelection((short)21, (short)4 , new boolean[groupIds.size()], passedDownloads));
	
					        	else if(lastOperation == 20)
					        		moGroup.display.setCurrent(moGroup.createBuddySelection((short)21, (short)20 , new boolean[groupIds.size()], passedDownloads));

					        	else if(28 == lastOperation)
					        	{
						        	// Only operation 28 passes fromDir on to the list screen; a
						        	// null from refreshGroups is handed on unchanged.
						        	moGroup.display.setCurrent(moGroup.createListScreen(lastOperation, fromDir ));
					        	}
					        	else
				           	 		moGroup.display.setCurrent(moGroup.createListScreen(lastOperation));
				        	}
			        	}       
		        	}
		        	else
		        	{
		        		// A null reply is reported as a communication error over the home screen.
		        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.getHomeScreen());
		        	}
		    	}
	
	    	}
	    	catch(StringIndexOutOfBoundsException sioobe)
	    	{
	    		// Each handler in this method returns to the home screen, whereas most other
	    		// methods here fall back to list screen 3 or to their own form.
	    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getHomeScreen());
	    	}
	    	catch(IOException ioe)
	    	{
	    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.getHomeScreen());
	    	}
	    	catch (NullPointerException npe)
	    	{
	    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getHomeScreen());
	    	}
	    	catch (SecurityException se) 
	    	{
	    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.getHomeScreen());
	    	}
	    	catch (Exception exp) 
	    	{
	    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getHomeScreen());
	    	}
	    	catch (Throwable t)
	    	{
	    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getHomeScreen() );
	    	}
    	}
    	else
    		moGroup.showAlert("Subscribe Now", AlertType.INFO, moGroup.getHomeScreen());
    }    
    
    
    /**
     * Loads the members of one group into memberIds, memberNames and memberLogins, all aligned
     * by index. The reply must hold at least four "$" sections, or the code lands in the
     * ArrayIndexOutOfBoundsException handler.
     */
    public static void loadGroupUserDetails(MoBackup moGroup, String groupId, short lastdisplayed)
    {    
        try 
        {
        	ChunkedStore httpConnector = new ChunkedStore(moGroup);

	    	if(Resources.active)
	    	{
	    		String gid = groupId;
	
	        	// gid is placed in the query as given, without UrlEncoder, unlike the free-text
	        	// fields in createGroup.
	        	byte[] detailResponse = httpConnector.activateUser(moGroup, "action=showGroupUserDetails&gid=" + gid );
	
	        	if(detailResponse != null)
	        	{
		        	if(!ResponseParser.handleResponse(detailResponse,moGroup))
		        	{
			        	String strdetailResponse = new String(detailResponse);
			        	Vector groupuserDetails = new Vector();
			        	groupuserDetails = StringSplitter.split(strdetailResponse, "$");
	
			        	// Any reply that handleResponse does not claim is parsed as member data.
			        	// Example: "3|8$Ann|Bo$ann|bo$x" gives ids [3,8], names [Ann,Bo] and
			        	// logins [ann,bo].
			        	memberIds = StringSplitter.split((String)groupuserDetails.elementAt(0), "|");
			        	memberNames = StringSplitter.split((String)groupuserDetails.elementAt(1), "|");
			        	memberLogins = StringSplitter.split((String)groupuserDetails.elementAt(2), "|");
			        	// The fourth section is split but its result is not kept. If it is absent,
			        	// the three member vectors above have already been replaced when the
			        	// ArrayIndexOutOfBoundsException handler runs.
			        	StringSplitter.split((String)groupuserDetails.elementAt(3),"|");
		
			        	// Display mode 5 puts a prompt to pick a new manager in front of the
			        	// detail screen. Other modes open the screen directly. The mode is passed
			        	// on to createGroupDetailScreen in both cases.
			        	if(lastdisplayed == 5)
			        		moGroup.showAlert("Please assign new group manager.", AlertType.INFO, moGroup.createGroupDetailScreen(lastdisplayed, groupId));
			        	else
			    			moGroup.display.setCurrent(moGroup.createGroupDetailScreen(lastdisplayed, groupId));
		        	}
	        	}
	        	else
	        	{
	        		// A null reply sends the user back to list screen 3; every handler below does
	        		// the same.
	        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
	        	}
	    	}
    	}
       	catch(ArrayIndexOutOfBoundsException aiobe)
    	{
	    	moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
	  	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3) );
    	}
    }
    
    
    /**
     * Removes the current user from group gid. A reply of 1 triggers a reload with operation 11,
     * so loadGroups shows the confirmation. -2 means the manager role must be handed over first, 0
     * means nothing was done, and -1 is a server error. Any other number matches no branch, so no
     * screen change follows.
     */
    public static void unsubscribeGroup(MoBackup moGroup, String gid)
    {
    	try
    	{
    		ChunkedStore httpConnector = new ChunkedStore(moGroup);
    		
			if(Resources.active)
			{
	
		    	byte[] unsubUserResponse = httpConnector.activateUser(moGroup,
		    													      "action=unSubscribeGroup&gid=" + gid +
		    													      "&pid=" + Resources.userId );
	
		    	if(unsubUserResponse != null)
		    	{
			    	if(!ResponseParser.handleResponse(unsubUserResponse,moGroup))
			    	{
				    	// got the result of unsubscribe call
				    	String serverResponse = new String(unsubUserResponse);
				
				    	// Parsing happens before any branch, so a non-numeric reply goes straight
				    	// to the NumberFormatException handler.
				    	long uresid = Long.parseLong(serverResponse);
		
				    	//got the positive response
				    	if(uresid == 1)
				    		reloadGroups(moGroup, (short)11);
				    	else if(uresid == -2)  // other group admin needs to be assigned
				    		moGroup.showAlert("You need to assign another group manager before you unscbscribe.", AlertType.INFO, moGroup.createListScreen((short)3));
				    	else if(uresid == 0)
				    		moGroup.showAlert("No action taken for your request.", AlertType.INFO, moGroup.createListScreen((short)3));
				    	else if(uresid == -1)
				    		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
			    	}
		    	}
		    	else
		    	{
		    		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
		    	}
			}
    	}
    	catch(NumberFormatException nfe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3) );
    	}
    }
    
    
    
    /**
     * Sends a group invitation for recepientLogin with a message, on behalf of the current user.
     * Only the first "$" section of the reply is compared, so "-3$extra" is treated the same as
     * "-3". An unrecognised first section gets the server-error alert. Every outcome returns to
     * list screen 3.
     */
    public static void inviteUserToGroup(MoBackup moGroup, String groupId, String recepientLogin, String groupInviteMessage, String groupName, String adminId)
    {
    	try
    	{
    		ChunkedStore httpConnector = new ChunkedStore(moGroup);
    		
			if(Resources.active)
			{
	
		    	// adminId and Resources.login are added without UrlEncoder, unlike the
		    	// free-text fields.
		    	byte[] inviteUserResponse = httpConnector.activateUser(moGroup,"action=inviteUserGroup&groupid=" + UrlEncoder.encode(groupId) +
		    																	"&msg=" + UrlEncoder.encode(groupInviteMessage) +
		    																	"&spid=" + Resources.userId +
		    																	"&ruser=" + UrlEncoder.encode(recepientLogin) +
		    																	"&gname=" + UrlEncoder.encode(groupName) +
		    																	"&sender=" + Resources.login +
		    																	"&adminid=" + adminId );
	
		        

		        // check for valid response from the server
		        if(inviteUserResponse != null)
		        {
			        if(!ResponseParser.handleResponse(inviteUserResponse,moGroup))
			        {
				        String serverResponse = new String(inviteUserResponse);
				
				        Vector responseVector = StringSplitter.split(serverResponse, "$");
				
				        // start processing the response
					    if("1".equals(responseVector.elementAt(0)))
					    {
				    		//sent invitation
				    		moGroup.showAlert("Invitation sent successfully.", AlertType.ALARM, moGroup.createListScreen((short)3));
					    }
					    else if("0".equals(responseVector.elementAt(0)))
					    {
					    	//could not send invitation
					    	moGroup.showAlert("Could not send invitation.", AlertType.ALARM, moGroup.createListScreen((short)3));
					    }
					    else if("-2".equals(responseVector.elementAt(0)))
					    {
							// For -2, showInvite is given a confirmation alert and the recipient's
							// login, the same call InviteFriendForm makes with a phone number.
							moGroup.showInvite(recepientLogin + " is not an fonebackup Member. Do you want to invite him/her, to join fonebackup.", AlertType.CONFIRMATION, moGroup.createListScreen((short)3),recepientLogin);
					    }
					    else if("-3".equals(responseVector.elementAt(0)))
					    {
					    	// Already in the group
					    	moGroup.showAlert("Already member of the group.", AlertType.ALARM, moGroup.createListScreen((short)3));
					    }
					    else if("-4".equals(responseVector.elementAt(0)))
					    {
					    	//Already invited to the group
					    	moGroup.showAlert("Already invited to the group.", AlertType.ALARM, moGroup.createListScreen((short)3));
					    }
					    else
					    	moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
			        }
		        }
		        else
		        	moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
       		}
    	}
    	catch(NumberFormatException nfe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3) );
    	}
    }    
    
    
    
    /**
     * Fetches join requests for groupid into the three pendingRequest vectors, aligned by index,
     * then opens the pending-requests screen. lastOperation 1 and 2 add accepted and denied
     * confirmations, which is how manageGroupUserRequest reports its outcome after refreshing. A
     * reply of "-1" skips parsing and leaves the current screen as is. A reply with fewer than
     * three sections reaches the ArrayIndexOutOfBoundsException handler.
     */
    public static void loadPendingRequests(MoBackup moGroup, String groupid, short lastOperation)
    {
    	try 
    	{
    		ChunkedStore httpConnector = new ChunkedStore(moGroup);
    		
    		if(Resources.active)
    		{
	    		String gid = groupid;
	
	        	byte[] loadPendingUserResponse = httpConnector.activateUser(moGroup,
	        		                                                        "action=showPendingGroupUserRequest&gid=" + gid +
	        		                                                        "&pid=" + Resources.userId);
	        	
	        	if(loadPendingUserResponse != null)
	        	{
		        	if(!ResponseParser.handleResponse(loadPendingUserResponse,moGroup))
		        	{
			        	String strloadPendingUserResponse = new String(loadPendingUserResponse);
	
			        	if(!"-1".equals(strloadPendingUserResponse))
			        	{
					        Vector responsePendingVec = new Vector();
					        responsePendingVec = StringSplitter.split(strloadPendingUserResponse, "$");
					
					        // Example: "12|13$Ann|Bo$hi|hey" gives ids [12,13], names [Ann,Bo] and
					        // details [hi,hey]. The id at position 0 is the one
					        // manageGroupUserRequest sends for index 1.
					        pendingRequestIds 		= StringSplitter.split((String)responsePendingVec.elementAt(0), "|");
					        pendingRequestNames 	= StringSplitter.split((String)responsePendingVec.elementAt(1), "|");
					        pendingRequestDetails 	= StringSplitter.split((String)responsePendingVec.elementAt(2), "|");
	
					        if(lastOperation == 1)
								moGroup.showAlert("User successfully accepted.", AlertType.INFO, moGroup.createPendingRequestsScreen(groupid));
					        else if(lastOperation == 2)
								moGroup.showAlert("User successfully denied from the group.", AlertType.INFO, moGroup.createPendingRequestsScreen(groupid));
					        else
					        	moGroup.display.setCurrent(moGroup.createPendingRequestsScreen(groupid));
			        	}
		        	}
	        	}
	        	else
	        	{
	        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
	        	}
    		}
        }
    	catch(ArrayIndexOutOfBoundsException aiobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(NumberFormatException nfe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3) );
    	}
    }
    
    
     
    /**
     * Makes newAdminId the manager of groupid. Only the login is URL-encoded; the ids go in as
     * given. A reply of 1 reloads groups with operation 6, so loadGroups shows the confirmation. 0
     * means the change was refused, any other number is a server error, and a non-numeric reply
     * reaches the NumberFormatException handler.
     */
    public static void assignNewAdmin(MoBackup moGroup, String newAdminId, String userLogin, String groupid)
    {
    	try
    	{
    		ChunkedStore httpConnector = new ChunkedStore(moGroup);
    		
        	if(Resources.active)
        	{        		
	        	byte[] residresponse = httpConnector.activateUser(moGroup, "action=assigneNewAdmin&groupid=" + groupid +
	        			                                             	   "&newadminpid=" + newAdminId +
	        			                                             	   "&pid=" + Resources.userId +
	        			                                             	   "&newadminlogin=" + UrlEncoder.encode(userLogin) );
	        	
	        	if(residresponse != null)
	        	{
		        	if(!ResponseParser.handleResponse(residresponse,moGroup))
		        	{
			        	String sresid = new String(residresponse);
	
			        	long resid = Long.parseLong(sresid);
			
						if(resid == 1)
						{
							reloadGroups(moGroup, (short)6);
						}
						else if(resid == 0)
						{
							moGroup.showAlert("New group Manager could not be assigned.", AlertType.INFO, moGroup.createListScreen((short)3));
						}
						else
							moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
		        	}
	        	}
	        	else
	        	{
	        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
	        	}
        	}
        }
        catch(NumberFormatException nfe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3));
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createListScreen((short)3) );
    	}
    }
    
    
    
    /**
     * Accepts or declines invitation invitationid for the current user, sending inviteFlag as the
     * accept flag and messageKey URL-encoded. It returns true only when the reply parses to a
     * positive number, and shows no alert in that case, so the caller decides what follows. Every
     * other path returns false: inactive session, null reply, reply claimed by handleResponse, 0
     * or negative codes, and each caught exception. Error alerts return to the contact list
     * screen.
     */
    public static boolean manageGroupInvitation(MoBackup moGroup, String invitationid, String inviteFlag, String messageKey)
    {
    	// status starts false and is set only on the positive branch, so the single return after
    	// the handlers covers every path.
    	boolean status = false;
    	String uRes="";
    	try
    	{
    		ChunkedStore httpConnector = new ChunkedStore(moGroup);
    		
    		if(Resources.active)
    		{
	        	byte[] unsubUserResponse = httpConnector.activateUser(moGroup, "action=manageGroupInviByUser&groupinvitationid=" + invitationid +
	        			                                                  	   "&acceptflag=" + inviteFlag +
	        			                                                  	   "&key=" + UrlEncoder.encode(messageKey) +
	        			                                                       "&pid=" + Resources.userId);
	        	
	        	if(unsubUserResponse != null)
	        	{
		        	if(!ResponseParser.handleResponse(unsubUserResponse,moGroup))
		        	{
			        	uRes = new String(unsubUserResponse);
	
			        	long uresid = Long.parseLong(uRes);
	
						if(uresid > 0)
						{
					        status =  true;
						}
						else if(uresid == 0)
						{
							moGroup.showAlert("Request could not be sent to the group manager.", AlertType.INFO, moGroup.getContactListScreen());
						}
						else
	        					moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
					}
				}
	        	else
	        	{
	        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
	        	}
    		}
    	}
    	catch(NumberFormatException nfe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
    	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.getContactListScreen());
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen());
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.getContactListScreen() );
    	}
    	return status;
    }
    
    
    
    /**
     * Accepts or denies one pending request as the group manager. index is 1-based, so index 1
     * picks element 0 of pendingRequestIds. The lookup runs before the try, so an index outside
     * 1..size throws ArrayIndexOutOfBoundsException to the caller instead of showing an alert.
     */
    public static void manageGroupUserRequest(MoBackup moGroup, int index, String inviteFlag, String groupId)
    {    
    	String invitationid = (String)pendingRequestIds.elementAt(index-1);
    	
    	try 
    	{
    		ChunkedStore httpConnector = new ChunkedStore(moGroup);
    		
    		if(Resources.active)
    		{
        		// group invitation id
        		// invite flag
        		// pid 

	        	byte[] unsubUserResponse = httpConnector.activateUser(moGroup, "action=manageGroupUser&groupinvitationid=" + invitationid +
	        			                                                       "&acceptflag=" + inviteFlag +
	        			                                                       "&pid=" + Resources.userId);
	        	
	        	if(unsubUserResponse != null)
	        	{
		        	if(!ResponseParser.handleResponse(unsubUserResponse,moGroup))
		        	{
			        	String strmanageResult = new String(unsubUserResponse);
	
			        	// Reply 1 reloads the pending list with operation 1 only when inviteFlag
			        	// is exactly "Y", and 2 for any other flag, so "N" and "y" both lead to
			        	// the denied message. 0 reports the request as still pending, and other
			        	// numbers are a server error.
			        	long uresid = Long.parseLong(strmanageResult);
	
				    	// got the positive response
				    	if(uresid == 1)
							loadPendingRequests(moGroup, groupId, "Y".equals(inviteFlag) ? (short)1 : (short)2); // just to refresh the vector
				    	else if(uresid == 0)
				    		moGroup.showAlert("User request to join the group is still pending.", AlertType.INFO, moGroup.createPendingRequestsScreen(groupId));
				    	else
				    		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
		        	}
	        	}
	        	else
	        	{
	        		moGroup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
	        	}
    		}
    	}
    	catch(NumberFormatException nfe)
    	{
    		// Every handler here returns to the pending-requests screen of the same group, not to
    		// the group list.
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
    	}
    	catch(StringIndexOutOfBoundsException sioobe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
    	}
    	catch(IOException ioe)
    	{
    		moGroup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
    	}
       	catch (NullPointerException npe)
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
    	}
    	catch (SecurityException se) 
    	{
    		moGroup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
    	}
    	catch (Exception exp) 
    	{
    		moGroup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId));
    	}
    	catch (Throwable t)
    	{
    		moGroup.showAlert( "Unexpected Error. Please try again.", AlertType.ERROR, moGroup.createPendingRequestsScreen(groupId) );
    	}
    }
}
