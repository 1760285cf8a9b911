/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): the
 * error raised when a document does not fit the mapping it is read with.
 */
package com.esri.axl.marshal;

import java.io.IOException;

public class UnMarshallingException extends IOException
{
  public UnMarshallingException(String message)
  {
    super(message);
  }
}
