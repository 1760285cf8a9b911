package com.esri.mo2.util;

import com.esri.mo2.gc.Disposable;

import java.lang.ref.WeakReference;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 *	EventMulticaster is an abstract base class for managing a collection
 *	of listeners and dispatching events to the collection of listeners.
 *	This implementation holds weak references to all of the listeners.
 */

public abstract class EventMulticaster implements Disposable, Cloneable {

	private LinkedList listeners;
	private boolean asynchronous = true;	
	/**
	 * A single dispatcher is shared by all multicasters and is created on the first asynchronous
	 * fire.
	 */
	private static EventDispatcher dispatcher;
	private boolean disposed;

	public EventMulticaster(){
		this.disposed = false;
	}

	/**
	 * super.clone() shares the listener list and copies the asynchronous flag. The clone therefore
	 * gets its own list of new weak references to the same listeners, and an already collected
	 * listener becomes an empty reference that fireEvent later drops.
	 */
	public Object clone() {
		EventMulticaster clone = null;
		try {
			clone = (EventMulticaster) super.clone();
			if (this.listeners != null) {
				clone.listeners = new LinkedList();
				int i = 0;
				for(;;) {
					if (i >= this.listeners.size()) {
						break;
					}
					WeakReference listenerRef = (WeakReference) this.listeners.get(i);
					Object el = listenerRef.get();
					WeakReference wRef = new WeakReference(el);
					clone.listeners.add(wRef);
					i += 1;
					if (Resource.haltFlag != 0) {
						break;
					}

				}
			}
		}
		catch (CloneNotSupportedException ex) {
		}
		return clone;
	}

	/**
	* Return the status of disposed property
	*/
	public boolean isDisposed() {
		return this.disposed;
	}

	/**
	* Dispose object for GC
	*/
	public void dispose() {
		// A second dispose throws. Clearing each reference first also empties any reference still
		// held elsewhere.
		if (this.disposed) {
			throw new IllegalArgumentException();
		}
		if (this.listeners != null) {
			int i = 0;
			for(;;) {
				if (i >= this.listeners.size()) {
					break;
				}
				WeakReference refListener = (WeakReference) this.listeners.get(i);
				refListener.clear();
				i += 1;
				if (Resource.haltFlag != 0) {
					break;
				}

			}
			this.listeners.clear();
			this.listeners = null;
		}
		this.disposed = true;
	}
	
	/**
	 *	Return whether events get queued for asynchronous dispatching.
	 */
	public boolean isAsynchronous() {
		return asynchronous;
	}
	
	/**
	 *	If asynchronous is false then events are send directly to listeners.
	 *	Otherwise, events are placed in an asynchronous queue for later
	 *	dispatching.
	 */
	 
	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}
	
	private final LinkedList getListenerList() {
		if (listeners == null) {
			listeners = new LinkedList();
		}
		return listeners;
	}
	
	private static final synchronized EventDispatcher getDispatcher() {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher();
		}
		return dispatcher;
	}
	

	/**
	 * Only a weak reference is kept, so a listener that nothing else holds stops receiving events
	 * once collected. Adding the same listener twice delivers each event to it twice.
	 */
	public synchronized void add(EventListener listener) {
		
		// wrap listener in WeakReference
		WeakReference wref = new WeakReference(listener);

		// add listner to listeners list
		this.getListenerList().add(wref);
	}
		
	public synchronized void remove(EventListener listener) {
		
		// find weak reference for listner and remove
		ListIterator iter = getListenerList().listIterator();
		while (iter.hasNext()) {
			WeakReference wref = (WeakReference) iter.next();
			EventListener l = (EventListener) wref.get();
			// Listeners are matched by identity, and only the first matching entry is removed.
			if (l == listener) {
				iter.remove();
				return;
			}
			if (Resource.haltFlag != 0) {
				break;
			}
		}
	}	
			
	public synchronized EventListener[] getListeners() {
		
		// collect up live listeners
		LinkedList list = getListenerList();
		LinkedList _listeners = new LinkedList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			WeakReference wref = (WeakReference) iter.next();
			EventListener l = (EventListener) wref.get();
			// Collected listeners are left out of the result but stay in the list; only fireEvent
			// removes them.
			if (l != null) {
				_listeners.add(l);
			}
			if (Resource.haltFlag != 0) {
				break;
			}
		}
		
		// return array of listeners
		return (EventListener[]) _listeners.toArray(new EventListener[_listeners.size()]);
	}

	/**
	 *	fireEvent sends event to all listeners or appends it to
	 *	an asynchronous event queue.
	 */

	public synchronized void fireEvent(EventObject ev) {
		
		// fire event with listeners		
		ListIterator iter = getListenerList().listIterator();
		while (iter.hasNext()) {
			WeakReference wref =(WeakReference) iter.next();
			EventListener l = (EventListener) wref.get();
			// Entries whose listener was collected are pruned during delivery, through the
			// iterator so the walk stays valid.
			if (l == null) {			
				iter.remove(); // object removed by GC
			}
			else {
				// In synchronous mode, fireListenerEvent runs on the caller's thread while this
				// object's lock is held.
				if (isAsynchronous()) {
					getDispatcher().enqueue(this, l, ev);
				}						
				else {
					fireListenerEvent(l, ev);
				}
			}
		}
	}
	

	/**
	 * Abstract definition for concrete implementations of
	 * EventMulticaster
	 *
	 */	

	protected abstract void fireListenerEvent(EventListener l, 
											  EventObject ev);			
	
}
