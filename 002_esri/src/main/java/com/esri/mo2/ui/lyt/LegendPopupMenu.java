package com.esri.mo2.ui.lyt;

/**
 * Class that dynamically creates a popup menu for the Legend
 */
class LegendPopupMenu extends ElementPopupMenu
{

	public LegendPopupMenu(PageLayout thePage)
	{
		super(thePage);
	}

	/**
	 * Override to give customized menu items.
	 */
	public void addDefaultItems()
	{
		// Uses the base item set only; nothing is added or enabled.
		super.addDefaultItems();
	}

}
