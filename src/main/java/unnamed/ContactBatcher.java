/*
 * Streams a chunk of phone contacts as one HTTP POST body in the device's first supported PIM
 * serial format and records a "1" or "0" for each contact attempted. The request is made only
 * while Resources.active is set; otherwise an empty Vector comes back. Resources.pendingCount is 1
 * for the length of the upload and is reset to 0 in the finally block, which is the flag
 * SharedContactNotifier checks before refreshing messages. After the loop the stream is flushed
 * and closed and the response code is read before the connection is closed.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class ContactBatcher {

    /**
     * Serializes the given contacts and posts them to the backup server,
     * updating the progress screen. Returns a "1" or "0" status per contact.
     */
     public static Vector exportContacts( final Contact[] contactsChunk, 
        int onDemandIndex, String postUrl, MoBackup backup, ProcessingScreen progressScreen, int totalContacts, int uploadedContacts) throws java.io.IOException,Exception
    {
        final PIM pim = PIM.getInstance();
        HttpConnection httpconn = null;
        OutputStream out = null;
        Vector status = new Vector();
        try {
            HttpConnector connectionHandler = new HttpConnector(backup);
            if(Resources.active)
            {

                // The caller's postUrl becomes the query string appended to
                // AppSettings.currentSettings.
                postUrl = AppSettings.currentSettings + "?" + postUrl;
                httpconn = (HttpConnection)Connector.open( postUrl );

                Resources.pendingCount = 1;

                httpconn.setRequestMethod(HttpConnection.POST);
                httpconn.setRequestProperty("user-agent", "fonebackup");
                httpconn.setRequestProperty("Content-Type", "application/octet-stream");
                out = ((OutputConnection)httpconn).openOutputStream();
                int percentage;
                
            
                String[] formats = pim.supportedSerialFormats( PIM.CONTACT_LIST );
                String encoding = "UTF-8";
                // Only the first onDemandIndex entries of the chunk are sent.
                for( int idx = 0 ;idx < onDemandIndex; ++idx ) 
                {
                    try 
                    {
                        // Example: 40 contacts already uploaded, idx 5 and 100 in total gives
                        // (45*100)/100 = 45. A totalContacts of zero throws inside this try, so
                        // that contact is marked "0".
                        percentage = ((uploadedContacts + idx)*100)/totalContacts;
                        pim.toSerialFormat( contactsChunk[idx], out, encoding, formats[0] );

                        status.addElement("1");
                        try
                        {
                            // If building the display name fails, the progress bar still advances,
                            // with an empty label.
                            progressScreen.setProgress(percentage, ContactBackup.getDisplayName(true,true, contactsChunk[idx]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressScreen.setProgress(percentage, "");
                        }

                        ++ContactBackup.savedCount;
                    }
                    catch( PIMException e )  { status.addElement("0"); } catch (Error e) {status.addElement("0");} catch (Exception e){status.addElement("0");} catch (Throwable e){status.addElement("0");}
                }
            }
        } 
        
        catch (Exception e) {
            throw(e);
        }finally
        {
            // Cleared even when opening the connection or serializing failed.
            Resources.pendingCount = 0;
            try
            {

                if(out != null)
                {
                    out.flush();
                    out.close();
                    // MicroEmulator sends a POST body only when the response is read.
                    httpconn.getResponseCode();

                }
                if( httpconn != null )httpconn.close();
               
            } catch(IOException e) {
                // A failed flush still closes the stream and the connection.
                try
                {
                    if(out != null) out.close();
                    if(httpconn != null) httpconn.close();
                } catch(IOException e2) {}
                // Both closes are attempted before the IOException reaches the caller.
                throw(e);
            }
            
        }                
        return status;
    }

}
