package com.esri.mo2.util;

import java.util.EventObject;

/**
 * An exception or a log message reported through the MessageCentre.
 */
public class MessageEvent extends EventObject {

  /**
   * Id of an event that carries an exception.
   */
  public static final int EXCEPTION = 0;
  /**
   * Id of an event that carries a log message.
   */
  public static final int MESSAGE = 1;

  private final int id;
  private final Exception exception;
  private final String message;
  private final int level;

  public MessageEvent(Object source, int id, Exception exception, String message, int level) {
    super(source);
    this.id = id;
    this.exception = exception;
    this.message = message;
    this.level = level;
  }

  public int getId() {
    return id;
  }

  public Exception getException() {
    return exception;
  }

  public String getMessage() {
    return message;
  }

  public int getLevel() {
    return level;
  }
}
