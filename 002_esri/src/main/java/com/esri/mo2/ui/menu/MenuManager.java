package com.esri.mo2.ui.menu;

import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.ReadOnlyIterator;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenu;

/**
 * This class reads MenuProviders from the classpath and manages construction
 * of menus from these providers.
 */
public final class MenuManager 
{
  
	/**
          * <code>LinkedList</code> of MenuProvider objects
          */
  private LinkedList providers;
  private String providerInterfaceName;
	
  /**      
   * Construct MenuProviders and add them to a list.
   * @param providerInterfaceName name of the MenuProvider interface class.
   * @throws java.io.IOException if there was an error in access the MenuProvider resource.
   * @throws ClassNotFoundException if one or more of the providers could not be instantiated.
   * @throws ClassNotSupportedException if the name of the interface class is not an interface of MenuProvider
   */  
  public MenuManager( String providerInterfaceName )
    throws IOException, ClassNotFoundException, ClassNotSupportedException
  {
    this.providerInterfaceName = providerInterfaceName;

    // An unknown name fails here with ClassNotFoundException, before any provider is looked up.
    Class inputClass = Class.forName(providerInterfaceName);
    // The MenuProvider class is loaded once and cached in a static field shared by all managers.
    if (menuProviderClass == null) menuProviderClass = loadClass("com.esri.mo2.ui.menu.MenuProvider");
    // The name must denote a subtype of MenuProvider but not MenuProvider itself; the equality
    // check ignores case.
    if ((!menuProviderClass.isAssignableFrom(inputClass))||(menuProviderClass.getName().equalsIgnoreCase(providerInterfaceName)))
      throw new ClassNotSupportedException(providerInterfaceName);
        
    Iterator pi = Provider.getProviderObjects(providerInterfaceName);
    MenuProvider prov;
    providers = new LinkedList();
    while (pi.hasNext())
    {
      // Every provider object must implement MenuProvider, or this cast throws ClassCastException.
      prov = (MenuProvider)pi.next();
      providers.add(prov);
    }
  }		
	
  /**
   * Retrieves the Iterator for the MenuProviders in the list.  It is the
	 * responsibility of the caller to cast the objects in the
	 * Iterator to the MenuProvider interface.	
   * @return Iterator of MenuProviders in the List.
   */  
  public Iterator getProviders()
  {
    return new ReadOnlyIterator(providers.iterator());
  }

  public String getProviderInterfaceName()
  {
    return this.providerInterfaceName;
  }

  /**
   *  Loop through each MenuProvider and construct Menu objects
   *  to build a command Menu.  Then pass this Menu to each
   *  MenuProvider, in order, to provide a chance for the 
   *  MenuProvider to modify the Menu.
   */
  public JMenu[] constructMenus()
  {
	  // Two passes in provider order: first every provider contributes its menus, then each
	  // provider may modify the complete list.
	  Iterator i = providers.iterator();
          MenuProvider prov;
          LinkedList menulist = new LinkedList();

    while (i.hasNext())
    {
      prov = (MenuProvider)i.next();
      addMenus(prov,menulist);
    }
    i = providers.iterator();
    while (i.hasNext())
    {
      prov = (MenuProvider)i.next();
      prov.modifyMenus(menulist);
    }
    // toArray fills the presized array, so the result keeps the list order.
    JMenu jmenus[] = new JMenu[menulist.size()];
    jmenus = (JMenu[])menulist.toArray(jmenus);
    return jmenus;
  }


  private final void addMenus(MenuProvider provider, LinkedList list)
  {
    JMenu menus[] = provider.getMenus();
    // A provider returning null contributes no menus.
    if(menus == null)return;
    for (int i = 0; i < menus.length; i++){list.add(menus[i]);}
  }
  
   static Class menuProviderClass;
   public static boolean popupEnabled;
  
	/**
	 * Immediately loads a class.  
	 * @param name Class name
	 * @return The loaded class
	 */
	static Class loadClass(String name) { 
            Class awtExplicitClass;
		try {
			awtExplicitClass = Class.forName(name);
		} catch (ClassNotFoundException th) {
			// A missing class becomes an unchecked error that keeps the original exception as its
			// cause.
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(th);
		}
		return awtExplicitClass;
	}
  
  
  
  
}
