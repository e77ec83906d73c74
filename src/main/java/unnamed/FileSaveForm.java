/*
 * Shows a prompt when a file name collides with an existing one and lets the user overwrite,
 * rename or cancel. The choice goes into the public result field, and then the waiting caller is
 * woken. The constructor splits the suggested name at its last dot into an editable base name and
 * a kept extension. Only screens 30 and 31 get the prompt contents and handle commands, and the
 * caller must be a FileService because it is cast to one.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class FileSaveForm extends Form implements CommandListener{

    /**
     * Set to "0|" for overwrite, "1|" plus the new name for rename, or "-1|" for cancel, always
     * before the caller is woken.
     */
    public Object result;
    private final MoBackup midlet;
    private TextField fileNameField;
    private Command overwriteCommand, renameCommand, cancelCommand;
    private short screen;
    private Object caller;
    private Vector existingFiles;
    private String filename;
    private String extension;
    public FileSaveForm(MoBackup midlet, String message, short screen, Object caller, Object[] param){
        super("fonebackup");
        this.midlet = midlet;
        this.screen = screen;
        this.caller = caller;
        if(this.screen==30 || this.screen == 31){
            String ext = null;
            this.existingFiles = (Vector) param[0];
            this.filename = param[1].toString();
            // "a.b.txt" gives base "a.b" in the field and extension "txt"; a name without a dot
            // keeps the whole name and an empty extension.
            if(filename.lastIndexOf('.') != -1){
                ext = filename.substring(0,filename.lastIndexOf('.'));
                extension = filename.substring(filename.lastIndexOf('.')+1);
            }else{	
                extension = "";
                ext = filename;	
                System.out.println("ext : "+extension);
            }		
            StringItem s1 = new StringItem("",message);
            fileNameField =  new TextField("Suggested FileName : ",ext,45,TextField.ANY);
            overwriteCommand = new Command("Overwrite", Command.ITEM, 1);
            renameCommand = new Command("Rename ", Command.BACK, 2);
            cancelCommand = new Command( "Cancel",Command.CANCEL , 3);
            this.append(s1);
            this.append(fileNameField);
            this.addCommand(cancelCommand);
            this.addCommand(overwriteCommand);
            this.addCommand(renameCommand);
            this.addCommand(CommonComponents.exitCommand);
        }
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d){
        // Exit does not return, so the switch still runs: on screens 30 and 31, result stays as it
        // was, existingFiles is cleared and the caller is still woken.
        if(c == CommonComponents.exitCommand){
            midlet.notifyDestroyed();
        }
        switch(screen){
        case 30 : 
        case 31 : 
            if(c == this.overwriteCommand){
                result = "0|";
            }else if( c == this.renameCommand){
                    // A blank name is ignored without waking the caller, leaving the prompt open.
                    if(fileNameField.getString().trim().equals("")){
                        return;
                    }
                    // Compares the typed base plus the original extension against each existing
                    // name, ignoring case. A match alerts and returns to this form without waking
                    // the caller.
                    for(int j = 0; j < existingFiles.size(); j++){
                        String file = fileNameField.getString().trim()+(extension.equals("") ? "" : "."+this.extension);
                        if(existingFiles.elementAt(j).toString().equalsIgnoreCase(file)){
                            midlet.showAlert("A file with this name allready exists."  , AlertType.INFO, this);
                            return;
                        }
                    }
                    System.out.println(extension+"::"+fileNameField.getString());
                    if(extension==null || extension.trim().equalsIgnoreCase("")){
                        result = "1|"+fileNameField.getString();
                    }else{
                        result = "1|"+fileNameField.getString()+"."+extension;
                    }
                }else if(c == this.cancelCommand){
                    result = "-1|";
                }
            existingFiles = null;
            try{
                ((FileService)caller).wakeWaiter();
            }catch(Exception e){
                midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getHomeScreen());
            }
            break;
        default:
            break;
        }
    }
}
