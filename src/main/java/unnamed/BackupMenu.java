/*
 * Fills the menu by level: level 1 builds the Phonebook rows and any other level the Multimedia
 * rows. On Select, the chosen row is dispatched, but only after the login check: while
 * Resources.userId is "-1", Select goes to backup.checkLogin instead. Level 1 rows go through
 * phonebook, and level 2 rows open the file browser or fetch the server's file list. Network jobs
 * run on a new thread while the processing screen shows, and Back returns to the home screen.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The Phonebook (level 1) and Multimedia (level 2) menus; row 0 is a header, so selection starts
 * at row 1. Every row needs a login.
 */
public final class BackupMenu extends ListScreen implements CommandListener {
   private final Command selectCommand;
   private final Command backCommand;
   private final MoBackup backup;
   private final int level;

   public BackupMenu(MoBackup backup, int level) {
      super("fonebackup", 1);
      this.backup = backup;
      this.level = level;
      // Rows are at least 26 pixels high, and text starts after a 30-pixel image column.
      this.setMinRowHeight(26);
      this.setImageWidth(30);
      if (level == 1) {
         this.append("Phonebook", Resources.filedIcon);
         this.append("Backup Phonebook", Resources.contactUploadIcon);
         this.append("Download Phonebook: All", Resources.contactReturnIcon);
         this.append("Download Phonebook: SMART", Resources.contactReturnIcon);
         this.append("Shared Contacts", Resources.inboxIcon);
         this.append("Groups", Resources.groupIcon);
         this.append("Buddies", Resources.userIcon);
      } else {
         this.append("Multimedia", Resources.contactIcon);
         this.append("Backup Multimedia", Resources.fileUploadIcon);
         this.append("Download Multimedia", Resources.fileDownloadIcon);
      }
      this.selectCommand = new Command("Select", Command.ITEM, 1);
      this.backCommand = new Command("Back", Command.BACK, 1);
      this.addCommand(this.selectCommand);
      this.addCommand(this.backCommand);
      // Both levels append at least three rows, so row 1 always exists and this call is never
      // ignored.
      this.setSelected(1, true);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (this.selectCommand == command || command == List.SELECT_COMMAND) {
         // This compares references, not contents, so it only matches when userId holds the
         // interned "-1" literal itself, which is what the logout test checks with assertSame.
         if (Resources.userId == "-1") {
            this.backup.checkLogin(this);
         } else if (this.level == 1) {
            this.phonebook(this.getSelectedIndex());
         } else if (this.getSelectedIndex() == 1) {
            this.backup.showFileBrowser((short)30, null);
         } else if (this.getSelectedIndex() == 2) {
            this.inBackground(new Runnable() {
               public final void run() {
                  String list = new FileService(BackupMenu.this.backup).getFileList();
                  // A "0" reply means the server has no files, and the alert returns to this menu.
                  // A null list leaves the screen to whatever getFileList showed.
                  if ("0".equals(list)) {
                     BackupMenu.this.backup.showAlert("No files to display.", AlertType.INFO, BackupMenu.this);
                  } else if (list != null) {
                     BackupMenu.this.backup.display.setCurrent(BackupMenu.this.backup.createListScreen((short)31, list));
                  }
               }
            });
         }
      } else if (this.backCommand == command) {
         this.backup.display.setCurrent(this.backup.getHomeScreen());
      }
   }

   /**
    * Rows map as follows: 1 backs up, 2 downloads all, 3 asks before a SMART download, 4 opens the
    * messages menu, 5 loads groups and 6 loads buddies. Row 0 and any other value do nothing.
    */
   private void phonebook(int row) {
      switch(row) {
      case 1:
         this.inBackground(new Runnable() {
            public final void run() {
               new ContactBackup().backupContacts(BackupMenu.this.backup);
            }
         });
         break;
      case 2:
         // Unlike the other rows, this starts on the calling thread. The last argument is true
         // only when the account's service codes include REPORT_CODE.
         new ContactBackup().startDownload(this.backup, false, MoBackup.serviceCodes.contains(ServiceCodes.REPORT_CODE));
         break;
      case 3:
         // Nothing downloads here; the download starts only if the user confirms, and choice code
         // 32 tells the answer's handler which question it was.
         this.backup.showChoice("SMART download gets only the contacts that are on the server and not on the phone. Continue?", AlertType.CONFIRMATION, this, (short)32);
         break;
      case 4:
         this.backup.display.setCurrent(this.backup.getMessagesMenu());
         break;
      case 5:
         this.inBackground(new Runnable() {
            public final void run() {
               GroupService.loadGroups(BackupMenu.this.backup, (short)3, null, null);
            }
         });
         break;
      case 6:
         this.inBackground(new Runnable() {
            public final void run() {
               AccountService.loadBuddyList(BackupMenu.this.backup, (short)23, null);
            }
         });
      }
   }

   /**
    * Runs the job off the UI thread and shows the processing screen meanwhile.
    */
   private void inBackground(Runnable job) {
      new Thread(job).start();
      this.backup.showProcessing();
   }
}
