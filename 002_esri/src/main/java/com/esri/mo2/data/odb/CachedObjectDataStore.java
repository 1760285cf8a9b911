package com.esri.mo2.data.odb;

import java.io.File;
import java.io.IOException;

/**
 * An ObjectDataStore with the most recently used objects kept in memory (at most the maximum
 * memory size, counted in objects). An object goes to the file only when the memory drops it;
 * one read from the file stays in memory marked pinned, as it is in the file already.
 */
public class CachedObjectDataStore extends ObjectDataStore implements CacheListener {
	private final LRUObjectCache memory;
	private IOException overflowFailure;
	private long hits;
	private long requests;

	public CachedObjectDataStore(File file, boolean doTrunc, String strMode, int maxMem) throws IOException {
		super(file, doTrunc, strMode);
		this.memory = new LRUObjectCache(this, maxMem);
	}

	public void overflow(Comparable key, Object value, boolean pinned) {
		if (pinned) return;
		try {
			super.putObject(key, value);
		} catch (IOException e) {
			overflowFailure = e;
		}
	}

	public Object getObject(Comparable objID) throws IOException, ClassNotFoundException {
		requests++;
		Object obj = memory.getObject(objID);
		if (obj != null) {
			hits++;
			return obj;
		}
		obj = super.getObject(objID);
		if (obj != null) {
			memory.putObject(objID, obj, true);
			rethrowOverflow();
		}
		return obj;
	}

	public boolean hasObject(Comparable objID) {
		return memory.hasObject(objID) || super.hasObject(objID);
	}

	public void putObject(Comparable objID, Object obj) throws IOException {
		if (hasObject(objID)) return;
		memory.putObject(objID, obj, false);
		rethrowOverflow();
	}

	public boolean removeObject(Comparable objID) throws IOException {
		boolean inMemory = memory.hasObject(objID);
		memory.removeObject(objID);
		return super.removeObject(objID) || inMemory;
	}

	public double getHitRatio() {
		return requests == 0 ? 0.0 : (double) hits / requests;
	}

	public void resetStatistics() {
		hits = 0;
		requests = 0;
	}

	public int getMaximumMemorySize() {
		return memory.getMaximumSize();
	}

	/**
	 * A failure to write the objects this drops is reported by the next get or put.
	 */
	public void setMaximumMemorySize(int maxMem) {
		memory.setMaximumSize(maxMem);
	}

	private void rethrowOverflow() throws IOException {
		IOException e = overflowFailure;
		overflowFailure = null;
		if (e != null) throw e;
	}
}
