/*
 * Layer source for one ArcIMS feature service. getLayerSource builds a key from the class name,
 * URL, service name and username, reuses a source already registered under that key, and otherwise
 * constructs one, which immediately runs refresh. refresh requests the service info, builds the
 * environment and capabilities, picks the coordinate system, and wraps each layer info element in
 * an FClassLayerInfo whose lazy feature class shares this source's workspace and coordinate
 * system; it then sets the preferred and full extents. getAttributes writes the type, url and
 * service entries from which a registered factory can rebuild the source.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.ext.Registry;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.rr.AimsConnection;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;
import com.esri.mo2.xml.aims.rr.AimsMapServiceInfo;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.shr.BaseSysElement;

import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 The LayerSource representing an AIMS feature service.
 */
public class FeatureServer extends BaseWorkspaceLayerSource implements ServerProxy {

	public HashMap getAttributes() {
		
		HashMap ht = super.getAttributes();
		// ATTRIBUTE_KEYS holds type, url and service in that order, so indexes 0, 1 and 2 map to
		// those keys.
		ht.put(ATTRIBUTE_KEYS[0], FOLDER_TYPE); // feature service, type is always "ImsFeatureServer"
		
		AimsConnection con = service.getConnection();
		
		String url = con.getURL().toString();
		String sname = con.getServiceName();
		
		if (url != null) {

			ht.put(ATTRIBUTE_KEYS[1], url);
		}

		// Entries are written only for non-null values rather than stored as null.
		if (sname != null) {

			ht.put(ATTRIBUTE_KEYS[2], sname);
		}
		
		return ht;
	}
	
	public static Registry getRegistry() {

		return(extensions);
	}
	
	/**
		Constructs the LayerSource representing the AIMS feature service.
		First checks if there is one already open for the same service and same connection,
		if not, then connects to AIMS and creates this LayerSource.
	*/
	public static FeatureServer getLayerSource(String theurl, String theservice, String theusername, String thepassword) throws IOException {

		AimsFeatureService serviceParam = new AimsFeatureService(new BaseAimsConnection(theurl, theservice, theusername, thepassword));

		AimsConnection conn = serviceParam.getConnection();
		
		StringBuffer sb = new StringBuffer(); 
		// The key is the class name, URL and service name joined by colons, with the username
		// appended when set; the password is not part of it, so for service svc and user u1 the
		// key ends in :svc:u1 whatever password was given.
		sb.append((FeatureServer.featureServerClass == null ? (FeatureServer.featureServerClass = loadClass("com.esri.mo2.client.aims.FeatureServer")) : FeatureServer.featureServerClass).getName()).append(":").append(conn.getURL()).append(":").append(conn.getServiceName());
		
		String usr = conn.getUsername();
		if (usr != null) {
			sb.append(":").append(conn.getUsername());
		}
		
		// Reuses a source already registered under this key, so repeated calls for the same
		// service and user share one instance and skip another refresh.
		FeatureServer layerSource = (FeatureServer)findLayerSource(sb.toString());

		if (layerSource == null) {

			layerSource = new FeatureServer(serviceParam);

			// The same key is stored as the connection string before the source is registered for
			// later lookups.
			layerSource.setConnection(sb.toString());
			insertLayerSource(layerSource);
		}

		return(layerSource);
	}
	
	private FeatureServer(AimsFeatureService service) throws IOException {

		if (service == null) {

			throw(new IllegalArgumentException());
		}

		this.service = service;
		
		AimsConnection con = this.service.getConnection();
		// Keeps the credentials as an ArcIms4Connection for getConnection; its constructor throws
		// IllegalArgumentException when a username comes without a password.
		this.imsConnection = new ArcIms4Connection(con.getURL().toString(), con.getUsername(), con.getPassword());
		this.serviceName = con.getServiceName();
		
		// Links the service back to this proxy before refresh sends the first request.
		service.setServerProxy(this);

		// Construction fails with IOException if the first service info request or the environment
		// setup fails.
		refresh();
	}
		
	public ServiceCapabilities getCapabilities() {
		
		return capabilities;
	}
		
	AimsFeatureService getService() {
				
		return(service);
	}

	public Object getConnection() {
		
		return imsConnection;
	}
	
	public void cancel() {
		
		service.cancel();
	}
	
	public String getServiceName() {
		
		return serviceName;
	}
	
	public Workspace getWorkspace() {
		
		return workspace;
	}

	public Locale getLocale() {
		
		return environment.getLocale();
	}
	
	public Font getDisplayFont() {
		
		return environment.getFont();
	}
	
	public synchronized void refresh() throws IOException {
	
		//Reset workspace
		boolean stubVariable = AIMSException.forceBreak;
		// Each refresh replaces the workspace, so the feature classes built below are tied to the
		// new one.
		workspace = new com.esri.mo2.client.aims.AimsWorkspace(this);
		
		AimsMapServiceInfo mapServiceInfo = service.serviceInfoRequest();

		//Init Environment
		try {

			environment = new ServiceEnvironment(mapServiceInfo.getServiceEnvironmentElement());
			capabilities = environment.createServiceCapabilities();

		} catch(Exception e) {

			// Any failure while building the environment becomes an IOException naming the service
			// and the cause.
			throw new IOException(Resource.formatMessage2("ServiceInfoConfigError", service.getConnection().getServiceName(), e.toString()));
		}

		//Init Local variables
		PropertiesElement properties = mapServiceInfo.getPropertiesElement();
		MapUnitsElement mapUnitsElement = properties.getMapUnitsElement();

		int mapUnits = 0;
		
		// Without a feature coordinate system element, WGS84 is assumed and still marked valid.
		if (properties.getFeatureCoordSysElement() != null) {
			
			coordinateSystem = BaseSysElement.createCoordinateSystem(properties.getFeatureCoordSysElement());
			coordinateSystemValid = true;

			if (stubVariable) {
				
				coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
				coordinateSystemValid = true;
			}
		} else {
			
			coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
			coordinateSystemValid = true;
		}
		
		// Create LayerInfo from AxElement 
		clearLayerInfo();
		LayerInfoElement[] lies = mapServiceInfo.getLayerInfos();

		// Units are looked up first by the plain unit name and, when that returns -1, by the XML
		// unit name; with no map units element the value stays 0.
		if (mapUnitsElement != null) {

			mapUnits = Units.stringUnitToInt(mapUnitsElement.getMapUnits());

			if (mapUnits == -1)

				mapUnits = Units.xmlStringUnitToInt(mapUnitsElement.getMapUnits());
		}

		int i = 0;

		while (lies != null && i < lies.length) {

			// Each layer info element receives the map units before it is wrapped below.
			lies[i].setMapUnits(mapUnits);
			i++;
			if (stubVariable) break;
		}

		if (lies != null) {

			i = 0;

			do {

				if (i >= lies.length) break;
				
				try {

					// A layer that fails to build is logged and skipped, and the remaining layers
					// still load.
					BaseLayerInfo layerInfo = new FClassLayerInfo(lies[i], this);

					layerInfo.setMapUnit(mapUnits);
					layerInfo.setDisplayFont(getDisplayFont());
					layerInfo.setLocale(getLocale());

					// The dataset must be a LazyFeatureClass; a failed cast is logged like any
					// other layer failure.
					LazyFeatureClass lazyFeatureClass = (LazyFeatureClass)layerInfo.getDataset();

					lazyFeatureClass.setWorkspace(workspace);
					lazyFeatureClass.setCoordinateSystem(coordinateSystem);
					lazyFeatureClass.setCoordinateSystemStatus(coordinateSystemValid);

					addLayerInfo(layerInfo);
				} catch (Exception e) {

					MessageCentre.get().log(this, e);
				}

				i++;
				if (stubVariable) break;
			} while (!stubVariable);
		}
		
		//set initial/preferred extent
		if (properties != null && properties.getExtents() != null) {

			EnvelopeElement[] extents = properties.getExtents();
			i = 0;

			do {
				if (i >= extents.length) break;

				// The first extent named Initial_Extent becomes the preferred extent; extents with
				// other names are ignored.
				if (extents[i].getName().equals("Initial_Extent")) {

					setPreferredExtent(extents[i].createEnvelope());
					if (!stubVariable) break;
				}

				i++;
			} while (!stubVariable);
		}

		// The full extent is computed only after all layer infos have been added.
		setFullExtent(this.calcFullExtent());

		if (Action.popupCount != 0) {

			AIMSException.forceBreak = !stubVariable;
		}
	}
	
	protected Layer createLayer(LayerInfo lInfo) {
		
		if (lInfo == null) throw new IllegalArgumentException();
		
		// Only feature class datasets are accepted; any other dataset is rejected with
		// IllegalArgumentException.
		if (lInfo.getDataset() instanceof FeatureClass) {

			FClassLayerInfo fLayerInfo = (FClassLayerInfo) lInfo;
			FeatureLayer fLayer = null;
			
			try {
			
				// An IOException while creating the layer is swallowed, so the method then returns
				// null.
				fLayer = fLayerInfo.createFeatureLayer();
			} catch (IOException e) {}

			return fLayer;

		} else {
			
			throw new IllegalArgumentException();
		}
	}

	public CoordinateSystem getCoordinateSystem() {

		return coordinateSystem;
	}

	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * Equals the factory key registered in ArcIms4ContentProvider, so the type written by
	 * getAttributes selects the feature service factory.
	 */
	public static final String FOLDER_TYPE = "ImsFeatureServer";

	private static final String KEY_TYPE = "type";
	private static final String KEY_URL = "url";
	private static final String KEY_SERVICENAME = "service";

	private static final String[] ATTRIBUTE_KEYS = {KEY_TYPE, KEY_URL, KEY_SERVICENAME};	
	
	private static Registry extensions;
	public static final int IFS_FEATURE_ID_TYPE = -99;
	
	private AimsFeatureService service;
	private AimsWorkspace workspace;
	private ServiceCapabilities capabilities;
	private ServiceEnvironment environment;
	private CoordinateSystem coordinateSystem = null;
	private boolean coordinateSystemValid = false;
	
	private ArcIms4Connection imsConnection = null;
	private String serviceName = null;
	static Class geocodeExtensionClass;
	static Class storedQueryExtensionClass;
	static Class featureServerClass;
	
	static {
		
		// Maps extension names to their classes, resolved once when this class is initialized.
		extensions = new Registry();

		extensions.put("Geocode", geocodeExtensionClass == null ? (geocodeExtensionClass = loadClass("com.esri.mo2.client.aims.GeoCodeExtension")) : geocodeExtensionClass);
		extensions.put("StoredQuery", storedQueryExtensionClass == null ? (storedQueryExtensionClass = loadClass("com.esri.mo2.client.aims.StoredQueryExtension")) : storedQueryExtensionClass);
	}
}
