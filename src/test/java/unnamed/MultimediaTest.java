/*
 * Drives the file backup screens from start to end in the shared emulator. Files written into the
 * emulated c/ folder are uploaded, listed, overwritten and deleted, and server files are
 * downloaded into e/. Each helper is a chain of Phone actions: browseC opens the upload side of
 * backup menu 2 and selects a file in c/, and saveToE opens the server list and saves a file into
 * e/. Every helper needs Phone.start to have run and a user to be logged in.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class MultimediaTest {

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	/** Waits until the current list has a row of this text, and selects it. */
	private static ListScreen select(String text) throws Exception {
		// Polls up to 200 times at 50 ms, about ten seconds, because the list may still be loading
		// when this is called.
		for (int i = 0; i < 200; i++) {
			if (Phone.current() instanceof ListScreen) {
				ListScreen list = (ListScreen) Phone.current();
				try {
					// The row loop has no bound. It ends when getItem runs past the last row and
					// throws, and then the outer loop sleeps and tries the list again.
					for (int row = 0;; row++) {
						// The match is by prefix, so "c/" selects the first row that starts with
						// it.
						if (String.valueOf(list.getItem(row)).startsWith(text)) {
							list.setSelected(row, true);
							return list;
						}
					}
				} catch (ArrayIndexOutOfBoundsException end) {
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no row " + text + " on " + Phone.describe(Phone.current()));
	}

	private static void browseC(String name) throws Exception {
		// Menu 2 is the multimedia menu, and row 1 is its upload side, which opens a browser over
		// the phone's folders.
		Phone.show(Phone.midlet.createBackupMenu(2));
		Phone.open(1);
		select("c/");
		Phone.press("View");
		select(name);
	}

	private static void upload(String name) throws Exception {
		browseC(name);
		Phone.press("Upload");
	}

	private static void saveToE(String name) throws Exception {
		Phone.show(Phone.midlet.createBackupMenu(2));
		// Row 2 lists the files on the server instead of the phone's folders.
		Phone.open(2);
		select(name);
		Phone.press("Save to");
		select("e/");
		Phone.press("View");
		// The ".." row steps back so that Save stores the file into e/ itself.
		select("..");
		Phone.press("Save");
	}

	@Test
	public void uploadListDownloadOverwriteAndDeleteFiles() throws Exception {
		// Phone.start pointed user.home at a temp folder, and the emulator's c/ and e/ roots are
		// these folders under it.
		File c = new File(Phone.home, ".microemulator/filesystem/c");
		File e = new File(Phone.home, ".microemulator/filesystem/e");
		e.mkdirs();
		c.mkdirs();
		byte[] big = new byte[50000];
		// The fixed seed 7 makes the 50000 bytes the same on every run, and they are later
		// compared byte for byte with the download.
		new Random(7).nextBytes(big);
		Files.write(new File(c, "big.bin").toPath(), big);
		Files.write(new File(c, "note.txt").toPath(), "a short note".getBytes("UTF-8"));
		String[] user = Phone.loggedInUser();
		upload("big.bin");
		// A fresh user with no granted codes is refused with this alert.
		assertEquals("Subscribe Now", Phone.alert());
		// The test logs in again after the grant before it retries the upload.
		Phone.logout();
		Phone.server.grant(user[0], SharingTest.ALL_CODES);
		Phone.login(user[0], user[1]);

		upload("big.bin");
		assertEquals("File Uploaded Successfully", Phone.alert());
		upload("note.txt");
		assertEquals("File Uploaded Successfully", Phone.alert());
		upload("big.bin");
		// Uploading a name the server already holds brings up the save form instead of an alert.
		Phone.waitFor(FileSaveForm.class);
		Phone.press("Overwrite");
		assertEquals("File Uploaded Successfully", Phone.alert());
		Files.write(new File(c, "caf\u00e9.txt").toPath(), big);
		upload("caf\u00e9.txt");
		assertEquals("File Uploaded Successfully", Phone.alert());
		upload("caf\u00e9.txt");
		// With a non-ASCII name, item 1 of the save form shows the name without its extension.
		assertEquals("caf\u00e9", ((TextField) ((FileSaveForm) Phone.waitFor(FileSaveForm.class)).get(1)).getString());
		Phone.press("Overwrite");
		assertEquals("File Uploaded Successfully", Phone.alert());
		Files.write(new File(c, "fresh.txt").toPath(), big);
		// Properties and then Back must lead back to the folder list, where fresh.txt can still be
		// selected.
		browseC("big.bin");
		Phone.press("Properties");
		Phone.press("Back");
		select("fresh.txt");
		Phone.press("Upload");
		assertEquals("File Uploaded Successfully", Phone.alert());
		browseC("fresh.txt");
		// The file is removed from disk while its row is still selected, so Delete fails with the
		// error alert.
		new File(c, "fresh.txt").delete();
		Phone.press("Delete");
		assertEquals("Unexpected Error. Please try again.", Phone.alert());

		saveToE("big.bin");
		assertEquals("File downloaded Successfully", Phone.alert());
		assertArrayEquals(big, Files.readAllBytes(new File(e, "big.bin").toPath()));
		Files.write(new File(e, "other.bin").toPath(), big);
		saveToE("big.bin");
		Phone.waitFor(FileSaveForm.class);
		// "Other" is turned down because other.bin was just written into e/.
		Phone.type("Suggested FileName : ", "Other");
		Phone.press("Rename ");
		assertEquals("A file with this name allready exists.", Phone.alert());
		Phone.press("Ok");
		Phone.waitFor(FileSaveForm.class);
		// "copy" is accepted and lands as copy.bin with the downloaded bytes.
		Phone.type("Suggested FileName : ", "copy");
		Phone.press("Rename ");
		assertEquals("File downloaded Successfully", Phone.alert());
		assertArrayEquals(big, Files.readAllBytes(new File(e, "copy.bin").toPath()));

		Phone.show(Phone.midlet.createBackupMenu(2));
		Phone.open(2);
		select("note.txt");
		Phone.press("Delete");
		assertEquals("File Deleted Successfully.", Phone.alert());
		Phone.logout();
	}
}
