package com.esri.mo2.src.sys;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Provides access to a Source for the given connection.
 * If the Source already exists, it is returned; otherwise 
 * it is created and then returned.
 */
public final class SourceCache {
	
	/**
	 * Connections are used as map keys, so equal connections share one Source; equals and hashCode
	 * must agree. The method is synchronized so that concurrent callers see one map.
	 */
	public synchronized static Source getSource(Connection conn) {	
		if (null == sources) {
			sources = new HashMap();
		}
		Source result = null;
		SoftReference sr = (SoftReference) sources.get(conn);
		if (null != sr) {
			// A soft reference lets an unused Source be collected under memory pressure. A cleared
			// reference leads to a new Source being built and cached in its place.
			result = (Source) sr.get();		
		} 
		if (null == result) {
			result = conn.constructSource();			
			sources.put(conn, new SoftReference(result));
		}
		return result;		
	}
	
	/** A hashmap of the sources. */
	private static HashMap sources;
	
	/** Make default ctor private; this class should never be instantiated.*/
	private SourceCache() {
	}
}
