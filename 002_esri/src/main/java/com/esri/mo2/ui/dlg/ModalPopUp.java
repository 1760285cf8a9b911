package com.esri.mo2.ui.dlg;

/**
 * The ModalPopUp interface must be implemented by custom modal dialog classes to control
 * the dialog's layout and to set the dialog's attributes.
 * 
 */
public interface ModalPopUp {
	/**
	 * Called to display the dialog once its attributes have been set.
	 */
	public void show();
}
