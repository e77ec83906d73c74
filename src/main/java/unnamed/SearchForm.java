/*
 * Searches contacts either through ContactCache or in the phone's own contact store through
 * ContactBackup. The last search text is read from record store LAST_SEARCH_RESULT when the form
 * is built, and it is written back before each search. Both search commands turn the "Look in"
 * checkboxes into selectionFlags, show a progress message, and do the search on a new thread
 * rather than the command-listener thread. Back returns to the home screen, and Exit ends the
 * MIDlet.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.PIMException;

/**
 * This form lets the user search contacts.
 */

public final class SearchForm extends Form implements CommandListener {

    private final MoBackup midlet ;
	private final Command backCommand;
	private final Command searchCommand ;
	private final Command searchPhoneCommand;
	private final Command clearCommand;
	private final TextField searchField ;
	private final ChoiceGroup lookInGroup;
	/**
	 * Index 0 is "All" and the other six are fields. updateSelectionFlags relies on this order.
	 */
	private final String[] lookInOptions= {"All","Name","Job Title","Organisation","Note","Email","URL"};
	
	
	/**
	 * Holds one T or F per searchable field, in option order. The search threads read it, so it is
	 * rebuilt before each thread starts.
	 */
	public StringBuffer selectionFlags = new StringBuffer();

	public SearchForm( MoBackup midlet ) {
		super( "fonebackup" );	
		
		this.midlet = midlet;

		searchCommand = new Command( "Search", Command.ITEM, 1);
		backCommand = new Command( "Back", Command.BACK, 4 );
		searchPhoneCommand = new Command( "Search Phone", Command.ITEM, 2);
		clearCommand = new Command( "Clear", Command.ITEM, 3);
		
		addCommand(searchCommand);
		addCommand(searchPhoneCommand);
		addCommand(clearCommand);
		addCommand(backCommand);		
		addCommand( CommonComponents.exitCommand );
		
		searchField = new TextField( "Search for " , "", 100, TextField.ANY );
		// Pre-filled with the last saved search, or with "" if there is none.
		searchField.setString(loadLastSearch());
		lookInGroup = new ChoiceGroup( "Look in ", Choice.MULTIPLE, lookInOptions, null );
                lookInGroup.setFitPolicy(ChoiceGroup.TEXT_WRAP_ON);
		// "All" is ticked at first, so an untouched form searches every field.
		lookInGroup.setSelectedIndex(0,true);
		append(Resources.callIcon);
		StringItem header = new StringItem(null,"Search Phonebook",Item.PLAIN);		
       	header.setFont(Resources.boldFont);
       	header.setLayout(Item.LAYOUT_LEFT);
       	append(header);
		append(searchField);
		append(lookInGroup);
		
		setCommandListener( this );
			
	}


	/**
	 * Both searches need a userId other than "-1" (compared by reference) and the search
	 * service in serviceCodes. Otherwise the user is sent to the login or subscribe prompt.
	 */
	public final void commandAction(Command c, Displayable d) {
		
		if( searchCommand == c ) {
			if( Resources.userId != "-1" ) {
				if( MoBackup.serviceCodes.contains( ServiceCodes.SEARCH_SERVICE ) ) {
				    
				    // Only the cache search rejects empty text. The phone search below goes ahead
				    // with it.
				    if (hasSearchText()) {
						updateSelectionFlags();
						saveLastSearch(searchField.getString());
						midlet.showMessage("Searching Contacts....");
		
						// The thread reads searchField when it runs, so the text searched is
						// whatever the field holds at that moment.
						new Thread(new Runnable(){
						    
						    
							public void run() 
							{
							    ContactCache.search(midlet, searchField.getString(), selectionFlags);
							    System.gc();
							}
						}).start();
		
					} else {
						midlet.showAlert("Contact Name is empty.", AlertType.INFO, this);
					}
				        
				} else {
					midlet.showAlert("Subscribe Now", AlertType.INFO, this );
				}								
			} else {
				midlet.checkLogin( this );
			}
		} else if( backCommand == c ) {
			// Back always goes to the home screen, whatever screen opened this form.
			midlet.display.setCurrent( midlet.getHomeScreen() );
			System.gc();
			return;
		
		} else if( clearCommand  == c ) {
			searchField.setString("");
		} else if( searchPhoneCommand == c ) {
			// PIM support is checked before login and subscription, so an unsupported phone sees
			// the "not supported" alert first.
			if( Capabilities.hasPimSupport()  ) {
				if( Resources.userId != "-1" ) {						
					
				    if( MoBackup.serviceCodes.contains( ServiceCodes.SEARCH_SERVICE ) ) {
						
				    	updateSelectionFlags();
						saveLastSearch(searchField.getString());
				    	// The progress message is shown before the thread starts, and the text is
				    	// not checked for being empty.
				    	midlet.showMessage( "Searching Contacts...." );
				    	new Thread(new Runnable(){
							
							public void run() {
								ContactBackup contactBackup = new ContactBackup();
								try {
									contactBackup.restoreContacts(midlet, searchField.getString(),selectionFlags);
								} catch(SecurityException ex){
									// Every failure sends the user to a newly built SearchForm
									// instead of this one.
									midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, midlet.createSearchForm());
									} catch (PIMException e) {
										midlet.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, midlet.createSearchForm());
								} catch ( Exception ex ) {
									midlet.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, midlet.createSearchForm());
								} 				
							}
						}).start();
						return;
				    } else {
						midlet.showAlert("Subscribe Now", AlertType.INFO, this);
					}
			
				} else {
					midlet.checkLogin( this );
				}
			} else {
				midlet.showAlert("Feature not supported on your mobile phone.",AlertType.INFO,this);
			}
		} else if( c == CommonComponents.exitCommand ) {
			
			midlet.notifyDestroyed();
		}
	}
        

	

	/**
	 * A tick on "All" overrides the other ticks and gives "TTTTTT". Otherwise options 1 to 6 each
	 * add one character. For example, Name and Email ticked give "TFFFTF".
	 */
	private void updateSelectionFlags() {
		boolean[] selectedFlags = new boolean[lookInGroup.size()];
		lookInGroup.getSelectedFlags(selectedFlags);
		if(selectedFlags[0]) {
			selectionFlags = new StringBuffer("TTTTTT");
			return;
		}
		selectionFlags = new StringBuffer();
	 	for(int i=1;i<lookInGroup.size();i++) {
			if(selectedFlags[i]) 
				selectionFlags.append('T');
			else 
				selectionFlags.append('F');
		}
	}

	/**
	 * Only record 1 is used. The first save adds it, and later saves overwrite it. Errors are
	 * dropped, and the store is closed in finally.
	 */
	private void saveLastSearch(String pattern) {
		RecordStoreManager recManager = new RecordStoreManager();
    	try {
			recManager.open("LAST_SEARCH_RESULT");
			if(recManager.getRecordCount() == 0) {
				recManager.addRecord(pattern);
			} else {
				recManager.updateRecord(1, pattern);
			}
		} catch (Exception e) {	;
		} finally {
			recManager.close();
		}
	}

	/**
	 * Returns "" when the store is empty or any step fails.
	 */
	private String loadLastSearch() {
    	String lastSearch = "";
    	
    	try {
			RecordStoreManager recManager = new RecordStoreManager();
			recManager.open("LAST_SEARCH_RESULT");
			if(recManager.getRecordCount() != 0)
				lastSearch = recManager.getRecord(1);
			recManager.close();
		} catch (Exception e) {	;}
		
		return lastSearch; 
	}
	
	/**
	 * Only an exactly empty string fails, so text made only of spaces counts as search text.
	 */
	private boolean hasSearchText() {
		if("".equals(searchField.getString()))
			return false;
		return true;
	}
}
