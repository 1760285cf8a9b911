package com.esri.mo2.data.sql;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseException extends Exception {

  /**
   * Creates a new object of this type with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.  The boolean
   * flag "specialConstructor" is also set to true to indicate that
   * this constructor was used to create this object.
   * This constructor calls its super class with the empty string
   * to force the "toString" method of parent class "Throwable" to
   * print the error message in the form:
   *     ParseException: <result of getMessage>
   */
  public ParseException(Token currentTokenVal, int[][] expectedTokenSeqs, String[] tokenImgs) {
    super("");
    specialConstructor = true;
    currentToken = currentTokenVal;
    expectedTokenSequences = expectedTokenSeqs;
    tokenImage = tokenImgs;
  }

  /**
   * Constructing the exception in the following manner makes the
   * exception behave in the normal way - i.e., as documented in the
   * class "Throwable".  The fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" are not set.
   */

  public ParseException() {
    specialConstructor = false;
  }

  public ParseException(String message) {
    super(message);
    specialConstructor = false;
  }

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method (see below).
   */
  protected boolean specialConstructor;

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * following this token will (therefore) be the first error token.
   */
  public Token currentToken;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedTokenSequences;

  /**
   * The images of the tokens, indexed by their ordinal values.
   */
  public String[] tokenImage;

  /**
   * It uses "currentToken" and "expectedTokenSequences" to generate a parse
   * error message and returns it.  If this object has been created
   * due to a parse error, and you do not catch it (it gets thrown
   * from the parser) the correct error message
   * gets displayed.
   */
  public String getMessage() {
    boolean bcontinue = SQLParser.lookingAhead;
    if (!specialConstructor) {
      return super.getMessage();
    }
    String expected = "";
    int maxSize = 0;
    // Builds one line per expected sequence and tracks the longest one. For sequences of lengths 1
    // and 3, up to three input tokens are echoed in the message.
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected += tokenImage[expectedTokenSequences[i][j]] + " ";
        if (bcontinue) break;
      }
      // A sequence not ending in token kind 0 may continue, so "..." is appended.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected += "...";
      }
      expected += eol + "    ";
      if (bcontinue) break;
    }
    String retval = "Encountered \"";
    // The offending token is the one after currentToken. The chain of next tokens must be present
    // for up to maxSize steps.
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      // A kind 0 token prints its table image instead of its text, and with lookingAhead false the
      // echo stops there.
      if (tok.kind == 0) {
        retval += tokenImage[0];
        if (!bcontinue) break;
      }
      retval += add_escapes(tok.image);
      tok = tok.next;
      if (bcontinue) break;
    }
    // The position reported is that of the first unexpected token, not the last consumed one.
    retval += "\" at line " + currentToken.next.beginLine + ", column " +
        currentToken.next.beginColumn;
    retval += "." + eol;
    // The heading depends on the number of alternatives: singular for one, "one of" otherwise.
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
    }
    if (expectedTokenSequences.length != 1 || bcontinue) {
      retval += "Was expecting one of:" + eol + "    ";
    }
    retval += expected;
    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  protected String add_escapes(String str) {
    boolean bcontinue = false;
    StringBuffer retval = new StringBuffer();
    char ch;
    for (int i = 0; i < str.length(); i++) {
      switch (str.charAt(i)) {
        case 0:
          if (!bcontinue) break;
        case '\b':
          retval.append("\\b");
          if (!bcontinue) break;
        case '\t':
          retval.append("\\t");
          if (!bcontinue) break;
        case '\n':
          retval.append("\\n");
          if (!bcontinue) break;
        case '\f':
          retval.append("\\f");
          if (!bcontinue) break;
        case '\r':
          retval.append("\\r");
          if (!bcontinue) break;
        case '\"':
          retval.append("\\\"");
          if (!bcontinue) break;
        case '\'':
          retval.append("\\\'");
          if (!bcontinue) break;
        case '\\':
          retval.append("\\\\");
          if (!bcontinue) break;
        default:
          if ( (ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
            // Left-pads the hex digits to four. For 0xe9, "0000e9" becomes "00e9".
            String s = "0000" + Integer.toString(ch, 16);
            retval.append("\\u" + s.substring(s.length() - 4, s.length()));
            if (bcontinue) retval.append(ch);
          }
          else {
            retval.append(ch);
          }
      }
      if (bcontinue) break;
    }
    return retval.toString();
  }

}
