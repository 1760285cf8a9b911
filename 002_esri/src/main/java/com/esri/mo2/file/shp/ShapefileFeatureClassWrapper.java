/*
 * Defers opening a shapefile until it is first used. The constructor only records the workspace,
 * directory and name. Nearly every instance method calls ensureWrapped to construct a
 * ShapefileFeatureClass and then forwards to it. The exceptions are the two getters, which return
 * null before first use, dispose, fetch and the static helpers. dispose drops the wrapped
 * instance, so the next forwarding call opens the files again from scratch.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.MapDatasetWrapper;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectableWrapper;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.Workspace;

/**
 * Wrapper Class of ShapefileFeatureClass supporting deferred instantiation
 */
public class ShapefileFeatureClassWrapper extends BaseFeatureClass implements
		FeatureClass, MapDatasetWrapper, SelectableWrapper {

	/**
	 * Null until the first forwarding call, and set back to null by dispose.
	 */
	private ShapefileFeatureClass wrapped;
	private String featureClassName;
	private String directory;
	private Workspace workspace;

	/**
	 * Returns the wrapped object, or null if it has not been created yet.
	 * 
	 * @return wrapped object.
	 */
	public MapDataset getWrappedObject() {
		return wrapped;
	}

	/**
	 * Returns the wrapped Selectable object, or null if it has not been
	 * created yet.
	 * 
	 * @return wrapped Selectable object.
	 */
	public Selectable getWrappedSelectable() {
		return wrapped;
	}

	/**
	 * Creates the wrapped feature class on first use.
	 */
	private void ensureWrapped() {
		// If construction fails, the cause is rethrown as an unchecked exception and wrapped
		// stays null. The next call tries construction again.
		if (wrapped == null) {
			try {
				wrapped = new ShapefileFeatureClass(workspace, directory,
						featureClassName);
			} catch (Exception _e) {
				throw new RuntimeException("Cannot open shapefile "
						+ featureClassName, _e);
			}
		}
	}

	/**
	 * No file is read here; opening waits for the first forwarding method.
	 */
	public ShapefileFeatureClassWrapper(Workspace parentWorkspace,
			String parentPath, String name) {
		workspace = parentWorkspace;
		directory = new String(parentPath);
		featureClassName = new String(name);
		super.setName(featureClassName);
	}

	/**
	 * Releases the wrapped class's index and files; a later forwarding call constructs and opens
	 * the shapefile again.
	 */
	public void dispose() {
		if (wrapped != null) {
			wrapped.dispose();
			wrapped = null;
		}
	}

	public Workspace getWorkspace() {
		ensureWrapped();
		return wrapped.getWorkspace();
	}

	public Identifiable getData(Comparable id) {
		ensureWrapped();
		return wrapped.getData(id);
	}

	public Cursor searchEnvelope(Envelope extent, QueryFilter qf)
			throws Exception {
		ensureWrapped();
		return wrapped.searchEnvelope(extent, qf);
	}

	public Cursor getSelectedData(SelectionSet selections) {
		ensureWrapped();
		return wrapped.getSelectedData(selections);
	}

	/**
	 * package use only
	 */
	ShpFile getShpFile() {
		ensureWrapped();
		return wrapped.getShpFile();
	}

	/**
	 * package use only
	 */
	DbfFile getDbfFile() {
		ensureWrapped();
		return wrapped.getDbfFile();
	}

	public Cursor retrieve(SelectionSet newSet) {
		ensureWrapped();
		return wrapped.retrieve(newSet);
	}

	/**
	 * Static forwarding, so no instance is constructed.
	 */
	public static int getFeatureType(int type)
			throws InvalidFeatureTypeException {
		return ShapefileFeatureClass.getFeatureType(type);
	}

	// ------------- implements FeatureClass interface -----------------
	public Fields getFields() {
		ensureWrapped();
		return wrapped.getFields();
	}

	public int getWhereClauseSupport() {
		ensureWrapped();
		return wrapped.getWhereClauseSupport();
	}

	public int getFeatureType() {
		ensureWrapped();
		return wrapped.getFeatureType();
	}

	public Field getShapeField() {
		ensureWrapped();
		return wrapped.getShapeField();
	}

	public SelectionSet select(QueryFilter qf) {
		ensureWrapped();
		return wrapped.select(qf);
	}

	public Cursor search(QueryFilter qf) {
		ensureWrapped();
		return wrapped.search(qf);
	}

	/**
	 * Also static, so it opens nothing.
	 */
	public static SpatialFilter wrapQueryFilter(
			QueryFilter qf, FeatureGeometry eraser) {
		return ShapefileFeatureClass.wrapQueryFilter(qf, eraser);
	}

	/**
	 * Does nothing and does not construct the wrapped class.
	 */
	public void fetch(Envelope referenceEnvelope, double pixelSize,
			int coordSysCode, int flushRefreshType) {
	}

	public void dispatchEvent(DataEvent evt) {
		ensureWrapped();
		wrapped.dispatchEvent(evt);
	}

	/**
	 * The listener goes on the current wrapped instance; after dispose and reconstruction the new
	 * instance does not have it.
	 */
	public synchronized void addDataListener(DataListener listener) {
		ensureWrapped();
		wrapped.addDataListener(listener);
	}

	public void invalidate() {
		ensureWrapped();
		wrapped.invalidate();
	}

	/**
	 * The setting lives on the wrapped instance; after dispose the next construction reads the
	 * coordinate system from the prj again.
	 */
	public void setCoordinateSystem(CoordinateSystem _coordinateSystem) {
		ensureWrapped();
		wrapped.setCoordinateSystem(_coordinateSystem);
	}

	public CoordinateSystem getCoordinateSystem() {
		ensureWrapped();
		return wrapped.getCoordinateSystem();
	}

	public Envelope getExtent() {
		ensureWrapped();
		return wrapped.getExtent();
	}

	public boolean getCoordinateSystemStatus() {
		ensureWrapped();
		return wrapped.getCoordinateSystemStatus();
	}

	public void setCoordinateSystemStatus(boolean _value) {
		ensureWrapped();
		wrapped.setCoordinateSystemStatus(_value);
	}

}
