package com.esri.mo2.map.mem;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

/**
 * An in-memory Workspace implementation, backed by a collection of 
 * MemoryFeatureClass instances.
 */
public class MemoryLayerSource extends BaseWorkspaceLayerSource
{
    private MemoryWorkspace workspace = new MemoryWorkspace();
    /**
     * Sorted by name, so dataset names and datasets come back in the same ascending order.
     */
    private TreeMap featureClasses = new TreeMap();
    private static int instanceCount = 0;

    /**
     * Adds a feature class to the workspace with the specified name.
     * 
     * @param name the String containing the name of the feature class
     * @param type the type code for the features
     * 
     * @param fields the Fields instance for the schema of all Features
     * that will be added to this feature class
     */
    public void addFeatureClass(String name, int type, Fields fields)
    {
        MemoryFeatureClass rt = new MemoryFeatureClass(type, fields);
        rt.setName(name);
        addFeatureClass(rt);
    }

    /**
     * Adds a feature class to the workspace.
     *
     * @param fc containing the features
     */
    public void addFeatureClass(MemoryFeatureClass fc)
    {
        if (fc == null)
            throw new IllegalArgumentException();

        // A class with an equal name replaces the earlier one. A null name makes the TreeMap put
        // throw NullPointerException.
        featureClasses.put(fc.getName(), fc);
        try
        {
            // Refresh failures are printed and swallowed, so the class stays added even when
            // refresh fails.
            refresh();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets the feature class with the specified name.
     * 
     * @param name the name of the stored dataset
     * 
     * @return the feature class with the specified name, or null if there is none
     * 
     * @throws IllegalArgumentException if name is null.
     */
    public MemoryFeatureClass getFeatureClass(String name)
    {
        if (name == null)
            throw new IllegalArgumentException();

        // Returns null for an unknown name. Only MemoryFeatureClass instances are ever stored, so
        // the cast holds.
        return (MemoryFeatureClass) featureClasses.get(name);
    }

    /**
     * Gets this source's Workspace.
     * 
     * @return the MemoryWorkspace holding the feature classes
     */
    public Workspace getWorkspace()
    {
        return this.workspace;
    }
	
	private final class MemoryWorkspace implements Workspace
	{
	    private String name;
	    
	    private MemoryWorkspace()
	    {
	        name = nextSourceName();
	    }
        
	    public String getName()
	    {
	        return name;
	    }

        /* (non-Javadoc)
         * @see com.esri.mo2.data.feat.Workspace#getDatasetNames()
         */
        public String[] getDatasetNames()
        {
            // The keys are copied into a fresh array, so callers cannot change the map through it.
            // An empty source gives a zero-length array.
            Set s = featureClasses.keySet();
            String[] names = new String[s.size()];
            s.toArray(names);
            return names;
        }
        
        /* (non-Javadoc)
         * @see com.esri.mo2.data.feat.Workspace#getDatasets()
         */
        public Dataset[] getDatasets()
        {
            Collection c = featureClasses.values();
            MemoryFeatureClass[] fcs = new MemoryFeatureClass[c.size()];
            c.toArray(fcs);
            return fcs;
        }

        /* (non-Javadoc)
         * @see com.esri.mo2.data.feat.Workspace#getDataset(java.lang.String)
         */
        public Dataset getDataset(String name)
        {
            // Delegates to the outer lookup, so a null name throws IllegalArgumentException.
            return getFeatureClass(name);
        }
	}
	
    /**
     * Synchronized so that concurrent constructions get distinct numbers. The third workspace
     * created is named "com.esri.mo2.map.mem.MemoryLayerSource-3".
     */
    private static synchronized String nextSourceName()
    {
        instanceCount++;
        // The Class object is looked up once and then cached in sourceClass.
        return new StringBuffer().append(sourceClass == null ? (sourceClass = loadClass("com.esri.mo2.map.mem.MemoryLayerSource")).getName() : sourceClass.getName()).append("-")
                .append(instanceCount).toString();
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an Error that keeps the original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class sourceClass;
}
