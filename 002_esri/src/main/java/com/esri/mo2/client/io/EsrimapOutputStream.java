/*
 * Collects every written byte in memory and sends it only on close: when the Authenticator holds a
 * username the bytes are resent through it, retrying authentication if that fails; otherwise they
 * are written to the connection's output stream. cancel marks the stream closed without sending,
 * and getBuffer works only after close or cancel.
 */
package com.esri.mo2.client.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EsrimapOutputStream extends FilterOutputStream {
  private boolean secure;
  private Authenticator authenticator;

  private boolean closed = false;
  protected ByteArrayOutputStream _bytesOut = null;

  public EsrimapOutputStream( Authenticator authenticator ) {
    super((OutputStream) null);
    secure = false;
    _bytesOut = new ByteArrayOutputStream();
    this.authenticator = authenticator;
  }

  public EsrimapOutputStream( boolean secure, Authenticator authenticator ) {
   super((OutputStream) null);
    this.secure = secure;
    _bytesOut = new ByteArrayOutputStream();
    this.authenticator = authenticator;
  }

  public void write(int b) throws IOException {
    _bytesOut.write( b );
  }

  public void write(byte b[]) throws IOException {
    _bytesOut.write( b,0,b.length );
  }

  public void write(byte b[], int off, int len) throws IOException {
    _bytesOut.write( b,off,len );
  }

  /**
   * closed is set before sending, so a second close, even after a failed send, sends nothing.
   */
  public void close() throws IOException, AuthenticationFailedException, AuthenticationRequiredException, IOException {
    if ( !closed ) {
      closed = true;
      // resend and authenticate if Authenticator has a username current
      if ( authenticator.getUsername() != null ) {
        authenticator.resendRequest( _bytesOut.toByteArray() );
        if ( !authenticator.isAuthenticated() ) {
          authenticator.retryAuthentication( _bytesOut.toByteArray() );
        }
        if ( BaseEsrimap.stopFlag == 0 )
          return;
      }
      OutputStream out = authenticator.getURLConnection().getOutputStream();
      _bytesOut.writeTo( out );
      out.flush();
      out.close();
    }
  }

  /**
   * Does nothing, since bytes are only sent by close.
   */
  public void flush() {
  }

  public void cancel() {
   closed = true;
  }

  /**
   * Returns a copy of the collected request bytes; throws until close or cancel has run.
   */
  public byte[] getBuffer() throws IOException {
    if ( !closed ) {
      throw new IOException( "OutputStream must be closed before calling getBuffer()" );
    }
    return _bytesOut.toByteArray();
  }

}
