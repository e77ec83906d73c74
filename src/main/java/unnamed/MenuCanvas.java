/*
 * Provides a full-screen canvas that draws its own soft-key menu through SoftKeyBar and keeps
 * commands in a Vector, so a menu choice index maps directly to a Command. Subclasses supply
 * layoutForSize, handleKey and drawContent. Key presses reach handleKey only when the menu bar
 * does not consume them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class MenuCanvas extends Canvas
{
	public static int textHeight, textWidth, lineSpacing;

	public CommandListener listener;

	public final Vector commands = new Vector();

	public final SoftKeyBar menuKeys;

	public Theme currentScreen;

	public MenuCanvas()
	{
		super();
		setFullScreenMode(true);
		menuKeys = new SoftKeyBar();
		setScreen(Theme.getInstance());
	}

	public void sizeChanged(final int w, final int h)
	{
		super.sizeChanged(w, h);
		System.out.println("..............size changed..............");
		System.out.println("width=" + w);
		System.out.println("height=" + h);
		layoutForSize(w, h);
		menuKeys.setSize(w, h);
	}

	public abstract void layoutForSize(int width, int height);

	/**
	 * SoftKeyBar gets both the raw code and its game action. It returns -1 when it did not take
	 * the key, and an index into commands when an entry is picked; that index is dispatched to the
	 * listener, so setCommandListener must have been called first.
	 */
	public final void keyPressed(final int i)
	{
		System.out.println("keyPressed.................in  " +
				getClass());
		final int key = getGameAction(i);
		final int menuOption = menuKeys.handleKeyPress(i, key);
		if (menuOption != -1)
		{
			showNotify();
			// -2: menu closed without a choice
			if (menuOption == -2)
			{
				repaint();
			}
			else if (menuOption >= 0)
			{
				listener.commandAction((Command)commands
						.elementAt(menuOption), this);
			}
		}
		else if (menuKeys.handleNavigation(key))
		{
			repaint();
		}
		else if (menuKeys.menuOpen)
		{
			// ignore other keys while menu is open
			return;
		}
		else
		{
			handleKey(i);
		}
	}

	public abstract void handleKey(int keyCode);

	public abstract void drawContent(Graphics g);

	public void paint(final Graphics g)
	{
		try
		{
			drawContent(g);
			menuKeys.paint(g);
		}
		catch (final Throwable t)
		{
			t.printStackTrace();
		}
	}

	public void setCommandListener(final CommandListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Duplicates are ignored, so a command keeps its first index.
	 */
	public void addCommand(final Command cmd)
	{
		if (this.commands.contains(cmd))
		{
			return;
		}

		this.menuKeys.setTitle(cmd.getLabel());
		this.commands.addElement(cmd);
	}

	public void removeCommand(final Command cmd)
	{
		if (!this.commands.contains(cmd))
		{
			return;
		}

		// The index is taken before removal, since indexOf no longer finds the command afterwards.
		this.menuKeys.selectItem(this.commands.indexOf(cmd));
		this.commands.removeElement(cmd);
	}

	public final void setScreen(final Theme t)
	{
		this.currentScreen = t;
		this.menuKeys.setTheme(this.currentScreen);
	}

	public void showNotify()
	{
		setScreen(Theme.getInstance());
	}
}
