package com.esri.mo2.xml.prj;

import java.io.IOException;

/**
 * A project file that cannot be read; the message names what was wrong or missing.
 */
public class UnMarshallingException extends IOException
{
  /**
   * Shared by LayoutProject's load and save; while it is set their loops stop early.
   */
  public static boolean abortFlag = false;

  public UnMarshallingException(String message)
  {
    super(message);
  }
}
