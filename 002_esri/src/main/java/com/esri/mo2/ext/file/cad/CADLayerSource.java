/*
 * Builds a map layer source for one feature type of a CAD file. The static factory constructs the
 * source, whose constructor loads that type's feature class through CADFeatureClassLoader. The
 * factory then registers that class as the source's one layer info and sets the full extent.
 * getAttributes describes the source by path, folder type and feature type.
 */
package com.esri.mo2.ext.file.cad;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;

import java.util.HashMap;

class CADLayerSource extends BaseWorkspaceLayerSource
{
    private String               path;
    private CADFeatureClassLoader        workspace;
    private int                   layerType;


    public static final String FOLDER_TYPE = "CADfile";
    private static final String[] attributeNames = {"directory", "type", "FeatureType"};

    /**
     * Adds the path, the "CADfile" folder type and a feature type word for types 0 to 3; any other
     * type leaves "FeatureType" unset.
     */
    public HashMap getAttributes()
    {
        HashMap attrs = super.getAttributes();
        attrs.put(attributeNames[0], path);
        attrs.put(attributeNames[1], FOLDER_TYPE);
        if(layerType == 0)  attrs.put(attributeNames[2], "point");
        if(layerType == 1)  attrs.put(attributeNames[2], "line");
        if(layerType == 2)  attrs.put(attributeNames[2], "polygon");
        if(layerType == 3)  attrs.put(attributeNames[2], "anno");
        return attrs;
    }
    
    public static BaseLayerSource getLayerSource (String s, int nLayerType)
    {
        if(s == null)
            throw new IllegalArgumentException();

        CADLayerSource cls = new CADLayerSource (s, nLayerType);
        // Clearing first leaves exactly one layer info at index 0, which CADFeatureContent reads
        // through getLayerInfo(0).
        cls.clearLayerInfo();
        
        FeatureClass fc = cls.workspace.getFeatureClass();
        cls.addLayerInfo(new BaseLayerInfo(fc));
        cls.setFullExtent(cls.calcFullExtent());

        return cls;
    }

    /**
     * Loads the feature class right away, so a bad file fails here as an IllegalArgumentException
     * that carries its cause.
     */
    public CADLayerSource(String s,  int nLayerType)
    {
       
        path = s;
		layerType = nLayerType;

		try
		{
			// If the loader throws, the error is passed on to the caller with its cause.
			workspace = new CADFeatureClassLoader(path, nLayerType);
		}
		catch(Exception e)
		{ throw new IllegalArgumentException("Cannot load CAD file: " + path, e); }
    }

    @Override
	public Workspace getWorkspace()
    {  return null; }
}
