/*
 * Takes three registered users through a group's whole life: creating it, inviting, asking to
 * join, accepting and denying, handing over the manager role, group messages, sharing contacts and
 * business cards, replying, and unsubscribing. Each user acts in a login and logout block, so the
 * server holds the state between them. Helpers return to a fixed screen before each step, because
 * commands work only on the current screen. openGroups reopens the group list through backup menu
 * 1, row 5, and several steps select row 2 there, which holds the group created here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SharingTest {

	/**
	 * A comma-separated list ending in a comma, which the test server grants to a user. The
	 * multimedia and reply tests use it too.
	 */
	static final String ALL_CODES = "2,4,6,7,8,17,19,20,21,24,151,152,153,156,169,";

	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	/**
	 * Messages menu row 3 checks for new messages, and shows either an inbox list or an alert when
	 * there is nothing.
	 */
	private static void checkMessages() throws Exception {
		Phone.show(Phone.midlet.getMessagesMenu());
		Phone.open(3);
	}

	@Test
	public void unpaidUserGetsSubscribeNowAndAnEmptyInbox() throws Exception {
		Phone.loggedInUser();
		Phone.show(Phone.midlet.createBackupMenu(1));
		// Without granted codes, the groups row is refused.
		Phone.open(5);
		assertEquals("Subscribe Now", Phone.alert());
		checkMessages();
		assertEquals("No new Shared Contacts. ", Phone.alert());
		Phone.logout();
	}

	@Test
	public void groupInvitationMessagesSharedContactsAndUnsubscribe() throws Exception {
		String[] a = Phone.register("Ann", "Admin");
		String[] b = Phone.register("Ben", "Member");
		String[] c = Phone.register("Cal", "Late");
		Phone.server.grant(a[0], ALL_CODES);
		Phone.server.grant(b[0], ALL_CODES);
		Phone.server.grant(c[0], ALL_CODES);

		Phone.login(a[0], a[1]);
		Phone.show(Phone.midlet.createBackupMenu(1));
		// A user with no group first gets this alert, and then a list whose row 1 creates a group.
		Phone.open(5);
		assertEquals("Currently your are not a member of any group.", Phone.alert());
		Phone.press("Ok");
		Phone.waitFor(ImplicitListScreen.class);
		Phone.open(1);
		Phone.waitFor(GroupCreateForm.class);
		Phone.type("Group Name: ", "Family");
		// The description holds a bar, which is the reply separator.
		Phone.type("Group Description: ", "Our | family");
		Phone.press("Create");
		Phone.alert();
		Phone.press("Ok");
		ImplicitListScreen groups = (ImplicitListScreen) Phone.waitFor(ImplicitListScreen.class);
		// The new group appears at row 2 marked with " *".
		assertEquals("Family *", groups.getItem(2));
		invite(groups, b[0]);
		// Inviting leaves the group list, so it is reopened for the second invite.
		invite(openGroups(), c[0]);
		Phone.logout();
		// Each invitee logs in, and accepting the invitation only sends a request to the manager.
		askToJoin(b);
		askToJoin(c);

		Phone.login(a[0], a[1]);
		Phone.show(Phone.midlet.createBackupMenu(1));
		Phone.open(5);
		Phone.waitFor(ImplicitListScreen.class);
		Phone.open(2);
		GroupScreen members = (GroupScreen) Phone.waitFor(GroupScreen.class);
		Phone.press("Pending Invites");
		PendingRequestsScreen pending = (PendingRequestsScreen) Phone.waitFor(PendingRequestsScreen.class);
		assertTrue(String.valueOf(pending.getItem(1)).indexOf(b[0]) >= 0);
		// Accept takes the first pending request, from Ben, and Deny then takes the remaining one,
		// from Cal.
		Phone.press("Accept");
		assertEquals("User successfully accepted.", Phone.alert());
		Phone.press("Ok");
		Phone.waitFor(PendingRequestsScreen.class);
		Phone.press("Deny");
		assertEquals("User successfully denied from the group.", Phone.alert());
		openGroups().setSelected(2, true);
		Phone.open(2);
		members = (GroupScreen) Phone.waitFor(GroupScreen.class);
		Phone.press("Assign Group Manager");
		// The assign list replaces the member screen only after a reply, so this waits until the
		// current screen changes.
		for (int i = 0; i < 200 && Phone.current() == members; i++) {
			Thread.sleep(50);
		}
		GroupScreen assign = (GroupScreen) Phone.current();
		assign.setSelected(0, true);
		Phone.press("Assign");
		Thread.sleep(300);
		// After Assign, the screen is unchanged 300 ms later.
		assertEquals(assign, Phone.current());

		groups = openGroups();
		groups.setSelected(2, true);
		Phone.press("Send Message");
		Phone.waitFor(SendForm.class);
		// The text holds a bar and a dollar sign, which are reply delimiters.
		Phone.type("Message(200) :", "Dinner at 8 | bring $5");
		Phone.press("Send");
		assertEquals("Message sent successfully. ", Phone.alert());
		Phone.show(Phone.midlet.getMessagesMenu());
		// Messages menu row 2 composes a message, and here the group is picked through Add Groups
		// instead of the group list.
		Phone.open(2);
		Phone.waitFor(SendForm.class);
		Phone.press("Add Groups");
		BuddySelectionScreen pick = (BuddySelectionScreen) Phone.waitFor(BuddySelectionScreen.class);
		pick.setSelectedIndex(0, true);
		Phone.press("Ok");
		Phone.waitFor(SendForm.class);
		Phone.type("Message(200) :", "Picked by the group list");
		Phone.press("Send");
		assertEquals("Message sent successfully. ", Phone.alert());

		PhonebookTest.addressBook(0, 5);
		// The five contacts are backed up first, because search looks in this user's backup.
		Phone.show(Phone.midlet.createBackupMenu(1));
		Phone.open(1);
		Phone.alert();
		Phone.press("No");
		Phone.waitFor(MainMenuScreen.class);
		Phone.show(Phone.midlet.createSearchForm());
		Phone.type("Search for ", "a");
		Phone.press("Search");
		GroupScreen found = (GroupScreen) Phone.waitFor(GroupScreen.class);
		String chosen = (String) found.getItem(1);
		// Searching "a" must match at least two different contacts, one for the group and another
		// for the card.
		assertTrue(!chosen.equals(found.getItem(2)));
		found.setSelected(1, true);
		Phone.press("Share to Group");
		ImplicitListScreen choose = (ImplicitListScreen) Phone.waitFor(ImplicitListScreen.class);
		choose.setSelected(1, true);
		Phone.press("Share");
		assertEquals("Contact Shared Successfully", Phone.alert());
		Phone.show(Phone.midlet.createSearchForm());
		Phone.type("Search for ", "a");
		Phone.press("Search");
		found = (GroupScreen) Phone.waitFor(GroupScreen.class);
		String card = (String) found.getItem(2);
		found.setSelected(2, true);
		Phone.press("Select");
		shareCard(b[0]);
		Phone.logout();

		Phone.login(b[0], b[1]);
		checkMessages();
		ContactListScreen inbox = (ContactListScreen) Phone.waitFor(ContactListScreen.class);
		int row = 1;
		// The rows are scanned from 1 for the unread message icon, and that row is kept to reply
		// to after the card is handled.
		while (inbox.getImage(row) != Resources.unreadMsgIcon) {
			row++;
		}
		Phone.open(openCard(inbox));
		shareCard(a[0]);
		Phone.show(inbox);
		Phone.open(row);
		MessageViewForm message = (MessageViewForm) Phone.waitFor(MessageViewForm.class);
		Phone.press("Reply");
		Phone.waitFor(SendForm.class);
		Phone.type("Message(200) :", "See you");
		Phone.press("Send");
		assertEquals("Message sent successfully. ", Phone.alert());

		groups = openGroups();
		groups.setSelected(2, true);
		Phone.press("View Shared Contacts");
		GroupScreen shared = (GroupScreen) Phone.waitFor(GroupScreen.class);
		// Ben sees the contact that Ann shared to the group.
		assertEquals(chosen, shared.getItem(1));
		groups = openGroups();
		groups.setSelected(2, true);
		Phone.press("Unsubscribe");
		Phone.alert();
		Phone.logout();

		Phone.login(a[0], a[1]);
		checkMessages();
		Phone.open(openCard((ContactListScreen) Phone.waitFor(ContactListScreen.class)));
		assertEquals(card, ((BuddyDetailScreen) Phone.waitFor(BuddyDetailScreen.class)).getItem(0));
		groups = openGroups();
		groups.setSelected(2, true);
		Phone.press("Unsubscribe");
		// The manager cannot leave while being the manager, and is asked to hand the role on
		// first.
		assertEquals("Please assign new group manager.", Phone.alert());
		openGroups();
		Phone.press("Back");
		Phone.waitFor(MainMenuScreen.class);
		Phone.logout();
	}

	/**
	 * Row 2 is assumed to be the group created in the test.
	 */
	private static void invite(ImplicitListScreen groups, String number) throws Exception {
		groups.setSelected(2, true);
		Phone.press("Invite to Group");
		Phone.waitFor(InviteForm.class);
		Phone.type("Mobile Number:", number);
		Phone.type("Message:", "Join us");
		Phone.press("Invite");
		Phone.alert();
	}

	private static void askToJoin(String[] user) throws Exception {
		Phone.login(user[0], user[1]);
		checkMessages();
		ContactListScreen inbox = (ContactListScreen) Phone.waitFor(ContactListScreen.class);
		assertTrue(String.valueOf(inbox.getItem(1)).indexOf("Family") >= 0);
		Phone.open(1);
		Phone.waitFor(MessageViewForm.class);
		Phone.press("Accept");
		assertEquals("Your request has been sent to the group manager.", Phone.alert());
		Phone.logout();
	}

	/** The inbox row of the business card. */
	private static int openCard(ContactListScreen inbox) {
		int row = 1;
		while (inbox.getImage(row) != Resources.contactIcon) {
			row++;
		}
		return row;
	}

	private static void shareCard(String to) throws Exception {
		Phone.waitFor(BuddyDetailScreen.class);
		Phone.press("Share");
		Phone.waitFor(SendForm.class);
		Phone.type("Mobile Number:", to);
		Phone.press("Send");
		assertTrue(Phone.alert().startsWith("Business Card sent successfully."));
	}

	private static ImplicitListScreen openGroups() throws Exception {
		Phone.show(Phone.midlet.createBackupMenu(1));
		Phone.open(5);
		return (ImplicitListScreen) Phone.waitFor(ImplicitListScreen.class);
	}
}
