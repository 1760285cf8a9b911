/*
 * Wraps a CachedObjectDataStore and adds a limit on disk size, plus listeners whose overflow is
 * called when the limit is passed. Every public method is synchronized on this cache, so store
 * access and listener changes are serialized. The limit is checked only after putObject and is
 * compared with the store's logical size; going over it removes nothing here. close calls
 * closeAndRemove on the store.
 */
package com.esri.mo2.data.odb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DiskCacheImpl implements DiskCache {
	
	/**
	 * Only compared after a put, so lowering it triggers nothing until the next putObject.
	 */
	private int maxDiskSize;	
	private ArrayList listeners;
	private CachedObjectDataStore store;

/**
 * Creates a disk cache for Java Objects. 
 * @param file          File for storing the objects.
 * @param maxMem		Maximum size of the cache kept in memory.
 * @param maxDisk       Maximum size of the data on disk. When this size is exceeded, the listeners are notified.
 */
	public DiskCacheImpl(File file, int maxMem, int maxDisk) throws IOException {
		this.maxDiskSize = maxDisk;
		this.store = new CachedObjectDataStore(file, true, "rw", maxMem);
		this.listeners = new ArrayList(4);		
	}
	
	public synchronized double getHitRatio() {
		return store.getHitRatio();
	}
	public synchronized void resetStatistics() {
		store.resetStatistics();
	}
	public synchronized int getCurrentSize() {		
		return store.getLogicalSize();		
	}
	public synchronized int getMaximumDiskSize() {		
		return maxDiskSize;		
	}
	public synchronized void setMaximumDiskSize(int maxDisk) {		
		this.maxDiskSize = maxDisk;		
	}
	public synchronized int getMaximumMemorySize() {		
		return store.getMaximumMemorySize();		
	}
	public synchronized void setMaximumMemorySize(int maxMem) {		
	    store.setMaximumMemorySize(maxMem);	    	    
	}
	/**
	 * A listener already registered, as judged by equals, is not added again, so it is not
	 * notified twice for one overflow.
	 */
	public synchronized void addDiskCacheListener(DiskCacheListener listener) {
		int i = listeners.indexOf(listener);
		if (i == -1)
			listeners.add(listener);
	}
	public synchronized void removeDiskCacheListener(DiskCacheListener listener) {
		int i = listeners.indexOf(listener);
		if (i != -1) 
			listeners.remove(i);
	}	
	public  synchronized Object getObject(Comparable objID) throws IOException, ClassNotFoundException {		
		return store.getObject(objID);
	}	
	public synchronized boolean hasObject(Comparable objID) {
		return store.hasObject(objID);
	}	

	public synchronized void putObject(Comparable objID, Object obj) throws IOException {
		store.putObject(objID, obj);
		// Listeners run while this cache's lock is held; because Java monitors are reentrant, a
		// listener can call back into the cache on the same thread, for example to remove objects.
		if (getCurrentSize() > getMaximumDiskSize()) {
			for (int i = 0; i < listeners.size(); i++) {
				((DiskCacheListener)listeners.get(i)).overflow();
				if (SharedObjects.stopRequested != 0) break;
			}
		}
	}
	
	public synchronized boolean removeObject(Comparable objID) throws IOException {
		return store.removeObject(objID); 
	}	
		
	public synchronized void close() throws IOException {
		store.closeAndRemove();		
	}
	
	/**
	 * If close was never called, the store may be closed and removed here once the cache becomes
	 * unreachable.
	 */
	protected void finalize() throws Throwable {
		close();
	}

}
