/*
 * Wraps a server response stream and, in secure mode, unpacks a framed protocol in which each
 * frame starts with an int type. Data frames carry an int length and that many payload bytes,
 * which are staged in an internal buffer and handed out by the read methods; the end frame signals
 * end of stream; error and warning frames carry a length-prefixed message. In non-secure mode
 * read, skip and available pass straight to the raw stream. The authenticating constructor refuses
 * to build the stream unless the Authenticator reports success. bufferPos and bufferLimit are
 * shared by readNextBlock and the read methods, and a new frame is fetched only once bufferPos has
 * caught up with bufferLimit.
 */
package com.esri.mo2.client.io;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EsrimapInputStream extends FilterInputStream {
  private String url;
  /**
   * bufferLimit is the byte count of the current data frame and bufferPos the next unread index;
   * equal values mean the frame is used up and readNextBlock will read the next frame header.
   */
  private int bufferLimit = 0;
  private int bufferPos = 0;
  /**
   * Selects the framed protocol; when false every read goes to rawStream unchanged.
   */
  private boolean secure;
  private Authenticator authenticator;

  protected DataInputStream _dataIn = null;
  private byte [] buffer = null;
  private int bufferSize = 1024;
  private boolean authenticated = false;
  private InputStream rawStream = null;
  private boolean messageCenterEnabled = false;

  /**
   * Frame type codes, read as the leading int of each frame.
   */
  private static final int MSG_DATA = 100;
  private static final int MSG_ERROR = 101;
  private static final int MSG_END = 102;
  private static final int MSG_WARNING = 103;

  /**
   * Checks the Authenticator's result before opening the body: with no username it throws
   * AuthenticationRequiredException, otherwise AuthenticationFailedException, so the connection's
   * input is only opened after authentication succeeded.
   */
  public EsrimapInputStream( String url, Authenticator authenticator, boolean secure ) throws AuthenticationFailedException, AuthenticationRequiredException, IOException {
    super((InputStream) null);
    this.secure = secure;
    this.url = url;
    this.authenticator = authenticator;
    MessageCentre.get().log( this, "HTTP Return Code: " + this.authenticator.getReturnCode(), 0 );
    authenticated = this.authenticator.isAuthenticated();
    if (!authenticated) {
      if ( this.authenticator.getUsername() == null ) {
        throw new AuthenticationRequiredException ( this.authenticator.getSP(),
            this.authenticator.getRealm(), this.authenticator.getUsername(),
            this.authenticator.getPassword() );
      } else {
      	throw new AuthenticationFailedException(this.authenticator.getSP(),
          this.authenticator.getRealm(), this.authenticator.getUsername(),
          this.authenticator.getPassword() );
      }
    }
    buffer = new byte[bufferSize];
    rawStream = authenticator.getURLConnection().getInputStream();
    // DataInputStream does not read ahead, so frame headers read through _dataIn and payload bytes
    // read directly from rawStream stay in step on the same underlying stream.
    _dataIn = new DataInputStream( rawStream );
    if ( Action.popupCount != 0 ) {
      BaseEsrimap.stopFlag++;
    }
  }

  /**
   * Wraps an already opened stream that is treated as authenticated and framed; url stays null.
   */
  public EsrimapInputStream( InputStream in ) {
    super((InputStream) null);
    this.url = null;
    authenticated = true;
    buffer = new byte[bufferSize];
    _dataIn = new DataInputStream( in );
    rawStream = in;
    this.secure = true;
  }

  /**
   * When enabled, warning frames are logged and the next frame is read instead of throwing.
   */
  public void useMessageCenter( boolean flag ) {
    messageCenterEnabled = flag;
  }

  /**
   * Returns true while the buffer holds unread bytes and false on an end frame; error frames
   * become StreamIOException and warning frames WarningException unless logging is on.
   */
  private boolean readNextBlock() throws IOException, StreamIOException {
    int cancel = BaseEsrimap.stopFlag;
    int type = 0;
    if (!authenticated) {
      throw new IOException ( "Access Forbidden: Unable to Authenticate User" );
    }
    if ( bufferLimit == bufferPos ) {
      type = _dataIn.readInt();
      if ( type == MSG_DATA ) {
        bufferLimit = _dataIn.readInt();
        bufferPos = 0;
        // A negative length means a corrupt frame; bufferLimit is reset first so the stream is
        // left looking empty.
        if ( bufferLimit < 0 ) {
          bufferLimit = 0;
          throw new IOException( Resource.formatMessage0( "EISEsrimapStreamError" ) );
        }
        int count = 0;
        int ch = 0;
        while (true) {
          // The buffer grows only when full and more payload is due: past half the frame it jumps
          // to bufferLimit, otherwise it doubles. For a 5000-byte frame, 1024 is not above 2500 so
          // it becomes 2048, then 4096, and 4096 is above 2500 so it becomes 5000.
          if ( count == buffer.length && count < bufferLimit ) {
            // increase buffer size as the data arrives
            int newSize = ( count > bufferLimit / 2 ) ? bufferLimit : Math.max( count * 2, bufferSize );
            byte [] grown = new byte[newSize];
            System.arraycopy( buffer, 0, grown, 0, count );
            buffer = grown;
          }
          // Asks for no more than the frame's remaining bytes, so payload reads never consume the
          // next frame's header; end of stream before the frame is complete is treated as a stream
          // error.
          ch = rawStream.read( buffer, count, Math.min( buffer.length, bufferLimit ) - count );
          if ( ch < 0 || bufferLimit < count )
            throw new IOException( Resource.formatMessage0( "EISEsrimapStreamError" ) );
          count += ch;
          if ( bufferLimit == count ) break;
          if (cancel != 0) break;
        }
        if ( cancel == 0 ) {
          return true;
        }
      }
      if ( type == MSG_END ) {
        return false;
      } else if ( type == MSG_ERROR ) {
        int length = _dataIn.readInt();
        throw new StreamIOException( readMessage( length, cancel ) );
      } else if ( type == MSG_WARNING ) {
        int length = _dataIn.readInt();
        WarningException warning = new WarningException( readMessage( length, cancel ) );
        // The recursive call reads the frame after the warning, so consecutive warnings are
        // consumed until data, end or error arrives.
        if ( messageCenterEnabled ) {
          MessageCentre.get().log( this, warning );
          if ( cancel == 0 ) {
            return readNextBlock();
          }
        }
        throw  warning;
      }
    }
    return true;
  }

  /**
   * Reads the message in chunks of bufferSize up to length bytes, stopping early at end of stream,
   * and decodes it with the platform default charset.
   */
  private String readMessage( int length, int cancel ) throws IOException {
    if ( length < 0 ) {
      throw new IOException( Resource.formatMessage0( "EISEsrimapStreamError" ) );
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( length, bufferSize ) );
    byte [] chunk = new byte[bufferSize];
    int len = 0;
    while ( len < length ) {
      int count = rawStream.read( chunk, 0, Math.min( chunk.length, length - len ) );
      if ( count < 0 ) break;
      out.write( chunk, 0, count );
      len += count;
      if (cancel != 0) break;
    }
    return new String( out.toByteArray() );
  }

  /**
   * Secure mode reports only the bytes left in the current frame, not those still on the wire, so
   * zero does not mean end of stream.
   */
  public int available() throws IOException {
    if (!authenticated) {
      throw new IOException ( "Access Forbidden: Unable to Authenticate User" );
    }
    if ( !secure ) {
      return rawStream.available();
    } else {
      return bufferLimit- bufferPos;
    }
  }

  public int read() throws IOException {
    if (!authenticated) {
      throw new IOException ( "Access Forbidden: Unable to Authenticate User" );
    }
    if (!secure) {
      return rawStream.read();
    } else {
      try {
        // An EOFException from readInt means the stream ended without an end frame and is reported
        // as end of stream.
        if ( readNextBlock() == false ) {
          return -1;
        }
        return buffer[bufferPos++]&0xff;
      } catch ( java.io.EOFException e ) {
        return -1;
      }
    }
  }

  public int read(byte b[]) throws IOException {
    if (!authenticated) {
      throw new IOException ( "Access Forbidden: Unable to Authenticate User" );
    }
    if (!secure) {
      return rawStream.read(b);
    } else {
      return read( b,0,b.length );
    }
  }

  /**
   * Copies at most what is left of the current frame, so one call never spans two frames; with 300
   * bytes left and len 1024 it returns 300 and the next call reads a new frame.
   */
  public int read(byte b[], int off, int len) throws IOException {
    if (!authenticated) {
      throw new IOException ( "Access Forbidden: Unable to Authenticate User" );
    }
    if (!secure) {
      return rawStream.read(b,off,len);
    } else {
      if ( readNextBlock() == false) {
        return -1;
      } else {
        try {
          int total = bufferLimit- bufferPos;
          if ( len <= total ){
            System.arraycopy(buffer, bufferPos,b,off,len);
            bufferPos += len;
            return len;
          } else {
            System.arraycopy(buffer,bufferPos,b,off,total);
            bufferPos = bufferLimit;
            return total;
          }
        } catch ( java.lang.ArrayIndexOutOfBoundsException e ) {
          return 0;
        } catch ( java.lang.ArrayStoreException e ) {
          return 0;
        }
      }
    }
  }

  public boolean markSupported() {
    if (!secure) {
      return rawStream.markSupported();
    } else {
      return false;
    }
  }

  /**
   * Secure mode skips nothing and returns 0.
   */
  public long skip(long n) throws IOException {
    if (!authenticated) {
      throw new IOException ( "Access Forbidden: Unable to Authenticate User" );
    }
    if (!secure) {
      return rawStream.skip(n);
    } else {
      return 0;
    }
  }

  /**
   * Closing _dataIn also closes rawStream, which it wraps; afterwards both references are null.
   */
  public void close() throws IOException {
    buffer = null;
    bufferPos = 0;
    bufferLimit = 0;
    _dataIn.close();
    _dataIn = null;
    if (!secure) {
      rawStream.close();
    }
    rawStream = null;
  }
}
