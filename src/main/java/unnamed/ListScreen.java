package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * A full-screen list of (text, image) rows under a title frame. UP and DOWN move the selection;
 * FIRE hands List.SELECT_COMMAND to the listener. The type is kept as given and not checked.
 */
public abstract class ListScreen extends MenuCanvas
{
	/**
	 * Kept as passed in; nothing in this class reads it.
	 */
	public final int listType;

	private final LabelBox frame;

	private final ScrollList list;

	public ListScreen(final String title, final int type)
	{
		super();
		listType = type;
		frame = new LabelBox();
		frame.setTitle(title);
		list = new ScrollList();
		// ScrollList.setBounds and paint both go through region, so it must be set before the
		// first layout.
		list.region = new RectPanel();
		sizeChanged(getWidth(), getHeight());
	}

	public void layoutForSize(final int width, final int height)
	{
		// The frame stops above the menu bar of menuKeys.barHeight pixels, and the list fills the
		// frame's inner area.
		frame.setBounds(0, 0, width, height - menuKeys.barHeight);
		list.setBounds(frame.innerX, frame.innerTop, frame.innerWidth, frame.innerHeight);
	}

	public void drawContent(final Graphics g)
	{
		frame.paint(g, currentScreen.foregroundColor, currentScreen.primaryColor, 0xFFFFFF);
		list.paint(g, currentScreen.focusColor, currentScreen.backgroundColor, currentScreen.textColor,
				currentScreen.focusTextColor, currentScreen.bodyFont);
	}

	public void handleKey(final int keyCode)
	{
		final int action = getGameAction(keyCode);
		if (action == Canvas.UP)
		{
			list.selectPrevious();
		}
		else if (action == Canvas.DOWN)
		{
			list.selectNext();
		}
		else if (action == Canvas.FIRE && listener != null)
		{
			listener.commandAction(List.SELECT_COMMAND, this);
		}
		// Repaints after every key, including keys that change nothing.
		repaint();
	}

	public void append(final String text, final Image image)
	{
		list.append(text, image);
		repaint();
	}

	public Object getItem(final int index)
	{
		return list.getItem(index);
	}

	public Image getImage(final int index)
	{
		return list.getImage(index);
	}

	public int getSelectedIndex()
	{
		return list.selectedIndex;
	}

	/**
	 * An index outside the list is ignored.
	 */
	public void setSelected(final int index, final boolean selected)
	{
		if (selected && index >= 0 && index < list.size())
		{
			list.selectedIndex = index;
			repaint();
		}
	}

	/**
	 * Removes the rows only; the commands stay.
	 */
	public void clear()
	{
		// The region's title becomes null too, and the selection returns to the first row.
		list.setContents(null, null, null);
		repaint();
	}

	public void setMinRowHeight(final int height)
	{
		// A height below the font height plus 2 has no effect, since ScrollList paints with the
		// larger of the two.
		list.setRowHeight(height);
	}

	public void setImageWidth(final int width)
	{
		// Text starts this many pixels (plus 2) from the left edge on every row, with or without
		// an image.
		list.imageWidth = width;
	}
}
