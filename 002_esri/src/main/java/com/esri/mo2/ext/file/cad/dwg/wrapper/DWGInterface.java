/*
 * Binds a DWG file name to reader functions in the native esri_jni_cad library. The static block
 * tries to load the library once, when the class loads, and records success in libLoaded. If
 * loading fails, the error is swallowed and openInterface does nothing, so callers can check
 * islibLoad first. Once openInterface has asked the native reader to open the file, the native Get
 * methods are queried by entity or feature type and record number for extents, blocks, attributes
 * and feature buffers.
 */
package com.esri.mo2.ext.file.cad.dwg.wrapper;

import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class DWGInterface {

   
	private String fileName = null;
    private static boolean libLoaded = false;

    static {
        try {

            // System.loadLibrary looks the name up on java.library.path using the platform's
            // library naming, such as a .dll or lib*.so file.
            System.loadLibrary("esri_jni_cad");
            
            libLoaded = true;
           
        } catch (UnsatisfiedLinkError err) {

        }
    }

    public DWGInterface(String n) {
        fileName = n;
    }

    public void openInterface() throws IOException{

    	// Without the library the call returns quietly, with no file opened and no exception
    	// raised.
    	if(libLoaded){
	    	try{
	    			    
		        // A false result becomes an IOException carrying the file name, which is logged
		        // here and passed on to the caller.
		        if (!DWGInterfaceReader(fileName)) throw new IOException(fileName);
	    	}catch(Exception e){
	    		MessageCentre.get().log(this,e);
	    		// Rethrowing the caught Exception compiles because Java's precise rethrow limits
	    		// it to the IOException and unchecked exceptions the try block can throw.
	    		throw e;
	    	}   
    	}
    }
    public boolean islibLoad(){
    	
    	return libLoaded; 
    }

    public native void RemoveInterface();
    
    /**
     * Private, so it is reached only through openInterface, which checks the library first.
     */
    private native boolean DWGInterfaceReader(String fileName);

    public native double[] GetMinExtents();

    public native double[] GetMaxExtents();

    public native int GetBlockCount();

    public native String GetBlockName(int num);

    public native int GetAttributeCount(short entityType);

    public native void GetPointFeatureBuffer(DWGPointWrapper pointBuffer, int num);

    public native void GetPolylineFeatureBuffer(DWGPolyLineWrapper polylineBuffer, int num);

    public native void GetPolygonFeatureBuffer(DWGPolygonWrapper polygonBuffer, int num);

    public native void GetTextFeatureBuffer(DWGPointWrapper textBuffer, int num);

    public native int GetFeatureColorIndex(short entityType, int recordNumber);

    public native int GetFeatureLayerIndex(short entityType, int recordNumber);

    public native String GetFeatureLayer(short entityType, int recordNumber);

    public native String GetFeatureTypeName(short entityType, int recordNumber);

    public native String GetFeatureLinetype(short entityType, int recordNumber);

    public native String GetFeatureHandle(short entityType, int recordNumber);

    public native String GetFeatureText(short entityType, int recordNumber);

    public native double GetFeatureElevation(short entityType, int recordNumber);

    public native double GetFeatureThickness(short entityType, int recordNumber);

    public native String GetFeatureFontName(short entityType, int recordNumber);

    public native int GetFeatureFontIndex(short entityType, int recordNumber);

    public native double GetFeatureTextHeight(short entityType, int recordNumber);

    public native double GetFeatureTextAngle(short entityType, int recordNumber);

    public native int GetAddAttributeCount(short featureType);

    public native String GetAddAttributeTitle(short featureType, int num);

    public native int GetAddAttributeType(short featureType, int num);

    public native String GetAddAttributeValue(short featureType, int num, int attNum);

    public native double GetAddAttributeDoubleValue(short featureType, int num, 
                                                    int attNum);

    public native int GetAddAttributeIntegerValue(short featureType, int num, 
                                                  int attNum);
}
