package com.esri.mo2.sys.tp;

import java.util.EventListener;

/**
 * Receives the events of the ThreadPool's workers.
 */
public interface ThreadPoolListener extends EventListener {

  public void created(ThreadPoolEvent event);

  public void destroyed(ThreadPoolEvent event);

  public void started(ThreadPoolEvent event);

  public void completed(ThreadPoolEvent event);
}
