package com.esri.mo2.ui.bean;

/**
 * Thrown when a layer, named by the message, cannot be found or made.
 */
public class LayerNotFoundException extends java.io.IOException {
  public LayerNotFoundException() {
    super();
  }

  public LayerNotFoundException(String message) {
    super(message);
  }
}
