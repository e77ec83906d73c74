/*
 * Checks the start-up path and the main menu's keys, and that the processing screen animates. The
 * first screen after the splash is the one Phone.start recorded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

	@Test
	public void firstStartShowsTheCompatibilityListAfterTheSplashThenTheMenuWorksByKeys() throws Exception {
		Phone.start();
		CompatibilityForm compatibility = (CompatibilityForm) Phone.firstScreen;
		Phone.show(compatibility);
		assertTrue(String.valueOf(compatibility.getItem(1)).length() > 0);
		Phone.press("Main Menu");
		MainMenuScreen menu = (MainMenuScreen) Phone.waitFor(MainMenuScreen.class);
		assertEquals("Phonebook", menu.getItem(0));
		menu.keyPressed(-2); // DOWN
		menu.keyPressed(-2);
		menu.keyPressed(-1); // UP
		// Starting at row 0, the keys move down, down and up, which leaves row 1.
		assertEquals(1, menu.getSelectedIndex());
		menu.keyPressed(-7); // right soft key: "Option" opens the menu of commands
		assertTrue(menu.menuKeys.menuOpen);
		menu.keyPressed(-6); // left soft key: Cancel
		menu.keyPressed(-5); // FIRE opens the selected row, Multimedia
		Phone.waitFor(BackupMenu.class);
		Phone.press("Back");
		Phone.waitFor(MainMenuScreen.class);
	}

	@Test
	public void theProcessingScreensMarkerSweeps() throws Exception {
		Phone.start();
		Phone.midlet.showMessage("Please wait");
		ProcessingScreen screen = (ProcessingScreen) Phone.waitFor(ProcessingScreen.class);
		// Two full pixel frames, drawn 300 ms apart, must differ, which shows the marker moved
		// between them.
		int[][] frames = new int[2][screen.getWidth() * screen.getHeight()];
		for (int i = 0; i < 2; i++) {
			Image frame = Image.createImage(screen.getWidth(), screen.getHeight());
			screen.drawContent(frame.getGraphics());
			frame.getRGB(frames[i], 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
			Thread.sleep(300);
		}
		assertFalse(java.util.Arrays.equals(frames[0], frames[1]));
		// The home screen is put back for the tests that run next.
		Phone.show(Phone.midlet.getHomeScreen());
	}
}
