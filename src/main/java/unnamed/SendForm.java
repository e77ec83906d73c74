/*
 * A form for sending a text message, or a business card for type 20, to a number, selected groups
 * and selected buddies. On Send it validates the input and builds a comma-separated recipient
 * string from the number and the ticked buddy logins. It then calls MessageSharing on a worker
 * thread, passing the group field text separately. Add Groups and Add Buddies either reload their
 * list on a worker thread when a Resources flag marks it stale, or open a selection screen that
 * shares this form's flag arrays. The static getters let the anonymous Runnables reach private
 * fields.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SendForm extends Form implements CommandListener {
   private final MoBackup backup;
   private final Command sendCommand;
   private final Command addGroupsCommand;
   private final Command resetCommand;
   private final Command addBuddiesCommand;
   private final Command backCommand;
   private final TextField mobileField;
   private final TextField groupsField;
   private final TextField buddiesField;
   private final TextField messageField;
   /**
    * Escaped and sent as the business card payload for type 20. It is public, so callers set it
    * directly.
    */
   public String pendingNumber = "";
   /**
    * 20 builds a business card form without a message field, while 3, 4 and 23 send the message
    * text. The type also picks the Back target.
    */
   private short type;
   private boolean[] groupSelection;
   private boolean[] buddySelection;
   /**
    * Rebuilt on each valid Send and read later by the worker thread through getRecipients.
    */
   private StringBuffer recipients;

   public SendForm(MoBackup backup, short type) {
      super("fonebackup");
      this.backup = backup;
      this.type = type;
      this.sendCommand = new Command("Send", Command.ITEM, 1);
      this.addGroupsCommand = new Command("Add Groups", Command.ITEM, 2);
      this.addBuddiesCommand = new Command("Add MoBackup Buddies", Command.ITEM, 3);
      this.resetCommand = new Command("Reset", Command.ITEM, 4);
      this.backCommand = new Command("Back", Command.BACK, 1);
      this.addCommand(this.sendCommand);
      this.addCommand(this.addGroupsCommand);
      this.addCommand(this.addBuddiesCommand);
      this.addCommand(this.resetCommand);
      this.addCommand(this.backCommand);
      this.mobileField = new TextField("Mobile Number:", "", 100, TextField.PHONENUMBER);
      this.groupsField = new TextField("Groups Name:", "", 300, TextField.UNEDITABLE);
      this.buddiesField = new TextField("fonebackup Buddies:", "", 300, TextField.UNEDITABLE);
      this.messageField = new TextField("Message(200) :", "", 200, TextField.ANY);
      this.append(Resources.postMsgIcon);
      StringItem titleItem;
      if (type == 20) {
         titleItem = new StringItem(null, "Send Business Card", Item.PLAIN);
      } else {
         titleItem = new StringItem(null, "Send Message", Item.PLAIN);
      }

      titleItem.setFont(Resources.boldFont);
      titleItem.setLayout(Item.LAYOUT_LEFT);
      this.append(titleItem);
      this.append(this.mobileField);
      this.append("eg: 919820912445");
      this.append(this.groupsField);
      this.append(this.buddiesField);
      if (type != 20) {
         this.append(this.messageField);
      }

      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (this.sendCommand == command) {
         // Sending requires NOTE_CODE among the MIDlet's service codes. Otherwise a "Subscribe
         // Now" alert is shown.
         if (MoBackup.serviceCodes.contains(ServiceCodes.NOTE_CODE)) {
            switch(this.validate()) {
            case 1:
               // Every recipient is followed by a comma. With number "123" and buddies 0 and 2
               // ticked, the string is "123," followed by both logins, each with its own comma.
               // Group names are not added here.
               this.recipients = new StringBuffer();
               if (!"".equals(this.mobileField.getString())) {
                  this.recipients.append(this.mobileField.getString() + ",");
               }

               int i;
               // buddySelection indexes match AccountService.buddyLogins only while that list is
               // unchanged since the array was sized.
               if (this.buddySelection != null) {
                  for(i = 0; i < this.buddySelection.length; ++i) {
                     if (this.buddySelection[i]) {
                        this.recipients.append(AccountService.buddyLogins.elementAt(i).toString() + ",");
                     }
                  }
               }

               // Shown on the UI thread before the worker starts, so the worker later replaces
               // this screen.
               this.backup.showProcessing();
               Thread thread;
               // Types 3, 4 and 23 send the escaped message text. Type 20 sends the escaped
               // pendingNumber as a business card.
               if (this.type != 4 && this.type != 3 && this.type != 23) {
                  if (this.type == 20) {
                     thread = new Thread(new Runnable() {
                        public final SendForm outer;

                        {
                           this.outer = SendForm.this;
                        }

                        public final void run() {
                           MessageSharing.sendBusinessCard(SendForm.getBackup(this.outer), SendForm.getRecipients(this.outer).toString(), SendForm.getGroupsField(this.outer).getString(), StringEscaper.escape(SendForm.getNumber(this.outer)));
                           System.gc();
                        }
                     });
                     thread.start();
                  }
               } else {
                  thread = new Thread(new Runnable() {
                     public final SendForm outer;

                     {
                        this.outer = SendForm.this;
                     }

                     public final void run() {
                        MessageSharing.sendMessage(SendForm.getBackup(this.outer), SendForm.getRecipients(this.outer).toString(), SendForm.getGroupsField(this.outer).getString(), StringEscaper.escape(SendForm.getMessageField(this.outer).getString()));
                        System.gc();
                     }
                  });
                  thread.start();
               }
               break;
            case 2:
               this.backup.showAlert("Mobile Number is mandatory.", AlertType.INFO, this);
               break;
            case 3:
               this.backup.showAlert("Message field is empty.", AlertType.INFO, this);
            }
         } else {
            this.backup.showAlert("Subscribe Now", AlertType.INFO, this);
         }
      }

      if (command == this.addGroupsCommand) {
         // While the group list is marked stale, it is reloaded on a worker thread and handed the
         // current buddy flags. Otherwise the flag array is sized to groupIds once and kept, so
         // earlier ticks survive later visits to selection screen 21.
         if (Resources.groupsStale) {
            this.backup.showProcessing();
            (new Thread(new Runnable() {
               public final SendForm outer;

               {
                  this.outer = SendForm.this;
               }

               public final void run() {
                  GroupService.refreshGroups(SendForm.getBackup(this.outer), SendForm.getBuddySelection(this.outer));
               }
            })).start();
         } else {
            if (this.groupSelection == null) {
               this.groupSelection = new boolean[GroupService.groupIds.size()];
            }

            this.backup.display.setCurrent(this.backup.createBuddySelection((short)21, this.type, this.groupSelection, this.buddySelection));
         }
      }

      if (command == this.addBuddiesCommand) {
         // The same pattern applies to buddies. A stale list is reloaded on a worker thread with
         // the type and group flags. Otherwise the flag array is sized to buddyLogins once and
         // selection screen 22 opens.
         if (Resources.buddiesStale) {
            this.backup.showProcessing();
            (new Thread(new Runnable() {
               public final SendForm outer;

               {
                  this.outer = SendForm.this;
               }

               public final void run() {
                  AccountService.loadBuddyList(SendForm.getBackup(this.outer), SendForm.getType(this.outer), SendForm.getGroupSelection(this.outer));
               }
            })).start();
         } else {
            if (this.buddySelection == null) {
               this.buddySelection = new boolean[AccountService.buddyLogins.size()];
            }

            this.backup.display.setCurrent(this.backup.createBuddySelection((short)22, this.type, this.groupSelection, this.buddySelection));
         }
      }

      if (this.backCommand == command) {
         Display display;
         ListScreen screen;
         // Type 20 returns to group detail screen 7, and types 3 and 23 return to the list screen
         // of the same code. Any other type returns to the messages menu.
         if (this.type == 20) {
            display = this.backup.display;
            screen = this.backup.createGroupDetailScreen((short)7, "");
         } else if (this.type == 3) {
            display = this.backup.display;
            screen = this.backup.createListScreen((short)3);
         } else if (this.type == 23) {
            display = this.backup.display;
            screen = this.backup.createListScreen((short)23);
         } else {
            display = this.backup.display;
            screen = this.backup.getMessagesMenu();
         }

         display.setCurrent(screen);
         System.gc();
      }

      if (command == this.resetCommand) {
         this.clearFields();
      }

   }

   /**
    * Empties all four fields. The flag arrays are replaced with all-false ones only when their
    * source list is non-empty. Otherwise the old arrays, ticks included, are kept.
    */
   private void clearFields() {
      this.mobileField.setString("");
      this.groupsField.setString("");
      this.messageField.setString("");
      this.buddiesField.setString("");
      if (GroupService.groupIds.size() != 0) {
         this.groupSelection = new boolean[GroupService.groupIds.size()];
      }

      if (AccountService.buddyNames.size() != 0) {
         this.buddySelection = new boolean[AccountService.buddyNames.size()];
      }

   }

   /**
    * The group field shows the selected group names, each followed by a comma; the array must not be
    * longer than groupNames.
    */
   public final void setGroupSelection(boolean[] selection) {
      StringBuffer buffer = new StringBuffer();
      this.groupSelection = selection;

      // Loops over the length of the selection array, so a shorter array only covers the first
      // groups.
      for(int i = 0; i < selection.length; ++i) {
         if (selection[i]) {
            buffer.append(GroupService.groupNames.elementAt(i).toString());
            buffer.append(",");
         }
      }

      this.groupsField.setString(new String(buffer));
   }

   public final void setBuddySelection(boolean[] selection) {
      StringBuffer buffer = new StringBuffer();
      this.buddySelection = selection;

      // Selection indexes must line up with AccountService.buddyNames.
      for(int i = 0; i < selection.length; ++i) {
         if (selection[i]) {
            buffer.append(AccountService.buddyNames.elementAt(i).toString());
            buffer.append(",");
         }
      }

      this.buddiesField.setString(new String(buffer));
   }

   /**
    * Sets the number and empties the group and buddy text. The message text and both flag arrays
    * are left unchanged.
    */
   public final void setNumber(String number) {
      this.mobileField.setString(number);
      this.groupsField.setString("");
      this.buddiesField.setString("");
   }

   /**
    * Unescapes the message into the field and empties the number and group text. The buddy text
    * and flag arrays stay as they are.
    */
   public final void setMessage(String message) {
      this.mobileField.setString("");
      this.groupsField.setString("");
      this.messageField.setString(StringEscaper.unescape(message));
   }

   public final void setMobileNumber(String number) {
      this.mobileField.setString(number);
   }

   /** Returns 2 when no recipient is given, 3 when a required message is empty, otherwise 1. */
   private short validate() {
      // Recipients are checked before the message. With all three recipient fields empty the
      // result is 2, even for type 20. With only a number and an empty message on type 4 the
      // result is 3. For type 20 an empty message still gives 1.
      return (short)("".equals(this.mobileField.getString()) && "".equals(this.groupsField.getString()) && "".equals(this.buddiesField.getString()) ? 2 : ("".equals(this.messageField.getString()) && this.type != 20 ? 3 : 1));
   }

   /**
    * These accessors read the fields when called, so a worker thread sees their values at run time
    * rather than when the thread was created.
    */
   public static MoBackup getBackup(SendForm form) {
      return form.backup;
   }

   public static StringBuffer getRecipients(SendForm form) {
      return form.recipients;
   }

   public static TextField getGroupsField(SendForm form) {
      return form.groupsField;
   }

   public static TextField getMessageField(SendForm form) {
      return form.messageField;
   }

   public static String getNumber(SendForm form) {
      return form.pendingNumber;
   }

   public static short getType(SendForm form) {
      return form.type;
   }

   public static boolean[] getBuddySelection(SendForm form) {
      return form.buddySelection;
   }

   public static boolean[] getGroupSelection(SendForm form) {
      return form.groupSelection;
   }
}
