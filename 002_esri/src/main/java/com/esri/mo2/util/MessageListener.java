package com.esri.mo2.util;

import java.util.EventListener;

/**
 * Receives what is reported through the MessageCentre.
 */
public interface MessageListener extends EventListener {

  public void exception(MessageEvent event);

  public void message(MessageEvent event);
}
