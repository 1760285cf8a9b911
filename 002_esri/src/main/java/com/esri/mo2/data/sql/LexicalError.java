/*
 * An Error for the SQL tokenizer carrying a numeric reason and, through one constructor, a message
 * built from the failing line, column and character, with non-printable characters escaped so it
 * reads as plain ASCII.
 */
package com.esri.mo2.data.sql;

/**
 * Thrown when a lexical error is discovered.  You can examine
 * the error message for specifics.
 */

class LexicalError extends Error
{
  public LexicalError()
  {
  }

  public LexicalError(String message, int reason)
  {
    super(message);
    errorCode = reason;
  }

  /**
   * Reason codes stored in errorCode by the two-argument constructor.
   */
  static final int ERROR_LEXICAL = 0;
  static final int ERROR_STATIC_LEXER = 1;
  static final int ERROR_INVALID_STATE = 2;
  static final int ERROR_LOOP = 3;

   public String getMessage()
  {
    return super.getMessage();
  }

  public LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                      String errorAfter, char curChar, int reason)
  {
    this(formatMessage(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar),
         reason);
  }

    protected static final String addEscapes(String str) {
        boolean bcontinue = false;

        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
            case 0:
                if (!bcontinue)
                    break;
            case '\b':
                retval.append("\\b");
                if (!bcontinue)
                    break;
            case '\t':
                retval.append("\\t");
                if (!bcontinue)
                    break;
            case '\n':
                retval.append("\\n");
                if (!bcontinue)
                    break;
            case '\f':
                retval.append("\\f");
                if (!bcontinue)
                    break;
            case '\r':
                retval.append("\\r");
                if (!bcontinue)
                    break;
            case '\"':
                retval.append("\\\"");
                if (!bcontinue)
                    break;
            case '\'':
                retval.append("\\\'");
                if (!bcontinue)
                    break;
            case '\\':
                retval.append("\\\\");
                if (!bcontinue)
                    break;
            default:
                if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                    // Prefixing four zeros and keeping the last four digits pads the hex code to
                    // width 4.
                    String s = "0000" + Integer.toString(ch, 16);
                    retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                    if (bcontinue)
                        retval.append(ch);
                } else {
                    retval.append(ch);
                }
            }
            if (bcontinue)
                break;
        }
        return retval.toString();
    }  
  
  /**
   * Shows <EOF> instead of a character when input has ended; otherwise the escaped character and
   * its numeric code, then the escaped text read before it.
   */
  private static final String formatMessage(boolean EOFSeen, int lexState, int errorLine,
                                           int errorColumn, String errorAfter, char curChar)
  {
    return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: " +
           (EOFSeen ? "<EOF> " : ("\"" + addEscapes(String.valueOf(curChar)) + "\"" + " (" + (int) curChar + "), ")) +
           "after : \"" + addEscapes(errorAfter) + "\"";
  }

  /**
   * Stays 0 when the no-argument constructor is used.
   */
  int errorCode;

}
