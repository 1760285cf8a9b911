package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.MessageCentre;

import java.util.LinkedList;

/** Will be placed on its own thread if modal are needed, to wait until any previous ModalPopUp are closed */
final class PopUpQueue implements Runnable
	{
	
	private LinkedList pending = new LinkedList();

	/**
	 * Never returns. An exception from one popup is logged and the loop goes on with the next.
	 */
	public void run() {
		while (true) {
			try { this.showNext(); }
			catch (Exception exc) { MessageCentre.get().log(this, exc); }
			}
		}
	
	/** Add a ModalPopUp to this queue */
	synchronized void enqueue(ModalPopUp inPopUp) {
		this.pending.addLast(inPopUp);
		// Wakes the consumer thread blocked in showNext().
		this.notify();
		}
	
	/** 
	 * Remove the first ModalPopUp and show() it - if there is none, 
	 * then wait until enqueue() is called, then resume. 
	 */
	private void showNext() throws InterruptedException {
		ModalPopUp showing;
		synchronized (this) {
			// Re-checks after each wakeup, since wait() can return with the list still empty.
			while (this.pending.size() == 0) {
				this.wait();
				if (ExportToFileDialog.firstFilterOnly) break;
				}
			showing = (ModalPopUp)this.pending.removeFirst();
			}
		// show() runs after this queue's lock is released, so enqueue() does not wait for show() to return.
		showing.show();
		}
	
	}
