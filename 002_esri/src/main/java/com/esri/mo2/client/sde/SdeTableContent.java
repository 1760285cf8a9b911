/*
 * Catalog entry for one plain SDE table, named by its qualified name and offered only as a table
 * that wraps the stored SDK table and connection. Its properties add the database, owner, a
 * permission label and the qualified name.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.Resource;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeTable;

import java.awt.Image;
import java.io.IOException;

class SdeTableContent extends BaseContent {
	private SeTable table = null;
	private SeConnection connection = null;
	private String parentPath = null;
	private String qualifiedName = null;
	private String connectionString = null;

	private static String[] contentTypes = {
		Table.class.getName()};
	
	SdeTableContent(SeTable t, SeConnection connection, String pathToParent, String cString) {
		super();
		this.table = t;
		this.connection = connection;
		this.parentPath = pathToParent;
		// The qualified name is read once here, so getName never queries the table again.
		this.qualifiedName = t.getQualifiedName();
		this.connectionString = cString;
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
		
	public String[] getAvailableContentTypes() {
		return contentTypes;	
	}	

	public String getPath() {
		return new StringBuffer().append("/").append(super.getPath()).toString();
	}

	/**
	 * Each call builds a new table wrapper over the same SDK table and connection, and any other
	 * content type throws.
	 */
	public Object getData(String contentType) throws IOException {
		Object result = null;
		int typeIndex = findContentType(contentType);

		switch (typeIndex) {
			case 0: //"com.esri.mo2.data.feat.Table"
				result = new SdeTable(table, this.connection);
				break;
			default: 
				throw new IOException("Wrong context type");
		}

		return result;
	}	
	
	public String getDescription() {
		return ResourceBundle.getResourceText("TypeSdeTable");
	}	

	public Image getIcon() {
	    return Resource.getIcon("cat/table.gif");
	}

	public String getName() {
		return qualifiedName;
	}

	public Properties getProperties() {
		Properties props = super.getProperties();

		props.put("Database name", table.getDatabase());
		props.put("Owner's name", table.getOwner());
		
		try {
			// Only the exact codes 2, 4, 8 and 16 get a label, so a value such as 6 matches no
			// case and adds no Permissions entry.
			switch (table.getPermissions()) {
				case 2:
					props.put("Permissions", "Select privilege");		
					break;
				case 4:
					props.put("Permissions", "Update privilege");		
					break;
				case 8:
					props.put("Permissions", "Insert privilege");		
					break;
				case 16:
					props.put("Permissions", "Delete privilege");		
					break;
			}
		} catch (SeException se) {
			se.printStackTrace();
		}
		
		props.put("Qualified name", table.getQualifiedName());		

		return props;
	}
}
