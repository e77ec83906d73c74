/*
 * Keeps the row texts and images in two parallel arrays of equal length, replacing both with new
 * arrays on every change. paint first moves the window start firstVisible so the selected row is
 * on screen, then draws the rows inside region. The mutators and paint are synchronized on the
 * list, so a paint never sees one array replaced and the other not; size, getItem and getImage are
 * not synchronized.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrolling list of text rows, each with an optional image, drawn inside region's inner area.
 * selectedIndex is the absolute row; firstVisible is the first row drawn.
 */
public final class ScrollList
{
    /**
     * These are shared empty arrays; a list starts with them and setContents falls back to the
     * object one for null names.
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final Image[] EMPTY_IMAGES = new Image[0];

    public TitleBar region;
    public int selectedIndex;
    public int imageWidth;
    private Object[] items = EMPTY_OBJECTS;
    private Image[] images = EMPTY_IMAGES;
    private int firstVisible;
    /**
     * This is only a minimum; paint uses the larger of it and the font height plus 2.
     */
    private int rowHeight = 1;

    /**
     * Null arrays give an empty list; the selection goes back to the first row.
     */
    public final synchronized void setContents(final String title, final Object[] names, final Image[] icons)
    {
        region.setTitle(title);
        items = (names == null) ? EMPTY_OBJECTS : names;
        // Null icons give an all-null array of the same length, so paint draws no images but can
        // still index every row.
        images = (icons == null) ? new Image[items.length] : icons;
        // The selection goes to 0 even when the list is empty.
        selectedIndex = 0;
        firstVisible = 0;
    }

    public final int size()
    {
        return items.length;
    }

    public final Object getItem(final int index)
    {
        return items[index];
    }

    public final Image getImage(final int index)
    {
        return images[index];
    }

    public final synchronized void append(final String text, final Image image)
    {
        // Each append copies both arrays and grows them by one.
        final Object[] newItems = new Object[items.length + 1];
        final Image[] newImages = new Image[items.length + 1];
        System.arraycopy(items, 0, newItems, 0, items.length);
        System.arraycopy(images, 0, newImages, 0, items.length);
        newItems[items.length] = text;
        newImages[items.length] = image;
        items = newItems;
        images = newImages;
    }

    public final synchronized void removeItem(final int index)
    {
        items = ArrayUtils.removeAt(index, items);
        final Image[] newImages = new Image[items.length];
        // items has already shrunk, so items.length is the new length. Removing index 1 of 4 keeps
        // image 0 and copies images 2 and 3 into slots 1 and 2.
        System.arraycopy(images, 0, newImages, 0, index);
        System.arraycopy(images, index + 1, newImages, index, items.length - index);
        images = newImages;
        if (selectedIndex >= items.length)
        {
            // Selection is pulled back only when it ran off the end. With row 3 of 4 selected and
            // removed it becomes 2; an empty list gives 0.
            selectedIndex = Math.max(0, items.length - 1);
        }
    }

    public final void selectPrevious()
    {
        if (selectedIndex > 0)
        {
            selectedIndex--;
        }
    }

    public final void selectNext()
    {
        // The selection stops at the last row and does not wrap.
        if (selectedIndex + 1 < items.length)
        {
            selectedIndex++;
        }
    }

    public final void setBounds(final int x, final int y, final int width, final int height)
    {
        region.setBounds(x, y, width, height);
    }

    public final void setRowHeight(final int height)
    {
        rowHeight = height;
    }

    /**
     * Draws the visible rows, scrolling first so the selected row is among them. The selected row
     * is filled with focusColor and written in focusTextColor, the others use rowColor and
     * rowTextColor.
     */
    public final synchronized void paint(final Graphics g, final int focusColor, final int rowColor, final int rowTextColor, final int focusTextColor, final Font font)
    {
        // For example, a minimum of 26 with a 16-pixel font gives 26-pixel rows, and a 30-pixel
        // font gives 32.
        final int height = Math.max(rowHeight, font.getHeight() + 2);
        // With a 200-pixel area and 26-pixel rows this is 7 rows. It is at least 1 even when the
        // area is shorter than a row.
        final int visibleRows = Math.max(1, region.innerHeight / height);
        if (selectedIndex < firstVisible)
        {
            firstVisible = selectedIndex;
        }
        else if (selectedIndex >= firstVisible + visibleRows)
        {
            // The list scrolls just enough: with 7 visible rows and row 9 selected, rows 3 to 9
            // show.
            firstVisible = selectedIndex - visibleRows + 1;
        }
        g.setFont(font);
        g.setColor(rowColor);
        // The whole area is cleared first, so space below the last row shows rowColor.
        g.fillRect(region.innerX, region.innerTop, region.innerWidth, region.innerHeight);
        int y = region.innerTop;
        for (int i = firstVisible; i < items.length && i < firstVisible + visibleRows; i++)
        {
            g.setColor(i == selectedIndex ? focusColor : rowColor);
            g.fillRect(region.innerX, y, region.innerWidth, height);
            if (images[i] != null)
            {
                g.drawImage(images[i], region.innerX + 1, y + height / 2, Graphics.LEFT | Graphics.VCENTER);
            }
            g.setColor(i == selectedIndex ? focusTextColor : rowTextColor);
            // Text always starts imageWidth + 2 in, whether or not the row has an image, and is
            // centred vertically in the row.
            g.drawString(String.valueOf(items[i]), region.innerX + imageWidth + 2, y + (height - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            y += height;
        }
    }
}
