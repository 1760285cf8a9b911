/*
 * Runs queued listener calls on a background thread. enqueue appends a multicaster, a listener and
 * an event as three consecutive queue entries, starting a worker thread if none is alive. The run
 * loop removes them in the same order and calls fireListenerEvent. Both queue methods lock the
 * dispatcher, so wait and notify pair up.
 */
package com.esri.mo2.util;

import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedList;

final class EventDispatcher implements Runnable
{
	private EventMulticaster multicaster;
	private EventListener listener;
	private EventObject event;
	private LinkedList queue = new LinkedList();
	private Thread thread = null;

	synchronized void enqueue(EventMulticaster multicaster,EventListener listener,EventObject event)
	{
		ensureThread();
		queue.add(multicaster);
		queue.add(listener);
		queue.add(event);
		notify();
	}

	private void ensureThread()
	{
		boolean needStart = false;
		// A thread that has ended is replaced, so the next enqueue restarts dispatch.
		if(thread==null || false==thread.isAlive())
		{
			needStart = true;
			thread = new Thread(this);
			thread.setName("Dispatcher"+thread.getName());
		}
		if(needStart) thread.start();
	}

	private synchronized void dequeue()
	{
		while(queue.size()==0)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ignore)
			{
				// keep waiting for queued events
			}
		}
		multicaster = (EventMulticaster)queue.remove(0);
		listener    = (EventListener)queue.remove(0);
		event       = (EventObject)queue.remove(0);
	}

	public void run()
	{
		while(true)
		{
			try
			{
				dequeue();
				multicaster.fireListenerEvent(listener,event);
			}
			catch(Exception ex)
			{
				MessageCentre.get().log(this,ex);
			}
			multicaster = null;
			listener = null;
			event = null;
		}
	}
}
