package com.esri.mo2.ui.lyt;

/**
 * Popup menu that also enables the rotate and flip items.
 *
 */
class RotatablePopupMenu extends ElementPopupMenu
{

	public RotatablePopupMenu(PageLayout theLayout)
	{
        super(theLayout);
	}


	/**
	 * Methods used to add more menu items.
	 */
	public void addDefaultItems()
	{
		// Runs after the base items are added, so the rotate and flip entries exist before being
		// enabled.
		super.addDefaultItems();
		setMenuItemEnabled("RotateOrFlip", true);
		setMenuItemEnabled("FlipHorizontally", true);
		setMenuItemEnabled("FlipVertically", true);
		setMenuItemEnabled("RotateLeft", true);
		setMenuItemEnabled("RotateRight", true);
	}

}
