/*
 * Builds a multiple-choice list from GroupService.groupNames or AccountService.buddyNames and
 * ticks rows from the matching boolean array. Ok writes the ticks back into that same array in
 * place, so the send form built afterwards sees them.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Picks recipients for the send form: groups for module 21, buddies for module 22, ticked as the
 * passed selection says. Ok hands the ticks back to the send form of type screenId; Back returns to
 * it unchanged.
 */
public final class BuddySelectionScreen extends List implements CommandListener {

	private final MoBackup backup;

	private final short module;

	private final short screenId;

	private final boolean[] groupSelection;

	private final boolean[] buddySelection;

	private final Command okCommand;

	private final Command backCommand;

	public BuddySelectionScreen(MoBackup backup, short module, short screenId, boolean[] groupSelection,
			boolean[] buddySelection) {
		super(module == 21 ? "Groups" : "fonebackup Buddies", Choice.MULTIPLE);
		this.backup = backup;
		this.module = module;
		this.screenId = screenId;
		this.groupSelection = groupSelection;
		this.buddySelection = buddySelection;
		// Module 21 uses group names; every other module value uses buddy names.
		Vector names = (module == 21) ? GroupService.groupNames : AccountService.buddyNames;
		boolean[] selection = selection();
		for (int i = 0; i < names.size(); i++) {
			append(names.elementAt(i).toString(), null);
			// Rows past the end of the array, or every row when the array is null, start unticked.
			// For example, with 5 names and a 3-entry array, rows 3 and 4 start unticked.
			setSelectedIndex(i, selection != null && i < selection.length && selection[i]);
		}
		okCommand = new Command("Ok", Command.OK, 1);
		backCommand = new Command("Back", Command.BACK, 2);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	private boolean[] selection() {
		return (module == 21) ? groupSelection : buddySelection;
	}

	public final void commandAction(Command command, Displayable displayable) {
		// Only the first min(size(), length) entries change, so a shorter array is never overrun.
		if (command == okCommand && selection() != null) {
			for (int i = 0; i < size() && i < selection().length; i++) {
				selection()[i] = isSelected(i);
			}
		}
		// Ok and Back both rebuild the send form from the same two arrays; after Back they hold
		// their old values.
		backup.display.setCurrent(backup.createSendForm(groupSelection, buddySelection, screenId));
	}
}
