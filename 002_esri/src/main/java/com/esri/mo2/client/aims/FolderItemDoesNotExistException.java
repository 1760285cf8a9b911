package com.esri.mo2.client.aims;

/**
 * The folder holds no item of that name.
 */
public class FolderItemDoesNotExistException extends Exception
{
  public FolderItemDoesNotExistException()
  {
  }
}
