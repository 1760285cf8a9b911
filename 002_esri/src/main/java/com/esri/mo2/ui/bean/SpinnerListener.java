package com.esri.mo2.ui.bean;

import java.util.EventListener;

/**
 * Hears the value changes of a Spinner: dataChanged first, then SpinnerEvent.
 */
public interface SpinnerListener extends EventListener {
  void SpinnerEvent(SpinnerEvent ev);

  void dataChanged(SpinnerEvent ev);
}
