package com.esri.mo2.util;

/**
 * The one place where the library reports exceptions and log messages. Listeners (a message
 * console, a print dialog) receive them as MessageEvents, delivered by the shared event
 * dispatcher thread.
 */
public class MessageCentre {

  private static MessageCentre centre;

  private final MessageMulticaster multicaster = new MessageMulticaster();

  private MessageCentre() {
  }

  /**
   * Returns the single message centre.
   */
  public static synchronized MessageCentre get() {
    if (centre == null) {
      centre = new MessageCentre();
    }
    return centre;
  }

  /**
   * Only a weak reference to the listener is kept.
   */
  public void addMessageListener(MessageListener listener) {
    multicaster.add(listener);
  }

  public void removeMessageListener(MessageListener listener) {
    multicaster.remove(listener);
  }

  /**
   * Reports an exception raised by source.
   */
  public void log(Object source, Exception exception) {
    multicaster.fireEvent(new MessageEvent(source, MessageEvent.EXCEPTION, exception, null, 0));
  }

  /**
   * Reports a message of source at the given level.
   */
  public void log(Object source, String message, int level) {
    multicaster.fireEvent(new MessageEvent(source, MessageEvent.MESSAGE, null, message, level));
  }
}
