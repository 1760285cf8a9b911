/*
 * Spatial-index entry for one cached feature: the node's rectangle is the feature's envelope and
 * the ScaleDataID is its DiskCache key, so tree searches can load, delete or match the stored
 * feature.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.odb.DiskCache;
import com.esri.mo2.data.spx.SpatialNode;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

final class DataNode extends SpatialNode {

	private ScaleDataID dataId;

	public DataNode(Rectangle2D rect, ScaleDataID dataId) {
		super(rect);
		this.dataId = dataId;
	}

	final Feature loadFeature(DiskCache diskCache)
			throws IOException, ClassNotFoundException {
		return (Feature) diskCache.getObject(dataId);
	}

	final void deleteFeature(DiskCache diskCache) throws
	IOException {
		diskCache.removeObject(dataId);
	}

	/**
	 * Matches by compareTo returning zero.
	 */
	final boolean matches(DataID dataId) {
		return dataId.compareTo(this.dataId) == 0;
	}
}
// end of DataNode.java
