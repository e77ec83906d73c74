/*
 * A MessageCanvas reused as a dialog with up to two buttons. showDialog sets the title and text,
 * copies the current values from Theme.getInstance() into the screen's own theme, and swaps in new
 * commands for the given labels. It stores one target screen per button and then makes itself
 * current. commandAction switches the display to the target of the pressed button.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class PromptScreen extends MessageCanvas implements CommandListener {
   private Displayable backScreen;
   private Displayable cancelScreen;
   public MoBackup backup;
   private Command leftCommand;
   private Command rightCommand;
   /**
    * Cleared by showDialog. While it is non-null, commandAction ignores both buttons.
    */
   private ProgressScreen pending;

   public PromptScreen(MoBackup backup) {
      super("fonebackup", "fonebackup");
      this.leftCommand = null;
      this.rightCommand = null;
      this.backup = backup;
      this.setCommandListener(this);
   }

   public final void showDialog(String title, String text, String leftLabel, Displayable backScreen, String rightLabel, Displayable cancelScreen) {
      this.pending = null;
      this.setTitle(title);
      super.text = text;
      // copy the shared theme into this screen's own theme
      Theme current;
      if ((current = super.theme) == null) {
         current = new Theme();
         super.theme = current;
      }

      Theme defaults;
      // Each field is copied from the current shared instance on every call, so later changes to
      // the shared theme reach the next dialog shown.
      current.backgroundColor = (defaults = Theme.getInstance()).backgroundColor;
      current.titleFont = defaults.titleFont;
      current.textColor = defaults.textColor;
      current.primaryColor = defaults.primaryColor;
      current.foregroundColor = defaults.foregroundColor;
      current.linkColor = defaults.linkColor;
      current.linkTextColor = defaults.linkTextColor;
      current.focusColor = defaults.focusColor;
      current.subtitleFont = defaults.subtitleFont;
      current.focusTextColor = defaults.focusTextColor;
      current.selectionColor = defaults.backgroundColor;
      current.bodyFont = defaults.bodyFont;
      current.shadowColor = defaults.shadowColor;
      current.errorColor = defaults.errorColor;
      current.headerColor = defaults.headerColor;
      current.headerTextColor = defaults.headerTextColor;
      // Earlier commands are removed first, so repeated dialogs do not pile up buttons. When a
      // label is null, that button is removed and not replaced. Both buttons use command type 4
      // (Command.SCREEN) with priority 0.
      if (this.rightCommand != null) {
         this.removeCommand(this.rightCommand);
      }

      if (rightLabel != null) {
         this.rightCommand = new Command(rightLabel, 4, 0);
         this.addCommand(this.rightCommand);
      }

      if (this.leftCommand != null) {
         this.removeCommand(this.leftCommand);
      }

      if (leftLabel != null) {
         this.leftCommand = new Command(leftLabel, 4, 0);
         this.addCommand(this.leftCommand);
      }

      // Stored only after the commands are set up. A press on leftCommand shows backScreen, and a
      // press on rightCommand shows cancelScreen.
      this.backScreen = backScreen;
      this.cancelScreen = cancelScreen;
      this.backup.display.setCurrent(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (this.pending != null) {
         command.getLabel();
      } else if (command == this.leftCommand) {
         this.backup.display.setCurrent(this.backScreen);
      } else if (command == this.rightCommand) {
         this.backup.display.setCurrent(this.cancelScreen);
      }

   }
}
