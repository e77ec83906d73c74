/*
 * Offers two themes. Choosing one installs it through Theme.setInstance, stores the choice as
 * "default" or "thm1" through AccountService.setViewValue, and then shows a newly created theme
 * screen. The non-default theme comes from getTheme, which builds one Theme lazily and keeps it in
 * a static field shared by every instance and caller.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

/**
 *
 * List screen for choosing the application theme.
 */
public final class ThemeSelectScreen extends ListScreen implements CommandListener {

    private final MoBackup app;

    private final Command selectCommand;

    private final Command backCommand;
        
    /**
     * Filled lazily by getTheme and never reset, so all callers share one object.
     */
    private static Theme theme = null;

    /**
     * Creates a new instance.
     */
    public ThemeSelectScreen(MoBackup app) {
        super("fonebackup", 1);        
        this.app = app;
        //set the item height 
        setMinRowHeight(26);
        //set the width for images to display
        setImageWidth(30);
        append("Default Theme", Resources.themeIcon);
        append("Theme 1", Resources.themeIcon);

        selectCommand = new Command("Select", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(selectCommand);
        addCommand(backCommand);
        addCommand(CommonComponents.exitCommand);

        // Unlike the other list screens there is no heading row, so selection starts at row 0.
        this.setSelected(0, true);

        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable display) {
        // Read once up front, though only the select branch uses it.
        int selectedIndex = getSelectedIndex();
        if (selectCommand == command || command == List.SELECT_COMMAND) {                                              
            /*
             * The selected indices are as follows
             * Default Theme = 0, Theme 1 = 1
             */
            if (selectedIndex == 0) {
                // The theme is switched before the choice is stored, so it stays applied even if
                // storing throws; failures are only printed, not passed on.
                resetTheme();
                try {
                    AccountService.setViewValue(app, "default", 2);
                } catch (SecurityException se) {
                    se.printStackTrace();
                } catch (Exception eo) {
                    eo.printStackTrace();
                }
            } else if (selectedIndex == 1) {
                // Called to fill the static field; its return value is ignored and the field
                // itself is installed.
                getTheme();
                Theme.setInstance(theme);
                try {
                    AccountService.setViewValue(app, "thm1", 2);
                } catch (SecurityException se) {
                    se.printStackTrace();
                } catch (Exception eo) {
                    eo.printStackTrace();
                }
            } else {
                // Any other index falls back to the default theme without storing a choice.
                resetTheme();
            }
            // A new screen instance is shown after each choice instead of reusing this one.
            app.display.setCurrent(app.createThemeSelectScreen());
        } else if (backCommand == command) {
            app.display.setCurrent(app.getHomeScreen());
            System.gc();
        } else if (command == CommonComponents.exitCommand) {
            app.notifyDestroyed();
        }

    }
    
    private static void resetTheme() {
        Theme.setInstance(Theme.getDefaultTheme());
    }    
    
    public static Theme getTheme() {
        // Built only on the first call; fonts are small system fonts, bold for titles and plain
        // for body and subtitle, and colours are 0xRRGGBB integers.
        if (theme == null) {
            Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            theme = new Theme();
            theme.backgroundColor = 0x93323E;
            theme.primaryColor = 0xF4F2E6;
            theme.textColor = 0xFFFFFF;
            theme.foregroundColor = 0x000000;
            theme.titleFont = titleFont;
            theme.bodyFont = normalFont;
            theme.selectionColor = 0xD2989F;
            theme.errorColor = 0xFF3333;
            theme.headerColor = 0x3399FF;
            theme.focusColor = 0xD2989F;
            theme.focusTextColor = 0x000000;
            theme.subtitleFont = normalFont;
            theme.linkColor = 0xF4F2E6;
            theme.linkTextColor = 0x000000;
        }         
        return theme;
    }    
}
