package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.ServerStandIn;

/**
 * Test helper: one MicroEmulator (headless) running the MIDlet against the server stand-in, for the
 * whole test run, and the user's actions on its screens.
 */
final class Phone {

	static ServerStandIn server;
	static MoBackup midlet;
	static File home;
	/** The screen the first start showed after the splash. */
	static Displayable firstScreen;
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static int nextNumber = 0;

	static synchronized MoBackup start() throws Exception {
		if (midlet == null) {
			home = Files.createTempDirectory("phone").toFile();
			// The emulator keeps its files under user.home, so its file system lands in the temp
			// folder (ReplyRulesTest writes into .microemulator/filesystem/c there).
			System.setProperty("user.home", home.getPath());
			System.setProperty("pim.vcard.file", new File(home, "contacts.vcf").getPath());
			System.setProperty("microedition.pim.version", "1.0");
			System.setProperty("microedition.wma.version", "1.0");
			final PrintStream out = System.out;
			// Copies every printed byte into printed and still to the console, so lastSms can read
			// what the app prints. It is synchronized on printed because the MIDlet prints from
			// its own threads while a test reads.
			System.setOut(new PrintStream(new java.io.OutputStream() {
				public void write(int b) {
					synchronized (printed) {
						printed.write(b);
					}
					out.write(b);
				}
			}, true));
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			server = new ServerStandIn(port);
			File jad = new File(home, "MoBackup.jad");
			String descriptor = new String(Files.readAllBytes(new File("src/main/jad/MoBackup.jad").toPath()), "UTF-8");
			FileOutputStream fos = new FileOutputStream(jad);
			fos.write(descriptor.replace("18080", String.valueOf(port)).getBytes("UTF-8"));
			fos.close();
			Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "--impl",
					"org.microemu.cldc.file.FileSystem", "com.dratevan.midlet.MoBackup" });
			midlet = (MoBackup) MIDletBridge.getCurrentMIDlet();
			waitFor(SplashCanvas.class);
			// Waits up to 200 × 50 ms = 10 s for the splash to leave and Resources.active to be
			// set. firstScreen is whatever shows then, even after a timeout.
			for (int i = 0; i < 200 && (current() instanceof SplashCanvas || !Resources.active); i++) {
				Thread.sleep(50);
			}
			firstScreen = current();
		}
		return midlet;
	}

	/** A mobile number no other test uses. */
	static synchronized String newNumber() {
		// For example, a clock ending in 12345 with the counter at 0 gives "91555123450". The
		// counter keeps numbers distinct within one run.
		return "91555" + System.currentTimeMillis() % 100000 + (nextNumber++);
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** The alert text already read, so alert() waits for the next one. */
	private static String seenAlert;

	/** Shows the screen and waits until the display has it. */
	static void show(Displayable d) throws InterruptedException {
		// Cleared so an alert whose text equals the last one read is still returned.
		seenAlert = null;
		midlet.display.setCurrent(d);
		for (int i = 0; i < 200 && current() != d; i++) {
			Thread.sleep(20);
		}
	}

	/** Waits until the current screen is of the class, and returns it. */
	static Displayable waitFor(Class c) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			if (c.isInstance(d)) {
				return d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("expected " + c.getSimpleName() + " but the phone shows " + describe(current()));
	}

	/** Waits for an alert or prompt and returns its text. */
	static String alert() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable d = current();
			// Compares by reference, so only the very String already read is skipped.
			if (d instanceof MessageScreen && ((MessageScreen) d).text != seenAlert) {
				seenAlert = ((MessageScreen) d).text;
				return seenAlert;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("expected an alert but the phone shows " + describe(current()));
	}

	static String describe(Displayable d) {
		return d instanceof MessageScreen ? "alert \"" + ((MessageScreen) d).text + "\"" : String.valueOf(d);
	}

	/** Runs the command of this label on the current screen, as its soft key or menu would. */
	static void press(String label) throws Exception {
		Displayable d = current();
		// Remembers the alert being answered, so the next alert() waits for a different one.
		seenAlert = (d instanceof MessageScreen) ? ((MessageScreen) d).text : null;
		Vector commands;
		CommandListener listener;
		// A MenuCanvas holds its own commands and listener. Other screens give theirs through
		// Displayable's non-public getters, called by reflection.
		if (d instanceof MenuCanvas) {
			commands = ((MenuCanvas) d).commands;
			listener = ((MenuCanvas) d).listener;
		} else {
			commands = (Vector) call(d, "getCommands");
			listener = (CommandListener) call(d, "getCommandListener");
		}
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			// The first command with this label wins.
			if (command.getLabel().equals(label)) {
				listener.commandAction(command, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + describe(d));
	}

	/** Selects the row of the current list screen and fires it. */
	static void open(int row) {
		ListScreen list = (ListScreen) current();
		seenAlert = null;
		list.setSelected(row, true);
		list.listener.commandAction(List.SELECT_COMMAND, list);
	}

	/** Types into the text field of this label on the current form. */
	static void type(String label, String text) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
				((TextField) form.get(i)).setString(text);
				return;
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** The text of the last SMS the phone sent to the number. */
	static String lastSms(String number) {
		String all;
		synchronized (printed) {
			all = printed.toString();
		}
		int at = all.lastIndexOf("SMS to +" + number + ": ");
		// The SMS line must end with '\n', or substring throws. With no SMS to the number, the
		// result is null.
		return at < 0 ? null : all.substring(at, all.indexOf('\n', at)).trim();
	}

	private static Object call(Object target, String name) throws Exception {
		// The method must be declared on Displayable itself; a subclass method is not found.
		Method method = Displayable.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}

	/** Registers a new account through the registration form; returns {number, password}. */
	static String[] register(String first, String last) throws Exception {
		String number = newNumber();
		show(new RegistrationScreen(midlet));
		type("Country:", "India");
		type("Mobile Number (with country code):", number);
		type("First Name:", first);
		type("Last Name:", last);
		press("Register");
		alert();
		String sms = lastSms(number);
		// The password is taken as the last word of the SMS line.
		return new String[] { number, sms.substring(sms.lastIndexOf(' ') + 1) };
	}

	/** Logs in through the login form and waits for the main menu. */
	static void login(String number, String password) throws Exception {
		show(midlet.createLoginForm());
		type("Mobile Number:", number);
		type("Password:", password);
		press("Sign-in");
		waitFor(MainMenuScreen.class);
	}

	/** Logs out from the main menu. */
	static void logout() throws Exception {
		show(midlet.getHomeScreen());
		// Row 4 of the home screen logs out and answers with an alert.
		open(4);
		alert();
	}

	/**
	 * Registers a fresh user on every call and leaves them logged in; returns {number, password}.
	 */
	static String[] loggedInUser() throws Exception {
		String[] user = register("Ann", "Lee");
		login(user[0], user[1]);
		return user;
	}
}
