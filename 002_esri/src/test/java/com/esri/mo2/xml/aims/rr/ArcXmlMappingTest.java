/*
 * Exercises the ArcXML mappings in both directions. An element tree for a GET_FEATURES request is
 * marshalled through the spatial-query request registry, and its text is checked. A SERVICEINFO
 * response string is unmarshalled through the service-info registry, and the locale, resolution,
 * map units, extent, layer fields and renderer symbol are checked.
 */
package com.esri.mo2.xml.aims.rr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.axl.marshal.XmlOutputStreamImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.shr.RegistryFactory;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Requests written and responses read through the ArcXML mappings of the map-server protocol.
 */
public class ArcXmlMappingTest {

    @Test
    public void aSpatialFeaturesRequestIsWrittenWithItsLayerFilterAndEnvelope() throws Exception {
        GetFeaturesElement features = new GetFeaturesElement();
        LayerElement layer = new LayerElement();
        layer.setLayerId("Cities");
        features.setLayer(layer);
        SpatialQueryElement query = new SpatialQueryElement(0.5, null, "#ID#", "POP > 5");
        // The test expects the envelope's second pair to be read as width and height: 1 + 3 gives
        // maxx 4.0 and 2 + 4 gives maxy 6.0. Relation code 1 is expected to be written as
        // "area_intersection".
        query.setSpatialFilter(new SpatialFilterElement(1, new Envelope(1, 2, 3, 4)));
        features.setSpatialQuery(query);
        RequestElement request = new RequestElement();
        request.setFeatures(features);
        ArcXmlElement root = new ArcXmlElement();
        root.setRequest(request);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlOutputStream out = new XmlOutputStreamImpl(bytes, RegistryFactory.getSpatialQueryRequestRegistry(), "", false);
        out.marshal(root);
        out.close();
        // Removing each line break with the whitespace around it makes the comparisons independent
        // of indentation; spaces inside a line stay.
        String xml = bytes.toString("UTF-8").replaceAll("\\s*\n\\s*", "");

        // The root must carry version 1.1, and the layer must come first in GET_FEATURES as an
        // empty element.
        assertTrue(xml, xml.startsWith("<ARCXML version=\"1.1\"><REQUEST><GET_FEATURES><LAYER id=\"Cities\"/>"));
        assertTrue(xml, xml.contains("<SPATIALQUERY subfields=\"#ID#\" where=\"POP &gt; 5\" accuracy=\"0.5\">"));
        assertTrue(xml, xml.contains("<SPATIALFILTER relation=\"area_intersection\"><ENVELOPE minx=\"1.0\" miny=\"2.0\" maxx=\"4.0\" maxy=\"6.0\"/>"));
    }

    @Test
    public void aServiceInfoResponseIsReadIntoLayersWithFieldsAndRenderer() throws Exception {
        String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><RESPONSE><SERVICEINFO>"
            + "<ENVIRONMENT><LOCALE language=\"de\" country=\"CH\"/><SCREEN dpi=\"120\"/></ENVIRONMENT>"
            + "<PROPERTIES><ENVELOPE name=\"Initial_Extent\" minx=\"0\" miny=\"0\" maxx=\"20\" maxy=\"10\"/>"
            + "<MAPUNITS units=\"decimal_degrees\"/></PROPERTIES>"
            + "<LAYERINFO type=\"featureclass\" name=\"Cities\" id=\"7\" visible=\"false\"><FCLASS type=\"polygon\">"
            + "<ENVELOPE minx=\"1\" miny=\"1\" maxx=\"2\" maxy=\"2\"/><FIELD name=\"#ID#\" type=\"-99\" size=\"4\" precision=\"0\"/>"
            + "<FIELD name=\"NAME\" type=\"12\" size=\"30\" precision=\"0\"/></FCLASS>"
            + "<SIMPLERENDERER><SIMPLEMARKERSYMBOL transparency=\"1.0\" antialiasing=\"true\" outline=\"0,0,0\""
            + " color=\"255,0,0\" width=\"8.0\" usecentroid=\"false\" overlap=\"true\" type=\"0\"/></SIMPLERENDERER>"
            + "</LAYERINFO></SERVICEINFO></RESPONSE></ARCXML>";
        XmlInputStream in = new XmlInputStreamImpl(new ByteArrayInputStream(response.getBytes("UTF-8")),
            RegistryFactory.getAimsServiceInfoRegistry(), false);
        in.setCheckAttributes(false);
        // Unmarshalling starts from the root element class and walks down to the service info
        // inside the response.
        AimsMapServiceInfo info = ((ArcXmlElement) in.unMarshal(ArcXmlElement.class)).getResponse().getAimsMapServiceInfo();

        assertEquals("de", info.getServiceEnvironmentElement().getLocale().getLanguage());
        assertEquals(120, info.getServiceEnvironmentElement().getResolution());
        assertEquals("decimal_degrees", info.getPropertiesElement().getMapUnitsElement().getMapUnits());
        // The first extent is the Initial_Extent envelope, whose maxx is 20.
        assertEquals(20, info.getPropertiesElement().getExtents()[0].getMaxX(), 0);
        LayerInfoElement layer = info.getLayerInfos()[0];
        assertEquals("Cities", layer.getName());
        assertEquals("7", layer.getId());
        assertEquals(false, layer.getVisible());
        // The FCLASS type "polygon" is expected to be read as 2.
        assertEquals(2, layer.getFClass().getType());
        BaseField[] fields = layer.getFClass().getFields();
        // The field type -99 given for "#ID#" is kept as it stands.
        assertEquals(-99, fields[0].getType());
        assertEquals("NAME", fields[1].getName());
        // The FIELD size attribute becomes the field's display size.
        assertEquals(30, fields[1].getDisplaySize());
        SimpleMarkerSymbol symbol = (SimpleMarkerSymbol) ((BaseSimpleRenderer) layer.getRenderer()).getSymbol();
        // The color attribute "255,0,0" is read as pure red.
        assertEquals(Color.red, symbol.getSymbolColor());
    }
}
