package com.esri.jvp.plgin;

import com.esri.jvp.JVPMenuProvider;
import com.esri.jvp.JVPUtil;
import com.esri.jvp.JoViewPlus;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.dlg.ImageExportDialog;
import com.esri.mo2.ui.lyt.ElementEvent;
import com.esri.mo2.ui.lyt.ElementListener;
import com.esri.mo2.ui.lyt.Page;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * FileMenuProvider adds <code>JMenu</code> items to the application's 
 * top-level file menu. The file menu changes depending on whether or not  
 * <code>JVPUI</code> displays a map view or a layout view.
 */
public class FileMenuProvider extends JVPMenuProvider {
	/**
	 * Holds the single File menu; the same array and JMenu instance are returned on every call.
	 */
	private JMenu [] menus = new JMenu[1];
    private JMenu fileMenu;
    
    private JMenuItem closeMenuItem;
    private JMenuItem exitMenuItem;    
    private JMenuItem exportItem;
    
    // Listeners to handle enabling and disabling the export menu item
    private ExportLayerListener exportLayerListener = null;
    private ExportElementListener exportElementListener = null;
    
	public FileMenuProvider() {
        // create file menu items
        fileMenu = new JMenu();
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.setText(JVPUtil.getResourceText("File")); //$NON-NLS-1$
        menus[0] = fileMenu;
	}
    
    /**
     * Returns an array containing the top-level menu items added to the 
     * menu bar by this extension.
     */
	public JMenu[] getMenus() {
		// Until the main UI is attached the menu is returned as built in the constructor, with no
		// items. removeAll comes first so that switching between map and layout view never leaves
		// duplicate items.
		if (m_JVPMainUI != null) {
			fileMenu.removeAll();
			// is JVP in map or layout view?
			if (m_isForMap)
				addFileMenuForMapView();
			else
				addFileMenuForLayoutView();
		}
		return menus;
	}
	
	private void addFileMenuForMapView() {
        
        // add the new map menu item for map view
        addNewMenuItem();

        // add open menu item to fileMenu
        addOpenMenuItem();
        
        // a separator for Open, Save
        fileMenu.addSeparator();

        // add save menu item to fileMenu
        addSaveMenuItem();
        
        // add save as menu item to fileMenu
        addSaveAsMenuItem();
        
        // a separator for Save, Print Layer
        fileMenu.addSeparator();
        
		// get the print map action from the tool panel
		fileMenu.add(m_JVPMainUI.getJVPToolPanel().getActionFromToolbar(
			0, "PrintLayer"));
        
        // add export menu item to fileMenu
        addExport();
        
        // see if the map has layers
        if (m_JVPMainUI.getMap().getLayerCount() > 0)
        	exportItem.setEnabled(true);
        else
        	exportItem.setEnabled(false);
        

        // a separator for print and exit
        fileMenu.addSeparator();
        
        // add exit menu item to fileMenu
        addExitItem();
    }
    
    private void addNewMenuItem()
    {
    	// add the new map menu item to fileMenu
        fileMenu.add(m_JVPMainUI.getJVPToolPanel().getToolBar(
			0).getActions()
               	    	.getAction("NEW_ACTION"));
    }
    
    private void addOpenMenuItem()
    {
        // add the open map menu item to fileMenu
        fileMenu.add(m_JVPMainUI.getJVPToolPanel().getToolBar(
                0).getActions()
                   	    .getAction("OPEN_ACTION"));
    }
    
    private void addSaveMenuItem()
    {
        // add the save map menu item to fileMenu
        fileMenu.add(m_JVPMainUI.getJVPToolPanel().getToolBar(
                0).getActions()
                	    .getAction("SAVE_ACTION"));
    }
    
    private void addSaveAsMenuItem()
    {
        fileMenu.add(m_JVPMainUI.getJVPToolPanel().getToolBar(
        		0).getActions()
                	    .getAction("SAVEAS_ACTION"));
    }

	/**
	 * Add the <code>JMenu</code> items for layout view to the File menubar.  
	 */
    private void addFileMenuForLayoutView() {
    	
        // add the new map menu item for layout view
        addNewMenuItem();
        
        // add the open map menu item
        addOpenMenuItem();
        
        // a separator
        fileMenu.addSeparator();
        
        // add the save map menu item
        addSaveMenuItem();
        
        // add the save as  menu item
        addSaveAsMenuItem();
        
        // a separator
        fileMenu.addSeparator();
        
        // get the print menu item from the tool panel
        Action printAction = m_JVPMainUI.getJVPToolPanel().getActionFromToolbar(
			3, "Print");
        // use the plain print label for the menu item
		printAction.setName(JVPUtil.getResourceText("Print")); //$NON-NLS-1$
        fileMenu.add(printAction);
		
        // add export menu item to fileMenu
        addExport();
        
        // the element listener is registered once, with the first layout view menu
        if (exportElementListener == null) {
            exportElementListener = new ExportElementListener();
            m_JVPMainUI.getJVPMapPanel().getPageLayout().addElementListener(exportElementListener);
        }
        
        // see if the layout view has elements
        makePageLayoutEnabled();
        
        // a separator for the bottom menu items
        fileMenu.addSeparator();
        
        // finally, add the exit menu item to fileMenu 
        addExitItem();
        
        /** 
         * Note: The latter two options in the map view's File menu  
         * remain the same in Layout view 
         */
        
    }
    
    private void addCloseItem()
    {
        if (closeMenuItem == null) {          
            closeMenuItem = new JMenuItem();
        }
        closeMenuItem.setMnemonic(KeyEvent.VK_C); 
        closeMenuItem.setText(JVPUtil.getResourceText("Close")); //$NON-NLS-1$
        closeMenuItem.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
            		m_JVPMainUI.closeJVP();
            }
        });
        
        fileMenu.add(closeMenuItem);
    }
    
    /**
     * One exit item is created and reused across menu rebuilds. Exit goes through
     * JoViewPlus.closeJVP with this main UI.
     */
    private void addExitItem()
    {
        if (exitMenuItem == null) {          
            exitMenuItem = new JMenuItem();
        }
        exitMenuItem.setMnemonic(KeyEvent.VK_E); 
        exitMenuItem.setText(JVPUtil.getResourceText("Exit")); //$NON-NLS-1$
        exitMenuItem.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                JoViewPlus.closeJVP(m_JVPMainUI);
            }
        });
        
        fileMenu.add(exitMenuItem);
    }
    
    /**
     * The layer listener is registered only once, guarded by the null check. A new export item is
     * created on every rebuild. The listeners read the exportItem field rather than a captured
     * item, so they always act on the item from the latest rebuild.
     */
    private void addExport()
    {
        // add the layer listener to control export menu item
        if (exportLayerListener == null) {
            exportLayerListener = new ExportLayerListener();
            m_JVPMainUI.getMap().addLayerListener(exportLayerListener);	
        }
        
        // adds the export menu item to fileMenu
        exportItem = new JMenuItem();
        exportItem.setText(JVPUtil.getResourceText("Export")); //$NON-NLS-1$   
        exportItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
				ImageExportDialog ped = null;
        		if (!m_JVPMainUI.getJVPMapPanel().isMapView()) {
		          // Layout export size is the page size in inches times the dpi. For example, an
		          // 8.5 x 11 in page at 72 dpi gives 612 x 792 pixels.
		          double wi = m_JVPMainUI.getJVPMapPanel().getPageLayout().getTemplate().getPage().getWidthInUnit(Page.INCHES);
		          double he = m_JVPMainUI.getJVPMapPanel().getPageLayout().getTemplate().getPage().getHeightInUnit(Page.INCHES);
		          // prompt to enter desired export dpi
			      String dpi = javax.swing.JOptionPane.showInputDialog(m_JVPMainUI, JVPUtil.getResourceText("InputDpi"), "72"); //$NON-NLS-1$ //$NON-NLS-2$
			      try{
			        // A null dpi means the input dialog was cancelled, so no export dialog is
			        // shown.
			        if(dpi != null){
					  wi = wi * Float.parseFloat(dpi);
					  he = he * Float.parseFloat(dpi);
			        } else { return;  }	
		          } catch(NumberFormatException nfe ) {
		          	// Non-numeric dpi input shows an error and aborts the export.
		          	JOptionPane.showMessageDialog(m_JVPMainUI, JVPUtil.getResourceText("Err_DpiNum"));  //$NON-NLS-1$
		          	return;
		          } catch( Exception nfe ) { }	        
		          // The cast truncates fractional pixels. For example, 8.5 in at 96.5 dpi gives
		          // 820.25, which becomes 820.
		          ped = new ImageExportDialog(m_JVPMainUI.getJVPMapPanel().getPageLayout(), new Dimension((int)wi,(int)he));
			  }
		          else
		      	    ped = new ImageExportDialog(m_JVPMainUI.getMap(), m_JVPMainUI.getJVPMapPanel().getSize());	        
      
		        ped.setLocationRelativeTo(m_JVPMainUI);
        		ped.show();
            }
        });
        fileMenu.add(exportItem);
        // The item starts disabled; each caller then re-evaluates it for its own view.
        exportItem.setEnabled(false);
    }
    
    /**
     * Keeps the export item enabled only while the map has at least one layer.
     */
    class ExportLayerListener extends LayerAdapter {
    
        public void add(LayerEvent e) {
			if (m_JVPMainUI.getMap().getLayerCount() > 0) exportItem.setEnabled(true); 
		}
		
		public void remove(LayerEvent e) {
			if (m_JVPMainUI.getMap().getLayerCount() == 0) exportItem.setEnabled(false);
		}
			
		public void removeAll(LayerEvent e) {
			exportItem.setEnabled(false);
		}
    }
    
    /**
     * Both adding and selecting an element enable export. Deselecting leaves the state unchanged.
     */
    class ExportElementListener implements ElementListener {
    
    	public void elementAdded(ElementEvent e){
			exportItem.setEnabled(true);
    	}
		
		public void elementSelected(ElementEvent e){
			exportItem.setEnabled(true);
		}
		
		public void elementRemoved(ElementEvent e){
			// A removed element may have been the last one, so the panel is re-checked.
			makePageLayoutEnabled();
		}
		
		public void elementDeselected(ElementEvent e){}
	}
	
	/**
	 * Looks for layout view elements added by the user to decide whether
	 * to enable the export menu item.
	 */
	private void makePageLayoutEnabled()
	{
		if (m_JVPMainUI.getJVPMapPanel().hasPageLayoutElements())
			exportItem.setEnabled(true);
		else
			exportItem.setEnabled(false);		
	}
}
