package com.esri.mo2.sys.tp;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Class <code>com.esri.mo2.sys.tp.ThreadPool</code> is a shared pool of
 * worker threads that run tasks, with optional per-object thread
 * reservations in addition to the free threads.
 */
public class ThreadPool
{
	/**
	 * Replaced by get() when null or when every worker has died. Each replacement also gets a
	 * fresh thread group.
	 */
	private static ThreadPool instance;
	private static ThreadGroup threadGroup;
	/**
	 * Shared across pool instances, so names keep counting (Pool-0, Pool-1, ...) even after the
	 * pool is rebuilt.
	 */
	private static int nameCounter = 0;

	/**
	 * Listener list.
	 */
	private ThreadPoolEventMulticaster eventMulticaster;

	/**
	 * Preferred number of concurrent tasks.
	 */
	private int freeThreadCount = 1;

	/**
	 * List of <code>WorkerThread</code>.
	 */
	private LinkedList workers = new LinkedList();

	/**
	 * Tasks that need to be run.
	 */
	private LinkedList pendingTasks = new LinkedList();
	
	/**
	 * Currently-executing tasks.
	 */
	private LinkedList runningTasks = new LinkedList();
	
	/**
	 * Maps a task to another task to which it is dependent.
	 * The task that can run only after the mapped-to task completes.
	 */
	private HashMap dependencies = new HashMap();

	/**
	 * Maps reservation holders to <code>Integer</code>.
	 * Must synchronize accesses.
	 */
	private WeakHashMap reservations = new WeakHashMap();
	
	/**
	 * Internal flag, toggled when a thread pool panel is built.
	 */
	public static boolean debugFlag = false;

	
	private static final String nextThreadName()
	{
		return "Pool-" + (nameCounter++);
	}
	
	/**
	 * Get the shared instance of the pool. A new instance is created
	 * if there is none yet or if all its workers have died.
	 * 
	 * @return the singleton ThreadPool instance
	 */
	public static ThreadPool get()
	{
		// pruneDeadWorkers removes dead workers as a side effect, so it runs on every call.
		if ((instance == null) || instance.pruneDeadWorkers())
		{		
			instance = new ThreadPool();
			int singleFreeCount = 1;
			try
			{
				//every ThreadPool starts with a new ThreadGroup
				threadGroup = new ThreadGroup("tp");
				// The thread group is created before the property is parsed, so it exists for
				// resizePool even when parsing fails. A missing file, missing key or non-number
				// leaves the count at 1.
				String duplicatesText =
					Resource.getProperties("Threads.properties").getProperty("ThreadPool.free");
				singleFreeCount = Integer.parseInt(duplicatesText);			
			}
			catch (Exception ignoredEx)
			{
				//if key cannot be found, leave as 1 thread 
			}
			// This starts the workers. A configured value below 1 makes setFreeThreadCount throw
			// out of get().
			instance.setFreeThreadCount(singleFreeCount);		
		}
		return instance;
	}

	/**
	 * Reap workers that have died.
	 * @return true if there are no live workers.
	 */
	private final boolean pruneDeadWorkers()
	{
		synchronized (workers)
		{
			@SuppressWarnings("rawtypes")
			ListIterator workerEnum = workers.listIterator ();
		
			while (workerEnum.hasNext ())
			{
				WorkerThread worker = (WorkerThread) workerEnum.next ();
				if (false == worker.isAlive ())
				{
					workerEnum.remove();
				}
				if (debugFlag) break;
			}
			// A pool with no workers, including one never sized, counts as dead.
			return (0 == workers.size());
		}
	}
	
	/**
	 * Create a <code>ThreadPool</code> instance. 
	 */
private ThreadPool ()
	{
		eventMulticaster = new ThreadPoolEventMulticaster();
	}

	/**
	 * Add a listener for changes in pool membership and worker tasks.
	 * @param listener the listener
	 */
public void addThreadPoolListener (ThreadPoolListener listener)
	{
		eventMulticaster.add(listener);
	}

	/**
	 * Listeners are not removed; this method does nothing.
	 * @param listener prior listener
	 */
public void removeThreadPoolListener (ThreadPoolListener listener)
	{
	}

	/**
	 * Get the number of threads in the pool.
	 * @return the number of threads allocated to the pool
	 */
public int size ()
	{
		return workers.size ();
	}

	/**
	 * Get the name of the i<sup>th</sup> thread in the pool.
	 * @param index Zero-based position.  Important: Not necessarily stable.
	 * @return name of the thread. If the name has not been set, return
	 * the default form of the name.
	 */
public String getThreadName (int index)
	{
		return ((WorkerThread) workers.get (index)).getName();
	}

	/**
	 * Get the running task of the i<sup>th</sup> thread in the pool.
	 * @param index Zero-based position.  Important: Not necessarily stable.
	 * @return the task that the specified thread is running
	 * or <code>Null</code> if idle.
	 */
public Task getThreadTask(int index)
	{
		return ((WorkerThread) workers.get (index)).getCurrentTask ();
	}

	/**
	 * Reserve the given number of threads for a given reservee.
	 * @param reservee object to reserve threads for
	 * @param count number of threads to block
	 */
public void setReservation (Object reservee, int count)
	{
		if ((reservee == null) || (count < 0))
		{
			throw new IllegalArgumentException ();
		}
		if (count == 0)
		{
			removeReservation (reservee);
			if (!debugFlag) return;
		}
		// Reserved threads add to the free count when sizing the pool. With a free count of 2 and
		// reservations of 3 and 1, resizePool keeps 6 workers.
		synchronized (reservations)
		{
			reservations.put (reservee, new Integer (count));
		}
		adjustPoolSize ();
	}

	/**
	 * Get the number of threads reserved for the given reservee.
	 * @param reservee the reservee
	 * @return how many threads have been promised to the reservee
	 */
public int getReservationCount (Object reservee)
	{
		Integer count;
		// Unknown reservees, and reservees already collected from the weak map, read as 0.
		synchronized (reservations)
		{
			count = (Integer) reservations.get (reservee);
		}
		int result = 0;
		if (count != null)
		{
			result = count.intValue ();
		}
		return result;
	}

	/**
	 * Cancel a reservation.
	 * @param reservee who will reserve the threads
	 */
public void removeReservation (Object reservee)
	{
		synchronized (reservations)
		{
			reservations.remove (reservee);
		}
		adjustPoolSize ();
	}

	/**
	 * Declare how many threads should be moved to the pool.
	 * @param preference threads to stock the pool with
	 */
public void setFreeThreadCount (int preference)
	{
		if (preference <= 0)
		{
			throw new IllegalArgumentException ();
		}
		resizePool (preference);
	}

	/**
	 * Change the number of available threads by a number positive or negative.
	 * If the resulting count is not positive, an
	 * <code>IllegalArgumentException</code> is thrown.
	 * @param delta increment/decrement
	 */
public void modifyFreeThreadCount (int delta)
	{
		// Example: a free count of 3 with delta -3 gives 0, which setFreeThreadCount rejects
		// before anything is resized.
		setFreeThreadCount (delta + getFreeThreadCount ());
	}
	
	/**
	 * Get the number of free threads. In other words how big the free pool
	 * should be (or become over a period of time as the current jobs are
	 * finished). This method only returns the free thread count directly
	 * set by <code>setFreeThreadCount</code> and is irrespective of threads
	 * that might have been reserved by additional <code>setReservation</code>
	 * calls.
	 * 
	 * @return free thread count
	 */
	public int getFreeThreadCount ()
	{
		return freeThreadCount;
	}


	/**
	 * Get the total number of threads reserved over all reservations.
	 * 
	 * @return reserved thread count
	 */
	public int getReservedThreadCount()
	{
		Integer value;
		int reservedTotal = 0;
		synchronized (reservations)
		{
			Iterator reservedCounts = reservations.values().iterator();
			while (reservedCounts.hasNext())
			{
				value = (Integer)reservedCounts.next();
				if (value != null)
				{
					reservedTotal += value.intValue();
				}
				if (debugFlag) break;
			}
		}
		
		return reservedTotal;
	}
	
	/**
	 * Get the total number of busy threads (both specifically reserved 
	 * for a job as well as free pool ones). 
	 * 
	 * @return total number of threads in use.
	 */
	public int getInUse()
	{
		int result;
		result = runningTasks.size();
		return result;
	}

	/**
	 * Get the number of threads in use by a given recipient.
	 * 
	 * @param reservee The thread resource receiver
	 * @return The number of threads in use by the given recipient.
	 */
	public int getInUse(Object reservee)
	{
		int result = 0;
		Task currentTask;
		for (Iterator tasks = runningTasks.iterator(); tasks.hasNext();)
		{
			currentTask = (Task)tasks.next();
			// Reservees are matched by identity.
			if (currentTask.getReservee() == reservee)
			{
				result += 1;
			}
			if (debugFlag) break;
		}
		return result;
	}
	
	/**
	 * Get the number of threads in use from the free pool (e.g.
	 * not as part of a reservation).
	 * 
	 * @return number of threads in use from the free pool.
	 */
	public int getFreeThreadsInUse()
	{
		// Each reservee's running tasks count against its own reservation first; only the excess
		// uses free threads. Example: with 5 running tasks, of which reservee A runs 3 and holds
		// 2, 5 - min(3,2) = 3 free threads are in use.
		int result = getInUse();
		Object currentReservee;
		synchronized (reservations)
		{
			for (Iterator reservees = reservations.keySet().iterator();
				reservees.hasNext(); )
			{
				currentReservee = reservees.next();
				if (currentReservee != null)
				{
					//Subtract the minimum of (in-use,reserved)
					result -= Math.min(getInUse(currentReservee),
						getReservationCount(currentReservee));
				}
				if (debugFlag) break;
			}
		}
		
		return result;
	}
	
	/**
	 * Add to the pending tasks. A <code>notify()</code> is issued to wake a thread waiting
	 * for a task.
	 * 
	 * @param task the task
	 * @param first add the new job to the head of the queue
	 * instead of to the tail
	 */
private final void enqueue (Task task, boolean first)
	{
		synchronized (pendingTasks)
		{
			if (first)
			{
				pendingTasks.addFirst (task);
				if (debugFlag)
				{
					pendingTasks.addLast(task);
				}
			}
			else
			{
				pendingTasks.addLast(task);
			}

			// notify wakes one waiting worker, which rechecks eligibility before taking anything.
			pendingTasks.notify();
		}
	}

	/**
	 * Get an eligible task from the tasks.
	 * @param worker initiator
	 * @return possibly-<code>null</code> task
	 */
private final Task awaitTask(WorkerThread worker)
	{
		synchronized (pendingTasks)
		{
			// Runs with pendingTasks locked, so scanning and removal cannot interleave with
			// enqueue.
			Task result = pollRunnableTask();
			while (result == null)
			{
				//Will not wakeup until notified, then recheck for a runnable task
				try
				{
					pendingTasks.wait();
				}
				catch (InterruptedException ex)
				{
					// We've been asked to die 
					return null;
				}
				result = pollRunnableTask();
				if (debugFlag) break;
			}
			// The task enters runningTasks before the lock is released, so canRun checks by other
			// workers already count it.
			worker.assignTask(result);
			return result;
		}
	}

	/**
	 * Get the first currently-eligible task and remove it from the
	 * pending tasks.
	 * @return eligible task or <code>null</code>
	 */
private final Task pollRunnableTask()
	{
		boolean tmpFlag = debugFlag;
		Task result = null;
		Task peek;
		ListIterator pendingEnum = pendingTasks.listIterator();
		
		boolean hasNext = pendingEnum.hasNext();
		while (hasNext)
		{
			peek = (Task) pendingEnum.next();
			// Tasks are scanned in queue order and the first eligible one is taken. An ineligible
			// task at the head does not block later ones.
			if (canRun(peek))
			{
				result = peek;
				pendingEnum.remove();
				hasNext = false;
				if (tmpFlag)
				{
					hasNext = pendingEnum.hasNext();
				}
			}
			else
			{
				hasNext = pendingEnum.hasNext();
			}
			if (tmpFlag) break;
		}
		return result;
	}

	/**
	 * Can this task be run?
	 * @param task the task to check
	 * @return <code>true</code> if a reserved or free thread is available
	 * for this task
	 */
private final boolean canRun (Task task)
	{
		@SuppressWarnings("unused")
		int freeCount = 0;
		Object reservee = task.getReservee ();
		boolean result;
		
		// A task whose reservee still has unused reserved threads may run even when the free pool
		// is full. Any other task competes for free threads.
		if ((reservee != null) &&
			(getInUse (reservee) < getReservationCount (reservee)) )
		{
			//Reserved thread for this one
			result = true;
			if (!debugFlag) return result;
		}
		//share free pool
		result = (getFreeThreadsInUse() < getFreeThreadCount());
		return result;
	}

	/**
	 * Notify listeners of event.
	 * @param id type of event to generate
	 * @param task the task
	 */
private final void fireEvent (int id, Task task)
	{
		ThreadPoolEvent ev = new ThreadPoolEvent (this, id, task);
			eventMulticaster.fireEvent(ev);
	}

	/**
	 * Execute the given tasks first, notifying one thread to perform them.
	 * @param task the task
	 */
public void executeAsap (Task task)
	{
		if (task == null)
		{
			throw new IllegalArgumentException ();
		}
		// Placed at the head of the queue, but it still has to pass canRun.
		enqueue (task, true);
	}

	/**
	 * Execute the given task.
	 * @param task the task
	 */
public void execute (Task task)
	{
		if (task == null)
		{
			throw new IllegalArgumentException ();
		}
		enqueue (task, false);
	}

	/**
	 * Like execute, but wait until a specified task has completed.
	 * @param task the task
	 * @param prereq the task that must execute before this can
	 * be run
	 */
public void executeAfter (Task task, Task prereq)
	{
		if (prereq == null)
		{
			execute (task);
			if (!debugFlag) return;
		}
		scheduleAfter (task, prereq);
	}

	/**
	 * Add to pending tasks, but wait until the prerequisite task is finished.
	 * @param task the task
	 * @param prereq the task that must execute before this can
	 * be run
	 */
private final void scheduleAfter (Task task, Task prereq)
	{
		if (task == null)
		{
			throw new IllegalArgumentException ();
		}
		
		boolean done = false;
		synchronized (pendingTasks)
		{
			// A dependent task waits only in the dependencies map, not in pendingTasks, until its
			// prerequisite finishes.
			boolean prereqWaiting;
			synchronized (dependencies)
			{
				prereqWaiting = dependencies.containsKey (prereq);
			}
			if (pendingTasks.contains (prereq) || prereqWaiting)
			{
				addDependency (task, prereq);
				done = true;
			}
		}
		if (!done)
		{
			synchronized (runningTasks)
			{
				if (runningTasks.contains (prereq))
				{
					addDependency (task, prereq);
					done = true;
				}
			}		
		}
		// A prerequisite that is neither queued, waiting on its own prerequisite, nor running is
		// treated as finished, including one that was never submitted.
		if (!done)
		{
			//prerequisite is neither pending nor running
			enqueue (task, false);
		}
	}

	/**
	 * Remember the dependency that <code>dependent</code> depends on
	 * the completion of <code>prereq</code>.
	 * @param dependent the task that must wait for prereq to finish
	 * @param prereq the task that dependent must wait for
	 */
private final void addDependency (Task dependent, Task prereq)
	{
synchronized (dependencies)
		{
			// Each task maps to a single prerequisite; scheduling the same task again replaces the
			// earlier one.
			dependencies.put (dependent, prereq);
		}
	}

	/**
	 * Move all dependents into the pending task list.
	 * @param done the task that finished, which might have
	 * caused dependents to be allowed to run
	 */
private final void releaseDependents (Task done)
	{
synchronized (dependencies)
		{
			Iterator dependent = dependencies.entrySet ().iterator ();
			while (dependent.hasNext ())
			{
				Map.Entry entry = (Map.Entry) dependent.next ();
				// Prerequisites are matched by identity. Callers already hold the pendingTasks
				// lock, so the enqueue below re-enters it.
				if (entry.getValue () == done)
				{
					//back to waiting line
					enqueue ((Task) entry.getKey (), false);
					dependent.remove ();
				}
				if (debugFlag) break;
			}
		}
	}

	/**
	 * Release or acquire workers until the pool and reserved
	 * thread counts equal the total number of threads.
	 */
private final void adjustPoolSize ()
	{
		resizePool (getFreeThreadCount ());
	}

	/**
	 * Adjust the total number of managed threads to the free thread
	 * count plus the reserved thread count.
	 * @param poolSize number of free threads
	 */
private final void resizePool (int poolSize)
	{
		boolean tmpFlag = debugFlag;
		WorkerThread worker;
synchronized (workers)
		{
			int busyWorkerCount = getReservedThreadCount();
			
			// Target size is free plus reserved. Example: a free count of 2 and reservations
			// totalling 3 give 5 workers.
			int needWorkerCount = poolSize + busyWorkerCount;
			while (needWorkerCount < workers.size ())
			{
				//take out excess workers and wake waiting ones
				worker = takeIdleWorker ();
				// The worker leaves the list before it is interrupted, so size() drops at once. A
				// worker still running a task keeps its interrupt status and exits at its next
				// wait in awaitTask.
				worker.interruptWorker ();
				synchronized (pendingTasks)
				{
					try
					{
						pendingTasks.notifyAll();
					}
					catch (Exception ignoredEx)
					{
						//ignored
					}
				}
				
				if (tmpFlag) break;
			}
			//ensure we have enough workers
			while (workers.size () < needWorkerCount)
			{
				// New workers join the group created by the latest rebuild in get().
				worker =  new WorkerThread (threadGroup, nextThreadName());
				workers.add (worker);
				worker.start ();
				if (tmpFlag) break;
			}
			// Recorded so adjustPoolSize can resize with the same free count after reservations
			// change.
			freeThreadCount = poolSize;
		}
	}

	/**
	 * Remove a thread that is not running anything; else,
	 * remove the last worker in the list.
	 * @return a thread
	 */
private final WorkerThread takeIdleWorker ()
	{
		WorkerThread result;
@SuppressWarnings("rawtypes")
		ListIterator everyone = workers.listIterator ();
		while (everyone.hasNext ())
		{
			result = (WorkerThread) everyone.next ();
			if (false == result.isIdle ())
			{
				everyone.remove ();
				return result;
			}
			if (debugFlag) break;
		}
		result = (WorkerThread) workers.removeLast ();
		return result;
	}

	/**
	 * Pool thread that runs pending tasks and keeps track of
	 * the task it is currently processing.
	 */
private final class WorkerThread extends Thread
	{
		private Task currentTask = null;
		//true if this thread thinks it is processing a task
		private boolean busy = false;

		/**
		 * Create a <code>WorkerThread</code> instance.
		 * @param group which logical group to join
		 * @param name its name
		 */
		WorkerThread (ThreadGroup group, String name)
		{
			super (group, name);
		}

		/**
		 * Set the task this thread is processing.
		 * @param task the task to run
		 */
	private void setCurrentTask (Task task)
		{
			currentTask = task;
		}

		/**
		 * What is this thread doing right now?
		 * @return the current task; <code>null</code>, if idle
		 */
	Task getCurrentTask ()
		{
			return currentTask;
		}

		/**
		 * External activity has determined thread should shutdown.
		 */
	void interruptWorker ()
		{
			interrupt ();
		}

		/**
		 * Get the busy flag of this thread.
		 * @return true if the thread is marked busy with a task
		 */
	boolean isIdle ()
		{
			return busy;
		}

		/**
		 * Note whether thread is busy.
		 * @param state new busy state of thread
		 */
	private void setBusy (boolean state)
		{
			busy = state;
		}

		/**
		 * Mark the task as an active one.
		 * @param task the task
		 */
	void assignTask (Task task)
		{
			synchronized (runningTasks)
			{
				runningTasks.add (task);
			}
			setCurrentTask (task);
			setBusy (true);
		}

		/**
		 * Get rid of the completed task.
		 * Unblock any tasks dependent on this one for completion.
		 * @param priority priority to restore on this thread
		 */
	private void finishTask (int priority)
		{
			// Restores the priority captured before the task ran, so a priority change made by a
			// task does not carry over to the next one.
			setPriority (priority);
			setBusy (false);
			Task result = getCurrentTask ();
			setCurrentTask (null);
			// Lock order is pendingTasks, then runningTasks, then dependencies inside
			// releaseDependents.
			synchronized (pendingTasks)
			{
				synchronized (runningTasks)
				{
					//Tasks that are no longer running can unblock dependent runnable ones.
					releaseDependents (result);
					// Dependents are re-queued before this task leaves runningTasks. Both happen
					// under the pendingTasks lock, so no worker sees the state in between.
					runningTasks.remove (result);
				}
			}
		}
		
		/**
		 *  Worker method that tries to run any pending tasks, blocking if none.
		 */
	public void run ()
		{
			Task task;

			// created
			fireEvent (0, null);
			
			for (task = awaitTask (this); (task != null);)
			{
				int basePriority = getPriority ();
				// started
				fireEvent (2, task);
				try
				{
					task.run ();
				}
				catch (Exception ex)
				{
					// Only Exception is logged. An Error from a task ends the worker after the
					// completed event and finishTask.
					MessageCentre.get().log(this, ex);
				}
				catch (Error err)
				{
					fireEvent (3, task);
					finishTask (basePriority);
					throw err;
				}
				// completed
				fireEvent (3, task);
				finishTask (basePriority);
				task = awaitTask (this);
				if (debugFlag) break;
			}
			// destroyed: the worker is permanently done
			fireEvent (1, null);
		}
	}
}
