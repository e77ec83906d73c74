/*
 * A list screen of messaging actions whose selection starts on row 1. Select acts only when a user
 * id is set; otherwise it asks the MIDlet to check login, with this screen passed along. Row 1
 * opens the contact list, subject to a message count limit. Row 2 opens a blank send form of type
 * 4. Row 3 refreshes messages on a worker thread. Back returns to the home screen.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MessagesMenu extends ListScreen implements CommandListener {
   private final Command selectCommand;
   private final Command backCommand;
   private final MoBackup backup;

   public MessagesMenu(MoBackup backup) {
      super("fonebackup", 1);
      this.backup = backup;
      this.setMinRowHeight(26);
      this.setImageWidth(30);
      this.append("Messages", Resources.msgIcon);
      this.append("Inbox", Resources.inboxIcon);
      this.append("Send Message", Resources.postMsgIcon);
      this.append("Check for Messages", Resources.checkMsgIcon);
      this.selectCommand = new Command("Select", Command.ITEM, 1);
      this.backCommand = new Command("Back", Command.BACK, 1);
      this.addCommand(this.selectCommand);
      this.addCommand(this.backCommand);
      this.setSelected(1, true);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (this.selectCommand == command || command == List.SELECT_COMMAND) {
         // A userId equal to the "-1" literal means nobody is logged in. In that case checkLogin
         // is called instead of acting on the row.
         if (Resources.userId != "-1") {
            // Row 0 ("Messages") has no case, so selecting it does nothing.
            switch(this.getSelectedIndex()) {
            case 1:
               // The contact list opens only while countMessages is below 51200. Otherwise an info
               // alert is shown, and the contact list screen is passed as the screen to show after
               // it.
               if (51200 > MessageSharing.countMessages(this.backup)) {
                  this.backup.display.setCurrent(this.backup.getContactListScreen());
               } else {
                  this.backup.showAlert("No space for new Shared Contacts.Please delete some Shared Contacts.", AlertType.INFO, this.backup.getContactListScreen());
               }
               break;
            case 2:
               this.backup.display.setCurrent(this.backup.createSendForm(null, null, (short)4));
               break;
            case 3:
               (new Thread(new Runnable() {
                  public final MessagesMenu outer;

                  {
                     this.outer = MessagesMenu.this;
                  }

                  public final void run() {
                     MessageSharing.refreshMessages(MessagesMenu.getBackup(this.outer), (short)0);
                  }
               })).start();
               this.backup.showProcessing();
            }
         } else {
            this.backup.checkLogin(this);
         }
      } else if (this.backCommand == command) {
         this.backup.display.setCurrent(this.backup.getHomeScreen());
         System.gc();
      }

   }

   /**
    * Gives the anonymous Runnable access to the private backup field.
    */
   public static MoBackup getBackup(MessagesMenu menu) {
      return menu.backup;
   }
}
