package com.esri.mo2.map.mem;

import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;

/**
 * An in-memory feature class, backed by a MutableTree as a spatial index
 * with the stored features kept against their ids.
 */
public class MemoryFeatureClass extends MemorySearchable
{	
    /**
	 * Creates a new empty MemoryFeatureClass.
	 * 
	 * @param type the feature type of all data contained
	 * 
	 * @param fields the Fields instance for the schema for all data instances that will
	 * be contained
	 */	 
	public MemoryFeatureClass(int type, Fields fields)
	{
        // Type and schema are set before any feature can be added, so every stored feature shares
        // them.
        setFeatureType(type);
		setFields(fields);
	}

	/**
	 * Sets the name of this MemoryFeatureClass in the Workspace.
	 * 
	 * @param name the String instance that will name this MemoryFeatureClass.  
	 */		
    public void setName(String name) 
    {
        // MemoryLayerSource keys feature classes by the name they have when added, so renaming
        // afterwards does not change that key.
        super.setName(name);
    }
	
	/**
	 * Adds a Feature instance into this MemoryFeatureClass.
	 * 
	 * @param feature the Feature instance to add
	 * 
	 * @see Feature
	 */		
	public void addFeature(Feature feature)
	{
        addData(feature);
	}
	
	/**
	 * Removes a Feature from this MemoryFeatureClass.
	 * 
	 * @param feature the Feature instance to remove
	 * 
	 * @see Feature
	 */		
	public void removeFeature(Feature feature)
	{
	    removeData(feature);
	}
	
	/**
	 * Removes a Feature from this MemoryFeatureClass by its id.
	 * 
	 * @param id an id that can locate and remove the Feature from this 
	 * MemoryFeatureClass's backing data store 
	 */		
	public synchronized void removeFeatureId(DataID id)
	{
		// Removal by id works without the Feature object itself. It locks this instance, as
		// removeDataId does.
		removeDataId(id);
	}
	
}
