/*
 * Converts map-note elements to and from the byte entries of a FolderItem. On save,
 * addFolderItemData selects every element of a MapNotesLayer. elementToAxl turns feature and label
 * elements into small XML tags, and image elements become JPEG bytes, each entry marked with a
 * data type string. On load, readElement walks the entries and parses text entries through
 * readPolyline, readPolygon and readPoints. It decodes image entries with their location taken
 * from the type string and returns the first element it builds. Throughout,
 * MapNotesToolBar.singlePass stops each loop after its first pass.
 */
package com.esri.mo2.ui.mapnotes;

import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlInputStreamImpl;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.aims.FolderItemData;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseLabelElement;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.dpy.ImageElement;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.aims.conf.SymbolHelper;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

class AxlElementCodec {

  /**
   * Data type tags written into each FolderItemData; readElement matches text types with equals
   * but image types with startsWith, because image types carry a "+x+y" suffix.
   */
  private static final String primaryTextType = "PrimaryElement-Text";
  private static final String primaryImageType = "PrimaryElement-Image";
  private static final String secondaryTextType = "SecondaryElement-Text";
  private static final String secondaryUrlType = "SecondaryElement-URL";

  /**
   * Grows the rectangle by amount in width and height while keeping its centre, e.g. (10, 10, 4,
   * 4) grown by 2 gives (9, 9, 6, 6).
   */
  static Rectangle2D.Double expandRect(Rectangle2D.Double rect, double amount)
  {
    return new Rectangle2D.Double(rect.x - amount / 2, rect.y - amount / 2, rect.width + amount, rect.height + amount);
  }

  /**
   * Wraps the geometry in a one-field feature holding only the shape, then picks default and
   * selection renderers by geometry kind; a geometry that is not a Point, Polyline or Polygon
   * gives null.
   */
  public static BaseFeatureElement constructFeatureElement(FeatureGeometry g) {
    BaseFeature feature = new BaseFeature();
    BaseFields fields = new BaseFields(1);
    fields.addField(new BaseField("#SHAPE#", -98, 0, 0));
    feature.setFields(fields);
    // The value array lines up with the fields, so index 0 is the shape field.
    feature.setValues(new Object[]{g});
    BaseFeatureElement elem = null;
    if (g instanceof Point) {
      elem = new BaseFeatureElement(feature,
              Util.MARKERDEFAULTRENDERER,
              Util.MARKERSELECTIONRENDERER);
    } else if (g instanceof Polyline) {
      elem = new BaseFeatureElement(feature,
              Util.LINEDEFAULTRENDERER,
              Util.LINESELECTIONRENDERER);
    } else if (g instanceof Polygon) {
      elem = new BaseFeatureElement(feature,
              Util.POLYGONDEFAULTRENDERER,
              Util.POLYGONSELECTIONRENDERER);
    }
    return elem;
  }

  /**
   * Builds one element from the folder's data entries, returning as soon as any entry yields one,
   * or null when none does; a failing entry is logged and the next one is tried.
   */
  static Element readElement(Map map, Enumeration datalist) {
    // Read once so the whole call sees a single value of the flag.
    boolean brkFromFor = MapNotesToolBar.singlePass;

    for (; datalist.hasMoreElements(); ) {
      FolderItemData folderItemData = (FolderItemData) datalist.nextElement();
      if (folderItemData == null)
        System.out.println("FolderItemdata returned a null object ");

      System.out.println("----------->folderItemData.getDataType() = " + folderItemData.getDataType());
      if (folderItemData.getDataType().equals(primaryTextType)) {
        byte[] b = folderItemData.getData();
        // Saved tags carry no XML declaration, so one is prefixed here; the bytes are decoded with
        // the platform default charset, matching tag.getBytes() on save, and then re-encoded as
        // UTF-8 to agree with the declaration.
        String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + new String(b);

        System.out.println("primaryText = " + str);

        try {
          XmlInputStream xis = null;

          ByteArrayInputStream byteStream = new ByteArrayInputStream(str.getBytes("UTF-8"));

          DataInputStream dataStream = new DataInputStream(byteStream);

          xis = new XmlInputStreamImpl(dataStream, null, false);

          for (; !xis.atEnd(); xis.nextNode()) {

            switch (xis.getNodeType()) {
              // Each recognised tag returns at once, so the first recognised tag in an entry
              // decides the element.
              case 2: {
                if (xis.getStartTag().equals("POLYLINE")) {
                  // readPolyline consumes the nested PATH and POINT tags after this start tag.
                  BasePolyline polyline = readPolyline(xis);
                  return constructFeatureElement(polyline);
                }
                if (xis.getStartTag().equals("POINT")) {
                  String x = xis.getAttributeValue("x");
                  String y = xis.getAttributeValue("y");
                  Point point = new Point(Double.parseDouble(x), Double.parseDouble(y));
                  return (constructFeatureElement(point));
                }
                if (xis.getStartTag().equals("POLYGON")) {
                  BasePolygon polygon = readPolygon(xis);
                  return constructFeatureElement(polygon);
                }
                if (xis.getStartTag().equals("ENVELOPE")) {
                  String x = xis.getAttributeValue("x");
                  String y = xis.getAttributeValue("y");
                  String width = xis.getAttributeValue("width");
                  String height = xis.getAttributeValue("height");
                  // Rebuilt from the same x, y, width and height that elementToAxl writes for an
                  // Envelope.
                  com.esri.mo2.cs.geom.Envelope envelope =
                          new com.esri.mo2.cs.geom.Envelope((new Double(x)).doubleValue(), (new Double(y)).doubleValue(),
                          (new Double(width)).doubleValue(), (new Double(height)).doubleValue());
                  return (constructFeatureElement(envelope));
                }
                if (xis.getStartTag().equals("LABEL")) {
                  String text = xis.getAttributeValue("text");
                  String x = xis.getAttributeValue("x");
                  String y = xis.getAttributeValue("y");
                  String color = xis.getAttributeValue("color");
                  String font = xis.getAttributeValue("font");
                  String fontstyle = xis.getAttributeValue("fontstyle");
                  String fontsize = xis.getAttributeValue("fontsize");

                  SimpleTextSymbol textSymbol = new SimpleTextSymbol();
                  if (color == null) {
                    textSymbol.setColor(Color.RED);

                    if (brkFromFor == true) {
                      textSymbol.setColor((Color) com.esri.mo2.xml.aims.conf.SymbolHelper.AxlColorFromString(xis, color));
                    }
                  } else {
                    textSymbol.setColor((Color) com.esri.mo2.xml.aims.conf.SymbolHelper.AxlColorFromString(xis, color));
                  }

                  // A missing fontstyle or fontsize makes parseInt throw; the catch below logs it
                  // and this entry yields no element.
                  textSymbol.setFont(new Font(font, Integer.parseInt(fontstyle), Integer.parseInt(fontsize)));
                  BaseLabelElement label = new BaseLabelElement(text, Double.parseDouble(x), Double.parseDouble(y),
                          0.0, textSymbol);
                  return label;
                }
                break;
              }
            }
            if (brkFromFor == true) {
              break;
            }
          }
        } catch (Exception e2) {
          // Parse failures are logged against the map and the loop goes on to the next entry.
          MessageCentre.get().log(map, e2);
        }

        if (brkFromFor == true) {
          break;
        }
      }

      // Image entries hold JPEG bytes, with the type string "PrimaryElement-Image+x+y" giving the
      // map position.
      if (folderItemData.getDataType().startsWith(primaryImageType)) {
        try {
          ByteArrayInputStream imdatastream = new ByteArrayInputStream(folderItemData.getData());
          JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(imdatastream);
          BufferedImage image = decoder.decodeAsBufferedImage();

          // Splitting on '+' and skipping the first token leaves the coordinates, e.g.
          // "PrimaryElement-Image+12.5+40.0" places the image at x 12.5, y 40.0.
          StringTokenizer st = new StringTokenizer(folderItemData.getDataType(), "+");
          st.nextToken();
          double imagelocationX = 0.0;
          double imagelocationY = 0.0;
          try {
            imagelocationX = (new Double(st.nextToken())).doubleValue();
            imagelocationY = (new Double(st.nextToken())).doubleValue();
          } catch (Exception e2) {
            // a missing location keeps the image at the origin
          }

          return new ImageElement(image, imagelocationX, imagelocationY);
        } catch (Exception e2) {
          MessageCentre.get().log(map, e2);
        }

      }
      if ((folderItemData.getDataType().equals(secondaryTextType)) && (brkFromFor == false)) {
      } else if (folderItemData.getDataType().equals(secondaryUrlType)) {
      }

      if (brkFromFor == true) {
        break;
      }
    }
    // Reached when the entries run out, or the single pass ends, without an element.
    return null;
  }

  /**
   * Appends the layer's serialised entries to the folder item; an empty layer gives null from
   * createFolderItemData and adds nothing.
   */
  static void addFolderItemData(MapNotesLayer mapnotelayer, FolderItem mapnotefolderitem, BaseEsrimap baseesrimap, String name) {
    FolderItemData[] folderitemdata = createFolderItemData(mapnotelayer, baseesrimap, name, mapnotefolderitem.getName());
    if (folderitemdata != null) {
      for (int i = 0; i < folderitemdata.length; i++) {
        mapnotefolderitem.addData(folderitemdata[i]);
        if (MapNotesToolBar.singlePass == true) {
          break;
        }
      }
    }
  }

  /**
   * Selects all elements with an unrestricted filter and returns null, not an empty array, when
   * there are none; name and name1 go unchanged into each FolderItemData.
   */
  private static FolderItemData[] createFolderItemData(MapNotesLayer layer, BaseEsrimap esrimap, String name, String name1) {
    boolean brkFromFor = MapNotesToolBar.singlePass;
    Vector vector = new Vector();
    BaseQueryFilter allfilter = new BaseQueryFilter();
    Selectable selectable = layer.getSelectableDataset();
    SelectionSet set = selectable.select(allfilter);
    if (set == null || set.size() == 0) {
      return null;
    }
    Iterator iterator = set.iterator();
    for (; iterator.hasNext(); ) {
      Comparable comparable = (Comparable) iterator.next();
      Element element = (Element) selectable.getData(comparable);
      // Features and labels each become one text entry; a null tag, from a missing geometry or a
      // failed conversion, is skipped without logging.
      if (element instanceof BaseFeatureElement || element instanceof BaseLabelElement) {
        String tag = elementToAxl(element);
        System.out.println("----------------> axl tag : " + tag);
        if (tag != null) {
          FolderItemData folderitemdata = new FolderItemData(esrimap, name, name1);
          folderitemdata.setDataType(primaryTextType);
          folderitemdata.setData(tag.getBytes());
          vector.addElement(folderitemdata);
        }
      }

      // Images keep their position in the type string and their pixels as JPEG data.
      if (element instanceof ImageElement) {
        ImageElement imageElement = (ImageElement) element;
        FolderItemData folderitemdata = new FolderItemData(esrimap, name, name1);
        folderitemdata.setDataType(primaryImageType + "+" + imageElement.getX() + "+" + imageElement.getY());
        Image image = imageElement.getImage();
        // Redrawing onto a TYPE_INT_RGB buffer gives the encoder a plain RGB raster, so any
        // transparency is lost.
        BufferedImage bufferedimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = bufferedimage.createGraphics();
        g2D.drawImage(image, 0, 0, null);
        try {
          ByteArrayOutputStream imdatastream = new ByteArrayOutputStream();
          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(imdatastream);
          encoder.encode(bufferedimage);
          encoder.getOutputStream().flush();
          encoder.getOutputStream().close();
          bufferedimage.flush();
          folderitemdata.setData(imdatastream.toByteArray());
          vector.addElement(folderitemdata);
        } catch (Exception exception) {
          // An encoding failure drops only this image's entry; the loop carries on.
          MessageCentre.get().log(layer, exception);
        }
      }
      if (brkFromFor == true) {
        break;
      }
    }

    // Copies the collected entries into a typed array in selection order.
    FolderItemData folderitemdata[] = new FolderItemData[vector.size()];
    for (int i = 0; i < folderitemdata.length; i++) {
      folderitemdata[i] = (FolderItemData) vector.elementAt(i);
      if (brkFromFor == true) {
        break;
      }
    }
    return folderitemdata;
  }

  /**
   * Serialises a feature element as POINT, POLYLINE, POLYGON or ENVELOPE and a label as LABEL, in
   * the shapes that readElement parses; a null geometry or any exception gives null, the exception
   * being logged. A point at (1.5, 2.0) becomes <POINT x="1.5" y="2.0"/>.
   */
  private static String elementToAxl(Element element) {
    boolean brkFromFor = MapNotesToolBar.singlePass;

    StringBuffer sb = new StringBuffer();
    try {
      //<POINT/>
      //<POLYLINE><PATH><POINT/><POINT/>...</PATH></POLYLINE>
      //<POLYGON><RING><POINT/><POINT/>...</RING></POLYGON>
      if (element instanceof BaseFeatureElement) {
        FeatureGeometry geometry = element.getGeometry();
        if (geometry == null)
          return null;

        if (geometry instanceof Point) {
          Point point = (Point) geometry;
          appendOpenTag(sb, "POINT");
          appendAttribute(sb, "x", new Double(point.getX()).toString());
          appendAttribute(sb, "y", new Double(point.getY()).toString());
          appendTagEnd(sb);
        }

        // Each path becomes a PATH holding one self-closing POINT per vertex.
        if (geometry instanceof BasePolyline) {
          BasePolyline polyLine = (BasePolyline) geometry;
          Path paths[] = polyLine.getPaths();
          appendStartTag(sb, "POLYLINE");
          for (int i = 0, len = paths.length; i < len; i++) {
            appendStartTag(sb, "PATH");
            Point points[] = paths[i].getPoints().getPoints();
            appendPoints(sb, paths[i].getPoints().getPoints());
            appendEndTag(sb, "PATH");
            if (brkFromFor == true) break;
          }
          appendEndTag(sb, "POLYLINE");
        }

        // Each exterior ring becomes a RING whose points come first and whose HOLE children
        // follow, the order readPolygonRing expects when reading back.
        if (geometry instanceof BasePolygon) {
          BasePolygon polygon = (BasePolygon) geometry;
          Ring[] rings = polygon.getExteriorRings();
          appendStartTag(sb, "POLYGON");
          for (int i = 0, len = rings.length; i < len; i++) {
            appendStartTag(sb, "RING");
            appendPoints(sb, rings[i].getPoints().getPoints());
            appendHoles(sb, polygon.getInteriorRings(rings[i]));
            appendEndTag(sb, "RING");
            if (brkFromFor == true) break;
          }
          appendEndTag(sb, "POLYGON");
        }

        if (geometry instanceof Envelope) {
          Envelope envelope = (Envelope) geometry;
          appendOpenTag(sb, "ENVELOPE");
          appendAttribute(sb, "x", Double.toString(envelope.getX()));
          appendAttribute(sb, "y", Double.toString(envelope.getY()));
          appendAttribute(sb, "width", Double.toString(envelope.getWidth()));
          appendAttribute(sb, "height", Double.toString(envelope.getHeight()));
          appendTagEnd(sb);

        }
      }

      if (element instanceof BaseLabelElement) {

        BaseLabelElement label = (BaseLabelElement) element;
        appendOpenTag(sb, "LABEL");
        // Only the label text is escaped; numbers, color and font name are written as they are.
        appendAttribute(sb, "text", escapeAttribute(label.getText()));
        appendAttribute(sb, "x", new Double(label.getX()).toString());
        appendAttribute(sb, "y", new Double(label.getY()).toString());
        // The color is written by SymbolHelper.AxlColorToString and read back by
        // AxlColorFromString in readElement.
        appendAttribute(sb, "color", SymbolHelper.AxlColorToString(null, label.getSymbol().getColor()));
        appendAttribute(sb, "font", label.getSymbol().getFont().getName());
        appendAttribute(sb, "fontstyle", (new Integer(label.getSymbol().getFont().getStyle())).toString());
        appendAttribute(sb, "fontsize", (new Integer(label.getSymbol().getFont().getSize())).toString());
        appendTagEnd(sb);
      }

    } catch (Exception ex) {
      MessageCentre.get().log(element, ex);
      return null;
    }

    return sb.toString();
  }

  /**
   * Replaces the four XML-special characters, e.g. A<B "x" becomes A&lt;B &quot;x&quot;; null
   * passes through, and StringBuffer.append then writes the text "null".
   */
  private static String escapeAttribute(String value) {
    if (value == null) return value;
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '&') out.append("&amp;");
      else if (c == '<') out.append("&lt;");
      else if (c == '>') out.append("&gt;");
      else if (c == '"') out.append("&quot;");
      else out.append(c);
    }
    return out.toString();
  }

  /**
   * Writes a leading space and name="value" with the value as given, so callers must escape it
   * first where needed.
   */
  private static void appendAttribute(StringBuffer sb,
                                      String name, String value) {
    sb.append(" ");
    sb.append(name);
    sb.append("=\"");
    sb.append(value);
    sb.append("\"");
  }

  /**
   * Leaves the tag open for attributes; appendTagEnd closes it as self-closing.
   */
  private static void appendOpenTag(StringBuffer sb, String name) {
    sb.append("<");
    sb.append(name);
  }

  /**
   * Writes a complete start tag for container elements, closed later by appendEndTag.
   */
  private static void appendStartTag(StringBuffer sb, String name) {
    sb.append("<");
    sb.append(name);
    sb.append(">");
  }

  private static void appendTagEnd(StringBuffer sb) {
    sb.append("/>");
  }

  private static void appendEndTag(StringBuffer sb, String name) {
    sb.append("</" + name + ">");
  }

  /**
   * Steps past the container's start tag, then adds consecutive POINT tags while the node type
   * stays 2. A matched POINT advances the stream twice and any other node of that type once, and
   * reading stops at the first node of another type.
   */
  private static void readPoints(BasePointsArray points, XmlInputStream xis) throws Exception {
    xis.nextNode();
    while (!xis.atEnd() && xis.getNodeType() == 2) {
      if (xis.getNodeType() == 2 &&
              xis.getStartTag().equals("POINT")) {
        String x = xis.getAttributeValue("x");
        String y = xis.getAttributeValue("y");
        points.addPoint(new Point(Double.parseDouble(x), Double.parseDouble(y)));
        xis.nextNode();
      }
      xis.nextNode();
      if (MapNotesToolBar.singlePass) {
        break;
      }
    }
  }

  /**
   * Writes each interior ring as a HOLE of points; a null array writes nothing.
   */
  private static void appendHoles(StringBuffer sb, Ring[] rings) {
    if (rings == null) return;
    for (int i = 0, len = rings.length; i < len; i++) {
      appendStartTag(sb, "HOLE");
      appendPoints(sb, rings[i].getPoints().getPoints());
      appendEndTag(sb, "HOLE");
      if (MapNotesToolBar.singlePass == true) {
        break;
      }

    }
  }

  /**
   * Each point becomes a self-closing POINT tag with x and y attributes from Double.toString.
   */
  private static void appendPoints(StringBuffer sb, Point[] points) {
    for (int j = 0, len = points.length; j < len; j++) {
      appendOpenTag(sb, "POINT");
      appendAttribute(sb, "x", new Double(points[j].getX()).toString());
      appendAttribute(sb, "y", new Double(points[j].getY()).toString());
      appendTagEnd(sb);
      if (MapNotesToolBar.singlePass == true) {
        break;
      }
    }
  }

  /**
   * Gathers each PATH into a list, then sizes the polyline to the path count and sets the paths by
   * index in document order.
   */
  private static BasePolyline readPolyline(XmlInputStream xis) throws Exception {
    boolean brkFromFor = MapNotesToolBar.singlePass;
    xis.nextNode();
    ArrayList paths = new ArrayList();
    while (!xis.atEnd() && xis.getNodeType() == 2) {
      if (xis.getNodeType() == 2 &&
              xis.getStartTag().equals("PATH")) {
        BasePointsArray points = new BasePointsArray();
        readPoints(points, xis);
        paths.add(new BasePath(points));
        xis.nextNode();
      }
      xis.nextNode();
      if (brkFromFor == true) {
        break;
      }
    }
    BasePolyline polyline = new BasePolyline(paths.size());
    for (int i = 0, len = paths.size(); i < len; i++) {
      polyline.setPath((Path) paths.get(i), i);
      if (brkFromFor == true) {
        break;
      }
    }
    return polyline;
  }
  /**
   * Reads the ring's own points and then any HOLE elements, linking each hole to this ring. The
   * holes are added to the list before the exterior ring itself.
   */
  private static void readPolygonRing(ArrayList rings, XmlInputStream xis) throws Exception {
    BasePointsArray basePointsPoly = new BasePointsArray();
    readPoints(basePointsPoly, xis);
    BaseRing ring = new BaseRing(basePointsPoly);
    ring.setExterior(null);
    ring.setInterior(false);
    while (!xis.atEnd() && xis.getNodeType() == 2) {
      if (xis.getNodeType() == 2 &&
              xis.getStartTag().equals("HOLE")) {
        BasePointsArray basePointsArray = new BasePointsArray();
        readPoints(basePointsArray, xis);
        BaseRing hole = new BaseRing(basePointsArray);
        hole.setInterior(true);
        hole.setExterior(ring);
        rings.add(hole);
        xis.nextNode();
      }
      xis.nextNode();
      if (MapNotesToolBar.singlePass) {
        break;
      }
    }
    rings.add(ring);
  }

  /**
   * Flattens every ring and hole from all RING elements into one array for the BasePolygon
   * constructor.
   */
  private static BasePolygon readPolygon(XmlInputStream xis) throws Exception {
    ArrayList rings = new ArrayList();
    xis.nextNode();
    while (!xis.atEnd() && xis.getNodeType() == 2) {
      if (xis.getNodeType() == 2 &&
              xis.getStartTag().equals("RING")) {
        readPolygonRing(rings, xis);
        xis.nextNode();
      }
      xis.nextNode();
      if (MapNotesToolBar.singlePass) {
        break;
      }
    }
    // An empty array only gives toArray the element type; it allocates a correctly sized one.
    BaseRing polyrings[] = new BaseRing[]{};
    return new BasePolygon((BaseRing[]) rings.toArray(polyrings));
  }
}
