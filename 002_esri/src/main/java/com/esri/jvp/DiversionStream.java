/*
 * Collects bytes written to this stream and, at each newline, sends the collected line (newline
 * included) to the JoViewPlus message console at the level given when the stream was made.
 */
package com.esri.jvp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//
// OutputStream that diverts characters, line by line,
// to the JoViewPlus message console
//
final class DiversionStream extends OutputStream
{
  DiversionStream( int level )
  {
    _level = level;
  }

  public void write(int b) throws IOException {
    _bytes.write(b);

    // Only a newline sends text, so a line without a trailing newline stays buffered.
    if (b == (int) '\n')
    {
      _sb.append(_bytes.toString());
      _bytes.reset();
      JoViewPlus.getMessageConsole().append( "",
                                             _sb.toString(),
                                             _level );
      _sb.delete(0, _sb.length());
    }
  }

  StringBuffer _sb  = new StringBuffer(100);
  private final ByteArrayOutputStream _bytes = new ByteArrayOutputStream(100);
  int          _level;
}
