/*
 * Resolves a VPF feature class to a layer source whose workspace produces its dataset. The string
 * overload checks the LAT path and caches the catalog from VpfContent.getVPFContents per path in
 * VPFInfo.hashVPFContents. It picks the entry whose name matches and hands that entry's feature
 * class to the object overload. The object overload reuses the layer source already registered for
 * the class or registers a new one. It then writes the feature type and class into that instance
 * and refreshes it. The inner workspace reads those two fields each time it builds a dataset, so
 * the latest getLayerSource call decides what later datasets contain.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class VpfLayerSource extends BaseWorkspaceLayerSource
{
	public static final String FOLDER_TYPE = "VPFfile";

	/**
	 * getAttributes addresses these keys by index, so their order must stay as it is.
	 */
	private static final String[] attributeNames = new String[] {
		"directory", "type", "FeatureType", "FeatureFileName", "LayerName"};
		
	private VpfWorkspace workspace = new VpfWorkspace();
	private int featureType;
	private VPFFeatureCls featureClassInfo;

	public VpfLayerSource() {}

	public Workspace getWorkspace()
	{
		return workspace;
	}

	/**
	 * Any failure while collecting the values prints a message and returns null, not a partly
	 * filled map. A featureType outside the four content codes leaves out the FeatureType key.
	 */
	public HashMap getAttributes()
	{
		String attributeValue;
		HashMap attributes = super.getAttributes();
		try
		{
			attributeValue = featureClassInfo.VPFCoverageParent.VPFLibraryParent.VPFDataBaseParent.getLATFile().getAbsolutePath();
			attributes.put(attributeNames[0], attributeValue);
			attributeValue = FOLDER_TYPE;
			attributes.put(attributeNames[1], attributeValue);
			if (featureType==VpfContent.POINT) attributes.put(attributeNames[2], "point");
			if (featureType==VpfContent.LINE) attributes.put(attributeNames[2], "line");
			if (featureType==VpfContent.POLYGON) attributes.put(attributeNames[2], "polygon");
			if (featureType==VpfContent.ANNO) attributes.put(attributeNames[2], "anno");
			attributeValue = featureClassInfo.getFeatureClassFile().getAbsolutePath();
			attributes.put(attributeNames[3], attributeValue);
			attributeValue = featureClassInfo.getFullName();
			attributes.put(attributeNames[4], attributeValue);
			return attributes;
		}
		catch (Exception e)  {
			String sMsg = "VPFFolder.getAttributes() -- Exception: " + e.toString();
			System.out.println(sMsg);
			return null;
		}
	}

/**
 * The method is synchronized, so the cache check and insert cannot interleave between threads. A
 * null path throws IllegalArgumentException and a missing file throws IOException, both before the
 * try. Every later failure is wrapped in an IOException that names pathLAT and sFeatureFileName.
 */
public synchronized static VpfLayerSource getLayerSource(String pathLAT, int vpfFeatureType, String sFeatureFileName, String vpfFeatureClassName) throws java.io.IOException {
	VPFFeatureCls vpfFeatureCls = null; 

   // Looking for VPF featue class contents in the list
   // If it is found, create VPF feature class structures
      boolean bypassFLag = VPFBaseRow.bypassFlag;
	if (pathLAT == null)
		throw new IllegalArgumentException("getLayerSource() -- pathLAT == null");
	File da = new File(pathLAT);

	// check LAT file - can it open
	if (!da.exists())
	{
		String sMsg = "getLayerSource() -- LAT file can not found - pathLAT = " + pathLAT;
		throw new IOException(sMsg);
	}
	try	{
		Collection vpfContents;
		// The cache key is the path string exactly as given, so two spellings of the same file
		// build two separate catalogs.
		if (!VPFInfo.hashVPFContents.containsKey(pathLAT))
		{
			// VPF Features are are not found - create them
			vpfContents = VpfContent.getVPFContents(da, pathLAT);
			VPFInfo.hashVPFContents.put(pathLAT, vpfContents);
			if (bypassFLag) {
				vpfContents = (Collection) VPFInfo.hashVPFContents.get(pathLAT);
			}
		} else {
			// the list is already in the hash map
			vpfContents = (Collection) VPFInfo.hashVPFContents.get(pathLAT);
		}

		String curFLName;
		for ( Iterator iterator = vpfContents.iterator(); iterator.hasNext();){
			VpfContent curFContent = (VpfContent) iterator.next();
			curFLName = curFContent.getName();
			// Names are compared ignoring case, and the first matching entry wins.
			if (curFLName.equalsIgnoreCase(vpfFeatureClassName)) {
				vpfFeatureCls = curFContent.getVPFFeatureCls();
				break;
			}
		}
		if (vpfFeatureCls == null)  {
			throw new Exception("getLayerSource() --vpfFeatureCls == null");
		} 
		return getLayerSource(vpfFeatureCls, vpfFeatureType);
	}
	catch ( Exception e ) {
		String sMsg = "getLayerSource() -- Exception: " + e.toString() + " -- can not create VPF structures " +
					  "pathLAT = " + pathLAT + " sFeatureFileName = " + sFeatureFileName;
		throw new IOException(sMsg);
	}
}

	/**
	 * A feature class file without a parent directory throws IllegalArgumentException. If no
	 * VpfLayerSource is registered for the class, a new one is created and inserted.
	 */
	public static VpfLayerSource getLayerSource(VPFFeatureCls featureCls, int vpfFeatureType) 
	{
		if (featureCls.getFeatureClassFile().getParent() == null)
			throw new IllegalArgumentException();

		BaseLayerSource layerSource = findLayerSource(featureCls);
		if (layerSource == null || !(layerSource instanceof VpfLayerSource))
		{
			VpfLayerSource c = new VpfLayerSource();
			c.setConnection(featureCls);
			insertLayerSource(c);
			if (VPFBaseRow.bypassFlag && layerSource instanceof VpfLayerSource) { c = (VpfLayerSource) layerSource; }
			layerSource = c;
		}
		// the feature type is handed on to the datasets created by the workspace
		((VpfLayerSource)layerSource).featureType = vpfFeatureType;
		((VpfLayerSource)layerSource).featureClassInfo = featureCls;
		try {
			((VpfLayerSource)layerSource).refresh();
		}
		catch (IOException e) {
			
		}
		return (VpfLayerSource) layerSource;
	}

	/**
	 * The connection must be a VPFFeatureCls, or the cast throws ClassCastException.
	 */
	public void setConnection(Object c)
	{	
		super.setConnection(c);  
		featureClassInfo = (VPFFeatureCls) c;
	}

	public String getPath()
	{
		return featureClassInfo.getFeatureClassFile().getParent();
	}

	/**
	 * An inner class, so it reads the enclosing source's current featureType and featureClassInfo
	 * on each call.
	 */
	private class VpfWorkspace implements Workspace
	{

		public VpfWorkspace() {}

		/**
		 * Each call builds a new dataset and returns its feature class whose type equals the layer
		 * source's type, or null when none does. An ANNO class is switched to POINT before it is
		 * returned.
		 */
		public Dataset getDataset(String name)
		{
			try {
				// The dataset's current type is this source's featureType. When getLayerSource was
				// given the class's content type, for example 3, the single class matches and is
				// returned as POINT. The dataset itself still passes 3 to its cursors.
				VpfDataset o = new VpfDataset(this, featureClassInfo, name, featureType);
				FeatureClass[] fcs = o.getFeatureClasses();
                           for (int idx=0; idx<fcs.length; idx++){
                                 if( fcs[idx].getFeatureType() == o.getCurrentVPFFeatureType()) {
 					            // an ANNO feature class is served as POINT
					            if(fcs[idx].getFeatureType()==VpfContent.ANNO)
							      ((VpfDataset.VpfFeatureClass)fcs[idx]).setFeatureType(VpfContent.POINT);
							   return fcs[idx];
                                 }
                           }
				return null;
			}
			catch (Exception ex)
			{
				// Failures are logged to MessageCentre and reported as null.
				MessageCentre.get().log(this, ex);
			}
			return null;
		}

		/**
		 * The workspace name is the name of the folder that holds the feature class file.
		 */
		public String getName()
		{
			return featureClassInfo.getFeatureClassFile().getParentFile().getName();
		}

		/**
		 * Names that produce no dataset are skipped, so the result has at most one element.
		 */
		public Dataset[] getDatasets()
		{
			String[] names = getDatasetNames();
			if (names == null) 
				return new Dataset[0];
			ArrayList al = new ArrayList(names.length);
			for (int i = 0; i < names.length; i++)
		   	{
                  	Dataset d = getDataset(names[i]);
	    	        	if (d != null)
	    	        		al.add(d);
			}
			return (Dataset[]) al.toArray(new Dataset[al.size()]);
		}

		/**
		 * Always returns one element, which is null when the full name cannot be read.
		 */
		public String[] getDatasetNames()
		{
			String[] names = new String[1];
			try
			{
				names[0] = featureClassInfo.getFullName();
			}
			catch (Exception ex)
			{
				names[0] = null;
			}
			return names;
		}
	}
}
