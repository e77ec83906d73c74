/*
 * Percent-encodes text one character at a time. ASCII letters and digits pass through, listed
 * ASCII punctuation and space become %XX, a CR LF pair becomes %0D%0A and a lone LF becomes %0A.
 * Every other character, including a lone CR and any non-ASCII character, is copied unchanged.
 * encode wraps the input in a StringBuffer and delegates to escapeBuffer.
 */
package unnamed;

public final class UrlEncoder {

  private static String escapeBuffer(final StringBuffer strBuffer) {
    // A null buffer gives null rather than an exception.
    if (strBuffer == null)
      return null;
    // Sized to the input; it grows as each escape adds two extra characters.
    StringBuffer temp = new StringBuffer(strBuffer.length());
    char c;
    int i = 0;
    for (i = 0; i < strBuffer.length(); i++) {
      c = strBuffer.charAt(i);
      if ((c >= 'A' && c <= 'Z') || ((c >= 'a') && (c <= 'z'))
          || ((c >= '0') && (c <= '9'))) {
        temp.append(c);
      } else {
        switch (c) {
          // Line feed (10). A preceding carriage return (13) has already been copied raw by the
          // default branch, so it is removed and replaced with %0D%0A: a, CR, LF, b becomes
          // a%0D%0Ab.
          case 10:
            if (i == 0)
              temp.append("%0A");
            else if (strBuffer.charAt(i - 1) == 13) {
              // drop the carriage return appended just before
              temp.deleteCharAt(temp.length() - 1);
              temp.append("%0D%0A");
            } else
              temp.append("%0A");
            break;
          // Space becomes %20, not '+'.
          case ' ':
            temp.append("%20");
            break;
          case '!':
            temp.append("%21");
            break;
          case '"':
            temp.append("%22");
            break;
          case '#':
            temp.append("%23");
            break;
          case '$':
            temp.append("%24");
            break;
          case '%':
            temp.append("%25");
            break;
          case '&':
            temp.append("%26");
            break;
          case '\'':
            temp.append("%27");
            break;
          case '(':
            temp.append("%28");
            break;
          case ')':
            temp.append("%29");
            break;
          case '*':
            temp.append("%2A");
            break;
          case '+':
            temp.append("%2B");
            break;
          case ',':
            temp.append("%2C");
            break;
          // Hyphen, period, underscore and tilde are escaped as well.
          case '-':
            temp.append("%2D");
            break;
          case '.':
            temp.append("%2E");
            break;
          case '/':
            temp.append("%2F");
            break;
          case ':':
            temp.append("%3A");
            break;
          case ';':
            temp.append("%3B");
            break;
          case '<':
            temp.append("%3C");
            break;
          case '=':
            temp.append("%3D");
            break;
          case '>':
            temp.append("%3E");
            break;
          case '?':
            temp.append("%3F");
            break;
          case '@':
            temp.append("%40");
            break;
          case '[':
            temp.append("%5B");
            break;
          case '\\':
            temp.append("%5C");
            break;
          case ']':
            temp.append("%5D");
            break;
          case '^':
            temp.append("%5E");
            break;
          case '_':
            temp.append("%5F");
            break;
          case '`':
            temp.append("%60");
            break;
          case '{':
            temp.append("%7B");
            break;
          case '|':
            temp.append("%7C");
            break;
          case '}':
            temp.append("%7D");
            break;
          case '~':
            temp.append("%7E");
            break;
          // Characters not listed, such as a lone CR, a tab or é, are appended unchanged.
          default:
            temp.append(c);
        }
      }
    }
    return temp.toString();
  }

  public static String encode(String strText) {
    StringBuffer strBuffer = new StringBuffer(strText);
    return (escapeBuffer(strBuffer));
  }
}
