/*
 * Moves the device's first contact list to and from a remote server and searches it locally.
 * Backups read every contact with readContacts, send them through ContactSender and report the
 * accepted UIDs at session end. Downloads upload the UIDs already on the phone, fetch serialized
 * contacts in chunks, write them through importContacts and report the stored UIDs. The static
 * savedCount and uidSupported are shared by these paths: importContacts resets and increments
 * savedCount, and the public methods read it for their alerts. restoreContacts instead builds
 * bar-delimited summary strings into ContactCache.entries for display.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 *
 * Backs up, downloads and searches the phone's contacts.
 *
 */
public final class ContactBackup {

    /**
     * Count of contacts reported in the success alerts. It is static, so every instance and thread
     * shares it. importContacts sets it to 0 and adds one per committed contact, and
     * downloadContacts and backupContacts clear it after their success message.
     */
    public static int savedCount = 0;
    public ContactSender contactEncoder = new ContactSender();
    /**
     * Platform PIM singleton; every list this class opens goes through it.
     */
    public PIM pim = PIM.getInstance();
    // whether the contact list supports the UID field
    public static boolean uidSupported;

    /**
     * Runs the download session in this order: startSession, the receiveUID upload, startRetreive,
     * the renderContacts chunked read, the local import, and endSession with the new UIDs. With
     * smartSync false the local read loop is skipped, so an empty UID list is uploaded and no list
     * is opened before the import. Any failure shows one alert and suppresses the success alert.
     * An early return after handleResponse or a failed import also skips it.
     */
    public final void downloadContacts(MoBackup backup, boolean smartSync) {
        String[] groups;
        boolean isError = false;
        ContactList cl = null;

        StringBuffer contactNames = new StringBuffer("");
        try {
            try {
                ChunkedStore chunkedStore = new ChunkedStore(backup);
                // When Resources.active is false nothing is sent, isError stays false, and the
                // method still ends with the success alert using the current savedCount.
                if (Resources.active) {
                    groups = pim.listPIMLists(PIM.CONTACT_LIST);//Get single group

                    // Only the first contact list returned by the PIM is read.
                    int length = 1;

                    StringBuffer tempData = new StringBuffer();
                    Object[] data = null;
                    Contact[] contacts = null;
                    Vector names = new Vector();

                    for (int j = 0; j < length && smartSync; j++) {
                        cl = openContactList(groups[j]);
                        data = readContacts(cl);
                        contacts = (Contact[]) data[0];
                        // names is replaced only when UIDs are supported. Otherwise it stays empty
                        // and the running numbers built by readContacts are not uploaded.
                        if (contacts != null && (Vector) data[1] != null) {
                            if (uidSupported) {
                                names = (Vector) data[1];
                            }
                            for (int j1 = 0; j1 < names.size(); j1++) {

                                // Each name gets a trailing bar, so UIDs "a1" and "b2" become
                                // "a1|b2|".
                                tempData.append(new StringBuffer(String.valueOf((String) names.elementAt(j1))).append("|").toString());


                            }
                            contactNames.append(tempData);
                        }
                    }
                    // The whole reply body is used as the session id for the next two requests.
                    StringBuffer startSessionResponse = TextRequest.read(backup, new StringBuffer().append("&pid=").append(Resources.userId).append("&action=").append("startSession").append("&type=").append("contactRetrive").append("&content=").append("CONTACT").toString());
                    String sessionId = startSessionResponse.toString();

                    chunkedStore.writeChunked(backup, contactNames.toString().getBytes(), new StringBuffer().append("sessionid=").append(sessionId).append("&pid=").append(Resources.userId).append("&action=").append("receiveUID").append("&type=").append("contactRetrive").append("&content=").append("CONTACT").toString());

                    byte[] endCall = chunkedStore.activateUser(backup, new StringBuffer().append("sessionid=").append(sessionId).append("&pid=").append(Resources.userId).append("&action=").append("startRetreive").append("&type=").append("contactRetrive").append("&content=").append("CONTACT").toString());
                    if (ResponseParser.handleResponse(endCall, backup)) {
                        return;
                    }
                    // The reply is read as three bar-separated fields: request id, byte size and
                    // contact count. For "r7|2048|5" the chunked read asks for 2048 bytes under
                    // session r7, and importContacts then reads 5 contacts. A missing field raises
                    // ArrayIndexOutOfBoundsException and a bad number raises
                    // NumberFormatException; both end in the generic alert.
                    Vector serverResponse = StringSplitter.split(new String(endCall), "|");
                    String rid = (String) serverResponse.elementAt(0);
                    int revSize = Integer.parseInt((String) serverResponse.elementAt(1));
                    int revLength = Integer.parseInt((String) serverResponse.elementAt(2));

                    byte[] requestedContacts = chunkedStore.readChunked(backup, new StringBuffer().append("sessionid=").append(rid).append("&pid=").append(Resources.userId).append("&action=").append("renderContacts").toString(), revSize);

                    // Releases the read-only handle on the first list, because importContacts
                    // opens that same list again in read-write mode. cl is set to null so the
                    // finally block does not close it a second time.
                    if (cl != null) {
                        try {
                            cl.close();
                        } catch (PIMException ex) {
                        }
                        cl = null;
                    }
                    StringBuffer retreivedUIDS = importContacts(requestedContacts, revLength, backup, smartSync ? "Smart Download" : "Downloading all Contacts");
                    // The phonebook could not be opened or written, and its alert is shown.
                    if (retreivedUIDS == null) {
                        return;
                    }
                   
                    // Reports the UIDs of the contacts just written. It uses the id from the
                    // startRetreive reply, not the first session id.
                    TextRequest.post(backup, new StringBuffer().append("sessionid=").append(rid).append("&pid=").append(Resources.userId).append("&action=").append("endSession").append("&type=").append("contactRetrive").toString(),retreivedUIDS);
                    
                }
            } catch (IOException ioe) {
                // Every handler sets isError, and that flag alone keeps the success alert at the
                // end from also showing.
                isError = true;
                backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            } catch (NullPointerException npe) {
                isError = true;
                backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            } catch (NumberFormatException npe) {
                isError = true;
                backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            } catch (ArrayIndexOutOfBoundsException pie) {
                isError = true;
                backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            } catch (SecurityException pie) {
                // A SecurityException gets its own message pointing to the application's
                // permission settings; the other handlers share generic texts.
                isError = true;
                backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, backup.getHomeScreen());
            } catch (Exception e) {
                isError = true;
                backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            } catch (Throwable e) {
                isError = true;
                backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            }
        } finally {
            // Runs on every path, including the early returns, and closes the list if the read
            // step opened it and the import step has not already released it.
            if (cl != null) {
                try {
                    cl.close();
                } catch (PIMException pt) {
                    pt.printStackTrace();
                }
            }
        }
        if (!isError) {
            // Cleared after the message so a later alert does not count these contacts again.
            backup.showAlert(savedCount + " contacts have been successfully saved to your phone.", AlertType.INFO, backup.getHomeScreen());
            savedCount = 0;
        }
    }

    /**
     * Fetches one business card for deviceName and number and stores it as a contact. On phones
     * without PIM support the request is handed to the platform through platformRequest instead.
     * The success alert then shows right after that request is handed over.
     */
    public final void saveVcard(MoBackup backup, String number, String deviceName) {
        boolean isError = false;
        try {
            ChunkedStore chunkedStore = new ChunkedStore(backup);
            if (Resources.active) {
                if (!Capabilities.hasPimSupport()) {
                    /** need to have midlet object to call platformRequest call*/
                    MIDlet midletObj = (MIDlet) backup;
                    // This path joins the two values with "|" and uses AppSettings.currentSettings
                    // as the base of the request. The PIM path below joins them with "$" and sends
                    // only the query.
                    midletObj.platformRequest(new StringBuffer().append(AppSettings.currentSettings).append("?action=getVcard").append("&pid=").append(Resources.userId).append("&vcard=").append(UrlEncoder.encode(Encryptor.encode(new StringBuffer().append(deviceName).append("|").append(number).toString()))).toString());

                } else {

                    String vCardToSave = new StringBuffer().append(deviceName).append("$").append(number).toString();
                    // The joined value passes through Encryptor.encode and then UrlEncoder.encode
                    // before it goes into the vcard parameter.
                    vCardToSave = Encryptor.encode(vCardToSave);

                    byte[] result = chunkedStore.activateUser(backup, new StringBuffer().append("action=getVcard").append("&pid=").append(Resources.userId).append("&vcard=").append(UrlEncoder.encode(vCardToSave)).toString());
                    if (ResponseParser.handleResponse(result, backup)) {
                        return;
                    }
                    // An empty body or "-1" is treated as a server failure. Any other body is
                    // parsed as exactly one serialized contact.
                    if (new String(result).equals("") || new String(result).equals("-1")) {
                        isError = true;
                        backup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
                    } else {

                        // The reply holds exactly one serialized contact. A phonebook error has
                        // its alert shown by importContacts; a card that is not saved gets one here.
                        if (importContacts(result, 1, backup, "Saving ....") == null) {
                            return;
                        }
                        // savedCount comes from the importContacts call just above, which reset it
                        // to 0. So 0 here means that card's record was skipped.
                        if (savedCount == 0) {
                            isError = true;
                            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
                        }
                    }

                }

            }
        } catch (IOException ioe) {
            isError = true;
            backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (NullPointerException npe) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (NumberFormatException npe) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (ArrayIndexOutOfBoundsException pie) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (Exception e) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (Throwable e) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        }
        if (!isError) {
            backup.showAlert("Business card successfully saved.", AlertType.INFO, backup.getHomeScreen());
        }
    }

    /**
     * Uploads every contact of the first list in one session. startSession names the list,
     * ContactSender sends the contacts, and endSession returns the UIDs of the contacts the server
     * accepted. Unlike the download path, this one has no Resources.active check.
     */
    public final void backupContacts(MoBackup backup) {
        String[] groups;
        Object[] data;
        Contact[] contacts;
        Vector names;
        Vector serverResponse;
        boolean isError = false;
        ContactList cl = null;
        // Holds the list name for the final message. It stays "" if listing fails before the loop
        // starts.
        String activityDescription = "";
        try {
            groups = pim.listPIMLists(PIM.CONTACT_LIST);//Get single group
            int length = 1;
            names = new Vector();
            serverResponse = new Vector();

            for (int j = 0; j < length; j++) {
                activityDescription = groups[j];
                // The list name is URL-encoded into the db parameter, and the reply body becomes
                // the session id.
                StringBuffer startSessionResponse = TextRequest.read(backup, new StringBuffer().append("db=").append(UrlEncoder.encode(groups[j])).append("&pid=").append(Resources.userId).append("&action=").append("startSession").append("&type=").append("contactBackup").append("&content=").append("CONTACT").toString());
                String sessionId = startSessionResponse.toString();

                cl = openContactList(groups[j]);
                data = readContacts(cl);
                contacts = (Contact[]) data[0];
                // When no contacts are read, names and serverResponse stay empty vectors, so no
                // UIDs are reported.
                if (contacts != null && (Vector) data[1] != null) {
                    names = (Vector) data[1];
                    serverResponse = ContactSender.sendContacts(contacts, new StringBuffer().append("sessionid=").append(sessionId).append("&pid=").append(Resources.userId).append("&action=").append("receiveContact").toString(), backup);
                }

                StringBuffer retreivedUIDS = new StringBuffer();

                // serverResponse is read at the same index as names, so it must hold at least one
                // entry per contact. A "1" at index j1 marks contact j1 as accepted: for names
                // ["u1","u2"] and replies ["1","0"], only "u1|" is sent.
                for (int j1 = 0; j1 < names.size(); j1++) {
                    if (((String) serverResponse.elementAt(j1)).equals("1")) {
                        retreivedUIDS.append(new StringBuffer().append((String) names.elementAt(j1)).append("|").toString());
                    }
                }
                TextRequest.post(backup, new StringBuffer().append("sessionid=").append(sessionId).append("&pid=").append(Resources.userId).append("&action=").append("endSession").append("&type=").append("contactBackup").toString(),retreivedUIDS);
                  
                // Drops the references and requests a collection before the next list, so the
                // contact array and vectors can be reclaimed first.
                data = null;

                contacts = null;
                serverResponse = null;
                names = null;
                System.gc();
            }
        } catch (IOException ioe) {
            isError = true;
            backup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (NullPointerException npe) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (OutOfMemoryError memErr) {
            isError = true;
            System.gc();
            backup.showAlert("Currently sufficient memory is not available to perform the action.", AlertType.ERROR, backup.getHomeScreen());
        } catch (SecurityException pie) {
            isError = true;
            backup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, backup.getHomeScreen());
        } catch (Exception e) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } catch (Throwable e) {
            isError = true;
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
        } finally {
            if (cl != null) {
                try {
                    cl.close();
                } catch (PIMException pt) {
                    pt.printStackTrace();
                }
            }
        }
        if (!isError) {
            // savedCount is not changed by this method before this point. When it is above 0 the
            // user gets a prompt with a follow-up question instead of a plain alert. Either way it
            // is cleared afterwards.
            String message = savedCount + " contacts from your '" + activityDescription + "' memory have been saved. Logon to " + "www.contactsafe.example" + " to view them.";
            if (savedCount > 0) {
                backup.showPrompt(message + " Do you want " + "contactsafe" + " to send email invitation to your all your Friends ?",
                        AlertType.CONFIRMATION, "Email invites have been sent to your friends.", AlertType.INFO, (short) 27, backup.getHomeScreen());
            } else {
                backup.showAlert(message, AlertType.INFO, backup.getHomeScreen());
            }
            savedCount = 0;
        }
    }

    /**
     * Imports `size` serialized contacts from data into the first contact list. It returns their
     * UIDs joined by "|", an empty buffer when UID is unsupported, or null after an alert when the
     * list cannot be used. A contact that fails is skipped but still counted toward size, so one
     * bad record does not stop the rest. savedCount counts only the successes.
     */
    private StringBuffer importContacts(byte[] data, int size, MoBackup backup, String activityName) {
        ProgressScreen progress = null;
        Contact targetedContact = null;
        String[] groupIds;
        StringBuffer retrievedUIDS = new StringBuffer();
        ContactList cl = null;
        // Reset at the start so callers can read savedCount afterwards as the number written by
        // this call alone.
        savedCount = 0;
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            groupIds = pim.listPIMLists(PIM.CONTACT_LIST);

            // Writes always go to the first list, opened read-write. A PIMException here ends the
            // method with the phonebook alert and null.
            cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE, groupIds[0]);
            // Refreshes the shared flag from the list being written; that flag decides whether
            // UIDs are collected below.
            uidSupported = cl.isSupportedField(Contact.UID);
            progress = backup.createProcessingScreen("Saving Contacts....", activityName);
            backup.display.setCurrent(progress);

            int i = 0;


            // i counts attempts, not successes. A size larger than the number of records just
            // makes the extra attempts fail and be skipped. If size is 0 the body never runs, so
            // the percentage below never divides by zero.
            while (i < size) {
                try {

                    // fromSerialFormat reads the next record from the shared stream, and only the
                    // first element of its result is imported. commit stores the contact before
                    // its UID is read.
                    targetedContact = cl.importContact((Contact) pim.fromSerialFormat(stream, "UTF-8")[0]);
                    targetedContact.commit();
                    if (uidSupported) {
                        String uid = targetedContact.getString(Contact.UID, 0);
                        retrievedUIDS.append(new StringBuffer().append(uid).append("|").toString());
                    }

                    // Computed before i advances, so it runs from 0 up to just below 100: with
                    // size 4 the steps are 0, 25, 50 and 75.
                    int val = (i * 100) / size;
                    try {
                        // If getDisplayName or the first setProgress fails, the label falls back
                        // to empty and the contact still counts as saved.
                        progress.setProgress(val, getDisplayName(cl.isSupportedField(Contact.FORMATTED_NAME), cl.isSupportedField(Contact.NAME), targetedContact));
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        progress.setProgress(val, "");
                    }
                    // skip the separator between serialized contacts
                    stream.read();
                    // Exactly two bytes are consumed after each record. If the gap between records
                    // changes length, this count must change too, or the next fromSerialFormat
                    // starts at the wrong byte.
                    stream.read();
                    // Incremented only after commit, the UID read and the progress update all
                    // succeed, so a skipped record is not counted.
                    savedCount++;
                } catch (UnsupportedEncodingException undcr) {
                } catch (PIMException ex) {
                } catch (Throwable th) {
                }
                i++;
            }
            try {
                // A failure to close is ignored, and the UIDs gathered so far are still returned.
                cl.close();
            } catch (PIMException ex) {
            }

        } catch (PIMException pim) {
            backup.showAlert("Error while accessing phonebook. Please report the problem to contactsafe support.", AlertType.ERROR, backup.getHomeScreen());
            return null;
        } catch (Throwable th) {
            backup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, backup.getHomeScreen());
            return null;
        }
        return retrievedUIDS;
    }

    /**
     * Returns {Contact[], Vector of names} with matching indexes. The name is the contact's UID
     * when supported and non-empty. Otherwise it is a running number starting at 1, so the first
     * two contacts without UIDs get "1" and "2". Any error is passed on as a PIMException.
     */
    private static Object[] readContacts(ContactList cl) throws PIMException {
        Vector names = new Vector();
        Contact contact = null;
        String name = null;
        Vector contacts = new Vector(40);
        Object[] data = new Object[2];// 0- contact list, 1- names list

        Enumeration enums = null;
        try {
            enums = cl.items("");
            // The counter advances only for contacts that lack a UID, so the numbers stay
            // consecutive among those contacts.
            int nameIndex = 1;
            // Also refreshes the shared uidSupported flag, which downloadContacts checks after
            // this call returns.
            uidSupported = cl.isSupportedField(Contact.UID);
            while (enums.hasMoreElements()) {
                name = "";
                contact = (Contact) enums.nextElement();
                contacts.addElement(contact);
                if (uidSupported) {
                    name = contact.getString(Contact.UID, 0);
                }
                // A UID made only of spaces also falls back to a number.
                if (name.trim().equals("")) {
                    name = new StringBuffer().append((nameIndex++)).toString();
                }
                names.addElement(name);
            }

            // The Vector is copied into a typed array so callers can cast data[0] to Contact[].
            Contact[] contactsArray = new Contact[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                contactsArray[i] = (Contact) contacts.elementAt(i);
            }

            data[0] = contactsArray;
            data[1] = names;

        } catch (PIMException ex) {
            throw ex;
        } catch (Throwable t) {
            // Any other throwable, such as the IndexOutOfBoundsException that getString raises
            // when a supported UID has no value, is wrapped so callers handle a single exception
            // type.
            throw new PIMException(new StringBuffer("inside getContacts").append(t).toString());
        }
        return data;
    }

    /**
     * Returns the contact's first phone number that has the attribute, e.g. Contact.ATTR_MOBILE.
     * @throws IndexOutOfBoundsException If no number has it.
     */
    private static String getTel(Contact contact, int attribute) {
        for (int i = 0; i < contact.countValues(Contact.TEL); i++) {
            // Attributes form a bit mask, so a number flagged ATTR_MOBILE|ATTR_PREFERRED matches a
            // query for either flag.
            if ((contact.getAttributes(Contact.TEL, i) & attribute) != 0) {
                return contact.getString(Contact.TEL, i);
            }
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Searches the first contact list for filter and fills ContactCache.entries with one summary
     * string per hit. It then opens the results screen, or a "no match" alert over the search
     * form. attributes selects fields by position: 0 formatted name, 1 title, 2 organisation, 3
     * note, 4 email and 5 URL, with 'T' meaning searched. "TTTTTT" skips the per-field queries and
     * uses items(filter) across all fields. Any other value shorter than six characters raises
     * StringIndexOutOfBoundsException, which the IndexOutOfBoundsException handler turns into the
     * error alert.
     */
    public final void restoreContacts(MoBackup backup, String filter, StringBuffer attributes) throws PIMException, SecurityException {
        ContactList cl = null;
        String[] groups;
        Contact contact = null;
        Enumeration enums;
        StringBuffer stringBuffer = new StringBuffer();
        Vector items = new Vector();
        try {
            groups = pim.listPIMLists(PIM.CONTACT_LIST);//Get single group

            cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, groups[0]);
            String attrs = attributes.toString();
            if (!attrs.equals("TTTTTT")) {
                // Each selected and supported field gets a template contact holding filter, and
                // cl.items(template) returns the matches for that field. For "TFTFFF" only the
                // name and organisation queries run. The formatted name is the only field that
                // does not also require ATTR_PREFERRED support.
                if (attrs.charAt(0) == 'T'
                        && cl.isSupportedField(Contact.FORMATTED_NAME)) {

                    contact = cl.createContact();
                    contact.addString(Contact.FORMATTED_NAME,
                            Contact.ATTR_NONE, filter);

                    items.addElement(cl.items(contact));
                }
                if (attrs.charAt(1) == 'T'
                        && cl.isSupportedField(Contact.TITLE)
                        && cl.isSupportedAttribute(Contact.TITLE, Contact.ATTR_PREFERRED)) {

                    contact = cl.createContact();
                    contact.addString(Contact.TITLE,
                            Contact.ATTR_PREFERRED, filter);
                    items.addElement(cl.items(contact));
                }
                if (attrs.charAt(2) == 'T'
                        && cl.isSupportedField(Contact.ORG)
                        && cl.isSupportedAttribute(Contact.ORG, Contact.ATTR_PREFERRED)) {

                    contact = cl.createContact();
                    contact.addString(Contact.ORG,
                            Contact.ATTR_PREFERRED, filter);
                    items.addElement(cl.items(contact));
                }
                if (attrs.charAt(3) == 'T'
                        && cl.isSupportedField(Contact.NOTE)
                        && cl.isSupportedAttribute(Contact.NOTE, Contact.ATTR_PREFERRED)) {

                    contact = cl.createContact();
                    contact.addString(Contact.NOTE,
                            Contact.ATTR_PREFERRED, filter);
                    items.addElement(cl.items(contact));
                }
                if (attrs.charAt(4) == 'T'
                        && cl.isSupportedField(Contact.EMAIL)
                        && cl.isSupportedAttribute(Contact.EMAIL, Contact.ATTR_PREFERRED)) {

                    contact = cl.createContact();
                    contact.addString(Contact.EMAIL,
                            Contact.ATTR_PREFERRED, filter);
                    items.addElement(cl.items(contact));
                }
                if (attrs.charAt(5) == 'T'
                        && cl.isSupportedField(Contact.URL)
                        && cl.isSupportedAttribute(Contact.URL, Contact.ATTR_PREFERRED)) {

                    contact = cl.createContact();
                    contact.addString(Contact.URL,
                            Contact.ATTR_PREFERRED, filter);
                    items.addElement(cl.items(contact));
                }
            }

            // contact is non-null only if at least one field query ran. If none did, for example
            // with "FFFFFF" or when every selected field is unsupported, the search falls back to
            // matching filter on all fields.
            if (contact != null) {
                enums = collectContacts(items);
            } else {
                enums = cl.items(filter);
            }

            // The shared cache is emptied, or created if absent, so results from an earlier search
            // never remain.
            if (ContactCache.entries != null) {
                ContactCache.entries.removeAllElements();
            } else {
                ContactCache.entries = new Vector();
            }
            while (enums.hasMoreElements()) {
                Contact nextContact = (Contact) enums.nextElement();

                try {
                    // Each entry is built in the order name|0|uid|D:first tel|E:email|P:preferred
                    // tel|M:mobile|H:home|W:work|O:organisation|J:title|. For "Ana Lee" with UID
                    // u9 and a single non-preferred mobile 555, it reads "Ana
                    // Lee|0|u9|D:555|E:-|P:-|M:555|H:-|W:-|O:-|J:-|".
                    if (!cl.isSupportedField(Contact.FORMATTED_NAME) && !cl.isSupportedField(Contact.NAME)) {
                        stringBuffer.append("").append("|0|");
                    } else {
                        stringBuffer.append(getDisplayName(cl.isSupportedField(Contact.FORMATTED_NAME), cl.isSupportedField(Contact.NAME), nextContact)).append("|0|");
                    }

                } catch (Exception nsspe) {
                    // If building the name fails, the exception message takes its place, so the
                    // entry keeps the same number of fields.
                    stringBuffer.append(nsspe.getMessage()).append("|0|");

                }
                try {
                    if (cl.isSupportedField(Contact.UID)) {
                        // A missing value raises IndexOutOfBoundsException and is written as 0,
                        // just like an unsupported field. Absent text fields further on become "-"
                        // instead.
                        stringBuffer.append(nextContact.getString(Contact.UID, 0)).append("|D:");
                    } else {
                        stringBuffer.append(0).append("|D:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append(0).append("|D:");
                }

                try {
                    if (cl.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(nextContact.getString(Contact.TEL, 0)).append("|E:");
                    } else {
                        stringBuffer.append("-|E:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|E:");
                }

                try {
                    if (cl.isSupportedField(Contact.EMAIL)) {
                        stringBuffer.append(nextContact.getString(Contact.EMAIL, 0)).append("|P:");
                    } else {
                        stringBuffer.append("-|P:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|P:");
                }
                try {
                    if (cl.isSupportedField(Contact.TEL)) {
                        // getTel throws when no number carries the flag, and that case becomes "-"
                        // like an unsupported field.
                        stringBuffer.append(getTel(nextContact, Contact.ATTR_PREFERRED)).append("|M:");
                    } else {
                        stringBuffer.append("-|M:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|M:");
                }
                try {
                    if (cl.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(getTel(nextContact, Contact.ATTR_MOBILE)).append("|H:");
                    } else {
                        stringBuffer.append("-|H:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|H:");
                }
                try {
                    if (cl.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(getTel(nextContact, Contact.ATTR_HOME)).append("|W:");
                    } else {
                        stringBuffer.append("-|W:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|W:");
                }
                try {
                    if (cl.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(getTel(nextContact, Contact.ATTR_WORK)).append("|O:");
                    } else {
                        stringBuffer.append("-|O:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|O:");
                }
                try {
                    if (cl.isSupportedField(Contact.ORG)) {
                        stringBuffer.append(nextContact.getString(Contact.ORG, 0)).append("|J:");
                    } else {
                        stringBuffer.append("-|J:");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|J:");
                }
                try {
                    if (cl.isSupportedField(Contact.TITLE)) {
                        stringBuffer.append(nextContact.getString(Contact.TITLE, 0)).append("|");
                    } else {
                        stringBuffer.append("-|");
                    }
                } catch (IndexOutOfBoundsException ibe) {
                    stringBuffer.append("-|");
                }

                ContactCache.entries.addElement(stringBuffer.toString());
                // The buffer is reused for every contact and emptied after each entry is stored.
                stringBuffer.delete(0, stringBuffer.length());
            }
            try {
                cl.close();
            } catch (PIMException ex) {
            }
            // Set to null after closing so the finally block does not close it again.
            cl = null;
            System.gc();
            if (ContactCache.entries.size() > 0) {
                backup.display.setCurrent(backup.createGroupDetailScreen((short) 25, ""));
            } else {
                backup.showAlert("No matching contact found.", AlertType.INFO, backup.createSearchForm());
            }

        } catch (IndexOutOfBoundsException e) {
            backup.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, backup.createSearchForm());
        } catch (NullPointerException e) {
            backup.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, backup.createSearchForm());
        } catch (Exception e) {
            backup.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, backup.createSearchForm());
        } catch (OutOfMemoryError memErr) {
            backup.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, backup.createSearchForm());
        } finally {
            if (cl != null) {
                try {
                    cl.close();
                } catch (PIMException pt) {
                }
            }
        }
    }

    /**
     * Flattens the per-field enumerations into one, in query order. A contact found by two field
     * queries appears once per query.
     */
    private static Enumeration collectContacts(Vector listOfContacts) throws Exception {
        Vector filteredItems = new Vector();
        Contact contact = null;
        Enumeration enums = null;
        for (int i = 0; i < listOfContacts.size(); i++) {
            enums = (Enumeration) listOfContacts.elementAt(i);
            while (enums.hasMoreElements()) {
                contact = (Contact) enums.nextElement();
                filteredItems.addElement(contact);
            }
        }
        return filteredItems.elements();
    }

    /**
     * Opens the named list read-only; downloadContacts and backupContacts close it in their
     * finally blocks.
     */
    private ContactList openContactList(String name) throws PIMException {
        ContactList cl = null;

        cl = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, name);

        return cl;
    }

    /**
     * Picks a display label. A non-blank formatted name comes first; otherwise the given and
     * family names from the structured name are joined by one space; otherwise "" is returned.
     * Given "Ana" and family "Lee" give "Ana Lee", and only family "Lee" gives "Lee".
     */
    public static String getDisplayName(boolean supportsFormattedName, boolean supportsName, Contact contact) {
        String value = null;

        if (supportsFormattedName && contact.countValues(Contact.FORMATTED_NAME) != 0) {
            // check if the record has a formatted name
            value = contact.getString(Contact.FORMATTED_NAME, 0);
            if (value != null && value.trim().length() > 0) {
                // found a name
                return value;
            }
        }

        // A blank formatted name also falls through to this branch.
        if (supportsName && contact.countValues(Contact.NAME) != 0) {
            // no formatted name, but maybe there's a structured name
            String[] names = contact.getStringArray(Contact.NAME, 0);
            if (names != null) {
                StringBuffer name = new StringBuffer();
                if (names[Contact.NAME_GIVEN] != null) {
                    name.append(names[Contact.NAME_GIVEN]);
                }
                if (names[Contact.NAME_FAMILY] != null) {
                    if (name.length() > 0) {
                        name.append(" ");
                    }
                    name.append(names[Contact.NAME_FAMILY]);
                }
                // Trimmed so stray spaces at either end of the stored parts do not reach the
                // label.
                return name.toString().trim();
            }
        }

        return "";
    }

    /**
     * Checks subscription and PIM support, then runs downloadContacts on a new thread so the
     * caller returns at once. The message screen is shown before the thread starts.
     */
    public final void startDownload(final MoBackup backup, final boolean isSmartDownload, boolean isSubscribed) {
        if (!isSubscribed) {
            backup.showAlert("Subscribe Now", AlertType.INFO, backup.getHomeScreen());
        } else {
            if (Capabilities.hasPimSupport()) {
                String msg = isSmartDownload ? "Smart Download" : "Downloading all Contacts";
                Runnable threadOb = new Runnable() {
                    public void run() {
                        downloadContacts(backup, isSmartDownload);
                    }
                };
                final Thread contactRestoreThread = new Thread(threadOb);
                backup.showMessage(msg);
                contactRestoreThread.start();

            } else {
                // Phones without PIM support get this alert over the backup menu instead of the
                // home screen.
                backup.showAlert("Feature not supported on your mobile phone.", AlertType.INFO, backup.createBackupMenu(1));
            }
        }
    }
}
