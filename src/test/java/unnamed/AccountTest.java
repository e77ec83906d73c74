/*
 * Drives the real screens end to end through the Phone helper, which shows a screen, types into
 * fields by label, presses commands by label and returns the alert text. The helper also reads
 * texts the fake server sent. The tests cover registration, login and logout, password reset,
 * subscription and plan, profile edits, feedback and invites, updates, themes and help. Login
 * state and server settings are shared across tests, so tests that log in end by logging out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountTest {

	/**
	 * Phone.start runs once for the whole class, and every test uses the same midlet and server.
	 */
	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	@Test
	public void registerTextsTheLoginAndRefusesTheSameNumberAndEmptyFields() throws Exception {
		// As used here, element 0 is the login number and element 1 the texted password.
		String[] user = Phone.register("Ann", "Lee");
		// The test requires indexOf > 0, so the SMS must have some text before the login sentence.
		assertTrue(Phone.lastSms(user[0]).indexOf("Your fonebackup login is: " + user[0] + " and your password is: ") > 0);

		// Registers the same number again; the extra 10 is ignored by this constructor.
		Phone.show(new RegistrationScreen(Phone.midlet, 10));
		Phone.type("Country:", "India");
		Phone.type("Mobile Number (with country code):", user[0]);
		Phone.type("First Name:", "Bob");
		Phone.type("Last Name:", "Roe");
		Phone.press("Register");
		assertEquals("This Mobile number is already registered with fonebackup.", Phone.alert());

		// Only Country is filled, so the form refuses locally and no request is made.
		Phone.show(new RegistrationScreen(Phone.midlet));
		Phone.type("Country:", "India");
		Phone.press("Register");
		assertEquals("Please fill all the Mandatory Fields.", Phone.alert());
	}

	@Test
	public void loginWithTheTextedPasswordThenLogout() throws Exception {
		String[] user = Phone.register("Ann", "Lee");
		Phone.show(Phone.midlet.createLoginForm());
		Phone.type("Mobile Number:", user[0]);
		Phone.type("Password:", "wrong1");
		Phone.press("Sign-in");
		assertTrue(Phone.alert().startsWith("Incorrect Mobile number or password."));

		Phone.login(user[0], user[1]);
		MainMenuScreen menu = (MainMenuScreen) Phone.current();
		// While a user is logged in, row 4 of the main menu is Logout.
		assertEquals("Logout", menu.getItem(4));
		Phone.open(4);
		assertEquals("You have successfully logout.", Phone.alert());
		// assertSame requires userId to be the "-1" literal itself, which BackupMenu's identity
		// check depends on.
		assertSame("-1", Resources.userId);
	}

	@Test
	public void forgotPasswordTextsANewOneThatLogsIn() throws Exception {
		String[] user = Phone.register("Cy", "Poe");
		Phone.show(Phone.midlet.createLoginForm());
		Phone.press("Forgot Password");
		Phone.waitFor(ForgotPasswordForm.class);
		Phone.type("Mobile Number:", user[0]);
		Phone.press("Send");
		assertEquals("New password has been sent to " + user[0], Phone.alert());
		// The new password is read from the server's last text rather than the phone SMS.
		assertTrue(Phone.lastSms(user[0]).indexOf("new fonebackup password") < 0);
		String text = Phone.server.lastText(user[0]);
		// The offset 12 is the length of "password is ", so the substring is the password alone.
		String password = text.substring(text.indexOf("password is ") + 12);
		Phone.login(user[0], password);
		Phone.logout();
	}

	@Test
	public void subscribeIsRefusedAndTheLoggedInPlanIsFree() throws Exception {
		Phone.show(Phone.midlet.createSubscribeForm());
		Phone.type("Mobile Number:", "915550000000");
		Phone.type("Subscription KEY:", "ABCDEF");
		Phone.press("Subscribe");
		assertEquals("Incorrect Activation Code .", Phone.alert());

		Phone.loggedInUser();
		// Row 5 of the main menu opens the plan prompt.
		Phone.open(5);
		PromptScreen plan = (PromptScreen) Phone.waitFor(PromptScreen.class);
		assertTrue(plan.text.startsWith("Your Current Plan is Free. It is valid till "));
		Phone.press("OK");
		Phone.waitFor(MainMenuScreen.class);
		Phone.logout();
	}

	@Test
	public void profileChangesNameEmailAndPasswordButNotWithAWrongCurrentOne() throws Exception {
		String[] user = Phone.loggedInUser();
		Phone.open(3);
		Phone.waitFor(ProfileScreen.class);
		Phone.open(1);
		Phone.waitFor(AccountEditForm.class);
		Phone.type("First Name:", "Anna");
		Phone.type("Last Name:", "Lees");
		Phone.press("Save");
		// The alert is read only to wait for the save; its text is not checked.
		Phone.alert();
		assertEquals("Anna Lees", Resources.fullName);

		Phone.show(Phone.midlet.createAccountEditForm((short) 17));
		Phone.type("Current Password:", "nottheone");
		Phone.type("New Password:", "secret22");
		Phone.type("Confirm New Password:", "secret22");
		Phone.press("Save");
		assertEquals("Your current password is incorrect. Please try again.", Phone.alert());

		Phone.show(Phone.midlet.createAccountEditForm((short) 17));
		Phone.type("Current Password:", user[1]);
		Phone.type("New Password:", "secret22");
		Phone.type("Confirm New Password:", "secret22");
		Phone.press("Save");
		// From here on, the account's password is secret22, which the login below uses.
		assertEquals("Your password has been changed sucessfully.", Phone.alert());

		Phone.show(Phone.midlet.createAccountEditForm((short) 19));
		Phone.type("Email:", "anna@example.org");
		Phone.press("Save");
		Phone.alert();
		Phone.logout();
		Phone.login(user[0], "secret22");
		Phone.logout();
	}

	@Test
	public void supportFeedbackIsStoredAndAFriendIsInvitedBySms() throws Exception {
		Phone.loggedInUser();
		Phone.show(Phone.midlet.createFeedbackForm());
		Phone.open(1);
		Phone.waitFor(javax.microedition.lcdui.Form.class);
		Phone.type("Email :", "ann@example.org");
		Phone.type("Feedback:", "Works | well $");
		Phone.press("Submit");
		assertEquals("Feedback sent successfully", Phone.alert());
		// The stored record must hold the feedback with each "|" and "$" preceded by a backquote.
		assertTrue(Phone.server.records.get(Phone.server.records.size() - 1).indexOf("msg=Works `| well `$") > 0);

		Phone.show(new InviteFriendForm(Phone.midlet, ""));
		Phone.type("Mobile Number:", "915550001111");
		Phone.press("Invite");
		Phone.alert();
		Phone.press("Yes");
		assertTrue(Phone.alert().indexOf("invitation successfully sent") >= 0);
		assertNotNull(Phone.lastSms("915550001111"));
		Phone.logout();
	}

	@Test
	public void updateSaysCurrentOrOffersTheNewerVersion() throws Exception {
		Phone.show(Phone.midlet.getHomeScreen());
		Phone.press("Update");
		assertEquals("You have the latest version of fonebackup.", Phone.alert());
		Phone.server.latestVersion = "1.4";
		Phone.show(Phone.midlet.getHomeScreen());
		Phone.press("Update");
		assertTrue(Phone.alert().startsWith("A new version of fonebackup is available."));
		// The offered address ends up in lastResponse, ready for the download choice.
		assertTrue(AppSettings.lastResponse.endsWith("/fonebackup.jad"));
		// Puts the version back so later tests, in any order, see the app as current.
		Phone.server.latestVersion = "1.3.1";
	}

	@Test
	public void themeChoiceIsAppliedAndKeptForTheNextStart() throws Exception {
		Phone.show(Phone.midlet.getHomeScreen());
		Phone.press("Theme");
		Phone.waitFor(ThemeSelectScreen.class);
		Phone.open(1);
		assertSame(ThemeSelectScreen.getTheme(), Theme.getInstance());
		// Row 1 stores "thm1" as view value 2, and row 0 below stores "default".
		assertEquals("thm1", AccountService.getViewValue(Phone.midlet, 2));
		Phone.open(0);
		assertSame(Theme.getDefaultTheme(), Theme.getInstance());
		assertEquals("default", AccountService.getViewValue(Phone.midlet, 2));
	}

	@Test
	public void helpShowsEachTopicsText() throws Exception {
		Phone.show(Phone.midlet.getHelpMenu());
		Phone.open(2);
		// Help row 2 is the topic on downloading saved contacts.
		assertTrue(Phone.alert().startsWith("For downloading saved contacts, there are 2 options."));
	}
}
