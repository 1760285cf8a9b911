/*
 * Adds map image requests to the feature service. It turns a ServerImage's layer snapshot, extent,
 * pixel size and display coordinate system into an ArcXML image request, sends it, and returns the
 * URL the server reports for the rendered image. createImageRequest builds one layer definition
 * per snapshot entry, carrying visibility and, when the matching layer is a FeatureLayer, that
 * layer's definition query, which findLayerFilter locates. imageURLRequest marshals the tree with
 * the image registry and sends it over the inherited connection. It then scans the reply node by
 * node for an OUTPUT start tag instead of unmarshalling the whole reply. Failures surface as
 * IOException.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.axl.marshal.XmlOutputStreamImpl;
import com.esri.mo2.client.aims.LayerInfoImpl;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.img.ServerImage;
import com.esri.mo2.map.img.SubLayerSnapshot;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.L10NHelper;
import com.esri.mo2.xml.aims.conf.QueryElement;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;

/**
 * Feature service that can also request map images from the server.
 */
public class AimsImageService extends AimsFeatureService {

	/**
	 * Fetched again from RegistryFactory on every imageURLRequest; if that lookup fails, the
	 * previous value is kept, which is null before the first success.
	 */
	protected XmlMappingRegistry imageRequestRegistry;

	public AimsImageService(BaseAimsConnection conn) {
		super(conn);
	}

	/**
	 * Requests an image for the given server image and returns its URL.
	 */
	public URL imageURLRequest(ServerImage serverImage) throws IOException {

		// Create the Request, serialize it and send it
		ArcXmlElement reqElement = createImageRequest(serverImage);
		String url = null;
		XmlOutputStream out = null;
		// The request tree is built before this lookup, so errors from createImageRequest
		// propagate before any registry is loaded.
		try {
			imageRequestRegistry = RegistryFactory.getImageRequestRegistry();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		out = new XmlOutputStreamImpl(baos, imageRequestRegistry, "", false);
		try {
			out.marshal(reqElement);
			out.close();
		} catch (Exception MarshallingException) {
			MarshallingException.printStackTrace();
			// Unlike the feature and geocode requests, a marshalling failure here is raised as an
			// IOException rather than returned as null.
			throw new IOException(MarshallingException.toString());
		}

		String xmlAXLRequestString = baos.toString("UTF-8");

		// log request

		MessageCentre.get().log(this,
				"ArcXML Get_Image_Request->:\n" + xmlAXLRequestString, 0);

		XmlInputStream in = null;
		byte[] responseAsBytArray;

		// A connection IOException propagates. The whole reply is logged afterwards, decoded with
		// the platform default charset rather than with a parser-reported encoding.
		responseAsBytArray = this.getConnection()
				.responseAsByteArrayRequest(xmlAXLRequestString, null);
		ByteArrayInputStream bais = new ByteArrayInputStream(
				responseAsBytArray);
		DataInputStream di = new DataInputStream(bais);

		// log response
		MessageCentre.get().log(this,
				"ArcXML Image Response->:\n"
						+ new String(responseAsBytArray), 0);

		// The reply is read with a null registry because only its raw node stream is walked;
		// nothing is unmarshalled.
		try {
			in = new XmlInputStreamImpl(di, null, false);
			in.setCheckAttributes(false);
			in.nextNode();
			// scan for the OUTPUT element and read its url attribute
			while (!in.atEnd()) {
				// Only the first node of type 2 whose start tag is OUTPUT counts; reading its url
				// attribute ends the scan, and any later OUTPUT elements are ignored.
				if (in.getNodeType() == 2
						&& in.getStartTag().equals("OUTPUT")) {
					url = in.getAttributeValue("url");
					break;
				}
				in.nextNode();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// Any parse error is replaced by the localized ImageURLError message, so the original
			// cause appears only in the printed trace.
			throw new IOException(L10NHelper.getResourceText("ImageURLError"));
		}

		// Reaching the end without an OUTPUT url also throws ImageURLError; a malformed url string
		// makes new URL throw MalformedURLException, which is an IOException.
		if (url != null) {
			return new URL(url);
		} else {
			throw new IOException(L10NHelper.getResourceText("ImageURLError"));
		}

	}

	/*
	 * Creates the ImageRequest
	 */
	private final ArcXmlElement createImageRequest(ServerImage serverImage)
			throws IOException {
		ArcXmlElement reqElement = new ArcXmlElement();
		RequestElement req = new RequestElement();
		GetImageElement getImage = new GetImageElement();
		PropElement props = new PropElement();
		ImageSizeElement imageSize = new ImageSizeElement();
		EnvelopeElement ee = new EnvelopeElement();
		LayerListElement layerList = new LayerListElement();
		LayerDefElement[] layerDefArray = null;
		SubLayerSnapshot snapshot = serverImage.getSnapshot();
		Envelope bbox = serverImage.getEnvelope();

		Dimension screenSize = serverImage.getSize();

		// Add each Layer in AXL
		ArrayList layerDefs = new ArrayList();

		ImageServerLayer serverLayer = snapshot.getLayer();
		// Layer definitions follow snapshot order and are identified by dataset name.
		for (int i = 0; i < snapshot.size(); i++) {
			final LayerInfoImpl li = (LayerInfoImpl) snapshot.getLayerInfo(i);

			LayerDefElement layerDef = new LayerDefElement();
			layerDef.setId(li.getDatasetName());
			layerDef.setVisible(snapshot.isVisible(i));
			// A query is attached only when findLayerFilter returns a filter.
			BaseQueryFilter bqf = findLayerFilter(serverLayer, li);
			if (bqf != null) {
				QueryElement query = new QueryElement();
				// add BaseQueryFilter stuff here if available
				String whereClause = bqf.getWhereClause();
				if (whereClause != null) {
					whereClause = BaseQueryFilter.reconstructWhereClause(whereClause,bqf.getSubFields());
					query.setWhere(whereClause);
				}
				// if AXL sub fields (i.e. non-WHERE CLAUSE derived) are set then use
				// these
				if (bqf.AXLSubfields != null) {
					query.setSubFields(bqf.AXLSubfields);

				} else {
					// reconstruct the subfield string from the queryfilter's subfields
					Fields queryFilterSubFields = bqf.getSubFields();
					// For example, sub fields NAME and POP give "NAME POP".
					if (queryFilterSubFields != null
							&& queryFilterSubFields.getNumFields() > 0) {
						String subFieldsStoredInQueryFilter = queryFilterSubFields.getField(
								0).getName();
						for (int k = 1; k < queryFilterSubFields.getNumFields(); k++) {
							subFieldsStoredInQueryFilter = subFieldsStoredInQueryFilter
									+ " "
									+ queryFilterSubFields.getField(k).getName();
						}
						query.setSubFields(subFieldsStoredInQueryFilter);
					}

				}
				layerDef.setQuery(query);
			}

			layerDefs.add(layerDef);

		}

		// The layer definitions are copied into a typed array through reflection; an empty
		// snapshot leaves layerDefArray null.
		if (layerDefs.size() > 0) {
			try {
				Class tcl = Class
						.forName("com.esri.mo2.xml.aims.rr.LayerDefElement");
				layerDefArray = (LayerDefElement[]) Array.newInstance(tcl,
						layerDefs.size());
				for (int i = 0; i < layerDefs.size(); i++) {
					layerDefArray[i] = (LayerDefElement) layerDefs.get(i);
				}
			} catch (Exception e) {
				throw new IOException(e.toString());
			}
		}

		// Add the Envelope in AXL
		ee.setMaxX(bbox.getXMax());
		ee.setMaxY(bbox.getYMax());
		ee.setMinX(bbox.getXMin());
		ee.setMinY(bbox.getYMin());

		// Add the ImageSize in AXL
		imageSize.setDpi(Units.getScreenResolution());
		imageSize.setHeight(screenSize.height);
		imageSize.setWidth(screenSize.width);

		// Add everything to the Request
		layerList.setLayerDef(layerDefArray);
		props.setLayerList(layerList);
		props.setImageSize(imageSize);
		props.setEnvelope(ee);
		// The coordinate system comes from the display manager of the snapshot layer's layerset;
		// if it is null, no coordinate system elements are added.
		CoordinateSystem cs = snapshot.getLayer().getLayerset()
				.getDisplayManager().getCoordinateSystem();

		if (cs != null) {
			FeatureCoordSysElement coordSysElement = new FeatureCoordSysElement();
			FilterCoordSysElement filterCoordSysElement = new FilterCoordSysElement();
			String coordSysString = cs.getPECoordSysString();
			String datumTransString = cs.getPEDatumString();

			// The feature and filter coordinate system elements receive the same strings. An empty
			// datum string is skipped, but an empty coordinate system string is still set.
			if (coordSysString != null) {
				coordSysElement.setCoordinateSystemString(coordSysString);
				filterCoordSysElement.setCoordinateSystemString(coordSysString);
			}

			if (datumTransString != null && datumTransString.length() > 0) {
				coordSysElement.setDatumTransformString(datumTransString);
				filterCoordSysElement.setDatumTransformString(datumTransString);
			}
			props.setFeatureCoordSysElement(coordSysElement);
			props.setFilterCoordSysElement(filterCoordSysElement);
		}

		getImage.setProperties(props);
		req.setImage(getImage);
		reqElement.setRequest(req);
		return reqElement;
	}

	/**
	 * Searches serverLayer's layers in order for the first one whose layer info equals li. It
	 * returns that layer's definition query if the layer is a FeatureLayer, and null otherwise or
	 * when no layer matches.
	 */
	private final BaseQueryFilter findLayerFilter(ImageServerLayer serverLayer,
			LayerInfoImpl li) {

		for (int i = 0, size = serverLayer.getSize(); i < size; i++) {
			Layer tmpLayer = serverLayer.layerAt(i);

			if (tmpLayer.getLayerInfo().equals(li)) {
				BaseQueryFilter bqf = null;
				if (tmpLayer instanceof FeatureLayer) {
					bqf = (BaseQueryFilter) ((FeatureLayer) tmpLayer)
							.getDefinitionQuery();

				}
				return bqf;
			}

		}
		return null;
	}

}
