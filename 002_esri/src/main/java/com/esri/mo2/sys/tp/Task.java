package com.esri.mo2.sys.tp;

/**
 * A piece of work for the ThreadPool.
 */
public interface Task extends Runnable {

  /**
   * Returns the object whose reserved threads (ThreadPool.setReservation) this task may use, or
   * null to use only the free threads.
   */
  public Object getReservee();

  /**
   * Returns a name to show for the task.
   */
  public String getName();
}
