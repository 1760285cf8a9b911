/*
 * Buffers characters from a Reader in a static circular array for the SQL tokenizer, recording the
 * line and column of every buffered character in parallel arrays. BeginToken marks where a token
 * starts, readChar hands out one character at a time (refilling through fillBuff and growing the
 * arrays through expandBuffer when new input would overwrite the current token), backup steps back
 * so characters are replayed without being counted again, and GetImage or GetSuffix copy text out.
 * Because every field is static there is a single stream per class: a second constructor call
 * throws, and ReInit rebinds it to new input.
 */
package com.esri.mo2.data.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

final class JavaCharStream {
  public final static boolean staticFlag = true;

  /**
   * Capacity of buffer, bufLine and bufColumn; expandBuffer raises it by 2048 at a time.
   */
  static int bufferSize;

  /**
   * Index up to which fillBuff may write before it has to wrap or grow; never above bufferSize.
   */
  static int available;

  /**
   * Buffer index of the current token's first character; BeginToken holds it at -1 while reading
   * that character, which tells fillBuff no token text needs keeping.
   */
  static int tokenBegin;

  /**
   * Index of the last character handed out; -1 before the first read.
   */
  public static int bufpos = -1;

  /**
   * Line of the character stored at the same index of buffer, written by updateLineColumn.
   */
  private static int[] bufLine;

  private static int[] bufColumn;

  private static int column = 0;

  private static int line = 1;

  /**
   * Set after a carriage return so that a following line feed does not count a second line break.
   */
  private static boolean prevCharIsCR = false;

  private static boolean prevCharIsLF = false;

  private static Reader inputReader;

  private static char[] buffer;

  /**
   * One past the last filled index of buffer.
   */
  private static int bufEnd = 0;

  /**
   * Characters stepped back by backup that readChar replays from the buffer without reading or
   * recounting them.
   */
  private static int backupAmount = 0;

  /**
   * Grows all three arrays by 2048 and moves the current token to index 0. With wrapAround the
   * token runs from tokenBegin to the array end and continues from 0 to bufpos, so both pieces are
   * copied in order: size 4096, tokenBegin 4000, bufpos 50 copies 96 then 50 characters and leaves
   * bufpos at 146. Otherwise the token is in one piece and bufpos shifts down by tokenBegin.
   */
  private static final void expandBuffer(boolean wrapAround) {
    boolean bcontinue = SQLParser.lookingAhead;

    char[] newBuffer = new char[bufferSize + 2048];
    int[] newBufferLine = new int[bufferSize + 2048];
    int[] newBufferColumn = new int[bufferSize + 2048];

    try {
      if (wrapAround) {
        System.arraycopy(buffer, tokenBegin, newBuffer, 0,
            bufferSize - tokenBegin);
        System.arraycopy(buffer, 0, newBuffer,
            bufferSize - tokenBegin, bufpos);
        buffer = newBuffer;

        System.arraycopy(bufLine, tokenBegin, newBufferLine, 0,
            bufferSize - tokenBegin);
        System.arraycopy(bufLine, 0, newBufferLine,
            bufferSize - tokenBegin, bufpos);
        bufLine = newBufferLine;

        System.arraycopy(bufColumn, tokenBegin, newBufferColumn, 0,
            bufferSize - tokenBegin);
        System.arraycopy(bufColumn, 0, newBufferColumn,
            bufferSize - tokenBegin, bufpos);
        bufColumn = newBufferColumn;

        bufEnd = (bufpos += (bufferSize - tokenBegin));
      }
      if (!wrapAround || bcontinue) {
        System.arraycopy(buffer, tokenBegin, newBuffer, 0,
            bufferSize - tokenBegin);
        buffer = newBuffer;

        System.arraycopy(bufLine, tokenBegin, newBufferLine, 0,
            bufferSize - tokenBegin);
        bufLine = newBufferLine;

        System.arraycopy(bufColumn, tokenBegin, newBufferColumn, 0,
            bufferSize - tokenBegin);
        bufColumn = newBufferColumn;

        bufEnd = (bufpos -= tokenBegin);
      }
    } catch (Throwable t) {
      // Any copy failure, such as an index out of range, is rethrown as an Error carrying only its
      // message.
      throw new Error(t.getMessage());
    }

    available = (bufferSize += 2048);
    tokenBegin = 0;
  }

  /**
   * Called once readChar passes bufEnd. If writing has reached available, it first chooses how far
   * new input may go without overwriting the current token, then reads as many characters as fit.
   */
  private static final void fillBuff() throws IOException {
    boolean bcontinue = SQLParser.lookingAhead;

    if (bufEnd == available) {
      // each step ends the adjustment unless the flag is set
      adjust: {
        if (available == bufferSize) {
          // At the array end with more than 2048 characters before the token: wrap to 0 and allow
          // writing up to tokenBegin.
          if (tokenBegin > 2048) {
            available = tokenBegin;
            bufEnd = bufpos = 0;
            if (!bcontinue) break adjust;
          }
          // No token is being kept, so the whole array can be reused from index 0.
          if (tokenBegin < 0) {
            bufEnd = bufpos = 0;
            if (!bcontinue) break adjust;
          }
          // Too little room before the token to wrap, so grow instead.
          expandBuffer(false);
          if (!bcontinue) break adjust;
        }
        // The token now starts below the wrapped limit, so the slots from there to the array end
        // are free again.
        if (available > tokenBegin) {
          available = bufferSize;
          if (!bcontinue) break adjust;
        }
        // If the gap between the write limit and the token is under 2048 the arrays grow;
        // otherwise writing may go on up to the token's start.
        if ((tokenBegin - available) < 2048) {
          expandBuffer(true);
          if (bcontinue == true)
            available = tokenBegin;
        } else {
          available = tokenBegin;
        }
      }
    }

    try {
      int i;
      // A short read returns normally; -1 closes the reader and falls into the IOException path.
      if ((i = inputReader.read(buffer, bufEnd, available - bufEnd)) == -1) {
        inputReader.close();
      } else {
        bufEnd += i;
        return;
      }
      throw new IOException();
    } catch (IOException e) {
      // The failed character is not consumed; backup(0) wraps a position of -1 to the last index,
      // and a token with no start yet gets the current position so getBeginLine still has a valid
      // index.
      --bufpos;
      backup(0);
      if (tokenBegin == -1) {
        tokenBegin = bufpos;
      }

      throw e;
    }
  }

  public static final char BeginToken() throws IOException {
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;

    return c;
  }

  /**
   * Stores the line and column of bufpos. A pending break from the previous character is applied
   * first, so CR followed by LF counts one line. A tab's column rounds up to a multiple of 8: a
   * tab at column 3 is stored as 8, one at column 9 as 16.
   */
  private static final void updateLineColumn(char c) {
    boolean bcontinue = SQLParser.lookingAhead;

    ++column;

    lineCheck: {
      if (prevCharIsLF) {
        prevCharIsLF = false;
        line++;
        column = 1;
        if (!bcontinue) break lineCheck;
      }
      if (prevCharIsCR) {
        prevCharIsCR = false;
        if (c == '\n') {
          prevCharIsLF = true;
          if (bcontinue == true) {
            line++;
            column = 1;
          }
        } else {
          line++;
          column = 1;
        }
      }
    }

    switch (c) {
    case '\r':
      prevCharIsCR = true;
      if (!bcontinue)
        break;
    case '\n':
      prevCharIsLF = true;
      if (!bcontinue)
        break;
    case '\t':
      column--;
      column += (8 - (column & 7));
      break;
    default:
      break;
    }

    bufLine[bufpos] = line;
    bufColumn[bufpos] = column;
  }

  /**
   * A backed-up character is returned as stored, wrapping at bufferSize, since its line and column
   * were recorded when first read.
   */
  public static final char readChar() throws IOException {
    if (backupAmount > 0) {
      --backupAmount;
      if (++bufpos == bufferSize) {
        bufpos = 0;
      }

      return buffer[bufpos];
    }

    if (++bufpos >= bufEnd) {
      fillBuff();
    }

    char c = buffer[bufpos];

    updateLineColumn(c);
    return (c);
  }

  /**
   * Valid only after a read, while bufpos is an index.
   */
  public static final int getColumn() {
    return bufColumn[bufpos];
  }

  public static final int getLine() {
    return bufLine[bufpos];
  }

  /**
   * The end of a token is the last character read, so these match getColumn and getLine.
   */
  public static final int getEndColumn() {
    return bufColumn[bufpos];
  }

  public static final int getEndLine() {
    return bufLine[bufpos];
  }

  /**
   * Valid once BeginToken has set tokenBegin to an index.
   */
  public static final int getBeginColumn() {
    return bufColumn[tokenBegin];
  }

  public static final int getBeginLine() {
    return bufLine[tokenBegin];
  }

  /**
   * Steps back so readChar returns the same characters again; a negative position wraps, so bufpos
   * 1 minus 3 with size 4096 becomes 4094.
   */
  public static final void backup(int amount) {

    backupAmount += amount;
    if ((bufpos -= amount) < 0) {
      bufpos += bufferSize;
    }
  }

  public JavaCharStream(Reader dstream, int startline,
      int startcolumn, int buffersize) {
    if (inputReader != null) {
      throw new Error("\n   ERROR: Second call to the constructor of a static SimpleCharStream.  You must\n       either use ReInit() or set the JavaCC option STATIC to false\n       during the generation of this class.");
    }

    inputReader = dstream;
    line = startline;
    // Stored one lower because updateLineColumn increments the column before recording it.
    column = startcolumn - 1;

    available = bufferSize = buffersize;
    buffer = new char[buffersize];
    bufLine = new int[buffersize];
    bufColumn = new int[buffersize];
  }

  public JavaCharStream(Reader dstream, int startline,
      int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }

  public JavaCharStream(Reader dstream) {
    this(dstream, 1, 1, 4096);
  }

  /**
   * Keeps the arrays when the size matches and resets every position field, so new input can be
   * read after the constructor's single use.
   */
  public void ReInit(Reader dstream, int startline,
      int startcolumn, int buffersize) {
    inputReader = dstream;

    line = startline;
    column = startcolumn - 1;

    if (buffer == null || buffersize != buffer.length) {
      available = bufferSize = buffersize;
      buffer = new char[buffersize];
      bufLine = new int[buffersize];
      bufColumn = new int[buffersize];
    }

    prevCharIsLF = prevCharIsCR = false;
    tokenBegin = 0;
    bufpos = -1;
    bufEnd = 0;
    backupAmount = 0;
  }

  public void ReInit(Reader dstream, int startline,
      int startcolumn) {
    ReInit(dstream, startline, startcolumn, 4096);
  }

  public void ReInit(Reader dstream) {
    ReInit(dstream, 1, 1, 4096);
  }

  public JavaCharStream(InputStream dstream, int startline,
      int startcolumn, int buffersize) {
    // InputStreamReader decodes the bytes with the platform default charset.
    this(new InputStreamReader(dstream), startline,
        startcolumn, 4096);
  }

  public JavaCharStream(InputStream dstream, int startline,
      int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }

  public JavaCharStream(InputStream dstream) {
    this(dstream, 1, 1, 4096);
  }

  public void ReInit(InputStream dstream, int startline,
      int startcolumn, int buffersize) {
    ReInit(new InputStreamReader(dstream), startline, startcolumn,
        4096);
  }

  public void ReInit(InputStream dstream) {
    ReInit(dstream, 1, 1, 4096);
  }

  public void ReInit(InputStream dstream, int startline,
      int startcolumn) {
    ReInit(dstream, startline, startcolumn, 4096);
  }

  /**
   * When bufpos is below tokenBegin the token wraps, so the array tail and the head up to bufpos
   * are joined.
   */
  public static final String GetImage() {
    if (bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
          new String(buffer, 0, bufpos + 1);
  }

  /**
   * Returns the len characters ending at bufpos; if fewer lie at or before bufpos, the rest come
   * from the array end. With bufpos 2, len 5 and size 4096 it copies indexes 4094-4095 then 0-2.
   */
  public static final char[] GetSuffix(int len) {
    boolean bcontinue = SQLParser.lookingAhead;

    char[] ret = new char[len];

    if ((bufpos + 1) >= len) {
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
      if (!bcontinue)
        return ret;
    }
    System.arraycopy(buffer, bufferSize - (len - bufpos - 1), ret, 0,
        len - bufpos - 1);
    System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);

    return ret;
  }

  /**
   * A later ReInit allocates fresh arrays because buffer is then null.
   */
  public static void Done() {
    buffer = null;
    bufLine = null;
    bufColumn = null;
  }

  /**
   * Method to adjust line and column numbers for the start of a token.
   */
  public static void adjustBeginLineColumn(int newLine, int newCol) {
    // Renumbers the current token, backed-up characters included, to start at newLine and newCol,
    // keeping column gaps while characters share the token's first line and giving later lines
    // consecutive numbers; the stream then continues from the last renumbered character.
    boolean bcontinue = SQLParser.lookingAhead;

    int start = tokenBegin;
    int len;

    if (bufpos >= tokenBegin) {
      // Counts the token plus characters waiting to be replayed; the wrapped case adds the stretch
      // from tokenBegin to the array end.
      len = bufpos - tokenBegin + backupAmount + 1;
      if (bcontinue == true)
        len = bufferSize - tokenBegin + bufpos + 1 + backupAmount;
    } else {
      len = bufferSize - tokenBegin + bufpos + 1 + backupAmount;
    }

    int i = 0, j = 0, k = 0;
    int nextColDiff, columnDiff = 0;

    while (i < len &&
        bufLine[j = start % bufferSize] ==
        bufLine[k = ++start % bufferSize]) {
      bufLine[j] = newLine;
      nextColDiff = columnDiff + bufColumn[k] - bufColumn[j];
      bufColumn[j] = newCol + columnDiff;
      columnDiff = nextColDiff;
      i++;
      if (bcontinue == true)
        break;
    }

    if (i < len) {
      bufLine[j] = newLine++;
      bufColumn[j] = newCol + columnDiff;

      while (i++ < len) {
        if (bufLine[j = start % bufferSize] !=
            bufLine[++start % bufferSize]) {
          bufLine[j] = newLine++;
          if (!bcontinue)
            continue;
        }
        bufLine[j] = newLine;

        if (bcontinue)
          break;
      }
    }

    line = bufLine[j];
    column = bufColumn[j];
  }

}
