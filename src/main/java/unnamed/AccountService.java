/*
 * Drives the account side of the client: each server call builds a URL-encoded query string of an
 * action and its fields, sends it through a ChunkedStore only while Resources.active is set, and
 * maps the reply code to an alert and the next screen. A successful login splits the reply into
 * the shared Resources session fields, then writes the profile to the USERPROFILE record store,
 * whose records 1 to 4 hold user id, login, encoded password and full name. The USERVIEW store
 * keeps two view settings that are read and written by id. The buddy list lives in three parallel
 * static vectors. Logout resets the session fields on a failed call as well as on the expected
 * replies.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class AccountService {
	/**
	 * Parallel lists filled by loadBuddyList: index i in buddyLogins, buddyNames and buddyHidden
	 * describes the same buddy, so the three must be replaced and filled together.
	 */
	public static Vector buddyLogins = new Vector();
	public static Vector buddyNames = new Vector();
	public static Vector buddyHidden = new Vector();
	
	/**
	 * Posts an invite from the signed-in user, taken from Resources, to invitedUser; the one-byte
	 * array goes to writeChunked along with the query string. No reply is read and any exception
	 * is dropped, so the caller gets no sign of success or failure.
	 */
	public static void sendInvite(final MoBackup backup, final String invitedUser) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("invite");
				sb.append("&senderpid=").append(Resources.userId);
				sb.append("&senderlogin=").append(UrlEncoder.encode(Resources.login));
				sb.append("&sendername=").append(UrlEncoder.encode(Resources.fullName));
				sb.append("&recieverlogin=").append(UrlEncoder.encode(invitedUser));
				
				final byte[] image = {32};
				chunkedStore.writeChunked(backup, image, sb.toString());
			}
		} catch (final Exception e) {
		}
	}
	
	/**
	 * Returns true only when the server accepts the credentials and the session and profile have
	 * been stored. Every other outcome shows an alert over the login form and returns false. When
	 * Resources.active is false, nothing is sent, no alert is shown and false is returned.
	 */
	public static boolean login(final MoBackup backup, final String userName, final String mobileNo) {
		boolean success = false;
		
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("login");
				sb.append("&login=").append(UrlEncoder.encode(userName));
				// The mobileNo argument is sent as the passwd field, first encoded by Encryptor
				// and then URL-encoded; saveProfile keeps the same Encryptor form as the password
				// record.
				sb.append("&passwd=").append(UrlEncoder.encode(Encryptor.encode(mobileNo)));
				sb.append("&version=").append(UrlEncoder.encode(backup.version));
				sb.append("&registered_from=").append(UrlEncoder.encode("MOB_MoBackup.IN"));
				
				// activateUser gives the raw reply bytes; a null result is reported the same way
				// as a -1 reply.
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					final String result = new String(image);
			
					// Codes are matched by prefix, so a 0 or -2 followed by other text still
					// counts as that code. Anything not starting with 0, -2 or -1 is taken as a
					// session record.
					if (result.startsWith("0")) {
						backup.showAlert("Incorrect Mobile number or password. Mobile number should be prefixed with country code. You can use Forgot password to retrive your password.", AlertType.WARNING, backup.createLoginForm());
					} else if (result.startsWith("-2")) {
						backup.showAlert("Subscription Expired : Please Renew your subscription.", AlertType.WARNING, backup.createLoginForm());
					} else if (result.startsWith("-1")) {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.WARNING, backup.createLoginForm());
					} else {
						//Store session..
						storeSession(result, userName);
						backup.scheduleBackup();
						// Resources.userId and Resources.fullName are set by storeSession above,
						// so this call must stay after it; userName becomes the login record and
						// the encoded mobileNo the password record.
						saveProfile(backup, Resources.userId, userName, Encryptor.encode(mobileNo), Resources.fullName);
						backup.display.setCurrent(backup.getHomeScreen());
						success = true;
					}
				} else {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.WARNING, backup.createLoginForm());
				}
		
			}
		} catch (final NumberFormatException e) {
			// Each handler shows an alert over a fresh login form. The specific catches must come
			// before Exception and Throwable, because Java rejects a catch of a subclass after its
			// superclass. A reply with fewer than five fields fails inside storeSession and ends
			// in the Exception handler.
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createLoginForm());
		} catch (final IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.createLoginForm());
		} catch (final NullPointerException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createLoginForm());
		} catch (final Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createLoginForm());
		} catch (final Throwable e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createLoginForm());
		}
		
		return success;
	}
	
	/**
	 * Asks the server to reset the password for userName. Unlike login, replies are compared
	 * whole, so a -1 or 0 followed by other text falls through to the last branch. Only an exact 1
	 * reports success and leads to the login form; -1, 0, a missing reply or an exception return
	 * to a new ForgotPasswordForm.
	 */
	public static void forgotPassword(final MoBackup backup, final String userName) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("forgotPasswd");
				sb.append("&login=").append(UrlEncoder.encode(userName));
				
				
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					final String result = new String(image);
		
					if ("-1".equals(result)) {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
					} else if ("0".equals(result)) {
						backup.showAlert("Invalid Users: " + userName, AlertType.INFO, new ForgotPasswordForm(backup));
					} else {
						// The server texts the new password to the user itself and answers "1".
						final boolean isSent = "1".equals(result);
						
						if (isSent) {
							backup.showAlert("New password has been sent to " + userName, AlertType.INFO, backup.createLoginForm());
						} else {
							// Any reply other than -1, 0 or 1 ends here, on the login form rather
							// than the reset form.
							backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createLoginForm());
						}
					}
				} else {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
				}
		
			}
		} catch (final NumberFormatException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
		} catch (final IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
		} catch (final NullPointerException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
		} catch (final Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
		} catch (final Throwable e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, new ForgotPasswordForm(backup));
		}
		
	}
	
	/**
	 * Sends both passwords in Encryptor form for the signed-in user. screenId picks the edit form
	 * shown again after a failure, and success leads to the profile screen.
	 */
	public static void changePassword(final MoBackup backup, final String currentPassword, final String newPassword, short screenId) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("changePasswd");
				sb.append("&pid=").append(UrlEncoder.encode(Resources.userId));
				sb.append("&oldPasswd=").append(UrlEncoder.encode(Encryptor.encode(currentPassword)));
				sb.append("&newPasswd=").append(UrlEncoder.encode(Encryptor.encode(newPassword)));
							
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					// When ResponseParser.handleResponse returns true, the reply counts as dealt
					// with and this method returns without showing anything itself.
					if (ResponseParser.handleResponse(image, backup)) return;
					final String result = new String(image);
					
					// A non-numeric reply throws NumberFormatException here and is reported as an
					// unexpected error.
					final int returnValue = Integer.parseInt(result);
					if (returnValue == 1) {
						// Rewrites all four profile records, keeping the login read from record 2
						// and storing the new password in the Encryptor form that login also uses.
						saveProfile(backup, Resources.userId, getSavedName(backup), Encryptor.encode(newPassword), Resources.fullName);
						backup.showAlert("Your password has been changed sucessfully.", AlertType.INFO, backup.createProfileScreen());
					} else if (returnValue == 0) {
						backup.showAlert("Your current password is incorrect. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
					} else {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
					}
				} else {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
				}
		
			}
		} catch (final NumberFormatException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final NullPointerException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final Throwable e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		}
		
	}
	
	/**
	 * Reports the USERPROFILE store as empty when getFirstRecordId returns 0.
	 */
	public static boolean isProfileEmpty(final MoBackup backup) throws SecurityException, Exception {
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERPROFILE");
		
		boolean isEmpty = false;
		if (dbs.getFirstRecordId() == 0) isEmpty = true;
		
		dbs.close();
		return isEmpty;
	}
	
	/**
	 * Keeps the profile as four records in fixed order: 1 user id, 2 login (the mobile argument),
	 * 3 password, 4 full name. A store that has any record is updated in place by those ids. An
	 * empty store gets the four values appended in that same order, which the update branch and
	 * getSavedName rely on.
	 */
	public static void saveProfile(final MoBackup backup, final String pId, final String mobile, final String password, final String fullName) throws SecurityException, Exception {
		String userName = mobile;
		String passWord = password;
		
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERPROFILE");
		if (dbs.getFirstRecordId() != 0) {
			dbs.updateRecord(1, pId);
			dbs.updateRecord(2, userName);
			dbs.updateRecord(3, passWord);
			dbs.updateRecord(4, fullName);
		} else {
			dbs.addRecord(pId);
			dbs.addRecord(userName);
			dbs.addRecord(passWord);
			dbs.addRecord(fullName);
		}
		dbs.close();
	}
	
	/**
	 * Returns record 2 of USERPROFILE, which saveProfile fills with the value passed as its mobile
	 * argument, the login name when called from login.
	 */
	public static String getSavedName(final MoBackup backup) throws SecurityException, Exception  {
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERPROFILE");
		final String userId = dbs.getRecord(2);
		dbs.close();
		return userId;
	}
	
	/**
	 * Overwrites only record 4, so saveProfile must have created the profile first.
	 */
	private static void saveFullName(final MoBackup backup, final String fullName) throws SecurityException, Exception {
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERPROFILE");
		dbs.updateRecord(4, fullName);
		dbs.close();
	}
	
	/**
	 * Returns the last USERVIEW record as read before any seeding. On an empty store it then
	 * appends "1" and then "default", but still returns null for that call. The first record id is
	 * printed to standard output on every call.
	 */
	public static String getCurrentView(final MoBackup backup) throws SecurityException, Exception{
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERVIEW");
	  	
		String currentView=null;
		currentView = dbs.getLastRecord();
		if(dbs.getLastRecord() == null) {
		  	dbs.addRecord("1");
		  	dbs.addRecord("default");
		}
		System.out.println("dbs.getLastRecordID()"+dbs.getFirstRecordId());
		dbs.close();
	    return currentView;
	}
	
	/**
	 * Only ids 1 and 2 read a record; any other id returns the empty string.
	 */
	public static String getViewValue(final MoBackup backup, final int id) throws SecurityException, Exception{
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERVIEW");

		String value = "";
		if(id == 1) value = dbs.getRecord(1);
		if(id == 2) value = dbs.getRecord(2);
		dbs.close();
	    return value;
	}
	
	/**
	 * Only ids 1 and 2 write; any other id opens and closes the store without a change.
	 */
	public static void setViewValue(final MoBackup backup, final String value, final int id) throws SecurityException, Exception{
		final RecordStoreManager dbs = new RecordStoreManager();
		dbs.open("USERVIEW");
		
	    if(id == 1) dbs.updateRecord(1, value);
	    if(id == 2) dbs.updateRecord(2, value);
	    dbs.close();
	}
	 
	/**
	 * On a reply of 1, the name is saved as first and last joined by one space, both in profile
	 * record 4 and in Resources.fullName; for example A and B become "A B". A reply of 0 or any
	 * other number leads back to the edit form for screenId.
	 */
	public static void changeUserName(final MoBackup backup, final String firstName, final String lastName, short screenId) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("changeUserName");
				sb.append("&pid=").append(UrlEncoder.encode(Resources.userId));
				sb.append("&fname=").append(UrlEncoder.encode(firstName));
				sb.append("&lname=").append(UrlEncoder.encode(lastName));
							
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					if (ResponseParser.handleResponse(image, backup)) return;
					final String result = new String(image);
					
					final int returnValue = Integer.parseInt(result);
					if (returnValue == 1) {
						saveFullName(backup, firstName + " " + lastName);
						Resources.fullName = firstName + " " + lastName;
						backup.showAlert("Name has been changed sucessfully.", AlertType.INFO, backup.createProfileScreen());
					} else if (returnValue == 0) {
						backup.showAlert("Your request has failed. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
					} else {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
					}
				} else {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
				}
		
			}
		} catch (final NumberFormatException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final NullPointerException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final Throwable e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		}
		
	}
	
	/**
	 * Uses the same request and reply handling as changeUserName, but success updates no local
	 * record or Resources field and only shows the profile screen.
	 */
	public static void changeEmail(final MoBackup backup, final String email, short screenId) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("changeUserEmail");
				sb.append("&pid=").append(UrlEncoder.encode(Resources.userId));
				sb.append("&email=").append(UrlEncoder.encode(email));
							
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					if (ResponseParser.handleResponse(image, backup)) return;
					final String result = new String(image);
					
					final int returnValue = Integer.parseInt(result);
					if (returnValue == 1) {
						backup.showAlert("Email Id has been changed sucessfully.", AlertType.INFO, backup.createProfileScreen());
					} else if (returnValue == 0) {
						backup.showAlert("Your request has failed. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
					} else {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
					}
				} else {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
				}
		
			}
		} catch (final NumberFormatException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final NullPointerException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		} catch (final Throwable e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.createAccountEditForm(screenId));
		}
		
	}
	
	/**
	 * Fetches the buddy list and routes by screenId. Ids 4 and 20 lead to buddy selection or, when
	 * there are no buddies, to a send form built from initialFlags. Other ids lead to
	 * createListScreen(screenId) or, when there are no buddies, to the home screen.
	 */
	public static void loadBuddyList(final MoBackup backup, final short screenId, final boolean[] initialFlags ) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("listMoBackupMember");
				sb.append("&pid=").append(Resources.userId);
				
		
				final String restriction = "0";
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					if (ResponseParser.handleResponse(image, backup)) return;
					final String username = new String(image);
		
					// A reply of exactly 0 means no buddies. For screens 4 and 20 the static
					// vectors keep their previous contents; for other screens they are emptied.
					if (restriction.equals(username)) {
						if (screenId == 4 || screenId == 20) {
							final SendForm targtScreen = backup.createSendForm(initialFlags, null, screenId);
							backup.showAlert("Currently you don't have any fonebackup Buddies.", AlertType.INFO, targtScreen);
						} else {
							buddyNames = new Vector();
							buddyLogins = new Vector();
							buddyHidden = new Vector();
							backup.showAlert("Currently you don't have any fonebackup Buddies.", AlertType.INFO, backup.getHomeScreen());
						}
					} else if ("-1".equals(username)) {
						backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
					} else {
						// Buddies are separated by '$', their fields by '|'
						final Vector list = StringSplitter.split(username, "$");
						// Fresh vectors are created before filling, so no earlier entries remain.
						// For example, A|a1|0$B|b1|1 gives names [A, B], logins [a1, b1] and
						// hidden flags [0, 1]. A buddy with fewer than three fields throws from
						// elementAt, and the Exception handler's alert is shown instead of the
						// list.
						buddyNames = new Vector();
						buddyLogins = new Vector();
						buddyHidden = new Vector();
						
						for (int i = 0; i < list.size(); i++) {
							final Vector values = StringSplitter.split((String)list.elementAt(i), "|");
							buddyNames.addElement(values.elementAt(0));
							buddyLogins.addElement(values.elementAt(1));
							buddyHidden.addElement(values.elementAt(2));
							
							// Runs once per parsed buddy, so a split that yields no entries leaves
							// the flag as it was.
							Resources.buddiesStale = false;
						}
						
						if (screenId == 4) {
							// The new boolean array holds one unset flag per buddy, so no buddy
							// starts selected; 22 and the screen id are passed unchanged to
							// createBuddySelection.
							backup.display.setCurrent(backup.createBuddySelection((short) 22, (short) 4, initialFlags, new boolean[buddyNames.size()]));
						} else if (screenId == 20) {
							backup.display.setCurrent(backup.createBuddySelection((short) 22, (short) 20, initialFlags, new boolean[buddyNames.size()]));
						} else {
							backup.display.setCurrent(backup.createListScreen(screenId));
						}
					}
				} else {
					backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
				}
			}
		} catch (final StringIndexOutOfBoundsException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		} catch (final IOException e) {
			backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		} catch (final NullPointerException e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		} catch (final SecurityException e) {
			backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, backup.getHomeScreen());
		} catch (final Exception e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		} catch (final Throwable e) {
			backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
		}
	}

	/**
	 * Clears the local session when the reply starts with -1 or 1, when no reply arrives and on
	 * any exception. A reply starting with anything else, or Resources.active being false, leaves
	 * the session and the screen unchanged.
	 */
	public static void logout(final MoBackup backup) {
		try {
			final ChunkedStore chunkedStore = new ChunkedStore(backup);
			if (Resources.active) {
				final StringBuffer sb = new StringBuffer();
				sb.append("action=").append("logOut");
				sb.append("&pid=").append(Resources.userId);
				
		
				final byte[] image = chunkedStore.activateUser(backup, sb.toString());
				if (image != null) {
					final String username = new String(image);
		
					if (username.startsWith("-1")) {
						clearSession(backup);
					} else if (username.startsWith("1")) {
						clearSession(backup);
					}
				} else {
					clearSession(backup);
				}
			}
		} catch (final NumberFormatException e) {
			clearSession(backup);
		} catch (final IOException e) {
			clearSession(backup);
		} catch (final NullPointerException e) {
			clearSession(backup);
		} catch (final Exception e) {
			clearSession(backup);
		} catch (final Throwable e) {
			clearSession(backup);
		}
	}
	
	/**
	 * Resets the shared session fields to their signed-out values: -1 for user id, login, session
	 * and plan fields, empty text for name and service codes, and null for MoBackup.serviceCodes.
	 * It then shows the home screen, and the USERPROFILE records are left as they are.
	 */
	private static void clearSession(final MoBackup backup) {
		Resources.userId = "-1";
		Resources.fullName = "";
		
		Resources.login = "-1";
		Resources.sessionId = "-1";
		Resources.serviceCodeList = "";
		MoBackup.serviceCodes = null;
		Resources.planName = "-1";
		Resources.planValidTill = "-1";
		
		backup.showAlert("You have successfully logout.", AlertType.INFO, backup.getHomeScreen());
	}
	
	/**
	 * Splits a login reply of the form userId|fullName|sessionId|serviceCodes|plan into Resources,
	 * and the comma-separated service codes become MoBackup.serviceCodes. The plan field is
	 * name,validTill: P1,V1 sets both, while P1 alone sets only planName and leaves planValidTill
	 * as it was. With fewer than five fields, elementAt throws and login reports an unexpected
	 * error.
	 */
	private static void storeSession(final String result, final String username) {
		Vector resultList = StringSplitter.split(result, "|");
		
		Resources.userId = (String)resultList.elementAt(0);
		Resources.fullName = (String)resultList.elementAt(1);
		
		Resources.login = username;
		Resources.sessionId = (String)resultList.elementAt(2);
		Resources.serviceCodeList = (String)resultList.elementAt(3);
		MoBackup.serviceCodes = StringSplitter.split(Resources.serviceCodeList, ",");
		
		final Vector plan =StringSplitter.split((String)resultList.elementAt(4), ",");
		if (plan.size() > 0) {
			Resources.planName = (String)plan.elementAt(0);
		}
		if (plan.size() > 1) {
			Resources.planValidTill = (String)plan.elementAt(1);
		}
	}
	
}
