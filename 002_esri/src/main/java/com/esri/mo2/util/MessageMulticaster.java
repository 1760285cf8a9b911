/*
 * Routes a queued message event by its id: 0 goes to the listener's exception method, 1 goes to
 * its message method, and any other id is dropped.
 */
package com.esri.mo2.util;

import java.util.EventListener;
import java.util.EventObject;

class MessageMulticaster extends EventMulticaster
{
	protected void fireListenerEvent(EventListener eventlistener, EventObject eventobject)
	{
		MessageEvent event = (MessageEvent)eventobject;
		MessageListener listener = (MessageListener)eventlistener;

		switch(event.getId())
		{
			case 0: // exception
				listener.exception(event);
				break;
			case 1: // log message
				listener.message(event);
				break;
			default:
				break;
		}
	}
}
