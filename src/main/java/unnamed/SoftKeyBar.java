/*
 * Draws a one-line soft key bar along the bottom of the screen and, when opened, a pop-up menu in
 * the lower right quarter, and turns key presses into menu choices. Items appended through
 * setTitle decide the labels: one or two items sit directly on the keys, while more put the first
 * on the left key and "Option" on the right. paint stores the labels that handleKeyPress later
 * compares, so key handling follows the last paint. setTheme must run before setSize, which reads
 * barHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoftKeyBar
{
   /**
    * These are built with new String, so the == tests below match only these objects and never an
    * equal item text taken from a literal.
    */
   public static final String optionLabel = new String("Option");
   public static final String selectLabel = new String("Select");
   public static final String cancelLabel = new String("Cancel");
   private int width;
   private int height;
   private int screenWidth;
   private int screenHeight;
   public int barHeight;
   private String leftLabel;
   private String rightLabel;
   public Theme theme;
   public ScrollList menu;
   public boolean menuOpen;
   
   public SoftKeyBar() {
	this.menu = new ScrollList();
	this.menu.region = new RectPanel();
	this.menu.setContents(null, null, null);
}

   public final void paint(final Graphics g2) {
	if (this.menuOpen) {
	    this.drawMenu(g2);
	}
	else {
	    this.drawOptions(g2);
	}
}
   
   private void drawOptions(final Graphics g) {
	if (this.menu.size() <= 0) {
	    return;
	}
	this.leftLabel = null;
	this.rightLabel = null;
	this.rightLabel = (String)this.menu.getItem(0);
	if (this.menu.size() > 2) {
	    this.leftLabel = this.rightLabel;
	    this.rightLabel = SoftKeyBar.optionLabel;
	}
	else if (this.menu.size() == 2) {
	    this.leftLabel = (String)this.menu.getItem(1);
	}
	this.drawBar(g, this.screenWidth, this.screenHeight, this.leftLabel, this.rightLabel);
}
   
   private void drawMenu(final Graphics g) {
	this.leftLabel = SoftKeyBar.cancelLabel;
	this.rightLabel = SoftKeyBar.selectLabel;
	// Reuses the width and height stored by the last drawOptions call, so the bar keeps the screen
	// size while the menu is open.
	this.drawBar(g, this.width, this.height, this.leftLabel, this.rightLabel);
	this.menu.region.paint(g, this.theme.foregroundColor, this.theme.primaryColor, 16777215);
	this.menu.paint(g, this.theme.focusColor, this.theme.headerColor, this.theme.headerTextColor, this.theme.focusTextColor, this.theme.subtitleFont);
}
   
   private void drawBar(final Graphics g, final int width, final int height, final String leftLabel, final String rightLabel) {
	this.width = width;
	this.height = height;
	int left = 0;
	final int top = height - this.barHeight;
	g.setColor(this.theme.linkColor);
	g.fillRoundRect(left, top, width, height, 0, 0);
	g.setColor(this.theme.linkTextColor);
	g.setFont(this.theme.subtitleFont);
	if (leftLabel != null) {
	    g.drawString(leftLabel, left + 2, top + 1, Graphics.TOP | Graphics.LEFT);
	}
	// The right label is right-aligned with one pixel to spare.
	g.drawString(rightLabel, left = width - (this.theme.subtitleFont.stringWidth(rightLabel) + 1), top + 1, Graphics.TOP | Graphics.LEFT);
}
   
   /**
    * Returns the chosen item index, -2 when the menu was opened or closed, or -1 when nothing
    * happened.
    */
   public final int handleKeyPress(final int key, final int gameAction) {
	if (this.menu.size() <= 0) {
	    return -1;
	}
	// gameAction 8 is Canvas.FIRE; it picks the highlighted item while the menu is open.
	if (this.menuOpen && gameAction == 8) {
	    this.menuOpen = false;
	    return this.menu.selectedIndex;
	}
	// textWidth and lineSpacing act as the right key, whose label is checked here, and textHeight
	// acts as the left key.
	if (key == MenuCanvas.textWidth || key == MenuCanvas.lineSpacing) {
	    if (this.menu.size() == 1 || this.menu.size() == 2) {
	        this.menuOpen = false;
	        return 0;
	    }
	    if (this.rightLabel == SoftKeyBar.selectLabel) {
	        this.menuOpen = false;
	        return this.menu.selectedIndex;
	    }
	    if (this.rightLabel == SoftKeyBar.optionLabel) {
	        this.menuOpen = true;
	        return -2;
	    }
	}
	if (key == MenuCanvas.textHeight) {
	    if (this.leftLabel == SoftKeyBar.cancelLabel) {
	        // Always closes the menu and returns -2, whatever the comparison yields.
	        return (this.menuOpen = false) == true ? -2 : -2;
	    }
	    if (this.menu.size() == 1) {
	        this.menuOpen = false;
	        return -1;
	    }
	    if (this.menu.size() == 2) {
	        this.menuOpen = false;
	        return 1;
	    }
	    if (this.menu.size() > 2) {
	        this.menuOpen = false;
	        return 0;
	    }
	}
	return -1;
}
   
   /**
    * Acts only while the menu is open: 1 (Canvas.UP) calls selectPrevious and 6 (Canvas.DOWN)
    * calls selectNext, and true means the key was used.
    */
   public final boolean handleNavigation(final int navigation) {
	if (!this.menuOpen) {
	    return false;
	}
	if (navigation == 1) {
	    this.menu.selectPrevious();
	    return true;
	}
	if (navigation == 6) {
	    this.menu.selectNext();
	    return true;
	}
	return false;
}
   
   public final void setSize(final int w, final int h) {
	this.screenWidth = w;
	this.screenHeight = h;
	// For example, w 240, h 320 and barHeight 18 give 120, 160, 120 and 141; the last value leaves
	// room for the bar plus one pixel.
	this.menu.setBounds(w / 2, h / 2, w - w / 2, h - this.barHeight - 1 - h / 2);
}
   
   public final void setTheme(final Theme theme) {
	this.theme = theme;
	// The bar is two pixels taller than the font, so a label drawn at top + 1 has one pixel above
	// and below.
	this.barHeight = this.theme.subtitleFont.getHeight() + 2;
	this.menu.setRowHeight(theme.subtitleFont.getHeight());
}
   
   public final void setTitle(final String option) {
	this.menu.append(option, null);
}
   
   public final void selectItem(final int index) {
	this.menu.removeItem(index);
}
   
}
