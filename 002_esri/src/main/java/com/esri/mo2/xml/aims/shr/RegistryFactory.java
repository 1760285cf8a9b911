/*
 * Builds XmlMappingRegistry objects that tie ArcXML tags and attributes to bean properties. Custom
 * factories handle objects that need a constructor, and custom writers handle objects whose XML
 * differs from their properties. Each public getter puts together private add methods: addShared
 * supplies envelopes, coordinate systems, queries and geometry, addEnvironment and addMap cover
 * project files, and requests and responses cover the server protocol. Factories read the current
 * element's parsed values from Values and read context from the stream's PropertySet. Listeners on
 * earlier elements store values in that PropertySet, so the order of elements in a document
 * decides what a later LAYER or DATASET can see.
 */
package com.esri.mo2.xml.aims.shr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.PropertySet;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.mo2.client.aims.ServerProxy;
import com.esri.mo2.client.aims.ServiceDetail;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.util.Environment;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;
import com.esri.mo2.xml.aims.conf.AttributeElement;
import com.esri.mo2.xml.aims.conf.BackgroundElement;
import com.esri.mo2.xml.aims.conf.ConfigElement;
import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.conf.ExtensionElement;
import com.esri.mo2.xml.aims.conf.ExtractParamsElement;
import com.esri.mo2.xml.aims.conf.FieldElement;
import com.esri.mo2.xml.aims.conf.FolderElement;
import com.esri.mo2.xml.aims.conf.FoldersElement;
import com.esri.mo2.xml.aims.conf.GcFieldElement;
import com.esri.mo2.xml.aims.conf.GcStyleElement;
import com.esri.mo2.xml.aims.conf.ImagePropertiesElement;
import com.esri.mo2.xml.aims.conf.LayerFromDataSet;
import com.esri.mo2.xml.aims.conf.LayerModel;
import com.esri.mo2.xml.aims.conf.MapElement;
import com.esri.mo2.xml.aims.conf.MapUnitsElement;
import com.esri.mo2.xml.aims.conf.OutputFileElement;
import com.esri.mo2.xml.aims.conf.PropertiesElement;
import com.esri.mo2.xml.aims.conf.QueryElement;
import com.esri.mo2.xml.aims.conf.SpatialQueryElement;
import com.esri.mo2.xml.aims.conf.SqVarElement;
import com.esri.mo2.xml.aims.conf.StQueriesElement;
import com.esri.mo2.xml.aims.conf.StQueryElement;
import com.esri.mo2.xml.aims.conf.SymbolHelper;
import com.esri.mo2.xml.aims.conf.WorkspacesElement;
import com.esri.mo2.xml.aims.geom.CoordsHelper;
import com.esri.mo2.xml.aims.rr.AddressElement;
import com.esri.mo2.xml.aims.rr.AimsMapServiceInfo;
import com.esri.mo2.xml.aims.rr.FClassElement;
import com.esri.mo2.xml.aims.rr.FeatureElement;
import com.esri.mo2.xml.aims.rr.GcTagElement;
import com.esri.mo2.xml.aims.rr.GeocodeElement;
import com.esri.mo2.xml.aims.rr.GetFeaturesElement;
import com.esri.mo2.xml.aims.rr.GetGeocodeElement;
import com.esri.mo2.xml.aims.rr.GetImageElement;
import com.esri.mo2.xml.aims.rr.ImageSizeElement;
import com.esri.mo2.xml.aims.rr.LayerDefElement;
import com.esri.mo2.xml.aims.rr.LayerElement;
import com.esri.mo2.xml.aims.rr.LayerInfoElement;
import com.esri.mo2.xml.aims.rr.LayerListElement;
import com.esri.mo2.xml.aims.rr.PropElement;
import com.esri.mo2.xml.aims.rr.RequestElement;
import com.esri.mo2.xml.aims.rr.ResponseElement;
import com.esri.mo2.xml.aims.rr.ServiceEnvironmentElement;
import com.esri.mo2.xml.aims.rr.ServicesElement;
import com.esri.mo2.xml.aims.rr.SpatialFilterElement;
import com.esri.mo2.xml.aims.rr.TocClassElement;
import com.esri.mo2.xml.aims.rr.TocElement;
import com.esri.mo2.xml.aims.rr.TocGroupElement;

import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The mappings between the ArcXML documents of the project files and of the map-server protocol
 * and the element classes that hold them. Each getter builds a new registry.
 *
 * Project files: ARCXML / CONFIG / ENVIRONMENT and MAP, a MAP holding PROPERTIES, WORKSPACES (map
 * projects) or FOLDERS (layouts), and LAYERs with their DATASET, renderer and extensions. A
 * workspace or folder is a layer source by type and name with its ATTRIBUTEs, rebuilt through
 * the LayerSourceRegistry. While a MAP is read, its map units, workspaces and folders are put in
 * the stream's properties ("units", "workspaces", "folders") for the layers that follow them.
 *
 * Map server: requests (GET_IMAGE, GET_FEATURES, GET_GEOCODE) are written, responses
 * (SERVICEINFO, SERVICES, GEOCODE) are read.
 */
public class RegistryFactory
{
  /**
   * The LAYERINFO factory uses the index into this array as the integer layer type: featureclass
   * is 0, acetate is 1 and image is 2. A missing or unknown type name falls back to 0.
   */
  private static final String[] LAYER_TYPES = {"featureclass", "acetate", "image"};

  /**
   * Private, so the class is used only through its static getters.
   */
  private RegistryFactory()
  {
  }

  /** Map project files. */
  public static XmlMappingRegistry getAimsConfigRegistry()
  {
    XmlMappingRegistry reg = new XmlMappingRegistry();
    // ARCXML leads to CONFIG, which holds ENVIRONMENT and MAP; addEnvironment and addMap supply
    // the mappings for those two tags.
    reg.map(ArcXmlElement.class, "ARCXML").attribute("version", "version").element("config", ConfigElement.class);
    reg.map(ConfigElement.class, "CONFIG").element("environment", Environment.class).element("map", MapElement.class);
    addEnvironment(reg);
    addMap(reg);
    return reg;
  }

  /** The CONFIG part of a layout file. */
  public static XmlMappingRegistry getEnvironmentRegistry()
  {
    XmlMappingRegistry reg = new XmlMappingRegistry();
    addEnvironment(reg);
    return reg;
  }

  /** The MAP of a layout file's MAPELEMENT. */
  public static XmlMappingRegistry getMapRegistry()
  {
    XmlMappingRegistry reg = new XmlMappingRegistry();
    addMap(reg);
    return reg;
  }

  public static XmlMappingRegistry getImageRequestRegistry()
  {
    // The four request getters each build a fresh registry from requests(). That registry maps
    // GET_IMAGE, GET_FEATURES and GET_GEOCODE alike, so the getters are interchangeable.
    return requests();
  }

  public static XmlMappingRegistry getQueryRequestRegistry()
  {
    return requests();
  }

  public static XmlMappingRegistry getSpatialQueryRequestRegistry()
  {
    return requests();
  }

  public static XmlMappingRegistry getGeocodeRequestRegistry()
  {
    return requests();
  }

  public static XmlMappingRegistry getGeocodeResponseRegistry()
  {
    // Like the request getters, the three response getters each build the same full response
    // registry, which covers SERVICEINFO, SERVICES and GEOCODE.
    return responses();
  }

  public static XmlMappingRegistry getAimsServiceInfoRegistry()
  {
    return responses();
  }

  public static XmlMappingRegistry getAimsCatalogRegistry()
  {
    return responses();
  }

  // ------------------------------------------------------------------ shared parts

  private static void addShared(XmlMappingRegistry reg)
  {
    // EnvelopeElement keeps its bounds in the properties minX to maxY. The geometry Envelope in
    // addGeometry maps the same ENVELOPE tag to lowercase property names.
    reg.map(EnvelopeElement.class, "ENVELOPE").attribute("name", "name").attribute("minx", "minX")
      .attribute("miny", "minY").attribute("maxx", "maxX").attribute("maxy", "maxY");
    reg.map(MapUnitsElement.class, "MAPUNITS").attribute("units", "mapUnits");
    addSys(reg.map(FeatureCoordSysElement.class, "FEATURECOORDSYS"));
    addSys(reg.map(FilterCoordSysElement.class, "FILTERCOORDSYS"));
    addSys(reg.map(CoordSysElement.class, "COORDSYS"));
    reg.map(BackgroundElement.class, "BACKGROUND").attribute("color", "backColor", SymbolHelper.COLOR)
      .attribute("transcolor", "transColor", SymbolHelper.COLOR);
    reg.map(PropertiesElement.class, "PROPERTIES").element("extents", EnvelopeElement.class)
      .element("mapUnitsElement", MapUnitsElement.class)
      .element("featureCoordSysElement", FeatureCoordSysElement.class)
      .element("filterCoordSysElement", FilterCoordSysElement.class)
      .element("backgroundElement", BackgroundElement.class)
      .listener(new XmlMappingRegistry.Listener() {
        public void read(Object value, PropertySet p)
        {
          // After PROPERTIES is read, its map units are stored under the units property. The LAYER
          // factory in addMap passes that value to each LayerModel, so layers only get units when
          // a PROPERTIES with MAPUNITS came before them.
          MapUnitsElement units = ((PropertiesElement) value).getMapUnitsElement();
          if (units != null) {
            p.addProperty("units", units.getMapUnits());
          }
        }
      });
    reg.map(QueryElement.class, "QUERY").attribute("where", "where").attribute("subfields", "subFields");
    reg.map(SpatialFilterElement.class, "SPATIALFILTER").attribute("relation", "relation")
      .element("featureGeometry", FeatureGeometry.class);
    addGeometry(reg);
  }

  /** Ids of -1 mean none and are left out. */
  private static final XmlMappingRegistry.Converter ID = new XmlMappingRegistry.Converter() {
    public Object fromString(String text, PropertySet p)
    {
      // On reading, the attribute text is passed on unchanged.
      return text;
    }

    public String toString(Object value, PropertySet p)
    {
      // Any id other than noId is written with toString, so an id of 7 becomes "7".
      return ((Integer) value).intValue() == BaseSysElement.noId ? null : value.toString();
    }
  };

  private static void addSys(XmlMappingRegistry.ClassMapping m)
  {
    // Gives FEATURECOORDSYS, FILTERCOORDSYS and COORDSYS the same attributes. Both numeric ids go
    // through ID, and the two strings are written as plain attributes.
    m.attribute("id", "id", ID).attribute("string", "coordinateSystemString")
      .attribute("datumtransformid", "datumTransformId", ID)
      .attribute("datumtransformstring", "datumTransformString");
  }

  /** Envelopes, points, polylines (PATHs) and polygons (RINGs), with their points as text. */
  private static void addGeometry(XmlMappingRegistry reg)
  {
    reg.map(Envelope.class, "ENVELOPE").attribute("minx", "minx").attribute("miny", "miny")
      .attribute("maxx", "maxx").attribute("maxy", "maxy")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // ENVELOPE gives two corners, but Envelope takes an origin plus a width and height, so
          // each size is max minus min. For example, minx 10 and maxx 30 give an x of 10 and a
          // width of 20. A missing attribute counts as 0.
          double x = v.getDouble("minx", 0);
          double y = v.getDouble("miny", 0);
          return new Envelope(x, y, v.getDouble("maxx", 0) - x, v.getDouble("maxy", 0) - y);
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          Envelope e = (Envelope) value;
          // Written by hand so the attributes are the corners from getXMin to getYMax, which
          // undoes the factory's size arithmetic.
          out.writeStartTag(null, "ENVELOPE");
          out.writeAttribute("minx", Double.toString(e.getXMin()));
          out.writeAttribute("miny", Double.toString(e.getYMin()));
          out.writeAttribute("maxx", Double.toString(e.getXMax()));
          out.writeAttribute("maxy", Double.toString(e.getYMax()));
          out.writeEndTag();
        }
      });
    reg.map(Point.class, "POINT").attribute("x", "x").attribute("y", "y")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // A missing x or y counts as 0.
          return new Point(v.getDouble("x", 0), v.getDouble("y", 0));
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          Point pt = (Point) value;
          out.writeStartTag(null, "POINT");
          out.writeAttribute("x", Double.toString(pt.getX()));
          out.writeAttribute("y", Double.toString(pt.getY()));
          out.writeEndTag();
        }
      });
    // PATH and RING children are read as CoordsHelper, so their text content is the point list
    // that getPoints parses.
    reg.map(CoordsHelper.class, "COORDS").text("coords");
    reg.map(BasePolyline.class, "POLYLINE").elements("paths", "PATH", CoordsHelper.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          Object[] paths = (Object[]) v.get("paths");
          // A null paths value gives zero paths, so a POLYLINE without PATH children still builds
          // a polyline instead of failing.
          Path[] result = new Path[paths == null ? 0 : paths.length];
          for (int i = 0; i < result.length; i++) {
            result[i] = com.esri.mo2.xml.aims.geom.GeometryHelper.createPath(null, (CoordsHelper) paths[i]);
          }
          return com.esri.mo2.xml.aims.geom.GeometryHelper.createBasePolyline(result);
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          Path[] paths = ((BasePolyline) value).getPaths();
          out.writeStartTag(null, "POLYLINE");
          for (int i = 0; i < paths.length; i++) {
            // Each path goes out as one PATH. For example, points (1,2) and (3,4) give the text
            // "1.0 2.0;3.0 4.0", which is the form CoordsHelper.getPoints reads back.
            writeCoords(out, "PATH", paths[i].getPoints().getPoints());
          }
          out.writeEndTag();
        }
      });
    reg.map(BasePolygon.class, "POLYGON").elements("rings", "RING", CoordsHelper.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          Object[] rings = (Object[]) v.get("rings");
          Ring[] result = new Ring[rings == null ? 0 : rings.length];
          for (int i = 0; i < result.length; i++) {
            result[i] = com.esri.mo2.xml.aims.geom.GeometryHelper.createRing(null, (CoordsHelper) rings[i]);
          }
          return new BasePolygon(result);
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          // Writes one RING for each ring returned by getExteriorRings, in that order.
          Ring[] rings = ((BasePolygon) value).getExteriorRings();
          out.writeStartTag(null, "POLYGON");
          for (int i = 0; i < rings.length; i++) {
            writeCoords(out, "RING", rings[i].getPoints().getPoints());
          }
          out.writeEndTag();
        }
      });
  }

  /** An element holding its points as text, "x y" pairs separated by ';'. */
  private static void writeCoords(XmlOutputStream out, String element, Point[] points) throws IOException
  {
    out.writeStartTag(null, element);
    out.writeContent(CoordsHelper.toText(points));
    out.writeEndTag();
  }

  // ------------------------------------------------------------------ project files

  /**
   * ENVIRONMENT holds the locale and the font. Reading fills the environment the caller put in
   * the "environment" property, or a new one.
   */
  private static void addEnvironment(XmlMappingRegistry reg)
  {
    addLocaleAndFont(reg);
    reg.map(Environment.class, "ENVIRONMENT").element("locale", Locale.class).element("font", Font.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // Reuses the caller's Environment, so reading a project updates that object in place. A
          // LOCALE or UIFONT missing from the file leaves that environment's current value
          // unchanged rather than clearing it.
          Environment env = (Environment) p.getProperty("environment");
          if (env == null) {
            env = new Environment();
          }
          if (v.get("locale") != null) {
            env.setLocale((Locale) v.get("locale"));
          }
          if (v.get("font") != null) {
            env.setFont((Font) v.get("font"));
          }
          return env;
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          // LOCALE and UIFONT are each written only when set. The font style is written as its
          // int, so BOLD plus ITALIC becomes 3, and UIFONT's factory reads it back with getInt.
          Environment env = (Environment) value;
          out.writeStartTag(null, "ENVIRONMENT");
          Locale l = env.getLocale();
          if (l != null) {
            out.writeStartTag(null, "LOCALE");
            out.writeAttribute("language", l.getLanguage());
            out.writeAttribute("country", l.getCountry());
            out.writeAttribute("variant", l.getVariant());
            out.writeEndTag();
          }
          Font f = env.getFont();
          if (f != null) {
            out.writeStartTag(null, "UIFONT");
            out.writeAttribute("name", f.getName());
            out.writeAttribute("style", Integer.toString(f.getStyle()));
            out.writeAttribute("size", Integer.toString(f.getSize()));
            out.writeEndTag();
          }
          out.writeEndTag();
        }
      });
  }

  /** LOCALE and UIFONT, in project files and in service info. */
  private static void addLocaleAndFont(XmlMappingRegistry reg)
  {
    reg.map(Locale.class, "LOCALE").attribute("language", "language").attribute("country", "country")
      .attribute("variant", "variant")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // str turns a missing attribute into "" because the Locale constructor rejects null
          // arguments. For example, language="en" alone gives a Locale with empty country and
          // variant.
          return new Locale(str(v, "language"), str(v, "country"), str(v, "variant"));
        }
      });
    reg.map(Font.class, "UIFONT").attribute("name", "name").attribute("style", "style")
      .attribute("size", "size")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // A missing style gives Font.PLAIN and a missing size gives 12.
          return new Font(v.getString("name"), v.getInt("style", Font.PLAIN), v.getInt("size", 12));
        }
      });
  }

  private static String str(XmlMappingRegistry.Values v, String property)
  {
    String s = v.getString(property);
    return s == null ? "" : s;
  }

  private static void addMap(XmlMappingRegistry reg)
  {
    addShared(reg);
    SymbolHelper.addMappings(reg);
    reg.map(MapElement.class, "MAP").element("properties", PropertiesElement.class)
      .element("workspaces", WorkspacesElement.class).element("folders", FoldersElement.class)
      .element("layers", LayerModel.class);
    reg.map(AttributeElement.class, "ATTRIBUTE").attribute("name", "name").attribute("value", "value");

    // a layer source: its type, name and the attributes its factory takes
    reg.map(FolderElement.class, "FOLDER").attribute("name", "name").attribute("type", "type")
      .elements("attributes", AttributeElement.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // A FOLDER keeps the layer source's type, name and ATTRIBUTE list as they are. It is not
          // opened here.
          FolderElement f = new FolderElement(v.getString("name"), v.getString("type"),
            (AttributeElement[]) v.get("attributes"));
          f.setName(v.getString("name"));
          f.setType(v.getString("type"));
          return f;
        }
      });
    reg.map(FoldersElement.class, "FOLDERS").element("folders", FolderElement.class)
      .listener(new XmlMappingRegistry.Listener() {
        public void read(Object value, PropertySet p)
        {
          FolderElement[] folders = ((FoldersElement) value).getFolders();
          // An empty FOLDERS still stores a zero-length FolderElement array. That array alone is
          // enough for the DATASET factory to resolve datasets against folders rather than
          // workspaces.
          p.addProperty("folders", folders == null ? new FolderElement[0] : folders);
        }
      });
    reg.map(BaseLayerSource.class, "WORKSPACE").attribute("name", "name").attribute("type", "type")
      .elements("attributes", AttributeElement.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p) throws IOException
        {
          // A WORKSPACE is opened through the same FolderElement path. If no layer source results,
          // reading stops with an IOException that names the type and the workspace.
          FolderElement f = new FolderElement(v.getString("name"), v.getString("type"),
            (AttributeElement[]) v.get("attributes"));
          BaseLayerSource source = (BaseLayerSource) f.getLayerSource();
          if (source == null) {
            throw new IOException(v.getString("type") + " workspace " + v.getString("name") + " cannot be opened");
          }
          // The name is kept on the source so the writer below can write it back as the WORKSPACE
          // name.
          source.setWsName(v.getString("name"));
          return source;
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          BaseLayerSource source = (BaseLayerSource) value;
          HashMap atts = source.getAttributes();
          out.writeStartTag(null, "WORKSPACE");
          out.writeAttribute("name", source.getWsName());
          // type goes on the WORKSPACE element itself and is skipped in the loop. Every other
          // non-null attribute becomes an ATTRIBUTE child, in the HashMap's unspecified iteration
          // order.
          out.writeAttribute("type", (String) atts.get("type"));
          for (Iterator it = atts.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (!"type".equals(name) && atts.get(name) != null) {
              out.writeStartTag(null, "ATTRIBUTE");
              out.writeAttribute("name", name);
              out.writeAttribute("value", atts.get(name).toString());
              out.writeEndTag();
            }
          }
          out.writeEndTag();
        }
      });
    reg.map(WorkspacesElement.class, "WORKSPACES").element("workspaces", BaseLayerSource.class)
      .listener(new XmlMappingRegistry.Listener() {
        public void read(Object value, PropertySet p)
        {
          BaseLayerSource[] ws = ((WorkspacesElement) value).getWorkspaces();
          // Stores an empty array when the list is null, so the DATASET factory always finds an
          // array under workspaces once WORKSPACES has been read.
          p.addProperty("workspaces", ws == null ? new BaseLayerSource[0] : ws);
        }
      });

    reg.map(LayerFromDataSet.class, "DATASET").attribute("name", "dsName").attribute("workspace", "wsLink")
      .attribute("type", "type")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p) throws IOException
        {
          // A FolderElement array under folders takes precedence, so layouts resolve datasets
          // against folders. Otherwise the factory uses the workspaces read so far, or none when
          // no WORKSPACES came before.
          Object folders = p.getProperty("folders");
          if (folders instanceof FolderElement[]) {
            return new LayerFromDataSet(v.getString("wsLink"), v.getString("dsName"), v.getString("type"),
              (FolderElement[]) folders);
          }
          BaseLayerSource[] ws = (BaseLayerSource[]) p.getProperty("workspaces");
          return new LayerFromDataSet(v.getString("wsLink"), v.getString("dsName"), v.getString("type"),
            ws == null ? new BaseLayerSource[0] : ws);
        }
      });
    reg.map(ImagePropertiesElement.class, "IMAGEPROPERTIES").attribute("transparency", "transparency")
      .attribute("transcolor", "transcolor", SymbolHelper.COLOR);
    reg.map(SpatialQueryElement.class, "SPATIALQUERY").attribute("where", "where")
      .attribute("subfields", "subFields").element("spatialFilter", SpatialFilterElement.class);
    addExtensions(reg);
    reg.map(LayerModel.class, "LAYER").attribute("name", "name").attribute("id", "ID").attribute("type", "type")
      .attribute("visible", "visible").attribute("minscale", "minScale").attribute("maxscale", "maxScale")
      .element("layer", LayerFromDataSet.class).element("renderer", Renderer.class)
      .element("extensions", ExtensionElement.class).element("spQuery", SpatialQueryElement.class)
      .element("query", QueryElement.class).element("imageProperties", ImagePropertiesElement.class)
      .element("coordinateSystemDef", CoordSysElement.class).element("layersIn", LayerModel.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p) throws IOException
        {
          String type = v.getString("type");
          // Values hands repeated children back as Object[], so they are copied into typed arrays.
          // System.arraycopy throws ArrayStoreException if an element has the wrong type.
          Object[] in = (Object[]) v.get("layersIn");
          LayerModel[] layersIn = null;
          if (in != null) {
            layersIn = new LayerModel[in.length];
            System.arraycopy(in, 0, layersIn, 0, in.length);
          }
          Object[] ext = (Object[]) v.get("extensions");
          ExtensionElement[] extensions = null;
          if (ext != null) {
            extensions = new ExtensionElement[ext.length];
            System.arraycopy(ext, 0, extensions, 0, ext.length);
          }
          // A missing type means featureclass and a missing visible means true. Scales stay
          // strings, and the units are whatever an earlier PROPERTIES left in the stream's
          // properties.
          return new LayerModel(v.getString("name"), v.getString("ID"), type == null ? "featureclass" : type,
            (LayerFromDataSet) v.get("layer"), (Renderer) v.get("renderer"), v.getBoolean("visible", true),
            extensions, (SpatialQueryElement) v.get("spQuery"), (QueryElement) v.get("query"),
            (ImagePropertiesElement) v.get("imageProperties"), v.getString("minScale"), v.getString("maxScale"),
            (CoordSysElement) v.get("coordinateSystemDef"), layersIn, (String) p.getProperty("units"));
        }
      });
  }

  private static void addExtensions(XmlMappingRegistry reg)
  {
    // Project fields carry only their definition. The response registry maps FIELD to the rr
    // subclass, which also holds a value and a POINT.
    reg.map(FieldElement.class, "FIELD").attribute("name", "name").attribute("type", "type")
      .attribute("size", "size").attribute("precision", "precision");
    addGcStyle(reg);
    reg.map(SqVarElement.class, "SQVAR").attribute("position", "position").attribute("name", "name")
      .element("field", FieldElement.class);
    reg.map(StQueryElement.class, "STOREDQUERY").attribute("name", "name").element("query", QueryElement.class)
      .element("sqVar", SqVarElement.class);
    reg.map(StQueriesElement.class, "STOREDQUERIES").element("stQueries", StQueryElement.class);
    reg.map(com.esri.mo2.map.ext.OutputField.class, "OUTPUTFIELD").attribute("name", "name")
      .attribute("alias", "alias");
    reg.map(OutputFileElement.class, "OUTPUTFILE").attribute("file", "file")
      .element("outputFields", com.esri.mo2.map.ext.OutputField.class);
    reg.map(ExtractParamsElement.class, "EXTRACTPARAMS").attribute("clip", "clip")
      .element("outputFile", OutputFileElement.class);
    // In project files, EXTENSION can hold a geocode style, stored queries and extract parameters.
    // The response registry maps only its geocode style.
    reg.map(ExtensionElement.class, "EXTENSION").attribute("type", "type").element("gcStyle", GcStyleElement.class)
      .element("stQueries", StQueriesElement.class).element("exParams", ExtractParamsElement.class);
  }

  private static void addGcStyle(XmlMappingRegistry reg)
  {
    // Shared by the project and response registries, since both read GCSTYLE inside EXTENSION.
    reg.map(GcFieldElement.class, "GCFIELD").attribute("id", "id").attribute("name", "name");
    reg.map(GcStyleElement.class, "GCSTYLE").attribute("name", "name").element("gcFields", GcFieldElement.class);
  }

  // ------------------------------------------------------------------ map server

  private static XmlMappingRegistry requests()
  {
    XmlMappingRegistry reg = new XmlMappingRegistry();
    // Request registries get the shared parts but neither the symbol nor the project mappings.
    addShared(reg);
    reg.map(ArcXmlElement.class, "ARCXML").attribute("version", "version").element("request", RequestElement.class);
    reg.map(RequestElement.class, "REQUEST").element("image", GetImageElement.class)
      .element("features", GetFeaturesElement.class).element("geocode", GetGeocodeElement.class);
    reg.map(GetImageElement.class, "GET_IMAGE").element("properties", PropElement.class);
    reg.map(PropElement.class, "PROPERTIES").element("envelope", EnvelopeElement.class)
      .element("imageSize", ImageSizeElement.class).element("layerList", LayerListElement.class)
      .element("featureCoordSysElement", FeatureCoordSysElement.class)
      .element("filterCoordSysElement", FilterCoordSysElement.class);
    reg.map(ImageSizeElement.class, "IMAGESIZE").attribute("width", "width").attribute("height", "height")
      .attribute("dpi", "dpi");
    reg.map(LayerListElement.class, "LAYERLIST").element("layerDef", LayerDefElement.class);
    reg.map(LayerDefElement.class, "LAYERDEF").attribute("id", "id").attribute("visible", "visible")
      .element("query", QueryElement.class);
    // LAYER here is the request's LayerElement, which has only an id, not the project file's
    // LayerModel.
    reg.map(LayerElement.class, "LAYER").attribute("id", "layerId");
    reg.map(GetFeaturesElement.class, "GET_FEATURES").element("layer", LayerElement.class)
      .element("query", QueryElement.class)
      .element("spatialQuery", com.esri.mo2.xml.aims.rr.SpatialQueryElement.class);
    // The rr SPATIALQUERY, mapped with an accuracy attribute that the project mapping of
    // SPATIALQUERY does not have.
    reg.map(com.esri.mo2.xml.aims.rr.SpatialQueryElement.class, "SPATIALQUERY").attribute("subfields", "subFields")
      .attribute("where", "where").attribute("accuracy", "accuracy").element("spatialFilter", SpatialFilterElement.class);
    reg.map(GcTagElement.class, "GCTAG").attribute("id", "id").attribute("value", "value");
    reg.map(AddressElement.class, "ADDRESS").element("gcTags", GcTagElement.class);
    // The XML attribute maxcandidates is bound to GetGeocodeElement's property maxcanditates.
    reg.map(GetGeocodeElement.class, "GET_GEOCODE").attribute("minscore", "minscore")
      .attribute("maxcandidates", "maxcanditates").element("layer", LayerElement.class)
      .element("address", AddressElement.class);
    return reg;
  }

  private static XmlMappingRegistry responses()
  {
    XmlMappingRegistry reg = new XmlMappingRegistry();
    addShared(reg);
    SymbolHelper.addMappings(reg);
    reg.map(ArcXmlElement.class, "ARCXML").attribute("version", "version").element("response", ResponseElement.class);
    reg.map(ResponseElement.class, "RESPONSE").element("aimsMapServiceInfo", AimsMapServiceInfo.class)
      .element("services", ServicesElement.class).element("geocode", GeocodeElement.class);

    // the catalog
    reg.map(ServiceDetail.class, "SERVICE").attribute("name", "name").attribute("type", "serviceType")
      .attribute("desc", "description").attribute("servicegroup", "serverGroup").attribute("access", "access")
      .attribute("status", "status").attribute("version", "version");
    // SERVICE attributes map onto ServiceDetail properties under other names: type becomes
    // serviceType, desc becomes description and servicegroup becomes serverGroup.
    reg.map(ServicesElement.class, "SERVICES").element("serviceArray", ServiceDetail.class);

    // service info
    reg.map(ServiceEnvironmentElement.class, "ENVIRONMENT")
      .element("locale", "LOCALE", Locale.class).element("font", "UIFONT", Font.class)
      .element("separators", "SEPARATORS", AttributeElement.class)
      .element("screen", "SCREEN", AttributeElement.class)
      .element("capabilities", "CAPABILITIES", AttributeElement.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          // Starts from a new element, so anything the reply leaves out keeps that class's
          // defaults: the default locale, a 12-point Dialog font, separators " " and ";", and 96
          // dpi.
          ServiceEnvironmentElement e = new ServiceEnvironmentElement();
          if (v.get("locale") != null) {
            e.setLocale((Locale) v.get("locale"));
          }
          if (v.get("font") != null) {
            e.setFont((Font) v.get("font"));
          }
          AttributeElement s = (AttributeElement) v.get("separators");
          if (s != null) {
            // The AttributeElement's name holds the coordinate separator from cs, and its value
            // holds the tuple separator from ts.
            e.setCoordSeparator(s.getName());
            e.setTupleSeparator(s.getValue());
          }
          AttributeElement screen = (AttributeElement) v.get("screen");
          if (screen != null && screen.getValue() != null) {
            // For example, dpi="120" gives a resolution of 120. Text that is not a number makes
            // parseInt throw NumberFormatException and ends the read.
            e.setResolution(Integer.parseInt(screen.getValue()));
          }
          AttributeElement c = (AttributeElement) v.get("capabilities");
          if (c != null) {
            e.setCapabilities(c.getValue());
          }
          return e;
        }
      });
    addLocaleAndFont(reg);
    // SEPARATORS cs/ts, SCREEN dpi and CAPABILITIES forbidden are read as name/value pairs
    reg.map(AttributeElement.class, "SEPARATORS").attribute("cs", "name").attribute("ts", "value")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          AttributeElement a = new AttributeElement();
          java.util.Map att = v.getAttributes();
          // Reads the raw attributes rather than the mapped properties. The name comes from cs,
          // else from name. The value comes from ts, else dpi, else forbidden. So SCREEN dpi="96"
          // gives value "96", and CAPABILITIES forbidden="x" gives value "x".
          a.setName((String) (att.containsKey("cs") ? att.get("cs") : att.get("name")));
          a.setValue((String) (att.containsKey("ts") ? att.get("ts")
            : att.containsKey("dpi") ? att.get("dpi") : att.get("forbidden")));
          return a;
        }
      });
    // type goes through setTypeName, so an unknown geometry type name is read as point.
    reg.map(FClassElement.class, "FCLASS").attribute("type", "typeName").element("extent", EnvelopeElement.class)
      .element("fieldElements", com.esri.mo2.xml.aims.rr.FieldElement.class);
    // A FEATURE field carries its text in value, or a POINT child for a shape. getFieldValue turns
    // these into a FieldValueElement.
    reg.map(com.esri.mo2.xml.aims.rr.FieldElement.class, "FIELD").attribute("name", "name")
      .attribute("type", "type").attribute("size", "size").attribute("precision", "precision")
      .attribute("value", "value").element("point", Point.class);
    // The element's text content is the legend swatch image data.
    reg.map(TocClassElement.class, "TOCCLASS").attribute("label", "label").text("imageData");
    reg.map(TocGroupElement.class, "TOCGROUP").attribute("heading", "heading")
      .element("tocClasses", TocClassElement.class);
    reg.map(TocElement.class, "TOC").element("tocGroups", TocGroupElement.class);
    addGcStyle(reg);
    reg.map(ExtensionElement.class, "EXTENSION").attribute("type", "type").element("gcStyle", GcStyleElement.class);
    reg.map(LayerInfoElement.class, "LAYERINFO").attribute("id", "id").attribute("type", "type")
      .attribute("name", "name").attribute("visible", "visible").attribute("minscale", "minScale")
      .attribute("maxscale", "maxScale").element("fClass", FClassElement.class)
      .element("renderer", Renderer.class).element("extensions", ExtensionElement.class)
      .element("envelope", EnvelopeElement.class).element("toc", TocElement.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p) throws IOException
        {
          int type = 0;
          for (int i = 0; i < LAYER_TYPES.length; i++) {
            // No break is needed, since the names differ. A null type matches nothing and stays 0.
            if (LAYER_TYPES[i].equalsIgnoreCase(v.getString("type"))) {
              type = i;
            }
          }
          Object[] ext = (Object[]) v.get("extensions");
          ExtensionElement[] extensions = null;
          if (ext != null) {
            extensions = new ExtensionElement[ext.length];
            System.arraycopy(ext, 0, extensions, 0, ext.length);
          }
          // The server proxy comes from the thisServerProxy property rather than from the XML, so
          // whoever reads a service info reply has to supply it there.
          return new LayerInfoElement((ServerProxy) p.getProperty("thisServerProxy"), v.getString("id"), type,
            v.getString("name"), v.getBoolean("visible", true), v.getString("minScale"), v.getString("maxScale"),
            (FClassElement) v.get("fClass"), (Renderer) v.get("renderer"), extensions,
            (EnvelopeElement) v.get("envelope"), (TocElement) v.get("toc"));
        }
      });
    // SERVICEINFO reuses the PROPERTIES mapping from addShared, so reading it also stores the map
    // units under units.
    reg.map(AimsMapServiceInfo.class, "SERVICEINFO")
      .element("serviceEnvironmentElement", ServiceEnvironmentElement.class)
      .element("propertiesElement", PropertiesElement.class).element("layerInfos", LayerInfoElement.class);

    // geocode candidates
    reg.map(FeatureElement.class, "FEATURE").element("fields", com.esri.mo2.xml.aims.rr.FieldElement.class);
    // Each geocode candidate is a FEATURE whose FIELDs use the rr FieldElement, so a candidate's
    // location arrives as a POINT child.
    reg.map(GeocodeElement.class, "GEOCODE").element("features", FeatureElement.class);
    return reg;
  }
}
