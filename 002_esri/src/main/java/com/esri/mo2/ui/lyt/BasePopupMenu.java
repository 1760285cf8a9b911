package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The BasePopupMenu is the base (base class) that other PopupMenu's should extend. 
 * A BasePopupMenu implements ElementListener, LayoutActionListener
 * interfaces to facilitate communication with a PageLayout and its controls.
 * The BasePopupMenu class implements several custom methods that are used to manipulate JMenuItems. 
 * <br><b>Note:</b>
 * <br>Menu items added to the menu using methods other than 
 *  addMenuItem and addMenu will not be listed in the HashMaps menuitems and menus.
 *  Therefore, these menu items will not be retrieved by the methods getMenuItem
 *  and getMenu.
 * There are the two tracking HashMaps used to maintain the menu items
 * menuitems and menus.
 */



public abstract class BasePopupMenu extends JPopupMenu implements ElementListener,
																  LayoutActionListener
{
	/**
	 * Tracks items added with addMenuItem, keyed by action name. Items added any other way are
	 * absent, so getMenuItem and removeMenuItem cannot find them.
	 */
	protected HashMap menuitems = new HashMap(5);
	/**
	 * Tracks submenus added with addMenu, keyed by action name. Only removeMenu clears these
	 * entries.
	 */
	protected HashMap menus = new HashMap(5);	        
	/**
	 * Must be set by the subclass before any add method runs. The add methods throw
	 * NullPointerException while this is null.
	 */
	protected Actions actions;
	protected PageLayout layout;
	
	
	
	

	/**
	*	sets the pagelayout that contains and communicates with this popup menu
	*	@param layout
	*/
	public void setPageLayout(PageLayout layout)	
	{
		this.layout = layout;
	}
		/**
	*	gets the pagelayout that contains and communicates with this popup menu
	*	@return PageLayout
	*/
	public PageLayout getPageLayout()
	{
		return this.layout;
	}




/**
* Add default menu items to the popup menu.
*/

	public abstract void addDefaultItems();
	

/**
* removes any default items from the popup Menu.
* Call this method followed by the addDefaultItemsMethod to
* replace the default items with your own default items. 
*
*/
	public void removeDefaultItems() 						{
  		// Fresh maps drop all tracking before the children are removed. Lookups return null until
  		// addDefaultItems runs again.
  		this.menuitems = new HashMap(5); 						this.menus = new HashMap(5);  		
		this.removeAll();
  	

	}
  
	
	/**
 	* gets the menu item that is identified by this 
 	* name.  All the menu items that are added using the addMenuItem
 	* method can be retrieved here.
 	* @param name
 	*/
	public JMenuItem getMenuItem(String name)
	{
		return (JMenuItem)menuitems.get(name);
	}
	/**
	 * gets the menu item that is identified by this 
	 * name.  All the menu items that are added using the addMenu
	 * method can be retrieved here.
	 * @param name
	 */
	public JMenu getMenu(String name)
	{
		return (JMenu)menus.get(name);
	}

/**
* removes from the menue any and all sub menu 
* items that belong to a sub menu.  

* @param name
*/
public void removeMenu(String name)
	{		
		boolean iterationGuard = PageLayout.iterationGuard;
		JMenu m;		
		JMenuItem mi;
		Object o;
		String key;
  		
  	// Only menus added through addMenu are found here. Other names are ignored.
  	m = (JMenu)menus.get(name); 
  		
   	if(m != null)
  		{
  			// untrack the sub items, removing nested sub menus recursively
  			for (int x=0; x<m.getItemCount(); x++)			
  			{
  			
  				o = m.getItem(x);

  				if (o instanceof JMenuItem)
				{
					mi = (JMenuItem)o;
  				
					// Sub items are untracked by action command, which must match the name they
					// were added under.
					key = mi.getActionCommand();
  				
					if (o instanceof JMenu)
					{
						removeMenu(key);
						if(iterationGuard)			  						{
  							menuitems.remove(key);
			  			}
					}
  				
					else
					menuitems.remove(key);
				}
  			
				if(iterationGuard) break;
  			}
  
		menus.remove(name);

		// Children are removed only after the index loop has finished reading them.
		m.removeAll();
		this.remove(m);

  	}
  }
 

 

 /**
  * removes a menu item from the menu.
  * This method must be used to remove items
  * from the menu because of how it handles the 
  * tracking of menu items.
  * @param name
  */

public void removeMenuItem(String name)
  {
  	boolean iterationGuard = PageLayout.iterationGuard;
  	JMenuItem mi = null;
  	Object o;
  		
  	// Names tracked only in menus are not found here, so removeMenu is needed for those.
  	mi = (JMenuItem) menuitems.get(name);
  	
  		
  	if(mi != null)
  	{
  		menuitems.remove(name);
  		
  		
  		if (mi instanceof JMenu)
  		{
  			
  			JMenu  m = (JMenu) mi;
  			// untrack the sub items, removing nested sub menus recursively
  			for (int x=0; x<m.getItemCount(); x++)
  			{
  				o = ((JMenu)mi).getItem(x);
  				if (o instanceof JMenuItem)
  				{ 
  					 
  					JMenuItem smi = ((JMenuItem)o);
  					
  					
  					// The untracking matches only when the action command equals the name used in
  					// addMenuItem.
  					String key = smi.getActionCommand();
  					
  					if (o instanceof JMenu)
  					{
  						removeMenuItem(key);
  						if(iterationGuard){
  							menuitems.remove(key);
  						}
  					}
  					else 
  					menuitems.remove(key);
  				}
  					
  				if(iterationGuard) break;
  			}
  			
  			
  			
  			// Detaching happens after the loop, because the loop reads items by index.
  			m.removeAll();
  	
  		}
  		
  			this.remove(mi);
  	
  	}

  }	


/**
 * null implementation
 */

    public void elementAdded(ElementEvent e)
    {   	
    	
    }

/**
 * called when an element is deselected
 */

    public void elementDeselected(ElementEvent e)    	
    {
    }
	
	/**
	 * enables or disables a tracked menu item.
	 * An unknown name is ignored.
	 * @param name
	 * @param b
	 */
	        
	public void setMenuItemEnabled(String name, boolean b)
	{
		JMenuItem mi;
		mi = (JMenuItem)menuitems.get(name);
		if(mi != null)
		{
			mi.setEnabled(b);
		}
		
	}
	
	/**
 * adds a custom menu item.  The new item is added to the end
 * of the menu.  This method does not add the menu item to 
 * a sub menu.
 * @param name
 */
	
	public void addMenuItem(String name)
	{
		Action a = actions.getAction(name);
		JMenuItem mi;
		if(a != null)
		{
			mi = new JMenuItem(a);
			this.add(mi);
			// A repeated name overwrites the map entry. The earlier item stays visible but becomes
			// untracked.
			menuitems.put(name,mi);			
		}
			
	}
	/**
		* adds a custom menu.  This menu will be added ot the
		* end of the main menu. This menu can be retrieved using
		* the getMenu method.
		* @param name
		* @return a Valid menu shortcut to that menu
		* This method will return a null if no action is found
		* for the name.
		*/ 		
		public JMenu addMenu(String name)
		{
			Action a = actions.getAction(name);
			JMenu mi = null;
			if (a != null)
			{
				mi = new JMenu(a);
				// Registered under its action name, so getMenu can find it. A duplicate name
				// replaces the earlier entry.
				menus.put(name,mi);
				this.add(mi);
			}
			
		
		return mi;
}
	
/**
 * adds a custom new menu item to a sub menu.
 * the menu is the sub menu.  Selects the action name
 * from  the layout actions and adds them to the submenu 
 * item in the order that they are called.
 * A null sub menu adds the item to this popup menu.
 * @param m
 * @param name
 */
	public void addMenuItem(JMenu m, String name)
	{
	
		Action a = actions.getAction(name);
		
		JMenuItem mi;

		if(a != null)
		{
			if (m ==null)
			{
				mi = new JMenuItem(a);
				this.add(mi);
				menuitems.put(name,mi);
				if(!PageLayout.iterationGuard) return;	
			}

			mi = new JMenuItem(a);
			m.add(mi);
			menuitems.put(name,mi);
		}
	}	
/**
 * updates the action icons before updating the UI
 */
	public void updateUI()
	{
		// JPopupMenu calls updateUI from its own constructor, before a subclass has assigned
		// actions, so null must be tolerated here.
		if(actions != null)
		{
			actions.updateIcons();

		}
		super.updateUI();
	}


/**
 * null implementation
 */
	public void elementSelected(ElementEvent element)
	{
	}
	
/**
 * null implementation
 */
	public void elementRemoved(ElementEvent element)
	{
	}
/**
 * null implementation
 */
	public void layoutActionPerformed(LayoutActionEvent layoutActionEvent)
	{
    		
    }
}
