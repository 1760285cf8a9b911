package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.img.ImageLayer;

import java.util.LinkedList;

/**
 * This is a subclass of LegendNode that represents a group layer.  This subclass
 * uses a LegendNode to represent the entire group in the Toc.  A LegendNode
 * object wraps a layer and a JTree node. The JTree node contains a check box, Icon
 * and a Label.
 * This is an example of the object model:
 * <pre>
 * <code>
 *  GroupLegendNode[GroupLayer]
 *   |
 *   |__ FeatureLegendNode[FeatureLayer]
 *   |__ FeatureLegendNode[FeatureLayer]
 *   |__ ImageLegendNode[ImageLayer]
 *   |__ GroupLegendNode[GroupLayer]
 *     |
 *     |__ FeatureLegendNode[FeatureLayer]
 *     |__ ImageLegendNode[ImageLayer]
 *     |__ FeatureLegendNode[FeatureLayer]
 *     |__ GroupLegendNode[GroupLayer]
 *       |__ FeatureLegendNode[FeatureLayer]
 *       |__ ImageLegendNode[ImageLayer]
 *       |__...
 * </code></pre>
 */
public class GroupLegendNode extends LegendNode implements LegendSet {

	/**
	 * Scale that rendererChangedAtScale compares the current map scale with; it starts at -1.
	 */
	private double lastScale = -1;

    /**
     * Holds this group's child legend nodes, apart from the JTree children. It is set to null by
     * dispose, after which every method that delegates to it throws NullPointerException.
     */
    private LegendSet nodeSet;
    private boolean disposed = false;

    /**
	 * Constructs a GroupLegendNode associated with a JTree.
	 * @param tocTree TreeToc instance that all legend nodes belong to.
	 * @param groupLayer The group layer to be associated with the LegendNode.
	 */
	public GroupLegendNode(TreeToc tocTree, GroupLayer groupLayer) {
		m_tocTree = tocTree;
		// Must exist before setupLayer runs, because createChildNodes fills it and refresh reads
		// from it.
		nodeSet=new BaseLegendSet(this);
		setupLayer(groupLayer);
	}
	
	public LegendNode findLegendNode(Layer l){
		return nodeSet.getNode(l);
	}
    
    /**
     * Looks only at the direct child nodes held in nodeSet, in set order. Returns an empty list
     * when none is selected.
     */
    public LinkedList getSelectedNodes(){
    	LinkedList selNodes=new LinkedList();
    	for(int i=0;i<nodeSet.size();i++){
            LegendNode ln = nodeSet.getNode(i);
            if(ln.isSelected()) {
				selNodes.add(ln);
			}
            if(singleStep) return selNodes;
        }
    	return selNodes;    
	}

	/**
	 * A layer that is not a GroupLayer is stored but gets no node component and no children.
	 */
	private void setupLayer(Layer layer){
		super.setLayer(layer);

		if(!(layer instanceof GroupLayer)) {
			return;
		}

		GroupLayer groupLayer = (GroupLayer)layer;

		// The component must be set before setChecked, which writes the check mark through it.
		m_nodeComponent = new LegendNodeComponent();
		setUserObject(m_nodeComponent);

		m_nodeComponent.setText(groupLayer.getName());

        // Children are created before refresh, because refresh only inserts nodes already held in
        // nodeSet.
        createChildNodes();
        // This also sets the layer's visibility to the value it already has.
        setChecked(groupLayer.isVisible());
        refresh();


	}
	
	/**
	 * Rebuilds the child nodes of this group node from the layers of the group,
	 * following the out-of-scale behaviour of the TOC.
	 */
	public void refresh() {
		if(m_layer == null) {
			return;
		}

		GroupLayer groupLayer=(GroupLayer)m_layer;

		// 0 hides out-of-range layers, 1 disables them, 2 always shows them
		int cond=m_tocTree.getLegendOutOfScaleBehaviour();
		// In mode 2 the existing children are kept. Swing's insert first detaches a node from its
		// current parent, so re-inserting moves a node rather than duplicating it.
		if(cond!=TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING && getChildCount()>0) {
			removeAllChildren();
		}

		boolean reloadModel=false;
		// Each node is inserted at position 0, so the tree order is the reverse of the layer
		// order: layers [A,B,C] give children [C,B,A].
		for(int i=0;i<groupLayer.size();i++){
			Layer l=groupLayer.layerAt(i);
			boolean visible = l.isVisible();
			LegendNode ln = null;
			switch(cond){
				case TreeToc.OUT_OF_SCALE_LEGEND_HIDE:
					// Without a map, the layer's own visibility decides whether it is shown.
					if(m_tocTree.getMap()!=null){
						visible = !l.isOutOfScaleRange(m_tocTree.getMap().getScale());
					}
					ln = nodeSet.getNode(l);
					if(ln instanceof FeatureLegendNode){
						refreshFeatureNode((FeatureLegendNode) ln);
					}
					// A layer that is out of range is left out of the tree but keeps its node in
					// nodeSet.
					if(visible){
						if (ln != null) {
                            insert(ln, 0);
                        }
					}
					reloadModel=true;
			    break;
				case TreeToc.OUT_OF_SCALE_LEGEND_DISABLE:
					if(m_tocTree.getMap()!=null){
						visible = !l.isOutOfScaleRange(m_tocTree.getMap().getScale());
					}
					ln = nodeSet.getNode(l);
					if(ln instanceof FeatureLegendNode){
						refreshFeatureNode((FeatureLegendNode) ln);
					}
					if(ln==null){
						reloadModel=true;
						break;
					}
					insert(ln, 0);
					// Mode 1 always lists the node; an out-of-range layer only has its check box
					// disabled.
					if(visible){
						ln.setNodeEnabled(true);
						if(singleStep) ln.setNodeEnabled(false);
					}else{
						ln.setNodeEnabled(false);
					}
					reloadModel=true;
			    break;
				case TreeToc.OUT_OF_SCALE_LEGEND_DO_NOTHING:
					ln = nodeSet.getNode(l);
					if(ln instanceof FeatureLegendNode){
						refreshFeatureNode((FeatureLegendNode) ln);
					}
					if (ln != null) {
						insert(ln, 0);
					}
					reloadModel=true;
				break;
			}
			if(singleStep) break;
        }
		if(m_tocTree.getMap()!=null){
			lastScale = m_tocTree.getMap().getScale();
		}
		// Reloads the tree model so the JTree picks up the new children.
		if(reloadModel){
			TreeTocModel ttm = (TreeTocModel)m_tocTree.getModel();
			ttm.reload();
		}
	}	


	/**
	 * Rebuilds the feature node only when a scale-dependent renderer of its layer changed range.
	 */
	private void refreshFeatureNode(FeatureLegendNode fln) {
		FeatureLayer fLayer = (FeatureLayer) fln.getLayer();
		boolean rc = rendererChangedAtScale(fLayer.getRenderer(),
				fLayer.getMapScale());
		if(rc) {
			fln.refresh();
		}
	}

	/**
	 * Walks GroupRenderer children and the renderer wrapped by a ScaleDependentRenderer. Returns
	 * true when any ScaleDependentRenderer is in range at one of currentScale and lastScale but
	 * not the other. Other renderer types give false.
	 */
	private final boolean rendererChangedAtScale(Renderer renderer,
			double currentScale) {
		boolean changed = false;
		if (renderer instanceof GroupRenderer) {
			GroupRenderer groupRenderer = (GroupRenderer) renderer;
			int size = groupRenderer.getSize();
			for (int i = 0; i < size; i++) {
				if (rendererChangedAtScale(groupRenderer.rendererAt(i),
						currentScale)) {
					changed = true;
					break;
					
				}
			}
		} else if (renderer instanceof ScaleDependentRenderer) {
			ScaleDependentRenderer srenderer = (ScaleDependentRenderer) renderer;
			boolean rangeChanged = srenderer.inRange(currentScale)!=srenderer.inRange(lastScale);
			if (rangeChanged) {
				changed = true;
				return changed;
				
			}
			changed = rendererChangedAtScale(srenderer.getRenderer(),currentScale);
		}

		return changed;
	}

	/**
	 * Child group layers get their own GroupLegendNode, which builds its subtree in its
	 * constructor. Insertion at 0 keeps nodeSet in the reverse of the layer order. A layer that is
	 * not a feature, image or group layer gets no node.
	 */
	private void createChildNodes(){
		if(m_layer == null) {
			return;
		}

		GroupLayer groupLayer=(GroupLayer)m_layer;
		int count = groupLayer.size();
		for (int i=0;i<count;i++) {
			Layer child = groupLayer.layerAt(i);
			LegendNode childNode = null;
			//create a LegendNode for the child layer
			if(child instanceof FeatureLayer) {
				FeatureLayer flayer = (FeatureLayer)child;
				childNode = new FeatureLegendNode(m_tocTree, flayer);
			}else if(child instanceof ImageLayer) {
				ImageLayer ilayer = (ImageLayer)child;
				childNode = new ImageLegendNode(m_tocTree, ilayer);
			}else if(child instanceof GroupLayer) {
				GroupLayer clayer = (GroupLayer)child;
				childNode = new GroupLegendNode(m_tocTree, clayer);
			}
			if (childNode != null) {
				nodeSet.insertNode(childNode,0);
			}
            if (singleStep) break;
		}	
	}

	/**
	 * Adds a legend node to this group node.
	 *
	 */
	public void addLegendNode(LegendNode legNode){
		// Only non-group nodes can be added this way.
		if(legNode instanceof GroupLegendNode){
			throw new IllegalArgumentException();
		}
		((GroupLayer)getLayer()).addLayer(legNode.getLayer());
        int index=((GroupLayer)getLayer()).size()-1;
        ((GroupLayer)getLayer()).moveLayer(index,0);
		nodeSet.addNode(legNode);
	}

    /**
     * Inserts a legend node inside this group node.
     *
     */
    public void insertLegendNode(LegendNode legNode, int index) {
       ((GroupLayer)getLayer()).addLayer(legNode.getLayer());
        // The size used here already includes the added layer. With 3 layers, adding makes 4;
        // inserting at node index 0 gives layer index 3, so the layer stays last and appears at
        // the top.
        int idx=toLayerIndex(index);
           int lastIndex=((GroupLayer)getLayer()).size()-1;
        ((GroupLayer)getLayer()).moveLayer(lastIndex,idx);
        nodeSet.insertNode(legNode,index);
    }

     /**
     * Returns a legend node at a particular index.
     *
     */
    public LegendNode getLegendNode(int index) {
        // With 4 layers, node index 0 maps to layer index 3.
        int idx = toLayerIndex(index);
        Layer l = ((GroupLayer) getLayer()).layerAt(idx);
        return nodeSet.getNode(l);
    }

    /**
     * Returns a legend node that wraps around a data layer.
     *
     */
    public LegendNode getLegendNode(Layer data) {
        return nodeSet.getNode(data);
    }

    /**
     * Moves a legend node inside this group node.
     *
     */
    public void moveLegendNode(int from, int to) {
        int f=toLayerIndex(from);
        int t=toLayerIndex(to);
        // Read before the layer moves, because getLegendNode(from) resolves through the current
        // layer order.
        LegendNode ln=getLegendNode(from);
        ((GroupLayer)getLayer()).moveLayer(f,t);
        nodeSet.removeNode(ln);
        nodeSet.insertNode(ln,to);
    }

    /**
     * Deletes a legend node inside this group node.
     *
     */
    public LegendNode removeLegendNode(LegendNode legNode) {
      int index=nodeSet.findNode(legNode);
      // When the node is not in this group, nothing changes and null is returned.
      if(index==-1) {return null;}
      Layer child=legNode.getLayer();
      ((GroupLayer)getLayer()).removeLayer(child);
      nodeSet.removeNode(legNode);
        return legNode;
    }

    /**
     * Deletes a legend node inside this group node.
     *
     */
    public LegendNode removeLegendNode(int index) {
     int modelIndex=toLayerIndex(index);
     // The layer and its node are looked up before removal, because the index refers to the layer
     // list before anything is removed.
     Layer l=((GroupLayer)getLayer()).layerAt(modelIndex);
     LegendNode ln=nodeSet.getNode(l);
     ((GroupLayer)getLayer()).removeLayerAt(modelIndex);
     nodeSet.removeNode(ln);
     return ln;
    }

    // node indices run in reverse order of the layer indices of the group
    private int toLayerIndex(int index) {
           // With 5 layers, node 0 maps to layer 4 and node 4 maps to layer 0.
           return ((GroupLayer)getLayer()).size()-1-index;
     }
	
	public void addNode(LegendNode legNode){ nodeSet.addNode(legNode); }
	
	/**
	 * The parent-addressed LegendSet forms always throw: this node only handles its own children.
	 */
	public void addNode(GroupLegendNode parent, LegendNode child) {
		throw new IllegalArgumentException();
	}
	
	public LegendNode getNode(int index) { return nodeSet.getNode(index); }
	
	public LegendNode getNode(GroupLegendNode parent, int childIndex) {
		throw new IllegalArgumentException();
	}
	
	public void moveNode(int from, int to) {nodeSet.moveNode(from,to); }
	
	public void moveNode(GroupLegendNode parent, int from, int to) {
		throw new IllegalArgumentException();
	}
	
	public void insertNode(LegendNode legNode,int index) { nodeSet.insertNode(legNode,index);	}
	
	public void insertNode(GroupLegendNode groupNode, LegendNode child, int index) {
		throw new IllegalArgumentException();
	}
	
	public LegendNode removeNode(LegendNode legNode) { return nodeSet.removeNode(legNode); }
	
	public LegendNode removeNode(int index) { return nodeSet.removeNode(index); }
	
	public LegendNode removeNode(GroupLegendNode parent, LegendNode legNode) {
		throw new IllegalArgumentException();
	}
	
	public LegendNode removeNode(GroupLegendNode parent, int index) {
		throw new IllegalArgumentException();
	}
	
	public int size() { return nodeSet.size(); }
	
	/**
	 * Finds the index for the node that corresponds to a legend node.
	 *
	 */
	public int findNode(LegendNode fnode){ return nodeSet.findNode(fnode); }
	
	public int findNode(GroupLegendNode parent, LegendNode flnode){
		throw new IllegalArgumentException();
	}
	
	public LegendNode getNode(Layer data) { return nodeSet.getNode(data); }
	
	public boolean isDisposed(){ return disposed; }
	
	public void dispose(){
		// A second call throws IllegalArgumentException.
		if(disposed){ throw new IllegalArgumentException(); }
		nodeSet.dispose();
		nodeSet=null;
		disposed=true;
	}
}
