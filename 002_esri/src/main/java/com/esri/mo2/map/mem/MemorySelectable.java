/*
 * Holds data in a TreeMap keyed by DataID and answers attribute queries over it. select runs every
 * stored item through a BaseQueryFilterCursor and gathers the ids it yields into a
 * BaseSelectionSet. getSelectedData then turns such a set back into data by looking each id up
 * again.
 */
package com.esri.mo2.map.mem;

import com.esri.mo2.data.feat.BaseQueryFilterCursor;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.qb.QBException;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * An in-memory Selectable implementation that keeps its data by id.
 * The SelectionSet passed to getSelectedData must target this
 * MemorySelectable itself.
 */
public class MemorySelectable implements Selectable
{
	
	private TreeMap selected = new TreeMap();
	
	public void clear()
    {
		selected.clear();
	}
	
    /**
     * A second item with the same id replaces the first, which is returned.
     */
    public Identifiable put(Identifiable data) 
    {
        if(data == null || data.getDataID() == null)
			throw new IllegalArgumentException();

        return (Identifiable)selected.put(data.getDataID(), data);
    }
    
	public Identifiable get(Comparable id) 
	{
		if(id == null)
			throw new IllegalArgumentException();
       
	    return (Identifiable)selected.get(id);
	}

	/**
	 * Walks ids in sorted order but yields the stored data.
	 */
	public Iterator iterator()
	{
		return new KeyIterator();
	}
	
	public Identifiable remove(Comparable id) 
	{
		if(id == null)
			throw new IllegalArgumentException();
	      
	    return (Identifiable)selected.remove(id);
	}
	
    /**
     * A set-up of MemorySearchable.interrupted or a QBException ends the loop early, and the ids
     * gathered so far are still returned.
     */
    public SelectionSet select(QueryFilter query)
	{
		if(query == null)
			throw new IllegalArgumentException();
		
		BaseSelectionSet s = new BaseSelectionSet(this);
		
		try
		{
		    // The cursor over all ids is what the filter cursor reads from.
		    Cursor sel_cur = new SelectionCursor2(selected.keySet().iterator());
		    Cursor cur = new BaseQueryFilterCursor(sel_cur, query);
			while (cur.hasMore())
			{
			    s.add(((Identifiable)cur.next()).getDataID());
		        if (MemorySearchable.interrupted)
		            break;
			}
			cur.dispose();
		}
        catch(QBException q)
		{
		}
		
		return s;
	}
	
    public Identifiable getData(Comparable id)
    {
        return get(id);
    }
    /* (non-Javadoc)
     * @see com.esri.mo2.data.feat.Selectable#getSelectedData(com.esri.mo2.data.feat.SelectionSet)
     */
    public Cursor getSelectedData(SelectionSet s)
    {
        // Only a set created with this instance as its target is accepted.
        if(s == null || s.getTarget() != this)
            throw new IllegalArgumentException();
        
        return new SelectionCursor2(s.iterator());
    }

    private final class SelectionCursor2 implements Cursor
	{
		private Iterator ids;
		
		SelectionCursor2(Iterator i)
		{	
			super();
			ids = i;
		}
		
		public boolean hasMore()
		{
			return ids.hasNext();
		}

		public Data next()
		{
			// An id removed since the set was built yields null here.
			return get((Comparable)ids.next());
		}
        
        /**
         * Holds no resources, so there is nothing to release.
         */
        public void dispose()
        {            
        }
	}
	
	private final class KeyIterator implements Iterator
	{
		Iterator i = selected.keySet().iterator();
		
		public boolean hasNext()
		{
			return i.hasNext();
		}
		
		public Object next()
		{
			return get((Comparable)i.next());
		}
		
		public void remove()
		{
			// Removes the entry from the backing map itself.
			i.remove();
		}
		
	}

}
