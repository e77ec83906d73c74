/*
 * Stand-in for the phone's contact list (JSR-75): the contacts of the vCard file as they were when
 * the list was opened.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

final class VCardList implements ContactList {

	final VCardStore store;

	private final Vector contacts;

	VCardList(VCardStore store) throws PIMException {
		this.store = store;
		this.contacts = store.load(this);
	}

	/**
	 * Does nothing, so the list stays usable after close, unlike JSR-75, where later calls on a
	 * closed list throw PIMException.
	 */
	public void close() {
	}

	/** The empty string matches every contact. */
	public Enumeration items(String matching) {
		Vector found = new Vector();
		for (int i = 0; i < contacts.size(); i++) {
			if (((VCardContact) contacts.elementAt(i)).matches(matching)) {
				found.addElement(contacts.elementAt(i));
			}
		}
		return found.elements();
	}

	/** The template's attributes are not compared, only its values. */
	public Enumeration items(PIMItem matching) {
		Vector found = new Vector();
		for (int i = 0; i < contacts.size(); i++) {
			if (((VCardContact) contacts.elementAt(i)).matches((VCardContact) matching)) {
				found.addElement(contacts.elementAt(i));
			}
		}
		return found.elements();
	}

	public boolean isSupportedField(int field) {
		return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL
				|| field == Contact.EMAIL || field == Contact.ORG || field == Contact.TITLE
				|| field == Contact.NOTE || field == Contact.URL || field == Contact.UID;
	}

	public boolean isSupportedAttribute(int field, int attribute) {
		return isSupportedField(field);
	}

	public Contact createContact() {
		return new VCardContact(this);
	}

	/** Copies the contact into this list, its UID included; commit stores it. */
	public Contact importContact(Contact contact) {
		VCardContact source = (VCardContact) contact;
		VCardContact copy = new VCardContact(this);
		for (int i = 0; i < source.fields.size(); i++) {
			copy.add(((Integer) source.fields.elementAt(i)).intValue(),
					((Integer) source.attributes.elementAt(i)).intValue(), source.values.elementAt(i));
		}
		return copy;
	}
}
