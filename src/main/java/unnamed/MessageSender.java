/*
 * Sends a feedback or query message to the server through ChunkedStore.activateUser and reports
 * the outcome with an alert that returns to the feedback form. The reply is first offered to
 * ResponseParser; only if that does not handle it is the text compared with the codes "-1" and
 * "0". Each caught exception type is turned into its own alert with the same return target.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;

/*
 * Sends admin messages (feedback or queries) to the server.
 */
public final class MessageSender
{
	public static void sendAdminMessage (com.dratevan.midlet.MoBackup backup, String message, String email, short serviceGroup)
	{
		try
		{
			ChunkedStore response = new ChunkedStore (backup);
			byte[] firstResponse = null;
			// Nothing is sent and no alert is shown when Resources.active is false.
			if (Resources.active)
			{
    				// Message, email and version are URL-encoded; the service group and user id
    				// are inserted as they are, so serviceGroup 3 yields "serviceTypeId=3".
    				firstResponse = response.activateUser(backup,
									        	  "action=adminMessageReceive" +
									        	"&serviceTypeId="+serviceGroup +
									        	"&spid=" + Resources.userId +
									        	"&msg=" + UrlEncoder.encode (message) +
											"&reg="+"MOB_MoBackup.IN" +
									        	"&emailAdd=" + UrlEncoder.encode (email) +
									              "&version="+UrlEncoder.encode(backup.getAppProperty("MIDlet-Version"))
								                  );

    				if(firstResponse!=null)
    				{
    					// A true result means the parser has dealt with the reply, so no further
    					// alert is shown here.
    					if(ResponseParser.handleResponse (firstResponse,backup))
						return;

    					String res = new String (firstResponse);
    					if("-1".equals(res))
	    				{
	    					backup.showAlert("Server Communication Error. Please try again.", AlertType.INFO,backup.createFeedbackForm());
	    				}
    					else if("0".equals(res))
	    				{
	    					backup.showAlert("Sharing failed. ", AlertType.INFO,backup.createFeedbackForm());
	    				}
    					else
	    				{
	    					String sent ="";
	    					// Group 3 is reported as Feedback and 2 as Query; any other group
	    					// leaves the label empty, giving " sent successfully".
	    					if (serviceGroup == 3)
	    					{
	    						sent = "Feedback";
	    					}

	    					else if (serviceGroup == 2)
	    					{
	    						sent = "Query";
	    					}

	    					backup.showAlert(sent+" sent successfully",AlertType.INFO,backup.createFeedbackForm());
		    			}
					}
			else
			{
				// Reached when activateUser returns null.
				backup.showAlert("Server Communication Error. Please try again.",AlertType.ERROR,backup.createFeedbackForm());
			}
			}
		}
		catch (NumberFormatException e)
		{
			backup.showAlert("Unexpected Error. Please try again.",AlertType.ERROR,backup.createFeedbackForm());
		}
		catch (IOException e)
		{
			backup.showAlert("Error while connecting to server. Please try again.",AlertType.ERROR,backup.createFeedbackForm());
		}
		catch (NullPointerException e)
		{
			backup.showAlert("Unexpected Error. Please try again.",AlertType.ERROR,backup.createFeedbackForm());
		}
		catch (StringIndexOutOfBoundsException e)
		{
			backup.showAlert("Unexpected Error. Please try again.",AlertType.ERROR,backup.createFeedbackForm());
		}
		catch (SecurityException e)
		{
			// The network connection needs permissions from the user
			backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity." ,AlertType.ERROR,backup.createFeedbackForm());
		}
		catch (Exception e)
		{
			backup.showAlert("Unexpected Error. Please try again." ,AlertType.ERROR,backup.createFeedbackForm());
		}
	}

}
