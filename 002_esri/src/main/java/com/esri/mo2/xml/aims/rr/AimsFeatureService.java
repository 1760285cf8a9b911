/*
 * Builds ArcXML requests for a map service, sends them over the connection, and turns the replies
 * into service info, a raw feature stream or geocoded features. The request methods share one
 * path: choose a mapping registry from RegistryFactory, build an element tree rooted at
 * ArcXmlElement, marshal it to a UTF-8 string, log it through MessageCentre, and send it with the
 * connection. Replies that are parsed here are then unmarshalled with a response registry. The
 * registry fields are reassigned on each feature or geocode call, so they hold whatever the last
 * request chose. serviceInfoRequest also caches its parsed result in aimsMapServiceInfo.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.axl.marshal.XmlOutputStreamImpl;
import com.esri.mo2.client.aims.ServerProxy;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.ext.GeoCodeStyle;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.QueryElement;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Concrete implementation of AimsMapServiceProxy.
 */
public class AimsFeatureService implements AimsMapServiceProxy {
	/**
	 * Carries every request; the credential accessors and cancel all delegate to it.
	 */
	private BaseAimsConnection connection = null;
	protected ServerProxy serverProxy = null;
	protected AimsMapServiceInfo aimsMapServiceInfo =null;
	/**
	 * Loaded once in the constructor; if RegistryFactory throws, the error is printed and the
	 * field stays null.
	 */
	protected XmlMappingRegistry serviceInfoRegistry = null;
	/**
	 * Overwritten on every featureRequest according to the runtime type of the filter.
	 */
	protected XmlMappingRegistry featuresRequestRegistry = null;
	/**
	 * Both geocode registries are reloaded on every geocodeRequest.
	 */
	protected XmlMappingRegistry geocodeRequestRegistry = null;
	protected XmlMappingRegistry geocodeResponseRegistry = null;

	public AimsFeatureService(BaseAimsConnection conn) {
		this.connection = conn;
		try {
			this.serviceInfoRegistry = RegistryFactory
					.getAimsServiceInfoRegistry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setServerProxy(ServerProxy proxy) {
		this.serverProxy = proxy;
	}

	public ServerProxy getServerProxy() {
		return this.serverProxy;
	}

	public AimsMapServiceInfo serviceInfoRequest() throws IOException {

		int dpiScreenResolution = Units.getScreenResolution();
		DataInputStream di = null;
		XmlInputStream in = null;
		ArcXmlElement arcxmle = null;
		String requestString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<ARCXML version=\"1.1\">" + "<REQUEST>"
				+ "<GET_SERVICE_INFO dpi=\"" + dpiScreenResolution + "\" "
				+ "toc=\"true\" toctype=\"png8\"/>" + "</REQUEST>"
				+ "</ARCXML>";
		// The request is sent before it is logged, and an IOException from the connection
		// propagates instead of being caught below.
		byte[] response = connection.responseAsByteArrayRequest(requestString,
				null);
		// log request
		MessageCentre.get().log(this, requestString, 0);

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(response);
			di = new DataInputStream(bais);
			in = new XmlInputStreamImpl(di, this.serviceInfoRegistry, false);
			in.setCheckAttributes(false);
			// Unmarshalled elements can read these by name: the current serverProxy, null if none
			// was set, under "thisServerProxy", and the default locale under "Locale".
			in.getPropertySet().addProperty("thisServerProxy", serverProxy);
			in.getPropertySet().addProperty("Locale", Locale.getDefault());

			// The raw reply is logged only when the parser reports an encoding, because the bytes
			// are decoded with that encoding.
			if (in.getEncoding() != null) {
				MessageCentre.get().log(this,
						"ArcXML ServiceInfo_Response->:\n"
								+ new String(response, in.getEncoding()),
						0);
			}

			arcxmle = (ArcXmlElement) in.unMarshal(ArcXmlElement.class);
			in.close();

		} catch (Exception e) {
			// Any parse failure is printed and turned into a null result; the cached
			// aimsMapServiceInfo is left unchanged.
			e.printStackTrace();

			return null;
		}
		this.aimsMapServiceInfo = arcxmle.getResponse().getAimsMapServiceInfo();
		return this.aimsMapServiceInfo;
	}

	public String getUsername() {
		return connection.getUsername();
	}

	public String getPassword() {
		return connection.getPassword();
	}

	public void setUsername(String usnm) {
		connection.setUsername(usnm);
	}

	public void setPassword(String psswd) {
		connection.setPassword(psswd);
	}

	public AimsConnection getConnection() {
		return connection;
	}

	/**
	 * Sends a feature request for layername and returns the server's reply stream without parsing
	 * it. requestType is passed straight to the connection. A BaseSpatialFilter becomes a
	 * SpatialQueryElement with a SpatialFilterElement; any other filter is cast to BaseQueryFilter
	 * and becomes a QueryElement. The method returns null if marshalling fails.
	 */
	public InputStream featureRequest(String layername, QueryFilter filter,
			String asIsOrderByFields, double dmaxScale, String requestType)
			throws IOException {
		try {
			// if the filter is an instance of BaseSpatialFilter then use
			// SpatialQueryRequestRegistry, for a BaseQueryFilter use
			// QueryRequestRegistry, otherwise none
			if (filter instanceof BaseSpatialFilter) {
				featuresRequestRegistry = RegistryFactory
						.getSpatialQueryRequestRegistry();
			} else if (filter instanceof BaseQueryFilter) {
				featuresRequestRegistry = RegistryFactory
						.getQueryRequestRegistry();
			} else {
				featuresRequestRegistry = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArcXmlElement arcxml = new ArcXmlElement();
		RequestElement reqElement = new RequestElement();
		// this is actually GetFeaturesElement
		GetFeaturesElement getSpatialQueryElement = new GetFeaturesElement();
		LayerElement layerElement = new LayerElement();

		if (filter instanceof BaseSpatialFilter) {
			BaseSpatialFilter bsqf = (BaseSpatialFilter) filter;
			String reconstructedWhereClause = null;
			String originalWhereClause = bsqf.getWhereClause();
			// If the spatial filter has no where clause, null is passed to SpatialQueryElement.
			if(originalWhereClause != null){
				reconstructedWhereClause = BaseSpatialFilter.reconstructWhereClause(originalWhereClause, bsqf.getSubFields());
			}
			// Unlike the query branch below, the sub fields and the order-by string are passed to
			// the element separately rather than joined here.
			SpatialQueryElement spatialQuery = new SpatialQueryElement(
					dmaxScale, filter.getSubFields(), asIsOrderByFields, reconstructedWhereClause);

			SpatialFilterElement spatialFilter = new SpatialFilterElement(bsqf
					.getSpatialRelation(), bsqf.getGeometry());

			spatialQuery.setSpatialFilter(spatialFilter);

			getSpatialQueryElement.setSpatialQuery(spatialQuery);

		} else {

			QueryElement query = new QueryElement();
			BaseQueryFilter bqf = (BaseQueryFilter) filter;

			// add BaseQueryFilter stuff here if available
			String whereClause = bqf.getWhereClause();
			if (whereClause != null) {
				whereClause = BaseQueryFilter.reconstructWhereClause(whereClause,bqf.getSubFields());
				query.setWhere(whereClause);
			}
			// if AXL sub fields (i.e. non-WHERE CLAUSE derived) are set then use
			// these
			String subFieldsStoredInQueryFilter = null;
			// Explicit AXLSubfields take priority, and in that case the order-by fields are not
			// appended.
			if (bqf.AXLSubfields != null) {
				query.setSubFields(bqf.AXLSubfields);

			} else {
				// reconstruct the subfield string from the queryfilter's subfields
				Fields queryFilterSubFields = bqf.getSubFields();
				// Sub field names are joined with single spaces and the order-by string is
				// appended. For example, fields NAME and POP with order-by "AREA" give "NAME POP
				// AREA". With no sub fields, no subfields string is set at all, even if order-by
				// fields are given.
				if (queryFilterSubFields != null && queryFilterSubFields.size() > 0) {
					subFieldsStoredInQueryFilter = queryFilterSubFields.getField(0)
							.getName();
					for (int i = 1; i < queryFilterSubFields.size(); i++) {
						subFieldsStoredInQueryFilter = subFieldsStoredInQueryFilter
								+ " "
								+ queryFilterSubFields.getField(i).getName();
					}
					if(asIsOrderByFields!=null &&asIsOrderByFields.length()>0){
						// append the order-by fields as well
						subFieldsStoredInQueryFilter = subFieldsStoredInQueryFilter
						+ " "+asIsOrderByFields;
					}
					query.setSubFields(subFieldsStoredInQueryFilter);
				}

			}
			getSpatialQueryElement.setQuery(query);
		}
		layerElement.setLayerId(layername);
		getSpatialQueryElement.setLayer(layerElement);
		reqElement.setFeatures(getSpatialQueryElement);

		arcxml.setRequest(reqElement);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Marshals with whichever registry was chosen at the top of the method.
		XmlOutputStream out = new XmlOutputStreamImpl(baos, featuresRequestRegistry,
				"", false);

		try {
			out.marshal(arcxml);
			out.close();
		} catch (Exception MarshallingException) {
			MarshallingException.printStackTrace();
			return null;
		}

		String res = baos.toString("UTF-8");

		// log request
		MessageCentre.get().log(this,
				"ArcXMLFeatureRequest->:\n" + res, 0);

		// The reply stream is returned unread, so parsing it and closing it are left to the
		// caller.
		return connection.responseAsStreamRequest(res, requestType);
	}

	/**
	 * Sends a geocode request with one tag per input tag of the geocode style, then converts the
	 * parsed reply into features through GeocodeHelper. canditates and minScore are copied onto
	 * the request as the candidate limit and the minimum score. It returns null if marshalling or
	 * parsing fails.
	 */
	public Feature[] geocodeRequest(String layername, GeoCodeStyle gcstyle,
			String[] fieldValues, int canditates, int minScore,
			boolean queryForMostRecentDateProcessed) throws IOException {
		try {
			geocodeRequestRegistry = RegistryFactory.getGeocodeRequestRegistry();
			geocodeResponseRegistry = RegistryFactory.getGeocodeResponseRegistry();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Feature[] returnFeatures = null;
		ArcXmlElement arcxml = new ArcXmlElement();

		RequestElement request = new RequestElement();
		GetGeocodeElement getgcE = new GetGeocodeElement();
		LayerElement lyrE = new LayerElement();

		// fieldValues must match the style's input tags index by index; a length mismatch throws
		// IllegalArgumentException before anything is sent.
		if (fieldValues.length != gcstyle.getInputTagsCount())
			throw new IllegalArgumentException();

		AddressElement ads = new AddressElement();
		GcTagElement[] gcTagEach = null;

		int tagCnt = gcstyle.getInputTagsCount();
		ArrayList tmp = new ArrayList();
		for (int i = 0; i < tagCnt; i++) {
			GcTagElement agc = new GcTagElement();
			agc.setId(gcstyle.getInputTag(i));
			agc.setValue(fieldValues[i]);
			tmp.add(agc);
		}
		// The list is copied into a typed GcTagElement array through reflection. With zero input
		// tags the array stays null, so the address carries no tags. A reflection failure becomes
		// an IOException.
		if (tmp.size() > 0) {
			try {
				Class tcl = Class
						.forName("com.esri.mo2.xml.aims.rr.GcTagElement");
				gcTagEach = (GcTagElement[]) Array.newInstance(tcl, tmp.size());
				for (int i = 0; i < tmp.size(); i++) {
					gcTagEach[i] = (GcTagElement) tmp.get(i);
				}
			} catch (Exception e) {
				throw new IOException(e.toString());
			}
		}
		lyrE.setLayerId(layername);
		ads.setGcTags(gcTagEach);
		getgcE.setMinscore(minScore);
		getgcE.setMaxcanditates(canditates);
		getgcE.setLayer(lyrE);
		getgcE.setAddress(ads);
		request.setGeocode(getgcE);
		arcxml.setRequest(request);

		// marshall ArcXMLGeocodeRequest
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStreamImpl(baos,
				this.geocodeRequestRegistry, "", false);

		try {
			out.marshal(arcxml);
			out.close();
		} catch (Exception MarshallingException) {
			MarshallingException.printStackTrace();
			return null;
		}

		String res = baos.toString("UTF-8");

		// log request
		MessageCentre.get().log(this,
				"ArcXML Geocode_Request->:\n" + res, 0);

		// Sent with request type "Geocode"; a connection IOException propagates to the caller.
		byte[] responseAsBytArray = connection.responseAsByteArrayRequest(res,
				"Geocode");
		ByteArrayInputStream bais = null;
		XmlInputStream in = null;
		ArcXmlElement geoc = null;
		try {
			bais = new ByteArrayInputStream(responseAsBytArray);
			in = new XmlInputStreamImpl(bais, this.geocodeResponseRegistry,
					false);
			in.getPropertySet().addProperty("Locale", Locale.getDefault());

			if (in.getEncoding() != null) {
				MessageCentre.get().log(
						this,
						"ArcXML Geocode_Response->:\n"
								+ new String(responseAsBytArray, in
										.getEncoding()), 0);
			}

			geoc = (ArcXmlElement) in.unMarshal(ArcXmlElement.class);

			in.close();

		} catch (Exception UnMarshallingException) {
			// A parse failure yields null, just as a marshalling failure does above.
			UnMarshallingException.printStackTrace();
			return null;
		}
		returnFeatures = GeocodeHelper.createFeaturesForGeocode(geoc);

		return returnFeatures;
	}

	public void cancel() {
		// The null check only matters if the service was constructed with a null connection.
		if (connection != null) {
			connection.cancel();
		}
	}

}
