/*
 * Swing Action that can be bound to the catalog content it acts on.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Content;

import javax.swing.Action;

public interface CreatingContextMenuAction extends Action {
	void setContent(Content content);

	Content getContent();
}
