package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;

/**
 * <p>A Layer that supports feature selection via the 
 * <code>com.esri.mo2.data.feat.Selectable</code> interface.
 *
 */
public interface SelectableLayer extends Layer, Selectable {

	/**
	 * set whether feature selections are enabled or not
	 * @param selectable
	 */
	void setSelectable(boolean selectable);

	/**
	 * return whether selection is enabled for this Layer
	 */
	boolean isSelectable();

	/**
	 * Replaces the currently selected set of features with the given set
	 * @param selectionSet
	 * @see com.esri.mo2.data.feat.Selectable
	 */
	void setSelectionSet(SelectionSet selectionSet)	throws NotSelectableException;

	/**
	 * 
	 * @param selectionSet
	 * @throws NotSelectableException
	 * @see #setSelectionSet(SelectionSet)
	 */
	void setSelectionSetNoRedraw(SelectionSet selectionSet)	throws NotSelectableException;

	/**
	 * Returns the currently selected set of features
	 * @see com.esri.mo2.data.feat.Selectable
	 */
	SelectionSet getSelectionSet();

	/**
	 * Replaces the currently selected set of features with those satisfying the query
	 * @param queryFilter
	 * @see com.esri.mo2.data.feat.Selectable
	 */
	void setSelectedFeatures(QueryFilter queryFilter) throws NotSelectableException;

	/**
	 * Clears the currently selected set of features in this layer
	 * @see com.esri.mo2.data.feat.Selectable
	 */
	void clear() throws NotSelectableException;

	/**
	 * Clears the currently selected set of features in this layer but does not force a repaint
	 */
	void clearNoRedraw() throws NotSelectableException;

	/**
	 * Returns the underlying Selectable dataset
	 */
	Selectable getSelectableDataset();

	/**
	 * 
	 * @param queryFilter
	 * @see com.esri.mo2.data.feat.Selectable
	 */
	SelectionSet select(QueryFilter queryFilter);

	/**
	 * <p>returns whether a selection set exists for this Layer.
	 */
	boolean hasSelectionSet();	
}
