/*
 * Shows a small support menu whose entries open one shared form for an email address and a
 * message, then posts that form's contents in the background. Selecting an entry clears the two
 * text fields, reattaches them to a Form created on first use, and records a post type in a field.
 * Submit checks both fields and passes them, with that post type, to a MessageSender on a new
 * thread. Back from the form shows the screen returned by the midlet's createFeedbackForm rather
 * than this instance.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class FeedbackForm extends ListScreen implements CommandListener{

	private final MoBackup midlet ;
	/**
	 * Kind of post sent with the message: 3 for index 1, 2 for index 2, 1 for index 3. It stays 0
	 * until a selection sets it, and the sender thread reads it only when that thread runs.
	 */
	private short postType;

	private final Command selectCommand;

	private final Command backCommand;

	private final Command submitCommand;

	private final Command backFromFormCommand;
    private TextField email;

    private TextField message;

	/**
	 * Created on the first selection and reused afterwards, so every entry shares this form and
	 * the same two fields.
	 */
	private Form form = null;


	public FeedbackForm(final MoBackup midlet){

		super("fonebackup", List.EXCLUSIVE);

		this.midlet=midlet;
		setMinRowHeight(26);
		setImageWidth(30);
		// Rows are index 0 "Support", 1 "Post Feedback" and 2 "Ask Query"; the switch in
		// commandAction has no case for index 0.
		append("Support",Resources.supportIcon);
		append("Post Feedback",null);
		append("Ask Query",null);
		selectCommand  =new Command("Select",Command.ITEM, 1);
		backCommand = new Command("Back",Command.BACK,1);
		
//		 The message field to enter message
		message =new TextField("", "", 300, TextField.ANY );

		// The email field to accept email address.
		email   = new TextField("Email :","", 300, TextField.EMAILADDR );

		submitCommand =new Command("Submit",Command.ITEM,1);
		backFromFormCommand=new Command("Back",Command.BACK,1);
		
        addCommand(selectCommand);
        addCommand(backCommand);
        addCommand(CommonComponents.exitCommand);
        // Preselects index 1, so pressing Select straight away opens the feedback form.
        setSelected(1,true);
//      to change listener
      setCommandListener(this);

	}


	public final void commandAction(final Command c, final Displayable d) {

		if(selectCommand == c || c == List.SELECT_COMMAND){
			
			// Compares String references, not contents; only a Resources.userId holding the
			// same "-1" literal object sends the user to login.
			if(Resources.userId!="-1"){
				
			// The index picks the label and post type in the switch below. For example, index 2
			// labels the message "Support:" and sets postType to 2.
			int index	= getSelectedIndex();
						
			if(form == null){
				form = new Form("fonebackup");
			}
			
			
			email.setString("");
			message.setString("");
			// The fields may still be attached from an earlier visit.
			form.deleteAll();
			form.append(email);
			form.append(message);

			form.setCommandListener(this);
			// Adding a Command that is already on a Displayable has no effect in MIDP, so repeated
			// selections do not duplicate Submit or Back.
			form.addCommand(submitCommand);
			form.addCommand(backFromFormCommand);
                 
                              switch(index){
		             
		             case 1:

		                     message.setLabel("Feedback:");		                    	 			                     
		
		                     midlet.display.setCurrent(form);
		                     postType=3;
		                     break ;
		     
		                     case 2:
		                         message.setLabel("Support:");
		                         midlet.display.setCurrent(form);
		                         postType=2;
		                         break ;
		                   
		              
		           case 3:
		                    // Display the form
		                         midlet.display.setCurrent(form);
		                         postType=1;
		                         break ;
 		                 // Index 0 lands here: the form is reset but never shown, and postType
 		                 // keeps its previous value.
 		                 default:
		              
		              
				
        		 }

			} else {
				midlet.checkLogin(this);
			}

		}
		// The select block above does not return, so control also reaches these checks, which
		// simply do not match that command.
		if(c == backCommand){
			midlet.display.setCurrent(midlet.getHomeScreen());
			System.gc();
		}
		
		if(submitCommand == c)
		{
			// Ensures that a mail address is entered.
	                     if(email.getString().equals(""))
	                     {
	                    	midlet.showAlert("Please enter an email Address.",AlertType.ERROR,form);

	                    	return ;
	                     }

	                     // Ensures some message is entered.
	                     else if(message.getString().equals(""))
	                     {
	                    	midlet.showAlert("Please enter a message.",AlertType.ERROR,form);

	                    	return ;
	                     }
	                    
	                     // commandAction returns as soon as the thread starts. The message is
	                     // escaped before sending, while the email is sent as entered, and both
	                     // are read from the fields when run executes.
	                     new Thread(new Runnable()
	         			{
	                    		 
	         				public final void run()
	         				{
	                    		
	         				MessageSender sendmessage=  new MessageSender();
	         				sendmessage.sendAdminMessage(midlet , StringEscaper.escape(message.getString()),email.getString(),postType);
	                    		
	         													
	         													System.gc();
	         												}

	         											}).start();
	          				
	          			       // Only post types 3 and 2 show a progress message; type 1 is posted
	          			       // without one.
	          			       if(	postType==3)
	                             midlet.showMessage ("Posting Feedback....");
	                        else if(postType==2)
		                        midlet.showMessage ("Posting Query....");

			return;
		      
	                    
		}
		 if(backFromFormCommand == c)
        {
         	midlet.display.setCurrent(midlet.createFeedbackForm());
         	System.gc();
	        return;
        } else if(c== CommonComponents.exitCommand) {
        	midlet.notifyDestroyed();
        }
	}


	/**
	 * @return the midlet
	 */
	public static MoBackup getMidlet(final FeedbackForm aFeedbackForm) {
		// Static accessors that read the given instance's private fields; passing null throws
		// NullPointerException.
		return aFeedbackForm.midlet;
	}


	/**
	 * @return the messageField
	 */
	public static TextField getMessageField(final FeedbackForm aFeedbackForm) {
		return aFeedbackForm.message;
	}


	/**
	 * @return the emailField
	 */
	public static TextField getEmailField(final FeedbackForm aFeedbackForm) {
		return aFeedbackForm.email;
	}


	/**
	 * @return the postType
	 */
	public static short getPostType(final FeedbackForm aFeedbackForm) {
		return aFeedbackForm.postType;
	}
}
