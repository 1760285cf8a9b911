/*
 * Stores serialized objects in a PersistentHeap file and keeps an in-memory map from each key to
 * the heap address of its bytes. Objects are written through CacheOutputStream and read through
 * CacheInputStream, and both use the one SharedObjects instance held for the store's lifetime. The
 * key map starts empty with each instance, so objects already in a reopened file cannot be found
 * by key.
 */
package com.esri.mo2.data.odb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * ObjectDataStore uses a PersistentHeap to store generic java objects, managing object references through supplied
 * java.lang.Comparable keys.
 */
public class ObjectDataStore {
	
	private PersistentHeap heap;
	private HashMap keyIndex;	
	private SharedObjects sharedObjects;
	private File file;
		
	public ObjectDataStore(File file, boolean doTrunc, String strMode) throws IOException {
		String sPath = file.getAbsolutePath(); 
		this.heap = new PersistentHeap( file, doTrunc, strMode );
		this.file = new File(sPath);
		this.keyIndex = new HashMap();
		this.sharedObjects = new SharedObjects();
	}	
				
	public Object getObject(Comparable objID) throws IOException, ClassNotFoundException {		
		Integer address = (Integer)( keyIndex.get( objID ) );
		if ( address == null ) return null;
		byte[] blob = heap.getRawObject( address.intValue() );
		ByteArrayInputStream in = new ByteArrayInputStream( blob );
		CacheInputStream cin = new CacheInputStream( in, sharedObjects, false);
		return cin.readObject();
		}	
	
	public boolean hasObject(Comparable objID) {
		Integer address = (Integer)( keyIndex.get( objID ) );
		if ( address == null ) return false;
		else return true;		
		}

	public void putObject(Comparable objID, Object obj) throws IOException {
		Integer objectAddress = (Integer)( keyIndex.get( objID ) );
		// A key that is already stored keeps its first object; a later put with the same key is
		// ignored and does not replace it.
		if ( objectAddress == null ){
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
			CacheOutputStream out = new CacheOutputStream( buffer, sharedObjects );
			out.writeObject( obj );
			// The address is stored as returned, including -1 when the heap has no block class
			// large enough for the bytes.
			int result = heap.putRawObject( buffer.toByteArray() );		
			objectAddress = new Integer( result );
			keyIndex.put( objID, objectAddress );
			}
		}		

	public int getFileSize(){
		return heap.getFileSize();
		}

	public int getLogicalSize(){
		return heap.getLogicalSize();
		}	
		
	public boolean removeObject(Comparable objID) throws IOException {
		Integer address = (Integer)( keyIndex.get( objID ) );
		if ( address == null ) return false;
		byte[] blob = heap.getRawObject( address.intValue() );
		// The object is read once more, with the last argument true, before its block is freed;
		// any failure of that read is swallowed so that the removal still happens.
		CacheInputStream cin = new CacheInputStream( new ByteArrayInputStream( blob ), sharedObjects, true);
		try {
			cin.readObject();
			cin = null;
			}catch( Exception e ){}
		heap.remove( address.intValue() );
		keyIndex.remove( objID );
		return true;
		}
		
	public void close() throws IOException {
		heap.close();
		}

	/**
	 * A SecurityException from delete leaves the file in place, and a false return from delete is
	 * ignored as well.
	 */
	public void closeAndRemove() throws IOException {
		heap.close();
		try{
			file.delete();
		}catch(SecurityException s){
			/* a file that cannot be deleted is left in place */
		}
	}
	
}
