/*
 * Checks the shared ThreadPool singleton with two free threads: independent tasks run side by
 * side, and a task queued with executeAfter starts only after its prerequisite finishes. This
 * holds even when the prerequisite is itself waiting. RecordingTask appends its name to a
 * synchronized log and counts down a latch. Tasks given a gate block on it first, so a test
 * decides when the prerequisite may finish and checks the log in between.
 */
package com.esri.mo2.sys.tp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

  /**
   * Optionally waits on a gate, then logs its name and counts down done. If the wait times out
   * after 5 seconds or is interrupted, it returns without logging, so the awaiting test fails
   * rather than hangs.
   */
  private static final class RecordingTask implements Task {
    private final String name;
    private final List log;
    private final CountDownLatch done;
    private final CountDownLatch gate;

    RecordingTask(String name, List log, CountDownLatch done, CountDownLatch gate) {
      this.name = name;
      this.log = log;
      this.done = done;
      this.gate = gate;
    }

    public Object getReservee() {
      return null;
    }

    public String getName() {
      return name;
    }

    public void run() {
      try {
        if (gate != null && !gate.await(5, TimeUnit.SECONDS)) {
          return;
        }
      }
      catch (InterruptedException e) {
        return;
      }
      log.add(name);
      done.countDown();
    }
  }

  @Test
  public void runsTasksSideBySideAndADependentOnlyAfterItsPrerequisite() throws Exception {
    ThreadPool pool = ThreadPool.get();
    // ThreadPool.get returns a shared pool, so this setting also applies to the other test.
    pool.setFreeThreadCount(2);
    List log = Collections.synchronizedList(new ArrayList());
    CountDownLatch gate = new CountDownLatch(1);
    CountDownLatch secondDone = new CountDownLatch(1);
    CountDownLatch allDone = new CountDownLatch(2);

    Task first = new RecordingTask("first", log, allDone, gate);
    Task after = new RecordingTask("after", log, allDone, null);
    pool.execute(first);
    // Queued behind first, which is blocked on the gate.
    pool.executeAfter(after, first);
    pool.execute(new RecordingTask("second", log, secondDone, null));

    // "second" runs on the other free thread while "first" waits at its gate, and "after" waits
    // for "first".
    assertTrue(secondDone.await(5, TimeUnit.SECONDS));
    // A copy of the log is compared, and first is still held by the gate, so only second has run.
    assertEquals(Arrays.asList("second"), new ArrayList(log));

    gate.countDown();
    assertTrue(allDone.await(5, TimeUnit.SECONDS));
    // Opening the gate lets first finish, after which after runs.
    assertEquals(Arrays.asList("second", "first", "after"), new ArrayList(log));
  }

  @Test
  public void aTaskAfterAWaitingDependentRunsOnlyAfterIt() throws Exception {
    ThreadPool pool = ThreadPool.get();
    pool.setFreeThreadCount(2);
    List log = Collections.synchronizedList(new ArrayList());
    CountDownLatch gate = new CountDownLatch(1);
    CountDownLatch allDone = new CountDownLatch(3);

    Task first = new RecordingTask("first", log, allDone, gate);
    Task after = new RecordingTask("after", log, allDone, null);
    pool.execute(first);
    pool.executeAfter(after, first);
    // "after" waits for "first", so "last" must wait for "after" too.
    pool.executeAfter(new RecordingTask("last", log, allDone, null), after);
    // Gives the pool time to start any task that ran too early; the empty log shows none did,
    // including last.
    Thread.sleep(200);
    assertEquals(Collections.emptyList(), new ArrayList(log));

    gate.countDown();
    assertTrue(allDone.await(5, TimeUnit.SECONDS));
    // The chain finishes in dependency order once the gate opens.
    assertEquals(Arrays.asList("first", "after", "last"), new ArrayList(log));
  }
}
