/*
 * Shows a map's table of contents as a tree in a scroll pane, in the top half of a vertical split
 * pane whose bottom half can hold an overview map. setMap binds the tree to the map and builds the
 * layout and popup menu, so it must run before setOVMapVisible. setJVPMainUI registers a listener
 * that passes the selected legend layers to the main UI's tool panel and enables or disables
 * btnid1. The popup adds a check item that puts a top-level dataset layer into, or takes it out
 * of, the overview map, and the layer id records whether it is in. Double-clicking a legend node
 * opens its layer properties, and clicking a symbol swatch selects the features that match that
 * symbol.
 */
package com.esri.jvp;

import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.OverviewMap;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.toc.DataFrameNode;
import com.esri.mo2.ui.toc.LegendNode;
import com.esri.mo2.ui.toc.SymbolLeafNode;
import com.esri.mo2.ui.toc.TreeToc;
import com.esri.mo2.ui.toc.TreeTocAdapter;
import com.esri.mo2.ui.toc.TreeTocEvent;
import com.esri.mo2.ui.toc.TreeTocPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("deprecation")
public class JVPTocPanel extends JPanel implements Disposable {
	private TreeToc _toc;
	private OverviewMap _ovMap;
	private JSplitPane _jsp;
	private boolean _ovVisible = false;
	private JTocPopupMenu _tocPopup;
	private JVPMainUI _jvpMainUI;
	private TreeTocListener _treeTocListener;
	/**
	 * Layer id given to a layer while it is drawn in the overview map; the popup reads it back to
	 * set the check item's state.
	 */
	private static final String OVLAYERID = "OVMAPUSED";
	
    private boolean _disposed = false;

    public boolean isDisposed() 
	{
        return _disposed;
    }

    /**
     * Clears the references first, then disposes the popup, which is never added to this panel. It
     * then releases the child components recursively and sets the flag that isDisposed reports.
     */
    public void dispose()
	{
        _jvpMainUI = null;
		_toc = null;
        _treeTocListener = null;
        if(_tocPopup != null)
		{
            _tocPopup.dispose();
            _tocPopup = null;
        }
        GCUtilities.recursivelyReleaseComponents(this);
        _disposed = true;
    }
	
    public JVPTocPanel() {
        super();
        _toc = new TreeToc();
        
        // Legend behaviour for layers outside their scale range.
        _toc.setLegendOutOfScaleBehaviour(1);
    }
    
    /**
     * Set map.
     * 
     * @param map  Map.
     */
    public void setMap(Map map) {
        _toc.setMap(map);  
        init();
    }
    
    /**
     * The overview map is created once, on first use, and bound to the tree's map; later calls
     * reuse it. The divider is placed so the overview map gets its minimum height. For example, a
     * 100-pixel minimum in a 400-pixel tree gives prop 0.25 and a divider at 0.75. A zero tree
     * height makes prop infinite, and the cap at 1.0 puts the divider at 0.
     */
    public void setOVMapVisible(boolean visible){
        if (_ovMap==null){
            _ovMap = new OverviewMap();
            _ovMap.setMap(_toc.getMap());
        }
        if (visible) {
            _jsp.setBottomComponent(_ovMap);
            double ovMapHeight = _ovMap.getMinimumSize().getHeight();
            double tocHeight = _toc.getHeight();
            double prop = ovMapHeight / tocHeight;
            _jsp.setDividerLocation(1.0-Math.min(prop, 1.0));
        } else {
            // Hiding only takes the map out of the split pane; the OverviewMap object and its
            // layers are kept for the next time it is shown.
            _jsp.setBottomComponent(null);
        }
        _ovVisible = visible;
    }
    
    public boolean isOVMapVisible(){
        return _ovVisible;
    }
    
    public Dimension getPreferredSize(){
        return new Dimension(170,200);
    }
    
    /**
     * Set the main JVP UI.
     * 
     * @param jvpMainUI JVPMainUI
     */
    public void setJVPMainUI(JVPMainUI jvpMainUI){
        // The null check means the listener is added only once, even if this method is called more
        // than once.
        _jvpMainUI = jvpMainUI;
        
        if (_treeTocListener==null){
            _treeTocListener = new TreeTocListener();
            _toc.addTocListener(_treeTocListener);
        }
        
        _toc.setOwner(_jvpMainUI);
        
    }
    
    public TreeToc getToc() {
        return _toc;
    }
    
    /**
     * JPanel's constructor calls updateUI before _tocPopup is set, so the null check is needed.
     * Later look-and-feel changes must reach the popup directly because it is not a child of this
     * panel.
     */
    public void updateUI(){
        super.updateUI();
        if (_tocPopup!=null){
            SwingUtilities.updateComponentTreeUI(_tocPopup);
        }
    }
    
    /**
     * Lay out the TOC split pane and install the popup menu.
     */
    private void init() {
        // Layout panel 
        JScrollPane jsp = new JScrollPane(_toc);
        _jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        _jsp.setTopComponent(jsp);
        
        // The popup needs both the map and the tree before its default actions can act on the
        // clicked node.
        _tocPopup = new JTocPopupMenu();
        _toc.setTocPopupMenu(_tocPopup);
        _tocPopup.setMap(_toc.getMap());
        _tocPopup.setToc(_toc);
        
        this.setLayout(new BorderLayout(0,0));
        this.add(_jsp);
    }
    
    class JTocPopupMenu extends TreeTocPopup{
        Action _action;
        /**
         * Stays disabled until setClickedNode finds a node it can act on.
         */
        JCheckBoxMenuItem _ovMenuItem = new JCheckBoxMenuItem();
        /**
         * The layer from the most recent suitable right-click; the check item adds or removes this
         * layer.
         */
        Layer _ovMapLayer;
    
        public void dispose() {
            _action = null;
            _ovMapLayer = null;
            _ovMenuItem = null;
            super.dispose();
        }
        
        public JTocPopupMenu(){
            // Add menu
            _ovMenuItem.setText(JVPUtil.getResourceText("UseInOvMap"));
            _ovMenuItem.setEnabled(false);
            
            _ovMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    
                    if (_ovMap==null){
                        return;
                    }
                    
                    // A layer without the marker id is added to the overview map and marked. A
                    // marked layer is removed and its id set to empty, so each click toggles it.
                    if (!OVLAYERID.equals(_ovMapLayer.getId())){                    
                        _ovMap.addLayer(_ovMapLayer);
                        _ovMapLayer.setId(OVLAYERID);
                    } else {      
                        _ovMap.removeLayer(_ovMapLayer);
                        _ovMapLayer.setId("");
                    }
                                        
                    _ovMap.redraw();                    
                }
            });
            
            
            
            addDefaultActions();
            
            // Both entries go before the last two default entries. With 10 components, the
            // separator goes in at index 8 and the check item at 9, and the old last two move to
            // 10 and 11.
            insert(new JPopupMenu.Separator(),getComponentCount()-2);
            insert(_ovMenuItem,getComponentCount()-2);

            
            // Install listener
            getTocPopupActions().getTocAction("DATAFRAME_ACTIVATE").addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){}
            });
        }
        
        /**
         * Calls the base class first so the popup's default actions target this node. The check
         * item is enabled only for a dataset layer directly under a data frame, and only while the
         * overview map is visible. Otherwise it stays disabled and _ovMapLayer keeps its previous
         * value.
         */
        public void setClickedNode(DefaultMutableTreeNode node){
            super.setClickedNode(node);
            _ovMenuItem.setEnabled(false);
            
            boolean b = false;
            if (node instanceof LegendNode){
                LegendNode nlegend = (LegendNode) node;
                if ((nlegend.getLayer() instanceof DatasetLayer) && (nlegend.getParent() instanceof DataFrameNode)){
                    b = true;
                }
            }
            
            if ((b) && (JVPTocPanel.this.isOVMapVisible())){
                LegendNode nlegend = (LegendNode) node;
                _ovMenuItem.setEnabled(true);
                _ovMapLayer = nlegend.getLayer();
                
                // A null id counts as not in the overview map; the id is compared without regard
                // to case.
                boolean selected = (_ovMapLayer.getId()== null) ? false : _ovMapLayer.getId().equalsIgnoreCase(OVLAYERID);
                _ovMenuItem.setSelected(selected);
                
            }            
        }
    };


	/**
	 * Walks up the parents one step at a time and returns the first DataFrameNode it finds. It
	 * returns null when the root is reached without one, or when node is null.
	 */
	private DataFrameNode getDataFrameNode(TreeNode node)
	{
		if( node != null)
		{
			if( node.getParent() instanceof DataFrameNode)
			{
				return (DataFrameNode)node.getParent();
			}
			else
			{
				return getDataFrameNode(node.getParent());
			}
		}
		return null;
	}
	
    class TreeTocListener extends TreeTocAdapter{
        /**
         * Builds an array of the layers of the legend nodes still selected. The identify button
         * and the hl and id targets are set only when exactly one feature layer is left. When
         * nothing is selected, the tool panel gets null.
         */
        public void remove(TreeTocEvent tte){
			int count = _toc.getSelectedLegendNodes().size();
			if (count > 0)
			{
				Layer l[] = new Layer[count];
				for (int i = 0 ; i < count ; i ++)
				{
					l[i] = ((LegendNode)_toc.getSelectedLegendNodes().get(i)).getLayer();
				}
				_jvpMainUI.getJVPToolPanel().setSelectedLayers(l);
				if (count == 1 && l[0] instanceof FeatureLayer)
				{
					_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(true);
					_jvpMainUI.getJVPToolPanel().hl.setSelectedLayers(l[0]);
					_jvpMainUI.getJVPToolPanel().id.setSelectedLayers(l);
				}
				else
				{
					_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(false);
				}
			}
			else
			{
				_jvpMainUI.getJVPToolPanel().setSelectedLayers(null);
				_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(false);
			}
		}
        
		public void selected(TreeTocEvent event) 
		{
			updateSelections(event);
		}

		public void deselected(TreeTocEvent event) 
		{
			updateSelections(event);
		}
		
		/**
		 * Finds the node from the mouse position using the closest row, so a click below the last
		 * row still picks that row. Only double-clicks on legend nodes act.
		 */
		public void click(TreeTocEvent event) {
            MouseEvent evt =  event.getEvent();
            
            // ---- Get DefaultMutableTreeNode ----
            TreePath path = _toc.getClosestPathForLocation(evt.getX(),evt.getY());
            if (path==null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        
            if (evt.getClickCount()==2){
                if (node instanceof LegendNode){
                    LegendNode nlegend = (LegendNode) node;
                    displayLayerProperties(nlegend);
                    // Refreshes the node after the properties action so any change made there
                    // shows in the tree.
                    _toc.refresh(nlegend);                    
                }
            }
        }
                
		/**
		 * With several layers selected, all of them are passed on and btnid1 is disabled. With
		 * one, btnid1 is enabled only for a feature layer. With none, setSelectedLayer(null) is
		 * called.
		 */
		private void updateSelections(TreeTocEvent event)
		{
			int selCount = _toc.getSelectedLegendNodes().size();
			if (selCount > 1)
			{
				Layer l[] = new Layer[selCount];
				for (int i = 0; i < selCount; i++) 
				{
					l[i] = ((LegendNode)_toc.getSelectedLegendNodes().get(i)).getLayer();
				}
				_jvpMainUI.getJVPToolPanel().setSelectedLayers(l);
				_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(false);
			}
			else if ( selCount == 1) 
			{
				LegendNode legendNode = (LegendNode) _toc.getSelectedLegendNodes().get(0);
				Layer l[] = new Layer[1];
				l[0] = legendNode.getLayer();
				if (l[0] instanceof FeatureLayer) 
				{
					_jvpMainUI.getJVPToolPanel().hl.setSelectedLayers(l[0]);
					_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(true);
					_jvpMainUI.getJVPToolPanel().id.setSelectedLayers(l);
				}
				else if (l[0] instanceof GroupLayer)
				{
					_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(false);
				}
				else
				{
					_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(false);
				}
				_jvpMainUI.getJVPToolPanel().setSelectedLayers(l);
			}
			else 
			{
				_jvpMainUI.getJVPToolPanel().btnid1.setEnabled(false);
				_jvpMainUI.getJVPToolPanel().setSelectedLayer(null);
			}
		}

        public void check(TreeTocEvent event) {}
        
        /**
         * Acts only when the node is a symbol leaf whose parent is a legend node. Any other node
         * leaves lnode null and returns.
         */
        public void swatch(TreeTocEvent event) {
            TreeNode tn = event.getNode();
	    
            LegendNode lnode = null;
            SymbolLeafNode lsln = null;
			
            if (tn!=null){
                if ((tn instanceof SymbolLeafNode)){
                    lsln = (SymbolLeafNode) tn;
                    if (tn.getParent() instanceof LegendNode){
                        lnode = (LegendNode)tn.getParent();
                    }
                }
            }
            if (lnode==null) return;
	    
            if ((lnode.getLayer() instanceof FeatureLayer)){
                FeatureLayer layer = (FeatureLayer) lnode.getLayer();	    
                if (layer!= null)
				{
					BaseQueryFilter layerfilter = new BaseQueryFilter();
					String where = lsln.getWhereClause();
					// A symbol with no where clause selects nothing, so the layer's current
					// selection is left as it is.
					if (where == null)
						return;
					layerfilter.setWhereClause(where);
					// Turns off caching so the selection is queried fresh, and requests all of the
					// feature class's fields.
					layerfilter.setUseCache(false);
					layerfilter.setSubFields(layer.getFeatureClass().getFields());
					layer.setSelectionColor(Color.green);
					layer.setSelectedFeatures(layerfilter);
                    
                }
            }
            
        }
    };
    
    /**
     * Sets the clicked node first because the property action works on the popup's clicked node;
     * it is then called with a null event.
     */
    private void displayLayerProperties(LegendNode nlegend){
        _tocPopup.setClickedNode(nlegend);
        _tocPopup.getTocPopupActions().getAction("LAYER_PROPERTY_ACTION").actionPerformed(null);
    }
}
