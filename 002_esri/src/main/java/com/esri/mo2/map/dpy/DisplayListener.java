package com.esri.mo2.map.dpy;

import java.util.EventListener;

/**
 * Interface for objects that recieve display events.
 * A DiplayLister should be added to a display using the
 * {@link DisplayManager#addDisplayListener(DisplayListener)}
 * method.
 * 
 * @see DisplayEvent
 * 
 */
public interface DisplayListener extends EventListener {
	/**
	 * Called when a map drawing starts.
	 */
	public void start(DisplayEvent event);

	/**
	 * Called when a map drawing is canceled.
	 */
	public void cancel(DisplayEvent event);

	/**
	 * Called when a map drawing is completed.
	 */
	public void finish(DisplayEvent event);

	/**
	 * Called when the extent has changed.
	 */
	public void extent(DisplayEvent event);
}
