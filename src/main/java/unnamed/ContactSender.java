/*
 * Splits a contact array into batches of at most 200 and passes each one to
 * ContactBatcher.exportContacts, together with a shared progress screen, the total contact count
 * and the batch's starting offset. The strings returned for every batch are appended, in batch
 * order, to one Vector.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.pim.Contact;

public final class ContactSender {
   /** Sends the contacts in batches of 200 and collects the results of every batch. */
   public static Vector sendContacts(Contact[] contacts, String destination, MoBackup backup) throws IOException, Exception {
      new ContactBatcher();
      Vector results = new Vector();
      ProcessingScreen progress = backup.createProcessingScreen("", "Sending Contacts..");
      backup.display.setCurrent(progress);
      int index = 0;
      int offset = 0;

      while (index < contacts.length) {
         int count = 0;
         Contact[] batch = new Contact[200];

         int i;
         for(i = 0; i < 200 && index < contacts.length; ++index) {
            batch[i] = contacts[index];
            ++i;
            ++count;
         }

         new Vector();
         // count is the number of filled leading slots in batch, and any later slots stay null.
         // offset is the position of the batch's first contact in the whole array, so 450 contacts
         // give calls with (200, 0), (200, 200) and (50, 400).
         Vector batchResults = ContactBatcher.exportContacts(batch, count, destination, backup, progress, contacts.length, offset);

         for(i = 0; i < batchResults.size(); ++i) {
            results.addElement((String)batchResults.elementAt(i));
         }

         offset = index;
      }

      return results;
   }
}
