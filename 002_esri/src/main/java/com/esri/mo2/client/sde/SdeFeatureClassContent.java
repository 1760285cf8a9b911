/*
 * Catalog entry for one SDE feature class, offered either as a map feature layer or as the feature
 * class itself. The name and icon come from the feature type code: 0 point, 1 polyline, 2 polygon,
 * and any other code gets the image name. Type 3 is refused by both data paths. A layer gets a
 * random colour scheme chosen by type, layer info over the dataset, and a layer source built from
 * this content's connection, which constructConnection makes from the stored connection string.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.ColorScheme;
import com.esri.mo2.map.draw.RandomColorSchemes;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.Image;
import java.io.IOException;

class SdeFeatureClassContent extends BaseContent {
	private SdeFeatureClass dataset = null;
	private String name = null;
	private String connectionString = null;

	private static String[] contentTypes = {  
		FeatureLayer.class.getName(),
		FeatureClass.class.getName()};

	SdeFeatureClassContent(SdeFeatureClass dataset, String pathToParent, String cString) {
		super();
		this.dataset = dataset;
		// The name is fixed from the feature type at construction, and only setName replaces it
		// later.
		this.name = getGeometryTypeName();
		this.connectionString = cString;
	}
	
	public String getName() {
		return name;
	}

	public String getPath() {
		// Prefixes a slash to the base path, so a base path of a/b gives /a/b.
		return new StringBuffer().append("/").append(super.getPath()).toString();
	}
	
	void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Any failure while building or configuring the connection returns null instead of throwing.
	 */
	protected Connection constructConnection() {
		SdeConnection connection = null;
		try {
			connection = new SdeConnection();
			connection.setConnection(connectionString);
		} catch(Exception e) {
			connection = null;
		}
		return connection;	
	}	
	
	public String getDescription() {
		return ResourceBundle.getResourceText("TypeSdeFeatureClass");
	}

	
	public Properties getProperties()
	{
		Properties props = super.getProperties();
		props.put("QualifiedName", dataset.getQualifiedName()); //$NON-NLS-1$
		props.put("TableName", dataset.getTableName()); //$NON-NLS-1$
		props.put("CreationKeyword", dataset.getCreationKeyword()); //$NON-NLS-1$
		props.put("Description", dataset.getDescription()); //$NON-NLS-1$
		return props;
	}

	private final int getFeatureType() {
		// Falls back to 0, the point code, when dataset is not a FeatureClass, which includes when
		// it is null.
		int type = 0; // default to POINT
		if (dataset instanceof FeatureClass) {
			type = dataset.getFeatureType();
		}
		return type;
	}

	String getGeometryTypeName() {
		switch (getFeatureType()) {
			case 1:
				return ResourceBundle.getResourceText("GeomPOLYLINE");
			case 2:
				return ResourceBundle.getResourceText("GeomPOLYGON");
			case 0:
				return ResourceBundle.getResourceText("GeomPOINT");
			default:
				return ResourceBundle.getResourceText("GeomIMAGE");
		}
	}

	public Image getIcon() {
		return ResourceBundle.getDatasetIcon(getFeatureType());
	}

	public String[] getAvailableContentTypes() {
		return contentTypes;
	}

	public Object getData(String contentType) throws IOException {
		Object data = null;

		int typeIndex = findContentType(contentType);
		// Index 0 builds a new layer on each call, index 1 hands back the shared dataset, and any
		// other index returns null.
		switch (typeIndex) {
			case 0 : //"com.esri.mo2.map.dpy.FeatureLayer"
				data = createFeatureLayer();
				break;
			case 1 : //"com.esri.mo2.data.feat.FeatureClass"
				// Type 3 has no feature class view, so this content type is rejected for it.
				if (getFeatureType() == 3) {
					throw new IOException("Wrong context type"); //$NON-NLS-1$
				} else {
					data = dataset;
					break;
				}
		}
		return data;
	}
	
	private final FeatureLayer createFeatureLayer() throws IOException {
		FeatureLayer fl;
		BaseLayerInfo info;
		Renderer rend;
		int type = getFeatureType();
		// Only codes 0 to 2 get a layer, because only they have a colour scheme; code 3 throws and
		// any other code returns null.
		if (type == 3)
			throw new IOException("Invalid feature type");
		else if (type == 0 || type == 1 || type == 2) {		
			ColorScheme cs = createColorScheme(type);
			rend = Util.constructRenderer(type, cs.getNext());
			fl = new BaseFeatureLayer(dataset, rend);
			info = new BaseLayerInfo(dataset);
			info.addUser();
			fl.setLayerInfo(info);
			SdeConnection con = (SdeConnection)createConnection();
			fl.setLayerSource(SDE.fromConnection(con));
		} else {
			fl = null;
		}	
		return fl;
	}

	/**
	 * Darks for points, Brights for polylines, Pastels for polygons. Other codes return null, but
	 * createFeatureLayer never passes one because it checks the code first.
	 */
	private ColorScheme createColorScheme(int featType) {
		switch (featType) {		
			case 0: // point
				return new RandomColorSchemes.Darks();
			case 1: // polyline
				return new RandomColorSchemes.Brights();
			case 2: // polygon
				return new RandomColorSchemes.Pastels();
			default:
				return null;	
		}
	}
}
