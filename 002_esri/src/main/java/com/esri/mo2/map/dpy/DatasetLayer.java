package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.Searchable;

/**
 * A DatasetLayer connects the Display package with the data package,
 * and draws the features of a dataset as a layer in a MapDisplay.
 *
 * @see com.esri.mo2.data.feat.MapDataset
 */
public interface DatasetLayer extends Layer, Searchable {

	/**
	 * Return the dataset that is rendered by this layer.
	 */
	public MapDataset getDataset();

	/**
	 * Set the Dataset associated with this DatasetLayer
	 */
	void setDataset(MapDataset dataset);

	/**
	 * Return true if this layer is opaque; false otherwise.
	 */
	public boolean isOpaque();

	/**
	 * Fetch the data that is needed to draw the part of the layer
	 * inside the given envelope.
	 *
	 * @param envelope the envelope to fetch data for
	 */
	public void fetch(Envelope envelope, double scale, int width, int height);

	/**
	 * Search for the features inside the given envelope and return
	 * them, with the given fields, in a Cursor.
	 *
	 * @param envelope the envelope to search in.
	 * @param fields the fields to return.
	 *
	 * @see com.esri.mo2.data.feat.Cursor
	 */
	public Cursor search(Envelope envelope, Fields fields);

	/**
	 * Create a spatial search filter for the given search geometry.
	 * This method can be called before calling search method to generate
	 * a search filter for a geometry.
	 *
	 * @param geometry A geometry object to be searched against.
	 * @param fields the fields to return.
	 *
	 * @return A spatial filter corresponding to the geometry.
	 */
	public BaseSpatialFilter createSpatialSearchFilter(FeatureGeometry geometry, Fields fields);

	/**
	 * Fetch the coordinate system of this layer.
	 * @return CoordinateSystem for this layer
	 */
	public CoordinateSystem getCoordinateSystem();

	/**
	 * Fetches the coordinate system status of this layer.
	 */
	public boolean getCoordinateSystemStatus();

	/**
	 * Adds data listener.
	 */
	public void addDataListener(DataListener dataListener);

	/**
	 * Removes data listener.
	 */
	public void removeDataListener(DataListener dataListener);
}
