package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.util.Resource;

/**
 * Messages of the project file and map-server protocol classes, read from the bundle
 * com.esri.mo2.xml.aims.conf.L10N.
 */
public class L10NHelper
{
  private static final String BUNDLE = "com.esri.mo2.xml.aims.conf.L10N";

  private L10NHelper()
  {
  }

  /**
   * @return the text for the key, or the text of the exception when the key cannot be read
   */
  public static String getResourceText(String key)
  {
    return Resource.getBundleText(BUNDLE, key);
  }
}
