/*
 * Stand-in for the phone's address book (JSR-75 PIM): one contact list, "Phone", kept in the
 * vCard file named by the system property pim.vcard.file (by default contacts.vcf in
 * ~/.microemulator). Every contact gets a UID; the file is read when a list opens and written on
 * each commit.
 */
package javax.microedition.pim;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

final class VCardStore extends PIM {

	private static File file() {
		return new File(System.getProperty("pim.vcard.file",
				System.getProperty("user.home") + "/.microemulator/contacts.vcf"));
	}

	public String[] listPIMLists(int type) {
		return new String[] { "Phone" };
	}

	/**
	 * Mode and name are ignored and any name opens the one list, whereas JSR-75 throws
	 * PIMException for a list that is not found.
	 */
	public PIMList openPIMList(int type, int mode, String name) throws PIMException {
		if (type != CONTACT_LIST) {
			throw new PIMException("Only contact lists are supported");
		}
		return new VCardList(this);
	}

	public String[] supportedSerialFormats(int type) {
		return new String[] { "VCARD/2.1" };
	}

	/**
	 * Encoding and format are ignored here, whereas JSR-75 rejects unsupported ones.
	 */
	public void toSerialFormat(PIMItem item, OutputStream out, String encoding, String format) throws PIMException {
		try {
			((VCardContact) item).write(out);
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
	}

	public PIMItem[] fromSerialFormat(InputStream in, String encoding) throws PIMException {
		VCardContact contact;
		try {
			contact = VCardContact.read(in, null);
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
		if (contact == null) {
			throw new PIMException("No vCard in the stream");
		}
		return new PIMItem[] { contact };
	}

	/** Reads every contact of the file, giving a UID to those without one. */
	synchronized Vector load(VCardList list) throws PIMException {
		Vector contacts = new Vector();
		if (!file().exists()) {
			return contacts;
		}
		boolean changed = false;
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(file()));
			try {
				VCardContact contact;
				while ((contact = VCardContact.read(in, list)) != null) {
					if (contact.countValues(Contact.UID) == 0) {
						contact.addString(Contact.UID, PIMItem.ATTR_NONE, VCardContact.newUid());
						changed = true;
					}
					contacts.addElement(contact);
				}
			} finally {
				in.close();
			}
			if (changed) {
				write(contacts);
			}
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
		return contacts;
	}

	/** Replaces the contact with the same UID in the file, or adds it. */
	synchronized void save(VCardContact contact) throws PIMException {
		Vector contacts = load(null);
		String uid = contact.getString(Contact.UID, 0);
		int i = 0;
		while (i < contacts.size() && !uid.equals(((VCardContact) contacts.elementAt(i)).getString(Contact.UID, 0))) {
			i++;
		}
		if (i < contacts.size()) {
			contacts.setElementAt(contact, i);
		} else {
			contacts.addElement(contact);
		}
		write(contacts);
	}

	private void write(Vector contacts) throws PIMException {
		try {
			file().getAbsoluteFile().getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file());
			try {
				for (int i = 0; i < contacts.size(); i++) {
					((VCardContact) contacts.elementAt(i)).write(out);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
	}
}
