/*
 * Stand-in for the JSR-75 contacts API type of the same name, which no registry serves: only the
 * members the app calls. The phone's address book behind it is a vCard file (VCardStore).
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

	void close() throws PIMException;

	Enumeration items(String matching) throws PIMException;

	Enumeration items(PIMItem matching) throws PIMException;

	boolean isSupportedField(int field);

	boolean isSupportedAttribute(int field, int attribute);
}
