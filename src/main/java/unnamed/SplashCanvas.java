package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SplashCanvas displayed when user switches on the application.
 * It must be specified here what kind of display user will see when he starts the application.e.g. logo, company name etc
 * @see Canvas
 */
public final class SplashCanvas extends Canvas
{

    private Display display;

    /**
     * Application Name.
     */
    public String title = "backup" ;
    /**
     * Subtitle text.
     */
	private String subtitle = "";
    /**
     * Application logo to be shown on Splash Screen.
     */
	public Image logo = null;
    /**
     * Text shown above the brand on Splash Screen.
     */
    private String poweredByText = "powered by";
    /**
     * Brand Name.
     */
    public String brandName="Brandline";
    /**
     * Brand Image to be shown on Splash Screen.
     */
    public Image brandLogo = null;

    private int width;
    private int height;
    /**
     * Screen displayed to user after this Splash Screen.
     */
    private Displayable nextScreen = null;

    /**
     * Splash delay to be used to set Timer for this Screen.
     */
    public int splashDelay = 100;

    private int backgroundColor = 0xffffff;
    private int titleColor = 0x93323E;

    /**
     * Subtitle color to be used while displaying subtitle text.
     */
    private int subtitleColor = 0x93323E;

    /**
     * Color to be used while displaying "Powered By" text.
     */
    private int poweredByColor = 0x000000;
    private int brandColor = 0x93323E;

    private Timer timer;

    /**
     * Creates a new SplashCanvas.
     *
     * @param display reference of configured display device.
     * @param nextScreen reference of the screen to be displayed after this Splash Screen.
     */
    public SplashCanvas (Display display, Displayable nextScreen)
    {
        this.display = display;
        this.nextScreen = nextScreen;
        // Full screen mode is set before the size is read, so sizeChanged gets the full screen.
        setFullScreenMode(true);
        // Width and height are set in the constructor because sizeChanged may not be called before
        // the first paint.
        sizeChanged (getWidth (), getHeight ());
    }


    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#showNotify()
     */
    public void showNotify ()
    {
        super.showNotify ();

        timer = new Timer ();
        // A new timer is scheduled each time the canvas is shown and cancelled when it is hidden;
        // the delay is in milliseconds.
        timer.schedule (new SplashTimerTask (this,display,nextScreen), splashDelay);
    }

    public void hideNotify ()
    {
        super.hideNotify ();
        timer.cancel ();
    }


    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    public void paint (Graphics g)
    {
        int logoWidth = 0;
        int subTitleColor = subtitleColor;


        g.setColor (backgroundColor);
        // The fill is 10 pixels larger in each direction to cover any gap.
        g.fillRect (0, 0, width + 10, height + 10);

        //this is where title painting starts
        int titleOffset = 0;

        int blockWidth = 0;


        int h = height / 4;
        
        if (logo != null)
        {
            // The title is shifted down by a quarter of the logo height to line up with it.
            titleOffset = logo.getHeight () / 4;
            logoWidth = logo.getWidth();
            blockWidth += logoWidth ;
        }

        Font titleFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);

        if (title != null)
            blockWidth += titleFont.stringWidth (title) + 5;
        // The logo and title together are centered; e.g. a width of 240 and a combined width of
        // 140 gives a left edge of 50.
        int x = (width - blockWidth) / 2;
        
        if (logo != null)
        	g.drawImage (logo, x, h, 0);
        g.setColor (titleColor);
        g.setFont (titleFont);
        if (title != null)
            g.drawString (title, x + 5 + logoWidth,  h + titleOffset, 0);
        //end of title
        
        if (logo != null)
        {
            h += logo.getHeight ();
        }
        
        //begin of subtitle
        Font subtitleFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_ITALIC,Font.SIZE_SMALL);
        
        // A 2 pixel gap separates each block; the subtitle height is added even when no subtitle
        // is drawn.
        h+=2;
        if ((subtitle != null)&&(!subtitle.equals("")))
        {
            g.setColor (subTitleColor);
            g.setFont (subtitleFont);
            g.drawString (subtitle, (width/12), h, 0);
        }
         //end of subtitle
        
		//begin of "powered by "
        h += subtitleFont.getHeight ();        
        h+=2;
        Font poweredByFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        g.setColor (poweredByColor);
        int poweredByTextHeight = poweredByFont.getHeight ();
        x = width / 2;

        g.setFont (poweredByFont);
        g.drawString (poweredByText, x, h, Graphics.HCENTER|Graphics.TOP);

        //end of powered by

        // begin of brand
        h += poweredByTextHeight;
        h+=2;
        int bLW = 0;

        if ((brandName != null) && (brandLogo != null))
        {
            bLW = brandLogo.getWidth ();
        }

        if (brandLogo != null)
        {
            // With HCENTER the image is centered on width/2 - bLW, which shifts it left of the
            // brand name centered at width/2.
            g.drawImage (brandLogo, width / 2 - bLW, h, Graphics.HCENTER|Graphics.TOP);
        }        
        if (brandName != null)
        {
            Font brandFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setColor (brandColor);
            g.setFont (brandFont);
            g.drawString (brandName, width / 2, h, Graphics.HCENTER|Graphics.TOP);
        }
        //end of brand
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
     */
    public void sizeChanged(int w, int h) {
        // Size is stored only here and is read by paint.
        super.sizeChanged(w, h);
        height = h;
        width = w;
    }
}
