/*
 * Maps objects to reference-counted entries identified by long handles, keeping two hash maps in
 * step, one keyed by object and one by handle. addObject hands out a handle, reusing the existing
 * one and raising its count when an equal object is already held. removeObject counts down and
 * drops both mappings at zero, and getObject resolves a handle back to its object.
 */
package com.esri.mo2.data.odb;

import java.util.HashMap;

public class SharedObjects
{
	private HashMap objectToEntry;
	private HashMap handleToEntry;
	/**
	 * Next handle to hand out; it resets to 0 on reaching Long.MAX_VALUE, after which wrapped
	 * makes addObject step past handles still in use.
	 */
	private long nextHandle;
	private boolean wrapped;
	public static int stopRequested;
	
	class RefEntry
	{
		private Object object;
		/**
		 * Starts at 1 for the first addObject; each later addObject of the same object adds one.
		 */
		private long refCount;
		private long handle;
		
		public RefEntry(Object object, long handle)
		{
			refCount = 1;
			this.handle = handle;
			this.object = object;
		}
		
		public Object getObject()
		{
			return object;
		}
		
		public long getHandle()
		{
			return handle;
		}
		
		public void incRef()
		{
			refCount++;
		}
		
		public long decRef()
		{
			return --refCount;
		}
		
		public void destroy()
		{
			object = null;
		}
	}

	public SharedObjects()
	{
		objectToEntry = new HashMap();
		handleToEntry = new HashMap();
		nextHandle = 0;
		wrapped = false;
	}

	public long addObject(Object object)
	{
		// Lookup goes by the object's equals and hashCode, so equal objects share one handle.
		RefEntry entry = (RefEntry)objectToEntry.get(object);
		
		if (entry == null)
		{
			entry = new RefEntry(object, nextHandle);
			objectToEntry.put(object, entry);
			handleToEntry.put(new Long(nextHandle), entry);
			
			nextHandle++;
			if (nextHandle == Long.MAX_VALUE)
			{
				nextHandle = 0;
				wrapped = true;
			}
						
			if (wrapped)
			{
				do
				{
					if (!handleToEntry.containsKey(new Long(nextHandle)))
					{
						return entry.getHandle();
					}
					
					nextHandle++;
				}
				while (stopRequested == 0);
				
				entry.incRef();
			}
		}
		else
		{
			entry.incRef();
		}

		return entry.getHandle();
	}

	public void removeObject(long handle)
	{
		Long lng = new Long(handle);
		RefEntry entry = (RefEntry)handleToEntry.get(lng);

		// Each call undoes one addObject; only the last one removes the entry.
		if (entry.decRef() == 0)
		{
			handleToEntry.remove(lng);
			objectToEntry.remove(entry.getObject());
			entry.destroy();
			entry = null;
		}
	}

	public Object getObject(long handle)
	{
		RefEntry entry = (RefEntry)handleToEntry.get(new Long(handle));
		return entry.getObject();
	}
}
