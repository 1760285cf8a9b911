package com.esri.mo2.data.odb;

/**
 * Told of each entry that a memory cache drops because it is full.
 */
public interface CacheListener {
	void overflow(Comparable key, Object value, boolean pinned);
}
