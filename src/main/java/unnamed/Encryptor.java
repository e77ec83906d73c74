package unnamed;

/**
 * This is an encryptor class providing encryption and decryption using
 * predefined Encryptor key.
 */
public final class Encryptor
{

  

    /**
     * Encrypt string using predefined Encryptor.
     * 
     * @param val
     *            string to encode.
     * @return encrypted string.
     */
    public static String encode( String val )
    {
        int i = 0;
        String result = "";

        int length = val.length();
        int j = 0;
        // j cycles through checkDigits. With 4 digits the indexes used are 0,1,2,3,0,1,...
        int iByteArrayCount = Resources.checkDigits.length;

        for ( i = 0; i < length; i++ )
        {
            if ( j % iByteArrayCount == 0 ) // restart from byte array index 0
                                            // after ending its max value
                j = 0;

            // Characters whose code plus the digit exceeds 120 shift up by digit-1; all others
            // shift down by the digit. With a digit of 3, 'x' (120) becomes 'z' (122) and 'A' (65)
            // becomes '>' (62).
            if ( ((int)val.charAt( i )) + Resources.checkDigits[j] > 120 )
            {
                result += (char) ((int)val.charAt( i ) + (Resources.checkDigits[j] - 1));// encodes a character one by one
            }
            else
            {
                result += (char) (((int)val.charAt( i )) - Resources.checkDigits[j]);// encodes a character one by one
            }
            j++;
        }

        return result;
    }

    /**
     * Decrypt string using predefined Encryptor.
     * 
     * @param val
     *            Encrypted string to be decrypted
     * @return decrypted string.
     */
    public static String decode( String val )
    {

        int i = 0;
        String result = "";

        int length = val.length();
        int j = 0;
        int iByteArrayCount = Resources.checkDigits.length;

        for ( i = 0; i < length; i++ )
        {
            if ( j % iByteArrayCount == 0 ) // restart from byte array index 0
                                            // after ending its max value
                j = 0;

            // The threshold adds the digit twice. With a digit of 3, 'z' (122) gives 128 and maps
            // back to 'x' (120), while '>' (62) gives 68 and maps back to 'A' (65).
            if ( ((int)val.charAt( i )) + Resources.checkDigits[j] + Resources.checkDigits[j] > 120 )
            {
                result += (char) (((int)val.charAt( i )) - (Resources.checkDigits[j] - 1));
                // Every character taking this branch is also printed to standard output.
                System.out.print( (char) (val.charAt( i )) + " = " + (char) ((int)val.charAt( i ) - (Resources.checkDigits[j] - 1)) + " | " );

            }
            else
            {
                result += (char) ((int)(val.charAt( i )) + Resources.checkDigits[j]);
            }

            j++;
        }

        return result;
    }
}
