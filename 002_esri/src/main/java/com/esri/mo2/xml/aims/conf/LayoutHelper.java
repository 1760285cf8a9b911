/*
 * Converts map layouts to ArcXML through an XmlOutputStream and rebuilds them from an
 * XmlInputStream. The supported parts are map frames, legends, north arrows, scale bars, overview
 * maps, text, image, marker, line, polygon and group elements. A serialize method opens its tag
 * and writes its own attributes, then calls serializeElementProperties for the shared id,
 * PROPERTIES, ENVELOPE, BACKGROUND, BORDER and DROPSHADOW parts, then writes its child tags and
 * closes. The matching deserialize method reads the attributes first and walks the children by
 * position, using pairs of nextNode calls that mirror the written tag order. Ids tie the parts
 * together: serializeLayers assigns layer ids that LAYERREF tags repeat, and ELEMENTREF tags carry
 * element ids that deserializeGroup resolves.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.NorthArrow;
import com.esri.mo2.map.core.OverviewMap;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.BaseBackgroundLayer;
import com.esri.mo2.map.elt.BaseBorderLayer;
import com.esri.mo2.map.elt.BaseDropshadowLayer;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.BaseNorthArrow;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.PolylineElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.map.img.ImageWriter;
import com.esri.mo2.map.prj.FileAccess;
import com.esri.mo2.map.prj.LocalFileAccess;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Contains functionality to help ArcXML Serializer and Deserializer marshall certain objects.
 */
public class LayoutHelper {

	/**
	 * The file kept by this helper.
	 */
    private static File file = null;

	/**
	 * Sets the file kept by this helper.
	 * 
	 * @param file
	 *            the file to set
	 */
	public static void setFile(File file) {
		LayoutHelper.file = file;
	}

	/**
	 * Gets the file kept by this helper.
	 * 
	 * @return the stored file
	 */
	public static File getFile() {
		return file;
	}

	/**
	 * Counts temporary images written by serializeImage: the first image without a URL becomes
	 * "/tempimage0.png", the next "/tempimage1.png". It is static and never reset, so names keep
	 * increasing for as long as the class stays loaded.
	 */
	private static int imageCounter = 0;

	/**
	 * Private so no instances are made; every member is static.
	 */
	private LayoutHelper() {
	}

	/**
	 * Finds the layout objects that operate on the Map of the given MapElement. Only Legend, NorthArrow,
	 * ScaleBar and OverviewMap objects operate off of the context of a Map, and thus these are the only
	 * objects that will be identified in this method.
	 * 
	 * @param elts
	 *            an array of layout elements
	 * @param map
	 *            the map element whose Map is looked for
	 * @return an array of Element objects that belong to that Map
	 */
	public static Element[] getOtherDataFrameElements(Element[] elts, com.esri.mo2.map.elt.MapElement map) {
		boolean halt = EnvelopeElement.halt;
		ArrayList list = new ArrayList();

		// Matching compares Map objects by reference (==), so an element counts only when it
		// points at the very same Map instance as the given MapElement, not an equal copy. The
		// four checks are independent ifs rather than else-ifs.
		for (int i = 0; i < elts.length; i++) {

			if (elts[i] instanceof com.esri.mo2.map.elt.OverviewMapElement) {

				if (((com.esri.mo2.map.elt.OverviewMapElement) elts[i]).getOverviewMap().getMap() == map.getMap())
					list.add(elts[i]);
			}

			if (elts[i] instanceof LegendElement) {

				if (((LegendElement) elts[i]).getLegend().getMap() == map.getMap())
					list.add(elts[i]);
			}

			if (elts[i] instanceof NorthArrowElement) {

				if (((NorthArrowElement) elts[i]).getNorthArrow().getMap() == map.getMap())
					list.add(elts[i]);
			}

			if (elts[i] instanceof ScaleBarElement) {

				if (((ScaleBarElement) elts[i]).getMap() == map.getMap())
					list.add(elts[i]);
			}

			if (halt)
				break;
		}

		// Copies the matches into a typed array in the order they appeared in elts.
		Element[] array = new Element[list.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = (Element) list.get(i);
			if (halt)
				break;
		}

		return array;

	}

	/**
	 * Turns a line style constant into its ArcXML name.
	 * 
	 * @param lineStyle
	 *            a line style constant
	 * @return the ArcXML name, or null for an unknown style
	 * @see com.esri.mo2.map.draw.AoLineStroke
	 */
	private static String lineStyleToString(int lineStyle) {

		// The codes and names mirror stringToLineStyle: for example, 3 gives "dash_dot" and
		// reading "dash_dot" gives 3 back. Codes outside 0 to 4 give null, and that null is what
		// the callers pass on as the attribute value.
		switch (lineStyle) {

			case 0:
				return "solid";

			case 1:
				return "dash";

			case 2:
				return "dot";

			case 3:
				return "dash_dot";

			case 4:
				return "dash_dot_dot";

			default:
				return null;

		}
	}

	/**
	 * Turns an ArcXML line style name into the corresponding line style constant.
	 * 
	 * @param lineStyleString
	 *            the ArcXML name of a line style
	 * @return the line style constant, or -1 for an unknown name
	 * @see com.esri.mo2.map.draw.AoLineStroke
	 */
	private static int stringToLineStyle(String lineStyleString) {

		// The comparison is case-sensitive, so "Dash" gives -1. A null argument throws
		// NullPointerException from equals; callers only pass non-null attribute values.
		if (lineStyleString.equals("solid")) {
			return 0;
		} else if (lineStyleString.equals("dash")) {
			return 1;
		} else if (lineStyleString.equals("dot")) {
			return 2;
		} else if (lineStyleString.equals("dash_dot")) {
			return 3;
		} else if (lineStyleString.equals("dash_dot_dot")) {
			return 4;
		} else {
			return -1;
		}
	}

	/**
	 * Turns a fill style constant into its ArcXML name.
	 * 
	 * @param style
	 *            a fill style constant
	 * @return the ArcXML name, or null for an unknown style
	 * @see com.esri.mo2.map.draw.AoFillStyle
	 */
	private static String fillStyleToString(int style) {
		// Three codes (0, 1 and 11) all give "solid", while stringToFillStyle maps "solid" back to
		// 0. So a paint written with style 11 is read back with style 0; the other names
		// round-trip to their own code.
		switch (style) {
			case 0:
				return "solid";
			case 1:
				return "solid";
			case 2:
				return "horizontal";
			case 3:
				return "vertical";
			case 4:
				return "fdiagonal";
			case 5:
				return "bdiagonal";
			case 6:
				return "cross";
			case 7:
				return "diagcross";
			case 8:
				return "lightgray";
			case 9:
				return "gray";
			case 10:
				return "darkgray";
			case 11:
				return "solid";
		}
		return null;
	}

	/**
	 * Turns an ArcXML fill style name into the corresponding fill style constant.
	 * 
	 * @param fillStyleString
	 *            the string associated with a fill style
	 * @return the fill style constant; unknown names give the solid style
	 */
	private static int stringToFillStyle(String fillStyleString) {

		// The comparison is case-sensitive, and any name not listed, "solid" included, ends at the
		// default return of 0.
		if (fillStyleString.equals("solid")) {
			return 0;
		} else if (fillStyleString.equals("horizontal")) {
			return 2;
		} else if (fillStyleString.equals("vertical")) {
			return 3;
		} else if (fillStyleString.equals("fdiagonal")) {
			return 4;
		} else if (fillStyleString.equals("bdiagonal")) {
			return 5;
		} else if (fillStyleString.equals("cross")) {
			return 6;
		} else if (fillStyleString.equals("diagcross")) {
			return 7;
		} else if (fillStyleString.equals("lightgray")) {
			return 8;
		} else if (fillStyleString.equals("gray")) {
			return 9;
		} else if (fillStyleString.equals("darkgray")) {
			return 10;
		}

		return 0;

	}

	/**
	 * Filters out Map elements from the other layout objects.
	 * 
	 * @param elts
	 *            an array of layout elements
	 * @return an array of all elements that are not map elements
	 */
	public static Element[] getOtherElements(Element[] elts) {
		boolean halt = EnvelopeElement.halt;
		ArrayList list = new ArrayList();

		// Non-map elements keep their original relative order in the result.
		for (int i = 0; i < elts.length; i++) {

			if (!(elts[i] instanceof com.esri.mo2.map.elt.MapElement) || halt) {
				list.add(elts[i]);
			}

			if (halt)
				break;
		}

		Element[] array = new Element[list.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = (Element) list.get(i);
			if (halt)
				break;
		}

		return array;

	}

	/**
	 * Collects all map elements of a layout.
	 * 
	 * @param elts
	 *            an array of elements of a Layout
	 * @return an array of MapElement objects
	 */
	public static com.esri.mo2.map.elt.MapElement[] getMapElements(Element[] elts) {
		boolean halt = EnvelopeElement.halt;
		ArrayList list = new ArrayList();

		// Keeps only MapElement instances, in input order; an input with none gives an empty
		// array, not null.
		for (int i = 0; i < elts.length; i++) {

			if (elts[i] instanceof com.esri.mo2.map.elt.MapElement)
				list.add(elts[i]);

			if (halt)
				break;
		}

		com.esri.mo2.map.elt.MapElement[] array = new com.esri.mo2.map.elt.MapElement[list.size()];

		for (int i = 0; i < array.length; i++) {
			array[i] = (com.esri.mo2.map.elt.MapElement) list.get(i);
			if (halt)
				break;
		}

		return array;

	}

	private static void collectGroupElements(GroupElement grpElt, ArrayList list) {

		// Depth-first: members of a nested group are added before the nested group itself. For
		// group G holding A and subgroup H(B), this adds A, B, H, and the cursor loop then adds G,
		// giving A, B, H, G.
		for (int i = 0, len = grpElt.getGroupSize(); i < len; i++) {
			if (grpElt.getElement(i) instanceof GroupElement)
				collectGroupElements((GroupElement) grpElt.getElement(i), list);

			list.add(grpElt.getElement(i));

			if (EnvelopeElement.halt)
				break;
		}

	}

	/**
	 * Accepts a Cursor object and returns an array of Elements. Members of group elements are added before
	 * their group. The cursor is disposed afterwards.
	 * 
	 * @param aCursor
	 *            a Cursor collection object presumably containing Elements
	 * @return an array of Elements
	 */
	public static Element[] getElementArrayFromCursor(Cursor aCursor) {
		ArrayList list = new ArrayList();
		Element[] type = new Element[0];

		// Groups are flattened before the group itself is added, so members precede their group.
		// This matches deserializeGroup, which resolves ELEMENTREF ids only against the elements
		// list it is given. A group's members therefore show up both on their own and inside the
		// group.
		while (aCursor.hasMore()) {
			Element aFSLayoutElement = ((Element) aCursor.next());

			if (aFSLayoutElement instanceof GroupElement)
				collectGroupElements((GroupElement) aFSLayoutElement, list);

			list.add(aFSLayoutElement);

			if (EnvelopeElement.halt)
				break;
		}

		// The cursor is disposed only once the loop has finished, so the caller must not use it
		// after this call.
		aCursor.dispose();
		return (Element[]) list.toArray(type);
	}

	/**
	 * Writes width and height as doubles; deserializeSize truncates them back to ints.
	 */
	private static void serializeSize(Dimension2D s, XmlOutputStream stream) throws Exception {
		stream.writeStartTag(null, "SIZE");
		stream.writeAttribute("width", java.lang.Double.toString(s.getWidth()));
		stream.writeAttribute("height", java.lang.Double.toString(s.getHeight()));
		stream.writeEndTag();
	}

	/**
	 * Writes the id attribute of an element and its PROPERTIES, ENVELOPE, BACKGROUND, BORDER and DROPSHADOW
	 * tags.
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeElementProperties(Element elt, XmlOutputStream stream) throws Exception {
		boolean halt = EnvelopeElement.halt;

		// The id goes onto the tag the caller has just opened, so the caller must write its own
		// attributes before this call and its child tags after it. For example, serializeText
		// writes x, y and value, then calls this method, then writes FONT.
		stream.writeAttribute("id", Integer.toString(elt.getDataID().getID()));

		stream.writeStartTag(null, "PROPERTIES");
		stream.writeAttribute("position", Integer.toString(elt.getZOrder()));
		stream.writeAttribute("dominant", java.lang.Boolean.toString(elt.isDominant()));
		stream.writeAttribute("shownames", java.lang.Boolean.toString(elt.isShowNameOnly()));
		stream.writeAttribute("preserveaspectratio", java.lang.Boolean.toString(elt.isPreserveAspectRatio()));
		stream.writeEndTag();

		stream.writeStartTag(null, "ENVELOPE");
		stream.writeAttribute("x", Double.toString(elt.getEnvelope().getX()));
		stream.writeAttribute("y", Double.toString(elt.getEnvelope().getY()));
		stream.writeAttribute("width", Double.toString(elt.getEnvelope().getWidth()));
		stream.writeAttribute("height", Double.toString(elt.getEnvelope().getHeight()));
		stream.writeEndTag();

		// A BACKGROUND tag is written only when the layer exists, has a size and has a paint.
		// Otherwise the tag is left out, and deserializeElementProperties then finds BORDER or
		// DROPSHADOW in that slot instead.
		if (elt.getBackgroundLayer() != null) {

			if (elt.getBackgroundLayer().getLayerSize() != null) {

				if (elt.getBackgroundLayer().getPaint() != null) {

					stream.writeStartTag(null, "BACKGROUND");
					stream.writeAttribute("gapX", Double.toString(elt.getBackgroundLayer().getXGap()));
					stream.writeAttribute("gapY", Double.toString(elt.getBackgroundLayer().getYGap()));

					if (elt.getBackgroundLayer().getPaint() != null) {
	
						// A pattern paint is split into its base color and its fill style name.
						// deserializeElementProperties rebuilds an AoPatternPaint only when both
						// color and style are present. A plain paint writes only a color and is
						// read back as a Color.
						if (elt.getBackgroundLayer().getPaint() instanceof AoPatternPaint) {
		
							AoPatternPaint paint = (AoPatternPaint) elt.getBackgroundLayer().getPaint();
							stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, paint.getColor()));
							stream.writeAttribute("style", fillStyleToString(paint.getStyle()));
							if (halt)
								stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, (elt.getBackgroundLayer().getPaint())));
	
						} else {
	
							stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, elt.getBackgroundLayer().getPaint()));
						}
					}

					if (elt.getBackgroundLayer().getOutlinePaint() != null)
						stream.writeAttribute("outlinecolor", SymbolHelper.AxlColorToString(null, (elt.getBackgroundLayer().getOutlinePaint())));

					// The width is written for any Stroke, but outlinestyle is written only for an
					// AoLineStroke. When it is missing, the reader builds the outline with line
					// style 0.
					if (elt.getBackgroundLayer().getOutlineStroke() != null) {

						stream.writeAttribute("outlinewidth", java.lang.Float.toString((elt.getBackgroundLayer().getOutlineStroke()).getLineWidth()));

						if (elt.getBackgroundLayer().getOutlineStroke() instanceof AoLineStroke) {
							stream.writeAttribute("outlinestyle", lineStyleToString((((AoLineStroke) elt
									.getBackgroundLayer().getOutlineStroke()).getLineStyle())));
						}
					}

					// The rounding attribute is written even when no outline is set, so the reader
					// always finds it on a BACKGROUND tag written here.
					stream.writeAttribute("rounding", java.lang.Float.toString(elt.getBackgroundLayer().getRoundingPercentage()));

					stream.writeEndTag();
				}
			}
		}

		if (elt.getBorderLayer() != null) {

			if (elt.getBorderLayer().getLayerSize() != null) {

				if (elt.getBorderLayer().getPaint() != null) {

					// BORDER needs both a paint and a stroke. The stroke is cast to AoLineStroke
					// below, so any other Stroke type throws ClassCastException.
					if (elt.getBorderLayer().getStroke() != null) {

						stream.writeStartTag(null, "BORDER");
						stream.writeAttribute("gapX", Double.toString(elt.getBorderLayer().getXGap()));
						stream.writeAttribute("gapY", Double.toString(elt.getBorderLayer().getYGap()));
						stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, (elt.getBorderLayer().getPaint())));
						AoLineStroke aoLineStroke = (AoLineStroke) elt.getBorderLayer().getStroke();
						stream.writeAttribute("width", java.lang.Float.toString(aoLineStroke.getLineWidth()));
						stream.writeAttribute("style", lineStyleToString(aoLineStroke.getLineStyle()));
						stream.writeAttribute("rounding", java.lang.Float.toString(elt.getBorderLayer().getRoundingPercentage()));
						stream.writeEndTag();
					}
				}
			}
		}

		if (elt.getDropshadowLayer() != null) {

			if (elt.getDropshadowLayer().getLayerSize() != null) {

				if (elt.getDropshadowLayer().getPaint() != null) {

					// Unlike BACKGROUND and BORDER, which carry gapX/gapY, the shadow carries
					// offsetX/offsetY. The reader maps these to setXOffset and setYOffset.
					stream.writeStartTag(null, "DROPSHADOW");
					stream.writeAttribute("offsetX", Double.toString(elt.getDropshadowLayer().getXOffset()));
					stream.writeAttribute("offsetY", Double.toString(elt.getDropshadowLayer().getYOffset()));

					if (elt.getDropshadowLayer().getPaint() != null) {
	
						if (elt.getDropshadowLayer().getPaint() instanceof AoPatternPaint) {
		
							AoPatternPaint paint = (AoPatternPaint) elt.getDropshadowLayer().getPaint();
							stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, paint.getColor()));
							stream.writeAttribute("style", fillStyleToString(paint.getStyle()));
							if (halt)
								stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, (elt.getDropshadowLayer().getPaint())));
	
						} else {
	
							stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, (elt.getDropshadowLayer().getPaint())));
						}
					}

					if (elt.getDropshadowLayer().getOutlinePaint() != null)
						stream.writeAttribute("outlinecolor", SymbolHelper.AxlColorToString(null, (elt.getDropshadowLayer().getOutlinePaint())));

					if (elt.getDropshadowLayer().getOutlineStroke() != null) {

						stream.writeAttribute("outlinewidth", java.lang.Float.toString((elt.getDropshadowLayer().getOutlineStroke()).getLineWidth()));

						if (elt.getDropshadowLayer().getOutlineStroke() instanceof AoLineStroke) {
							stream.writeAttribute("outlinestyle", lineStyleToString((((AoLineStroke) elt
									.getDropshadowLayer().getOutlineStroke()).getLineStyle())));
						}
					}

					stream.writeAttribute("rounding", java.lang.Float.toString(elt.getDropshadowLayer().getRoundingPercentage()));
					stream.writeEndTag();
				}
			}
		}

	}

	/**
	 * Packages a Map as a MapElement with its properties, folders and layers and marshals it to the stream.
	 * 
	 * @param map
	 * @param locale
	 * @param stream
	 * @throws Exception
	 *             an IOException if the map has no layers
	 */
	public static void serializeMap(Map map, Locale locale, XmlOutputStream stream) throws Exception {
		// There are two separate counters. layerCounter numbers the entries that
		// FoldersElement.marshal writes. rasterLayerCounter is handed to serializeLayers, which
		// builds each LayerModel from it and copies that model's id onto the layer.
		Numerator layerCounter = new Numerator();
		Numerator rasterLayerCounter = new Numerator();
		Layerset layerset = map.getLayerset();

		if (layerset != null) {

			if (layerset.size() > 0) {
				MapElement me = new MapElement();

				MapProperties mapProps = new MapProperties();
				mapProps.setExtent(map.getExtent());
				mapProps.setExtentLimit(map.getExtentLimit());
				// The full extent is filled from map.getExtent(), the current extent, just like
				// the extent itself.
				mapProps.setFullExtent(map.getExtent());
				mapProps.setInitialExtent(map.getInitialExtent());
				mapProps.setUnits(map.getMapUnit());
				mapProps.setCoordinateSystem(map.getCoordinateSystem());

				PropertiesElement pe = new PropertiesElement();

				MapUnitsElement mue = new MapUnitsElement();

				// A map unit code of 7 is written under the name of code 0; every other code is
				// written under its own name via Units.intUnitToString.
				if (mapProps.getUnits() == 7) {
					mue.setMapUnits(Units.intUnitToString(0));
					if (EnvelopeElement.halt)
						mue.setMapUnits(Units.intUnitToString(mapProps.getUnits()));
				} else
					mue.setMapUnits(Units.intUnitToString(mapProps.getUnits()));

				pe.setMapUnitsElement(mue);

				// The MapUnitsElement is attached before marshal so that it is in place when the
				// properties are marshalled from mapProps.
				pe.marshal(mapProps);

				// The same coordinate system string goes into both the feature and the filter
				// coordinate system elements. deserializeMap accepts both or neither and throws
				// IOException if only one is present. The datum transform is added only when its
				// string is non-empty.
				if (mapProps.getCoordinateSystem() != null) {
					FeatureCoordSysElement fcse = new FeatureCoordSysElement();
					fcse.setCoordinateSystemString(mapProps.getCoordinateSystem().getPECoordSysString());

					if (mapProps.getCoordinateSystem().getPEDatumString().length() != 0) {
						fcse.setDatumTransformString(mapProps.getCoordinateSystem().getPEDatumString());
					}

					pe.setFeatureCoordSysElement(fcse);

					FilterCoordSysElement filtcse = new FilterCoordSysElement();
					filtcse.setCoordinateSystemString(mapProps.getCoordinateSystem().getPECoordSysString());

					if (mapProps.getCoordinateSystem().getPEDatumString().length() != 0) {
						filtcse.setDatumTransformString(mapProps.getCoordinateSystem().getPEDatumString());
					}

					pe.setFilterCoordSysElement(filtcse);
				}

				me.setProperties(pe);

				FoldersElement fe = new FoldersElement();
				fe.marshal(layerset, layerCounter);
				me.setFolders(fe);

				// Besides building the layer models, serializeLayers sets each layer's id.
				// LAYERREF tags written later by serializeLegend and serializeOverviewMap read
				// those ids back with getId.
				me.setLayers(serializeLayers(layerset, rasterLayerCounter, mapProps.getUnits()));

				// The locale is added to the stream's property set before marshal, so the
				// marshalling of the map element can look it up during the call.
				stream.getPropertySet().addProperty("Locale", locale);
				stream.marshal(me);

				return;
			}
		}

		// Reached when the layerset is null or empty. No tag is written, and the caller gets an
		// IOException whose message is the localized "ArcXMLError" text.
		throw new IOException(L10NHelper.getResourceText("ArcXMLError"));

	}

	/**
	 * Writes an OVERVIEWMAP tag with a LAYERREF for each layer of the overview map.
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeOverviewMap(com.esri.mo2.map.elt.OverviewMapElement elt, XmlOutputStream stream) throws Exception {

		// The overview attributes are written before serializeElementProperties, because that call
		// opens child tags after which no more attributes can go on OVERVIEWMAP.
		stream.writeStartTag(null, "OVERVIEWMAP");

		OverviewMap am = elt.getOverviewMap();
		stream.writeAttribute("fillcolor", SymbolHelper.AxlColorToString(null, am.getRectangleFillColor()));
		stream.writeAttribute("outlinecolor", SymbolHelper.AxlColorToString(null, am.getRectangleOutlineColor()));

		stream.writeAttribute("zoomfactor", java.lang.Double.toString(am.getZoomFactor()));
		serializeElementProperties(elt, stream);

		// Each overview layer is referenced by the id that serializeLayers gave it; no layer
		// content is repeated here.
		for (int i = 0; i < am.getLayerCount(); i++) {
			stream.writeStartTag(null, "LAYERREF");
			stream.writeAttribute("id", am.getLayer(i).getId());
			stream.writeEndTag();
			if (EnvelopeElement.halt)
				break;
		}

		stream.writeEndTag();
	}

	/**
	 * Writes a NORTHARROW tag with its attributes and the element properties.
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeNorthArrow(NorthArrowElement elt, XmlOutputStream stream) throws Exception {

		stream.writeStartTag(null, "NORTHARROW");

		NorthArrow na = elt.getNorthArrow();
		// The style and size are written as integers, and deserializeNorthArrow parses these four
		// attributes as required values.
		stream.writeAttribute("angle", Double.toString(na.getAngle()));
		stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, na.getColor()));
		stream.writeAttribute("style", Integer.toString(na.getStyleIndex()));
		stream.writeAttribute("size", Integer.toString(na.getNorthArrowSize()));

		serializeElementProperties(elt, stream);

		stream.writeEndTag();
	}

	/**
	 * Writes the LEGEND tag and its various subtags
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeLegend(LegendElement elt, XmlOutputStream stream) throws Exception {
		boolean halt = EnvelopeElement.halt;

		// The child order TITLE, SPACING, ITEM, then LAYERREF tags is fixed. deserializeLegend
		// reads them by position with two nextNode calls between tags, not by name, so reordering
		// or adding a tag breaks reading.
		stream.writeStartTag(null, "LEGEND");

		Legend legend = elt.getLegend();
		stream.writeAttribute("width", java.lang.Double.toString(legend.getLegendSize().getWidth()));
		stream.writeAttribute("height", java.lang.Double.toString(legend.getLegendSize().getHeight()));
		stream.writeAttribute("backcolor", SymbolHelper.AxlColorToString(null, legend.getLegendBackgroundColor()));
		stream.writeAttribute("legendcolumn", java.lang.Integer.toString(legend.getLegendColumn()));

		serializeElementProperties(elt, stream);

		stream.writeStartTag(null, "TITLE");
		// Font style and size are written as the java.awt.Font int values and read back with new
		// Font(name, style, size); the name is the face name from getFontName.
		stream.writeAttribute("fontname", legend.getTitleFont().getFontName());
		stream.writeAttribute("fontstyle", java.lang.Integer.toString(legend.getTitleFont().getStyle()));
		stream.writeAttribute("fontsize", java.lang.Integer.toString(legend.getTitleFont().getSize()));
		stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, legend.getTitleColor()));
		stream.writeAttribute("position", java.lang.Integer.toString(legend.getTitlePosition()));
		stream.writeAttribute("visible", java.lang.Boolean.toString(legend.isTitleVisible()));
		stream.writeAttribute("text", legend.getTitle());
		stream.writeEndTag();

		stream.writeStartTag(null, "SPACING");
		stream.writeAttribute("titleanditems", java.lang.Double.toString(legend.getSpacingTitleAndItems()));
		stream.writeAttribute("colsandcols", java.lang.Double.toString(legend.getSpacingColsAndCols()));
		stream.writeAttribute("itemanditem", java.lang.Double.toString(legend.getSpacingItemAndItem()));
		stream.writeAttribute("patchandlabel", java.lang.Double.toString(legend.getSpacingPatchAndLabel()));
		stream.writeEndTag();

		stream.writeStartTag(null, "ITEM");
		stream.writeAttribute("labelfontname", legend.getItemLabelFont().getFontName());
		stream.writeAttribute("labelfontstyle", java.lang.Integer.toString(legend.getItemLabelFont().getStyle()));
		stream.writeAttribute("labelfontsize", java.lang.Integer.toString(legend.getItemLabelFont().getSize()));
		stream.writeAttribute("labelcolor", SymbolHelper.AxlColorToString(null, legend.getItemLabelColor()));
		stream.writeAttribute("patchwidth", java.lang.Double.toString(legend.getItemPatchWidth()));
		stream.writeAttribute("patchheight", java.lang.Double.toString(legend.getItemPatchHeight()));
		stream.writeAttribute("linepatchstyle", java.lang.Integer.toString(legend.getItemLinePatchStyle()));
		stream.writeAttribute("polypatchstyle", java.lang.Integer.toString(legend.getItemPolyPatchStyle()));
		stream.writeEndTag();

		// Legend layers are referenced only by id. deserializeLegend resolves these ids against
		// the top-level layers of the map's layerset.
		for (int i = 0; i < legend.getLegendLayers().size(); i++) {
			stream.writeStartTag(null, "LAYERREF");
			Layer argLayer = ((Layer) legend.getLegendLayers().get(i));
			stream.writeAttribute("id", argLayer.getId());
			stream.writeEndTag();
			if (halt)
				break;
		}

		stream.writeEndTag();

		if (Action.popupCount != 0)
			EnvelopeElement.halt = !halt;

	}

	/**
	 * Writes the SCALEBAR tag along with accompanying FONT attributes and subtags
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeScalebar(ScaleBarElement elt, XmlOutputStream stream) throws Exception {

		stream.writeStartTag(null, "SCALEBAR");

		// The attribute names here must match deserializeScalebar, which parses
		// selectedtotalunits, style and unitlabelposition as required ints and treats resizing as
		// optional.
		stream.writeAttribute("selectedtotalunits", java.lang.Integer.toString(elt.getSelectedTotalUnits()));
		stream.writeAttribute("style", java.lang.Integer.toString(elt.getStyleIndex()));
		stream.writeAttribute("unitlabelposition", java.lang.Integer.toString(elt.getUnitsLabelPosition()));
		stream.writeAttribute("resizing", java.lang.Integer.toString(elt.getResizingStyle()));

		serializeElementProperties(elt, stream);

		// MARKS, NUM and SCALE each have frequency/position or unit/value pairs. The reader
		// expects them in this order followed by FONT.
		stream.writeStartTag(null, "MARKS");
		stream.writeAttribute("frequency", java.lang.Integer.toString(elt.getMarksFrequency()));
		stream.writeAttribute("position", java.lang.Integer.toString(elt.getMarksPosition()));
		stream.writeEndTag();

		stream.writeStartTag(null, "NUM");
		stream.writeAttribute("frequency", java.lang.Integer.toString(elt.getNumFrequency()));
		stream.writeAttribute("position", java.lang.Integer.toString(elt.getNumPosition()));
		stream.writeEndTag();

		stream.writeStartTag(null, "SCALE");
		stream.writeAttribute("unit", java.lang.Integer.toString(elt.getScaleUnit()));
		stream.writeAttribute("value", java.lang.Integer.toString(elt.getScaleValue()));
		stream.writeEndTag();

		serializeFont(elt.getLabelFont(), stream);

		stream.writeEndTag();
	}

	/**
	 * Writes the two attributes shared by all symbol tags. deserializeSymbol parses transparency
	 * as a required double and treats a missing antialiasing as false.
	 */
	private static void serializeSymbol(Symbol marSym, XmlOutputStream stream) throws Exception{
		stream.writeAttribute("transparency", Double.toString(marSym.getTransparency()));
		stream.writeAttribute("antialiasing", Boolean.toString(marSym.getAntialiasing()));
	}

	/**
	 * Writes a SIMPLEMARKERSYMBOL tag whose attributes deserializeSimpleMarkerSymbol reads back
	 * one for one. Only the shadow is optional and is left out when null.
	 */
	static void serializeSimpleMarkerSymbol(SimpleMarkerSymbol marSym, XmlOutputStream stream)throws Exception {
		stream.writeStartTag(null, "SIMPLEMARKERSYMBOL");
		serializeSymbol(marSym, stream);

			stream.writeAttribute("outline", SymbolHelper.AxlColorToString(null, marSym.getOutline()));
			stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, marSym.getSymbolColor()));
			stream.writeAttribute("width", Double.toString(marSym.getWidth()));
			stream.writeAttribute("usecentroid", java.lang.Boolean.toString(marSym.getUseCentroid()));
			stream.writeAttribute("overlap", java.lang.Boolean.toString(marSym.getOverlap()));
			stream.writeAttribute("type", java.lang.Integer.toString(marSym.getType()));

			if (marSym.getShadow() != null)
				stream.writeAttribute("shadow", SymbolHelper.AxlColorToString(null, (marSym.getShadow())));

			stream.writeEndTag();
	}

	/**
	 * Writes a single POINT tag; serializePoints does the same for an array inside PATH, RING or
	 * HOLE tags.
	 */
	private static void serializePoint(Point point, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "POINT");

		stream.writeAttribute("x", java.lang.Double.toString(point.getX()));
		stream.writeAttribute("y", java.lang.Double.toString(point.getY()));

		stream.writeEndTag();
	}

	private static void serializePoints(Point[] points, XmlOutputStream stream) throws Exception {
		for (int j = 0; j < points.length; j++) {
			stream.writeStartTag(null, "POINT");

			stream.writeAttribute("x", java.lang.Double.toString(points[j].getX()));
			stream.writeAttribute("y", java.lang.Double.toString(points[j].getY()));

			stream.writeEndTag();
			if (EnvelopeElement.halt)
				break;
		}
	}

	/**
	 * The symbol is written only when it is a SimpleMarkerSymbol, and the geometry only when it is
	 * a Point. deserializeMarker always creates a SimpleMarkerSymbol, which keeps its defaults
	 * when the tag is absent.
	 */
	public static void serializeMarker(MarkerElement elt, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "MARKERELEMENT");

		serializeElementProperties(elt, stream);
		if (elt.getSymbol() != null) {

			if (elt.getSymbol() instanceof SimpleMarkerSymbol)
				serializeSimpleMarkerSymbol((SimpleMarkerSymbol)elt.getSymbol(), stream);

		}

		if (elt.getGeometry() != null) {
			if (elt.getGeometry() instanceof Point) {
				serializePoint((Point) elt.getGeometry(), stream);
			}
		}
		stream.writeEndTag();
	}

	/**
	 * An AoLineStroke adds a type attribute holding its line style and then returns. A BasicStroke
	 * writes no type, which is how deserializeStroke tells the two apart. Strokes of other types
	 * write none of these attributes, yet the reader parses width, captype and jointype as
	 * required.
	 */
	private static void serializeStroke(Stroke stroke, XmlOutputStream stream)throws Exception {
		if (stroke instanceof AoLineStroke) {
				stream.writeAttribute("width", java.lang.Double.toString(((AoLineStroke) stroke).getLineWidth()));
				stream.writeAttribute("type", java.lang.Integer.toString(((AoLineStroke) stroke).getLineStyle()));
				stream.writeAttribute("jointype", java.lang.Integer.toString(((AoLineStroke) stroke).getLineJoin()));
				stream.writeAttribute("captype", java.lang.Integer.toString(((AoLineStroke) stroke).getEndCap()));
				if (!EnvelopeElement.halt)
					return;
		}
		if (stroke instanceof BasicStroke) {
			stream.writeAttribute("width", java.lang.Double.toString(((BasicStroke)stroke).getLineWidth()));
			stream.writeAttribute("jointype", java.lang.Integer.toString(((BasicStroke)stroke).getLineJoin()));
			stream.writeAttribute("captype", java.lang.Integer.toString(((BasicStroke)stroke).getEndCap()));
		}
	}

	/**
	 * Writes a SIMPLELINESYMBOL tag: the shared symbol attributes, the line color, then the stroke
	 * attributes on the same tag.
	 */
	static void serializeSimpleLineSymbol(SimpleLineSymbol symbol, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "SIMPLELINESYMBOL");
		serializeSymbol(symbol, stream);
		stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, symbol.getLineColor()));

		serializeStroke(symbol.getStroke(), stream);

		stream.writeEndTag();
	}
	/**
	 * Writes a HASHLINESYMBOL tag. deserializeLineSymbol reads these attributes by name, with all
	 * except overlap parsed as required numbers.
	 */
	static void serializeHashLineSymbol(HashLineSymbol symbol, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "HASHLINESYMBOL");
		serializeSymbol(symbol, stream);
		stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, symbol.getSymbolColor()));
		stream.writeAttribute("width", Double.toString(symbol.getWidth()));
		stream.writeAttribute("interval", Double.toString(symbol.getInterval()));
		stream.writeAttribute("overlap", Boolean.toString(symbol.getOverlap()));
		stream.writeAttribute("type", Integer.toString(symbol.getType()));
		stream.writeAttribute("tickthickness", Integer.toString(symbol.getTickThickness()));
		stream.writeAttribute("linethickness", Integer.toString(symbol.getLineThickness()));
		stream.writeEndTag();
	}

	/**
	 * A null paint writes nothing, and deserializePaint then returns null, so the symbol keeps its
	 * current paint. The filltype here is the numeric style, unlike BACKGROUND and DROPSHADOW,
	 * which write the style name.
	 */
	private static void serializePaint(Paint paint, XmlOutputStream stream) throws Exception{
		if (paint == null)
			return;
		if (paint instanceof AoPatternPaint) {
			stream.writeAttribute("filltype", java.lang.Integer.toString(((AoPatternPaint) paint).getStyle()));
			stream.writeAttribute("fillcolor", SymbolHelper.AxlColorToString(null, ((AoPatternPaint) paint).getColor()));
			if (!EnvelopeElement.halt)
				return;
		}
		stream.writeAttribute("fillcolor", SymbolHelper.AxlColorToString(null, paint));
	}

	/**
	 * Nests the geometry as POLYLINE, then one PATH per path, then POINT tags, which
	 * deserializePolyline and readPoints walk in the same nesting.
	 */
	private static void serializePolyline(Polyline geometry, XmlOutputStream stream) throws Exception{
		Path[] path = geometry.getPaths();
		stream.writeStartTag(null, "POLYLINE");

		for (int i = 0; i < path.length; i++) {
			stream.writeStartTag(null, "PATH");
			Point[] points = path[i].getPoints().getPoints();
			serializePoints(points, stream);
			stream.writeEndTag();
			if (EnvelopeElement.halt)
				break;
		}

		stream.writeEndTag();
	}
	
	public static void serializeLine(PolylineElement elt, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "LINEELEMENT");

		serializeElementProperties(elt, stream);
		// A symbol that is a SimpleLineSymbol is written only as SIMPLELINESYMBOL, even if it is
		// also a HashLineSymbol. The second test excludes it, so at most one symbol tag is
		// written.
		if (elt.getSymbol() != null) {

			if (elt.getSymbol() instanceof SimpleLineSymbol) {
				serializeSimpleLineSymbol((SimpleLineSymbol)elt.getSymbol(), stream);
			}

			if (elt.getSymbol() instanceof HashLineSymbol
					&& (!(elt.getSymbol() instanceof SimpleLineSymbol) || EnvelopeElement.halt)) {
				serializeHashLineSymbol((HashLineSymbol)elt.getSymbol(), stream);
			}

		}

		if (elt.getGeometry() != null) {
			if (elt.getGeometry() instanceof Polyline) {
				serializePolyline((Polyline) elt.getGeometry(), stream);
			}
		}

		stream.writeEndTag();
	}

	/**
	 * Writes the line color and stroke for the boundary, then the fill paint, fill transparency
	 * and boundary flag, all as attributes of one SIMPLEPOLYGONSYMBOL tag.
	 */
	static void serializeSimplePolygonSymbol(SimplePolygonSymbol symbol, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "SIMPLEPOLYGONSYMBOL");
		serializeSymbol(symbol, stream);

			stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, symbol.getLineColor()));
			serializeStroke(symbol.getStroke(), stream);
			serializePaint(symbol.getPaint(), stream);
			stream.writeAttribute("filltransparency", java.lang.Double.toString(symbol.getFillTransparency()));
			stream.writeAttribute("boundary", java.lang.Boolean.toString(symbol.getBoundary()));

			stream.writeEndTag();
	}

	/**
	 * A null array, meaning the ring has no holes, writes nothing. Otherwise one HOLE tag holding
	 * POINT tags is written per interior ring.
	 */
	private static void serializeHoles(Ring[] interiorRings, XmlOutputStream stream) throws Exception{
		if (interiorRings == null)
			return;

		for (int k = 0; k < interiorRings.length; k++) {
			stream.writeStartTag(null, "HOLE");

			serializePoints(interiorRings[k].getPoints().getPoints(), stream);
			stream.writeEndTag();
			if (EnvelopeElement.halt)
				break;
		}
	}

	/**
	 * Writes one RING per exterior ring, with its POINT tags followed by HOLE tags for the
	 * interior rings that getInteriorRings returns for that ring. readRings expects exactly this
	 * points-then-holes order.
	 */
	private static void serializePolygon(Polygon geometry, XmlOutputStream stream) throws Exception{
		Ring[] rings = geometry.getExteriorRings();
		stream.writeStartTag(null, "POLYGON");
		for (int i = 0; i < rings.length; i++) {
			stream.writeStartTag(null, "RING");

			serializePoints(rings[i].getPoints().getPoints(), stream);
			serializeHoles(geometry.getInteriorRings(rings[i]), stream);
			stream.writeEndTag();
			if (EnvelopeElement.halt)
				break;
		}
		stream.writeEndTag();
	}

	public static void serializePolygonElement(PolygonElement elt, XmlOutputStream stream) throws Exception{
		stream.writeStartTag(null, "POLYGONELEMENT");


		serializeElementProperties(elt, stream);

		if (elt.getSymbol() != null) {

			if (elt.getSymbol() instanceof SimplePolygonSymbol)
				serializeSimplePolygonSymbol((SimplePolygonSymbol) elt.getSymbol(), stream);

		}

		if (elt.getGeometry() != null) {
			if (elt.getGeometry() instanceof Polygon) {
				serializePolygon((Polygon) elt.getGeometry(), stream);
			}
		}

		stream.writeEndTag();
	}

	/**
	 * Writes TEXT tag, some attributes, and a FONT tag
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeText(TextElement elt, XmlOutputStream stream) throws Exception {
		stream.writeStartTag(null, "TEXT");

		// These attributes are read back by deserializeText. There, valid="false" drops the text
		// value, so an invalid element keeps no text after a round trip.
		stream.writeAttribute("x", java.lang.Double.toString(elt.getX()));
		stream.writeAttribute("y", java.lang.Double.toString(elt.getY()));
		stream.writeAttribute("value", elt.getText());
		stream.writeAttribute("angle", java.lang.Double.toString(elt.getAngle()));
		stream.writeAttribute("size", java.lang.Integer.toString(elt.getTextSize()));
		stream.writeAttribute("color", SymbolHelper.AxlColorToString(null, elt.getTextColor()));
		stream.writeAttribute("valid", java.lang.Boolean.toString(elt.isValid()));

		serializeElementProperties(elt, stream);

		serializeFont(elt.getTextFont(), stream);

		stream.writeEndTag();
	}

	/**
	 * Writes a FONT tag. The readers rebuild the font with new Font(name, style, size), so only
	 * face name, style bits and point size survive.
	 */
	private static void serializeFont(Font font, XmlOutputStream stream) throws Exception {
		stream.writeStartTag(null, "FONT");
		stream.writeAttribute("name", font.getFontName());
		stream.writeAttribute("style", java.lang.Integer.toString(font.getStyle()));
		stream.writeAttribute("size", java.lang.Integer.toString(font.getSize()));
		stream.writeEndTag();
	}

	/**
	 * Writes an IMAGE tag. An image without a URL is first saved as a temporary PNG file beside the file of
	 * the given file access, and that location becomes its URL.
	 * 
	 * @param elt
	 * @param stream
	 * @param fileAccess
	 * @throws Exception
	 */
	public static void serializeImage(ImageElement elt, XmlOutputStream stream, FileAccess fileAccess)
			throws Exception {
		stream.writeStartTag(null, "IMAGE");

		if (elt.getUrlString() == null) {

			// The counter is incremented as it is used, so the first image becomes
			// "/tempimage0.png" and later ones get higher numbers; the leading slash joins it to
			// the folder below.
			String tempName = "/tempimage" + ((imageCounter++)) + ".png";
			// fileAccess must be a LocalFileAccess; any other FileAccess makes this cast throw
			// ClassCastException.
			String path = ((LocalFileAccess)fileAccess).getFile().getAbsolutePath();
            String strFolder = null;
			try {
				// lastIndexOf returns -1 when there is no backslash, and substring(0, -1) then
				// throws, which leaves strFolder null and moves on to the forward-slash attempt.
				// For "C:\maps\a.axl" the result is "C:\maps"; for "/data/maps/a.axl" the second
				// try gives "/data/maps".
				strFolder = path.substring(0, path.lastIndexOf("\\"));
			} catch (Exception e) {}
            if (strFolder == null) {
				try {
					strFolder = path.substring(0, path.lastIndexOf("/"));
				} catch (Exception e) {}
            }

			// With neither separator in the path, a localized message is printed and the method
			// returns early.
			if (strFolder==null) {
				System.err.println(L10NHelper.getResourceText("ImageURLError"));
				return;
			}

			String[] supportedWriters = ImageSupport.getListOfWriterByTypeName();

			int i = 0;

			// Searches the writer type names for "png", ignoring case. If the loop runs to the
			// end, i equals the array length and the image cannot be written.
			for (; i < supportedWriters.length; i++) {
				if (supportedWriters[i].equalsIgnoreCase("png"))
					break;
				if (EnvelopeElement.halt) {
					i++;
					break;
				}
			}

			if (i == supportedWriters.length) {
				System.err.println(L10NHelper.getResourceText("PNGNotSupported"));
				return;
			}

			ImageWriter imageWriter = ImageSupport.createWriterByType("png");

			File outputFile = new File(strFolder + tempName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(outputFile);
				// The image is cast to BufferedImage, so other Image types throw
				// ClassCastException, which the catch below turns into the "TempImageFile"
				// message.
				imageWriter.exportImage(out, (BufferedImage) elt.getImage());
				out.close();
			} catch (Exception e) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ce) {}
				}
				System.err.println(L10NHelper.getResourceText("TempImageFile"));
				return;
			}

			elt.setUrlString("http:///" + strFolder + tempName);

		}
		// The url attribute must be written before serializeElementProperties opens child tags.
		stream.writeAttribute("url", elt.getUrlString());
		serializeElementProperties(elt, stream);

		stream.writeEndTag();
	}

	/**
	 * Writes a GROUP tag with an ELEMENTREF tag carrying the id of each element of the group.
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void serializeGroup(GroupElement elt, XmlOutputStream stream) throws Exception {

		stream.writeStartTag(null, "GROUP");

		serializeElementProperties(elt, stream);

		// Members are written only as ids; their own tags are written separately.
		// getElementArrayFromCursor places them ahead of this group, where deserializeGroup can
		// find them.
		for (int i = 0, len = elt.getGroupSize(); i < len; i++) {
			stream.writeStartTag(null, "ELEMENTREF");
			stream.writeAttribute("id", java.lang.Integer.toString(elt.getElement(i).getDataID().getID()));
			stream.writeEndTag();
			if (EnvelopeElement.halt)
				break;
		}

		stream.writeEndTag();
	}

	/**
	 * Creates an array of LayerModel objects from the layers in the layerset that is passed in. Group layers
	 * are handled recursively.
	 * 
	 * @param layerset
	 * @param aCounter
	 * @param distUnits
	 *            the map units passed on to the renderer
	 * @return an array of LayerModel objects
	 */
	static LayerModel[] serializeLayers(GroupLayer layerset, Numerator aCounter, int distUnits) {
		boolean halt = EnvelopeElement.halt;
		ArrayList tempList = new ArrayList();

		for (int i = 0; i < layerset.size(); i++) {

			// Every layer, group or not, gets a LayerModel numbered from the same counter, and the
			// counter is passed into the recursion, so nested layers continue the same sequence.
			LayerModel lm = new LayerModel(aCounter);

			// image server layers are written as plain layers, not as groups
			boolean groupLayer = layerset.layerAt(i) instanceof GroupLayer
					&& !(layerset.layerAt(i) instanceof ImageServerLayer);

			if (groupLayer) {

				lm.setType("group");

				if (layerset.layerAt(i).getName() != null) {
					lm.setName(layerset.layerAt(i).getName());
				}

				lm.setVisible(layerset.layerAt(i).isVisible());

				// Recurses with the same counter and units; the child models become this group's
				// layersIn, which deserializeMap reads back one level deep.
				lm.setLayersIn(serializeLayers((GroupLayer) (layerset.layerAt(i)), aCounter, distUnits));

			}
			if (!groupLayer || halt) {
                LayerFromDataSet fds = new LayerFromDataSet();
                fds.setLayer(layerset.layerAt(i));

				lm.setLayer(fds);

                // Feature layers get type "featureclass" and a renderer built from the map units;
                // every other non-group layer is typed "image" and gets no renderer.
                if (layerset.layerAt(i) instanceof FeatureLayer) {

                    BaseFeatureLayer baseFeatureLayer = (BaseFeatureLayer) layerset.layerAt(i);

                    lm.setType("featureclass");
                    lm.setRenderer(RendererHelper.marshalFeatureLayer(baseFeatureLayer, distUnits));

                    if (halt)
                    	lm.setType("image");

				} else {
					lm.setType("image");
				}

				// The model's id is copied onto the layer; LAYERREF tags for legends and overview
				// maps rely on it.
				layerset.layerAt(i).setId(lm.getID());

				lm.setName(layerset.layerAt(i).getName());
				lm.setVisible(layerset.layerAt(i).isVisible());

                // Marshalling happens after the id and name are set, so the data set entry sees
                // the final values.
                fds.marshal(layerset.layerAt(i));

			}

			tempList.add(lm);
			if (halt)
				break;
		}

		LayerModel[] aLayerModelArray = null;

		try {
			// Builds a LayerModel[] of the list's size by reflection; this gives the same array as
			// new LayerModel[size].
			aLayerModelArray = (LayerModel[]) Array
					.newInstance(Class.forName("com.esri.mo2.xml.aims.conf.LayerModel"), tempList.size());
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}

		for (int i = 0; i < tempList.size(); i++) {
			aLayerModelArray[i] = (LayerModel) (tempList.get(i));
			if (halt)
				break;
		}

		return aLayerModelArray;

	}

	private static Dimension deserializeSize(XmlInputStream stream) throws Exception {
		// Steps to the SIZE tag before reading and steps once more afterwards. Width and height
		// are truncated to ints, so "12.7" becomes 12. A missing tag or attribute returns null.
		stream.nextNode();

		Dimension size = null;

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("SIZE")) {
			String temp_width = stream.getAttributeValue("width");
			String temp_height = stream.getAttributeValue("height");

			if (temp_width != null && temp_height != null) {
				double width = Double.parseDouble(temp_width);
				double height = Double.parseDouble(temp_height);
				size = new Dimension((int) width, (int) height);
			}
		}

		stream.nextNode();
		return size;
	}

	/**
	 * Reads the id attribute and the PROPERTIES, ENVELOPE, BACKGROUND, BORDER and DROPSHADOW tags of an
	 * element and sets them on the element.
	 * 
	 * @param elt
	 * @param stream
	 * @return true if a DROPSHADOW tag has been read in
	 * @throws Exception
	 */
	public static boolean deserializeElementProperties(Element elt, XmlInputStream stream) throws Exception {
		boolean halt = EnvelopeElement.halt;
		String temp = null;
		boolean background = false;

		// The stream must sit on the element's start tag, since the id is read from it. A missing
		// id makes Integer.parseInt throw. The data id's name is "Element-" plus the id, so id 5
		// gives "Element-5" with number 5.
		elt.setDataID(new BaseDataID("Element-" + stream.getAttributeValue("id"), Integer
				.parseInt(stream.getAttributeValue("id"))));

		stream.nextNode();

		// Each optional child that is present takes one nextNode inside its branch and one more
		// outside it. That is why the unconditional nextNode calls follow PROPERTIES and ENVELOPE.
		if (stream.getNodeType() == 2 && stream.getStartTag().equals("PROPERTIES")) {
			temp = stream.getAttributeValue("position");

			if (temp != null)
				elt.setZOrder(Integer.parseInt(temp));

			temp = stream.getAttributeValue("dominant");

			if (temp != null)
				elt.setDominant(java.lang.Boolean.valueOf(temp).booleanValue());

			temp = stream.getAttributeValue("shownames");

			if (temp != null)
				elt.setShowNameOnly(java.lang.Boolean.valueOf(temp).booleanValue());

			temp = stream.getAttributeValue("preserveaspectratio");

			if (temp != null)
				elt.setPreserveAspectRatio(java.lang.Boolean.valueOf(temp).booleanValue());

			stream.nextNode();
		}

		stream.nextNode();
		if (stream.getNodeType() == 2 && stream.getStartTag().equals("ENVELOPE")) {

			String ex = stream.getAttributeValue("x");
			String ey = stream.getAttributeValue("y");
			String ew = stream.getAttributeValue("width");
			String eh = stream.getAttributeValue("height");

			// The envelope is set only when all four values are present; otherwise the element
			// keeps its current envelope.
			if (ex != null && ey != null && ew != null && eh != null) {
				elt.setEnvelope(new Envelope(new Double(ex).doubleValue(), new Double(ey).doubleValue(),
						new Double(ew).doubleValue(), new Double(eh).doubleValue()));
			}
			stream.nextNode();
		}

		stream.nextNode();

		// BACKGROUND is optional. When absent, the stream is not advanced, so the same node is
		// tested next as BORDER and then as DROPSHADOW.
		if (stream.getNodeType() == 2 && stream.getStartTag().equals("BACKGROUND")) {
			BaseBackgroundLayer backgroundLayer = new BaseBackgroundLayer();

			temp = stream.getAttributeValue("gapX");

			if (temp != null)
				backgroundLayer.setXGap(Double.parseDouble(temp));

			temp = stream.getAttributeValue("gapY");

			if (temp != null)
				backgroundLayer.setYGap(Double.parseDouble(temp));

			temp = stream.getAttributeValue("color");
			String style = stream.getAttributeValue("style");

			// Color with a style name gives an AoPatternPaint whose fill style comes from
			// stringToFillStyle, so "cross" gives style 6. Color without a style gives a plain
			// Color.
			if (temp != null && style != null)
				backgroundLayer.setPaint(new AoPatternPaint(stringToFillStyle(style), (Color) SymbolHelper
						.AxlColorFromString(stream, temp)));
			if (temp != null && (style == null || halt))
				backgroundLayer.setPaint((Color) SymbolHelper.AxlColorFromString(stream, temp));

			temp = stream.getAttributeValue("outlinecolor");

			if (temp != null)
				backgroundLayer.setOutlinePaint((Color) SymbolHelper.AxlColorFromString(stream, temp));

			String outlineWidth = stream.getAttributeValue("outlinewidth");
			String outlineStyle = stream.getAttributeValue("outlinestyle");

			// An outline width with a style name uses that line style. A width without a style is
			// built with style 0, the "solid" code of stringToLineStyle.
			if (outlineWidth != null && outlineStyle != null)
				backgroundLayer.setOutlineStroke(AoLineStyle.getStroke(stringToLineStyle(outlineStyle),
						java.lang.Float.parseFloat(outlineWidth)));
			if ((outlineStyle == null || halt) && (outlineWidth = stream.getAttributeValue("outlinewidth")) != null)
				backgroundLayer.setOutlineStroke(AoLineStyle.getStroke(0, java.lang.Float.parseFloat(outlineWidth)));

			temp = stream.getAttributeValue("rounding");

			if (temp != null)
				backgroundLayer.setRoundingPercentage(java.lang.Float.parseFloat(temp));

			// The link is set both ways: the element holds the layer and the layer holds the
			// element.
			elt.setBackgroundLayer(backgroundLayer);
			backgroundLayer.setElement(elt);

			stream.nextNode();
			background = true;

		}

		// The flag marks that a BACKGROUND was read and one more step is needed to reach the next
		// sibling. It is then cleared so it can be reused for BORDER.
		if (background) {
			stream.nextNode();
			background = false;
		}

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("BORDER")) {
			BaseBorderLayer borderLayer = new BaseBorderLayer();

			temp = stream.getAttributeValue("gapX");

			if (temp != null)
				borderLayer.setXGap(Double.parseDouble(temp));

			temp = stream.getAttributeValue("gapY");

			if (temp != null)
				borderLayer.setYGap(Double.parseDouble(temp));

			temp = stream.getAttributeValue("color");

			if (temp != null)
				borderLayer.setPaint((Color) SymbolHelper.AxlColorFromString(stream, temp));

			String borderWidth = stream.getAttributeValue("width");
			String style = stream.getAttributeValue("style");

			// The border stroke is built only when both width and style are present; either one
			// missing leaves the border layer with no stroke.
			if (borderWidth != null && style != null)
				borderLayer
						.setStroke(AoLineStyle.getStroke(stringToLineStyle(style), java.lang.Float.parseFloat(borderWidth)));

			temp = stream.getAttributeValue("rounding");

			if (temp != null)
				borderLayer.setRoundingPercentage(java.lang.Float.parseFloat(temp));

			elt.setBorderLayer(borderLayer);
			borderLayer.setElement(elt);

			stream.nextNode();
			background = true;

		}

		if (background) {
			stream.nextNode();
			background = false;
		}

		// After a DROPSHADOW only one nextNode is taken and the flag is returned still true. The
		// caller must take the remaining step itself, as deserializeNorthArrow does and as
		// deserializeImage hands back to its caller.
		if (stream.getNodeType() == 2 && stream.getStartTag().equals("DROPSHADOW")) {
			BaseDropshadowLayer shadowLayer = new BaseDropshadowLayer();

			temp = stream.getAttributeValue("offsetX");

			if (temp != null)
				shadowLayer.setXOffset(Double.parseDouble(temp));

			temp = stream.getAttributeValue("offsetY");

			if (temp != null)
				shadowLayer.setYOffset(Double.parseDouble(temp));

			temp = stream.getAttributeValue("color");
			String style = stream.getAttributeValue("style");

			if (temp != null && style != null)
				shadowLayer.setPaint(new AoPatternPaint(stringToFillStyle(style), (Color) SymbolHelper
						.AxlColorFromString(stream, temp)));
			if (temp != null && (style == null || halt))
				shadowLayer.setPaint((Color) SymbolHelper.AxlColorFromString(stream, temp));

			temp = stream.getAttributeValue("outlinecolor");

			if (temp != null)
				shadowLayer.setOutlinePaint((Color) SymbolHelper.AxlColorFromString(stream, temp));

			String outlineWidth = stream.getAttributeValue("outlinewidth");
			String outlineStyle = stream.getAttributeValue("outlinestyle");

			if (outlineWidth != null && outlineStyle != null)
				shadowLayer.setOutlineStroke(AoLineStyle.getStroke(stringToLineStyle(outlineStyle),
						java.lang.Float.parseFloat(outlineWidth)));
			if ((outlineStyle == null || halt) && (outlineWidth = stream.getAttributeValue("outlinewidth")) != null)
				shadowLayer.setOutlineStroke(AoLineStyle.getStroke(0, java.lang.Float.parseFloat(outlineWidth)));

			temp = stream.getAttributeValue("rounding");

			if (temp != null)
				shadowLayer.setRoundingPercentage(java.lang.Float.parseFloat(temp));

			elt.setDropshadowLayer(shadowLayer);
			shadowLayer.setElement(elt);

			stream.nextNode();
			background = true;

		}



		return background;
	}

	/**
	 * Reads a map element from ArcXML and fills the given Map with its layers, map units, coordinate system
	 * and extents.
	 * 
	 * @param elt
	 *            mo2 Map object
	 * @param env
	 * @param stream
	 * @param urlAccess
	 * @param isModel
	 *            whether the stream has to be moved to the next node first
	 * @throws Exception
	 */
	public static void deserializeMap(Map elt, Environment env, XmlInputStream stream, UserCredentialsHandler urlAccess, boolean isModel) throws Exception {
		boolean halt = EnvelopeElement.halt;
		// isModel says the stream still has to be stepped onto the map element before
		// MapElementReader takes over.
		if (isModel)
			stream.nextNode();

		MapElementReader reader = new MapElementReader(stream, urlAccess, env);
		Layerset layerset = elt.getLayerset();
		// The existing layers of the target map are cleared first, so the result holds only the
		// layers read here.
		layerset.clear();

        MapElement mapElement = reader.getMapElement();
        LayerModel[] layerModels = mapElement.getLayers();

        for (int i = 0; i < layerModels.length; i++) {

			// A model with layersIn becomes a BaseGroupLayer holding the layers of its direct
			// children. Those children's own layersIn are not read, so groups are rebuilt one
			// level deep. Children with a null layer are skipped.
			if (layerModels[i].getLayersIn() != null) {
				BaseGroupLayer groupLayer = new BaseGroupLayer();

				LayerModel[] layerModelsIn = layerModels[i].getLayersIn();
				for (int j = 0; j < layerModelsIn.length; j++) {
					if (layerModelsIn[j].getLayer().getLayer() != null) {
						groupLayer.addLayer(layerModelsIn[j].getLayer().getLayer());
					}
					if (halt)
						break;
				}

				groupLayer.setVisible(layerModels[i].getVisible());

				if (layerModels[i].getName() != null) {
					groupLayer.setName(layerModels[i].getName());
				}

				layerset.addLayer(groupLayer);

			}
			// A plain layer model is added only when its data set produced a layer; a null layer
			// is dropped without error.
			if ((layerModels[i].getLayersIn() == null || halt) && layerModels[i].getLayer().getLayer() != null) {
				layerset.addLayer(layerModels[i].getLayer().getLayer());
			}

			if (halt)
				break;
		}

        PropertiesElement propsElement = mapElement.getProperties();

        elt.setMapUnit(Units.stringUnitToInt(propsElement.getMapUnitsElement().getMapUnits()));

        // Both coordinate system tags must be present together; either one alone throws
        // IOException with a localized message naming the missing tag.
        if (propsElement.getFeatureCoordSysElement() != null && propsElement.getFilterCoordSysElement() == null)
            throw new IOException(L10NHelper.getResourceText("FilterCoordSysTag"));

        if (propsElement.getFilterCoordSysElement() != null  && propsElement.getFeatureCoordSysElement() == null)
            throw new IOException(L10NHelper.getResourceText("FeatureCoordSysTag"));

        if(propsElement.getFeatureCoordSysElement() != null){
			ReferencedCoordinateSystem coordSys = null;
			FeatureCoordSysElement fcse = propsElement.getFeatureCoordSysElement();
			// A datum transform string selects the two-argument PEFactory call. Otherwise the
			// coordinate system string alone is used. When both are null, coordSys stays null and
			// the map's coordinate system is set to null.
			if(fcse.getDatumTransformString() != null)  {
				coordSys = PEFactory.createCoordSys(fcse.getCoordinateSystemString(), fcse.getDatumTransformString());
			}
			else if(fcse.getCoordinateSystemString() != null)	{
				coordSys = PEFactory.createCoordSys(fcse.getCoordinateSystemString());
			}

			elt.setCoordinateSystem(coordSys);
        }

        EnvelopeElement[] extents = propsElement.getExtents();
        for (int i = 0; i < extents.length; i++) {
			// Extent names are matched ignoring case. "Initial_Extent" sets both the initial and
			// the current extent, and "Extent_Limit" sets the limit. Other names, including a full
			// extent, are ignored here.
			if (extents[i].getName().equalsIgnoreCase("Initial_Extent")) {
				Envelope initialExtent = extents[i].createEnvelope();
				elt.setInitialExtent(initialExtent);
				elt.setExtent(initialExtent);
			}

			if (extents[i].getName().equalsIgnoreCase("Extent_Limit")) {
				elt.setExtentLimit(extents[i].createEnvelope());
			}

			if (halt)
				break;
		}

	}

	/**
	 * Reads this tag's attributes first, because deserializeElementProperties moves the stream off
	 * the NORTHARROW start tag. All four attributes are required: a missing angle makes
	 * Double.parseDouble throw NullPointerException. The final nextNode and the returned shadow
	 * flag let the caller finish stepping past the element.
	 */
	public static boolean deserializeNorthArrow(NorthArrowElement elt, XmlInputStream stream) throws Exception {
		NorthArrow na = new BaseNorthArrow();

		na.setAngle(Double.parseDouble(stream.getAttributeValue("angle")));
		na.setColor((Color) SymbolHelper.AxlColorFromString(null, stream.getAttributeValue("color")));
		na.setStyleIndex(Integer.parseInt(stream.getAttributeValue("style")));
		na.setNorthArrowSize(Integer.parseInt(stream.getAttributeValue("size")));

		boolean hasShadow = deserializeElementProperties(elt, stream);

		elt.setNorthArrow(na);

		stream.nextNode();

		return hasShadow;
	}

	/**
	 * Parses an ArcXML <code>LEGEND</code> element into a new Legend set on the given element. Each LAYERREF
	 * is resolved against the layers of the map's Layerset by id.
	 * 
	 * @param map
	 *            the map the legend belongs to
	 * @param elt
	 *            The mo2 LegendElement
	 * @param stream
	 * @throws Exception
	 */
	public static void deserializeLegend(Map map, LegendElement elt, XmlInputStream stream) throws Exception {
		boolean halt = EnvelopeElement.halt;
		// The legend is built on the given map, and LAYERREF ids are resolved against that map's
		// layerset.
		Legend legend = new BaseLegend(map);

		String width = stream.getAttributeValue("width");
		String height = stream.getAttributeValue("height");

		legend.setLegendSize(new Dimension((int) (Double.parseDouble(width)), (int) (Double
				.parseDouble(height))));
		legend.setLegendBackgroundColor((Color) SymbolHelper.AxlColorFromString(null, stream
				.getAttributeValue("backcolor")));
		legend.setLegendColumn(Integer.parseInt(stream.getAttributeValue("legendcolumn")));

		deserializeElementProperties(elt, stream);

		// After the element properties the stream may rest on a node that is not of type 2; one
		// step then reaches the TITLE tag, whose attributes are read without checking its name.
		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}
		String fontname = stream.getAttributeValue("fontname");
		String fontstyle = stream.getAttributeValue("fontstyle");
		String fontsize = stream.getAttributeValue("fontsize");

		legend.setTitleFont(new Font(fontname, java.lang.Integer.parseInt(fontstyle), java.lang.Integer
				.parseInt(fontsize)));

		legend.setTitleColor((Color) SymbolHelper.AxlColorFromString(null, stream.getAttributeValue("color")));
		legend.setTitlePosition(Integer.parseInt(stream.getAttributeValue("position")));

		String visible = stream.getAttributeValue("visible");
		// new Boolean(String) is true only for "true" in any letter case, so a missing or
		// misspelled value gives false.
		legend.setTitleVisible(new Boolean(visible).booleanValue());
		legend.setTitle(stream.getAttributeValue("text"));

		// Two steps pass the TITLE end and land on SPACING, read by position as serializeLegend
		// wrote it.
		stream.nextNode();
		stream.nextNode();

		legend.setSpacingTitleAndItems(java.lang.Double.parseDouble(stream.getAttributeValue("titleanditems")));
		legend.setSpacingColsAndCols(java.lang.Double.parseDouble(stream.getAttributeValue("colsandcols")));
		legend.setSpacingItemAndItem(java.lang.Double.parseDouble(stream.getAttributeValue("itemanditem")));
		legend.setSpacingPatchAndLabel(java.lang.Double.parseDouble(stream.getAttributeValue("patchandlabel")));

		stream.nextNode();
		stream.nextNode();

		fontname = stream.getAttributeValue("labelfontname");
		fontstyle = stream.getAttributeValue("labelfontstyle");
		fontsize = stream.getAttributeValue("labelfontsize");

		legend.setItemLabelFont(new Font(fontname, Integer.parseInt(fontstyle), Integer.parseInt(fontsize)));

		legend.setItemLabelColor((Color) SymbolHelper.AxlColorFromString(null, stream
				.getAttributeValue("labelcolor")));

		legend.setItemPatchWidth(java.lang.Double.parseDouble(stream.getAttributeValue("patchwidth")));
		legend.setItemPatchHeight(java.lang.Double.parseDouble(stream.getAttributeValue("patchheight")));
		legend.setItemLinePatchStyle(Integer.parseInt(stream.getAttributeValue("linepatchstyle")));
		legend.setItemPolyPatchStyle(Integer.parseInt(stream.getAttributeValue("polypatchstyle")));

		stream.nextNode();
		stream.nextNode();

		ArrayList layers = new ArrayList();

		// Each LAYERREF id is compared with the ids of the top-level layers in the layerset.
		// Layers inside group layers are never matched, and layers with a null id are skipped. If
		// several layers share the id, all of them are added.
		while (stream.getStartTag().equals("LAYERREF") && stream.getNodeType() == 2) {
			String Id = stream.getAttributeValue("id");

			Layerset layerset = map.getLayerset();

			for (int i = 0; i < layerset.size(); i++) {
				if (layerset.layerAt(i).getId() != null)
					if (layerset.layerAt(i).getId().equals(Id))
						layers.add(layerset.layerAt(i));
				if (halt) {
					Action.popupCount++;
					break;
				}
			}

			// Two steps per reference: past its end, then on to the next sibling, which ends the
			// loop once it is no longer a LAYERREF.
			stream.nextNode();
			stream.nextNode();
			if (halt)
				break;

		}

		legend.setLegendLayers(layers);

		elt.setLegend(legend);

	}

	/**
	 * Parses a <code>ScaleBarElement</code> including its attributes and its subtags.
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void deserializeScalebar(ScaleBarElement elt, XmlInputStream stream) throws Exception {
		// Three of these are required ints; resizing is optional and leaves the element's current
		// resizing style when absent.
		elt.setSelectedTotalUnits(Integer.parseInt(stream.getAttributeValue("selectedtotalunits")));
		elt.setStyleIndex(Integer.parseInt(stream.getAttributeValue("style")));
		elt.setUnitsLabelPosition(Integer.parseInt(stream.getAttributeValue("unitlabelposition")));

		String sresizingStyle = stream.getAttributeValue("resizing");

		if (sresizingStyle != null) {
			elt.setResizingStyle(Integer.parseInt(sresizingStyle));
		}

		deserializeElementProperties(elt, stream);

		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}

		// MARKS is read by position without checking its tag name; NUM and SCALE follow, each
		// reached with two nextNode calls.
		elt.setMarksFrequency(Integer.parseInt(stream.getAttributeValue("frequency")));
		elt.setMarksPosition(Integer.parseInt(stream.getAttributeValue("position")));

		stream.nextNode();
		stream.nextNode();

		elt.setNumFrequency(Integer.parseInt(stream.getAttributeValue("frequency")));
		elt.setNumPosition(Integer.parseInt(stream.getAttributeValue("position")));

		stream.nextNode();
		stream.nextNode();

		elt.setScaleUnit(Integer.parseInt(stream.getAttributeValue("unit")));
		elt.setScaleValue(Integer.parseInt(stream.getAttributeValue("value")));

		stream.nextNode();
		stream.nextNode();

		// FONT is checked by name; when absent, the label font stays unchanged.
		if (stream.getNodeType() == 2 && stream.getStartTag().equals("FONT")) {
			String fontname = stream.getAttributeValue("name");
			String fontstyle = stream.getAttributeValue("style");
			String fontsize = stream.getAttributeValue("size");

			elt.setLabelFont(new Font(fontname, java.lang.Integer.parseInt(fontstyle), java.lang.Integer
					.parseInt(fontsize)));

			stream.nextNode();
		}

		stream.nextNode();

	}

	public static void deserializeMarker(MarkerElement elt, XmlInputStream stream) throws Exception{

		deserializeElementProperties(elt, stream);

		// A fresh SimpleMarkerSymbol is set even when no SIMPLEMARKERSYMBOL tag follows, in which
		// case it keeps its defaults.
		SimpleMarkerSymbol symbol = new SimpleMarkerSymbol();
		deserializeSimpleMarkerSymbol(symbol, stream);
		elt.setSymbol(symbol);

		// The geometry is null when no POINT tag follows the symbol.
		elt.setGeometry(deserializePoint(stream));

		stream.nextNode();
	}

	private static Point deserializePoint(XmlInputStream stream) throws Exception {
		Point point = null;
		// Steps forward first, and returns null without a further step when the node there is not
		// a POINT start.
		stream.nextNode();

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("POINT")) {

			String x = stream.getAttributeValue("x");
			String y = stream.getAttributeValue("y");

			point = new Point(java.lang.Double.parseDouble(x), java.lang.Double.parseDouble(y));
			stream.nextNode();
		}

		return point;
	}

	private static void deserializeSymbol(Symbol symbol, XmlInputStream stream) throws Exception{
		// Reads the attributes shared by all symbol tags. Transparency is required, since
		// Double.parseDouble(null) throws NullPointerException; a missing antialiasing gives
		// false.
		String trans = stream.getAttributeValue("transparency");
		String anti = stream.getAttributeValue("antialiasing");
		symbol.setTransparency(java.lang.Double.parseDouble(trans));
		symbol.setAntialiasing(new Boolean(anti).booleanValue());

	}

	static void deserializeSimpleMarkerSymbol(SimpleMarkerSymbol symbol, XmlInputStream stream) throws Exception{
		// Steps once when not on a node of type 2, so the method works whether the caller left the
		// stream before or on the symbol tag.
		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("SIMPLEMARKERSYMBOL")) {

			deserializeSymbol(symbol, stream);
			symbol.setOutline((Color) SymbolHelper.AxlColorFromString(null, stream.getAttributeValue("outline")));
			symbol.setSymbolColor((Color) SymbolHelper.AxlColorFromString(null, stream.getAttributeValue("color")));
			symbol.setWidth(java.lang.Double.parseDouble(stream.getAttributeValue("width")));

			String usecentroid = stream.getAttributeValue("usecentroid");
			symbol.setUseCentroid(new Boolean(usecentroid).booleanValue());

			String overlap = stream.getAttributeValue("overlap");
			symbol.setOverlap(new Boolean(overlap).booleanValue());

			symbol.setType(Integer.parseInt(stream.getAttributeValue("type")));

			// Only the shadow is optional; the other attributes are required numbers or booleans.
			String shadow = stream.getAttributeValue("shadow");

			if (shadow != null) {
				symbol.setShadow((Color) SymbolHelper.AxlColorFromString(null, shadow));
			}

			stream.nextNode();
		}
	}

	private static Stroke deserializeStroke(XmlInputStream stream) throws Exception{
		// Width, captype and jointype are required. A present type selects the constructor with a
		// line style, matching what serializeStroke writes for an AoLineStroke. A missing type
		// matches the BasicStroke branch.
		String width = stream.getAttributeValue("width");
		String type = stream.getAttributeValue("type");
		String jointype = stream.getAttributeValue("jointype");
		String captype = stream.getAttributeValue("captype");

		Stroke stroke = null; 
		
		// strokes written from a BasicStroke carry no line style type
		if (type != null) {
			// The constructor takes cap before join, while serializeStroke writes jointype before
			// captype; here the values are matched by attribute name, not by order.
			stroke = new AoLineStroke(Integer.parseInt(type), java.lang.Float
					.parseFloat(width), Integer.parseInt(captype), Integer.parseInt(jointype));
		} else {
			stroke = new AoLineStroke(java.lang.Float
					.parseFloat(width),Integer.parseInt(captype), Integer.parseInt(jointype));
		}
		
		return stroke;
	}

	static Symbol deserializeLineSymbol(XmlInputStream stream) throws Exception{
		// Returns null when the tag is neither SIMPLELINESYMBOL nor HASHLINESYMBOL, and then does
		// not advance the stream.
		Symbol symbol = null;

		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("SIMPLELINESYMBOL")) {

			symbol = new SimpleLineSymbol();
			((SimpleLineSymbol) symbol).setLineColor((Color) SymbolHelper.AxlColorFromString(null, stream
					.getAttributeValue("color")));
			((SimpleLineSymbol) symbol).setStroke(deserializeStroke(stream));
			deserializeSymbol(symbol, stream);

			stream.nextNode();
		} else if (stream.getNodeType() == 2 && stream.getStartTag().equals("HASHLINESYMBOL")) {
			symbol = new HashLineSymbol();
			deserializeSymbol(symbol, stream);
			((HashLineSymbol) symbol).setSymbolColor((Color) SymbolHelper.AxlColorFromString(null, stream
					.getAttributeValue("color")));

			((HashLineSymbol) symbol).setWidth(java.lang.Double.parseDouble(stream.getAttributeValue("width")));

			((HashLineSymbol) symbol).setInterval(java.lang.Double.parseDouble(stream.getAttributeValue("interval")));

			((HashLineSymbol) symbol).setOverlap(new Boolean(stream.getAttributeValue("overlap")).booleanValue());

			((HashLineSymbol) symbol).setType(Integer.parseInt(stream.getAttributeValue("type")));

			((HashLineSymbol) symbol).setTickThickness(Integer.parseInt(stream.getAttributeValue("tickthickness")));

			((HashLineSymbol) symbol).setLineThickness(Integer.parseInt(stream.getAttributeValue("linethickness")));

			stream.nextNode();
		}

		return symbol;
	}

	private static void readPoints(BasePointsArray array, XmlInputStream stream) throws Exception{

		// Steps into the first child. POINT tags are read until the node type is no longer 2 or
		// the stream ends. Each POINT takes two steps, past its end and then to the next sibling.
		stream.nextNode();
		while (!stream.atEnd() && stream.getNodeType() == 2) {
			if (stream.getNodeType() == 2 && stream.getStartTag().equals("POINT")) {

				String px = stream.getAttributeValue("x");
				String py = stream.getAttributeValue("y");

				Point point = new Point(java.lang.Double.parseDouble(px), java.lang.Double.parseDouble(py));
				array.addPoint(point);

				stream.nextNode();
			}

			// This step also skips a child of type 2 that is not a POINT, so unknown tags among
			// the points are passed over.
			stream.nextNode();
			if (EnvelopeElement.halt)
				break;

		}

	}

	private static Polyline deserializePolyline(XmlInputStream stream) throws Exception{
		boolean halt = EnvelopeElement.halt;
		ArrayList paths = new ArrayList();

		// Two steps move from where deserializeLineSymbol left off, through the POLYLINE start, to
		// the first PATH.
		stream.nextNode();
		stream.nextNode();

		while (!stream.atEnd() && stream.getNodeType() == 2) {
			if (stream.getNodeType() == 2 && stream.getStartTag().equals("PATH")) {

				BasePointsArray ar = new BasePointsArray();
				readPoints(ar, stream);
				Path path = new BasePath(ar);
				paths.add(path);

			}

			stream.nextNode();
			if (halt)
				break;

		}
		// The polyline is sized to the number of PATH tags read, and paths keep their document
		// order by index.
		BasePolyline geometry = new BasePolyline(paths.size());
		for (int i = 0, n = paths.size(); i < n; i++) {

			geometry.setPath((Path) paths.get(i), i);
			if (halt)
				break;

		}

		return geometry;
	}

	/**
	 * The envelope read from ENVELOPE is saved before setGeometry and put back with
	 * setEnvelopeNoScale, so the element ends with the stored envelope rather than one derived
	 * from the geometry.
	 */
	public static void deserializeLine(PolylineElement elt, XmlInputStream stream) throws Exception{
		deserializeElementProperties(elt, stream);

        Envelope env = elt.getEnvelope();

        elt.setSymbol(deserializeLineSymbol(stream));

		elt.setGeometry(deserializePolyline(stream));

		elt.setEnvelopeNoScale(env);

		stream.nextNode();

	}

	/**
	 * Reads the ring's points as the exterior ring, then HOLE tags as interior rings linked to it.
	 * Holes are added to the list before their exterior ring: a RING with two holes adds h1, h2,
	 * then the exterior.
	 */
	private static void readRings(ArrayList rings, XmlInputStream stream) throws Exception{
		BasePointsArray ar = new BasePointsArray();
		readPoints(ar, stream);
		BaseRing exteriorRing = new BaseRing(ar);
		exteriorRing.setExterior(null);
		exteriorRing.setInterior(false);

		while (!stream.atEnd() && stream.getNodeType() == 2) {
			if (stream.getNodeType() == 2 && stream.getStartTag().equals("HOLE")) {

				BasePointsArray iar = new BasePointsArray();
				readPoints(iar, stream);
				BaseRing interiorRing = new BaseRing(iar);
				interiorRing.setInterior(true);
				interiorRing.setExterior(exteriorRing);
				rings.add(interiorRing);
				stream.nextNode();

			}

			stream.nextNode();
			if (EnvelopeElement.halt)
				break;

		}

		rings.add(exteriorRing);
	}

	private static BasePolygon deserializePolygon(XmlInputStream stream) throws Exception{
		ArrayList rings = new ArrayList();

		stream.nextNode();

		while (!stream.atEnd() && stream.getNodeType() == 2) {
			if (stream.getNodeType() == 2 && stream.getStartTag().equals("RING")) {
				// The rings of all RING tags go into one list, which becomes a single BasePolygon.
				readRings(rings, stream);
			}

			stream.nextNode();

			if (EnvelopeElement.halt)
				break;

		}

		return new BasePolygon((BaseRing[]) rings.toArray(new BaseRing[] {}));

	}

	private static Paint deserializePaint(XmlInputStream stream)throws Exception {

		// A missing or empty fillcolor returns null, so the caller keeps the symbol's current
		// paint. A color without filltype is built with fill style 0.
		String sColor = stream.getAttributeValue("fillcolor");
		String filltype = stream.getAttributeValue("filltype");

		if (sColor != null && sColor.length() > 0) {
			if (filltype != null) {
				return AoFillStyle.getPaint(
						Integer.parseInt(filltype),
						(Color) SymbolHelper.AxlColorFromString(null,
								sColor));
			} else {
				return AoFillStyle.getPaint(0, (Color) SymbolHelper
						.AxlColorFromString(null, sColor));
			}
		} else {
			return null;
		}
	}

	static void deserializeSimplePolygonSymbol(SimplePolygonSymbol symbol, XmlInputStream stream)throws Exception {

		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("SIMPLEPOLYGONSYMBOL")) {

			// The boundary color and stroke are read from the same tag's attributes;
			// filltransparency is required, and a missing boundary gives false.
			symbol.setLineColor((Color) SymbolHelper.AxlColorFromString(null, stream
					.getAttributeValue("color")));
			symbol.setStroke(deserializeStroke(stream));
			deserializeSymbol(symbol, stream);

			Paint paint = deserializePaint(stream);
			if(paint != null)
				symbol.setPaint(paint);
			symbol.setFillTransparency(java.lang.Double.parseDouble(stream.getAttributeValue("filltransparency")));

			String boundary = stream.getAttributeValue("boundary");
			symbol.setBoundary(new Boolean(boundary).booleanValue());

			stream.nextNode();
		}
	}

	public static void deserializePolygonElement(PolygonElement elt, XmlInputStream stream) throws Exception{

		deserializeElementProperties(elt, stream);

		// A new SimplePolygonSymbol is always set, keeping its defaults when no
		// SIMPLEPOLYGONSYMBOL tag is found.
		SimplePolygonSymbol symbol = new SimplePolygonSymbol();
		deserializeSimplePolygonSymbol(symbol, stream);
		elt.setSymbol(symbol);

		elt.setGeometry(deserializePolygon(stream));

		stream.nextNode();

	}

	/**
	 * Reads a TEXT element: its attributes, the element properties and the FONT subtag. An element marked
	 * as not valid loses its text.
	 * 
	 * @param elt
	 * @param stream
	 * @throws Exception
	 */
	public static void deserializeText(TextElement elt, XmlInputStream stream) throws Exception {
		boolean halt = EnvelopeElement.halt;

		boolean valid = false;

		// Reads this tag's own attributes before deserializeElementProperties moves the stream.
		// Angle, x, y and size are required; color is optional.
		String color = stream.getAttributeValue("color");
		String angle = stream.getAttributeValue("angle");
		String x = stream.getAttributeValue("x");
		String y = stream.getAttributeValue("y");
		String size = stream.getAttributeValue("size");

		elt.setText(stream.getAttributeValue("value"));

		elt.setAngle(java.lang.Double.parseDouble(angle));
		elt.setX(java.lang.Double.parseDouble(x));
		elt.setY(java.lang.Double.parseDouble(y));
		elt.setTextSize(java.lang.Integer.parseInt(size));

		if (color != null) {
			elt.setTextColor((Color) SymbolHelper.AxlColorFromString(stream, color));
		}

		String isValid = stream.getAttributeValue("valid");

		// valid="true" keeps the text and marks the element valid. Any other value clears the text
		// and marks it invalid. A missing attribute counts as valid and keeps the text.
		if (isValid != null) {

			valid = java.lang.Boolean.valueOf(isValid).booleanValue();

			if (valid) {
				elt.setValid(true);

				// Both paths end with the same three calls: element properties, the optional FONT,
				// then a final step past the TEXT tag.
				if (!halt) {
					deserializeElementProperties(elt, stream);
					deserializeTextFont(elt, stream);
					stream.nextNode();
					return;
				}

			}

			elt.setText(null);
			elt.setValid(false);

			if (halt)
				elt.setValid(true);

		} else {
			elt.setValid(true);

		}

		deserializeElementProperties(elt, stream);
		deserializeTextFont(elt, stream);
		stream.nextNode();

	}

	private static void deserializeTextFont(TextElement elt, XmlInputStream stream) throws Exception{
		// FONT is optional; when it is absent the text font stays unchanged and the stream is not
		// advanced past the node it rests on.
		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}

		if (stream.getNodeType() == 2 && stream.getStartTag().equals("FONT")) {
			String textfontname = stream.getAttributeValue("name");
			String textfontstyle = stream.getAttributeValue("style");
			String textfontsize = stream.getAttributeValue("size");

			elt.setTextFont(new Font(textfontname, java.lang.Integer.parseInt(textfontstyle), java.lang.Integer
					.parseInt(textfontsize)));
			stream.nextNode();
		}
	}

	/**
	 * Parses an IMAGE XML tag, setting its URL and element properties on an ImageElement.
	 * 
	 * @param elt
	 * @param stream
	 * @return true if a DROPSHADOW tag has been read in
	 * @throws Exception
	 */
	public static boolean deserializeImage(ImageElement elt, XmlInputStream stream) throws Exception {
    	boolean needToMovePastCParen = false;
        // The url is taken as written and no temporary file is read back. The returned flag tells
        // the caller that a DROPSHADOW was read and one more step is needed.
        elt.setUrlString(stream.getAttributeValue("url"));

        needToMovePastCParen = deserializeElementProperties(elt, stream);

        return needToMovePastCParen;
    }

	public static void deserializeGroup(GroupElement elt, XmlInputStream stream, ArrayList elements) throws Exception {
		boolean halt = EnvelopeElement.halt;

		deserializeElementProperties(elt, stream);

		if (stream.getNodeType() != 2) {
			stream.nextNode();
		}

		// Reads ELEMENTREF tags while the node type is 2. Each id is looked up in the given
		// elements list by data id number; ids with no match are ignored. Each reference takes two
		// steps.
		while (!stream.atEnd() && stream.getNodeType() == 2) {

			if (stream.getStartTag().equals("ELEMENTREF")) {
				String id = stream.getAttributeValue("id");

				for (int i = 0, n = elements.size(); i < n; i++) {
					Element elementInList = (Element) elements.get(i);

					// Integer.parseInt throws when the id is missing or not a number, ending the
					// read of this group.
					if (elementInList.getDataID().getID() == Integer.parseInt(id)) {
						elt.addElement(elementInList);
						if (!halt)
							break;
					}

					if (halt)
						break;
				}

				stream.nextNode();
			}

			stream.nextNode();
			if (halt)
				break;

		}
	}
}
