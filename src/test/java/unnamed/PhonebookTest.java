/*
 * Tests the contacts backup, download, smart restore and search against an address book that is a
 * vCard file at the path in pim.vcard.file. addressBook rewrites that file with a slice of NAMES,
 * and phoneContacts counts the cards in it after each step. Each test changes the book first and
 * then drives the backup menu, so the counts show what the MIDlet added.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class PhonebookTest {

	private static final String[] NAMES = { "Alma Diaz", "Bert Cole", "Cara Lind", "Dora Fisk", "Egon Watt" };

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	/** Writes the phone's address book: the named contacts of NAMES, with numbers. */
	static void addressBook(int from, int to) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < to; i++) {
			String[] name = NAMES[i].split(" ");
			// The N field is family;given, so "Alma Diaz" becomes N:Diaz;Alma.
			sb.append("BEGIN:VCARD\r\nVERSION:2.1\r\nN:").append(name[1]).append(';').append(name[0])
					.append("\r\nFN:").append(NAMES[i]).append("\r\nTEL;CELL:9155500000").append(i)
					.append("\r\nORG:Acme\r\nUID:pb-").append(i).append("\r\nEND:VCARD\r\n");
		}
		// The stream is not opened for appending, so the whole book is replaced by cards from and
		// up to to.
		FileOutputStream out = new FileOutputStream(System.getProperty("pim.vcard.file"));
		out.write(sb.toString().getBytes("UTF-8"));
		out.close();
	}

	private static int phoneContacts() throws Exception {
		String book = new String(Files.readAllBytes(new File(System.getProperty("pim.vcard.file")).toPath()), "UTF-8");
		// Splitting on the marker yields one piece more than there are cards, because of the empty
		// piece before the first marker. For example, five cards give six pieces, so the result is
		// 5.
		return book.split("BEGIN:VCARD").length - 1;
	}

	@Test
	public void backupIsLoginGatedAndDownloadIsBehindThePurchaseCheck() throws Exception {
		Phone.show(Phone.midlet.createBackupMenu(1));
		// Before any login, a backup is answered with a prompt that mentions login or
		// registration.
		Phone.open(1);
		String prompt = Phone.alert().toLowerCase();
		assertTrue(prompt.indexOf("login") >= 0 || prompt.indexOf("register") >= 0);
		addressBook(0, 5);
		Phone.loggedInUser();
		Phone.show(Phone.midlet.createBackupMenu(1));
		// Row 2 downloads contacts, and like search it needs granted codes.
		Phone.open(2);
		assertEquals("Subscribe Now", Phone.alert());
		Phone.show(Phone.midlet.createSearchForm());
		Phone.type("Search for ", "Alma");
		Phone.press("Search");
		assertEquals("Subscribe Now", Phone.alert());
		Phone.logout();
	}

	@Test
	public void backupThenDownloadAllAndSmartRestoreTheMissingContacts() throws Exception {
		addressBook(0, 5);
		String[] user = Phone.loggedInUser();
		Phone.show(Phone.midlet.createBackupMenu(1));
		Phone.open(1);
		assertTrue(Phone.alert().startsWith("5 contacts from your 'Phone' memory have been saved."));
		// The question that follows the backup is declined, which returns to the main menu.
		Phone.press("No");
		Phone.waitFor(MainMenuScreen.class);

		// The new codes only take effect after the logout and login that follow.
		Phone.server.grant(user[0], "169,17,6,");
		Phone.logout();
		Phone.login(user[0], user[1]);

		// With three of the five contacts on the phone, download-all reports five saved, yet the
		// book still counts five.
		addressBook(0, 3);
		Phone.show(Phone.midlet.createBackupMenu(1));
		Phone.open(2);
		assertEquals("5 contacts have been successfully saved to your phone.", Phone.alert());
		assertEquals(5, phoneContacts());

		// The book holds indices 1 to 3, and smart restore (row 3) adds only the two missing ones,
		// 0 and 4, so the book counts 5 again.
		addressBook(1, 4);
		Phone.show(Phone.midlet.createBackupMenu(1));
		Phone.open(3);
		Phone.alert();
		Phone.press("Yes");
		assertEquals("2 contacts have been successfully saved to your phone.", Phone.alert());
		assertEquals(5, phoneContacts());

		Phone.show(Phone.midlet.createSearchForm());
		Phone.press("Search");
		assertEquals("Contact Name is empty.", Phone.alert());
		Phone.show(Phone.midlet.createSearchForm());
		Phone.type("Search for ", "cara");
		Phone.press("Search");
		GroupScreen found = (GroupScreen) Phone.waitFor(GroupScreen.class);
		assertEquals("Cara Lind", found.getItem(1));
		Phone.open(1);
		Phone.waitFor(BuddyDetailScreen.class);
		// The book is cut down to Alma alone before Cara's card is saved, so the count 2 shows
		// exactly one card was added.
		addressBook(0, 1);
		Phone.press("Save");
		assertEquals("Business card successfully saved.", Phone.alert());
		assertEquals(2, phoneContacts());

		Phone.show(Phone.midlet.createSearchForm());
		Phone.type("Search for ", "alma");
		// Search Phone searches the local book, not the server backup.
		Phone.press("Search Phone");
		found = (GroupScreen) Phone.waitFor(GroupScreen.class);
		assertEquals("Alma Diaz", found.getItem(1));
		Phone.open(1);
		BuddyDetailScreen alma = (BuddyDetailScreen) Phone.waitFor(BuddyDetailScreen.class);
		int row = 1;
		// The detail rows are scanned for the mobile icon, and that row must hold Alma's number,
		// built from index 0.
		while (alma.getImage(row) != Resources.mobileIcon) {
			row++;
		}
		assertEquals("91555000000", alma.getItem(row));
		Phone.logout();
	}
}
