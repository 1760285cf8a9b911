package com.esri.mo2.data.odb;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes objects for a store; an object many stored objects share (writeSharedObject) is kept
 * once in the store's SharedObjects and written as its handle.
 */
public class CacheOutputStream extends ObjectOutputStream {
	private final SharedObjects sharedObjects;

	public CacheOutputStream(OutputStream out, SharedObjects sharedObjects) throws IOException {
		super(out);
		this.sharedObjects = sharedObjects;
	}

	public void writeSharedObject(Object object) throws IOException {
		writeLong(sharedObjects.addObject(object));
	}
}
