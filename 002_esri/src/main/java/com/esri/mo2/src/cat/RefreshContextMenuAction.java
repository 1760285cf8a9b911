/*
 * Context menu item that asks the catalog model to refresh the bound folder; it is enabled only
 * when the content is a Folder.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.event.ActionEvent;

class RefreshContextMenuAction extends ContextMenuAction {
	RefreshContextMenuAction() {
		super("ContextRefresh", "cmn/refresh.gif");
	}

	/**
	 * Non-folder content does nothing. Refresh failures appear in an error dialog titled from
	 * ContextRefresh and are also logged.
	 */
	public void actionPerformed(ActionEvent event) {
		Content content = this.getContent();
		if (content instanceof Folder) {
			try {
				CatalogModel.get().refresh((Folder) content);
			} catch (Exception e) {
				showError(event.getSource(), e, ResourceBundle.getResourceText("ContextRefresh"));
			}

		}
	}

	protected void setContent(Content content) {
		super.setContent(content);
		this.setEnabled(content instanceof Folder);
	}
}
