/*
 * Static holder shared by the program's screens: session strings from the login reply, state
 * flags, icon images and system fonts. Every image field is loaded through the midlet class's
 * loadImage when this class is first used, in the order written. The static blocks in between load
 * further images whose results are not kept. Screens such as ContactListScreen compare these
 * images with ==, so each field serves as the identity of a row kind.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Resources {

	public static String statusText = "";

	/**
	 * Sixteen fixed digits. The reference is final, but the array's elements can still be changed
	 * by any code.
	 */
	public final static int checkDigits[] = { 4, 2, 5, 9, 1, 4, 8, 1, 3, 2, 4,
			3, 6, 7, 8, 6 };

	public static boolean groupsStale = true;
	public static boolean buddiesStale = true;

	/**
	 * The logged-in session, from the login reply; "-1" marks that no one is logged in yet. The
	 * values are Strings, not ints.
	 */
	public static String login = "-1";
	public static String sessionId = "-1";
	public static String planName = "-1";
	public static String planValidTill = "-1";
	public static String serviceCodeList = "";
	public static String userId = "-1";
	/**
	 * fullName and serviceCodeList start empty rather than "-1", unlike the fields above.
	 */
	public static String fullName = "";

	public static short pendingCount = 0;

	public static boolean active = false;

	/**
	 * Image fields are final, so each holds the one instance loaded at class initialization.
	 */
	public static final Image dratevanLogo = MoBackup
			.loadImage("/dratevanLogo_mobile.png");
	public static final Image logo = MoBackup.loadImage("/logo.png");

	/*
	 * contacts
	 */
	public static final Image contactIcon = MoBackup
			.loadImage("/contact.png");

	static {
		// Loads an image without storing it; the returned object is discarded.
		MoBackup.loadImage("/contactbk.png");
	}

	public static final Image contactReturnIcon = MoBackup
			.loadImage("/contactret.png");
	public static final Image contactUploadIcon = MoBackup
			.loadImage("/contactupload.png");

	/*
	 * messages
	 */
	public static final Image checkMsgIcon = MoBackup
			.loadImage("/checkmsg.png");
	public static final Image postMsgIcon = MoBackup
			.loadImage("/postmsg.png");
	/**
	 * In the shared list, readMsgIcon and readInviteIcon mark received rows and the unread icons
	 * mark user rows, so swapping them would break the index mapping there.
	 */
	public static final Image readMsgIcon = MoBackup
			.loadImage("/readmsg.png");
	public static final Image unreadMsgIcon = MoBackup
			.loadImage("/unreadmsg.png");
	public static final Image readInviteIcon = MoBackup
			.loadImage("/readinv.png");
	public static final Image unreadInviteIcon = MoBackup
			.loadImage("/unreadinv.png");
	public static final Image inboxIcon = MoBackup
			.loadImage("/inbox.png");
	public static final Image msgIcon = MoBackup.loadImage("/msg.png");
	public static final Image groupIcon = MoBackup
			.loadImage("/group.png");

	/*
	 * users
	 */
	public static final Image helpIcon = MoBackup.loadImage("/help.png");
	public static final Image userIcon = MoBackup.loadImage("/user.png");
	public static final Image adminIcon = MoBackup
			.loadImage("/admin.png");
	public static final Image callIcon = MoBackup.loadImage("/call.png");
	public static final Image keyIcon = MoBackup.loadImage("/key.png");
	public static final Image homeIcon = MoBackup.loadImage("/home.png");
	public static final Image mobileIcon = MoBackup
			.loadImage("/mobile.png");
	public static final Image officeIcon = MoBackup
			.loadImage("/office.png");
	public static final Image phoneIcon = MoBackup
			.loadImage("/phone.png");
	public static final Image registerIcon = MoBackup
			.loadImage("/register.png");
	public static final Image defaultIcon = MoBackup
			.loadImage("/default.png");
	public static final Image emailIcon = MoBackup
			.loadImage("/email.png");
	public static final Image jobIcon = MoBackup.loadImage("/job.png");
	public static final Image orgIcon = MoBackup.loadImage("/org.png");

	static {
		MoBackup.loadImage("/MoBackup.png");
	}

	/**
	 * Used for admin rows in both groups of the shared list, where the row number decides which
	 * group is meant.
	 */
	public static final Image adminMsgIcon = MoBackup
			.loadImage("/adminmsg.png");

	/*
	 * alerts
	 */
	public static final Image inactiveIcon = MoBackup
			.loadImage("/inactive.png");
	public static final Image infoIcon = MoBackup
			.loadImage("/info.png");
	public static final Image errorIcon = MoBackup
			.loadImage("/error.png");
	public static final Image alarmIcon = MoBackup
			.loadImage("/alarm.png");
	public static final Image warningIcon = MoBackup
			.loadImage("/warning.png");
	public static final Image confirmIcon = MoBackup
			.loadImage("/confirm.png");

	/*
	 * other generic icons
	 */
	public static final Image fileUploadIcon = MoBackup
			.loadImage("/fileupload.png");

	static {
		MoBackup.loadImage("/transfer.png");
	}

	public static final Image filedIcon = MoBackup.loadImage("/filed.png");
	public static final Image fileDownloadIcon = MoBackup
			.loadImage("/filedownload.png");
	public static final Image supportIcon = MoBackup
			.loadImage("/support.png");
	public static final Image themeIcon = MoBackup
			.loadImage("/theme.png");
	public static final Image inviteIcon = MoBackup
			.loadImage("/invite.png");

	static {
		MoBackup.loadImage("/num1.png");
	}

	public static final Image loginOutIcon = MoBackup
			.loadImage("/loginout.png");
	public static final Image subscribeIcon = MoBackup
			.loadImage("/subscribe.png");

	/*
	 * fonts
	 */
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, 0);
	public static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font italicSmallFont = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	/**
	 * Size 0 is Font.SIZE_MEDIUM, so boldFont and plainFont are medium-sized.
	 */
	public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, 0);

	static {
		// These font lookups are not stored.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 0);
	}
}
