/*
 * Checks low-level reply handling that the screens rely on. ResponseParser reacts to a stale
 * session, StringSplitter splits around separators, and FileService uploads in chunks and lists
 * files. Two tests log a user in through Phone and reset Resources.pendingCount afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The reply rules the jobs rest on: session replies, separators and the chunked transfers. */
public class ReplyRulesTest {

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	@Test
	public void aStaleSessionSendsTheUserToLoginAndStopsPolling() throws Exception {
		// A -100 reply returns true, shows the text after the bar, and leaves pendingCount at 1.
		// The count is reset so that the next reply and later tests start from zero.
		assertTrue(ResponseParser.handleResponse("-100|Please login again".getBytes(), Phone.midlet));
		assertEquals("Please login again", Phone.alert());
		assertEquals(1, Resources.pendingCount);
		Resources.pendingCount = 0;
		assertFalse(ResponseParser.handleResponse("1$".getBytes(), Phone.midlet));
	}

	@Test
	public void loggingInElsewhereExpiresTheFirstSessionsMessages() throws Exception {
		String[] user = Phone.loggedInUser();
		// Logging in again issues a new session. Restoring the first id makes the messages request
		// use an expired session, and the client then sets the id to "-1".
		String firstSid = Resources.sessionId;
		Phone.login(user[0], user[1]);
		Resources.sessionId = firstSid;
		Phone.show(Phone.midlet.getMessagesMenu());
		Phone.open(3);
		assertTrue(Phone.alert().startsWith("Your Session has Expired or you have logged in from another device."));
		assertEquals("-1", Resources.sessionId);
		Resources.pendingCount = 0;
	}

	@Test
	public void splittingDropsWhatFollowsTheLastSeparator() {
		// Text after the last separator is dropped: "12" is lost, while a trailing bar keeps all
		// three parts.
		assertEquals(2, StringSplitter.split("77|5120|12", "|").size());
		assertEquals(3, StringSplitter.split("77|5120|12|", "|").size());
		// A bar right after a backquote does not split, and the backquote stays in the part.
		assertEquals("a`|b", StringSplitter.split("a`|b|c|", "|").elementAt(0));
	}

	@Test
	public void uploadSendsFullChunksAndAShortLastOneThatAddUpToTheFile() throws Exception {
		String[] user = Phone.loggedInUser();
		byte[] payload = new byte[45000];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) ('a' + i % 26);
		}
		java.io.File c = new java.io.File(Phone.home, ".microemulator/filesystem/c");
		c.mkdirs();
		java.nio.file.Files.write(new java.io.File(c, "rules.bin").toPath(), payload);
		Phone.server.grant(user[0], SharingTest.ALL_CODES);
		Phone.login(user[0], user[1]);
		new FileService(Phone.midlet).uploadFile("c/", "rules.bin", "rules.bin", "rules.bin", "PRIVATE", "1");
		assertEquals("File Uploaded Successfully", Phone.alert());
		String list = new FileService(Phone.midlet).getFileList();
		// 45000 bytes divided by 1024 is 43.9, and the list shows 43KB, so the size is rounded
		// down.
		assertTrue(list, list.startsWith("rules.bin,43KB,"));
		Phone.logout();
	}
}
