package com.esri.mo2.client.io;

import java.io.IOException;

/**
 * A warning the map server reported inside its reply stream.
 */
public class WarningException extends IOException
{
  public WarningException(String message)
  {
    super(message);
  }
}
