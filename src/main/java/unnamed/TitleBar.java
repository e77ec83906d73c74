package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frame with a rounded title strip on top. The inner area is inset 4px on each side and starts
 * below the title text height plus 6px.
 */
public class TitleBar {

    public int x;
    public int y;
    public int width;
    public int height;
    public int innerX;
    public int innerRight;
    public int innerTop;
    public int innerBottom;
    public int innerHeight;
    public int innerWidth;

    public String title = "Title";

    /**
     * Sets the bounds of the TitleBar.
     *
     * @param x the x-coordinate of the top-left corner.
     * @param y the y coordinate of the top-left corner.
     * @param width the width of the title bar.
     * @param height the height of the title bar.
     */
    public void setBounds(final int x, final int y, final int width,
                          final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        innerX = this.x + 4;
        innerRight = this.x + this.width - 4;
        innerTop = this.y + Theme.defaultFont.getHeight() + 6;
        innerBottom = this.y + this.height - 4;
        // Sizes are inclusive: x=0 and width=240 give innerX 4, innerRight 236, innerWidth 233.
        innerWidth = (innerRight - innerX) + 1;
        innerHeight = (innerBottom - innerTop) + 1;
    }

    /**
     * Draws the TitleBar on the given graphics.
     *
     * @param g the Graphics reference.
     * @param textColor the font color.
     * @param strColor the color of the title background.
     * @param fillColor the fill color.
     */
    public void paint(final Graphics g, final int textColor, final int strColor,
                      final int fillColor) {

        g.setColor(fillColor);
        g.fillRect(x, y, width, height);

        // The border is drawn in the fill colour, 2px outside the inner area.
        g.drawRect(innerX - 2, innerTop - 2, (innerWidth + 3), (innerHeight + 3));

        g.setColor(strColor);
        g.fillRoundRect(innerX - 2, y + 2, innerWidth + 3,
                Theme.defaultFont.getHeight(), 10, 5);
        // The background and frame are painted even when the title is empty.
        if ((title == null) || title.equals("")) {
            return;
        }

        g.setFont(Theme.defaultFont);
        g.setColor(textColor);
        g.drawString(title, innerX + ((innerWidth - 1) / 2), y + 2,
                Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Gets the title shown inside the TitleBar.
     * @return the title to shown
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title shown inside the TitleBar.
     * @param str the title to set.
     */
    public void setTitle(final String str) {
        title = str;
    }

}
