/*
 * Stand-in for the JSR-75 contacts API type of the same name, which no registry serves: only the
 * members the app calls. The phone's address book behind it is a vCard file (VCardStore).
 */
package javax.microedition.pim;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class PIM {

	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;
	public static final int READ_WRITE = 3;

	private static PIM instance;

	public static synchronized PIM getInstance() {
		if (instance == null) {
			instance = new VCardStore();
		}
		return instance;
	}

	public abstract String[] listPIMLists(int type);

	public abstract PIMList openPIMList(int type, int mode, String name) throws PIMException;

	public abstract String[] supportedSerialFormats(int type);

	public abstract void toSerialFormat(PIMItem item, OutputStream out, String encoding, String format)
			throws PIMException, UnsupportedEncodingException;

	public abstract PIMItem[] fromSerialFormat(InputStream in, String encoding)
			throws PIMException, UnsupportedEncodingException;
}
