package com.esri.mo2.cs.geom;

/**
 * Thrown when text or numbers do not make a valid geometry, for example an envelope with a
 * negative size.
 */
public class InvalidValuesException extends Exception {

  public InvalidValuesException() {
  }
}
