package com.esri.mo2.ext.file.cad;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.util.Resource;

import java.awt.Font;
import java.awt.Image;
import java.io.IOException;

/**
 * <P>
 * <code>CADFileFeatureContent</code> represents a container of some  
 * {@link com.esri.mo2.data.feat.FeatureClass AE Feature Classe}
 *
 * <P>
 * {@link #getAvailableContentTypes() Available content types} are : <BR>
 * "com.esri.mo2.map.dpy.FeatureLayer" - {@link #getData(String) get data} returns an
 * {@link com.esri.mo2.map.dpy.FeatureLayer AE FeatureLayer} based on a 
 * {@link com.esri.mo2.data.feat.FeatureClass AE FeatureClass} <BR>
 * "com.esri.mo2.data.feat.FeatureClass" - {@link #getData(String) get data} returns a
 * {@link com.esri.mo2.data.feat.FeatureClass} implementation based on a CAD File
 * 
 * @see com.esri.mo2.map.dpy.FeatureLayer
 * @see #getAvailableContentTypes()
 * @see #getData(String)
 */
class CADFileFeatureContent extends BaseContent {
	
	/**
	 * Order matters: getData maps index 0 to FeatureLayer and index 1 to FeatureClass.
	 */
	private static final String[] contentTypes = {FeatureLayer.class.getName(), FeatureClass.class.getName()};
	
	private String path;
	private int featureType;
	private Properties properties;
	private long featureCount;
	
	public CADFileFeatureContent(String path, int type, long count) {
		this.path = path;
		this.featureType = type;
		this.featureCount = count;
		properties = new Properties();
		
		// Type codes 0 to 3 are point, polyline, polygon and annotation; the same mapping is
		// repeated in getIcon, getDescription and getName.
		switch(featureType) {
			case 0:
				properties.put("FeatureType", "Point");
				properties.put("Feature Count", String.valueOf(featureCount));
				break;
			case 1:
				properties.put("FeatureType", "Polyline");
				properties.put("Feature Count", String.valueOf(featureCount));	
				break;
			case 2:
				properties.put("FeatureType", "Polygon");
				properties.put("Feature Count", String.valueOf(featureCount));	
				break;
			case 3:
				// Falls through on purpose, so annotation also records its feature count. Unknown
				// codes get only the count.
				properties.put("FeatureType", "Annotation");
			default:
				properties.put("Feature Count", String.valueOf(featureCount));	
				break;
		}
	} 
	
	public Image getIcon() {
		String iconRes = null;
		switch(featureType) {
			case 0:
				iconRes = "cat/point.gif";
				break;
			case 1:
				iconRes = "cat/line.gif";
				break;
			case 2:
				iconRes = "cat/poly.gif";
				break;
			case 3:
				iconRes = "cat/anno.gif";
				break;
		}
		return Resource.getIcon(iconRes);
	}
	
	public String getDescription() {
		switch(featureType) {
			case 0:
				return "CAD Point Feature Class";
			case 1:
				return "CAD Polyline Feature Class";
			case 2:
				return "CAD Polygon Feature Class";
			case 3:
				return "CAD Annotation Feature Class";
			default:
				return "Unknown Feature Class";
		}
	}
	
	public String getName() {
		switch(featureType) {
			case 0:
				return "Point";
			case 1:
				return "Polyline";
			case 2:
				return "Polygon";
			case 3:
				return "Annotation";
			default:
				return "Unknown Type";
		}
	}
	
	public String getPath() {
		return super.getPath();
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public String[] getAvailableContentTypes() {
		return contentTypes;
	}
	
	/**
	 * Returns a {@link com.esri.mo2.map.dpy.FeatureLayer Feature Layer} or the
	 * {@link com.esri.mo2.data.feat.FeatureClass Feature Class} it is based on,
	 * depending on the requested content type
	 */
	public Object getData(String contentType) throws IOException {
		// The index follows the order of contentTypes. Any other index leaves the result null.
		int type = findContentType(contentType);
		Object obj = null;
		switch(type) {
			case 0 :
				obj = buildLayer();
				break;
			case 1 :
				// Only the first layer info of the layer source for this path and type is used.
				obj = CADLayerSource.getLayerSource(path, featureType).getLayerInfo(0).getDataset();
				break;
		}
		return obj;
	}
	
	private FeatureLayer buildLayer() {
		FeatureLayer fLayer = (FeatureLayer)CADLayerSource.getLayerSource(path, featureType).getLayers()[0];
		
		// Only annotation layers get custom rendering: a marker symbol with transparency 0.0 for
		// the points and a 12 pt plain Dialog font for the labels.
		if(featureType == 3) {
			SimpleMarkerSymbol sms = new SimpleMarkerSymbol();
			sms.setTransparency(0.0);
			
			BaseSimpleRenderer bsr = new BaseSimpleRenderer();
			bsr.setSymbol(sms);
			
			fLayer.setRenderer(bsr);
			
			SimpleTextSymbol sts = new SimpleTextSymbol();
			sts.setFont(new Font("Dialog", Font.PLAIN, 12));
			
			BaseSimpleLabelRenderer bslr = new BaseSimpleLabelRenderer();
			int textIdx = fLayer.getFeatureClass().getFields().findField("Text");
			// With no "Text" field, the last field is used, so the index is size() - 1.
			if(textIdx < 0)  //Text field not available, label with the last field
				textIdx = fLayer.getFeatureClass().getFields().size() - 1;
			bslr.setSymbol(sts);
			bslr.setLabelField(fLayer.getFeatureClass().getFields().getField(textIdx));
			
			fLayer.setLabelRenderer(bslr);
		}
		return fLayer;
	}
}
