/*
 * Full-screen canvas that draws a title bar frame, a rounded panel with a wait message, a progress
 * bar and a status line. In determinate mode, setProgress sets the filled width and the percent
 * text. In indeterminate mode, entered through setMessage with type 3, a background thread moves a
 * square marker across the bar; drawContent starts that thread whenever it paints while no
 * animation is running. layoutForSize derives every position from the title bar's inner area, and
 * resetMarker must run after it because it reads barX, barY and barHeight. hideNotify stops the
 * animation loop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressScreen extends MenuCanvas {

    private TitleBar titleBar;
    private int left;
    private int top;
    private int width;
    private int height;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
    private int fillX;
    private int fillY;
    private int startOffset;
    private int markerSize;
    private int textX;
    private int textY;
    private int subtitleX;
    private int subtitleY;
    private int percentX;
    private int percentY;
    private int animPosition;
    private int fillWidth;
    private int stepDelay = 50;
    public String waitMessage = "Please wait.!";
    public String statusText = "";
    public String percentText = "";
    /**
     * True while no animation thread runs; drawContent checks it so that only one thread runs at a
     * time.
     */
    private boolean animationIdle = true;
    private boolean indeterminate = false;
    private boolean hidden = false;

    public ProgressScreen(final String message, final int type) {
    	titleBar = new TitleBar();
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
        setMessage(message, type);
    }

    public void showNotify() {
        super.showNotify();
        hidden = false;
    }

    public final void setMessage(final String message, final int type) {
        if (message == null) {
            return;
        }
        // only types 3 and 4 set the status text; type 3 also shows the moving marker
        if (statusText == null || type != 3
                && type != 4) {
            return;
        }
        statusText = message;
        if (type == 3) {
            indeterminate = true;
            resetMarker();
        }
    }

    public final void setProgress(final int percentComplete, final String descriptionStr) {
        // Integer width of the fill: 45% of a 207-pixel bar gives 45 * 207 / 100 = 93.
        fillWidth = (percentComplete * barWidth / 100);
        // descriptionStr replaces the status text and may be null, in which case drawContent skips
        // the status line.
        statusText = descriptionStr;
        percentText = new StringBuffer(String.valueOf(percentComplete)).append("%").toString();
        repaint();
    }

    public final void layoutForSize(final int width, final int height) {
        // Worked example for a 240x320 screen and a 16-pixel font: the inner area starts at x 4, y
        // 22 and is 233 by 295. The panel is then at (9, 85) and 223 by 177, the bar is at (17,
        // 168) and 207 by 15, and the wait text sits at y 118.
        titleBar.setBounds(0, 0, width, height);
        left = titleBar.innerX + 5;
        top = titleBar.innerTop + titleBar.innerHeight / 4 - 10;
        this.width = titleBar.innerWidth - 10;
        this.height = titleBar.innerHeight * 3 / 5;

        barX = left + 8;
        barY = (top + this.height / 2) - 5;
        barWidth = (this.width - 16);
        barHeight = 15;

        textX = (left + 15);
        textY = (top + (barY - top) / 2) - (Theme.defaultFont.getHeight() / 2);

        subtitleX = (left + 15);
        subtitleY = ((barY + barHeight) + ((top + this.height) - (barY + barHeight)) / 3);

        percentX = (left + this.width * 3 / 4);
        percentY = ((top + (textY - top) / 2) - (2));
        resetMarker();
    }

    public final void resetMarker() {
        startOffset = 18;
        markerSize = barHeight;
        // In indeterminate mode, fillWidth is reused as the marker's step of 2 pixels per frame,
        // starting 3 pixels inside the bar. In determinate mode it is the fill width, cleared to 0
        // until setProgress runs.
        if (indeterminate) {
            fillWidth = 2;
            fillX = barX + 3;
            fillY = barY;
            animPosition = (fillX);
        } else {
            fillWidth = 0;
            fillX = (barX);
            fillY = barY;
            animPosition = (startOffset);
        }
    }

    final public void setTitle(final String strTitle) {
    	System.out.println("----------------------contents of setTitle-------------"+strTitle);
    	titleBar.setTitle(strTitle);
    }

    public String getTitle() {
    	return titleBar.getTitle();
    }

    public final void drawContent(final Graphics graphicsInstance) {
        try {
            // The title bar is painted first because it fills the whole area with white; the panel
            // and bar are then drawn over it.
            titleBar.paint(graphicsInstance, currentScreen.foregroundColor,
                    currentScreen.primaryColor, 0xFFFFFF);
            graphicsInstance.setColor(currentScreen.backgroundColor);
            graphicsInstance.fillRoundRect(left, top, width, height, 20, 20);
            graphicsInstance.setFont(Theme.defaultFont);
            graphicsInstance.setColor(currentScreen.textColor);
            graphicsInstance.drawString(waitMessage,
                    textX, textY, 0);
            graphicsInstance.setColor(currentScreen.textColor);
            graphicsInstance.fillRect(barX, barY, barWidth, barHeight);
            graphicsInstance.setColor(currentScreen.errorColor);
            if (indeterminate) {
                graphicsInstance.fillRect(animPosition, fillY, markerSize, markerSize);
            } else {
                graphicsInstance.fillRect(fillX, fillY, fillWidth, markerSize);
                graphicsInstance.setColor(currentScreen.textColor);
                graphicsInstance.setFont(Theme.defaultFont);
                graphicsInstance.drawString(percentText,
                        percentX, percentY, 0);
            }
            if (statusText != null) {
                graphicsInstance.setColor(currentScreen.textColor);
                graphicsInstance.setFont(Theme.defaultFont);
                graphicsInstance.drawString(statusText,
                        subtitleX, subtitleY, 0);
            }
            // An idle, indeterminate screen starts the animation here. The first paint after type
            // 3 starts it, and each paint after a finished run starts another.
            if (!animationIdle) {
                return;
            }
            if (!indeterminate) {
                return;
            }
            startAnimation();
        } catch (final Exception exception) {
        }
    }

    private void startAnimation() {
        animationIdle = false;
        new Thread(new Runnable() {

            public final void run() {
                try {
                    // Steps every stepDelay milliseconds until animPosition reaches barWidth, or
                    // stops early once the screen is hidden. With the example layout it goes from
                    // 20 to 208 in 94 steps, about 4.7 seconds.
                    while (animPosition < barWidth) {
                        if (hidden) {
                            break;
                        }
                        animPosition = animPosition + fillWidth;
                        repaint();
                        Thread.sleep(stepDelay);
                    }
                    // After a run the marker returns to its start, and the repaint lets
                    // drawContent start the next run.
                    animationIdle = true;
                    resetMarker();
                    repaint();
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
            }
        }).start();
    }

    public void hideNotify() {
        super.hideNotify();
        hidden = true;
    }

    public final void handleKey(final int key) {
    }
}
