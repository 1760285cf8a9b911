/*
 * Reads an entire encrypted response as UTF-8 text lines, joins them without line breaks,
 * URL-decodes and decrypts the result with Crypto, and serves the decrypted bytes through the
 * InputStream read methods. The whole body is consumed on the first fillBuffer call, made lazily
 * by available or any read; after that filled stays true and later calls only compare position
 * with decryptedLength. ConverterReader, a private InputStreamReader subclass, decodes bytes with
 * a ByteToCharConverter over its own 8192-byte buffer and feeds the line reader.
 */
package com.esri.mo2.client.io;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.ConversionBufferFullException;

public class EsrimapSecureInputStream extends FilterInputStream {
  /**
   * decryptedLength and position index into decryptedBuffer; equal values mean every decrypted
   * byte has been returned.
   */
  private int decryptedLength = 0;
  private int position = 0;
  /**
   * Set once the body has been read and decrypted, so the underlying stream is never read a second
   * time.
   */
  private boolean filled = false;

  protected DataInputStream _dataIn = null;
  private byte [] decryptedBuffer = null;
  private int bufferSize = 1024;

  private final String encoding = "UTF8";

  public EsrimapSecureInputStream( InputStream in ) {
    super(in);
    decryptedBuffer = new byte[bufferSize];
    _dataIn = new DataInputStream( in );
  }

  /**
   * Synchronized so two readers cannot both consume the underlying stream on first use; returns
   * whether unread bytes remain.
   */
  private synchronized boolean fillBuffer() throws IOException {
    if ( filled ) {
      return position < decryptedLength;
    }
    // buffer is empty so we can fill it
    BufferedReader in = new BufferedReader( new ConverterReader( _dataIn, encoding ) );
    // readLine drops line terminators, so the ciphertext is handled as one continuous string.
    StringBuffer buffer = new StringBuffer();
    String line;
    try {
     line = in.readLine();
      while ( line != null ) {
        buffer.append(line);
        line = in.readLine();
        if ( BaseEsrimap.stopFlag != 0 ) {
          break;
        }
      }
    } catch ( java.io.EOFException e ) {
    }
    Crypto crypto = new Crypto();
    crypto.setEncipherRow("ROW_KEY_PLACEHOLDER");
    crypto.setEncipherColumn("COLUMN_KEY_PLACEHOLDER");
    String decodedString = crypto.urlDecode( buffer.toString() );
    decodedString = crypto.Decrypt( decodedString,-1 );
    // getBytes uses the platform default charset, so decryptedLength counts bytes, not characters.
    decryptedBuffer = decodedString.getBytes();
    decryptedLength = decryptedBuffer.length;
    filled = true;
    // An empty decrypted body makes this and every later call report end of stream.
    return decryptedLength > 0;
  }

  public int available() throws IOException {
    fillBuffer();
    return decryptedLength-position;
  }

  public int read() throws IOException {
    try {
      if ( !fillBuffer() ) {
        return -1;
      } else {
        return decryptedBuffer[position++]&0xff;
      }
    } catch ( java.io.EOFException e ) {
      return -1;
    }
  }

  public int read(byte b[]) throws IOException {
    return read( b,0,b.length );
  }

  /**
   * Copies at most the remaining decrypted bytes; with 10 left and len 64 it returns 10, and the
   * next call returns -1.
   */
  public int read(byte b[], int off, int len) throws IOException {
    if ( !fillBuffer() ) {
      return -1;
    } else {
      try {
        int total = decryptedLength-position;
        if ( len <= total ){
          System.arraycopy(decryptedBuffer, position,b,off,len);
          position += len;
          return len;
        } else {
          System.arraycopy(decryptedBuffer,position,b,off,total);
          position = decryptedLength;
          return total;
        }
      } catch ( java.lang.ArrayIndexOutOfBoundsException e ) {
        return 0;
      } catch ( java.lang.ArrayStoreException e ) {
        return 0;
      }
    }
  }

  public boolean markSupported() {
    return false;
  }

  public long skip(long n) throws IOException {
      return 0;
  }


  /**
   * DataInputStream closes the stream it wraps, so this also closes the input given to the
   * constructor.
   */
  public void close() throws IOException {
    decryptedBuffer = null;
    position = 0;
    decryptedLength = 0;
    _dataIn.close();
    _dataIn = null;
  }

  /**
   * Overrides read and ready to decode through its own converter and byte buffer rather than the
   * superclass decoder.
   */
  private final class ConverterReader extends InputStreamReader {

    private ByteToCharConverter converter;
    private InputStream input;
    private static final int BUFFER_SIZE = 8192;
    private byte[] byteBuffer;
    /**
     * byteCount is the number of bytes loaded into byteBuffer, or -1 once input has ended, and
     * bytePos is the next byte still to convert.
     */
    private int byteCount = 0;
    private int bytePos = 0;

    public ConverterReader(InputStream in, String charsetName) throws UnsupportedEncodingException {
      this( in, ByteToCharConverter.getConverter(charsetName) );
    }

    private ConverterReader( InputStream in, ByteToCharConverter çhname) {
      super( in );

      if (in == null) {
        throw new NullPointerException( "input stream is null" );
      }

      input = in;
      converter = çhname;
      byteBuffer = new byte[ BUFFER_SIZE ];
    }

    public String getEncoding() {
      synchronized ( lock ) {
        return (converter != null) ? converter.getCharacterEncoding() : null;
      }
    }

    private void throwConverterMalfunction() {
      throw new InternalError ("Converter malfunction (" + converter.getCharacterEncoding() + ") -- please submit a bug report via " + System.getProperty("java.vendor.url.bug"));
    }

    /**
     * Converts the pending bytes from bytePos to byteCount into cbuf; when the char space runs
     * out, the converter's next indices record how far it got, leaving the rest pending for the
     * next call.
     */
    private int convertChars(char[] cbuf, int off, int len) throws IOException {
      int nchars = 0;
      if (bytePos < byteCount) {
        try {
          nchars = converter.convert(byteBuffer, bytePos, byteCount, cbuf, off, len);
          bytePos = byteCount;
          if (converter.nextByteIndex() != bytePos)
            throwConverterMalfunction();;
        } catch (ConversionBufferFullException e) {
          bytePos = converter.nextByteIndex();
          nchars = converter.nextCharIndex() - off;
        }
      }
      return nchars;
    }

    /**
     * Emits chars the converter still holds from incomplete input at end of stream; a full char
     * buffer is handled as in convertChars.
     */
    private int flushChars(char[] cbuf, int off, int len) throws IOException {
      int nchars;
      try {
        nchars = converter.flush(cbuf, off, len);
      } catch (ConversionBufferFullException e) {
        nchars = converter.nextCharIndex() - off;
      }
      return nchars;
    }

    /**
     * Fills cb from off up to end, first from leftover bytes and then from fresh input; once some
     * chars exist it stops instead of blocking when input reports nothing available, so readLine
     * can get a partial line without waiting.
     */
    private int readChars(char[] cb, int off, int end) throws IOException {
      int cancel = BaseEsrimap.stopFlag;
      int nchars = 0;
      if ( bytePos < byteCount ) {
        nchars = convertChars( cb, off, end );
      }
      while ( (off+nchars) < end) {
        if ( byteCount != -1 ) {
          if (nchars > 0 && !hasBytesAvailable() && cancel == 0 ) {
            break;
          }
          byteCount = input.read( byteBuffer );
        }
        // At end of input the converter is flushed; -1 is returned only when this call produced no
        // chars at all.
        if ( byteCount == -1 ) {
          byteCount = 0;
          nchars += flushChars(cb, (off+nchars), end);
          if (nchars == 0)
            return -1;
          else
            break;
        }
        bytePos = 0;
        nchars += convertChars( cb, (off+nchars), end );
        if (cancel != 0 ) {
          break;
        }
      }
      return nchars;
    }

    private boolean hasBytesAvailable() {
      try {
        return input.available() > 0;
      } catch (IOException e) {
        return false;
      }

    }

    private void ensureOpen()
    throws IOException
    {
      if (input == null) {
        throw new IOException( "Stream closed" );
      }
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
      synchronized (lock) {
        ensureOpen();
        // Same range checks as Reader.read, including the case where off plus len overflows to a
        // negative value.
        if (off < 0 || off > cbuf.length || len < 0 || off + len > cbuf.length || off + len < 0) {
          throw new IndexOutOfBoundsException();
        } else if (len == 0)
          return 0;
        return readChars(cbuf, off, off + len);
      }
    }

    public boolean ready() throws IOException {
      synchronized (lock) {
        ensureOpen();
        return (bytePos < byteCount || hasBytesAvailable());
      }
    }

    /**
     * A second close finds input null and returns without doing anything.
     */
    public void close() throws IOException {
      synchronized (lock) {
        if (input == null) {
          return;
        } else {
          input.close();
        }
        input = null;
        byteBuffer = null;
        converter = null;
      }
    }
  }

}
