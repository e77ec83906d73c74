/*
 * Acts as the MIDlet entry point and as the hub that screens call back into, since each screen is
 * built with this object. The constructor reads stored account view values to pick the theme, the
 * free-mode flag and the registration flag, then starts the background bootstrap. startApp and
 * pauseApp move between a splash, the compatibility form, the home screen and whatever screen was
 * current at pause. The other methods either build a new screen on every call and keep it in a
 * field, or create one shared instance lazily and reuse it, so reused screens keep their state
 * between calls.
 */
package com.dratevan.midlet;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AccountEditForm;
import unnamed.AccountService;
import unnamed.AppSettings;
import unnamed.BackupMenu;
import unnamed.Bootstrap;
import unnamed.BuddyDetailScreen;
import unnamed.BuddySelectionScreen;
import unnamed.Capabilities;
import unnamed.CommonComponents;
import unnamed.CompatibilityForm;
import unnamed.ContactListScreen;
import unnamed.FeedbackForm;
import unnamed.FileBrowserScreen;
import unnamed.FileSaveForm;
import unnamed.GroupCreateForm;
import unnamed.GroupScreen;
import unnamed.ImplicitListScreen;
import unnamed.GroupService;
import unnamed.HelpMenu;
import unnamed.InviteForm;
import unnamed.LoginForm;
import unnamed.MainMenuScreen;
import unnamed.MessageScreen;
import unnamed.MessageViewForm;
import unnamed.MessagesMenu;
import unnamed.PendingRequestsScreen;
import unnamed.ProcessingScreen;
import unnamed.ProfileScreen;
import unnamed.PromptScreen;
import unnamed.RegistrationScreen;
import unnamed.RecordStoreManager;
import unnamed.Resources;
import unnamed.SearchForm;
import unnamed.SendForm;
import unnamed.SharedContactNotifier;
import unnamed.SplashCanvas;
import unnamed.StringEscaper;
import unnamed.SubscribeForm;
import unnamed.Theme;
import unnamed.ThemeSelectScreen;

public class MoBackup extends MIDlet {
	
	public static String SPACE = " ";
	public final Display display;
	
	/**
	 * Appended to the splash title in createSplash.
	 */
	public String version = "1.3.1";
	/**
	 * Replaced with the device capability description when startApp runs in free mode.
	 */
	public static String welcomeText = "Welcome to fonebackup";
	private LoginForm loginForm = null;
	private MainMenuScreen homeScreen = null;
	private GroupCreateForm groupCreateForm = null;
	private ImplicitListScreen listScreen = null;
	private BuddySelectionScreen buddySelectionScreen = null;
	private GroupScreen groupScreen = null;
	private MessagesMenu messagesMenu = null;
	private SendForm sendForm = null;
	private InviteForm inviteForm = null;
	private BuddyDetailScreen buddyDetailScreen = null;
	private ProcessingScreen processingAlert;
	private ProcessingScreen progressScreen;
	private MessageScreen alertScreen;
	private ContactListScreen contactListScreen = null;
	private MessageViewForm messageViewForm = null;
	private Timer backupTimer;
	private PendingRequestsScreen pendingRequestsScreen = null;
	private SearchForm searchForm = null;
	private CompatibilityForm compatibilityForm = null;
	private ProfileScreen profileScreen = null;
	private AccountEditForm accountEditForm = null;
	private FeedbackForm feedbackForm = null;
	private ThemeSelectScreen themeSelectScreen = null;
	private HelpMenu helpMenu = null;
	private FileBrowserScreen fileBrowserScreen = null;
	/**
	 * Checked with contains by SearchForm before a search runs; it starts null, so it must be
	 * filled before any of those checks run.
	 */
	public static Vector serviceCodes = null;
	private BackupMenu backupMenu;
	private SubscribeForm subscribeForm = null;
	/**
	 * Saved by pauseApp and shown again by startApp, but only on the non-free path.
	 */
	private Displayable previousScreen = null;
	/**
	 * True when no current view is stored; decides whether startApp shows the compatibility form.
	 */
	private boolean isFreeVersion;
	private PromptScreen promptScreen;
	/**
	 * Holds the result of AccountService.isProfileEmpty; checkLogin uses it to choose between the
	 * register or password prompts and the plain login prompt.
	 */
	public boolean isRegistered;
	
	
	public MoBackup() {
		
		Resources.statusText="oneVoice";
		
		// Final, so the display bound to this MIDlet is fixed for its lifetime.
		display = Display.getDisplay(this);
		CommonComponents.init();
		StringEscaper.setSpecialChars(new String[] { "|", "$" });
		
		Theme theme = null;
		// Any failure while reading stored values is printed and ignored. If it happens before the
		// current view is read, isFreeVersion and isRegistered keep their default false, and the
		// theme falls back to the default below.
		try{

		String free = AccountService.getCurrentView(this);
		// A missing current view means free mode.
		isFreeVersion = (free == null);
		String colorType = null;
		// view value 2 holds the colour theme
		if (AccountService.getViewValue(this, 2) != null) {
			colorType = AccountService.getViewValue(this, 2);
			// Only the exact value "thm1" selects the chosen theme; any other value or a missing
			// one leaves theme null, so the default is used.
			if (colorType.equals("thm1")) {
				theme = ThemeSelectScreen.getTheme();
			}
		}
		
		isRegistered = AccountService.isProfileEmpty( this );
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (theme == null) {
			theme = Theme.getDefaultTheme();
		}
		// The theme is installed before any screen is built, so screens created later see it.
		Theme.setInstance(theme);

		// start background. A Settings-URL attribute points the app at another server.
		if (getAppProperty("Settings-URL") != null) {
			AppSettings.settingsUrl = getAppProperty("Settings-URL");
		}
		// The bootstrap starts last, after any Settings-URL override has been stored.
		Bootstrap bootstrap = Bootstrap.getInstance();
		bootstrap.start();
		
	}

	public void startApp() throws MIDletStateChangeException {
		// In free mode previousScreen is ignored, so every start, including a resume after pause,
		// shows the splash followed by a compatibility form with id 0.
		if (isFreeVersion) {
			welcomeText = Capabilities.describeCapabilities();
			display.setCurrent(createSplash(createCompatibilityForm((short) 0)));
		} else {
			// The first start shows the splash and then the home screen. A resume after pauseApp
			// goes straight back to the saved screen without the splash.
			if (previousScreen == null) {
				display.setCurrent(createSplash(getHomeScreen()));
			} else {
				display.setCurrent(previousScreen);
			}
		}
	}

	/**
	 * Creates the splash screen, shown for 3 seconds before the given screen.
	 */

	public final SplashCanvas createSplash(Displayable next) {
		SplashCanvas alert = new SplashCanvas(display, next);
		alert.splashDelay = 3000;
		alert.logo = Resources.logo;
		alert.brandLogo = Resources.dratevanLogo;
		alert.title += " " + version;
		alert.brandName = null;
		
		return alert;
	}

	public void pauseApp() {
		// Remembers the visible screen for startApp. In MIDP, setCurrent(null) asks for the MIDlet
		// to be moved to the background.
		previousScreen = display.getCurrent();
		display.setCurrent(null);
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

	}

	/**
	 * Lets screens trigger the same save-and-background step as a system pause.
	 */
	public final void pauseCurrent() {
		pauseApp();
	}

	public final LoginForm createLoginForm() {
		loginForm = new LoginForm(this);
		return loginForm;
	}

	public final SubscribeForm createSubscribeForm() {
		subscribeForm = new SubscribeForm(this);
		return subscribeForm;
	}

	public final MainMenuScreen getHomeScreen() {

		// Built once. The level comes from view value 1: "1" gives 1, and anything else, including
		// a missing value or an exception, gives 0. The level is passed only to the first
		// construction, so it stays fixed for this MIDlet's lifetime. refresh still runs on every
		// call.
		if (homeScreen == null) {
			int level = 0;
			try {
				String value = null;
				// view value 1 holds the member level
				if (AccountService.getViewValue(this, 1) != null) {
					value = AccountService.getViewValue(this, 1);
					if (value.equals("1")) {
						level = 1;
					} else if (value.equals("0")) {
						level = 0;
					}
				}
			} catch (SecurityException ex) {
			} catch (Exception ex) {
			}
			homeScreen = new MainMenuScreen(this, level);
		}
		homeScreen.refresh();
		return homeScreen;
	}

	public final GroupCreateForm createGroupCreateForm() {
		groupCreateForm = new GroupCreateForm(this);
		return groupCreateForm;
	}

	public final MessagesMenu getMessagesMenu() {
		if (messagesMenu == null) {
			messagesMenu = new MessagesMenu(this);
		}
		return messagesMenu;
	}

	public final ImplicitListScreen createListScreen(short id) {
		listScreen = new ImplicitListScreen(this, id);
		return listScreen;
	}

	public final ImplicitListScreen createListScreen(short id, Object data) {
		listScreen = new ImplicitListScreen(this, id, data);
		System.out.println("-----------implicitlistscreen---------" + listScreen);
		return listScreen;
	}

	public final GroupScreen createGroupDetailScreen(short id, String value) {
		groupScreen = new GroupScreen(this, id, value);
		return groupScreen;
	}

	/**
	 * Replaces any existing form with a blank one without setting selections. A later
	 * createSendForm call then updates this new form instead of taking its first-build path.
	 */
	public final void resetSendForm(short id) {
		sendForm = new SendForm(this, id);
	}

	/**
	 * On the first build, each given array is applied only when its list is non-empty, and it is
	 * passed on even if null. After that the same form is reused. If both arrays are null, the
	 * form is rebuilt with all-false arrays sized to the current lists. If one array is null, that
	 * side is reset to an all-false array and the other is applied. For example, with 3 groups,
	 * groupSelection null and buddySelection given, the group selection becomes new boolean[3] and
	 * the buddy array is applied as passed.
	 */
	public final SendForm createSendForm(boolean[] groupSelection, boolean[] buddySelection, short id) {
		if (sendForm == null) {
			sendForm = new SendForm(this, id);
			if (GroupService.groupIds.size() != 0) {
				sendForm.setGroupSelection(groupSelection);
			}
			if (AccountService.buddyNames.size() != 0) {
				sendForm.setBuddySelection(buddySelection);
			}

			return sendForm;
		}

		if (groupSelection == null && buddySelection == null) {
			sendForm = new SendForm(this, id);
			if (GroupService.groupIds.size() != 0) {
				sendForm.setGroupSelection(new boolean[GroupService.groupIds.size()]);
			}
			if (AccountService.buddyNames.size() != 0) {
				sendForm.setBuddySelection(new boolean[AccountService.buddyNames.size()]);
			}
		} else if (groupSelection == null && buddySelection != null) {
			if (GroupService.groupIds.size() != 0) {
				sendForm.setGroupSelection(new boolean[GroupService.groupIds.size()]);
			}
			sendForm.setBuddySelection(buddySelection);
		} else if (groupSelection != null && buddySelection == null) {
			if (AccountService.buddyNames.size() != 0) {
				sendForm.setBuddySelection(new boolean[AccountService.buddyNames.size()]);
			}
			sendForm.setGroupSelection(groupSelection);
		} else {
			sendForm.setGroupSelection(groupSelection);
			sendForm.setBuddySelection(buddySelection);
		}

		return sendForm;
	}

	public final InviteForm createInviteScreen(int type) {
		inviteForm = new InviteForm(this, type);
		return inviteForm;
	}

	/**
	 * Returns null on any failure, including a missing resource.
	 */
	public static Image loadImage(String arg) {
		Image image = null;
		try {
			image = Image.createImage(arg);
		} catch (Exception ioe) {
		}
		return image;
	}

	public final void showProcessing() {
		showMessage("  Processing Request...  ");
	}

	/**
	 * Passes -1 as the duration with no next screen.
	 */
	public final void showMessage(String msg) {
		showAlertMessage(msg, -1, null);
	}

	public final void showAlertMessage(String msg, int duration, final Displayable next) {
		// One ProcessingScreen is shared by all calls. Each call overwrites its message and
		// commands, then makes it current.
		if (processingAlert == null) {
			processingAlert = new ProcessingScreen(this);
			processingAlert.setTitle("fonebackup");
		}
		processingAlert.waitMessage = msg;
		processingAlert.setMessage(" ");
		processingAlert.updateCommands(duration);
		display.setCurrent(processingAlert);
	}

	/**
	 * The message argument is used only when the screen is first built. Later calls keep the first
	 * message, but each call sets the task text and resets progress to 0.
	 */
	public final ProcessingScreen createProcessingScreen(String message, String taskMessage) throws InterruptedException {
		if (progressScreen == null) {
			progressScreen = new ProcessingScreen(this, message);
			progressScreen.setTitle("fonebackup");
			progressScreen.waitMessage = taskMessage;
			progressScreen.setMessage("");
		}
		progressScreen.waitMessage = taskMessage;
		progressScreen.setProgress(0, "Processing...");

		return progressScreen;
	}

	public final void showAlert(String msg, AlertType type, Displayable next) {
		showTitledAlert("fonebackup", msg, type, next);
	}

	public final void showTitledAlert(String title, String msg, AlertType type, Displayable next) {
		// All alert, prompt, invite and choice calls share one lazily created MessageScreen, so a
		// new call replaces whatever it was showing.
		if (alertScreen == null) {
			alertScreen = new MessageScreen(this);
		}
		alertScreen.showTitledAlert(title, msg, type, next);
	}

	public final void showPrompt(String title, AlertType inviteType, String msg, AlertType type, short id,
			Displayable next) {
		if (alertScreen == null) {
			alertScreen = new MessageScreen(this);
		}
		alertScreen.showPrompt(title, inviteType, msg, type, id, next);
	}

	public final void showAlertAndVibrate(String msg, AlertType type) {
		if (alertScreen == null) {
			alertScreen = new MessageScreen(this);
		}
		alertScreen.showAlertAndVibrate(msg, type);
	}

	public final void showInvite(String msg, AlertType type, Displayable next, String notification) {
		if (alertScreen == null) {
			alertScreen = new MessageScreen(this);
		}
		alertScreen.showInvite(msg, type, next, notification);
	}

	public final void showChoice(String msg, AlertType type, Displayable next, short id) {
		showChoice(msg, type, next, id, null);
	}

	public final void showChoice(String msg, AlertType type, Displayable next, short id, String[] message) {
		if (alertScreen == null) {
			alertScreen = new MessageScreen(this);
		}
		alertScreen.showChoice(msg, type, next, id, message);
	}

	/**
	 * Built and populated on the first call; later calls refresh the existing list.
	 */
	public final ContactListScreen getContactListScreen() {
		if (contactListScreen == null) {
			contactListScreen = new ContactListScreen(this);
			contactListScreen.populateList();
		} else {
			contactListScreen.refresh();
		}
		return contactListScreen;
	}

	public final MessageViewForm createMessageView(String name, int option) {
		messageViewForm = new MessageViewForm(this, name, option);
		return messageViewForm;
	}

	public final void scheduleBackup() {
		backupTimer = new Timer();
		// The first notifier run comes after 15,000 ms (15 s), then it repeats every 9,000,000 ms
		// (150 minutes).
		backupTimer.schedule(new SharedContactNotifier(this), 15000, 9000000);
	}

	public final PendingRequestsScreen createPendingRequestsScreen(String status) {
		pendingRequestsScreen = new PendingRequestsScreen(this, status);
		return pendingRequestsScreen;
	}

	public final SearchForm createSearchForm() {
		searchForm = new SearchForm(this);
		return searchForm;
	}

	/**
	 * Loads the contact by record id. The overload below looks it up by phone number and wapId.
	 */
	public final BuddyDetailScreen createBuddyDetailScreen(short id, int recordId) {

		buddyDetailScreen = new BuddyDetailScreen(this, id);
		buddyDetailScreen.showContact(recordId);
		return buddyDetailScreen;
	}

	public final BuddyDetailScreen createBuddyDetailScreen(short id, String phone, String wapId) {
		buddyDetailScreen = new BuddyDetailScreen(this, id);
		buddyDetailScreen.loadContacts(phone, wapId);
		return buddyDetailScreen;
	}

	public final CompatibilityForm createCompatibilityForm(short id) {
		compatibilityForm = new CompatibilityForm(this, id);
		return compatibilityForm;
	}

	public final ProfileScreen createProfileScreen() {
		profileScreen = new ProfileScreen(this);
		return profileScreen;
	}

	public final AccountEditForm createAccountEditForm(short id) {
		accountEditForm = new AccountEditForm(this, id);
		return accountEditForm;
	}

	public final ThemeSelectScreen createThemeSelectScreen() {
		themeSelectScreen = new ThemeSelectScreen(this);
		return themeSelectScreen;
	}

	public final HelpMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new HelpMenu(this);
		}
		return helpMenu;
	}

	public final FeedbackForm createFeedbackForm() {
		feedbackForm = new FeedbackForm(this);
		return feedbackForm;
	}

	public final BuddySelectionScreen createBuddySelection(short module, short screenId, boolean[] groupSelection,
			boolean[] buddySelection) {
		buddySelectionScreen = new BuddySelectionScreen(this, module, screenId, groupSelection, buddySelection);
		return buddySelectionScreen;
	}

	public final BackupMenu createBackupMenu(int level) {
		backupMenu = new BackupMenu(this, level);
		return backupMenu;
	}

	/**
	 * If isRegistered is true, the first record of store GET_KEY_DONE is parsed as an int. Zero,
	 * which also results from a missing store, no records or non-numeric text, gives the register
	 * prompt. Any other value gives the SMS password prompt. Both use choice id 10, and the login
	 * prompt uses id 26. The one-element regType array is passed as the message array. Errors are
	 * swallowed, so on failure no prompt is shown.
	 */
	public final void checkLogin(final Displayable next) {

		String[] regType = { "" };
		try {
			if (isRegistered) {

				int regNows = 0;
				RecordStoreManager recManager = new RecordStoreManager();
				try {
					recManager.open("GET_KEY_DONE");
					if (recManager.getRecordCount() > 0) {
						String reg = (String) recManager.getAllRecords().elementAt(0);
						regNows = Integer.parseInt(reg);
					}
				} catch (Exception ex) {
				} finally {
					// Closed in finally so the store is released even when reading or parsing
					// fails.
					recManager.close();
				}
				if (regNows == 0) {
					showChoice(
							"If you are not registered user,please register first. Do you want to register now? ",
							AlertType.INFO, next, (short) 10, regType);
				} else {
					showChoice(
							"Please use the Password you have received over SMS to login. If you have not received the same you can request it from the 'Forgot Password' in the 'Login' menu.",
							AlertType.INFO, next, (short) 10, regType);

				}

			} else {
				showChoice("You have to login to use this feature. Proceed to Login screen?", AlertType.INFO, next,
						(short) 26, regType);
			}
		} catch (SecurityException ex) {
		} catch (Exception ex) {
		}
	}

	/**
	 * One FileBrowserScreen is reused, so the code and payload from one call overwrite those from the
	 * previous call before dispatch.
	 */
	public final void showFileBrowser(short type, Object data) {
		if (fileBrowserScreen == null) {
			fileBrowserScreen = new FileBrowserScreen(this);
		}
		fileBrowserScreen.uiMode = type;
		fileBrowserScreen.pendingItem = data;
		fileBrowserScreen.startBrowsing(null);
	}

	/**
	 * A new form is built on every call and is not kept in a field.
	 */
	public final FileSaveForm createFileSaveForm(String fileName, short type, Object target, Object[] data) {
		FileSaveForm form;
		return form = new FileSaveForm(this, fileName, type, target, data);
	}

	public final void showDialog(String wait, String option1, String title, Displayable task, String success,
			Displayable fail) {
		// One PromptScreen is reused for every dialog.
		if (promptScreen == null) {
			promptScreen = new PromptScreen(this);
		}
		promptScreen.showDialog(wait, option1, title, task, success, fail);
	}

	/**
	 * Returns a new screen each time; it is not cached.
	 */
	public final RegistrationScreen createRegistrationScreen() {
		return new RegistrationScreen(this, 10);
	}
}
