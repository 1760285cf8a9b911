/*
 * Represents a shapefile layer whose dataset is built on first request from a workspace, path and
 * feature name, then cached in the base class through setDataset and reused. getType and getName
 * both go through getDataset, so the dataset exists before the base class is asked.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.util.MessageCentre;

class ShapefileLayerInfo extends BaseLayerInfo implements LayerInfo {

	private Workspace workspace;
	private String path;
	private String featureName;

	public ShapefileLayerInfo() {
		this.workspace = null;
		this.path = null;
		this.featureName = null;
	}

	public ShapefileLayerInfo(MapDataset ds) {
		super(ds);
		this.workspace = null;
		this.path = null;
		this.featureName = ds.getName();
	}

	public ShapefileLayerInfo(Workspace ws, String path, String featureName) {
		if ((path == null) || (featureName == null)) {
			throw new IllegalArgumentException();
		}
		this.workspace = ws;
		this.path = path;
		// Only the last extension is dropped: "roads.shp" becomes "roads", and "a.b.shp" becomes
		// "a.b".
		int pos = featureName.lastIndexOf(".");
		if (pos < 0) {
			this.featureName = featureName;
			return;
		}
		this.featureName = featureName.substring(0, pos);
	}

	@Override
	public MapDataset getDataset() {
		MapDataset ret = super.getDataset();
		if (ret != null) {
			return ret;
		}
		try {
			ret = new ShapefileFeatureClassWrapper(this.workspace, this.path,
					this.featureName);
			setDataset(ret);
			return ret;
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
		return null;
	}

	@Override
	public int getType() {
		// Loads the dataset first so the base class reports the type of a real dataset.
		getDataset();
		return super.getType();
	}

	@Override
	public String getName() {
		if (this.featureName == null) {
			this.featureName = getDataset().getName();
		}
		return this.featureName;
	}
}
