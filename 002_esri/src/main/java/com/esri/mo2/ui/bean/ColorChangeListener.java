package com.esri.mo2.ui.bean;

import java.util.EventListener;

/**
 * Hears the colour changes of a ColorButton.
 */
public interface ColorChangeListener extends EventListener {
  void colorChanged(ColorChangeEvent evt);
}
