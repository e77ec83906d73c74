/*
 * Lets the user walk the device file system one directory at a time in a list, and view properties
 * of, delete, upload or download files. currentPath is the directory being shown, either the root
 * "/" or a path ending in "/", and list items ending in "/" are directories. loadDirectoryListing
 * rebuilds the items and the command set from FileOps.listFiles, and changeDirectory, the Back
 * command and deletion all end by calling it. commandAction dispatches the commands; listing,
 * deleting, uploading and downloading run on new threads, and failures are shown as alerts. uiMode
 * 31 offers Save (download) instead of Upload, and 30 the reverse.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class FileBrowserScreen extends ListScreen implements CommandListener {

    /** Current directory where the user is browsing in */
    
    private String currentPath;
    /**
     * Entry the last command acted on; worker threads started from commandAction read it, so it is
     * set before they start.
     */
    private String selectedPath;
    
    /** Commands used for the UI */
    private javax.microedition.lcdui.Command viewCommand = 
        new javax.microedition.lcdui.Command(
            "View", javax.microedition.lcdui.Command.ITEM, 1 );
    private javax.microedition.lcdui.Command newCommand = 
        new javax.microedition.lcdui.Command(
            "New", javax.microedition.lcdui.Command.ITEM, 2 );
    private javax.microedition.lcdui.Command mainMenuCommand = 
        new javax.microedition.lcdui.Command(
            "Main Menu", javax.microedition.lcdui.Command.BACK, 1 );
    private javax.microedition.lcdui.Command uploadCommand = 
        new javax.microedition.lcdui.Command(
            "Upload", javax.microedition.lcdui.Command.ITEM, 3);
    private javax.microedition.lcdui.Command saveCommand = 
        new javax.microedition.lcdui.Command(
            "Save", javax.microedition.lcdui.Command.ITEM, 4);    
    private javax.microedition.lcdui.Command deleteCommand = 
        new javax.microedition.lcdui.Command(
            "Delete", javax.microedition.lcdui.Command.ITEM, 3 );
    private javax.microedition.lcdui.Command okCommand = 
        new javax.microedition.lcdui.Command( 
            "OK", javax.microedition.lcdui.Command.OK, 1 );
    private javax.microedition.lcdui.Command propertiesCommand = 
        new javax.microedition.lcdui.Command( 
            "Properties", javax.microedition.lcdui.Command.ITEM, 2 );
    private javax.microedition.lcdui.Command backCommand = 
        new javax.microedition.lcdui.Command( 
            "Back", javax.microedition.lcdui.Command.BACK, 2 );

    private TextField nameField;
    private ChoiceGroup attributeGroup;
    /**
     * Instance used for getFileInfo; listing and deletion go through static FileOps methods.
     */
    private final FileOps fileSystem;
    private final MoBackup backup;
    /** Icons used to show directory/file entries of the directory listing. */
    private Image dirIcon, fileIcon;
    
    /**
     * Name of the file to download when Save is chosen in uiMode 31; it is cast to String there.
     */
    public Object pendingItem;
    /** root directory */
    private final static String SEPARATOR = "/";
    /**
     * Names from the last FileOps.listFiles call, handed to FileService.downloadFile on Save.
     */
    private Vector entries;
    private final static String[] attributes = { "Read", "Write", "Hidden" };
    private final static String[] photos = { "Regular File", "Directory" };
    /**
     * 1 while the list shows a file's properties instead of the directory, so Upload reuses
     * selectedPath instead of reading the list selection; 0 otherwise.
     */
    private short propertiesMode;
    
    /**
     * 31 switches the listing to Save instead of Upload and 30 to Upload; other values leave the
     * commands chosen by path.
     */
    public short uiMode;

    public FileBrowserScreen( MoBackup backup ) 
    {
        super("fonebackup", 1 );
        uiMode = 0;
        
        this.backup = backup;
        this.propertiesMode = 0;

        // A missing icon leaves its field null, so entries of that kind are appended without an
        // image.
        try {
            this.dirIcon = Image.createImage("/dir.png");
        } catch (IOException e) {
            this.dirIcon = null;
        }
        try {
            this.fileIcon = Image.createImage("/file.png");
        } catch (IOException e) {
            this.fileIcon = null;
        }
        javax.microedition.lcdui.Image[] images = new javax.microedition.lcdui.Image[] {
                                                            fileIcon,
                                                            dirIcon };
        
        
        fileSystem = new FileOps();
        setMinRowHeight(26);
        setImageWidth(30);
        
    }


    /**
     * Only a null dirName resets currentPath to the root; any other value leaves currentPath as
     * the directory last browsed. The listing is then loaded on a new thread.
     */
    public final void startBrowsing( final String dirName ) {

        /*
         * this component does not know the absolute path name
         * of the resource directory, and therefore just shows
         * the top level roots initially.
         */
        if( dirName == null ) {
            //we're starting the browsing, show all roots
            this.currentPath = FileBrowserScreen.SEPARATOR;
        }
        try {
            // Load the listing in a separate thread.
            Thread thread = new Thread( new Runnable() {

                public final void run() {
                    try {
                        loadDirectoryListing();
                    }
                    catch( java.io.IOException e ) {
                        // IOException and other throwables are reported as an unexpected error;
                        // SecurityException and other exceptions as a permissions problem, each
                        // returning to the home screen.
                        backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, backup.getHomeScreen() );
                    } catch (SecurityException e) {
                        backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, backup.getHomeScreen());
                    }catch (Exception e) {
                        backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, backup.getHomeScreen());
                    }
                    catch(Throwable e)
                    {
                        backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, backup.getHomeScreen() );
                    }
                }
                
            } );
            thread.start();
        } catch (SecurityException e) {
            // Reached only if creating or starting the thread fails; errors inside run are handled
            // there.
            backup.showAlert("You are not authorized to access the File." , AlertType.ERROR, backup.getHomeScreen() );
        } 
        catch (Exception e) {
            backup.showAlert("Unexpected Error. Please try again." , AlertType.ERROR, backup.getHomeScreen() );
        }
    }



    public final void commandAction( 
        Command c, final Displayable d ) {
        // View and the list's own select action both open the highlighted entry.
        if( (c == this.viewCommand) || 
            (c == List.SELECT_COMMAND) ) {
            
            System.out.println("inside SELECT_COMMAND");
            ListScreen b = (ListScreen)d;
            // Read on the event thread, before the worker that uses it starts.
            this.selectedPath = (String)b.getItem(b.getSelectedIndex());
            Thread thread = new Thread( new Runnable() {

                public final void run() {
                    try {
                        // Names ending in "/" and ".." count as directories; anything else gets an
                        // alert that returns to the current screen.
                        if( !selectedPath.endsWith( SEPARATOR ) && !selectedPath.equals("..") ) {
                            System.out.println("inside else-505");
                            backup.showAlert("This is not a Directory", AlertType.INFO,backup.display.getCurrent() );
                            return;
                        } else {
                            System.out.println("inside thread-505");
                            try {
                                changeDirectory(selectedPath);
                            } catch (IOException e) {
                                backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, backup.getHomeScreen() );
                            } catch (SecurityException e) {
                                // A permission failure here returns to backup.createBackupMenu(2)
                                // rather than to the home screen.
                                backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, backup.createBackupMenu(2));
                            }  catch (Exception e) {
                                backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, backup.getHomeScreen());
                            }
                            catch (Throwable e) {
                                backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, backup.getHomeScreen() );
                            }
                        }
                    } catch (Exception e) {
                        backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, backup.getHomeScreen());
                    }

                }

            } );
            thread.start();
        } else if( c == propertiesCommand) {
            
            // Marks the properties view as shown, so a following Upload uses this file rather than
            // a highlighted property line.
            this.propertiesMode = 1;
            
            ListScreen t2 = (ListScreen)d;
            this.selectedPath = (String)t2.getItem(t2.getSelectedIndex());

            showFileProperties(selectedPath);
        } else if( c == this.newCommand) {
            
        }
        else if( c == this.okCommand) {
            String name = this.nameField.getString();
            // An empty or null name stops here with an alert, and the OK and Back commands stay on
            // the screen.
            if( name == null || name.equals(""))
            {
                backup.showAlert("File Name is empty. Please provide file name", AlertType.ERROR, backup.getHomeScreen());
                return;
            }
            int attributeIndex = this.attributeGroup.getSelectedIndex();

            startPlaceholderTask();
            removeCommand( this.okCommand );
            removeCommand( this.backCommand );


        } else if( c == this.uploadCommand)
        {
            // Upload needs ServiceCodes.MESSAGE_CODE among the subscribed service codes; otherwise
            // the user is prompted to subscribe.
            if(MoBackup.serviceCodes.contains(ServiceCodes.MESSAGE_CODE))
            {

                removeCommand(this.saveCommand);
                
                // In the directory view the highlighted entry is the file; in the properties view
                // the rows are property lines, so the path chosen earlier is kept and the mode
                // reset.
                if(this.propertiesMode == 0)
                    this.selectedPath = (String)this.getItem(this.getSelectedIndex());
                else
                    this.propertiesMode = 0;
                
                // Directories and ".." cannot be uploaded.
                if(this.selectedPath.endsWith("/") || this.selectedPath.equals(".."))
                {
                    backup.showAlert("This is a Directory. You can not upload this directory.", AlertType.INFO, this);
                    return;
                }
                // Copy of the path at the moment Upload was chosen, for use inside the thread.
                final String selectedCopy = this.selectedPath;
                
                Thread t = new Thread( new Runnable() {
                    public final void run() {
                        FileService service = new FileService(backup);
                        service.uploadFile(currentPath, selectedPath, selectedPath, selectedCopy, "PRIVATE", "1");
                    }
                    
                } );
                t.start();
                // The processing screen is shown right after the upload thread starts.
                backup.showProcessing();
            }
            else
            {
                backup.showAlert("Subscribe Now", AlertType.INFO, this);
            }
        } else if(c == this.saveCommand)
        {
            // Save acts only in uiMode 31 and needs ServiceCodes.CALENDAR_CODE.
            if(this.uiMode == 31)
            {
                if(MoBackup.serviceCodes.contains(ServiceCodes.CALENDAR_CODE))
                {
                    
                    // Field values are captured now, so the download uses the listing and name
                    // current when Save was pressed.
                    final Vector entriesCopy = this.entries;
                    final String pendingName = (String)this.pendingItem;
                    Thread t = new Thread( new Runnable() {
                        public final void run() {
                            FileService service = new FileService(backup);
                            service.downloadFile(currentPath, pendingName, entriesCopy);
                        }
                    
                    } );
                    t.start();
                    
                    backup.showProcessing();
                }
                else
                {
                    backup.showAlert("Subscribe Now", AlertType.INFO, this);
                }
            }
        }else if(c == this.backCommand)
        {
        	// Leaving the properties view: the mode is reset and the listing rebuilt on the
        	// calling thread, which restores the View, Properties and Delete commands the
        	// properties view removed.
        	this.propertiesMode = 0;
        	try
        	{
	            this.loadDirectoryListing();
        	} catch (SecurityException e) {
                backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, backup.createBackupMenu(2));
            }  catch (Exception e) {
	            backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, backup.createBackupMenu(2));
	        }
            catch (Throwable e) {
            	backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, backup.createBackupMenu(2));
	        }
        }
        else if( c == this.deleteCommand) {
            ListScreen t3 = (ListScreen)d;
            this.selectedPath = (String)t3.getItem(t3.getSelectedIndex());
            
            backup.showProcessing();
            // The delete and the reload that follows it run on the thread started by
            // deleteInBackground.
            FileBrowserScreen.this.deleteInBackground(selectedPath);
        
        } else if(c == this.mainMenuCommand)
        {
            this.backup.display.setCurrent(this.backup.getHomeScreen());
        }

    }

    public final void deleteEntry( String entryName ) {
        // The ".." entry is never deleted; its alert returns to the current screen.
        if( !entryName.equals("..") ) 
        {
            this.deleteDirectory( entryName );
        } 
        else
        {
            backup.showAlert("Can not delete The up-directory (..) ", AlertType.ERROR, this.backup.display.getCurrent() );
        }
    }

    private void deleteInBackground( final String entryName ) {
        // The file-system delete and the listing reload it triggers run on this new thread.
        new Thread( new Runnable() { public final void run() {
            FileBrowserScreen.this.backup.showProcessing();
            FileBrowserScreen.this.deleteEntry( entryName );
        } } ).start();
    }

    /**
     * Deletes the given entry of the current directory and reloads the
     * listing; shows an alert if a non-empty folder could not be deleted.
     * @param entryName name of the entry to be deleted
     */
    private void deleteDirectory( String entryName ) {
        try {
            // The full path is the current directory plus the entry, e.g. "/root1/photos/" +
            // "a.jpg". A true result reloads the listing; false is reported as a non-empty folder.
            if( FileOps.deleteFile( this.currentPath + entryName, true ) ) 
            {
                try {
                    this.loadDirectoryListing();    // reload directory listing
                } catch (SecurityException e) {
                    backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.INFO, this.backup.createBackupMenu(2));
                }  catch (Exception e) {
                    backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, this.backup.createBackupMenu(2));
                }
                catch (Throwable e) {
                    backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, this.backup.createBackupMenu(2));
                }
            } else {
                Displayable back = this.backup.display.getCurrent();
                backup.showAlert("Can not delete The non-empty folder: " + entryName, AlertType.INFO, back );
            }
        } catch (java.io.IOException e) {
            // An IOException from the delete itself returns the user to
            // backup.createBackupMenu(2).
            backup.showAlert("Unexpected Error. Please try again." , AlertType.INFO, this.backup.createBackupMenu(2));
        }
    }

    private void  startPlaceholderTask() {
        // Starts a thread that does nothing.
        (new Thread( new Runnable() { public final void run() {
        } } )).start();
    }

    /**
     * Rebuilds the rows and command set for currentPath, then makes this screen current. Any
     * failure propagates to the caller, which picks the alert.
     */
    public final void  loadDirectoryListing() throws Throwable 
    {
        this.clear();
        this.addCommand(this.mainMenuCommand);
        this.addCommand(this.viewCommand);
        try 
        {
            // Entries are fetched before any row is appended, so a failed listing leaves the list
            // cleared with only Main Menu and View.
            this.entries =  FileOps.listFiles(this.backup, this.currentPath);
            // At the root there is no ".." row and no Delete or Properties; below it Back is
            // dropped and "..", Upload and Properties are added.
            if( FileBrowserScreen.SEPARATOR.equals( this.currentPath ) ) {
                removeCommand( this.deleteCommand );
                removeCommand( this.propertiesCommand );
            } else {
                removeCommand( this.backCommand );
                this.append("..", this.dirIcon );
                addCommand(this.uploadCommand);
                addCommand( this.propertiesCommand );
            }
            // uiMode overrides the Upload choice made above, even at the root.
            if(uiMode == 31)
            {
                removeCommand(this.uploadCommand);
                addCommand(this.saveCommand);
            } else if(uiMode == 30)
            {
                removeCommand(this.saveCommand);
                addCommand(this.uploadCommand);
            }
            for( int i = 0; i < this.entries.size(); ++i ) 
            {
                String fName = (String)entries.elementAt( i );
                // A trailing "/" selects the directory icon; every other name gets the file icon.
                if( fName.charAt( fName.length()-1 ) == '/' ) 
                {
                    this.append( fName, this.dirIcon );
                } else 
                {
                    this.append( fName, this.fileIcon );
                }
            }
            if( !FileBrowserScreen.SEPARATOR.equals( this.currentPath ) ) {
                addCommand( this.propertiesCommand );
                addCommand( this.deleteCommand );
            }
            setCommandListener( this );
            backup.display.setCurrent(this);
        } catch (java.io.IOException e) {
            throw (e);
        }catch (SecurityException e) {
            throw (e);
            } catch (Throwable e) {
                throw (e);
        }
    }

    /**
     * Examine the given relative name of the directory: traverse up
     * if ".." was selected and down if the name of a directory in the
     * current context was selected.
     * @param dirName Name of the directory to browse in, either ".."
     * or the name of a directory item in the current directory.
     */
    public final void changeDirectory( String dirName ) throws Throwable {
        // At the root, ".." returns without reloading, and any other name becomes the whole path.
        if( this.currentPath.equals( FileBrowserScreen.SEPARATOR ) ) {
            if( dirName.equals("..") ) {
                //can't go up from "root"
                return;
            } else {
                this.currentPath = dirName; //go down to the selected root
            }
        } else if( dirName.equals("..") ) {
            // Searching from length-2 skips the trailing "/". Example: "/root1/photos/" (length
            // 14) finds "/" at 6, giving "/root1/"; from "/root1/" it finds 0, giving "/"; a path
            // such as "root1/" has no earlier "/", so -1 leads back to the root.
            int lastSep = this.currentPath.lastIndexOf(
                    FileBrowserScreen.SEPARATOR.charAt(0), 
                    this.currentPath.length()-2 );
            
            if( lastSep != -1 ) {
                //get the parent directory
                this.currentPath = this.currentPath.substring(0, lastSep+1);
            } else {
                //the last separator was the first character
                this.currentPath = FileBrowserScreen.SEPARATOR;
            }
        } else {
            // Names reached from the select command end in "/", so the path keeps its trailing
            // separator.
            this.currentPath += dirName; //go down to the selected directory
        }
        
        this.loadDirectoryListing();
    }
    
    private void showFileProperties( String fileName )
    {
        try
        {
            // Nothing is shown for ".." or the root; the rows and commands stay as they were.
            if(fileName.equals("..")  || fileName.equals(FileBrowserScreen.SEPARATOR))
            {
                return;                 
            }
            // The Vector is read by position: read, write, hidden, location, modified, type, and
            // size at index 6, which may be null and is then left out.
            Vector properties = this.fileSystem.getFileInfo(this.currentPath + fileName);
            // The directory rows are replaced with property lines; Back later reloads the listing.
            this.clear();
            
            this.append("Can Read: " + ((String)properties.elementAt(0)), null);
            
            this.append("Can Write: " + ((String)properties.elementAt(1)), null);
            
            this.append("Is Hidden:" + ((String)properties.elementAt(2)), null);
            
            this.append("Location:" + ((String)properties.elementAt(3)), null);
            
            this.append("Modified:" + ((String)properties.elementAt(4)), null);
            
            this.append("Type: " + ((String)properties.elementAt(5)), null);
            
            if(properties.elementAt(6) != null)
            {
                this.append("Size(bytes): " + ((String)properties.elementAt(6)), null);
            }
            
            // With the directory rows gone, View, Properties and Delete are removed, and Back
            // returns through loadDirectoryListing.
            this.removeCommand(viewCommand);
            this.removeCommand(propertiesCommand);
            this.removeCommand(deleteCommand);
            
            this.addCommand(backCommand);
            this.backup.display.setCurrent(this);
        } catch (Exception e) {
            // Any failure, including a Vector with fewer than seven elements, becomes an alert
            // naming the file, the directory and the exception message.
            this.backup.showAlert("Can not access file " + fileName + " in directory " + this.currentPath + 
                                "\nException: " + e.getMessage(), AlertType.ERROR, this.backup.display.getCurrent() );
            return;
        }
    }
}
