package com.esri.mo2.ui.geod;

/**
 * Hears the messages of the coordinate system panels: a key with one value or several.
 */
public interface MessageListener {
  void receiveMessage(Object channel, String key, Object value);

  void receiveMessage(Object channel, String key, Object[] values);
}
