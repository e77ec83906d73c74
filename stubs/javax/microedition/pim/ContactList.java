/*
 * Stand-in for the JSR-75 contacts API type of the same name, which no registry serves: only the
 * members the app calls. The phone's address book behind it is a vCard file (VCardStore).
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {

	Contact createContact();

	Contact importContact(Contact contact);
}
