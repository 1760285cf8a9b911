package com.esri.jvp;

import com.esri.mo2.ui.menu.MenuProvider;

import java.util.LinkedList;

import javax.swing.JMenu;

public abstract class JVPMenuProvider implements MenuProvider {
  protected JVPMainUI m_JVPMainUI; //main UI reference
  /**
   * Defaults to the Map view until JVPMenuBar.plugInMenus sets it.
   */
  protected boolean m_isForMap = true; //Flag for designating whether this is for Map or Layout

  public JVPMenuProvider() {
  }

  /*
   * Returns an array containing the top-level menus
   * this provider contributes.
   */
  abstract public JMenu[] getMenus();

  /*
   * Gives the provider the opportunity to modify existing menus.
   */
  public void modifyMenus(LinkedList menuModelList) {

  }

  /*
   * Allows for this provider to know whether is is for map or layout
   */
  protected void setMenuForMap(boolean isForMap) {
    // Set by JVPMenuBar before every menu construction.
    m_isForMap = isForMap;
  }

  /*
   * Sets the main UI reference
   */
  protected void setJVPMainUI(JVPMainUI jvpMainUI) {
    m_JVPMainUI = jvpMainUI;
  }
}
