/*
 * Base MenuProvider for context menus: subclasses supply the menus, and modifyMenus leaves the
 * given list unchanged.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.ui.menu.MenuProvider;

import java.util.LinkedList;

import javax.swing.JMenu;

public abstract class ContextMenuProvider implements MenuProvider {
	public abstract JMenu[] getMenus();

	public void modifyMenus(LinkedList menus) {
	}
}
