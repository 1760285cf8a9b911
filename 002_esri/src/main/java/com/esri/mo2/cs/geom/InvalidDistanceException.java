package com.esri.mo2.cs.geom;

/**
 * Thrown when a buffer distance is not positive or its flatness exceeds it.
 */
public class InvalidDistanceException extends IllegalArgumentException {

  public InvalidDistanceException() {
  }
}
