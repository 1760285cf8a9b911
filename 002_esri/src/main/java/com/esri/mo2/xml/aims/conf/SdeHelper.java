package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.sde.SDE;

/**
 * Prepares an SDE workspace for a project file.
 */
public class SdeHelper
{
  private SdeHelper()
  {
  }

  /**
   * A saved SDE workspace keeps its password only encrypted, never as plain text.
   */
  public static void Marshal(SDE sde)
  {
    sde.setEncrypted(true);
  }
}
