package com.esri.mo2.data.odb;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads objects back from a store, taking shared objects from its SharedObjects by handle. A
 * removing stream reads an object that is being taken out, so its shared objects are released.
 */
public class CacheInputStream extends ObjectInputStream {
	private final SharedObjects sharedObjects;
	private final boolean removing;

	public CacheInputStream(InputStream in, SharedObjects sharedObjects, boolean removing) throws IOException {
		super(in);
		this.sharedObjects = sharedObjects;
		this.removing = removing;
	}

	public boolean isRemoving() {
		return removing;
	}

	public Object readSharedObject() throws IOException {
		return sharedObjects.getObject(readLong());
	}

	public void removeSharedObject() throws IOException {
		sharedObjects.removeObject(readLong());
	}
}
