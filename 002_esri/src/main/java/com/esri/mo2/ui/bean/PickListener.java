package com.esri.mo2.ui.bean;

import java.util.EventListener;

/** 
 *  Used to listen for feature picks
 */

public interface PickListener extends EventListener {

	/** 
	* Fired before a pick starts.
	*/
	void beginPick(PickEvent pickEvent);

	/** 
	* Fired when a pick ends.
	*/
	void endPick(PickEvent pickEvent);

	/** 
	* Fired when a pick has found data.
	*/
	void foundData(PickEvent pickEvent);
}
