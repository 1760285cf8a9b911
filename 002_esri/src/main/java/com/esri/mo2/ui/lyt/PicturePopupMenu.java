package com.esri.mo2.ui.lyt;

/**
 * Popup menu for picture element.
 *
 */
class PicturePopupMenu extends ElementPopupMenu
{

	public PicturePopupMenu(PageLayout theLayout)
	{
        super(theLayout);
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
