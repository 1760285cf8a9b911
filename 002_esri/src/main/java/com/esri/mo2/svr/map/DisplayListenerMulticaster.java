/*
 * Chains DisplayListeners into a binary tree of pairs, so one reference passes each display event
 * (start, finish, cancel, extent) to every listener, left branch before right. The static add and
 * remove are the entry points. Removal goes through AWT's removeInternal, which calls back into a
 * node's own remove to rebuild only the branches that changed.
 */
package com.esri.mo2.svr.map;

import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * An implementation of an event multicaster for DisplayListener
 */


class DisplayListenerMulticaster extends AWTEventMulticaster implements DisplayListener {
	
		protected DisplayListenerMulticaster(EventListener first, EventListener second)
	{
		super(first, second);
	}

	/**
	 * Hides the AWT version so that new nodes are of this class, since the casts in add and remove
	 * rely on every node implementing DisplayListener. A null side returns the other listener, so
	 * a lone listener is never wrapped.
	 */
	protected static EventListener addInternal(EventListener first, EventListener second)
	{
		if(first == null)
			return second;
		if(second == null)
			return first;
		return new DisplayListenerMulticaster(first, second);
	}

	public static DisplayListener add(DisplayListener first, DisplayListener second)
	{
		return (DisplayListener)addInternal(first, second);
	}

	public static DisplayListener remove(DisplayListener first, DisplayListener second)
	{
		return (DisplayListener)removeInternal(first, second);
	}

	/**
	 * A direct child match returns the sibling, which drops this node. Otherwise both branches are
	 * searched: if neither changed, this same node is returned, else it is rebuilt and a branch
	 * that became null collapses away.
	 */
	protected EventListener remove(EventListener oldl)
	{
		if(oldl == a)
			return b;
		if(oldl == b)
			return a;
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		if(a2 == a && b2 == b)
			return this;
		return addInternal(a2, b2);
	}

		
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.dpy.DisplayListener#start(com.esri.mo2.map.dpy.DisplayEvent)
	 */
	public void start(DisplayEvent displayEvent) {
		((DisplayListener)a).start(displayEvent);
		((DisplayListener)b).start(displayEvent);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.dpy.DisplayListener#finish(com.esri.mo2.map.dpy.DisplayEvent)
	 */
	public void finish(DisplayEvent displayEvent) {
		((DisplayListener)a).finish(displayEvent);
		((DisplayListener)b).finish(displayEvent);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.dpy.DisplayListener#cancel(com.esri.mo2.map.dpy.DisplayEvent)
	 */
	public void cancel(DisplayEvent displayEvent) {
		((DisplayListener)a).cancel(displayEvent);
		((DisplayListener)b).cancel(displayEvent);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.dpy.DisplayListener#extent(com.esri.mo2.map.dpy.DisplayEvent)
	 */
	public void extent(DisplayEvent displayEvent) {
		((DisplayListener)a).extent(displayEvent);
		((DisplayListener)b).extent(displayEvent);
	}

}
