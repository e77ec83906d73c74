/*
 * Builds an account-editing form in one of three modes and sends the edit to AccountService. The
 * constructor creates all six text fields but appends only the ones for the chosen mode: 17 for
 * the password, 18 for first and last name, 19 for email. On Save, commandAction checks that the
 * mode's fields are non-empty, then runs any mode-specific check, then starts a thread that calls
 * AccountService and shows a saving message. A failed check shows an info alert over this form.
 * Back swaps in the profile screen built by MoBackup, and Exit ends the MIDlet.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class AccountEditForm extends Form implements CommandListener
{
	private final Command saveCommand;

	private final Command backCommand;

	private final TextField currentPasswordField;

	private final TextField newPasswordField;

	private final TextField confirmPasswordField;

	private final TextField firstNameField;

	private final TextField lastNameField;

	private final TextField emailField;

	private final MoBackup backup;

	/**
	 * Selects which fields are shown and which AccountService call Save makes. A value other than
	 * 17, 18 or 19 leaves the form with no fields and makes Save do nothing, since neither switch
	 * in commandAction has a case for it.
	 */
	private final short mode;

	public AccountEditForm(final MoBackup backup,
			final short mode)
	{
		super("fonebackup");
		this.backup = backup;
		this.mode = mode;
		this.saveCommand = new Command("Save", Command.ITEM, 1);
		this.backCommand = new Command("Back", Command.BACK, 2);
		addCommand(this.saveCommand);
		addCommand(this.backCommand);
		// Exit is the shared CommonComponents instance, so commandAction recognises it by
		// reference.
		addCommand(CommonComponents.exitCommand);
		// Password and name fields accept at most 15 characters and email at most 50; every field
		// starts empty, so a fresh form fails the non-empty check.
		this.currentPasswordField = new TextField("Current Password:", "",
				15, TextField.PASSWORD);
		this.newPasswordField = new TextField("New Password:", "", 15,
				TextField.PASSWORD);
		this.confirmPasswordField = new TextField("Confirm New Password:",
				"", 15, TextField.PASSWORD);
		this.firstNameField = new TextField("First Name:", "", 15,
				TextField.ANY);
		this.lastNameField = new TextField("Last Name:", "", 15,
				TextField.ANY);
		this.emailField = new TextField("Email:", "", 50, TextField.EMAILADDR);
		StringItem item = null;
		switch (mode)
		{
			case 17: // change password
				item = new StringItem(null, "Change Password",
						Item.PLAIN);
				item.setFont(Resources.boldFont);
				item.setLayout(Item.LAYOUT_LEFT);
				this.append(item);
				this.append(this.currentPasswordField);
				this.append(this.newPasswordField);
				this.append(this.confirmPasswordField);
				break;
			case 18: // change user name
				item = new StringItem(null, "Change Name",
						Item.PLAIN);
				item.setFont(Resources.boldFont);
				item.setLayout(Item.LAYOUT_LEFT);
				this.append(item);
				this.append(this.firstNameField);
				this.append(this.lastNameField);
				break;
			case 19: // change email
				item = new StringItem(null, "Change Email",
						Item.PLAIN);
				item.setFont(Resources.boldFont);
				item.setLayout(Item.LAYOUT_LEFT);
				this.append(item);
				this.append(this.emailField);
				break;
		}
		this.setCommandListener(this);
	}

	/**
	 * Commands are matched by identity against this form's own Save and Back instances and the
	 * shared Exit instance; anything else is ignored.
	 */
	public final void commandAction(final Command command,
			final Displayable item)
	{
		if (command == this.saveCommand)
		{
			if (this.allFieldsFilled())
			{
				switch (this.mode)
				{
					case 17:
						if (this.passwordsMatch())
						{
							(new Thread(new Runnable()
							{
								public final void run()
								{
									// The field text is read through the getters below when the
									// thread runs, not when Save was pressed.
									AccountService.changePassword(
											getBackup(),
											getCurrentPasswordField()
													.getString(),
											getNewPasswordField()
													.getString(),
											getMode());
								}
							})).start();
							// The message is shown right after start, so this call does not wait
							// for AccountService to finish.
							this.backup.showMessage("Saving ....");
						}
						else
						{
							this.backup
									.showAlert(
											"New Password & Confirm New Password don't match.",
											AlertType.INFO, this);
						}
						break;
					case 18:
						// One check covers both names by testing their concatenation, e.g. "Ann"
						// and "Lee" are tested as "AnnLee".
						if (StringEscaper.isPlainText(this.firstNameField
								.getString()
								+ this.lastNameField.getString()))
						{
							(new Thread(new Runnable()
							{
								public final void run()
								{
									AccountService.changeUserName(
											getBackup(),
											getFirstNameField().getString(),
											getLastNameField().getString(),
											getMode());
								}
							})).start();
							this.backup.showMessage("Saving ....");
						}
						else
						{
							this.backup
									.showAlert(
											"No special characters allowed in First Name & Last Name.",
											AlertType.INFO, this);
						}
						break;
					// Email has no content check beyond being non-empty.
					case 19:
						(new Thread(new Runnable()
						{
							public final void run()
							{
								AccountService.changeEmail(
										getBackup(),
										getEmailField().getString(),
										getMode());
							}
						})).start();
						this.backup.showMessage("Saving ....");
						break;
				}
			}
			else
			{
				// Reached when a required field is empty; the alert names the fields for the
				// current mode.
				switch (this.mode)
				{
					case 17:
						this.backup
								.showAlert(
										"Current Password or New Password or Confirm New Password is empty.",
										AlertType.INFO, this);
						break;
					case 18:
						this.backup.showAlert(
								"First Name or Last Name is empty.",
								AlertType.INFO, this);
						break;
					case 19:
						this.backup.showAlert(
								"Email is empty.", AlertType.INFO,
								this);
						break;
				}
			}
		}
		else if (command == this.backCommand)
		{
			this.backup.display.setCurrent(this.backup
					.createProfileScreen());
		}
		else if (command == CommonComponents.exitCommand)
		{
			this.backup.notifyDestroyed();
		}
	}

	/**
	 * Comparison is exact and case-sensitive, so "abc" and "ABC" do not match; the current
	 * password takes no part in it.
	 */
	private boolean passwordsMatch()
	{
		boolean result = false;
		if ((this.newPasswordField.getString()).equals(
				(this.confirmPasswordField.getString())))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Only the empty string counts as missing, so a field holding just spaces passes; returns
	 * false for any mode other than 17 to 19.
	 */
	private boolean allFieldsFilled()
	{
		switch (this.mode)
		{
			case 17:
				if ("".equals(this.currentPasswordField.getString()) == false
						&& "".equals(this.newPasswordField.getString()) == false
						&& "".equals(this.confirmPasswordField.getString()) == false)
				{
					return true;
				}
				break;
			case 18:
				if ("".equals(this.firstNameField.getString()) == false
						&& "".equals(this.lastNameField.getString()) == false)
				{
					return true;
				}
				break;
			case 19:
				if ("".equals(this.emailField.getString()) == false)
				{
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * @return the backup
	 */
	protected MoBackup getBackup()
	{
		return this.backup;
	}

	/**
	 * @return the currentPasswordField
	 */
	protected TextField getCurrentPasswordField()
	{
		return this.currentPasswordField;
	}

	/**
	 * @return the newPasswordField
	 */
	protected TextField getNewPasswordField()
	{
		return this.newPasswordField;
	}

	/**
	 * @return the mode
	 */
	protected short getMode()
	{
		return this.mode;
	}

	/**
	 * @return the firstNameField
	 */
	protected TextField getFirstNameField()
	{
		return this.firstNameField;
	}

	/**
	 * @return the lastNameField
	 */
	protected TextField getLastNameField()
	{
		return this.lastNameField;
	}

	/**
	 * @return the emailField
	 */
	protected TextField getEmailField()
	{
		return this.emailField;
	}
}
