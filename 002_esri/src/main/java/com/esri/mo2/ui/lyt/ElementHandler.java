/*
 * Supplies a property editing pane and a context popup menu for an element.
 */
package com.esri.mo2.ui.lyt;

public interface ElementHandler
{
	public ElementPropertyPane constructPropertyPane();
	public BasePopupMenu constructContextMenu();

}
