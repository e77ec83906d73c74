/*
 * Stand-in for the JSR-75 contacts API type of the same name, which no registry serves: only the
 * members the app calls. The phone's address book behind it is a vCard file (VCardStore).
 */
package javax.microedition.pim;

public interface PIMItem {

	int ATTR_NONE = 0;

	void commit() throws PIMException;

	int countValues(int field);

	String getString(int field, int index);

	int getAttributes(int field, int index);

	String[] getStringArray(int field, int index);

	void addString(int field, int attributes, String value);
}
