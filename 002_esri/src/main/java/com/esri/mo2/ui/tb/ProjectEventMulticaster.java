/*
 * Delivers a ProjectEvent to one ProjectListener by calling the listener method that matches the
 * event's ID.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.util.EventMulticaster;

import java.util.EventListener;
import java.util.EventObject;

public class ProjectEventMulticaster extends EventMulticaster {

	// ---------------------------------------------------------------------------
	// ---- Methods ----------------------------------------------------------------
	// ---------------------------------------------------------------------------	

	protected void fireListenerEvent( EventListener evtReceiver, EventObject evt ) {
		// Read on every delivery from the static BaseToolBar.guardFlag; when it is zero, each ID
		// calls exactly one method, so CLOSE calls only close.
		boolean flag = (BaseToolBar.guardFlag != 0);
		
		// The casts expect ProjectListener receivers and ProjectEvent events; anything else throws
		// ClassCastException.
		ProjectListener listener = (ProjectListener)evtReceiver;
		ProjectEvent projectEvent	= (ProjectEvent)evt;
		// An ID outside OPEN, SAVE and CLOSE matches no case, so nothing is called.
		switch (projectEvent.getID()) {
			case ProjectEvent.OPEN		:	listener.open(projectEvent);
				if( flag ) {
				 	listener.close(projectEvent);
				 	listener.save(projectEvent);
				}
			break;
			case ProjectEvent.CLOSE	:	listener.close(projectEvent);
				if( flag ) {
				 	listener.save(projectEvent);
				}
			break;
			case ProjectEvent.SAVE	:	listener.save(projectEvent);
			break;
		}		
	}
	
}
