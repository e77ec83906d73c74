package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * SplashTimerTask shows the next screen once the splash delay has passed.
 * @see TimerTask
 */
public final class SplashTimerTask extends TimerTask
{
    /**
     * Display device reference.
     */
	public Display display;
    /**
     * Next Displayable to be displayed to user.
     */
	public Displayable nextScreen;

    /**
     * Creates a new SplashTimerTask object.
     * @param imageCanvas the splash canvas.
     * @param display
     * @param nextScreen
     */
	public  SplashTimerTask(SplashCanvas imageCanvas, Display display, Displayable nextScreen)
	{
		this.display = display;
		this.nextScreen = nextScreen;

	}

	public void run ()
	{
		// Runs on the timer thread; the imageCanvas argument of the constructor is not kept.
		display.setCurrent(nextScreen);
	}

}
