package com.esri.mo2.sys.tp;

import java.util.EventObject;

/**
 * Tells of a worker of the ThreadPool: id 0 created, 1 destroyed, 2 task started, 3 task
 * completed. It is fired on the worker's own thread.
 */
public class ThreadPoolEvent extends EventObject {

  private final int id;
  private final Task task;

  public ThreadPoolEvent(ThreadPool source, int id, Task task) {
    super(source);
    this.id = id;
    this.task = task;
  }

  public int getId() {
    return id;
  }

  /**
   * Returns the task started or completed; null for created and destroyed.
   */
  public Task getTask() {
    return task;
  }
}
