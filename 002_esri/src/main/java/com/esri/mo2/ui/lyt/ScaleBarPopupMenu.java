package com.esri.mo2.ui.lyt;

/**
 * A popup menu for Scale Bar elements.
 *
 */
class ScaleBarPopupMenu extends ElementPopupMenu
{

	public ScaleBarPopupMenu(PageLayout thePage)
	{
        super(thePage);
	}


	/**
	 * Override to add menu items.
	 */
	public void addDefaultItems()
	{
		// Uses the base item set only; nothing is added or enabled.
		super.addDefaultItems();
	}

}
