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
 * 
 * A content for one feature type of a CAD file.
 * 
 */

class CADFeatureContent extends BaseContent 
{

	/**
	 * Order matters: in getData, index 0 yields a FeatureLayer and index 1 a FeatureClass.
	 */
	private static final String[] contentTypes = { FeatureLayer.class .getName(), FeatureClass.class.getName() };
	private String path; 
	private int layerType; 
	private Properties properties;
	private long featureCount;

	//---------------------------------------------------------------------------
	//Method: CADFeatureContent (String path, int layerType, long featureCount)
	//Function: creates a content object with the given characteristics
	//Returns: (nothing)
	//---------------------------------------------------------------------------

	public CADFeatureContent(String path, int layerType, long featureCount) 
	{
		this.path = path; 
		this.layerType = layerType; 
		this.featureCount = featureCount;

		properties = new Properties(); 

		// Layer type codes are 0 point, 1 polyline, 2 polygon and 3 annotation. Any other code
		// sets no FeatureType property.
		switch(this.layerType)
		{
		case 0 :   properties.put("FeatureType", "Point"); //$NON-NLS-1$ //$NON-NLS-2$
		break;
		case 1 :   properties.put("FeatureType", "Polyline"); //$NON-NLS-1$ //$NON-NLS-2$
		break;
		case 2 :   properties.put("FeatureType", "Polygon"); //$NON-NLS-1$ //$NON-NLS-2$
		break;
		case 3 :   properties.put("FeatureType", "Annotation"); //$NON-NLS-1$ //$NON-NLS-2$
		break;
		default:
		break;
		}
		// The count is stored as text, for example 42 becomes "42".
		properties.put ("Feature Count", String.valueOf (featureCount));
	}

	//---------------------------------------------------------------------------
	//Method: getIcon
	//Function: gets the icon associated with the feature type
	//Returns: Image of the icon
	//---------------------------------------------------------------------------
	@Override
	public Image getIcon() 
	{
		String s = null;

		// There is no default case, so an unknown code passes null to Resource.getIcon.
		switch(layerType)
		{
		case 0 :   
			s = "cat/point.gif"; //$NON-NLS-1$
			break;
		case 1: 
			s = "cat/line.gif"; //$NON-NLS-1$
			break;
		case 2:	
			s = "cat/poly.gif"; //$NON-NLS-1$
			break;
		case 3: 
			s = "cat/anno.gif"; //$NON-NLS-1$
			break;
		}

		return Resource.getIcon(s);
	}

	@Override
	public String getDescription() {
		String name = "" ; //$NON-NLS-1$

		switch(layerType)
		{
		case 0:   
			name =  "CAD Point Feature Class"; //$NON-NLS-1$
			break;
		case 1: 
			name =  "CAD Polyline Feature Class"; //$NON-NLS-1$
			break;
		case 2:	
			name =  "CAD Polygon Feature Class"; //$NON-NLS-1$
			break;
		case 3: 
			name =  "CAD Annotation Feature Class"; //$NON-NLS-1$
			break;
		default:
			name =  "Unknown Feature Class"; //$NON-NLS-1$
			break;
		}
		return name;
	}

	@Override
	public String getName() {
		String name = "" ; //$NON-NLS-1$

		switch(layerType)
		{
		case 0:   name =  "Point"; //$NON-NLS-1$
		break;
		case 1: name =  "Polyline"; //$NON-NLS-1$
		break;
		case 2:	name =  "Polygon"; //$NON-NLS-1$
		break;
		case 3:    name =  "Annotation"; //$NON-NLS-1$
		break;
		default: name =  "Unknown Type"; //$NON-NLS-1$
		break;
		}

		return name;
	}

	@Override
	public String getPath() {
		return super.getPath(); 
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	@Override
	public String[] getAvailableContentTypes() {
		return contentTypes;
	}

	@Override
	public Object getData(String contentClass) throws IOException {
		Object obj = null;

		// Any index other than 0 or 1 leaves obj null.
		switch (findContentType(contentClass) ) {
		case 0: //FeatureLayer.class.
			obj = createFeatureLayer();
			break;
		case 1: //FeatureClass.class.
			// Each call builds a new layer source and loader for the path. The dataset comes from
			// its single layer info.
			obj = CADLayerSource.getLayerSource(path, layerType).getLayerInfo(0).getDataset();
			break;
		}

		return obj;
	}

	/**
	 * A fresh layer source is built on every call. Only annotation layers (code 3) get the extra
	 * marker and label renderers.
	 */
	private FeatureLayer createFeatureLayer() {
		//        create the feature layer from the content's attributes
		FeatureLayer fl = (FeatureLayer) CADLayerSource.getLayerSource(path, layerType).getLayers()[0];

		if(3 == layerType)
		{	
			//Set up renderers for annotation
			SimpleMarkerSymbol sms = new SimpleMarkerSymbol();
			sms.setTransparency(0);
			BaseSimpleRenderer r = new BaseSimpleRenderer();
			r.setSymbol(sms);
			fl.setRenderer(r);
			
			//create an text symbol for the annotation renderer
			SimpleTextSymbol ts = new SimpleTextSymbol ();
					
			// Style 0 is Font.PLAIN, at 12 points.
			ts.setFont(new java.awt.Font("Dialog", 0, 12)); //$NON-NLS-1$
					
			//create an annotation renderer
			BaseSimpleLabelRenderer  anrend = new BaseSimpleLabelRenderer ();
			
			int annoIdx = fl.getFeatureClass().getFields().findField("Text"); //$NON-NLS-1$
			// If no Text field exists, the last field is labelled. The annotation schema puts Text
			// last anyway.
			if(annoIdx < 0)
				annoIdx = fl.getFeatureClass().getFields().size() - 1;
					
			anrend.setSymbol (ts);
			anrend.setLabelField( fl.getFeatureClass().getFields().getField(annoIdx));
					
			//sets the annotation renderer for the feature layer
			fl.setLabelRenderer (anrend);
		}

		return fl;
	}
}
