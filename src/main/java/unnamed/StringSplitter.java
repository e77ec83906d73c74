/*
 * Splits a string on a separator, keeping separators preceded by a backtick inside the text,
 * backtick included. Only pieces before an unescaped separator are returned: "a$b$c" gives a and
 * b, and text with no separator gives an empty vector. For example, "a`$b$c$" gives "a`$b" and
 * "c".
 */
package unnamed;

import java.util.Vector;

public final class StringSplitter
{
   public static Vector split(final String longStr, final String token) {
	Vector vResult = null;
	vResult = new Vector();
	String instr = null;
	instr = longStr;
	int iCurLocn = -1;
	int iEscapeLkUp = 0;
	// A token preceded by a backtick is escaped and not split on
	final char escapeBegin = "`".charAt(0);
	if ((iCurLocn = instr.indexOf(token)) == -1) {
	    return vResult;
	}
	while (iCurLocn != -1) {
	    // A separator at position 0 adds an empty piece.
	    if (iCurLocn > 0) {
	        if (instr.charAt(iCurLocn - 1) == escapeBegin) {
	            iEscapeLkUp = iCurLocn + token.length();
	            if ((iCurLocn = instr.indexOf(token, iEscapeLkUp)) != -1) {
	                continue;
	            }
	        }
	        else {
	            vResult.addElement(instr.substring(0, iCurLocn));
	            instr = instr.substring(iCurLocn + token.length(), instr.length());
	            iEscapeLkUp = iCurLocn = instr.indexOf(token);
	        }
	    }
	    else {
	        vResult.addElement(instr.substring(0, iCurLocn));
	        instr = instr.substring(iCurLocn + token.length(), instr.length());
	        iEscapeLkUp = iCurLocn = instr.indexOf(token);
	    }
	}
	return vResult;
}
   
}
