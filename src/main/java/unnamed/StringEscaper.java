package unnamed;

/**
 * String escaper.
 * User can set the special chars array and can make use of this class to escape / unescape a string.
 *
 */
public final class StringEscaper
{
    public static String[] specialChars;


    /**
     * Sets the chars list containing the characters to be escaped / unescaped
     *
     * @param specialChars chars list containing the characters to be escaped / unescaped
     */
    public static void setSpecialChars (String[] specialChars)
    {
        StringEscaper.specialChars = specialChars;
    }


    /**
     * Escapes a given string by putting a backquote before every special char.
     *
     * @param strToBeEscaped string to be escaped
     * @return escaped string
     */
    public static String escape (String strToBeEscaped)
    {
        String outputStr = strToBeEscaped;
        // Throws NullPointerException if setSpecialChars was never called.
        for (int i=0 ; i < specialChars.length ; i++)
        {
            int ind = outputStr.indexOf (specialChars[i]);
            if (ind != -1)
            {
				int ind2 = 0;
				
				while (ind != -1 && ind2 < outputStr.length ())
				{
					String tempStr = outputStr.substring (0,ind);
					// A backquote is inserted before each occurrence; ind2 = ind + 2 skips both
					// the backquote and the first char of the match, so the same occurrence is not
					// escaped twice.
					tempStr += "`";
					tempStr += outputStr.substring (ind);
					outputStr = tempStr;
					ind2 = ind + 2;

					// For an entry like "ab" in "xab", this gives "x`ab" and then searches from
					// index 3.
					ind =outputStr.indexOf (specialChars[i], ind2);
				}
            }
        }
        return outputStr;
    }


    /**
     * Unescapes a given escaped string.
     *
     * @param outputStr escaped string
     * @return unescaped string
     */
    public static String unescape (String outputStr)
    {
        String returnStr = outputStr;
        for (int i = 0 ; i < specialChars.length ; i++)
        {
            int ind = returnStr.indexOf (specialChars[i]);
            while (ind != -1)
            {
                // Removes the backquote just before each match.
                if (ind > 0 && returnStr.charAt (ind - 1) == '`')
                {
                    String tempStr = returnStr.substring (0,ind - 1);
                    tempStr += returnStr.substring (ind);
                    returnStr = tempStr;
                }

                // ind + 1 skips past the match, whose start may have shifted left by one.
                ind = returnStr.indexOf (specialChars[i], ind + 1);
            }
        }
        return returnStr;
    }

    /**
     * Checks whether a string contains only digits, latin letters and spaces.
     *
     * @param constrain string to check
     * @return true or false
     */
    public static boolean isPlainText (String constrain)
    {
    	// An empty string returns true; null throws NullPointerException.
    	for (int i = 0; i < constrain.length(); i ++)
    	{
    		if (	( (constrain.charAt(i) >= '0') && (constrain.charAt(i) <= '9') )||
    				( (constrain.charAt(i) >= 'A') && (constrain.charAt(i) <= 'Z') )||
    				( (constrain.charAt(i) >= 'a') && (constrain.charAt(i) <= 'z') )||
    				( (constrain.charAt(i) == ' ') ) )
    		{
    			
    		}
    		else
    		{
    			return false;
    		}
    	}
    	return true;
    }
}
