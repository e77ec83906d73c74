/*
 * Stand-in for the JSR-75 contacts API type of the same name, which no registry serves: only the
 * members the app calls. The phone's address book behind it is a vCard file (VCardStore).
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {

	int EMAIL = 103;
	int FORMATTED_NAME = 105;
	int NAME = 106;
	int NOTE = 108;
	int ORG = 109;
	int TEL = 115;
	int TITLE = 116;
	int UID = 117;
	int URL = 118;

	int ATTR_HOME = 8;
	int ATTR_MOBILE = 16;
	int ATTR_PREFERRED = 128;
	int ATTR_WORK = 512;

	int NAME_FAMILY = 0;
	int NAME_GIVEN = 1;
}
