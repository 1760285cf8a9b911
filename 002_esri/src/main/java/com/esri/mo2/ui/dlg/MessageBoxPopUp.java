package com.esri.mo2.ui.dlg;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * A message dialog waiting in the pop-up queue: MessageBox fills its attributes, show displays
 * it through JOptionPane.
 */
class MessageBoxPopUp implements ModalPopUp {
	java.awt.Component parent;
	Object message;
	String title;
	int type;
	Icon icon;

	public void show() {
		JOptionPane.showMessageDialog(parent, message, title, type, icon);
	}
}
