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
			// When Resources.active is false nothing is sent and no alert is shown.
			if (Resources.active)
			{
    				// Message, email and version are URL-encoded; the other parameters are sent as
    				// they are.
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
    					// If the response parser handled the reply itself, no further alert is
    					// shown here.
    					if(ResponseParser.handleResponse (firstResponse,backup))
						return;

    					String res = new String (firstResponse);
    					// Reply "-1" means a server error and "0" a failure; any other reply
    					// counts as success.
    					if("-1".equals(res))
	    				{
	    					backup.showAlertMessage("Server Communication Error. Please try again.", AlertType.INFO,backup.createRegisterScreen());
	    				}
    					else if("0".equals(res))
	    				{
	    					backup.showAlertMessage("Sharing failed. ", AlertType.INFO,backup.createRegisterScreen());
	    				}
    					else
	    				{
	    					String sent ="";
	    					// Service group 3 is reported as feedback and 2 as a query; other
	    					// groups show an empty label.
	    					if (serviceGroup == 3)
	    					{
	    						sent = "Feedback";
	    					}

	    					else if (serviceGroup == 2)
	    					{
	    						sent = "Query";
	    					}

	    					backup.showAlertMessage(sent+" sent successfully",AlertType.INFO,backup.createRegisterScreen());
		    			}
					}
			else
			{
				// A null response is treated as a communication error.
				backup.showAlertMessage("Server Communication Error. Please try again.",AlertType.ERROR,backup.createRegisterScreen());
			}
			}
		}
		catch (NumberFormatException e)
		{
			backup.showAlertMessage("Unexpected Error. Please try again.",AlertType.ERROR,backup.createRegisterScreen());
		}
		catch (IOException e)
		{
			backup.showAlertMessage("Error while connecting to server. Please try again.",AlertType.ERROR,backup.createRegisterScreen());
		}
		catch (NullPointerException e)
		{
			backup.showAlertMessage("Unexpected Error. Please try again.",AlertType.ERROR,backup.createRegisterScreen());
		}
		catch (StringIndexOutOfBoundsException e)
		{
			backup.showAlertMessage("Unexpected Error. Please try again.",AlertType.ERROR,backup.createRegisterScreen());
		}
		catch (SecurityException e)
		{
			// The network connection needs permissions from the user
			backup.showAlertMessage("Please check your phone's suite settings and grant permissions for the current activity." ,AlertType.ERROR,backup.createRegisterScreen());
		}
		catch (Exception e)
		{
			// Every failure ends with an alert leading to the register screen, so the caller never
			// sees an exception.
			backup.showAlertMessage("Unexpected Error. Please try again." ,AlertType.ERROR,backup.createRegisterScreen());
		}
	}

}
