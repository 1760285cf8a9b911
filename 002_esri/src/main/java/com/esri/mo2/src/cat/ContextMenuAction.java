/*
 * Base for catalog context menu items. A menu binds the item to the clicked content through
 * setContent before it runs, and showError reports failures.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public abstract class ContextMenuAction extends Action {
	private Content content;

	public ContextMenuAction(String name) {
		super(name);
	}

	/**
	 * The label text comes from ResourceBundle by key, and the icon resource is both recorded and
	 * loaded as the menu icon.
	 */
	public ContextMenuAction(String resourceKey, String iconResource) {
		super(ResourceBundle.getResourceText(resourceKey));
		this.setIconSource(iconResource);
		this.setIcon(new ImageIcon(Resource.getIcon(iconResource)));
	}

	protected void setContent(Content content) {
		this.content = content;
	}

	protected Content getContent() {
		return this.content;
	}

	/**
	 * The source must be a Component or the cast throws. Message type 0 is
	 * JOptionPane.ERROR_MESSAGE, and the exception is also logged through MessageCentre.
	 */
	static void showError(Object source, Exception e, String title) {
		JOptionPane.showMessageDialog((Component) source, e.toString(), title, 0);
		MessageCentre.get().log(source, e);
	}
}
