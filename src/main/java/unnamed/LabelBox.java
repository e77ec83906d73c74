/*
 * Paints a titled box. It fills its bounds with bg, outlines the inner area, draws a rounded band
 * in ruleColor one default-font line tall at the top, and centres any non-empty title on that band
 * in fg.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabelBox extends TitleBar {
	public final void paint(Graphics g, int fg, int ruleColor, int bg) {
		g.setColor(bg);
		g.fillRect(x, y, width, height);

		g.drawRect(innerX - 2, innerTop - 2, innerWidth + 3, innerHeight + 3);

		g.setColor(ruleColor);
		g.fillRoundRect(innerX - 2, y + 2, innerWidth + 3, Theme.defaultFont.getHeight(), 10, 5);

		if (title != null && !title.equals("")) {
			g.setFont(Theme.defaultFont);
			g.setColor(fg);
			g.drawString(title, innerX + (innerWidth - 1) / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
		}
	}
}
