package com.esri.jvp;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.toc.DataFrameNode;
import com.esri.mo2.ui.toc.GroupLegendNode;
import com.esri.mo2.ui.toc.LegendNode;
import com.esri.mo2.ui.toc.TreeToc;
import com.esri.mo2.ui.toc.TreeTocAdapter;
import com.esri.mo2.ui.toc.TreeTocListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the data frame's map and its layout map in step: adds, removes and moves on either side
 * are mirrored on the other. mLayerTable pairs each layout layer (key) with its data layer
 * (value).
 */
public class JVPLayout implements Disposable {

	private boolean mDisposed = false;

	public boolean isDisposed() {
		return mDisposed;
	}

	public void dispose() {

		if (mDisposed)
			throw new IllegalArgumentException();

		// Listeners are detached before the maps and data frame are cleared, since removal needs
		// those references.
		if (mMain != null) {
			mDataFrameMap.removeLayerListener(mMain);
			mMain = null;
		}

		if (mLayout != null) {
			mLayoutMap.removeLayerListener(mLayout);
			mLayout = null;
		}

		if (mTreeToc != null) {
			mDataFrame.getTreeToc().removeTocListener(mTreeToc);
			mTreeToc = null;
		}

		mDataFrame = null;
		mDataFrameMap = null;
		mLayoutMap = null;
		mLayerTable.clear();
		mLayerTable = null;
		mDeletedTable.clear();
		mDeletedTable = null;
		mDisposed = true;
	}

	//------------------------
	// Member Variables
	//------------------------

	Map mDataFrameMap; // which fires layer events
	Map mLayoutMap;
	DataFrameNode mDataFrame;

	Hashtable mLayerTable = new Hashtable(); // LayoutLayer, DataFrameLayer
	Hashtable mDeletedTable = new Hashtable(); // LayoutLayer | DataFrameLayer

	LayerListener mMain; // fired by DataFrame.Map
	LayerListener mLayout; // fired by Layout.Map
	TreeTocListener mTreeToc; // fired by DataFrame.TreeToc

	//------------------------
	// Contructors
	//------------------------

	public JVPLayout(DataFrameNode dataFrame) {
		mDataFrame = dataFrame;

		mMain = new MapLayerListener();
		mDataFrameMap = (Map)mDataFrame.getMap();
		mDataFrameMap.addLayerListener(mMain);

		mLayout = new LayoutMapLayerListener();
		mLayoutMap = (Map)mDataFrame.getMapElement().getMap();
		mLayoutMap.addLayerListener(mLayout);

		mTreeToc = new TreeTocLayerListener();
		mDataFrame.getTreeToc().addTocListener(mTreeToc);
	}

	//------------------------
	// Private Methods
	//------------------------

	/** Is the data frame the active one? */
	private boolean matchesDataframe() {
		return mDataFrame.isActive();
	}

	/** Has is been reported as deleted but not re-added? */
	private boolean recentlyDeleted(Layer layer) {
		// Either side of a removed pair matches, so one table serves events from both maps.
		if (mDeletedTable.containsKey(layer))
			return true;
		if (mDeletedTable.containsValue(layer))
			return true;
		return false;
	}

	/**
	 * Get the Position of the Layer in the Layerset
	 * with respect to the Owner (parent or this Layerset)
	 * @param l Does not have to contain layer
	 * @param layer
	 * @return int[0] index of Layer's parent
	 * 	       int[1] index within parent or -1 if Layerset owns it directly
	 */
	private int[] locateLayer(Layerset l, Layer layer) {
		int[] index = new int[2];
		index[0] = -1;
		index[1] = -1;

		GroupLayer parent = layer.getParent();
		// A top-level layer's parent is the Layerset itself; otherwise the parent is a group
		// searched for the layer. Example: the second child of the group at index 4 gives {4, 1}.
		if (parent instanceof Layerset) {
			index[0] = l.indexOf(layer);
		} else
			/* (parent instanceof GroupLayer) */ {
			index[0] = l.indexOf(parent);
			if (index[0] != -1)
				index[1] = parent.indexOf(layer);
		}

		return index;
	}

	/** Are these two layers in the same position in their respective Map */
	private boolean samePositions(Layer layoutLayer, Layer dataLayer) {

		Layerset d = mDataFrameMap.getLayerset();
		Layerset l = mLayoutMap.getLayerset();

		int[] dataLoc = locateLayer(d, dataLayer);
		int[] layoutLoc = locateLayer(l, layoutLayer);

		// A layer not found in either map is never reported as being in the same position.
		if (dataLoc[0] == -1 || layoutLoc[0] == -1)
			return false;

		if ((dataLoc[0] == layoutLoc[0])
			&& (dataLoc[1] == layoutLoc[1]))
			return true;

		return false;
	}

	/**
	 * Get the Position of the Layer within the TOC
	 * with respect the Owner (parent or this Layerset)
	 * @param dfn
	 * @return int[0] index of Layer's parent
	 * 	       int[1] index within parent or -1 if Layerset owns it directly
	 */
	private int[] locateLayer(DataFrameNode dfn, Layer layer) {
		int[] index = new int[2];
		index[0] = -1;
		index[1] = -1;

		int parentIndex = -1;
		int childIndex = -1;

		// Breadth-first, each legend or group node bumps parentIndex; a top-level layer yields
		// childIndex -1.
		Enumeration e = dfn.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();

			if (o instanceof DataFrameNode) {
				// Do Nothing, same as dfn
				continue;
			}

			if (o instanceof GroupLegendNode) {
				parentIndex++;
				childIndex = locateLayerInGroup((GroupLegendNode)o, layer);
				if (childIndex != -1) {
					index[0] = parentIndex;
					index[1] = childIndex;
					return index;
				} else
					continue;
			}

			if (o instanceof LegendNode) {
				parentIndex++;
				childIndex = -1;
				if (((LegendNode)o).getLayer() == layer) {
					index[0] = parentIndex;
					index[1] = childIndex;
					return index;
				} else
					continue;

			}
		}

		return index;
	}

	/**
	 * Counts only LegendNode entries; group nodes, including the group itself, are tested first so
	 * they are never counted. Returns -1 when absent.
	 */
	private int locateLayerInGroup(GroupLegendNode group, Layer layer) {

		int index = -1;
		Enumeration e = group.breadthFirstEnumeration();
		while (e.hasMoreElements()) {

			Object o = e.nextElement();

			if (o instanceof DataFrameNode) {
				return -1;
			} else
				if (o instanceof GroupLegendNode) {

			} else
				if (o instanceof LegendNode) {
				index++;
				if (((LegendNode)o).getLayer() == layer)
					return index;
			}
		}

		return -1;
	}

	/**
	 * Convert a set of indices into a Layerset into a set fo corresponding indices into 
	 * the TreeToc for that Layerset.
	 * They differ because:
	 * 1. TreeToc put's the first element on the bottom
	 * 2. TreeToc lists left to right cides, Layerset top to bottom
	 * Summary:
	 * Layerset  First=0,  Last=length-1
	 * TreeToc   First=len, Last=0
	 * @see int[] locateLayer(Layers l, Layer layer) 
	 */
	private int[] layersetToTreeToc(Layerset layerset, int[] layersetPos) {

		int[] tocPos = new int[2];

		// Reverses the order: in a Layerset of 5, position 0 becomes TOC position 4 and 4 becomes
		// 0; a group's children are reversed the same way.
		tocPos[0] = layerset.size() - 1 - layersetPos[0];

		if (layersetPos[1] == -1)
			tocPos[1] = -1;
		else {
			GroupLayer parent = (GroupLayer)layerset.layerAt(layersetPos[0]);
			tocPos[1] = parent.size() - 1 - layersetPos[1];
		}

		return tocPos;
	}

	//-----------------------------
	// Access to the Map
	// protect against direct changes
	//-----------------------------

	/**
	 * Inform JVPMap that dLayer has been added to lLayout
	 * @param lLayer Layout.Map, JVPMap.Layerset
	 * @param dLayer Data.Map, DataFrameNode.Map
	 */
	public void addDataLayer(Layer lLayer, Layer dLayer) {

		// Group children are paired by index, so both groups must list their layers in the same
		// order, and the layout group needs at least as many layers.
		mLayerTable.put(lLayer, dLayer);
		mDeletedTable.remove(lLayer);
		mDeletedTable.values().remove(dLayer);
		if (lLayer instanceof GroupLayer)
			if (dLayer instanceof GroupLayer) {
			Layer[] dLayers = ((GroupLayer)dLayer).getLayers();
			Layer[] lLayers = ((GroupLayer)lLayer).getLayers();
			for (int j = 0; j < dLayers.length; j++) {
				mLayerTable.put(lLayers[j], dLayers[j]);
				mDeletedTable.remove(lLayers[j]);
				mDeletedTable.values().remove(dLayers[j]);
			}
		}
	}

	/**
	 * Get Data layer that maps to lLayer
	 * @param lLayer JVPMap.Layerset
	 * @return DataFrame.Map, may be null
	 */
	public Layer getDataLayer(Layer lLayer) {
		return (Layer)mLayerTable.get(lLayer);
	}

	/**
	 * Get Layout Layer that maps to dLayer
	 * @param dLayer DataFrame.Map, DataFrameNode.Map
	 * @return Layout.Map, JVPMap.Layerset, may be null
	 */
	public Layer getLayoutLayer(Layer dLayer) {
		// Reverse lookup is a linear scan by identity, not equals; null when unpaired.
		Set entries = mLayerTable.entrySet();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			java.util.Map.Entry e = (java.util.Map.Entry)i.next();
			if (e.getValue() == dLayer)
				return (Layer)e.getKey();
		}
		return null;
	}

	/**
	 * Inform JVPMap that dLayer has been deleted
	 * @param Layout.Map, JVPMap.Layerset
	 */
	public Layer removeDataLayer(Layer lLayer) {
		// The pair moves to mDeletedTable, so the remove event the other map fires for the same
		// layer is ignored by recentlyDeleted.
		Layer dLayer = (Layer)mLayerTable.remove(lLayer);

		if (dLayer != null)
			mDeletedTable.put(lLayer, dLayer);

		if (lLayer instanceof GroupLayer)
			if (dLayer instanceof GroupLayer) {
			Layer[] dLayers = ((GroupLayer)dLayer).getLayers();
			Layer[] lLayers = ((GroupLayer)lLayer).getLayers();
			for (int j = 0; j < dLayers.length; j++) {
				mLayerTable.remove(lLayers[j]);
				mDeletedTable.put(lLayers[j], dLayers[j]);
			}
		}

		return dLayer;
	}

	/**
	 * Contains Layer [Data.Map]. DataFrameNode.Map
	 */
	public boolean containsDataLayer(Layer dLayer) {
		return mLayerTable.containsValue(dLayer);
	}

	/**
	 * Contains Layer [Layout.Map] JVPMap.Layerset
	 */
	public boolean containsLayoutLayer(Layer lLayer) {
		return mLayerTable.containsKey(lLayer);
	}

	// ---------------------------------
	// PRIMARY LISTENERS
	// ---------------------------------

	/** Data Map --> Layout Map */
	class MapLayerListener extends LayerAdapter {

		public void add(LayerEvent e) {

			if (containsDataLayer(e.getLayer()))
				return;

			// A layer added by LayoutMapLayerListener is already paired before the data map fires
			// its add, so containsDataLayer stops it being cloned back.
			Layer lLayer = (Layer)e.getLayer().clone();
			addDataLayer(lLayer, e.getLayer());

			// Added without events, so LayoutMapLayerListener does not mirror this clone back to
			// the data map.
			mLayoutMap.getLayerset().addLayerWithoutEvents(lLayer);
		}

		public void remove(LayerEvent e) {

			if (recentlyDeleted(e.getLayer()))
				return;

			Layer lLayer = getLayoutLayer(e.getLayer());
			if (lLayer == null)
				return;
			removeDataLayer(lLayer);

			mLayoutMap.getLayerset().removeLayerWithoutEvents(lLayer);
		}

		public void move(LayerEvent e) {
			Layer d = e.getLayer();
			Layer l = getLayoutLayer(d);

			if (samePositions(l, d))
				return;

			// GOT A REAL CHANGE
			// LET'S DO IT

			Layerset ls = mLayoutMap.getLayerset();
			Layerset ds = mDataFrameMap.getLayerset();

			int[] dPos = locateLayer(ds, d);
			int[] lPos = locateLayer(ls, l);

			// A top-level layer moves by index in the layout Layerset; a grouped one moves inside
			// the group at the layout position.
			if (dPos[1] == -1) // target or destination is flat
				ls.moveLayerWithoutEvents(lPos[0], dPos[0]);
			else
				ls.moveLayerWithoutEvents((GroupLayer)ls.layerAt(lPos[0]),
					lPos[1],
					dPos[1]);
		}
	}

	// ---------------------------------

	/** Layout Map --> TreeToc OR Layout Map */
	class LayoutMapLayerListener extends LayerAdapter {

		public void add(LayerEvent e) {

			if (containsLayoutLayer(e.getLayer()))
				return;

			Layer dLayer = (Layer)e.getLayer().clone();
			addDataLayer(e.getLayer(), dLayer);

			// Runs before addLayer while the map may still be empty; the owner is set before the
			// layer is added.
			setMapCoordinateSystem(mDataFrameMap, dLayer);
			mDataFrameMap.getLayerset().setOwner(dLayer);
			mDataFrameMap.getLayerset().addLayer(dLayer);
		}

		public void remove(LayerEvent e) {

			if (recentlyDeleted(e.getLayer()))
				return;

			// With the data frame active the data layer is removed from its map; otherwise only
			// its legend node is removed from the TOC.
			if (mDataFrame.isActive()) {
				Layer dLayer = getDataLayer(e.getLayer());
				removeDataLayer(e.getLayer());

				mDataFrameMap.getLayerset().removeLayer(dLayer);
			} else {
				Layer dLayer = getDataLayer(e.getLayer());
				removeDataLayer(e.getLayer());

				mDataFrame.getTreeToc().removeLegendNode(mDataFrame, dLayer);
			}
		}

		public void move(LayerEvent e) {

			Layer l = e.getLayer();
			Layer d = getDataLayer(l);

			if (samePositions(l, d))
				return;

			Layerset ds = mDataFrameMap.getLayerset();
			Layerset ls = mLayoutMap.getLayerset();

			int[] lPos = locateLayer(ls, l);
			int[] dPos = locateLayer(ds, d);

			// An inactive frame is reordered in the TOC using reversed positions instead of moving
			// data layers.
			if (mDataFrame.isActive()) {
				if (dPos[1] == -1) // target or destination is flat
					ds.moveLayer(dPos[0], lPos[0]);
				else
					ds.moveLayer((GroupLayer)ds.layerAt(dPos[0]),
						dPos[1],
						lPos[1]);
			} else {
				TreeToc toc = mDataFrame.getTreeToc();
				int[] tcDPos = layersetToTreeToc(ds, dPos);
				int[] tcLPos = layersetToTreeToc(ls, lPos);

				if (tcDPos[1] == -1) // target or destination is flat
					toc.moveLegendNode(mDataFrame,
						tcDPos[0],
						tcLPos[0]);
				else {
					GroupLayer grp = (GroupLayer)ds.layerAt(dPos[0]);
					toc.moveLegendNode(mDataFrame,
						grp,
						tcDPos[1],
						tcLPos[1]);
				}
			}
		}

		private void setMapCoordinateSystem(Map map, Layer layer) {

			// Only the first layer of an empty map with no coordinate system supplies one, and
			// only when that dataset layer reports its status as true.
			if (map.getCoordinateSystem() != null)
				return;

			if (map.getLayerCount() > 0)
				return;

			if (!(layer instanceof DatasetLayer))
				return;

			if (((DatasetLayer)layer).getCoordinateSystemStatus())
				map.setCoordinateSystem(
					((DatasetLayer)layer).getCoordinateSystem());

		}
	}

	// ---------------------------------
	// SECONDARY LISTENERS
	// ---------------------------------

	/**
	 * Listener registered on the data frame's TreeToc; handles no events
	 */
	class TreeTocLayerListener extends TreeTocAdapter {
	}

	// ---------------------------------

}
