/*
 * Catalog source listing the services of one ArcIMS server. Connecting or refreshing pings the
 * server, asks the catalog service for its service list and stores one folder per service in a map
 * keyed by service name. That map doubles as the connection state, null meaning disconnected, and
 * getRoots returns its values sorted. A service whose folder cannot be built is kept as an
 * InvalidContent entry holding the error.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.InvalidContent;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
  * <b><code>ArcIms4Source</code></b>
  * <pre>
  * Extends class <code>BaseSource</code>.
  * Implements the interfaces <code>Source</code>.
  *
  * </pre>
  */
public class ArcIms4Source extends BaseSource implements Source  {

   public ArcIms4Source(URL url, String name, String password) {
	   
	   // A username requires a password; both are trimmed and stored only when a username is
	   // given.
	   if (url == null || name != null && password == null) throw(new IllegalArgumentException());

	   this.url = url;

	   if (name != null) {

		   this.username = name.trim();
		   this.password = password.trim();
	   }
   }
   
   public Content[] getRoots() throws IOException {
   	
   	// Stays null while disconnected, so callers get null rather than an empty array.
   	Content[] roots = null;
   	
   	if (isConnected()) {

	Collection coll = contents.values();
	roots = new Content[coll.size()];
	coll.toArray(roots);
	// Sorts by the natural ordering of the entries, so every folder and InvalidContent must be
	// Comparable.
	Arrays.sort(roots);
	}
	
	return(roots);
   }
   
  public synchronized void connect() throws IOException {
  	refresh();
  }
  
  public synchronized void disconnect() throws IOException {
  	clearContents();
  }
  
  public synchronized boolean isConnected() {
  	
  	return(contents != null);
  }
  
  public void refresh() throws IOException {
  	
   	// Dropping the old map first means a failed load leaves the source disconnected.
   	clearContents();
  	loadServices();
  }
  
  private final void clearContents() {
  	
	if (contents != null) {

	contents.clear();
	contents = null;
	}
  }

  private final void loadServices() throws IOException {

	boolean stubVariable = AIMSException.forceBreak;
   	BaseEsrimap esrimap = new BaseEsrimap(url);
   	
	// An unreachable server fails with an IOException naming the URL before any catalog request is
	// sent.
	if (!esrimap.ping()) {
		
		String errorString = ResourceBundle.formatMessage("Ims4UnableToPingEsrimap", new Object[] { url.toExternalForm() });
			throw new IOException(errorString);
		}
		
		// Lists services through the service named catalog, using this source's credentials.
		BaseAimsConnection connection = new BaseAimsConnection(url.toString(), "catalog", this.username, this.password);
		AimsCatalogService catalogService = new AimsCatalogService(connection);
		
		ServiceDetail[] services = catalogService.getServiceList();
		
		if (services == null) {

			// A null service list leaves an empty map, so the source counts as connected but has
			// no roots.
			contents = new HashMap(1);
			if (!stubVariable) return;
		}

		contents = new HashMap(services.length);

		for (int i = 0; i < services.length; i++) {
			
			Object folder = null;
			String name = services[i].getName();
			
			try {
				
				folder = ServiceFolder.createFolder(esrimap, services[i], username, password);
			} catch (Exception x) {
				
				// One bad service does not abort the load; its error is stored under the service
				// name instead.
				folder = new InvalidContent(name, name, x);
			}

			contents.put(name, folder);

			if (stubVariable) break;
		}
	}
	
	private URL url;
	private String username;
	private String password;
	private HashMap contents;
}
