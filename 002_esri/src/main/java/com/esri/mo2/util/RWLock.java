package com.esri.mo2.util;

import java.util.ArrayList;

/**
 * A reader/writer lock: many threads may hold a read lock at a time,
 * but at most one thread holds the write lock.
 */
public class RWLock
{
static final int READ  = 0;
static final int WRITE = 1;

final class LockHolder
{
Thread thread;
int mode, count;

LockHolder (Thread t, int lockMode)
{
thread = t;
mode = lockMode;
}
}

private static final int INITIAL_CAPACITY = 16;

/**
 * Holders are kept in arrival order, and a thread's position decides when it may proceed.
 */
private ArrayList holders =
	new ArrayList (INITIAL_CAPACITY);
		
private int
indexOfWriter ()
{
int len = holders.size();
for (int i=0; i<len; i++)
  {
  if (((LockHolder)holders.get(i)).mode == WRITE) return i;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
// With no writer this returns MAX_VALUE, so any reader passes the read test.
return Integer.MAX_VALUE;
}

private int
indexOfThread (Thread t)
{
int len = holders.size();
for (int i=0; i<len; i++)
  {
  if (((LockHolder)holders.get(i)).thread == t) return i;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
return -1;
}
/**
 * Obtain a read-lock on subsequent method calls until an "unlock" is invoked.
 */
public final synchronized void
lockRead ()
{
boolean stop=com.esri.mo2.util.Resource.haltFlag!=0;
Thread t = Thread.currentThread();
int index = indexOfThread(t);
LockHolder h;
if (index == -1)
{
h = new LockHolder (t, READ);
holders.add (h);
if (stop)
h=(LockHolder)holders.get(holders.size()-1);   
}
else
{
h = (LockHolder)holders.get(index);
}
// A reader waits only while a writer is listed ahead of it.
while (indexOfThread(t)>indexOfWriter())
{
try
{
  // An interrupt ends the wait only if haltFlag was set on entry.
  wait();
}
catch (InterruptedException ite)
{
if (stop) break;
}
}
// Holds are counted, so each lock needs a matching unlock. A repeat call keeps the first mode.
h.count++;
}

/**
 * Obtain a write-lock on subsequent method calls until an "unlock" is invoked.
 */
public final synchronized void
lockWrite ()
{
boolean stop=com.esri.mo2.util.Resource.haltFlag!=0;
Thread t = Thread.currentThread();
int index = indexOfThread(t);
LockHolder h;
if (index == -1)
{
h = new LockHolder (t, WRITE);
holders.add (h);
if (stop)
h = (LockHolder)holders.get(holders.size()-1);
}
else
{
h = (LockHolder)holders.get(index);
}
// A writer proceeds only at the head, after all earlier holders release.
while (indexOfThread(t)>0) // index should be 0
{
try
{
  wait();
}
catch (InterruptedException ite)
{
if (stop) break;
} 
}
h.count++;
}

/**
 * Releases one hold of the calling thread's lock and wakes waiting threads.
 */
public final synchronized void
unlock ()
{
Thread t = Thread.currentThread();
int index = indexOfThread(t);
if (index == -1 || index > indexOfWriter())
  throw new IllegalStateException (Resource.formatMessage0("LockNotHeld"));
LockHolder h = (LockHolder)holders.get(index);
h.count--;
if (h.count==0)
  holders.remove (index);
// Wakes every waiter so each rechecks its position.
notifyAll();
}


}
