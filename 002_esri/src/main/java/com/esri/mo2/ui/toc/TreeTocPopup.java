/*
 * Context menu for the table of contents, filled from actions held by a TreeTocPopupActions
 * created at construction. setClickedNode, setToc and setMap forward to that actions object.
 * addDefaultActions lays out the standard entries, including a nested move-layer submenu. dispose
 * may run only once; a second call throws IllegalArgumentException, and the forwarding methods
 * must not be used afterwards because the actions field is then null.
 */
package com.esri.mo2.ui.toc;

public class TreeTocPopup extends javax.swing.JPopupMenu implements com.esri.mo2.gc.Disposable {

    protected TreeTocPopupActions m_popupActions;

    private javax.swing.JMenu moveLayerMenu;
    
  	private boolean disposed = false;
  	
    public boolean isDisposed()
	{
		return disposed;
	}
    
   
    
    
 	public void dispose()
 	{
		if (disposed)
			throw new IllegalArgumentException();
		disposed = true;

		m_popupActions.dispose();
		m_popupActions = null;
		moveLayerMenu = null;

 	}

    public TreeTocPopup() {
        super();
        // A failed resource lookup is swallowed and leaves moveLayerMenu null, so
        // addDefaultActions depends on this lookup having succeeded.
        try {
            createMoveLayerMenu();
        } catch (Exception e) {
        }
        m_popupActions = new TreeTocPopupActions();
    }

    private void createMoveLayerMenu() throws Exception {
        String str = com.esri.mo2.util.Resource.getBundleText("Toc_MoveLayer");
        moveLayerMenu = new javax.swing.JMenu(str);
    }

    public TreeTocPopupActions getTocPopupActions() {
        return m_popupActions;
    }

    public void setClickedNode(javax.swing.tree.DefaultMutableTreeNode node) {
        m_popupActions.setClickedNode(node);
    }

    public void setToc(TreeToc toc) {
        m_popupActions.setToc(toc);
    }

    public void setMap(com.esri.mo2.ui.bean.Map map) {
        m_popupActions.setMap(map);
    }

    public void addDefaultActions() {
        javax.swing.Action action;
        // Actions are fetched by key, and the order of the add calls sets the menu order.
        action = m_popupActions.getAction("ADD_DATA_ACTION");
        add(action);

        addSeparator();

        action = m_popupActions.getAction("LAYER_RENAME_ACTION");
        add(action);

        action = m_popupActions.getAction("LAYER_REMOVE_ACTION");
        add(action);

        addSeparator();

        add(moveLayerMenu);
        action = m_popupActions.getAction("LAYER_MOVETOP_ACTION");
        moveLayerMenu.add(action);
        moveLayerMenu.addSeparator();
        action = m_popupActions.getAction("LAYER_MOVEUP_ACTION");
        moveLayerMenu.add(action);
        action = m_popupActions.getAction("LAYER_MOVEDOWN_ACTION");
        moveLayerMenu.add(action);
        moveLayerMenu.addSeparator();
        action = m_popupActions.getAction("LAYER_MOVEBOTTOM_ACTION");
        moveLayerMenu.add(action);

        addSeparator();

        action = m_popupActions.getAction("OPEN_TABLE_ACTION");
        add(action);

        addSeparator();

        action = m_popupActions.getAction("ZOOMTOLAYER_ACTION");
        add(action);

        addSeparator();

        action = m_popupActions.getAction("DATAFRAME_ACTIVATE");
        add(action);

        addSeparator();

        action = m_popupActions.getAction("LAYER_PROPERTY_ACTION");
        add(action);
    }

    public void updateUI() {
        // The JPopupMenu constructor calls updateUI before m_popupActions is assigned, hence the
        // null check.
        if (m_popupActions != null) {
            m_popupActions.updateIcons();
        }
        super.updateUI();
    }
}
