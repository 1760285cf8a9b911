package com.esri.mo2.map.dpy;

/**
 * Superclass for other map exceptions.
 * 
 */
public class MapException extends RuntimeException 
{
  /**
   * Default Construcor of the MapException object.
   */
public MapException()
{
  // This is a RuntimeException, so it and all its subclasses are unchecked and need no throws
  // clause.
  super();
}
  /**
   * Construcor of the MapException object by specified message
   * parameter.
   *
   * @param msg Detail message to the exception
   */
public MapException(String msg)
{
    super(msg);
}
}
