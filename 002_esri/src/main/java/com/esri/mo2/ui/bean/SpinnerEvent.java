package com.esri.mo2.ui.bean;

import java.util.EventObject;

/**
 * Tells that the value of a Spinner changed; the source is the spinner.
 */
public class SpinnerEvent extends EventObject {
  public SpinnerEvent(Object source) {
    super(source);
  }
}
