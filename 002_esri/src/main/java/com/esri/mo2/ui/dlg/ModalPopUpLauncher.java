/*
 * Passes each ModalPopUp to one shared PopUpQueue. The synchronized getQueue creates that queue on
 * first use and starts it on its own thread.
 */
package com.esri.mo2.ui.dlg;

public class ModalPopUpLauncher 
	{
	
	private static PopUpQueue queue;
	
	private ModalPopUpLauncher() {}
	
	public static void show(ModalPopUp inPopUp) {
		ModalPopUpLauncher.getQueue().enqueue(inPopUp);
		}
	
	private static synchronized PopUpQueue getQueue() {
		if (ModalPopUpLauncher.queue == null) {
			ModalPopUpLauncher.queue = new PopUpQueue();
			new Thread(ModalPopUpLauncher.queue).start();
			}
		return ModalPopUpLauncher.queue;
		}
	
	}
