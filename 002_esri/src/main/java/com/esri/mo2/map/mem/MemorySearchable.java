/*
 * Stores features in memory under two structures that must stay in step: a MutableTree spatial
 * index of SpatialIndexNode wrappers, and a TreeMap from each DataID to that same node. Adding,
 * removing and iterator removal update both under the instance lock, then reset the extent to the
 * index's envelope. Id lookups go through the map, envelope searches go through the index, and
 * both hand back the feature each node wraps.
 */
package com.esri.mo2.map.mem;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Spatial;
import com.esri.mo2.data.spx.BaseMutableTree;
import com.esri.mo2.data.spx.MutableTree;
import com.esri.mo2.data.spx.SpatialNode;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * An in-memory feature class, backed by a MutableTree as a spatial index 
 * with the stored data kept against their ids.
 */
public class MemorySearchable extends BaseFeatureClass
{	

    /**
     * Replaceable through setIndex; holds the same node objects as recordsById.
     */
    private MutableTree index = new BaseMutableTree();
    /**
     * Keyed by DataID, so iteration runs in id order.
     */
    private TreeMap recordsById = new TreeMap();
    
	/**
	 * Clears and nulls both stores, so no method that reaches the index or map may be called after
	 * this.
	 */
	public void dispose()
	{
	    index.clear();
	    index = null;
	    recordsById.clear();
	    recordsById = null;
	    super.dispose();
	}
	
	public void clear()
	{
        index.clear();
        recordsById.clear();
	}
	
	/**
	 * Customizes the index for this feature class.  The default index is a 
	 * BaseMutableTree.
	 * 
	 * @param index the MutableTree instance that will function as an index to 
	 * internally stored Data
	 * 
	 * @see MutableTree
	 * 
	 * @throws IllegalArgumentException if index is null
	 */		
	public void setIndex(MutableTree index)
	{
		// Existing nodes are not moved into the new index, so set it before any data is added.
		if(index == null)
		{
			throw new IllegalArgumentException();
		}
		
		this.index = index;
	}
    
	/**
	 * Data must also implement Spatial, or the cast below throws ClassCastException. Data with an
	 * envelope is indexed under it; data whose envelope is null gets a node built without one.
	 * Either way the extent is recomputed from the whole index after the insert.
	 */
	public synchronized void addData(Identifiable data)
	{
	    if(data == null)
	        throw new IllegalArgumentException();
	    
        SpatialIndexNode node;
        Spatial sd = (Spatial)data;
        if(sd.getEnvelope() != null)
        {
	        node = new SpatialIndexNode(sd);
	        index.insert(node);
	        recordsById.put(data.getDataID(), node);
	        setExtent(index.getEnvelope());
	        return;
        }
		node = new SpatialIndexNode(data);
        index.insert(node);
		recordsById.put(data.getDataID(), node);
		setExtent(index.getEnvelope());
	}
	
	public Iterator iterator()
	{
		return new EntryIterator();
	}
	
	public void removeData(Identifiable data)
	{
		if(data == null)
			throw new IllegalArgumentException();
	
		removeDataId(data.getDataID());
	}
	
	/**
	 * An id that is not stored leaves both stores and the extent unchanged.
	 */
	public synchronized void removeDataId(DataID id)
	{
		if(id == null)
			throw new IllegalArgumentException();

		SpatialIndexNode node = (SpatialIndexNode)recordsById.remove(id);
		if(node != null)
		{
			index.remove(node);
			setExtent(index.getEnvelope());
		}
	}
	
	/**
	 * The superclass lookup wins; the id map is only consulted when it yields null.
	 */
	public Identifiable getData(Comparable id)
	{
		Identifiable data = super.getData(id);
		if(data == null)
		{
			SpatialIndexNode node = (SpatialIndexNode)recordsById.get(id);
			if(node != null)
				data = (Identifiable)node.feature;
		}
		return data;
	}
    
	public Cursor searchEnvelope(Envelope e, QueryFilter filter)
	{
		return new SearchCursor(index.search(e));
	}
    
    /**
     * Turns index hits into a cursor by unwrapping each node's feature.
     */
    private final class SearchCursor extends BaseCursor
    {
        private Iterator hits;
        
        SearchCursor(Iterator i)
        {
            super();
            if (i == null)
                throw new IllegalArgumentException();

            this.hits = i;
            // Preloads the first hit so the cursor is ready before its first call.
            peek();
        }

        protected void peek()
        {
            // Reset first, so _next stays null once the hits run out.
            _next = null;
            if (hits.hasNext())
                _next = (Data) ((SpatialIndexNode) hits.next()).feature;
        }
    }	

	private final class EntryIterator implements Iterator
	{
		Iterator i = recordsById.entrySet().iterator();
		SpatialIndexNode last;
		
		public boolean hasNext()
		{
			return i.hasNext();
		}
		
		public Object next()
		{
			// Yields the stored feature, not the map entry. Remove drops the id entry and
			// takes the node out of the index.
			last = (SpatialIndexNode)((Map.Entry)i.next()).getValue();
			return last.feature;
		}
		
		/**
		 * Valid only after next, since it drops the node held in last from the index. The lock
		 * keeps the map, index and extent in step with the synchronized add and remove.
		 */
		public void remove()
		{
			synchronized(MemorySearchable.this)
			{
				i.remove();
				index.remove(last);
				setExtent(index.getEnvelope());
			}
		}
		
	}
	
    /**
     * Checked by MemorySelectable.select after each match to stop early.
     */
    static public boolean interrupted = false;
    
	private final class SpatialIndexNode extends SpatialNode
	{
		Spatial feature;

		SpatialIndexNode(Spatial feature)
		{
			super(feature.getEnvelope());
			this.feature = feature;
		}
	
		SpatialIndexNode(Identifiable data)
		{
			super();
			this.feature = (Spatial)data;
		}
	}

}
