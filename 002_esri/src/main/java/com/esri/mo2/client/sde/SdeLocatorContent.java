/*
 * Catalog entry for one SDE geocoding locator, offered as a geocoder bound to that locator or as a
 * geocoder factory over the same connection. The name, description and properties are read from
 * the locator. SDK errors while reading them are printed to the error stream and leave the value
 * null or the property missing.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.util.Resource;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeLocator;

import java.awt.Image;
import java.io.IOException;

class SdeLocatorContent extends BaseContent {

	private SeLocator locator = null;
    private SeConnection connection = null;
    private String name = null;    
    private String connectionString = null;
    
    private static final String[] contentTypes = { 
    	Geocoder.class.getName(),
    	GcdFactory.class.getName()};
		
    
	public SdeLocatorContent(SeLocator locator, String cString, SeConnection con) {
		super();
		
		this.locator = locator;
		this.connectionString = cString;
		this.connection = con;

		// The name is read only once, so if reading it fails, getName returns null from then on.
		try {
	    	this.name = this.locator.getName();
		} catch(SeException se) {
			se.printStackTrace();
		}
	}
	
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
	
	public String getName() {
		return name;
	}

	/**
	 * Index 0 gives a geocoder for this locator and index 1 a factory given only the connection.
	 * Any other index returns null rather than throwing.
	 */
	public Object getData(String contentType) throws IOException {
		int typeIndex = findContentType(contentType); 
		Object content = null;
		switch (typeIndex) {
			case 0: //"com.esri.mo2.data.gcd.Geocoder"
				content = new SdeGeocoder(locator, connection); 
				break;
			case 1: 
				content = new SdeGcdFactory(connection);
				break;
		}
		return content;
	}

	public Image getIcon() {
	    return Resource.getIcon("cat/loc.gif");
	}

	public String[] getAvailableContentTypes() {
		return contentTypes;
	}
	
	public String getDescription() {
		String desc = null;
		try {
			desc = locator.getDescription();
		} catch (SeException se) {
			se.printStackTrace();	
		}
		return desc;
	}	
	
	public String getPath() {
		return new StringBuffer().append("/").append(super.getPath()).toString();
	}

	
	/**
	 * Maps type codes 0, 1 and 2 to labels. Any other code gets the invalid label with the code
	 * appended, e.g. 5 gives "Invalid locator type (5)".
	 */
	static String getLocatorTypeName(SeLocator locator) throws SeException {
		String typeName = "Invalid locator type";
		int type = locator.getType();
		switch(type) {
			case 0: 
				typeName = "SE_LOCATOR_TEMPLATE";
				break;
			case 1: 
				typeName = "SE_LOCATOR_VALIDATED";
				break;
			case 2: 
				typeName = "SE_LOCATOR_ATTACHED (SE_LOCATOR_DEFINED)";
				break;
			default: 	
				typeName += (" (" + type + ")");
		}
		
		return typeName;
	}
	
	
	public Properties getProperties()
	{
		Properties props = super.getProperties();
		// Entries are added in order, so an SDK error on one skips all later entries but keeps the
		// ones already added.
		try {
			props.put("Type", getLocatorTypeName(locator)); //$NON-NLS-1$
			props.put("Category", locator.getCategory()); //$NON-NLS-1$
			props.put("Description", locator.getDescription()); //$NON-NLS-1$
			props.put("Id", String.valueOf(locator.getId().longValue())); //$NON-NLS-1$
			props.put("Owner", locator.getOwner()); //$NON-NLS-1$
		} catch (SeException se) {
			se.printStackTrace();
		}

		return props;
	}
}
