package com.esri.mo2.ui.menu;

import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * This interface defines a command menu construction mechanism.  It is the 
 * responsibility of all menu providers to implement this interface.
 */
public interface MenuProvider
{
	/**
	 * Constructs and returns a list of command menus related to the tool in a
	 * menu bar of a container.
	 * @return An array of menus
	 */
	public JMenu[] getMenus();

	/**
	 * Modifies the command menus.
	 * @param menulist the list of menus
	 */
	public void modifyMenus(LinkedList menulist);


}
