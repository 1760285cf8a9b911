package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * An error the map server reported inside its reply stream.
 */
public class StreamIOException extends IOException
{
  public StreamIOException(String message)
  {
    super(message);
  }
}
