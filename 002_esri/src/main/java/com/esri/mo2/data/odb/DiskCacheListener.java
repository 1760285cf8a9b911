package com.esri.mo2.data.odb;

/**
 * Told when a disk cache holds more than its maximum size.
 */
public interface DiskCacheListener {
	void overflow();
}
