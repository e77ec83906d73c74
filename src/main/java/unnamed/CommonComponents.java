package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Commands shared by every screen, compared by identity, and the soft-key codes the SoftKeyBar
 * answers to: textHeight is the left soft key and textWidth the right one.
 */
public final class CommonComponents
{
	public static Command exitCommand;

	public static Command hideCommand;

	public static void init()
	{
		// The commands are made once so identity comparisons against them stay valid across calls.
		// The soft-key codes are reset on every call.
		if (exitCommand == null)
		{
			exitCommand = new Command("Exit", Command.EXIT, 1);
			hideCommand = new Command("Hide", Command.SCREEN, 1);
		}
		MenuCanvas.textHeight = -6;
		MenuCanvas.textWidth = -7;
	}
}
