/*
 * Shows a list screen with a heading, one numbered row for each comma-separated piece of the
 * shared static welcome text, and a closing prompt asking whether to proceed to registration.
 * Callers refresh that static text from the capability description before this screen is created,
 * because the constructor reads it only once. Ok opens registration, Main Menu returns home, and
 * Exit ends the midlet.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CompatibilityForm extends ListScreen implements CommandListener {

	private final MoBackup midlet;

	private final Command okCommand;

	private final Command mainMenuCommand;

	public CompatibilityForm(MoBackup midlet, short helpType) {
		super("fonebackup", 1);

		this.midlet = midlet;

		okCommand = new Command("Ok", Command.ITEM, 1);
		mainMenuCommand = new Command("Main Menu", Command.ITEM, 2);

		addCommand(okCommand);
		addCommand(mainMenuCommand);
		addCommand(CommonComponents.exitCommand);

		setMinRowHeight(26);
		setImageWidth(30);

		append("Compatibility", null);

		// Each piece returned by the split becomes one row, numbered from 1. For example, pieces
		// "A" and "B" give the rows "1) A" and "2) B", which sit between the heading and the
		// prompt.
		Vector comp = StringSplitter.split(MoBackup.welcomeText, ",");
		int size = comp.size();

		for (int i = 0; i < size; i++) {
			append(new StringBuffer().append(i + 1).append(") ").append(comp.elementAt(i)).toString(), null);
		}

		append("Proceed to Registration?", null);

		setCommandListener(this);
	}

	/**
	 * Commands are matched by identity against this form's own instances and the shared exit
	 * command.
	 */
	public final void commandAction(Command command, Displayable prev) {
		if (command == okCommand) {
			midlet.display.setCurrent(new RegistrationScreen(midlet, 10));
		} else if (command == mainMenuCommand) {
			midlet.display.setCurrent(midlet.getHomeScreen());
		} else if (command == CommonComponents.exitCommand) {
			midlet.notifyDestroyed();
		}
	}
}
