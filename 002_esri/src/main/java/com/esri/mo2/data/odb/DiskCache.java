package com.esri.mo2.data.odb;

import java.io.IOException;

/**
 * Java objects kept by key in a file, with the most recently used ones in memory.
 */
public interface DiskCache {
	Object getObject(Comparable objID) throws IOException, ClassNotFoundException;

	boolean hasObject(Comparable objID);

	void putObject(Comparable objID, Object obj) throws IOException;

	boolean removeObject(Comparable objID) throws IOException;

	int getCurrentSize();

	int getMaximumDiskSize();

	void close() throws IOException;
}
