/*
 * Lists thirteen numbered help topics under a header row and, when one is selected, shows a titled
 * info alert that describes it. The subscribe text is built once, when the class loads, from
 * static strings chosen by Resources.statusText, while the other topic texts are literals in the
 * switch. Back shows the midlet's home screen and Exit ends the midlet.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Help screen listing the "how to" topics; selecting a topic shows its description.
 */
public final class HelpMenu extends ListScreen implements CommandListener
{

	private final MoBackup backup;

	private final Command selectCommand ;

	private final Command backCommand;
	
	/**
	 * These static strings must stay declared above the static block, because static initializers
	 * run in textual order and the block reads them.
	 */
	public static String subscribeInfo 	= "To Subscribe a Plan, select 'Subscribe'  on the 'Main Menu', enter your mobile number and Subscription Key.";

	public static String subscribeKeyInfo = " To get your Subscription Key visit www.plansportal.example.";

	public static String blank = "";

	static
	{

		// Runs once per class load. When Resources.statusText equals "oneVoice", the key hint is
		// appended; otherwise a run of spaces and the blank string are appended.
		subscribeInfo 	= (Resources.statusText.equals("oneVoice")) ? ( subscribeInfo + subscribeKeyInfo) : ( subscribeInfo + "      "+  blank);
	}

	public HelpMenu(final MoBackup backup)
	{
		super("fonebackup",List.EXCLUSIVE);

		this.backup  	 	 = backup;

		selectCommand		= new Command("Select",Command.ITEM,1);

		// Created with type ITEM and priority 2. commandAction matches it by reference, so its
		// type does not change how it is handled.
		backCommand			= new Command("Back",Command.ITEM,2);
		
		addCommand(selectCommand);

		addCommand(backCommand);

		addCommand(CommonComponents.exitCommand);

		setMinRowHeight(22);


		setImageWidth(22);
		// Row 0 is a header, and topics occupy indices 1 to 13, matching their printed numbers.
		append("HOW TO ........",Resources.groupIcon);
		
		append("1.) Backup Phonebook",null);
		
		append("2.) Download Phonebook",null);

		append("3.) Backup Multimedia",null);

		append("4.) Download Multimedia",null);
		
		append("5.) Search Phonebook",null);
		
		append("6.) Profile",null);

		append("7.) Shared Contacts",null);
		
		append("8.) Support",null);
		
		append("9.) Get Registered",null);
		
		append("10.) Subscribe",null);
		
		append("11.) Compatibility",null);
		
		append("12.) Update Version",null);
		
		append("13.) Forgot Password",null);

		setCommandListener(this);
	}

	public final void commandAction(final Command c,final Displayable d) {
		if(c == selectCommand || c ==  List.SELECT_COMMAND)
		{
			// Index 0, the header, matches no case, so selecting it shows nothing.
			final int index  = getSelectedIndex();

			// Writes the selected index to standard output on every selection.
			System.out.println("index"+index);

			switch (index)
			{
			case 1:							
				backup.showTitledAlert("Backup Phonebook","Backup your contacts from the phone to the fonebackup server.To view your contacts on server log in to www.contactsafe.example",AlertType.INFO,this);
				break;

			case 2:
				
				backup.showTitledAlert("Downlad Phonebook","For downloading saved contacts, there are 2 options. 1.All - This will get all the contacts from server to the phone. 2. SMART - This will get only those contacts that are present on the server and not on phone.",AlertType.INFO,this);
				break;
				
			case 3:
				
				backup.showTitledAlert("Backup Multimedia","Backup Multimedia files to the fonebackup server and view them online at www.contactsafe.example.You can now backup your multimedia files like mp3's,pictures,word files,videos or any other in your mobile phone .",AlertType.INFO,this);
				break;
			case 4:
				backup.showTitledAlert("Download Multimedia","Download the Multimedia files backuped on www.contactsafe.example",AlertType.INFO,this);
				break;
			case 5:
				
				backup.showTitledAlert("Search PhoneBook","Search Phonebook allows you to search contacts from your uploaded contacts or the contacts on the mobile phone based on Name,Job Title,Organisation,Note,Email,URL or on all.",AlertType.INFO,this);
				break;
			case 6:
				backup.showTitledAlert("Profile","Change the stored email,name or password.",AlertType.INFO,this);
				break;
			// The cases are not in numeric order, but each index from 1 to 13 appears exactly
			// once. Adding a topic therefore needs both a new append in the constructor and a new
			// case here.
			case 13:
				backup.showTitledAlert("Forgot Password","On the 'Main Menu' screen select Login select 'Forget Password' from 'Option',enter your fonebackup number.Your Password will be sent to you via sms.",AlertType.INFO,this);
				break;


			case 11:
				backup.showTitledAlert("Compatibility","To know the Features that are compatible with your mobile phone, select 'Option' from the 'Main Menu' and choose 'Compatibility'. The list of compatible features for your mobile phone will be automatically listed.",AlertType.INFO,this);
				break;

			case 10:
				// Uses the text prepared by the static block instead of a literal, so it reflects
				// Resources.statusText as it was when the class loaded.
				backup.showTitledAlert("Subscribe",subscribeInfo,AlertType.INFO,this);
				break;

			case 12:
				backup.showTitledAlert("Update Version","To update to the latest Version of fonebackup, select 'Option' from the 'Main Menu' and choose Update .",AlertType.INFO,this);
				break;
				
			case 9:
				backup.showTitledAlert("Registration","To start using fonebackup, select 'Option' from the 'Main Menu', & choose 'Register', enter the Mandatory Fields and choose 'Register'. You will recieve a sms with your fonebackup username and password. You can also Register by selecting 'Login' on 'Main Menu' screen and select Option>Register. You can change your password after you have loggedin, from 'Profile' on the 'Main Menu'. ",AlertType.INFO,this);
				break;
			case 7:
				backup.showTitledAlert("Share Contacts","Enables you to view contacts shared by other fonebackup members. To share a contact, search the contacts on server and use the Share option.",AlertType.INFO,this);
				break;
			case 8:
				backup.showTitledAlert("Support","Allows you to post feedback as well as your queries.",AlertType.INFO,this);
				break;
			}

		}
		else if (c == backCommand)
		{
			// Hands control back to the midlet's home screen and keeps nothing from this list.
			backup.display.setCurrent(backup.getHomeScreen());
		}
		else if(c== CommonComponents.exitCommand) {
			backup.notifyDestroyed();
		}

	}

}
