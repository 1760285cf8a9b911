package com.esri.mo2.ui.lyt;

/**
 * A popup menu for LayoutMapElement.
 *
 */
class MapPopupMenu extends ElementPopupMenu
{

	public MapPopupMenu(PageLayout thePage)
	{
		super(thePage);
	}

	/**
	 * Override to add specific menu items.
	 */
	public void addDefaultItems()
	{
		// Uses the base item set only; nothing is added or enabled.
		super.addDefaultItems();
	}

}
