package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.MapDatasetWrapper;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectableWrapper;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.draw.ValueMapRenderer;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A concrete implementation of FeatureLayer interface.
 * 
 */
public class BaseFeatureLayer extends BaseDatasetLayer implements FeatureLayer {
	// default value of selectionColor.
	public static final Color DefaultSelectionColor = Color.yellow;

	// renderer used to render the rows of data
	private Renderer renderer;

	// renderer used to render features in selection set
	private Renderer selectionRenderer;

	// renderer used to annotate features
	private Renderer labelRenderer;

	// field in the FeatureClass that is used as the display field of this
	// layer.
	// this field should be part of the FeatureClass.getFields().
	private Field displayField;

	// field in the FeatureClass that is displayed in the mapTip.
	// this field should be part of the FeatureClass.getFields().
	private Field mapTipField;

	// flag indicating whether this layer can be selected
	private boolean selectable = true;

	// current selection
	private SelectionSet selectionSet;

	// definition query to be applied at all times
	private SelectionSet definition;
	private QueryFilter definitionQuery;

	// color used to highlight the selection set
	private Color selectionColor = DefaultSelectionColor;

	// multicaster object that manages listeners of
	// FeatureSelectionEvents that may be thrown.
	private FeatureSelectionEventMulticaster selectionListeners = new FeatureSelectionEventMulticaster();

	public void dispose() {
		// set the layer property of the renderer to null.
		if (renderer != null) {
			// The back pointer is cleared on the data renderer only.
			renderer.setLayer(null);
			renderer = null;
		}
		selectionListeners.dispose();
		// After this, adding a listener throws NullPointerException.
		selectionListeners = null;
		super.dispose();
	}

	public void addFeatureSelectionListener(FeatureSelectionListener l) {
		selectionListeners.add(l);
	}

	public void removeFeatureSelectionListener(FeatureSelectionListener l) {
	}

	public BaseFeatureLayer() {
		// set the default extension
		setExtension(new BaseStoredQueryExtension());
	}

	/**
	 * Prefered constructor that sets the specified object as the FeatureClass
	 * that is the source for this feature data set.
	 * 
	 * @param fc
	 *             the source data source for this layer.
	 * @see BaseFeatureLayer#setFeatureClass
	 */
	public BaseFeatureLayer(FeatureClass fc) {
		// this() installs the default stored-query extension before the feature class is set.
		this();
		setFeatureClass(fc);
	}

	public BaseFeatureLayer(FeatureClass fc, Renderer renderer) {
		this(fc);
		setRenderer(renderer);
	}

	/**
	 * Determine whether an layer is opaque for drawing efficiency. A layer may
	 * be opaque if it is not rendered with any transparent symbols.
	 * 
	 * @return true if no portion of the layer is rendered with transparency,
	 *         otherwise false.
	 */
	public boolean isOpaque() {
		return isRendererOpaque(renderer);
	}

	/**
	 * Determine whether a renderer renders with no transparency.
	 */
	private final boolean isRendererOpaque(Renderer r) {
		// A null renderer, or a type not matched below, counts as opaque.
		boolean isOpaque = true;

		// a group renderer contains multiple independent renderers
		if (r instanceof GroupRenderer) {
			GroupRenderer g = (GroupRenderer) r;
			int numChildren = g.getSize();
			// The loop ends at the first child that is not opaque; one transparent child makes the
			// whole group non-opaque.
			for (int i = 0; isOpaque && i < numChildren; i++) {
				isOpaque = isRendererOpaque(g.rendererAt(i));
				if (BaseLayer.stopFlag != 0)
					break;
			}
			if (BaseLayer.stopFlag == 0)
				return isOpaque;
		}

		// a ScaleDependentRenderer wraps and wholly depends on a nested
		// renderer.
		if (r instanceof ScaleDependentRenderer) {
			isOpaque = isRendererOpaque(((ScaleDependentRenderer) r)
					.getRenderer());
			if (BaseLayer.stopFlag == 0)
				return isOpaque;
		}

		// theme renderers have multiple legend classes.
		// theme renderers can also be characterized as unique value, or multi
		// renderers,
		// all of which implement the ValueMapRenderer interface
		if (r instanceof ValueMapRenderer) {
			ValueMapRenderer vm = (ValueMapRenderer) r;
			int numClasses = vm.getLegendClassCount();
			// Every legend class symbol must be opaque for the renderer to be opaque.
			for (int i = 0; isOpaque && i < numClasses; i++) {
				isOpaque = isSymbolOpaque(vm.getLegendClass(i).getSymbol());
				if (BaseLayer.stopFlag != 0)
					break;
			}
			if (BaseLayer.stopFlag == 0)
				return isOpaque;
		}

		// all other renderers are opaque or not based on the symbol associated
		// with them
		if (r instanceof SimpleRenderer) {
			isOpaque = isSymbolOpaque(((SimpleRenderer) r).getSymbol());
		}

		return isOpaque;
	}

	/**
	 * Determine whether a symbol renders with no transparency. Null symbols
	 * result in opaque renderers
	 */
	private final boolean isSymbolOpaque(Symbol sym) {
		// A null symbol counts as opaque.
		boolean isOpaque = true;
		if (sym != null) {
			isOpaque = false == sym.hasTransparency();
		}
		return isOpaque;
	}

	/**
	 * set up the prescribed level of redraw on the layer. presence of a
	 * selection set or labels renderer dictates some special handling.
	 */
	public void setNeedsRedraw(int redraw) {
		// Level 0 is handed to the superclass as is. Any other value is applied to the data level,
		// and to the selection and label levels only when they have something to draw.
		if (redraw == REDRAW_NONE) {

			// task super to handle it in normal fashion
			super.setNeedsRedraw(redraw);
			if (BaseLayer.stopFlag == 0)
				return;
		}

		// use custom logic to set the redraw level of the data layer
		this.setNeedsRedraw(DRAW_FEATURE, redraw);
		// if there is a selection set, then set the redraw on the selection
		// layer.
		if (hasSelection()) {
			this.setNeedsRedraw(DRAW_SELECT, redraw);
		}

		// if the layer renders labels, then set the redraw on the labels layer.
		if (hasLabelling()) {
			this.setNeedsRedraw(DRAW_LABEL, redraw);
		}
	}

	/**
	 * Set the selectability of this layer. If this flag is set to true, then
	 * features can be selected from this layer.
	 * 
	 * @param s
	 *             whether this layer is selectable.
	 */
	public void setSelectable(boolean s) {
		selectable = s;
	}

	/**
	 * Determine whether new selections may be made on this layer.
	 * 
	 * @return whether this layer can initiate selections.
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Determine whether ss is compatible with the membership of this layer's
	 * FeatureClass. If true, then the selection set can be kept in this layer.
	 */
	private boolean isCompatibleSelection(SelectionSet ss) {
		boolean isCompat;
		// A null set is always compatible; this is what lets clear() and a null definition
		// through.
		if (ss == null) {
			// null selection sets are always compatible
			isCompat = true;
		} else {
			// non-null selections are compatible only if their targets are
			// related to the FeatureClass of this layer
			Selectable selTarget = ss.getTarget();
			FeatureClass fc = getFeatureClass();

			// determine if they are actually the same object
			if (selTarget == fc) {
				// Identity first. Otherwise the target and the objects it wraps (one level of
				// MapDatasetWrapper or SelectableWrapper) are searched for fc, and contains()
				// compares with equals.
				isCompat = true;
			} else {
				// determine if any type replacements have been made
				LinkedList selTargetObjs = new LinkedList();
				selTargetObjs.add(selTarget);
				if (selTarget instanceof MapDatasetWrapper) {
					selTargetObjs.add(((MapDatasetWrapper) selTarget)
							.getWrappedObject());
				}
				if (selTarget instanceof SelectableWrapper) {
					selTargetObjs.add(((SelectableWrapper) selTarget)
							.getWrappedSelectable());
				}

				// now let's see if the target objects are in the set of all
				// related objects to the fc
				if (selTargetObjs.contains(fc)) {
					isCompat = true;
				} else {
					// none of the compatibility conditions apply >>> the
					// selection sets are incompatible
					isCompat = false;
				}

				// try the converses >>> the original fc has been wrapped
				if (false == isCompat) {
					// Converse case: fc is itself a wrapper. Example: target W1 wraps X and fc W2
					// wraps X. The target list is {W1, X}, and unwrapping fc gives X, so the set
					// is accepted. Only one level of wrapping is looked through on either side.
					if (fc instanceof MapDatasetWrapper) {
						if (selTargetObjs
								.contains(((MapDatasetWrapper) fc)
										.getWrappedObject())) {
							isCompat = true;
						}
					}
					if (false == isCompat && fc instanceof SelectableWrapper) {
						if (selTargetObjs
								.contains(((SelectableWrapper) fc)
										.getWrappedSelectable())) {
							isCompat = true;
						}
					}
				}
			}
		}
		return isCompat;
	}

	/**
	 * Make the specified selection set the current selection of this layer. If
	 * this selection change makes at least partly visible changes on the map,
	 * then broadcast FeatureSelectionEvent to listeners.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#setSelectionSet(com.esri.mo2.data.feat.SelectionSet)
	 */
	public synchronized void setSelectionSet(SelectionSet s)
			throws NotSelectableException {
		// verify that this layer is selectable
		if (!isSelectable()) {
			// Both checks run before any state changes, so a rejected set leaves the current
			// selection, the renderers and the listeners untouched. A hidden layer still stores
			// the new set, but it schedules no redraw and fires no event.
			throw new NotSelectableException();
		}
		// A null set always passes, which is how clear() gets through this check.
		if (false == isCompatibleSelection(s)) {
			throw new IllegalArgumentException();
		}

		// determine if a definition query is defined on this layer. IF so then
		// perform intersection with the selection set argument
		// otherwise set proposed selection set into layer directly
		SelectionSet proposedSelection = intersectWithDefinition(s);

		// determine whether a change to the selection set makes visible layer
		// changes
		boolean producesSelectionChange = false;
		// Change detection runs only while the layer is shown. A null proposal counts as a change
		// only if a selection is currently held. A non-null proposal counts unless it equals the
		// current set.
		if (this.isShown()) {
			// determine if the proposed selection set is empty
			if (proposedSelection == null) {
				// proposed sel set is null
				// visible change exists if the current sel set is a non-empty
				// set
				producesSelectionChange = this.selectionSet != null;
				if (BaseLayer.stopFlag != 0) {
					producesSelectionChange = (this.selectionSet != null && this.selectionSet
							.equals(proposedSelection)) == false;
				}
			} else {
				// proposed sel set has at least one element
				producesSelectionChange = !(this.selectionSet != null && this.selectionSet
						.equals(proposedSelection));
			}
		}

		// create the selectionRenderer if it has not yet been created
		if (getSelectionRenderer() == null) {
			// selection renderer not yet defined
			// set a new one based on the feature type
			setSelectionRenderer(createSelectionRenderer());
		}

		// now set the selection set regardless of it has producesSelectionChange
		this.selectionSet = proposedSelection;

		// alert the layer to proper redraw and broadcast change to interested
		// listeners
		if (producesSelectionChange) {
			// indicate that the selection layer needs total redraw
			setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
			// and the display needs to show it
			this.getLayerset().getDisplayManager().redraw();
			// now let's broadcast appropriate events for this change
			// (event type 1: selection is empty, 0: selection is set)
			if (this.selectionSet == null || this.selectionSet.size() == 0) {
				// A non-null set with size 0 still reports the empty event (type 1), yet it is
				// stored and hasSelection() returns true for it.
				this.selectionListeners.fireEvent(new FeatureSelectionEvent(
						this, FeatureSelectionEvent.FEATURECLEARED));
			} else {
				this.selectionListeners.fireEvent(new FeatureSelectionEvent(
						this, FeatureSelectionEvent.FEATURESELECTED));
				if (BaseLayer.stopFlag != 0) {
					this.selectionListeners.fireEvent(new FeatureSelectionEvent(
							this, FeatureSelectionEvent.FEATURECLEARED));
				}
			}
		}
	}

	/**
	 * Make the specified selection set the current selection of this layer
	 * without redrawing the display. If this selection change makes at least
	 * partly visible changes on the map, then broadcast FeatureSelectionEvent
	 * to listeners.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#setSelectionSet(com.esri.mo2.data.feat.SelectionSet)
	 */
	public synchronized void setSelectionSetNoRedraw(SelectionSet s)
			throws NotSelectableException {
		// verify that this layer is selectable
		if (!isSelectable()) {
			throw new NotSelectableException();
		}
		if (false == isCompatibleSelection(s)) {
			throw new IllegalArgumentException();
		}

		// determine if a definition query is defined on this layer. IF so then
		// perform intersection with the selection set argument
		// otherwise set proposed selection set into layer directly
		SelectionSet proposedSelection = intersectWithDefinition(s);

		// determine whether a change to the selection set makes visible layer
		// changes
		boolean producesSelectionChange = false;
		// Same change rule as setSelectionSet. Level 1 is still marked for redraw, but the display
		// manager is never asked to redraw.
		if (this.isShown()) {
			// determine if the proposed selection set is empty
			if (proposedSelection == null) {
				// proposed sel set is null
				// visible change exists if the current sel set is a non-empty
				// set
				producesSelectionChange = this.selectionSet != null;
				if (BaseLayer.stopFlag != 0) {
					producesSelectionChange = (this.selectionSet != null && this.selectionSet
							.equals(proposedSelection)) == false;
				}
			} else {
				// proposed sel set has at least one element
				producesSelectionChange = !(this.selectionSet != null && this.selectionSet
						.equals(proposedSelection));
			}
		}

		// create the selectionRenderer if it has not yet been created
		if (getSelectionRenderer() == null) {
			// selection renderer not yet defined
			// set a new one based on the feature type
			setSelectionRenderer(createSelectionRenderer());
		}

		// now set the selection set regardless of it has producesSelectionChange
		this.selectionSet = proposedSelection;

		// alert the layer to proper redraw and broadcast change to interested
		// listeners
		if (producesSelectionChange) {
			// indicate that the selection layer needs total redraw
			setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
			// NOTE: NO REDRAW OF DISPLAY
			// now let's broadcast appropriate events for this change
			// (event type 1: selection is empty, 0: selection is set)
			if (this.selectionSet == null || this.selectionSet.size() == 0) {
				// Type 1 for a null or zero-size set, type 0 otherwise, as in setSelectionSet.
				this.selectionListeners.fireEvent(new FeatureSelectionEvent(
						this, FeatureSelectionEvent.FEATURECLEARED));
			} else {
				this.selectionListeners.fireEvent(new FeatureSelectionEvent(
						this, FeatureSelectionEvent.FEATURESELECTED));
				if (BaseLayer.stopFlag != 0) {
					this.selectionListeners.fireEvent(new FeatureSelectionEvent(
							this, FeatureSelectionEvent.FEATURECLEARED));
				}
			}
		}
	}

	/**
	 * Returns whether there are any selected Features within this FeatureLayer.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#hasSelection()
	 */
	public final boolean hasSelection() {
		// Tests only for non-null, so an empty set still counts as a selection.
		return selectionSet != null;
	}

	/**
	 * Clears the current selection on this FeatureLayer.
	 * 
	 * @throws NotSelectableException
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#clear()
	 */
	public void clear() throws NotSelectableException {
		// null input selection sets clear the selection set
		setSelectionSet(null);
	}

	/**
	 * Clears the current selection on this FeatureLayer without redraw of
	 * display
	 * 
	 * @throws NotSelectableException
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#clear()
	 */
	public void clearNoRedraw() throws NotSelectableException {
		// null input selection sets clear the selection set
		setSelectionSetNoRedraw(null);
	}

	// convenience method to clone a selection set or return null if the input
	// is null
	static final SelectionSet copySelectionSet(SelectionSet ss) {
		SelectionSet copy = null;
		if (ss != null) {
			copy = (SelectionSet) ss.clone();
		}
		return copy;
	}

	// utility method to return a copy of the input selection set, intersected
	// with the definition set through setDefinition() if one is in effect.
	// NOTE: a null valued input returns a null valued output.
	private final SelectionSet intersectWithDefinition(SelectionSet from) {
		// intersect is called on the clone, never on from, so the caller's set and the stored
		// selection keep their contents.
		SelectionSet result = BaseFeatureLayer.copySelectionSet(from);
		if (result != null && definition != null) {
			// perform the intersection of the selection set arg with the
			// definition
			result.intersect(definition);
		}
		return result;
	}

	/**
	 * Returns the current selection set for this layer. It filters the
	 * underlying FeatureLayer selection set by the definition if one is
	 * specified.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getSelectionSet()
	 * 
	 * @see FeatureLayer#setDefinition(SelectionSet)
	 */
	public SelectionSet getSelectionSet() {
		// Returns a fresh clone on every call, or null when no selection is held. It is
		// intersected with the current definition again at read time.
		return intersectWithDefinition(selectionSet);
	}

	/**
	 * Returns a Cursor of data selected from the FeatureClass associated with
	 * this FeatureLayer. The Cursor is determined by applying the SelectionSet
	 * object to the data source associated with this FeatureLayer.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getSelectedData(SelectionSet
	 *      selectionSet)
	 */
	public Cursor getSelectedData(SelectionSet selectionSet) {
		return getFeatureClass().getSelectedData(selectionSet);
	}

	/**
	 * Get the feature whose id matches the specified one form the data source
	 * associated with this layer
	 * 
	 * @see Identifiable
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getData(Comparable)
	 */
	public Identifiable getData(Comparable id) {
		return getFeatureClass().getData(id);
	}

	/**
	 * Convenience method to determine if this layer has a SelectionSet object
	 * 
	 * @return True if this layer has a valid SelectionSet object; otherwise
	 *         false.
	 * @see com.esri.mo2.map.dpy.FeatureLayer#hasSelectionSet()
	 */
	public boolean hasSelectionSet() {
		return selectionSet != null;
	}

	/**
	 * Select features in this layer's FeatureClass using query and set results
	 * as selection set.
	 * @see FeatureLayer#setSelectedFeatures(QueryFilter)
	 */
	public void setSelectedFeatures(QueryFilter query)
			throws NotSelectableException {
		// obtain selection an immediately perform selection set intersection
		// with current definition
		// query, and finally set into this layer via method that handles
		// broadcasting of events
		setSelectionSet(select(query));
	}

	/**
	 * Set the color of the selection.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#setSelectionColor(Color)
	 */
	public void setSelectionColor(Color color) {
		// a null color is not valid
		if (color == null)
			throw new IllegalArgumentException();
		// set the selection color
		selectionColor = color;
		// only recreate selection renderer if this layer is attached to a data
		// source
		if (getFeatureClass() != null) {
			// reset the selection renderer if we already had set one
			setSelectionRenderer(createSelectionRenderer());
		}
	}

	/**
	 * Create a selection renderer based on the current feature class's type.
	 */
	private Renderer createSelectionRenderer() {
		// Requires a feature class; setSelectionSet calls this without checking for one.
		return Util.constructSelectionRenderer(getFeatureClass()
				.getFeatureType(), this.selectionColor);
	}

	/**
	 * 
	 * Changes the FeatureClass datasource for this FeatureLayer. Throws
	 * IllegalArgumentException if the dataset argument is not of type
	 * FeatureClass.
	 * 
	 * @throws IllegalArgumentException
	 *             if the dataset argument is not a valid FeatureClass.
	 */
	public void setDataset(MapDataset dataset) {
		// instanceof is false for null, so a null dataset is also rejected here.
		if (!(dataset instanceof FeatureClass)) {
			throw new IllegalArgumentException();
		}
		setFeatureClass((FeatureClass) dataset);
	}

	/**
	 * Method that allows clients to set the FeatureClass that is the source for
	 * this FeatureLayer. If the FeatureClass has been previously set, then this
	 * method resets this FeatureLayer to point to a new FeatureClass. It resets
	 * selectability to true and clears the selection set and the definition.
	 * 
	 * @throws IllegalArgumentException
	 *             if specified FeatureClass is null
	 * @see BaseFeatureLayer#setDefinitionQuery(QueryFilter)
	 */
	public void setFeatureClass(FeatureClass fc) {
		// error if passed argument is null
		if (fc == null)
			throw new IllegalArgumentException();

		// execute behavior of super class setting of dataset
		super.setDataset(fc);

		// init selection object
		setSelectable(true);
		// The selection and the definition are dropped without firing any selection event.
		selectionSet = null;
		definition = null;
		// request a redraw of the layer
		if (this.isShown()) {
			// Any nonzero level goes through the level-by-level path. The selection was just
			// cleared, so level 1 is skipped.
			setNeedsRedraw(REDRAW_FULL);
		}
	}

	/**
	 * Returns the FeatureClass datasource for this FeatureLayer.
	 * 
	 * @return the FeatureClass datasource for this FeatureLayer
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getFeatureClass()
	 */
	public FeatureClass getFeatureClass() {
		return (FeatureClass) getDataset();
	}

	/**
	 * Provides the Selectable of this Layer, normally this is the one returned
	 * by getFeatureClass(). Note that if the FeatureClass is a MapDatasetWrapper
	 * then the wrapped object is returned by this method.
	 */
	public Selectable getSelectableDataset() {
		// Only one MapDatasetWrapper level is unwrapped; a SelectableWrapper is returned as is.
		Selectable o = getFeatureClass();
		if (o instanceof MapDatasetWrapper) {
			o = (Selectable) (((MapDatasetWrapper) o).getWrappedObject());
		}
		return o;
	}

	/**
	 * Sets a Renderer on this FeatureLayer
	 * 
	 * @param newR
	 *             the new Renderer to set on this FeatureLayer
	 * @see com.esri.mo2.map.dpy.FeatureLayer#setRenderer(Renderer)
	 */
	public void setRenderer(Renderer newR) {
		// provide back pointer to the new Renderer
		if (newR != null) {
			newR.setLayer(this);
		}

		// determine if a redraw is necessary
		boolean executeRedraw = false;

		// A redraw is needed when exactly one of the renderers is null, or when both are set and
		// not equal. setLayer(this) has already run on the new renderer.
		if ((renderer == null && newR != null)
				|| (renderer != null && newR == null)) {
			// exactly one of the old and new renderers is null
			executeRedraw = true;
		} else if ((renderer != null && newR != null)
				&& !renderer.equals(newR)) {
			// both renderers are set but differ
			executeRedraw = true;
		}

		// set the renderer
		this.renderer = newR;

		// execute redraws and events
		if (executeRedraw && isShown()) {
			// Only the data level is marked; the selection and label levels are left as they are.
			setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
		}
	}

	/**
	 * @return the Renderer associated with this layer, or null if none has been
	 *         assigned.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getRenderer()
	 */
	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * Set the renderer to be used to draw features in selection set.
	 * 
	 * @throws IllegalArgumentException
	 *             if the renderer is null
	 */
	public synchronized void setSelectionRenderer(Renderer renderer) {
		if (renderer == null) {
			throw new IllegalArgumentException();
		}
		// set this layer onto the new renderer
		renderer.setLayer(this);
		// Selection level 1 is redrawn only if the renderer changed, the layer is shown, and a
		// selection is held.
		boolean notifyChange = this.selectionRenderer == null
				|| false == this.selectionRenderer.equals(renderer);
		this.selectionRenderer = renderer;
		if (notifyChange && isShown() && hasSelection()) {
			setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
		}
	}

	public Renderer getSelectionRenderer() {
		return selectionRenderer;
	}

	public void setLabelRenderer(Renderer renderer) {
		// Starts true when exactly one side is null. When both are non-null, equals decides; both
		// null means no change.
		boolean notifyChange = (renderer == null && labelRenderer != null)
				|| (renderer != null && labelRenderer == null);
		if (renderer != null) {
			if (labelRenderer != null) {
				notifyChange = labelRenderer.equals(renderer) == false;
			}
			renderer.setLayer(this);
		}
		this.labelRenderer = renderer;
		// Only the label level (2) is marked.
		if (notifyChange && isShown()) {
			setNeedsRedraw(DRAW_LABEL, REDRAW_FULL);
		}
	}

	/**
	 * @return the LabelRenderer used to render labels of the layer if present.
	 *         Otherwise, returns null.
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getLabelRenderer()
	 */
	public Renderer getLabelRenderer() {
		return labelRenderer;
	}

	public boolean hasLabelling() {
		return this.rendererHasLabelling(this.getLabelRenderer());
	}

	/**
	 * Determine whether the renderer produces labels.
	 */
	private final boolean rendererHasLabelling(Renderer r) {
		// Null counts as no labels, as does a LabelRenderer with zero label fields.
		boolean hasLabels = false;
		if (r != null) {
			// a group renderer contains multiple independent renderers
			if (r instanceof GroupRenderer) {
				GroupRenderer g = (GroupRenderer) r;
				int numChildren = g.getSize();
				// The loop stops at the first child that produces labels.
				for (int i = 0; hasLabels == false && i < numChildren; i++) {
					hasLabels = rendererHasLabelling(g.rendererAt(i));
					if (BaseLayer.stopFlag != 0)
						break;
				}
				if (BaseLayer.stopFlag == 0)
					return hasLabels;
			}

			// a ScaleDependentRenderer wraps and wholly depends on a nested
			// renderer.
			if (r instanceof ScaleDependentRenderer) {
				hasLabels = rendererHasLabelling(((ScaleDependentRenderer) r)
						.getRenderer());
				if (BaseLayer.stopFlag == 0)
					return hasLabels;
			}

			// label renderers have label fields
			if (r instanceof LabelRenderer) {
				int numClasses = ((LabelRenderer) r).getLabelFields().size();
				hasLabels = numClasses > 0;
			}
		}
		return hasLabels;
	}

	/**
	 * Set the field used to populate the mapTips provided by this layer.
	 */
	public void setMapTipField(Field f) {
		// Throws IllegalArgumentException for a field the feature class does not have, leaving the
		// old value in place.
		validateField(f);
		mapTipField = f;
	}

	/**
	 * @return the field used to retrieve the values displayed in mapTips of the
	 *         data of this layer.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getMapTipField()
	 */
	public Field getMapTipField() {
		return mapTipField;
	}

	/**
	 * Set the display field of this layer.
	 */
	public void setDisplayField(Field f) {
		validateField(f);
		displayField = f;
	}

	/**
	 * @return the display field of this layer.
	 */
	public Field getDisplayField() {
		return displayField;
	}

	/**
	 * Verify that the field object passed to this layer corresponds with the
	 * fields accessable via the underlying dataset.
	 */
	private void validateField(Field f) {
		// Null is allowed and clears the field. A non-null field must be found in the feature
		// class's fields, so a feature class must be set first.
		if (f != null) {
			// try to find the specified field object
			if (getFeatureClass().getFields().findField(f) < 0) {
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Convenience method to use the catalog of geographic data associated with
	 * this layer to obtain the mapTip text a user would see in the display if a
	 * mouse were present at the specified location. In this case, a
	 * search(envelope) is executed with a shape geometry and the mapTip field
	 * specified in the fields of this layer.
	 * 
	 * @see com.esri.mo2.map.dpy.FeatureLayer#getMapTipText(com.esri.mo2.cs.geom.Envelope)
	 */
	public String getMapTipText(Envelope extent) {
		String mapTipText = null;
		// Returns null when the layer is hidden, no map tip field is set, nothing is hit, the hit
		// is not a Row, or the row lacks the field.
		if (isShown()) {
			if (getMapTipField() != null) {
				// construct the custom fields to be extracted from this layer
				BaseFields fs = new BaseFields(2);
				fs.addField(getFeatureClass().getShapeField());
				fs.addField(getMapTipField());

				// search the layer for the data using the cartographically
				// defined MapTip field
				Cursor searchResults = search(extent, fs);
				if (searchResults != null) {
					// Only the first hit is used, even when the extent covers several features.
					if (searchResults.hasMore()) {
						Data d = searchResults.next();

						// the data returned by this operation can be of any
						// type, but since we are searching a featureLayer we
						// expect the returned type to be a Row or at least
						// implement the Row interface
						if (d instanceof Row) {
							Row r = (Row) d;
							int mapTipFldIdx = r.getFields().findField(
									getMapTipField());
							// The row may not carry the map tip field, so a negative index yields
							// no text.
							if (mapTipFldIdx >= 0) {
								mapTipText = r.getDisplayValue(mapTipFldIdx);
							}
						}
					}
					// The cursor is disposed whether or not a row was read.
					searchResults.dispose();
				}
			}
		}
		return mapTipText;
	}

	/**
	 * Method to render the data of this object into the target map display.
	 * 
	 * @param filter
	 *             the filter used to select the data to draw
	 * @param graphics2d
	 *             Graphics object to be used to render into
	 * @param layer
	 *             the draw layer to render (0 data, 1 selection, 2 labels)
	 * @throws InterruptedException
	 *              if drawing is interrupted
	 */
	protected void drawFilter(BaseSpatialFilter filter, Graphics2D graphics2d,
			int layer) throws InterruptedException {
		// Levels are 0 data, 1 selection, 2 labels. While BaseLayer.stopFlag is 0, each case
		// returns after drawing only its own level.
		switch (layer) {
		case 0:
			// execute draw of specified renderer using filter
			if (getRenderer() == null) {
				// No data renderer means nothing is drawn at level 0.
				return;
			}
			drawRenderer(getRenderer(), graphics2d, filter, layer);
			if (BaseLayer.stopFlag == 0) {
				return;
			}
			// fall through

		case 1:

			// we need to be wary of keeping the selection set synchronized
			// with that used to draw
			SelectionSet ss = this.selectionSet;
			// Nothing is drawn at level 1 without both a selection and a selection renderer.
			if (ss == null || getSelectionRenderer() == null) {
				return;
			}

			// text annotation of labels takes place on another draw level to
			// provide clear display of labels
			// execute draw of specified renderer using filter
			drawRenderer(getSelectionRenderer(), graphics2d, filter, layer);
			if (BaseLayer.stopFlag == 0) {
				return;
			}
			// fall through

		case 2:

			// do not make a draw attempt for labels if there are no
			// feature/fields selected by renderer
			if (this.hasLabelling()) {
				// execute draw of specified renderer using filter
				drawRenderer(getLabelRenderer(), graphics2d, filter, layer);
			}
			break;
		default:
			// nothing to do
		}
	}

	/**
	 * Private worker method that help reduce redundancy in code. Assumes
	 * renderer is NOT null and created fields to be loaded if not already
	 * present.
	 */
	private void drawRenderer(Renderer renderer, Graphics2D g2d,
			BaseSpatialFilter filter, int layer) throws InterruptedException {
		// get the subfields for this ren
		Fields f = renderer.getQueryFields();
		// the local field count counts the shape field and are any additionally
		// defined query fields associated with the renderer.
		int size = f == null ? 0 : f.size();
		// Capacity covers the shape field plus the renderer's query fields. For example, 3 query
		// fields give 4; a null field list gives 1.
		BaseFields fs = new BaseFields(size + 1);
		// add the shape field of the featureClass
		fs.addField(getFeatureClass().getShapeField());
		// add the cartographically defined fields if any.
		fs.addFields(f);

		// set cartographic fields
		filter.setSubFields(fs);

		// execute draw of specified renderer using filter
		InterruptedException delayedInterrupt = null;
		try {
			// The renderer sets the subfields to fetch through the filter, so setSubFields must
			// come first. An InterruptedException is held and rethrown unchanged so the caller
			// still sees it.
			renderer.draw(g2d, filter, layer);
		} catch (InterruptedException ex) {
			delayedInterrupt = ex;
		}
		// allow calling thread to re-get interruption signal
		if (delayedInterrupt != null)
			throw delayedInterrupt;
	}

	/**
	 * @param ss
	 *             the selection set in effect when rendering the layer in a
	 *             display. The selection set is copied onto the layer.
	 */
	public void setDefinition(SelectionSet ss) {
		if (false == isCompatibleSelection(ss)) {
			throw new IllegalArgumentException();
		}

		// determine whether a change to the definition makes visible layer
		// changes
		boolean producesSelectionChange = false;
		// Same change rule as the selection: null counts as a change only if a definition is held,
		// and non-null counts unless equal. Only the data level (0) is marked; the display is not
		// asked to redraw.
		if (this.isShown()) {
			// determine if the proposed selection set is empty
			if (ss == null) {
				// proposed sel set is null
				// visible change exists if the current definition is set
				producesSelectionChange = this.definition != null;
				if (BaseLayer.stopFlag != 0) {
					producesSelectionChange = (this.definition != null && this.definition
							.equals(ss)) == false;
				}
			} else {
				// proposed sel set has at least one element
				producesSelectionChange = !(this.definition != null && this.definition
						.equals(ss));
			}
		}

		// replace defition query even if producesChanges design detects there
		// isn't contents in the new proposed definition
		this.definition = ss == null ? null : (SelectionSet) ss.clone();

		// determine whether a change to the definition makes visible layer
		// changes
		if (producesSelectionChange) {
			// indicate that the data layer needs total redraw
			setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
			// NOTE NO REDRAW OF DISPLAY*****
		}

		// if we have a new definition then we need to re-execute setSelectionSet to
		// take into account any change in intersection of selection set from this new
		// definition
		if ((this.definition != null) && isSelectable()) {
			try {
				// Re-running setSelectionSet cuts the stored selection down to the new definition
				// and may fire a selection event. The stored set was already cut to any earlier
				// definition, so this can only narrow it. When the new definition is null this
				// step is skipped, and the selection keeps its earlier cut. isSelectable() is
				// checked first, so the NotSelectableException branch is not reached.
				setSelectionSet(this.selectionSet);
			} catch (NotSelectableException ex) {
				// critical: this will never occur
			}
		}
	}

	/**
	 * Returns a local copy of the SelectionSet class used to define the "Layer
	 * Definition" for the layer. This is the previously set using setDefinition
	 */
	public SelectionSet getDefinition() {
		return definition == null ? null : (SelectionSet) definition.clone();
	}

	/**
	 * Set a query filter to be used as a definition expression. A definition
	 * expression is one that is always applied to a layers content regardless
	 * of how it is rendered, annotated or queried. A null object form of input
	 * simply sets no definition expression on the layer.
	 */
	public void setDefinitionQuery(QueryFilter qf) {
		// keep the query on this layer
		this.definitionQuery = qf;
		// retrieve the definition from the dataset if qf is specified otherwise
		// set a null object form of the definition.
		SelectionSet ss = null;
		if (qf != null) {
			// The definition is selected from the whole feature class, not from any current
			// definition, and the query is stored even when null.
			ss = this.getFeatureClass().select(qf);
		}
		// uses method to set and process the definition query
		setDefinition(ss);
	}

	/**
	 * @return the QueryFilter object used to create a SelectionSet intersected
	 *         with the layer data to define the layer definition.
	 * @see FeatureLayer#getDefinitionQuery()
	 */
	public QueryFilter getDefinitionQuery() {
		return definitionQuery;
	}

	/**
	 * Convenience method that avoids a RunTimeException if the definition is
	 * null. If the definition is non-null, then this performs a conventional
	 * s.search(qf); Otherwise, this method offers selection to come from the
	 * FeatureClass associated with this layer, and so the resulting cursor is
	 * simply fc.search(qf)
	 */
	final Cursor searchInDefinition(QueryFilter query) {
		Cursor result;
		// With a definition set, the search is confined to it; otherwise the whole feature class
		// is searched.
		if (definition == null) {
			result = getFeatureClass().search(query);
		} else {
			result = definition.search(query);
		}
		return result;
	}

	/*----implements FeatureLayer---*/

	/**
	 * Create a new layer from this layer that uses a definition based on the
	 * current selection set.
	 * @see com.esri.mo2.map.dpy.FeatureLayer#createSelectionLayer()
	 */
	public FeatureLayer createSelectionLayer() {
		// With no selection this passes null, giving a copy with no definition.
		return createSelectionLayer(this.getSelectionSet());
	}

	/**
	 * Make a deep-copy of the layer object.
	 */
	public Object clone() {
		// Renderers are installed through the setters, so their back pointers refer to the clone
		// and the clone may be marked for redraw. The clone gets its own multicaster object.
		BaseFeatureLayer cloned = (BaseFeatureLayer) super.clone();

		if (selectionSet != null) {
			cloned.selectionSet = (SelectionSet) this.selectionSet.clone();
		}
		if (definition != null) {
			cloned.definition = (SelectionSet) this.definition.clone();
		}
		if (definitionQuery != null) {
			cloned.definitionQuery = (QueryFilter) this.definitionQuery.clone();
		}
		if (renderer != null) {
			cloned.setRenderer((Renderer) this.renderer.clone());
		}
		if (this.selectionRenderer != null) {
			cloned
					.setSelectionRenderer((Renderer) this.selectionRenderer
							.clone());
		}
		if (labelRenderer != null) {
			cloned.setLabelRenderer((Renderer) this.labelRenderer.clone());
		}
		if (selectionListeners != null) {
			cloned.selectionListeners = (FeatureSelectionEventMulticaster) this.selectionListeners
					.clone();
		}

		return cloned;
	}

	/**
	 * Create a new layer from this layer that uses the specified selection as a
	 * definition. This method is convenience and is equivalent to:
	 * FeatureLayer fl = (FeatureLayer)layer.clone(); fl.setDefinition(ss);
	 * 
	 * @param ss
	 *             filter query object used on underlying FeatureClass to obtain
	 *             the subset of data when using this layer.
	 * @see com.esri.mo2.map.dpy.FeatureLayer#createSelectionLayer(com.esri.mo2.data.feat.SelectionSet)
	 */
	public FeatureLayer createSelectionLayer(SelectionSet ss) {
		// the selection argument must be a valid selection for this layer
		if (!isCompatibleSelection(ss)) {
			throw new IllegalArgumentException();
		}
		// use clone to initialize new instance
		BaseFeatureLayer newLayer = (BaseFeatureLayer) clone();
		// set the selection set as a layer definition on the new layer.
		newLayer.setDefinition(ss);
		return newLayer;
	}

	/**
	 * Selects features from underlying data using the identified query filter.
	 * This method has the additional role of preserving the current definition
	 * expression by selecting from the definition when one is set. This
	 * ensures the selection result is a subset of the data source defined by
	 * that definition expression.
	 *@see com.esri.mo2.map.dpy.FeatureLayer#select(com.esri.mo2.data.feat.QueryFilter)
	 * @param q
	 *             the filter used to query the layer
	 * @return SelectionSet
	 *         the selection set filtered by that query
	 */
	public SelectionSet select(QueryFilter q) {
		// makes call to check security/capabilities
		checkExpiration();

		// return instance
		SelectionSet intersectedSelectionResult;

		// execute a conventional geographic (SpatialFilter) select or an
		// attribute (NonSpatialFilter) select
		// note: SpatialFilter object can be used in non-spatial querying
		if (q instanceof SpatialFilter) {
			intersectedSelectionResult = selectSpatial((SpatialFilter) q);
		} else {
			intersectedSelectionResult = selectAttribute(q);
		}

		return intersectedSelectionResult;
	}

	private final SelectionSet selectSpatial(SpatialFilter q) {
		// query functionalities
		// security irregularities:
		// if the required processing capability is not allowed we simply
		// return an empty selection set
		if (false == getCapabilities().getCapability(2).isOkToUse()) {
			// A denied capability yields an empty set rather than null or an exception.
			return emptySelection();
		}
		// setup business objects
		SpatialFilterContext ce = new SpatialFilterContext(q);
		// execute selection against filter and definition query
		SelectionSet ss = selectInDefinition(q);
		// determine if a transformation of the results is still pending
		if (ce.transformPending) {
			// The result is rebuilt through a TransformationCursor only when it is a
			// DataSelectionSet; other set types are returned as selected.
			if (ss instanceof DataSelectionSet) {
				Cursor rs = ((DataSelectionSet) ss).getAllData();
				// perform the clip and reprojection of the selected data
				rs = new TransformationCursor(rs, ce.clipEnvelope,
						ce.sourceCoordSys, ce.targetCoordSys);
				// load cursor into an identifiable-type selection
				ss = new DataSelectionSet(getFeatureClass(), rs);
			}
		}
		// execute post-conditions and return the resultant selection set.
		ce.restoreFilter(q);
		return ss;
	}

	private final SelectionSet selectAttribute(QueryFilter q) {
		// query functionalities
		// security irregularities:
		// if the required processing capability is not allowed we simply
		// return an empty selection set
		if (false == getCapabilities().getCapability(1).isOkToUse()) {
			return emptySelection();
		}
		// setup business objects
		QueryFilterContext ce = new QueryFilterContext(q);
		// execute selection against filter and definition query
		SelectionSet ss = selectInDefinition(q);
		// determine if a transformation of the results is still pending
		if (ce.transformPending) {
			if (ss instanceof DataSelectionSet) {
				Cursor rs = ((DataSelectionSet) ss).getAllData();
				// perform the clip and reprojection of the selected data
				rs = new TransformationCursor(rs, ce.clipEnvelope,
						ce.sourceCoordSys, ce.targetCoordSys);
				// load cursor into an identifiable-type selection
				ss = new DataSelectionSet(getFeatureClass(), rs);
			}
		}
		return ss;
	}

	/**
	 * @return an empty selection over the data
	 */
	private final SelectionSet emptySelection() {
		// This set is tied to the feature class, not to the definition.
		return new BaseSelectionSet(this.getFeatureClass());
	}

	// selects from the definition if one is set, otherwise from the feature
	// class
	private final SelectionSet selectInDefinition(QueryFilter q) {
		// selection is provided directly from the feature class if a
		// definition has not been provided
		SelectionSet ss = null;
		// With a definition set, results are always a subset of it.
		if (definition == null) {
			ss = getFeatureClass().select(q);
		} else {
			// selection comes from the in-force definition query against the
			// underlying dataset
			ss = definition.select(q);
		}
		return ss;
	}

	/**
	 * What a selection needs to come out in the display system: when the dataset's system differs
	 * from the display's, the selected data is carried from the one to the other.
	 */
	class QueryFilterContext extends FilterContext {

		boolean transformPending;
		Envelope clipEnvelope = null;
		CoordinateSystem sourceCoordSys, targetCoordSys;

		QueryFilterContext(QueryFilter q) {
			super(q);
			transformPending = reprojecting;
			sourceCoordSys = datasetSystem;
			targetCoordSys = displaySystem;
		}
	}

	/**
	 * Also carries the filter geometry from the display system into the dataset's for the
	 * selection, and back again afterwards.
	 */
	final class SpatialFilterContext extends QueryFilterContext {

		private final FeatureGeometry filterGeometry;

		SpatialFilterContext(SpatialFilter q) {
			super(q);
			filterGeometry = q.getGeometry();
			if (transformPending && filterGeometry != null) {
				FeatureGeometry g = CoordinateTransformationFactory.create(targetCoordSys, sourceCoordSys).transform(filterGeometry);
				if (g != null) q.setGeometry(g);
			}
		}

		void restoreFilter(SpatialFilter q) {
			q.setGeometry(filterGeometry);
		}
	}

}
