package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen dialog: a title frame, an optional icon and the text, word-wrapped when painted
 * and scrolled with UP and DOWN. theme, when set, is used instead of the current theme.
 */
public class MessageCanvas extends MenuCanvas
{
	public String text;

	public Image icon;

	public Theme theme;

	private final LabelBox frame;

	private String shownText;

	private int firstLine;

	private int lineCount;

	public MessageCanvas(final String title, final String text)
	{
		super();
		this.text = text;
		frame = new LabelBox();
		frame.setTitle(title);
		sizeChanged(getWidth(), getHeight());
	}

	public void setTitle(final String title)
	{
		frame.setTitle(title);
		repaint();
	}

	/**
	 * The dialog is often shown again while it is already current, which brings no showNotify, so
	 * every new command repaints it.
	 */
	public void addCommand(final Command cmd)
	{
		super.addCommand(cmd);
		repaint();
	}

	public void layoutForSize(final int width, final int height)
	{
		frame.setBounds(0, 0, width, height - menuKeys.barHeight);
	}

	public void drawContent(final Graphics g)
	{
		// The override covers colours and font alike.
		final Theme t = (theme != null) ? theme : currentScreen;
		frame.paint(g, t.foregroundColor, t.primaryColor, 0xFFFFFF);
		g.setColor(t.backgroundColor);
		g.fillRect(frame.innerX, frame.innerTop, frame.innerWidth, frame.innerHeight);
		int x = frame.innerX + 2;
		int y = frame.innerTop + 2;
		if (icon != null)
		{
			g.drawImage(icon, x, y, Graphics.LEFT | Graphics.TOP);
			x += icon.getWidth() + 4;
		}
		// A reference comparison: assigning a new String, even with the same contents, scrolls
		// back to the top, while the same object keeps the position.
		if (text != shownText)
		{
			shownText = text;
			firstLine = 0;
		}
		final Font font = t.bodyFont;
		// Wrapped again on every paint, to the width between the text's x and innerRight less a
		// 2px margin.
		final Vector lines = wrap(text, font, frame.innerRight - x - 2);
		// Saved for handleKey; before the first paint it is 0, so DOWN does nothing.
		lineCount = lines.size();
		g.setFont(font);
		g.setColor(t.textColor);
		// Only lines that fit whole above innerBottom are drawn.
		for (int i = firstLine; i < lines.size() && y + font.getHeight() <= frame.innerBottom; i++)
		{
			g.drawString((String) lines.elementAt(i), x, y, Graphics.LEFT | Graphics.TOP);
			y += font.getHeight();
		}
	}

	public void handleKey(final int keyCode)
	{
		final int action = getGameAction(keyCode);
		if (action == Canvas.UP && firstLine > 0)
		{
			firstLine--;
		}
		else if (action == Canvas.DOWN && firstLine + 1 < lineCount)
		{
			// Scrolling stops with the last line at the top.
			firstLine++;
		}
		repaint();
	}

	/**
	 * Breaks the text at spaces so each line fits the width; a word wider than the line stands
	 * alone on its line.
	 */
	private static Vector wrap(final String text, final Font font, final int width)
	{
		final Vector lines = new Vector();
		// Null text gives no lines; empty text gives one empty line.
		if (text == null)
		{
			return lines;
		}
		final StringBuffer line = new StringBuffer();
		int start = 0;
		// The <= lets the loop run once more for the empty piece after a trailing space.
		while (start <= text.length())
		{
			int end = text.indexOf(' ', start);
			if (end < 0)
			{
				end = text.length();
			}
			final String word = text.substring(start, end);
			// Consecutive spaces give empty words, each adding a space to the line.
			if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width)
			{
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (line.length() > 0)
			{
				line.append(' ');
			}
			line.append(word);
			start = end + 1;
		}
		// The last line is always added, so non-null text yields at least one line.
		lines.addElement(line.toString());
		return lines;
	}
}
