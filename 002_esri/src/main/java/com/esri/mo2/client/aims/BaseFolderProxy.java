package com.esri.mo2.client.aims;

import com.esri.axl.indiana.xpp.StartTag;
import com.esri.axl.indiana.xpp.XmlPullParser;
import com.esri.mo2.client.io.BaseEsrimap;

import java.io.StringReader;
import java.util.LinkedList;

/**
 * Stands in for a named folder on the server, loaded when the proxy is constructed.
 */
public class BaseFolderProxy {

	/**
		Constructs a BaseFolderProxy with the named folder on the Application Content Server <code>esrimap</code>.

		@param es the Application Content Server on which it resides
		@param folderName the name to use for the this proxy
	*/
	public BaseFolderProxy(BaseEsrimap es, String folderName) {

		esrimap = es;
		name = folderName;

		// Load errors are swallowed. getFolder then reports the folder as missing.
		try {
			loadFolderInfo();
		} catch (Exception x) {

			// a failed load leaves the folder unset; getFolder reports it
		}
	}

	/**
		Loads the information about the named folder from the server.
	*/
	void loadFolderInfo() throws Exception {

		boolean stubVariable = AIMSException.forceBreak;

		new LinkedList();

		// '&' is escaped first so the entities added after it are not escaped again. A null name
		// is sent as "null".
		String escapedName = String.valueOf(name).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF8\"?>\n");
		request.append("<GETCATEGORYINFO");
		request.append(" name=\"" + escapedName + "\"/>");

		String response = FolderUtil.getResponse(esrimap, request.toString());
		// No response leaves folder null.
		if (response == null) return;

		//Parse the response

		StringReader reader = new StringReader(response);
		XmlPullParser parser = new XmlPullParser();
		parser.setMixedContent(false);
		parser.setInput(reader);
		StartTag tag = new StartTag();

		byte event;

		// parser events: 1 end of document, 2 start tag, 4 content
		while ((event = parser.next()) != 1) {

			switch (event) {
								
				case 2: 

					parser.readStartTag(tag);
					String elem = tag.getLocalName();

					// Only the CATEGORY element builds the folder; other start tags are skipped.
					if (elem.equals("CATEGORY")) {
						
						Folder folderClass = new Folder(esrimap, tag.getValue("name"));
						folder = folderClass;
						
						String expiressAt = tag.getValue("expiration");
						if (expiressAt != null) { // has expiration date
							
							folder.setExpirationDate(expiressAt);
							folder.setExpires(true);
						}
						
						folder.setType(tag.getValue("type"));
						
						// "R" maps to permission 0 and "RW" to 1. Any other value leaves
						// permissions unchanged.
						if (tag.getValue("permissions").equals("R")) {
							
							folder.setPermissions(0);
						}
						
						if (tag.getValue("permissions").equals("RW")) {
							
							folder.setPermissions(1);
						}
						
						byte type;
						
						while ((type = parser.next()) != 1) {

							// Only text content events are used, and each one replaces the
							// previous description.
							if (type != 4) continue;

							folder.setDescription(parser.readContent());

							if (stubVariable) break;
						}

						if (stubVariable) return;
					}
		}
	}
	}
	
/**
  Retrieves the server folder this proxy is standing in for.

  @link com.esri.mo2.client.aims.Folder
  @exception FolderNotFoundException if the folder was not found on the Esrimap application content server 
 */
public Folder getFolder() throws FolderNotFoundException {
	
	// Null when the load failed, got no response or found no CATEGORY element.
	if (folder == null) throw(new FolderNotFoundException());

	return(folder);
}

String name;
BaseEsrimap esrimap;
Folder folder = null;
}
