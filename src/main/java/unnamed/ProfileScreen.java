/*
 * Shows a fixed four-row profile menu and routes the chosen row to an account edit form, back to
 * the home screen, or to exit. Row 0 is a heading with the user icon; rows 1 to 3 map to edit form
 * codes 18, 17 and 19.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 *
 * List screen with the user's profile options.
 */
public final class ProfileScreen extends ListScreen implements CommandListener {

    private final MoBackup app;

    private final Command selectCommand;

    private final Command backCommand;

    /**
     * Creates a new instance.
     */
    public ProfileScreen(MoBackup app) {
        super("fonebackup", 1);
        this.app = app;

        //set the item height 
        setMinRowHeight(26);
        //set the width for images to display
        setImageWidth(30);
        append("My Profile", Resources.userIcon);
        append("Change Name", null);
        append("Change Password", null);
        append("Change Email", null);

        selectCommand = new Command("Select", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(selectCommand);
        addCommand(backCommand);
        addCommand(CommonComponents.exitCommand);

        // Selection starts on Change Name, the first row that leads anywhere.
        this.setSelected(1, true);

        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable display) {
        if (selectCommand == command || command == List.SELECT_COMMAND) {

            /*
             * The selected indices are as follows
             * My Profile = 0, Change Name = 1, Change Password = 2,
             * Change Email = 3
             */
            if (Resources.userId != "-1") {
                int selectedIndex = getSelectedIndex();
                // Row 0 has no case, so selecting My Profile leaves the screen unchanged.
                switch (selectedIndex) {
                    case 1:
                        app.display.setCurrent(app.createAccountEditForm((short) 18));

                        break;
                    case 2:
                        app.display.setCurrent(app.createAccountEditForm((short) 17));
                        break;
                    case 3:
                        app.display.setCurrent(app.createAccountEditForm((short) 19));
                        break;
                }
            } else {
                // Edit forms open only when Resources.userId compares unequal by reference to the
                // "-1" literal; otherwise checkLogin is handed this screen.
                app.checkLogin(this);
            }

        } else if (backCommand == command) {
            app.display.setCurrent(app.getHomeScreen());
            // A garbage collection is requested after switching to the home screen.
            System.gc();
        } else if (command == CommonComponents.exitCommand) {
            app.notifyDestroyed();
        }

    }
}
