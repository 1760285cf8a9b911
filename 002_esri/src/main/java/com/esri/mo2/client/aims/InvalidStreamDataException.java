package com.esri.mo2.client.aims;

import java.io.IOException;

/**
 * A feature stream from the map server that cannot be read: a wrong first byte, an unknown stream
 * type, or an error message the server put in its place.
 */
public class InvalidStreamDataException extends IOException
{
  /** The stream did not start with the expected tag; text shows what came instead. */
  public InvalidStreamDataException(byte tag, String text)
  {
    super("Invalid feature stream: unexpected tag " + tag + ": " + text);
  }

  /** The stream is of a type this client does not read. */
  public InvalidStreamDataException(int streamType)
  {
    super("Invalid feature stream: unknown stream type " + streamType);
  }

  /** The server sent this message instead of features. */
  public InvalidStreamDataException(String message)
  {
    super(message);
  }
}
