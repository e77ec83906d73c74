/*
 * Stand-in for the phone's contact records (JSR-75): one contact as (field, attributes, value)
 * entries, read from and written as vCard 2.1.
 */
package javax.microedition.pim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Keeps one contact as three parallel vectors of field, attributes and value, so that index i of
 * each vector belongs to one entry. It reads and writes vCard 2.1, and only the nine fields and
 * four attributes in its tables survive a write.
 */
final class VCardContact implements Contact {

	private static final int[] FIELDS = { FORMATTED_NAME, NAME, TEL, EMAIL, ORG, TITLE, NOTE, URL, UID };
	private static final String[] FIELD_NAMES = { "FN", "N", "TEL", "EMAIL", "ORG", "TITLE", "NOTE", "URL", "UID" };
	private static final int[] ATTRIBUTES = { ATTR_PREFERRED, ATTR_MOBILE, ATTR_HOME, ATTR_WORK };
	private static final String[] ATTRIBUTE_NAMES = { "PREF", "CELL", "HOME", "WORK" };

	private static long lastUid;

	final VCardList list;
	final Vector fields = new Vector();
	final Vector attributes = new Vector();
	final Vector values = new Vector();

	VCardContact(VCardList list) {
		this.list = list;
	}

	public void commit() throws PIMException {
		if (list == null) {
			throw new PIMException("The contact belongs to no list");
		}
		if (countValues(UID) == 0) {
			addString(UID, ATTR_NONE, newUid());
		}
		list.store.save(this);
	}

	static synchronized String newUid() {
		lastUid = Math.max(lastUid + 1, System.currentTimeMillis());
		return "uid" + lastUid;
	}

	public int countValues(int field) {
		int count = 0;
		for (int i = 0; i < fields.size(); i++) {
			if (((Integer) fields.elementAt(i)).intValue() == field) {
				count++;
			}
		}
		return count;
	}

	/** A missing value throws IndexOutOfBoundsException, as on a phone. */
	public String getString(int field, int index) {
		// JSR-75 throws IllegalArgumentException for a field that is not of type STRING. This stub
		// casts instead, so getString on NAME, whose value is a String[], gives
		// ClassCastException.
		return (String) value(field, index);
	}

	public String[] getStringArray(int field, int index) {
		return (String[]) value(field, index);
	}

	public int getAttributes(int field, int index) {
		return ((Integer) attributes.elementAt(position(field, index))).intValue();
	}

	private Object value(int field, int index) {
		return values.elementAt(position(field, index));
	}

	private int position(int field, int index) {
		int seen = 0;
		for (int i = 0; i < fields.size(); i++) {
			if (((Integer) fields.elementAt(i)).intValue() == field && seen++ == index) {
				return i;
			}
		}
		throw new IndexOutOfBoundsException("No value " + index + " of field " + field);
	}

	/**
	 * JSR-75 rejects unsupported fields and fields of another type. This stub checks neither, so
	 * any field, NAME included, is stored as a plain string.
	 */
	public void addString(int field, int attrs, String value) {
		add(field, attrs, value);
	}

	void add(int field, int attrs, Object value) {
		fields.addElement(new Integer(field));
		attributes.addElement(new Integer(attrs));
		values.addElement(value);
	}

	/** True when any value of the contact contains text, ignoring case. */
	boolean matches(String text) {
		for (int i = 0; i < values.size(); i++) {
			if (contains(values.elementAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** True when every value of the template is contained in a value of the same field. */
	boolean matches(VCardContact template) {
		for (int i = 0; i < template.fields.size(); i++) {
			boolean found = false;
			for (int j = 0; j < fields.size() && !found; j++) {
				found = fields.elementAt(j).equals(template.fields.elementAt(i))
						&& contains(values.elementAt(j), (String) template.values.elementAt(i));
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private static boolean contains(Object value, String text) {
		String joined = (value instanceof String[]) ? join((String[]) value, " ") : (String) value;
		return joined.toLowerCase().indexOf(text.toLowerCase()) >= 0;
	}

	private static String join(String[] parts, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			sb.append(i > 0 ? separator : "").append(parts[i] == null ? "" : parts[i]);
		}
		return sb.toString();
	}

	void write(OutputStream out) throws IOException {
		StringBuffer sb = new StringBuffer("BEGIN:VCARD\r\nVERSION:2.1\r\n");
		for (int i = 0; i < fields.size(); i++) {
			int field = ((Integer) fields.elementAt(i)).intValue();
			int attrs = ((Integer) attributes.elementAt(i)).intValue();
			for (int f = 0; f < FIELDS.length; f++) {
				if (FIELDS[f] == field) {
					sb.append(FIELD_NAMES[f]);
					for (int a = 0; a < ATTRIBUTES.length; a++) {
						if ((attrs & ATTRIBUTES[a]) != 0) {
							sb.append(';').append(ATTRIBUTE_NAMES[a]);
						}
					}
					Object value = values.elementAt(i);
					sb.append(':').append(value instanceof String[] ? join((String[]) value, ";") : value).append("\r\n");
				}
			}
		}
		out.write(sb.append("END:VCARD\r\n").toString().getBytes("UTF-8"));
	}

	/**
	 * Reads the next vCard and stops right after its END:VCARD, before the line end; line ends and
	 * anything outside a vCard before it are skipped. Returns null when the stream ends first.
	 */
	static VCardContact read(InputStream in, VCardList list) throws IOException {
		VCardContact contact = null;
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\r' || b == '\n') {
				String text = new String(line.toByteArray(), "UTF-8");
				line.reset();
				if (text.equalsIgnoreCase("BEGIN:VCARD")) {
					contact = new VCardContact(list);
				} else if (contact != null && text.indexOf(':') > 0) {
					contact.parse(text);
				}
				continue;
			}
			line.write(b);
			if (contact != null && line.size() == 9 && new String(line.toByteArray(), "UTF-8").equalsIgnoreCase("END:VCARD")) {
				return contact;
			}
		}
		return null;
	}

	private void parse(String line) {
		int colon = line.indexOf(':');
		String[] head = split(line.substring(0, colon).toUpperCase(), ';');
		String value = line.substring(colon + 1);
		int attrs = ATTR_NONE;
		for (int p = 1; p < head.length; p++) {
			for (int a = 0; a < ATTRIBUTES.length; a++) {
				if (head[p].endsWith(ATTRIBUTE_NAMES[a])) {
					attrs |= ATTRIBUTES[a];
				}
			}
		}
		for (int f = 0; f < FIELDS.length; f++) {
			if (FIELD_NAMES[f].equals(head[0])) {
				if (FIELDS[f] == NAME) {
					String[] parts = split(value, ';');
					String[] name = new String[5];
					System.arraycopy(parts, 0, name, 0, Math.min(5, parts.length));
					add(NAME, attrs, name);
				} else {
					add(FIELDS[f], attrs, value);
				}
			}
		}
	}

	private static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == separator) {
				parts.addElement(text.substring(start, i));
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
