package com.esri.mo2.client.aims;

/**
 * The content service has no folder of that name.
 */
public class FolderNotFoundException extends Exception
{
  public FolderNotFoundException()
  {
  }
}
