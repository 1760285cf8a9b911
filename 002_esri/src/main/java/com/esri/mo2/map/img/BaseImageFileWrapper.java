package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Workspace;

import java.io.File;

/**
This class is used to wrap an image file so that it is loaded when
the image file is accessed rather than when the wrapper is instantiated.

@see com.esri.mo2.map.img.BaseImageFile
 */
public class BaseImageFileWrapper extends BaseMapDataset implements ImageClass {

	private BaseMapDataset delegate;
	private String path;

	/**
	 * Loads on first use. A construction failure is rethrown as a RuntimeException carrying its
	 * cause; delegate stays null, and the next call tries the load again.
	 */
	private void ensureLoaded() {
		if (delegate == null) {
			try {
				delegate = new BaseImageFile(path);
			} catch (Exception e) {
				throw new RuntimeException("Unable to load image file " + path, e);
			}
		}
	}

	/**
	 * After dispose, the next access loads the file again from path.
	 */
	public void dispose() {
		if (delegate != null) {
			delegate.dispose();
			delegate = null;
		}
	}

	/**
	 * Creates an image file wrapper contained at the provided location.
	 * the image file does not have to exist for the wrapper object to be created;
	 * it is only loaded on first access.
	 * 
	 * @param path the name of the image file to be loaded
	 */
	public BaseImageFileWrapper(String path) {
		super();
		if (path == null)
			throw new IllegalArgumentException();
		this.path = new String(path);
		// The name comes from the path alone, so it is set without reading the file.
		super.setName(new File(path).getName());
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#search(com.esri.mo2.data.feat.QueryFilter)
	 */
	public Cursor search(QueryFilter filter) {
		ensureLoaded();
		return delegate.search(filter);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#getWorkspace()
	 */
	public Workspace getWorkspace() {
		ensureLoaded();
		return delegate.getWorkspace();
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#setCoordinateSystem(com.esri.mo2.cs.geod.CoordinateSystem)
	 */
	public void setCoordinateSystem(CoordinateSystem cs) {
		ensureLoaded();
		delegate.setCoordinateSystem(cs);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#getCoordinateSystem()
	 */
	public CoordinateSystem getCoordinateSystem() {
		ensureLoaded();
		return delegate.getCoordinateSystem();
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#getExtent()
	 */
	public Envelope getExtent() {
		ensureLoaded();
		return delegate.getExtent();
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#getCoordinateSystemStatus()
	 */
	public boolean getCoordinateSystemStatus() {
		ensureLoaded();
		return delegate.getCoordinateSystemStatus();
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#setCoordinateSystemStatus(boolean)
	 */
	public void setCoordinateSystemStatus(boolean status) {
		ensureLoaded();
		delegate.setCoordinateSystemStatus(status);
	}

	public void dispatchEvent(DataEvent clobberNotify) {
		ensureLoaded();
		delegate.dispatchEvent(clobberNotify);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#addDataListener(com.esri.mo2.data.feat.DataListener)
	 */
	public synchronized void addDataListener(DataListener listener) {
		ensureLoaded();
		delegate.addDataListener(listener);
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#invalidate()
	 */
	public void invalidate() {
		ensureLoaded();
		delegate.invalidate();
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.data.feat.MapDataset#fetch(com.esri.mo2.cs.geom.Envelope, double, int, int)
	 */
	public void fetch(Envelope anExtent, double aDensity, int aMaxFetch, int aConstraint) {
		ensureLoaded();
		delegate.fetch(anExtent, aDensity, aMaxFetch, aConstraint);
	}

}
