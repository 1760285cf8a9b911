package com.esri.mo2.util.concurrent;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read/write lock that a thread may take again while holding it, and under which a waiting
 * writer goes before readers that come after it. It hands on to the JDK's
 * ReentrantReadWriteLock; a thread that holds the write lock may also take the read lock, but not
 * the other way round.
 */
public class ReentrantWriterPreferenceReadWriteLock {

  /**
   * One side of the lock: acquire waits for it, release gives it up.
   */
  public static final class Sync {
    private final Lock lock;

    Sync(Lock lock) {
      this.lock = lock;
    }

    public void acquire() throws InterruptedException {
      lock.lockInterruptibly();
    }

    public void release() {
      lock.unlock();
    }
  }

  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  private final Sync readSync = new Sync(lock.readLock());
  private final Sync writeSync = new Sync(lock.writeLock());

  public ReentrantWriterPreferenceReadWriteLock() {
  }

  public Sync readLock() {
    return readSync;
  }

  public Sync writeLock() {
    return writeSync;
  }
}
