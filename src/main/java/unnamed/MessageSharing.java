/*
 * Sends messages and business cards to users and groups through a server, and keeps shared items
 * fetched from it in per-user local record stores. sendMessage and sendBusinessCard post a request
 * through ChunkedStore.activateUser, split the "$"-separated reply and report the outcome in an
 * alert. refreshMessages reads the last-fetch date from the MSGINFO store, asks for newer items,
 * skips ids already held in the RMESSAGERS or UMESSAGERS stores, appends the rest to UMESSAGERS
 * and saves the server's new date. Each store name ends with Resources.userId. removeListEntry and
 * deleteMessage pick entries by index from the two static vectors. Each public method reports
 * failures through showAlert and does not rethrow them.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * All members are static and every method opens and closes its own RecordStoreManager, so calls
 * share only the two vectors below and the Resources fields.
 */
public final class MessageSharing
{
    /**
     * Cached entries of the UMESSAGERS list; removeListEntry and deleteMessage take an entry's
     * text from here by index, and only removeListEntry removes from it.
     */
    public static Vector userMessages = new Vector();
    /**
     * Cached entries of the RMESSAGERS list; removeListEntry uses it for any list name other than
     * UMESSAGERS.
     */
    public static Vector receivedMessages = new Vector();
    
    /**
     * Posts a messageReceive request carrying the URL-encoded text, user string rstr and group
     * string gstr, then shows the server's verdict in an alert that returns to the messages menu.
     * When Resources.active is false nothing is sent and no alert is shown.
     */
    public static void sendMessage(MoBackup mobackup, String rstr, String gstr, String msgtext) {
        try {
            // The ChunkedStore is built before the active check, so its constructor runs even when
            // no request is sent.
            final ChunkedStore chunkedStore = new ChunkedStore(mobackup);
            if (Resources.active) {
                byte[] serverMessage;
                // A null reply counts as a communication failure; the method returns at once,
                // before any parsing.
                if ((serverMessage = chunkedStore.activateUser(mobackup, "action=messageReceive&spid=" + Resources.userId + "&msg=" + UrlEncoder.encode(msgtext) + "&rstr=" + UrlEncoder.encode(rstr) + "&gstr=" + UrlEncoder.encode(gstr))) == null) {
                    mobackup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
                    return;
                }
                // When handleResponse returns true the method stops here without an alert of its
                // own.
                if (ResponseParser.handleResponse(serverMessage, mobackup)) {
                    return;
                }
                // new String(byte[]) decodes the reply with the platform's default encoding.
                final String responseText = new String(serverMessage);
                // The cases below read the reply as status$invalidUsers$invalidGroups, where each
                // list separates names with '|' and an empty field means none were rejected.
                final Vector returnVec = StringSplitter.split(responseText, "$");
                System.out.println("RETURN VEC -- ccccccccccccccc" + returnVec);
                // A non-numeric status throws NumberFormatException, caught below as an unexpected
                // error; a reply with fewer than three fields makes elementAt throw
                // ArrayIndexOutOfBoundsException, which reaches the general Exception handler.
                switch (Integer.parseInt((String)returnVec.elementAt(0))) {
                    // Status 0: nothing was shared, and the rejected names are appended. Example:
                    // fields "0", "u1|u2", "" give "Sharing failed. Invalid Users: u1,u2".
                    case 0: {
                        String invalidEntries = "Sharing failed. ";
                        if (!"".equals(returnVec.elementAt(1)) && !"".equals(returnVec.elementAt(2))) {
                            // With both lists present they are joined by a bare "&", whereas the
                            // success case below uses " & ".
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',') + "&" + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(1))) {
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(2))) {
                            invalidEntries = invalidEntries + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        mobackup.showAlert(invalidEntries, AlertType.INFO, mobackup.getMessagesMenu());
                        break;
                    }
                    // Status 1 is success, yet the reply can still list users or groups the server
                    // rejected, so the same suffix logic runs. Example: "1", "", "g1" gives
                    // "Message sent successfully. Invalid Groups: g1".
                    case 1: {
                        String invalidEntries = "Message sent successfully. ";
                        if (!"".equals(returnVec.elementAt(1)) && !"".equals(returnVec.elementAt(2))) {
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',') + " & " + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(1))) {
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(2))) {
                            invalidEntries = invalidEntries + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        mobackup.showAlert(invalidEntries, AlertType.INFO, mobackup.getMessagesMenu());
                        break;
                    }
                    // Any other numeric status is shown as a communication error.
                    default: {
                        mobackup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
                        break;
                    }
                }
            }
        }
        catch (NumberFormatException numberformatexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (IOException ioexception) {
            // IOException from the network calls in the try gets a connection-specific message
            // instead of the generic one.
            mobackup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (SecurityException securityexception) {
            // SecurityException signals that the platform denied a permission, so the alert points
            // the user to the suite settings.
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
    }
    
    /**
     * Fetches shared items newer than the saved date, appends unseen ones to the UMESSAGERS store
     * and returns that store's record count after a successful fetch; it returns 0 on a null
     * reply, a non-success status or a caught failure, and -1 when handleResponse returns true.
     * With calledFromState 12 the alerts for no new items, errors, missing session and lack of
     * space are skipped, but the -2 and -9 statuses and the Throwable handler alert regardless.
     */
    public static int refreshMessages(MoBackup mobackup, short calledFromState) {
        RecordStoreManager recordStore = null;
        int countAfterRefresh = 0;
        boolean refreshSuccess = false;
        try {
            // Read before any network call; with no MSGINFO record the value is 0, so the request
            // is sent with lastdate=0.
            final long lastfetchdate = getLastMessageDate(mobackup);
            final ChunkedStore chunkedStore = new ChunkedStore(mobackup);
            if (Resources.active) {
                // countMessages sums the sizes of both message stores; the fetch runs only while
                // that total is below 51200, otherwise the space alert near the end applies.
                if (51200 > countMessages(mobackup)) {
                    // A sessionId of "-1" marks the absence of a session; the -9 branch below sets
                    // that value when the server reports an expired session.
                    if (Resources.sessionId != "-1") {
                        byte[] serverResponse;
                        // A null reply returns countAfterRefresh, still 0 here, without any alert.
                        if ((serverResponse = chunkedStore.activateUser(mobackup, "action=messageRender&pid=" + Resources.userId + "&lastdate=" + lastfetchdate + "&sid=" + Resources.sessionId)) == null) {
                            return countAfterRefresh;
                        }
                        if (ResponseParser.handleResponse(serverResponse, mobackup)) {
                            return -1;
                        }
                        final String serverMessage = new String(serverResponse);
                        // reply: status, last date, then one item per field
                        final Vector returnVec = StringSplitter.split(serverMessage, "$");
                        // A status that begins with none of "0", "-1", "-2" or "-9" counts as
                        // success; each test is a prefix match on field 0.
                        if (!((String)returnVec.elementAt(0)).startsWith("0") && !((String)returnVec.elementAt(0)).startsWith("-1") && !((String)returnVec.elementAt(0)).startsWith("-2") && !((String)returnVec.elementAt(0)).startsWith("-9")) {
                            // Ids are collected once before the loop and items stored during the
                            // loop are not added to this list, so two items with the same new id
                            // in one reply are both stored.
                            final Vector storeVector = collectMessageIds(mobackup);
                            (recordStore = new RecordStoreManager()).open("UMESSAGERS" + Resources.userId);
                            String message = "";
                            String emitterid = "";
                            final Vector itemVector = new Vector();
                            // A reply holding only status and date stores nothing but still saves
                            // the new date and shows the contact list.
                            for (int i = 2; i < returnVec.size(); ++i) {
                                final String item = (String)returnVec.elementAt(i);
                                final Vector detailVector = StringSplitter.split(item, "|");
                                // The id's position depends on the type prefix in field 0: "I:" at
                                // field 7, "M:" and "B:" at 4, "A:" at 5. Example: "M:x|a|b|c|42"
                                // yields id "42". An item with any other prefix keeps the id of
                                // the previous item, or "" for the first, and is checked against
                                // that.
                                if (((String)detailVector.elementAt(0)).startsWith("I:")) {
                                    message += detailVector.elementAt(7) + "|";
                                    emitterid = (String)detailVector.elementAt(7);
                                }
                                else if (((String)detailVector.elementAt(0)).startsWith("M:") || ((String)detailVector.elementAt(0)).startsWith("B:")) {
                                    message += detailVector.elementAt(4) + "|";
                                    emitterid = (String)detailVector.elementAt(4);
                                }
                                else if (((String)detailVector.elementAt(0)).startsWith("A:")) {
                                    message += detailVector.elementAt(5) + "|";
                                    emitterid = (String)detailVector.elementAt(5);
                                }
                                // store only items not already kept locally
                                boolean match = false;
                                // Linear scan, so each item costs one comparison per stored id.
                                for (int j = 0; j < storeVector.size(); ++j) {
                                    final String messageid = (String)storeVector.elementAt(j);
                                    if (emitterid.equals(messageid)) {
                                        match = true;
                                        break;
                                    }
                                }
                                // refreshSuccess only records that at least one item was new.
                                if (!match) {
                                    recordStore.addRecord(item);
                                    refreshSuccess = true;
                                }
                            }
                            // The server's last date is saved only once every item is stored, so
                            // items that failed to store are fetched again on the next refresh.
                            saveLastMessageDate(mobackup, (String)returnVec.elementAt(1));
                            // Only UMESSAGERS records are counted, not those in RMESSAGERS.
                            countAfterRefresh = recordStore.getRecordCount();
                            // Both branches show the contact list screen after a successful fetch.
                            if (calledFromState == 12 || !refreshSuccess) {
                                mobackup.display.setCurrent(mobackup.getContactListScreen());
                            }
                            else {
                                mobackup.display.setCurrent(mobackup.getContactListScreen());
                            }
                        }
                        else if (((String)returnVec.elementAt(0)).startsWith("0")) {
                            if (calledFromState != 12) {
                                mobackup.showAlert("No new Shared Contacts. ", AlertType.INFO, mobackup.getContactListScreen());
                            }
                        }
                        else if (((String)returnVec.elementAt(0)).startsWith("-1")) {
                            if (calledFromState != 12) {
                                mobackup.showAlert("Server Communication Error. Please try again.", AlertType.INFO, mobackup.getContactListScreen());
                            }
                        }
                        else if (((String)returnVec.elementAt(0)).startsWith("-2")) {
                            // The -2 and -9 statuses set Resources.pendingCount to 1 and send the
                            // user to a new login form even when calledFromState is 12.
                            Resources.pendingCount = 1;
                            mobackup.showAlert("Subscription Expired : Please Renew your subscription.", AlertType.WARNING, mobackup.createLoginForm());
                        }
                        else if (((String)returnVec.elementAt(0)).startsWith("-9")) {
                            Resources.pendingCount = 1;
                            // Clearing the session id makes later refreshes skip the request and
                            // take the no-session branch.
                            Resources.sessionId = "-1";
                            mobackup.showAlert("Your Session has Expired or you have logged in from another device. Please Login again to continue.", AlertType.WARNING, mobackup.createLoginForm());
                        }
                    }
                    else if (calledFromState != 12) {
                        mobackup.showAlert("Your Session has Expired or you have logged in from another device. Please Login again to continue.", AlertType.INFO, mobackup.createLoginForm());
                    }
                }
                else if (calledFromState != 12) {
                    mobackup.showAlert("No space for new Shared Contacts.Please delete some Shared Contacts.", AlertType.INFO, mobackup.getContactListScreen());
                }
            }
        }
        catch (NumberFormatException numberformatexception) {
            if (calledFromState != 12) {
                mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
            }
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            if (calledFromState != 12) {
                mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
            }
        }
        catch (IOException ioexception) {
            if (calledFromState != 12) {
                mobackup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
            }
        }
        catch (NullPointerException nullpointerexception) {
            if (calledFromState != 12) {
                mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
            }
        }
        catch (SecurityException securityexception) {
            if (calledFromState != 12) {
                mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getMessagesMenu());
            }
        }
        catch (Exception exception) {
            if (calledFromState != 12) {
                mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
            }
        }
        catch (Throwable throwable) {
            // Unlike the handlers above, this one alerts even when calledFromState is 12.
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        finally {
            // The store is opened only on the success path, hence the null check before closing.
            if (recordStore != null) {
                recordStore.close();
            }
        }
        return countAfterRefresh;
    }
    
    /**
     * Deletes the entry at index from one list: a listName equal to UMESSAGERS in any letter case
     * selects userMessages and the user's UMESSAGERS store, and any other name selects
     * receivedMessages and RMESSAGERS. The cached vector changes only after the store reports a
     * removal, so a failed removal leaves both untouched and shows an alert.
     */
    public static void removeListEntry(MoBackup mobackup, String listName, int index) {
        RecordStoreManager recordStore = null;
        String entry = null;
        try {
            recordStore = new RecordStoreManager();
            // The entry text comes from the cache and removeRecord is given that text, not a
            // record id; an index out of range throws ArrayIndexOutOfBoundsException, handled by
            // the Exception catch.
            entry = (("UMESSAGERS".toUpperCase().equals(listName.toUpperCase())) ? userMessages.elementAt(index).toString() : receivedMessages.elementAt(index).toString());
            recordStore.open(("UMESSAGERS".toUpperCase().equals(listName.toUpperCase())) ? ("UMESSAGERS" + Resources.userId) : ("RMESSAGERS" + Resources.userId));
            if (recordStore.removeRecord(entry)) {
                if ("UMESSAGERS".toUpperCase().equals(listName.toUpperCase())) {
                    userMessages.removeElementAt(index);
                }
                else {
                    receivedMessages.removeElementAt(index);
                }
            }
            else {
                mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
            }
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (SecurityException securityexception) {
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        finally {
            recordStore.close();
        }
    }
    
    /**
     * Moves the UMESSAGERS entry at index into the RMESSAGERS store by adding its text there first
     * and then removing it from UMESSAGERS by content. Because the add comes first, a failed
     * removal leaves the text in both stores, where collectMessageIds still counts that id as
     * known. The userMessages vector itself is not changed here.
     */
    public static void deleteMessage(MoBackup mobackup, int index) {
        RecordStoreManager recordStoreR = null;
        RecordStoreManager recordStoreD = null;
        String entry = null;
        try {
            recordStoreD = new RecordStoreManager();
            recordStoreR = new RecordStoreManager();
            // The text is read from the cache, so userMessages must match the UMESSAGERS store for
            // the right record to move.
            entry = userMessages.elementAt(index).toString();
            recordStoreR.open("RMESSAGERS" + Resources.userId);
            recordStoreR.addRecord(entry);
            recordStoreD.open("UMESSAGERS" + Resources.userId);
            if (!recordStoreD.removeRecord(entry)) {
                mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
            }
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (SecurityException securityexception) {
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getContactListScreen());
        }
        finally {
            recordStoreD.close();
            recordStoreR.close();
        }
    }
    
    /**
     * Returns every record of the store named listName followed by the user id, e.g. listName
     * "RMESSAGERS" with userId "7" opens "RMESSAGERS7". After a caught failure it shows an alert
     * and returns the empty vector created up front.
     */
    public static Vector loadMessageList(MoBackup mobackup, String listName) {
        RecordStoreManager recordStore = null;
        Vector listData = new Vector();
        try {
            (recordStore = new RecordStoreManager()).open(listName + Resources.userId);
            listData = recordStore.getAllRecords();
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (SecurityException securityexception) {
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        finally {
            recordStore.close();
        }
        return listData;
    }
    
    /**
     * Adds the getStoreSize values of the user's RMESSAGERS and UMESSAGERS stores; refreshMessages
     * compares this total with 51200. On a caught failure the partial total is returned, e.g. the
     * RMESSAGERS size alone when opening UMESSAGERS throws.
     */
    public static int countMessages(MoBackup mobackup) {
        int total = 0;
        RecordStoreManager recordStore = null;
        try {
            (recordStore = new RecordStoreManager()).open("RMESSAGERS" + Resources.userId);
            total = recordStore.getStoreSize();
            // One manager serves both stores: it is closed and reopened on the second, and the
            // finally block closes it again.
            recordStore.close();
            recordStore.open("UMESSAGERS" + Resources.userId);
            total += recordStore.getStoreSize();
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (SecurityException securityexception) {
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        finally {
            recordStore.close();
        }
        return total;
    }
    
    /**
     * Builds the list of item ids held locally, those of RMESSAGERS first and then UMESSAGERS, so
     * that refreshMessages can skip items it already has. After a caught failure it returns only
     * the ids gathered so far, so refreshMessages may then store items already held.
     */
    private static Vector collectMessageIds(MoBackup mobackup) {
        RecordStoreManager recordStore = null;
        final Vector storeMessageVector = new Vector();
        String messageid = null;
        try {
            recordStore = new RecordStoreManager();
            recordStore.open("RMESSAGERS" + Resources.userId);
            final Vector receivedMessageVector = new Vector();
            final Vector recordVector = recordStore.getAllRecords();
            for (int i = 0; i < recordVector.size(); ++i) {
                final String record = (String)recordVector.elementAt(i);
                final Vector recordData = StringSplitter.split(record, "|");
                // Ids are read at the same field positions refreshMessages uses for new items, so
                // stored and incoming ids compare like for like.
                if (((String)recordData.elementAt(0)).startsWith("I:")) {
                    messageid = (String)recordData.elementAt(7);
                }
                else if (((String)recordData.elementAt(0)).startsWith("M:") || ((String)recordData.elementAt(0)).startsWith("B:")) {
                    messageid = (String)recordData.elementAt(4);
                }
                else {
                    // In RMESSAGERS a record whose prefix is none of "I:", "M:", "B:" or "A:"
                    // contributes no id.
                    if (!((String)recordData.elementAt(0)).startsWith("A:")) {
                        continue;
                    }
                    messageid = (String)recordData.elementAt(5);
                }
                storeMessageVector.addElement(messageid);
            }
            recordStore.close();
            // The same manager is closed and reopened on the second store, as in countMessages.
            recordStore.open("UMESSAGERS" + Resources.userId);
            final Vector userMessageVector = new Vector();
            final Vector recordVectorUser = recordStore.getAllRecords();
            // Ids sit where refreshMessages reads them: field 7 for "I:", 5 for "A:", else 4.
            for (int j = 0; j < recordVectorUser.size(); ++j) {
                final String record2 = (String)recordVectorUser.elementAt(j);
                final Vector recordData2 = StringSplitter.split(record2, "|");
                if (((String)recordData2.elementAt(0)).startsWith("I:")) {
                    messageid = (String)recordData2.elementAt(7);
                }
                else if (((String)recordData2.elementAt(0)).startsWith("A:")) {
                    messageid = (String)recordData2.elementAt(5);
                }
                else {
                    // Unlike the loop above, every prefix other than "I:" and "A:" is read at
                    // field 4; a record with fewer than five fields throws and ends the collection
                    // early.
                    messageid = (String)recordData2.elementAt(4);
                }
                storeMessageVector.addElement(messageid);
            }
            recordStore.close();
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (SecurityException securityexception) {
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.getMessagesMenu());
        }
        finally {
            recordStore.close();
        }
        return storeMessageVector;
    }
    
    /**
     * Handles a business card the same way sendMessage handles a message, but with action
     * sendBCard, the parameters in the order rstr, gstr, msg, and a success text naming a business
     * card. Every alert returns to the screen built by createGroupDetailScreen((short)7,"").
     */
    public static void sendBusinessCard(MoBackup mobackup, String rstr, String gstr, String msgtext) {
        try {
            final ChunkedStore chunkedStore = new ChunkedStore(mobackup);
            if (Resources.active) {
                byte[] serverMessage;
                // A null reply is a communication failure and returns before parsing, as in
                // sendMessage.
                if ((serverMessage = chunkedStore.activateUser(mobackup, "action=sendBCard&spid=" + Resources.userId + "&rstr=" + UrlEncoder.encode(rstr) + "&gstr=" + UrlEncoder.encode(gstr) + "&msg=" + UrlEncoder.encode(msgtext))) == null) {
                    mobackup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
                    return;
                }
                if (ResponseParser.handleResponse(serverMessage, mobackup)) {
                    return;
                }
                final String responseText = new String(serverMessage);
                final Vector returnVec = StringSplitter.split(responseText, "$");
                // The status and the two rejected-name fields are read exactly as in sendMessage,
                // with the same failure handling for a short or non-numeric reply.
                switch (Integer.parseInt((String)returnVec.elementAt(0))) {
                    case 0: {
                        String invalidEntries = "Sharing failed. ";
                        if (!"".equals(returnVec.elementAt(1)) && !"".equals(returnVec.elementAt(2))) {
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',') + "&" + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(1))) {
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(2))) {
                            invalidEntries = invalidEntries + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        mobackup.showAlert(invalidEntries, AlertType.INFO, mobackup.createGroupDetailScreen((short)7,""));
                        System.out.println("------wwwwwwwwwwwwwwwww--------------");
                        break;
                    }
                    case 1: {
                        String invalidEntries = "Business Card sent successfully. ";
                        if (!"".equals(returnVec.elementAt(1)) && !"".equals(returnVec.elementAt(2))) {
                            // Both lists are joined by a bare "&" here in the success case too.
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',') + "&" + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(1))) {
                            invalidEntries = invalidEntries + "Invalid Users: " + returnVec.elementAt(1).toString().replace('|', ',');
                        }
                        else if (!"".equals(returnVec.elementAt(2))) {
                            invalidEntries = invalidEntries + "Invalid Groups: " + returnVec.elementAt(2).toString().replace('|', ',');
                        }
                        mobackup.showAlert(invalidEntries, AlertType.INFO, mobackup.createGroupDetailScreen((short)7,""));
                        break;
                    }
                    default: {
                        mobackup.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
                        break;
                    }
                }
            }
        }
        catch (NumberFormatException numberformatexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
        catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
        catch (IOException ioexception) {
            mobackup.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
        catch (NullPointerException nullpointerexception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
        catch (SecurityException securityexception) {
            mobackup.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
        catch (Exception exception) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
        catch (Throwable throwable) {
            mobackup.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, mobackup.createGroupDetailScreen((short)7,""));
        }
    }
    
    /**
     * Returns the last-fetch date kept as text in record 1 of the user's MSGINFO store, or 0 when
     * getFirstRecordId reports no record. It does not catch anything, so failures reach the
     * handlers in refreshMessages, which calls it before any network request.
     */
    private static long getLastMessageDate(MoBackup mobackup) throws SecurityException, Exception {
        RecordStoreManager recordStoreD = null;
        long lastfetchdate = 0L;
        recordStoreD = new RecordStoreManager();
        recordStoreD.open("MSGINFO" + Resources.userId);
        try {
            if (recordStoreD.getFirstRecordId() != 0) {
                // A non-numeric stored value throws NumberFormatException after the finally block
                // has closed the store.
                lastfetchdate = Long.parseLong(recordStoreD.getRecord(1));
            }
        }
        finally {
            recordStoreD.close();
        }
        return lastfetchdate;
    }
    
    /**
     * Keeps the date as one record: it overwrites record 1 when the store already has a record and
     * adds one otherwise. The text is stored as received, without checking that it parses as a
     * long.
     */
    private static void saveLastMessageDate(MoBackup mobackup, String lastfetchdate) throws SecurityException, Exception {
        RecordStoreManager recordStoreD = null;
        recordStoreD = new RecordStoreManager();
        recordStoreD.open("MSGINFO" + Resources.userId);
        // The same emptiness test as in getLastMessageDate keeps writer and reader on the same
        // record.
        if (recordStoreD.getFirstRecordId() != 0) {
            recordStoreD.updateRecord(1, lastfetchdate);
        }
        else {
            recordStoreD.addRecord(lastfetchdate);
        }
        recordStoreD.close();
    }
}
