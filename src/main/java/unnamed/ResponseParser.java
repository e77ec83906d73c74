/*
 * Checks a raw server reply for two error codes and returns true if one matched. "-99" shows a
 * subscribe alert that returns home. The "-100" prefix sets pendingCount to 1 and shows an alert
 * that leads to a new login form.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;

public final class ResponseParser {
   private static String errorPrefix = "-100";

   public static boolean handleResponse(byte[] response, MoBackup backup) {
      boolean handled = false;
      String text;
      if ((text = new String(response)).startsWith("-99")) {
         backup.showAlert("Subscribe Now", AlertType.WARNING, backup.getHomeScreen());
         handled = true;
      }

      if (text.startsWith(errorPrefix)) {
         Resources.pendingCount = 1;
         // Shows the text after the first "|". With no "|", indexOf gives -1, so the whole reply
         // is shown.
         backup.showAlert(text.substring(text.indexOf("|") + 1), AlertType.WARNING, backup.createLoginForm());
         handled = true;
      }

      return handled;
   }
}
