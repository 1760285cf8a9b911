/*
 * Catalog folder for one SDE layer, which may hold points, lines and polygons at once. Listing its
 * contents builds one feature class per shape kind the layer allows, using codes 0 point, 1
 * polyline and 2 polygon. All of them share the layer's coordinate system, or WGS84 when PEFactory
 * gives none for its projection description. Each class is wrapped in a content entry and the list
 * is sorted. The folder itself also serves the whole layer as a feature dataset. Looking up a name
 * rebuilds the full list every time.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeCoordinateReference;
import com.esri.sde.sdk.client.SeLayer;

import java.io.IOException;
import java.util.Arrays;

class SdeLayerFolder extends BaseFolder {
    /**
     * With a single content type, index 0 in getData is the only valid one.
     */
    static private String[] contentTypes = {   
    	FeatureDataset.class.getName()};
    
    private String basePath = null;
    private String connectionString = null;
    /**
     * The connection and layer are handed unchanged to every feature class and dataset this folder
     * creates.
     */
    private SeConnection connection = null;
    private SeLayer layer = null;
    
    
    SdeLayerFolder(SeConnection connection, SeLayer layer, String basePath, String cString) {
		super();
		this.connection = connection;
		this.layer = layer;
		this.basePath = basePath;
		this.connectionString = cString;
	}

	public String getName() {
		// If the layer cannot give its qualified name, the error is logged and the empty name is
		// returned.
		String name = "";
		try {
			name = layer.getQualifiedName();
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
		
		return name;
	}

	public String getPath() {
		return new StringBuffer().append("/").append(super.getPath()).toString();
	}

	/**
	 * Any failure while building or configuring the connection returns null instead of throwing.
	 */
	protected Connection constructConnection() {
		SdeConnection connection = null;
		try {
			connection = new SdeConnection();
			connection.setConnection(connectionString);
		} catch(Exception e) {
			connection = null;
		}
		return connection;	
	}

	/**
	 * Linear, case-sensitive search over a freshly built and sorted list. It returns null when
	 * nothing matches, and the first entry in sorted order wins if several share a name.
	 */
	public Content getContent(String name) throws IOException {
		Content content = null;
		Content[] contents = getContents();
		for (int i = 0; i < contents.length; i ++) {
			if (contents[i].getName().equals(name)) {
				content = contents[i];
				content.setParent(this);
				break;
			}
		}
		return content;
	}


	/**
	 * Any failure, including one from the SDK or the sort, is rethrown as an IOException that
	 * keeps only the original message.
	 */
	public synchronized Content[] getContents() throws IOException {
		Content[] result = null;
		try {
			SdeFeatureClass[] fc = createFeatureClasses();
			result = new Content[fc.length];
			for (int i = 0; i < result.length; i ++) {
				SdeFeatureClassContent fcc = new SdeFeatureClassContent(fc[i], getPath(), this.connectionString);
				fcc.setParent(this);
				result[i] = fcc;
			}
			// Arrays.sort uses natural ordering, so each entry must be Comparable. Otherwise the
			// ClassCastException is caught below and becomes an IOException.
			Arrays.sort(result);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		
		return result;
	}

	// feature types: 0 point, 1 polyline, 2 polygon
	private SdeFeatureClass[] createFeatureClasses() throws Exception {
		// The three flags choose one of eight cases, and classes always come in ascending code
		// order. For example, a layer allowing points and polygons but not lines yields codes 0
		// and 2, and a layer allowing none yields an empty array.
		boolean isPoint = layer.isPoint();
		boolean isLine = layer.isLine();
		boolean isPoly = layer.isPoly();
		SeCoordinateReference crd = layer.getCoordRef();
		// The coordinate system is built once and shared by every feature class created in this
		// call.
		ReferencedCoordinateSystem sys = 
			PEFactory.createCoordSys(crd.getProjectionDescription());
		if (sys == null)
			sys = ReferencedCoordinateSystemImpl.WGS84;
		if (isPoint) {
			if (isLine) {
				if (isPoly)
					return new SdeFeatureClass[] 
		                                      	{new SdeFeatureClass(this.getName(), 
		                                      						sys,
		                                      						this.basePath, 
		                                      						this.connection, 
		                                      						this.layer, 
		                                      						0),
		                                    	new SdeFeatureClass(this.getName(), 
		                                    						sys,
		                                    						this.basePath, 
		                                    						this.connection, 
		                                    						this.layer, 
		                                    						1),
		                                    	new SdeFeatureClass(this.getName(), 
		                                    						sys,
		                                    						this.basePath, 
		                                    						this.connection, 
		                                    						this.layer, 
		                                    						2)};
				else
					return new SdeFeatureClass[] 
		                                      	{new SdeFeatureClass(this.getName(), 
		                                      						sys,
		                                    						this.basePath, 
		                                    						this.connection, 
		                                    						this.layer, 
		                                    						0),
		                                    	new SdeFeatureClass(this.getName(), 
		                                    						sys,
		                                    						this.basePath, 
		                                    						this.connection, 
		                                    						this.layer, 
		                                    						1)};
			} else if (isPoly)
				return new SdeFeatureClass[] 
              	                      	{new SdeFeatureClass(this.getName(), 
        								        				sys, 
        								        				this.basePath, 
        								        				this.connection, 
        								        				this.layer, 
        								        				0),
										new SdeFeatureClass(this.getName(), 
        				        									sys, 
        				        									this.basePath, 
        				        									this.connection, 
        				        									this.layer, 
        				        									2)};
			else
				return new SdeFeatureClass[] { new SdeFeatureClass(this.getName(), 
        			                                					sys, 
        			                                					this.basePath, 
        			                                					this.connection, 
        			                                					this.layer, 
        			                                					0)};
		
		} else {
			if (isLine) {
				if (isPoly)
					return new SdeFeatureClass[] 
		                                      	{new SdeFeatureClass(this.getName(), 
				                                      				sys,
        				                                			this.basePath, 
        				                                			this.connection, 
        				                                			this.layer, 
        				                                			1),
        				                    	new SdeFeatureClass(this.getName(), 
        				                    						sys,
        				                    						this.basePath, 
        				                    						this.connection, 
        				                    						this.layer, 
        				                    						2)};
				else 
					return new SdeFeatureClass[] 
                   	                      		{new SdeFeatureClass(this.getName(),
                   	                      							sys, 
        			                                       				this.basePath, 
        			                                       				this.connection, 
        			                                       				this.layer, 
        			                                       				1)};
			} else if (isPoly)
				return new SdeFeatureClass[] {
								new SdeFeatureClass(this.getName(), 
													sys,
    		                                       	this.basePath, 
    		                                       	this.connection, 
    		                                       	this.layer, 
    		                                       	2)};
			else
				return new SdeFeatureClass[0];
		}		
	}


	/**
	 * Index 0 builds a new feature dataset over the same connection, layer and base path on each
	 * call, and any other index throws.
	 */
	public Object getData(String contentType) throws IOException {
		SdeFeatureDataset dataset = null;
		
		int index = findContentType(contentType);
		switch (index) {
			case 0: //see getAvailableContentTypes()
				dataset = new SdeFeatureDataset(this.connection, this.layer, this.basePath);
				break;
			default: 
				throw new IOException("Wrong context type");
		}
		
		return dataset;
	}
    
	/**
	 * Returns the static array shared by all folders, not a copy.
	 */
	public String[] getAvailableContentTypes() {
		return contentTypes;
	}
}
