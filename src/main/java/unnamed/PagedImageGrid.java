/*
 * Shows images as a three-by-three page with a caption naming the selected entry, and moves a
 * highlighted tile through them with the four move methods. State is selectedIndex, the tile
 * position pageRow and pageColumn, and firstVisibleIndex, the entry drawn in the top-left tile.
 * Every move keeps selectedIndex equal to firstVisibleIndex + 3 * pageRow + pageColumn, and
 * scrolling shifts firstVisibleIndex by one row of three. The layout field must be set before
 * setContent, getTitle or painting, since all of them read it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PagedImageGrid
{
    /**
     * Parallel to items: images[i] is the picture for entry items[i]; getItemCount counts this
     * array.
     */
    public Object[] images = null;
    public Object[] items = null;
    public TitleBar layout;

    /**
     * Index of the entry in the top-left tile; it changes only in steps of three, when a move
     * crosses the page edge.
     */
    private int firstVisibleIndex = 0;
    private int cols = 3;
    private int rows = 3;

    public int selectedIndex;
    private int pageRow;
    private int pageColumn;

    public final void setContent(final String title, final Object[] names, final Image[] images)
    {
        setTitle(title);
        this.images = images;
        this.items = names;
        selectedIndex = 0;
        pageRow = 0;
        pageColumn = 0;
        firstVisibleIndex = 0;
    }

    public final String getTitle()
    {
        return layout.getTitle();

    }
    private void setTitle(String text)
    {

        layout.setTitle(text);
    }

    public final void paintGrid(final Graphics g, final int background, final int headerBackground, final int foreground, final Font normalFont)
    {
        g.setFont(normalFont);
        g.setColor(background);
        g.fillRoundRect(this.layout.innerX, this.layout.innerTop, this.layout.innerWidth, this.layout.innerHeight,
                      0, 0);
        g.setColor(foreground);
        // Cleared or empty content shows the empty background only.
        if (items == null || items.length == 0)
        {
            return;
        }
        // The selected entry's text is centred on the caption line above the grid.
        String selectedText = items[selectedIndex].toString();
        g.drawString(selectedText,
                layout.innerX + layout.width / 2 - (normalFont.stringWidth(selectedText) / 2),
                layout.innerTop + 2, 0);

        // The grid starts below the caption and is split into thirds; for example, an inner width
        // of 240 gives 80-pixel tiles, with each image centred at innerX + 80 * col + 40.
        int top = layout.innerTop + normalFont.getHeight() + 4;
        int height = layout.innerHeight - (normalFont.getHeight() + 2);
        int tileWidth = this.layout.innerWidth / 3;
        int tileHeight = height / 3;

        // The highlight is filled before the images so they draw on top of it.
        g.setColor(headerBackground);
        g.fillRoundRect(this.layout.innerX + tileWidth * pageColumn,
                top + tileHeight * pageRow,
                tileWidth, tileHeight, 0, 0);

        int x = 0;
        int y = top;
        int halfTileWidth = tileWidth / 2;
        int halfTileHeight = tileHeight / 2;
        // row steps by cols and is the page offset of each row's first tile (0, 3, 6); the inner
        // test stops at the last image, so a partial last page leaves empty tiles.
        for(int row = 0; row < rows * cols; row += cols)
        {
            for(int col = 0; col < cols && firstVisibleIndex + row + col < images.length; col++)
            {
                g.drawImage((Image)images[firstVisibleIndex + row + col], this.layout.innerX + tileWidth * col + halfTileWidth,
                           y + halfTileHeight,
                        Graphics.HCENTER|Graphics.VCENTER);
            }
            y += tileHeight;
        }

        // An up arrow at the top right marks rows scrolled out above; the down arrow below marks
        // images beyond this page.
        if(firstVisibleIndex != 0)
        {
            // draw up arrow
            int arrowRight = this.layout.innerTop + 4;
            int arrowLeft = this.layout.innerRight - 13;
            g.setColor(foreground);
            g.fillTriangle(arrowLeft, arrowRight + 6,
                    arrowLeft + 11, arrowRight + 6,
                    arrowLeft + 6, arrowRight);
        }
        if(firstVisibleIndex + cols * rows < images.length)
        {
            // draw down arrow
            int arrowRight  = this.layout.innerBottom - 4;
            int arrowLeft = this.layout.innerRight - 13;
            g.setColor(foreground);
            g.fillTriangle(arrowLeft, arrowRight - 6,
                    arrowLeft + 11, arrowRight - 6,
                    arrowLeft + 6, arrowRight);
        }

    }

    public final void setBounds(final int x, final int y, final int width, final int height)
    {
        this.layout.setBounds(x, y, width, height);
    }

    public final int getItemCount()
    {
        return images.length;
    }

    /**
     * Moves one row down only if an entry exists three places ahead; on the bottom row the page
     * scrolls by one row instead, e.g. with 12 images, selected 7 at row 2 column 1 becomes 10
     * with firstVisibleIndex 3.
     */
    public final void moveDown()
    {
        if(this.selectedIndex + this.rows < images.length)
        {
            this.selectedIndex += this.rows;
            if(pageRow + 1 < this.cols)
            {
                pageRow++;
            }
            else // Move to next page
            {
                firstVisibleIndex += rows;
            }
        }
    }

    public final void moveUp()
    {
        if(this.selectedIndex - rows >= 0)
        {
            this.selectedIndex -= rows;
            if(pageRow - 1 >= 0)
            {
                pageRow--;
            }
            else // Move to previous page
            {
                firstVisibleIndex -= rows;
            }
        }
    }

    /**
     * Moving past the third column wraps to column 0 of the next row, scrolling a row when already
     * at the bottom; e.g. with 10 images, selected 8 at row 2 column 2 becomes 9 at row 2 column 0
     * with firstVisibleIndex 3.
     */
    public final void moveRight()
    {
        if(this.selectedIndex + 1 < images.length)
        {
            this.selectedIndex++;
            if(pageColumn + 1 < rows)
            {
                pageColumn++;
            }
            else // Move to next row
            {
                pageColumn = 0;
                if(pageRow + 1 < cols)
                {
                    pageRow++;
                }
                else // Move to next page
                {
                    firstVisibleIndex += rows;
                }
            }
        }
    }

    /**
     * Mirror of moveRight: before column 0 it wraps to column 2 of the previous row, scrolling
     * back a row when at the top.
     */
    public final void moveLeft()
    {
        if(this.selectedIndex - 1 >= 0)
        {
            this.selectedIndex--;
            if(pageColumn - 1 >= 0)
            {
                pageColumn--;
            }
            else // Move to previous row
            {
                pageColumn = rows - 1;
                if(pageRow - 1 >= 0)
                {
                    pageRow--;
                }
                else // Move to previous page
                {
                    firstVisibleIndex -= rows;
                }
            }
        }
    }

    public final void clearContent()
    {
        this.items = ScrollList.EMPTY_OBJECTS;
        this.images = ScrollList.EMPTY_IMAGES;
    }

    /**
     * Each call allocates arrays one longer and copies the old entries, so arrays set by
     * setContent or clearContent are never written into; returns the new entry's index, e.g. 2
     * after the third add.
     */
    public final int addItem(final Object item, final Image image)
    {
        Object[] tempNames = null;
        Object[] tempImages = null;
        if(this.images == null)
        {
            tempNames = new Object[1];
            tempNames[0] = item;

            tempImages = new Object[1];
            tempImages[0] = image;
        }
        else
        {
             tempNames = new Object[items.length + 1];
             tempImages = new Image[images.length + 1];

             System.arraycopy(items, 0, tempNames, 0, items.length);
             System.arraycopy(images, 0, tempImages, 0, images.length);

             tempNames[tempNames.length - 1] = item;
             tempImages[tempImages.length - 1] = image;
         }

         this.items = tempNames;
         this.images = tempImages;

         return images.length - 1;
    }

    public final Object getItem(final int index)
    {
        return items[index];
    }

    public final Image getImage(final int index)
    {
        return (Image)images[index];
    }

}
