package com.esri.mo2.client.aims;

/**
 * A folder item of that name is already in the folder.
 */
public class FolderItemAlreadyExistsException extends Exception
{
  public FolderItemAlreadyExistsException()
  {
  }
}
