package com.esri.mo2.ui.lyt;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A Base menu that is used to build the menu in the MOJO PageLayout.
 * Used to track the menu items and enable disable states.
 * @see javax.swing.JMenu
 */
public abstract class BaseMenu extends JMenu implements ElementListener, 
														LayoutActionListener{
	protected PageLayout layout;
	protected Actions actions;
	/**
	 * Maps an action name to the JMenuItem built for it. Only items added with addMenuItem are
	 * tracked here, so enabling, lookup and removal by name work only for those.
	 */
	protected HashMap menuitems = new HashMap(5);
	/**
	 * Maps an action name to a submenu added with addMenu. These menus are not in menuitems, so
	 * removeMenu must be used for them.
	 */
	protected HashMap menus = new HashMap(5);
 
	
/**
 * creates a BaseMenu
 *
 */
	public BaseMenu()
	{
		super();	
	}
	
/**
 * creates a BaseMenu
 * @param title
 */
	
	public BaseMenu(String title)
	{
		super(title);
	} 

/**
 * set the page layout that is associated with the menu
 * @param layout
 */
	public void setPageLayout(PageLayout layout)
	{
		this.layout = layout;
	}
	
	
/**
 * get the page layout that is associated with the menu
 * @return PageLayout
 */
	public PageLayout getPageLayout()
	{
		return this.layout;
	}


	/**
	 * Toggles the state of a custom menu Item.  Only items added using  
	 * the addMenuItem methods can be toggled.
	 * @param name - A menu item name that was added using the 
	 * method addMenuItem().  An unknown name is ignored.
	 * @param b - A valid boolean to set state to.
	 */
	
	public void setMenuItemEnabled(String name, boolean b)
	{
		JMenuItem mi;
		// An unknown name gives null, and the call then does nothing.
		mi = (JMenuItem)menuitems.get(name);
		if(mi !=null)
		{
			mi.setEnabled(b);
		}
			
	}

	/**
	 * gets the menu item that is identified by this 
	 * name.  All the menu items that are added using the addMenuItem
	 * method can be retrieved here.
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
			// The actions field is never assigned in this class, so a subclass must set it before
			// any add method runs. Otherwise this line throws NullPointerException.
			Action a = actions.getAction(name);
			JMenu mi = null;
			if (a !=null)
			{
				mi = new JMenu(a);
				// A second call with the same name replaces the map entry. The earlier JMenu stays
				// on the menu but can no longer be reached by name.
				menus.put(name,mi);
				this.add(mi);
			}
			return mi;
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
			// Duplicate names overwrite the entry in the same way, leaving the older item on the
			// menu but untracked.
			menuitems.put(name,mi);			
		}
			
	}
	
/**
 * adds a custom new menu item to a sub menu.
 * the menu is the sub menu.  Selects the action name
 * from  the layout actions and adds them to the submenu 
 * item in the order that they are called.
 * A null sub menu adds the item to this menu.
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
  		
  	// Only names in menuitems are handled here. A name tracked only in menus is ignored.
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
  					
  					
  					// Sub items are untracked by their action command, so this only matches when
  					// that command equals the name used when the item was added.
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
  			
  			
  			
  			// Children are detached only after the loop, because the loop reads them by index.
  			m.removeAll();
  	
  		}
  		
  			this.remove(mi);
  	
  	}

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
  
		// The menu is untracked, emptied and then detached from this menu, in that order.
		menus.remove(name);

		m.removeAll();
		this.remove(m);

  	}
  }
/**
 * removes any custom menu items from the menu.
 */

	public void removeDefaultActions()
	{
		// The tracking maps are replaced before the components are removed, so every lookup by
		// name returns null until items are added again.
		menuitems = new HashMap(5);
		menus = new HashMap(5);
		this.removeAll();
		
	}
		
		

	/**
	 * Add default actions to the menu.
	 */
	public abstract void addDefaultActions();
	

	/**
	 * Empty listener bodies let subclasses override only the events they use.
	 */
	public void layoutActionPerformed(LayoutActionEvent layoutActionEvent)
	{
	}
	
	public void elementSelected(ElementEvent element)
	{
	}
	public void elementDeselected(ElementEvent element)
	{
	}
	public void elementAdded(ElementEvent element)
	{
	}
	public void elementRemoved(ElementEvent element)
	{
	}	
}
