package com.esri.mo2.ui.bean;

/**
* To get notified of the events generated when a Tool is used to pick features
* from a Layer, either create a new class that implements
* com.esri.mo2.ui.bean.PickListener or create a class that extends
* com.esri.mo2.ui.bean.PickAdapter.
* 
* PickAdapter is an alternative to implementing the PickListener interface. PickAdapter 
* implements each of the PickListener methods with empty code blocks. A new class should 
* extend PickAdapter and override whichever PickListener methods it needs to implement 
* to get notified of the event it cares about.<P>
* <P>
* See Also:<BR>
* {@link com.esri.mo2.ui.bean.PickEvent}
* {@link com.esri.mo2.ui.bean.PickListener}
*<P>
**/

public class PickAdapter implements com.esri.mo2.ui.bean.PickListener
	{
	/**
	 * Each callback is empty, so a subclass overrides only the events it cares about.
	 */
	public void beginPick(PickEvent pe){}
	public void foundData(PickEvent pe){}
	public void endPick(PickEvent pe){}
	}
