package com.esri.mo2.ui.lyt;

/**
 * PopupMenu for North Arrows.
 *
 */
class NorthArrowPopupMenu extends ElementPopupMenu
{

	public NorthArrowPopupMenu(PageLayout theLayout)
	{
		super(theLayout);
	}

	/**
	 * Override to give customized behavior.
	 */
	public void addDefaultItems()
	{
		// Uses the base item set only; nothing is added or enabled.
		super.addDefaultItems();
	}

}
