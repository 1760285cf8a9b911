package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.Resource;

/**
 * MessageBox provides convenient methods for displaying a label and informational message to the end users of your 
 * application just as JOptionPane's showMessageDialog methods do.
 */

public class MessageBox {

	/**
	 * Only static methods are offered, so the class cannot be instantiated.
	 */
	private MessageBox() {
	}

	/**
	 * Brings up an information-message dialog titled "Message".
	 * 
	 * @param parentComponent	 
	 * The parent Component for the dialog
	 * @param message	 
	 * The Object to display
	 */
	public static void showMessageDialog(java.awt.Component parentComponent, Object message) {
		// Type 1 is JOptionPane.INFORMATION_MESSAGE. The title comes from the "Message" bundle
		// text.
		showMessageDialog(parentComponent, message, Resource.getBundleText("Message"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Brings up a dialog displaying a message, specifying all parameters.
	 * 
	 * @param parentComponent	 
	 * The parent Component for the dialog
	 * @param message	 
	 * The Object to display
	 * @param title	 
	 * The title string for the dialog
	 * @param messageType	 
	 * The type of message to be displayed: ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE,
	 * or PLAIN_MESSAGE, as defined in javax.swing.JOptionPane. 
	 */
	public static void showMessageDialog(java.awt.Component parentComponent, Object message, String title, int messageType) {
		// A null icon means the default icon for the message type is used.
		showMessageDialog(parentComponent, message, title, messageType, null);
	}

	/**
	 * Brings up a dialog displaying a message, specifying all parameters plus options to display a custom icon.
	 * 
	 * @param parentComponent	 
	 * The parent Component for the dialog
	 * @param message	 
	 * The Object to display
	 * @param title	 
	 * The title string for the dialog
	 * @param messageType	 
	 * The type of message to be displayed: ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE,
	 * or PLAIN_MESSAGE, as defined in javax.swing.JOptionPane. 
	 * @param iconImage	 
	 * An icon to display instead of the default one for the message
	 * type
	 */
	public static void showMessageDialog(java.awt.Component parentComponent, Object message, String title, int messageType, javax.swing.Icon iconImage) {
		// The arguments are stored on a MessageBoxPopUp, and ModalPopUpLauncher.show does the
		// displaying.
		MessageBoxPopUp popUp = new MessageBoxPopUp();
		popUp.parent = parentComponent;
	 	popUp.message = message;
	 	popUp.title = title;
	 	popUp.type = messageType;
	 	popUp.icon = iconImage;
	 	ModalPopUpLauncher.show(popUp);
	}

 	
}
