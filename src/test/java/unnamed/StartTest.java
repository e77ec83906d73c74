package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		assertEquals(1, menu.getSelectedIndex());
		menu.keyPressed(-7); // right soft key: "Option" opens the menu of commands
		assertTrue(menu.menuKeys.menuOpen);
		menu.keyPressed(-6); // left soft key: Cancel
		menu.keyPressed(-5); // FIRE opens the selected row, Multimedia
		Phone.waitFor(BackupMenu.class);
		Phone.press("Back");
		Phone.waitFor(MainMenuScreen.class);
	}
}
