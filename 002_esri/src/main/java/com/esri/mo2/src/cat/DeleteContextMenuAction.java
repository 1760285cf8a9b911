/*
 * Delete item for the context menu, with label and icon taken from resources and enabled only for
 * WritableContent.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.WritableContent;

import java.awt.event.ActionEvent;

class DeleteContextMenuAction extends ContextMenuAction {
	DeleteContextMenuAction() {
		super("ContextDelete", "cmn/delete.gif");
	}

	public void actionPerformed(ActionEvent event) {
	}

	/**
	 * The enabled state is recomputed on each binding, so binding null disables the item.
	 */
	protected void setContent(Content content) {
		super.setContent(content);
		this.setEnabled(content instanceof WritableContent);
	}
}
