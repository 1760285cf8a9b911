package com.esri.mo2.ui.lyt;

/**
 * A popupmenu for Text elements.
 *
 */
class TextPopupMenu extends ElementPopupMenu
{

	public TextPopupMenu(PageLayout theLayout)
	{
        super(theLayout);
	}


	/**
	 * Override to add customized behavior.
	 */
	public void addDefaultItems()
	{
		// Uses the base item set only; nothing is added or enabled.
		super.addDefaultItems();
	}

}
