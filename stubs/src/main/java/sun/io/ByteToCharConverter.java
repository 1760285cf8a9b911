/*
 * A stand-in for the old JDK's sun.io.ByteToCharConverter (removed from the JDK): decodes bytes
 * into chars by handing on to a java.nio.charset.CharsetDecoder, keeping the old calling
 * convention of convert/flush with nextByteIndex and nextCharIndex.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter
{
  private final CharsetDecoder decoder;
  private final String encoding;
  /** bytes of a sequence split across two convert calls */
  private byte[] pending = new byte[0];
  private int byteOff;
  private int charOff;

  private ByteToCharConverter(Charset cs, String encoding)
  {
    this.decoder = cs.newDecoder()
      .onMalformedInput(CodingErrorAction.REPLACE)
      .onUnmappableCharacter(CodingErrorAction.REPLACE);
    this.encoding = encoding;
  }

  public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException
  {
    try {
      return new ByteToCharConverter(Charset.forName(encoding), encoding);
    } catch (IllegalArgumentException e) {
      throw new UnsupportedEncodingException(encoding);
    }
  }

  public String getCharacterEncoding()
  {
    return encoding;
  }

  /**
   * Converts bytes[inOff..inEnd) into chars[outOff..outEnd). Returns the number of chars written.
   * Throws ConversionBufferFullException when the chars do not fit; nextByteIndex and
   * nextCharIndex then tell how far it went.
   */
  public int convert(byte[] input, int inOff, int inEnd, char[] output, int outOff, int outEnd)
    throws ConversionBufferFullException
  {
    byte[] in = input;
    int start = inOff;
    int carried = pending.length;
    if (carried > 0) {
      in = new byte[carried + inEnd - inOff];
      System.arraycopy(pending, 0, in, 0, carried);
      System.arraycopy(input, inOff, in, carried, inEnd - inOff);
      start = 0;
    }
    ByteBuffer bb = ByteBuffer.wrap(in, start, (carried > 0 ? in.length : inEnd) - start);
    CharBuffer cb = CharBuffer.wrap(output, outOff, outEnd - outOff);
    CoderResult r = decoder.decode(bb, cb, false);
    charOff = cb.position();
    if (r.isOverflow()) {
      int used = bb.position() - start;
      if (used < carried) {
        pending = java.util.Arrays.copyOfRange(pending, used, carried);
        byteOff = inOff;
      } else {
        pending = new byte[0];
        byteOff = inOff + used - carried;
      }
      throw new ConversionBufferFullException();
    }
    // an incomplete sequence at the end is kept for the next call
    pending = new byte[bb.remaining()];
    bb.get(pending);
    byteOff = inEnd;
    return charOff - outOff;
  }

  /** Writes what the decoder still holds; returns the number of chars written. */
  public int flush(char[] output, int outOff, int outEnd) throws ConversionBufferFullException
  {
    CharBuffer cb = CharBuffer.wrap(output, outOff, outEnd - outOff);
    ByteBuffer bb = ByteBuffer.wrap(pending);
    decoder.decode(bb, cb, true);
    CoderResult r = decoder.flush(cb);
    charOff = cb.position();
    if (r.isOverflow()) {
      throw new ConversionBufferFullException();
    }
    pending = new byte[0];
    decoder.reset();
    byteOff = 0;
    return charOff - outOff;
  }

  public int nextByteIndex()
  {
    return byteOff;
  }

  public int nextCharIndex()
  {
    return charOff;
  }
}
