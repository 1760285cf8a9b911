/*
 * A stand-in for the old JDK's sun.io.ConversionBufferFullException (removed from the JDK):
 * thrown by ByteToCharConverter when the output buffer is full before all input is converted.
 */
package sun.io;

import java.io.CharConversionException;

public class ConversionBufferFullException extends CharConversionException
{
  public ConversionBufferFullException()
  {
    super();
  }
}
