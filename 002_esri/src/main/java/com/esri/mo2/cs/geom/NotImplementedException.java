package com.esri.mo2.cs.geom;

/**
 * Thrown by an operation that an implementation does not support.
 */
public class NotImplementedException extends UnsupportedOperationException {

  public NotImplementedException() {
  }
}
