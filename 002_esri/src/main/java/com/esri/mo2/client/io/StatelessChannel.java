package com.esri.mo2.client.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One request to a map server and its reply: the request is written to the output stream, and
 * once that is closed the reply is read from the input stream.
 */
public interface StatelessChannel
{
  OutputStream getOutputStream() throws IOException;

  InputStream getInputStream() throws IOException;
}
