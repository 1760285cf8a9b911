/*
 * Builds the catalog entries for a VPF database and opens them as map layers. getVPFContents walks
 * every library, coverage and feature class reached from the given file. It makes one VpfContent
 * per feature class that has features, or per class when VPFBaseRow.bypassFlag is set, and names
 * each "library:coverage:class". Each entry keeps its feature-class object, file and feature
 * count, which getProperties and getIcon report. getData turns an entry into a FeatureLayer
 * through VpfLayerSource.getLayerSource; annotation classes are opened as layer type 0 and their
 * features are served as POINT.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

class VpfContent extends BaseContent
{
	/**
	 * These codes are handed straight to ResourceBundle.getDatasetIcon and LayerSource.getLayer,
	 * except ANNO, which both callers replace.
	 */
	public static final int POINT = 0;
	public static final int LINE = 1;
	public static final int POLYGON = 2;
	public static final int ANNO = 3;

	private int contentType;
	private String name;
	private File file;
	private int featureCount;

	private VPFFeatureCls vpfFeatureCls;

	VpfContent(int type)
	{	
		contentType = type;
	}

	/**
	 * A null feature list, feature class or class file aborts the whole walk with an exception.
	 * Any failure is printed together with pathLAT and then rethrown, so the caller gets either
	 * the full list or nothing.
	 */
	public static Collection getVPFContents(File da, String pathLAT) throws Exception
	{
        boolean bypassFLag = VPFBaseRow.bypassFlag;
		String sMsg;
		String sNextLine; sNextLine = (new String("\r\n"));
		Collection vpfContents = new ArrayList();
		try	{

			VPFInfo vpfInfo = new VPFInfo(da);
			Vector vLibraries = vpfInfo.getVPFDataBase().getLibraries();

			for (int i = 0; i < vLibraries.size(); i++) {
					VPFLibrary curVPFLibrary = (VPFLibrary)vLibraries.elementAt(i);
					Vector vCoverages = curVPFLibrary.getCoverages();
					for (int j = 0; j < vCoverages.size(); j++) {
					   		VPFCoverage curCoverage = (VPFCoverage) vCoverages.elementAt(j);
					   		Vector vFeatureCls = curCoverage.getFeatures();
					   		if (vFeatureCls==null)
					   		{
						   		sMsg = "VPFContent.getVPFContents() -- vFeatClasses == null";
						   		throw new Exception(sMsg);
					   		}
							for (int k = 0; k < vFeatureCls.size(); k++) {
								   // It is the current feature class
								   VPFFeatureCls curFCls = (VPFFeatureCls) vFeatureCls.elementAt(k);
								   if (curFCls == null)
								   {
										sMsg = "VPFContent.getVPFContents() -- curFCls == null";
										throw new Exception(sMsg);
								   }
								   File fileFCls = curFCls.getFeatureClassFile();
								   if (fileFCls == null)
								   {
										sMsg = "VPFContent.getVPFContents() -- fileFCls == null";
										throw new Exception(sMsg);
								   }
								   String sFCls = curFCls.sCurStructName;
								   long featureCount = curFCls.getFeatureCount();
								   // A class with a count of 0 is left out unless the bypass flag
								   // is on, so empty classes normally never reach the catalog.
								   if (featureCount>0 || bypassFLag)
								   {
									   VpfContent newContent = new VpfContent(curFCls.getFeatureClsContentType());
									   newContent.file = fileFCls;
									   newContent.vpfFeatureCls = curFCls;
									   // For library "L", coverage "C" and class "F" the name is
									   // "L:C:F". VpfLayerSource later finds an entry by comparing
									   // this exact string, ignoring case.
									   newContent.name = curVPFLibrary.sCurStructName +
									   	   	   	   	     ":"  +   curCoverage.sCurStructName +
									   	   	   	   	     ":"  + sFCls;
									   // The long count is narrowed to int; only the properties
									   // display reads it.
									   newContent.featureCount = (int) featureCount;
		 							   vpfContents.add(newContent);
								   }
						   }
				   }
			}
		}
		catch (Exception e) {
      	 		sMsg = "VPFContent.getVPFContents() -- Exception: " +   e.toString() + " name = " + pathLAT;
			System.out.println(sMsg);
			throw e;
		}
		return vpfContents;
	}

	public VPFFeatureCls getVPFFeatureCls()
	{
		return vpfFeatureCls;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return "VPF format";
	}

	/**
	 * This needs file, which only getVPFContents sets, so calling it on an entry built directly by
	 * the constructor throws a NullPointerException.
	 */
	public Properties getProperties()
	{
		Properties props = super.getProperties();
		props.put(ResourceBundle.getResourceText("ShpPropType"), getGeometryType());
		props.put(ResourceBundle.getResourceText("FilePropSize"), String.valueOf(file.length()));
		props.put(ResourceBundle.getResourceText("FilePropCount"), String.valueOf(featureCount));
		return props;
	}

	public Image getIcon()
	{
		if (contentType == ANNO) {
			return Resource.getIcon("cat/anno.gif");
		}
		return ResourceBundle.getDatasetIcon(contentType);
	}

	/**
	 * There is only one entry, the FeatureLayer class name. getData branches on the index that
	 * findContentType returns for the requested name.
	 */
	private static String[] contentTypes = new String[] {FeatureLayer.class.getName()};

	public String[] getAvailableContentTypes()
	{
		return contentTypes;
	}

	/**
	 * Index 0 opens a FeatureLayer, index 1 returns the layer's dataset, and any other index
	 * returns null.
	 */
	public Object getData(String contentType) throws IOException
	{
		Object data = null;
		switch (findContentType(contentType))
		{
			case 0: // feature layer
				data = openFeatureLayer();
				break;
			case 1: // dataset of the layer
				data = openLayer().getLayerInfo().getDataset();
				break;
			default:
				break;
		}
		return data;
	}

	private String getGeometryType()
	{
		switch (contentType)
		{
			case POINT:
				return ResourceBundle.getResourceText("GeomPOINT");
			case LINE:
				return ResourceBundle.getResourceText("GeomPOLYLINE");
			case POLYGON:
				return ResourceBundle.getResourceText("GeomPOLYGON");
			case ANNO:
				return "Text";
		}
		return "";
	}

	/**
	 * ANNO is requested as layer type 0, the POINT value; the other types are passed through
	 * unchanged.
	 */
	private Layer openLayer() throws IOException
	{
		if (contentType == ANNO)
		{
			return createLayerSource().getLayer(name, 0);
		}
		return createLayerSource().getLayer(name, contentType);
	}

	/**
	 * The layer source is keyed by the feature class's own content type, not by contentType, and
	 * getLayerSource may return a shared instance that it has already registered.
	 */
	private LayerSource createLayerSource()
	{
		return VpfLayerSource.getLayerSource(vpfFeatureCls, vpfFeatureCls.getFeatureClsContentType());
	}

	/**
	 * The cast assumes openLayer yields a FeatureLayer. An annotation feature class has its type
	 * changed to POINT before the layer is returned.
	 */
	private Layer openFeatureLayer() throws IOException
	{
		FeatureLayer layer = (FeatureLayer) openLayer();
		if (layer.getFeatureClass().getFeatureType()==ANNO)
			((VpfDataset.VpfFeatureClass) layer.getFeatureClass()).setFeatureType(POINT);
        return layer;
	}
}
