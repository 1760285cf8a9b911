/*
 * Rebuilds a Tools menu on every getMenus call: a Catalog item, a separator, then Find, Query,
 * Buffer and MapTips actions from toolbar 2 and the projection action from toolbar 0. For the map
 * view, the tool panel is then bound to the current map; otherwise the added actions are disabled.
 * The catalog window is a single static frame, created lazily and hidden rather than disposed on
 * close. A catalog listener, registered once per provider, removes SDE-sourced layers from the map
 * when a removed connection is no longer connected.
 */
package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPToolPanel;
import com.esri.jvp.JVPUtil;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.src.cat.CatalogModel;
import com.esri.mo2.src.cat.CatalogModelAdapter;
import com.esri.mo2.src.cat.CatalogModelEvent;
import com.esri.mo2.src.sys.SourceCache;
import com.esri.mo2.ui.cat.CatalogFrame;
import com.esri.mo2.util.Resource;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * ToolsMenuProvider adds <code>JMenu</code> items to the application's 
 * top-level "Tools" menu.
 */
public class ToolsMenuProvider extends JVPMenuProvider {
	private LocalJMenu toolsMenu = new LocalJMenu();
	private boolean menuItemStatus[];
	static CatalogFrame _catalogFrame;
	/**
	 * Computed once at class load; on a 1920-pixel-wide screen it gives 1920*2/5 = 768, the side
	 * of the square catalog frame.
	 */
	private static int DEFAULT_CATALOG_SIZE = Toolkit.getDefaultToolkit().
		   getScreenSize().width*2/5;
	private SDECatalogListener sdeCatalogListener;
	
	public ToolsMenuProvider() {
		// addCatalog sets the mnemonic to T on every rebuild, replacing this F.
		toolsMenu.setMnemonic(KeyEvent.VK_F);
		toolsMenu.setText(JVPUtil.getResourceText("Tools")); //$NON-NLS-1$
	}
	
	/**
	 * Returns a set of top-level menu items constructed from actions in the JVP 
	 * tool panel.
	 */
	public JMenu[] getMenus() {
		JMenu[] menus = new JMenu[1];
		// removeAll before refilling keeps repeated getMenus calls from stacking duplicate items
		// on the same menu object.
		if (m_JVPMainUI != null && m_isForMap) {
			toolsMenu.removeAll();
			addCatalog();
			toolsMenu.addSeparator();
			addDefaultToolsMenu(false);
			invalidateToolBar();
		} else {
            toolsMenu.removeAll();
            addCatalog();
            toolsMenu.addSeparator();
			addDefaultToolsMenu(true);
			
		}
		menus[0] = toolsMenu;
		return menus;
	}
	
	private void addCatalog(){
        LAFMenuItem catalogMenuItem = new LAFMenuItem();

        catalogMenuItem.setText(JVPUtil.getResourceText("Catalog"));	//$NON-NLS-1$
        catalogMenuItem.setIcon("arccatalog.gif");
        catalogMenuItem.setMnemonic(KeyEvent.VK_C);
        
        catalogMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            		openCatalogMenuItem_actionPerformed(ae);
            }
        });
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		toolsMenu.setText(JVPUtil.getResourceText("Tools")); //$NON-NLS-1$
		
		toolsMenu.add(catalogMenuItem);
		// addCatalog runs on each rebuild, so the null check keeps the catalog listener from being
		// added more than once.
		if (sdeCatalogListener == null) {
			sdeCatalogListener = new SDECatalogListener();
			CatalogModel.get().addCatalogModelListener(sdeCatalogListener);
		}
	}
	
	private void invalidateToolBar() {
		m_JVPMainUI.getJVPToolPanel().setMap(m_JVPMainUI.getMap());
	}
	
	/**
	 * Adds the default 'Tools' menu items; when <code>flag</code> is set
	 * (layout view) their actions are disabled.
	 */
	private void addDefaultToolsMenu(boolean flag ) {
		JVPToolPanel jvpToolPanel = m_JVPMainUI.getJVPToolPanel();
		Action act = null;
		
		act = jvpToolPanel.getActionFromToolbar(2, "Find");
		addMenuItem(toolsMenu, act, KeyEvent.VK_F, JVPUtil.getResourceText("Find"),   //$NON-NLS-1$
				true);
		// The enabled state belongs to the shared Swing Action, so disabling it here also disables
		// any toolbar button built from that same action.
		if(flag)
			act.setEnabled(!flag);
		
		act = jvpToolPanel.getActionFromToolbar(2, "Query");
		addMenuItem(toolsMenu, act, KeyEvent.VK_Q, JVPUtil.getResourceText("QueryBuilder"),   //$NON-NLS-1$
				true);
		if(flag)
			act.setEnabled(!flag);
		
		act = jvpToolPanel.getActionFromToolbar(2, "Buffer");
		addMenuItem(toolsMenu, act, KeyEvent.VK_B, JVPUtil.getResourceText("Buffer"),  //$NON-NLS-1$
				true);
		if(flag)
			act.setEnabled(!flag);

		act = jvpToolPanel.getActionFromToolbar(2, "MapTips");
		addMenuItem(toolsMenu, act, KeyEvent.VK_M, JVPUtil.getResourceText("MapTips"), //$NON-NLS-1$
				true);
		if(flag)
			act.setEnabled(!flag);
		
        // a separator before the projection item
        toolsMenu.addSeparator();
        
		// This action comes from toolbar 0, unlike the other four, which come from toolbar 2.
		act = jvpToolPanel.getActionFromToolbar(0, "ProjectMap");
		addMenuItem(toolsMenu, act, KeyEvent.VK_P, JVPUtil.getResourceText("Projection"), //$NON-NLS-1$
				true);
		if(flag)
			act.setEnabled(!flag);
	}
	
	/**
	 * Adds a new menu item, <code>newItem</code>, to <code>menu</code>.
	 */
	private boolean addMenuItem(JMenu menu, Action newItem, int mnemonic, 
			String name, boolean visible) {
		// A missing action adds nothing and returns false; the callers here ignore the result.
		if(newItem == null)
			return false;
		JMenuItem mItem = menu.add(newItem);
		mItem.setText(name);
		mItem.setMnemonic(mnemonic);
		// Every call in this class passes true, so the action's icon is always kept.
		if (!visible)
			mItem.setIcon(null);
		return true;
	}	
	
	private void openCatalogMenuItem_actionPerformed(ActionEvent e)
	{
		// The point is used only when the frame is first created; later clicks show the existing
		// frame wherever it currently sits.
		getCatalogFrame(new Point(0, 0)).setVisible(true);
	}

	public static CatalogFrame getCatalogFrame(java.awt.Point pointToLocate) {
	    if (_catalogFrame == null) {
	        _catalogFrame = new CatalogFrame();
	        _catalogFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	        java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	        _catalogFrame.setSize(DEFAULT_CATALOG_SIZE, DEFAULT_CATALOG_SIZE);
	        // The resource class is looked up by name once and cached in jvpResClass, so later
	        // calls reuse it.
	        _catalogFrame.setIconImage(Resource.getIcon(ToolsMenuProvider.jvpResClass == null ? (ToolsMenuProvider.jvpResClass = classForName("com.esri.jvp.res.Jvp")) : ToolsMenuProvider.jvpResClass, "arccatalog.gif")); //$NON-NLS-1$

	        _catalogFrame.setLocation(pointToLocate);
	    }

	    return _catalogFrame;
	}
	
	static Class classForName(String className) {
		{
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e1) {
	            // Turns the checked lookup failure into an unchecked error that keeps the original
	            // exception as its cause.
	            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e1);
			}
		}
	}
		
	class LocalJMenu extends JMenu {
		public void updateUI(){
			super.updateUI();
			// The catalog frame is a separate window outside this menu, so a look-and-feel change
			// has to be pushed to it explicitly.
			if(_catalogFrame != null){
				SwingUtilities.updateComponentTreeUI(_catalogFrame);
			}
		}
	}
    
    static Class jvpResClass;
	/**
	 * Remembers the icon's resource name so the image can be loaded again when the look and feel
	 * changes.
	 */
	private class LAFMenuItem extends JMenuItem {
    	private String iconSrc = null;
    	public LAFMenuItem(){
    		super();
    	}    
    	public void setIcon(String name){
    		iconSrc = name;
    		super.setIcon(new ImageIcon(Resource.getIcon(jvpResClass == null ? (jvpResClass = classForName("com.esri.jvp.res.Jvp")) : jvpResClass, iconSrc)));
    	}
    	public void updateUI(){
    		if(iconSrc != null){
    			// Calls the inherited setIcon(Icon) overload, so iconSrc is not changed, and the
    			// icon is reloaded before the UI delegate is replaced.
    			setIcon(new ImageIcon(Resource.getIcon(jvpResClass == null ? (jvpResClass = classForName("com.esri.jvp.res.Jvp")) : jvpResClass, iconSrc)));
    		}
    		super.updateUI();
    	}
    }
    
    class SDECatalogListener extends CatalogModelAdapter
    {
    	/**
    	 * Called when a connection is removed from the Catalog.  If the removed
    	 * connection is no longer connected, the SDE layers are removed from the map.
    	 */
    	public void remove(CatalogModelEvent cme)
    	{
    		System.out.println("SDECatalogListener.remove()...");
    		LinkedList llToRemove = new LinkedList();
    		Layerset layerset = m_JVPMainUI.getMap().getLayerset();
    		Layer layer = null;
    		for(int i=0;i<layerset.size();i++)
    		{
    			layer = layerset.layerAt(i);
    			// The connection test uses only the event's connection, so when that source is
    			// disconnected every layer whose source is an SDE is collected, whichever
    			// connection it uses.
    			if((layer.getLayerSource() instanceof SDE) && 
    				!SourceCache.getSource(cme.getConnection()).isConnected())
    			{
    				llToRemove.add(layer);
    			}
    		}
    		
    		// Layers are gathered during the loop and removed afterwards in one call, so the
    		// layerset is not changed while it is being indexed.
    		if(llToRemove.size() > 0)
    		{
	    		Layer[] layersToRemove = new Layer[llToRemove.size()];
	    		llToRemove.toArray(layersToRemove);
	    		m_JVPMainUI.getMap().removeLayers(layersToRemove);
    		}
    	}
    }
}
