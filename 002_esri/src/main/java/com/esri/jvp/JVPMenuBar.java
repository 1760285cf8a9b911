package com.esri.jvp;

import com.esri.mo2.ui.menu.ClassNotSupportedException;
import com.esri.mo2.ui.menu.MenuManager;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * JVPMenuBar is the main menu bar of the application. Its plugInMenus method
 * inserts menus of either type (Map View or Layout View).
 */
public class JVPMenuBar extends JMenuBar {
  private MenuManager m_menuMgr;
  String menuProviderClass = "com.esri.jvp.JVPMenuProvider";
  private JVPMainUI jvpMainUI; //Reference to the main UI

  /*
   * principal constructor
   */
  public JVPMenuBar(JVPMainUI mainUI) {
    super();
    jvpMainUI = mainUI; //Obtain a ref to the main UI
    try {
      // Each failure is only printed. m_menuMgr then stays null, and the bar is still built
      // without menus.
      m_menuMgr = new com.esri.mo2.ui.menu.MenuManager(menuProviderClass);
    } catch (ClassNotSupportedException exc) {
      exc.printStackTrace();
    } catch (ClassNotFoundException exc) {
      exc.printStackTrace();
    } catch (IOException exc) {
      exc.printStackTrace();
    }
  }

  /*
   * Invokes the constructMenus method of the MenuManager, removes the old menu from the
   * menu bar and inserts the new menu.
   */
  public void plugInMenus(boolean mapViewMenu) {
    Iterator itr = m_menuMgr.getProviders();
    JVPMenuProvider provider = null;
    while (itr.hasNext()) {
      // Every provider must be a JVPMenuProvider. Each one is told the main UI and the view before
      // constructMenus runs, so the menus match the requested view.
      provider = (JVPMenuProvider) itr.next();
      provider.setJVPMainUI(jvpMainUI); //Set the main UI ref in the provider so the menus can access it
      provider.setMenuForMap(mapViewMenu); //Set whether we are building the Map View or the Layout View Menu
    }
    JMenu menu[] = m_menuMgr.constructMenus();

    // The previous view's menus are removed before the new set is added.
    removeAll();

    for (int i = 0; i < menu.length; i++)
      add(menu[i]);
  }

}
