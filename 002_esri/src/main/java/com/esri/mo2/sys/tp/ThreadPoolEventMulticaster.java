package com.esri.mo2.sys.tp;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

class ThreadPoolEventMulticaster extends EventMulticaster
{
	
	/**
	 * Standard constructor.
	 */
	ThreadPoolEventMulticaster()
	{
		// Synchronous delivery keeps listener calls on the worker thread that fired the event.
		// ThreadPoolPanel needs this to find its row.
		setAsynchronous(false);
	}
	
	/**
	 * Implement support for multicasting event notifications
	 * to registered listeners.
	 * 
	 * @param listener the registered listener
	 * @param event the event
	 */
	protected void fireListenerEvent(EventListener listener,
									 EventObject event)
	{
		ThreadPoolEvent ev = (ThreadPoolEvent)event;
		ThreadPoolListener everyone = (ThreadPoolListener)listener;
		// Ids match those fired by WorkerThread.run: 0 created, 1 destroyed, 2 started, 3
		// completed.
		switch(ev.getId())
		{
			case 0:  everyone.created(ev); // created
				break;
			case 1:  everyone.destroyed(ev); // destroyed
				break;
			case 2: everyone.started(ev); // started
				break;
			case 3: everyone.completed(ev); // completed
				break;
		}
	}
}
