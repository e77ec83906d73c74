package unnamed;

import javax.microedition.lcdui.Font;

/**
 * <code>Theme</code> class is the main interface between the UI code and an application's specific appearance details.
 * <code>Theme</code> stores the values for the default application appearance.
 */
public final class Theme {

    /**
     * Application's general background color.
     */
    public int backgroundColor;

    /**
     * Primary color of the application.
     */
    public int primaryColor;

    /**
     * Text or drawing color.
     */
    public int textColor;

    /**
     * Screen / component background color
     */
    public int foregroundColor;

    /**
     * General shadow color
     */
    public int shadowColor;

    /**
     * Default body font.
     */
    public Font bodyFont;

    /**
     * Default bold font.
     */
    public static final Font defaultFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);


    /**
     * Default title font.
     */
    public Font titleFont;


    /**
     * Default selection color.
     */
    public int selectionColor;

    /**
     * Error color.
     */
    public int errorColor;
    
    /**
     * Default header color.
     */
    public int headerColor;


    /**
     * Default header text color.
     */
    public int headerTextColor;

    /**
     * Default focus color
     */
    public int focusColor;

    /**
     * Default focus text color
     */
    public int focusTextColor;

    public Font subtitleFont;


    /**
     * Default link color
     */
    public int linkColor;

    /**
     * Default link text color
     */
    public int linkTextColor;

    private static Theme instance;

    private static Theme defaultInstance;

    /**
     * Returns the default theme, creating it on first use.
     *
     * @return default theme
     */
    public static Theme getDefaultTheme()
    {
    	System.out.println("inside  getDefau ltheme ");
        // The default theme is built once and cached; later calls return the same object, so
        // changing its fields affects every caller that holds it.
        if (defaultInstance == null)
        {
        	// We take default colors and sizes.
        	Font titleFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        	Font bodyFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        	
        	// Fields not set below, such as shadowColor, keep their Java default of 0.
        	defaultInstance  = new Theme ();

            defaultInstance.backgroundColor = 0xF4F1E6;
            defaultInstance.primaryColor    = 0x93323E;
            defaultInstance.textColor       = 0x000000;
            defaultInstance.foregroundColor = 0xFFFFFF;
            defaultInstance.titleFont       = titleFont;
            defaultInstance.bodyFont        = bodyFont;

            defaultInstance.selectionColor  = 0xD2989F;
            defaultInstance.errorColor      = 0xFF3333;
            defaultInstance.headerColor    = 0x93323E;
            defaultInstance.headerTextColor  = 0xFFFFFF;
            defaultInstance.focusColor = 0xD2989F;
            defaultInstance.focusTextColor = 0x000000;
            // Subtitles share the body font object rather than getting a separate one.
            defaultInstance.subtitleFont = bodyFont;

            defaultInstance.linkColor = 0x93323E;
            defaultInstance.linkTextColor = 0xFFFFFF;
          
        }
        return defaultInstance;
    }
    

    /**
     * Returns the current theme.
     *
     * @return current theme
     */

	public static Theme getInstance() {
		// May return null until setInstance is called; it is independent of getDefaultTheme, which
		// never sets it.
		return instance;
	}
	/**
     * Sets the current theme.
     *
     * @param instance current theme
     */
	public static void setInstance(Theme instance) {
		// Accepts null, which makes getInstance return null again.
		Theme.instance = instance;
	}
}
