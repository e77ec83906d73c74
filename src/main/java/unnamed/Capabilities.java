package unnamed;

/**
 * This class provides methods for device capabilities such as whether the
 * device supports MIDP 2.0 or PIM. It also provides a textual description
 * of device capabilities.
 */
public final class Capabilities {

    /**
     * Returns a String summary of device capabilities.
     */
    public static String describeCapabilities() {
        // The result is never empty, because the incompatibility text is appended when neither PIM
        // nor MIDP 2.0 is found.
        StringBuffer sb = new StringBuffer();
        if( Capabilities.hasPimSupport() ) {
            sb.append( "Save Contacts,Get saved Contacts,Search phone contacts and call," );
        }
        if( Capabilities.hasMidp2Support() ) {
            sb.append( "Search saved contacts and call," );
        }
        if(Capabilities.hasFileSupport())
        {
        	sb.append("Save File,Get Saved File,");
        }

        // File support alone does not count here, so a device with only FileConnection gets the
        // file entries followed by the incompatibility text.
        if( (!Capabilities.hasPimSupport()) && (!Capabilities.hasMidp2Support())  ) {
            sb.append( "Your phone is not compatible" );
        }

        return sb.toString();
    }

    /**
     * Checks whether this device supports MIDP 2.0.
     * Examines the J2ME microedition.profiles system property for any mention
     * of MIDP-2.0.
     * @return True if MIDP 2.0 is supported, false otherwise.
     */
    private static boolean hasMidp2Support() {
        boolean ret = false;
        String midpString = System.getProperty("microedition.profiles");
        // The match is case-insensitive and can fall anywhere in the profile list. A missing
        // property counts as no support.
        if( midpString != null &&
            midpString.toUpperCase().indexOf("MIDP-2.0".toUpperCase()) >= 0 ) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Check whether the device supports Personal Information Management (PIM).
     * Uses the microedition.pim.version J2ME system property to
     * check for this.
     */
    public static boolean hasPimSupport() {
        String pimVersion;
        pimVersion = System.getProperty("microedition.pim.version");
        // Only the presence of the property matters; its version is not checked.
        if( pimVersion == null ) {
            return( false );
        } else {
            return( true );
        }
    }

    /*
     * WMA support: SMS/MMS capability
     */
    public static boolean hasWmaSupport() {
        String wmaVersion;
        wmaVersion = System.getProperty("microedition.wma.version");
        String smsNumber;
        smsNumber = System.getProperty("wireless.messaging.sms.smsc");
        // Either property alone is enough to report messaging support.
        if( wmaVersion == null && smsNumber == null ) {
            return( false );
        } else {
            return( true );
        }
    }
    
    /**
     * FileConnection support is assumed whenever this property is set, whatever version it names.
     */
    public static boolean hasFileSupport() {
        String fileSupport;
        fileSupport = System.getProperty("microedition.io.file.FileConnection.version");
        
        if( fileSupport == null ) {
            return( false );
        } else {
            return( true );
        }
    }
}
