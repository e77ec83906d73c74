/*
 * Stand-in for the JSR-75 contacts API type of the same name, which no registry serves: only the
 * members the app calls. The phone's address book behind it is a vCard file (VCardStore).
 */
package javax.microedition.pim;

public class PIMException extends Exception {

	public PIMException(String message) {
		super(message);
	}
}
