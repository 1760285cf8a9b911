/*
 * A stand-in for the map server that com.esri.mo2.client.aims talks to over HTTP (the real one is
 * a separate renderer product and is not rebuilt here). It serves, on localhost, the services a
 * data folder describes and answers the client's ArcXML requests:
 *   GETCLIENTSERVICES (service "catalog")  the list of services
 *   GET_SERVICE_INFO                        environment, extent and layers with fields and renderer
 *   GET_IMAGE                               a PNG of the requested extent and size, by URL
 *   GET_FEATURES                            the features of a layer in the client's binary stream
 *   GET_GEOCODE                             the candidates of an address on a street layer
 * With CustomStream=True in the URL the reply is framed as the client reads it: blocks of
 * (int 100, int length, bytes), an error as (int 101, int length, text), then int 102.
 *
 * Settings (system properties): mapserver.port (default 8399; 0 takes a free port),
 * mapserver.data (the data folder). The folder holds services.xml:
 *
 *   <MAPSERVER user="demo" password="secret">        (user/password optional: a login asked)
 *     <SERVICE name="World" type="ImageServer">
 *       <LAYER id="0" name="Cities" file="cities.csv" color="255,0,0"/>
 *     </SERVICE>
 *     <SERVICE name="Places" type="FeatureServer">
 *       <LAYER id="0" name="Streets" file="streets.csv">
 *         <GCSTYLE name="Streets">                   (optional: a Geocode extension of the layer)
 *           <GCFIELD id="STREETNAME" name="NAME"/><GCFIELD id="FROMADDR" name="FROM"/>
 *           <GCFIELD id="TOADDR" name="TO"/>
 *         </GCSTYLE>
 *       </LAYER>
 *     </SERVICE>
 *   </MAPSERVER>
 *
 * and one CSV file a layer: of points, a header "X,Y,NAME,..." then one point a line; of lines,
 * a header "X1,Y1,X2,Y2,NAME,..." then one straight segment a line. A column whose values are
 * all numbers is a double field, any other a string field. A Geocode extension (the "Streets"
 * style) names the layer fields of the street name and of the first and last house number of
 * the segment; the style's STREET input is a house number and a street name.
 *
 * Start: java -Dmapserver.data=DIR stubs.mapserver.MapServer ; the service URL is then
 * http://localhost:PORT/servlet/com.esri.esrimap.Esrimap
 */
package stubs.mapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class MapServer
{
  public static final String SERVLET = "/servlet/com.esri.esrimap.Esrimap";

  /** A field of a layer: its name, java.sql.Types code and size. */
  static final class Field
  {
    final String name;
    final int type;
    final int size;

    Field(String name, int type, int size)
    {
      this.name = name;
      this.type = type;
      this.size = size;
    }
  }

  /** A layer of points or of line segments read from its CSV file. */
  static final class Layer
  {
    String id;
    String name;
    Color color = Color.red;
    boolean lines;
    /** the Geocode extension: its style name and definition tag to field name; null without */
    String gcStyle;
    final Map gcFields = new LinkedHashMap();
    final List fields = new ArrayList();
    /** one shape a row: {x, y} or {x1, y1, x2, y2} */
    final List shapes = new ArrayList();
    final List rows = new ArrayList();

    double[] extent()
    {
      double[] e = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
      for (int i = 0; i < shapes.size(); i++) {
        double[] c = (double[]) shapes.get(i);
        for (int k = 0; k < c.length; k += 2) {
          e[0] = Math.min(e[0], c[k]);
          e[1] = Math.min(e[1], c[k + 1]);
          e[2] = Math.max(e[2], c[k]);
          e[3] = Math.max(e[3], c[k + 1]);
        }
      }
      if (shapes.isEmpty()) {
        return new double[] {0, 0, 1, 1};
      }
      if (e[0] == e[2]) {
        e[0] -= 1;
        e[2] += 1;
      }
      if (e[1] == e[3]) {
        e[1] -= 1;
        e[3] += 1;
      }
      return e;
    }

    /** The field index of the layer's field that feeds a definition tag of its geocode style. */
    int gcField(String tag) throws IOException
    {
      for (int f = 0; f < fields.size(); f++) {
        if (((Field) fields.get(f)).name.equalsIgnoreCase((String) gcFields.get(tag))) {
          return f;
        }
      }
      throw new IOException("No field for " + tag + " in layer " + name);
    }
  }

  static final class Service
  {
    String name;
    String type;
    final List layers = new ArrayList();

    double[] extent()
    {
      double[] e = null;
      for (int i = 0; i < layers.size(); i++) {
        double[] l = ((Layer) layers.get(i)).extent();
        if (e == null) {
          e = l;
        } else {
          e = new double[] {Math.min(e[0], l[0]), Math.min(e[1], l[1]), Math.max(e[2], l[2]), Math.max(e[3], l[3])};
        }
      }
      return e == null ? new double[] {0, 0, 1, 1} : e;
    }

    Layer layer(String id)
    {
      for (int i = 0; i < layers.size(); i++) {
        Layer l = (Layer) layers.get(i);
        if (l.id.equals(id) || l.name.equals(id)) {
          return l;
        }
      }
      return null;
    }
  }

  private final Map services = new LinkedHashMap();
  private String user;
  private String password;
  private HttpServer http;
  private final Map images = new ConcurrentHashMap();
  private final AtomicInteger imageCount = new AtomicInteger();

  /** Reads services.xml and the layer files of the data folder. */
  public MapServer(File dataDir) throws IOException
  {
    XMLStreamReader r = open(new InputStreamReader(new FileInputStream(new File(dataDir, "services.xml")),
      StandardCharsets.UTF_8));
    try {
      Service current = null;
      Layer layer = null;
      while (r.hasNext()) {
        if (r.next() != XMLStreamConstants.START_ELEMENT) {
          continue;
        }
        String tag = r.getLocalName();
        if (tag.equals("MAPSERVER")) {
          user = r.getAttributeValue(null, "user");
          password = r.getAttributeValue(null, "password");
        } else if (tag.equals("SERVICE")) {
          current = new Service();
          current.name = r.getAttributeValue(null, "name");
          current.type = r.getAttributeValue(null, "type");
          services.put(current.name, current);
        } else if (tag.equals("LAYER") && current != null) {
          Layer l = layer = new Layer();
          l.id = r.getAttributeValue(null, "id");
          l.name = r.getAttributeValue(null, "name");
          String color = r.getAttributeValue(null, "color");
          if (color != null) {
            String[] c = color.split(",");
            l.color = new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
          }
          readLayer(l, new File(dataDir, r.getAttributeValue(null, "file")));
          current.layers.add(l);
        } else if (tag.equals("GCSTYLE") && layer != null) {
          layer.gcStyle = r.getAttributeValue(null, "name");
        } else if (tag.equals("GCFIELD") && layer != null) {
          layer.gcFields.put(r.getAttributeValue(null, "id"), r.getAttributeValue(null, "name"));
        }
      }
    } catch (XMLStreamException e) {
      throw new IOException("services.xml: " + e.getMessage());
    }
  }

  private static XMLStreamReader open(java.io.Reader in) throws IOException
  {
    try {
      XMLInputFactory f = XMLInputFactory.newInstance();
      f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      return f.createXMLStreamReader(in);
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage());
    }
  }

  private static void readLayer(Layer l, File file) throws IOException
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    try {
      String[] header = in.readLine().split(",");
      List lines = new ArrayList();
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (line.trim().length() > 0) {
          lines.add(line.split(",", -1));
        }
      }
      l.lines = header[0].trim().equalsIgnoreCase("X1");
      int g = l.lines ? 4 : 2;
      int n = header.length - g;
      boolean[] numeric = new boolean[n];
      int[] size = new int[n];
      for (int c = 0; c < n; c++) {
        numeric[c] = true;
        size[c] = 1;
        for (int i = 0; i < lines.size(); i++) {
          String v = ((String[]) lines.get(i))[c + g].trim();
          size[c] = Math.max(size[c], v.length());
          try {
            Double.parseDouble(v);
          } catch (NumberFormatException e) {
            numeric[c] = false;
          }
        }
        l.fields.add(new Field(header[c + g].trim(), numeric[c] ? java.sql.Types.DOUBLE : java.sql.Types.VARCHAR,
          numeric[c] ? 8 : size[c]));
      }
      for (int i = 0; i < lines.size(); i++) {
        String[] v = (String[]) lines.get(i);
        double[] shape = new double[g];
        for (int k = 0; k < g; k++) {
          shape[k] = Double.parseDouble(v[k].trim());
        }
        l.shapes.add(shape);
        Object[] row = new Object[n];
        for (int c = 0; c < n; c++) {
          row[c] = numeric[c] ? (Object) Double.valueOf(v[c + g].trim()) : v[c + g].trim();
        }
        l.rows.add(row);
      }
    } finally {
      in.close();
    }
  }

  /** Starts serving on localhost at the port; returns the port taken. */
  public int start(int port) throws IOException
  {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext(SERVLET, new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException
      {
        try {
          serve(ex);
        } catch (RuntimeException e) {
          reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
          ex.close();
        }
      }
    });
    http.createContext("/output/", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException
      {
        String path = ex.getRequestURI().getPath();
        byte[] png = (byte[]) images.get(path.substring(path.lastIndexOf('/') + 1));
        if (png == null) {
          reply(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        } else {
          reply(ex, 200, "image/png", png);
        }
        ex.close();
      }
    });
    http.start();
    return http.getAddress().getPort();
  }

  public void stop()
  {
    http.stop(0);
  }

  private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException
  {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      OutputStream out = ex.getResponseBody();
      out.write(body);
      out.close();
    }
  }

  private boolean loggedIn(HttpExchange ex)
  {
    if (user == null) {
      return true;
    }
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (auth == null || !auth.startsWith("Basic ")) {
      return false;
    }
    String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
    return pair.equals(user + ":" + password);
  }

  private static Map query(URI uri) throws IOException
  {
    Map q = new HashMap();
    String raw = uri.getRawQuery();
    if (raw != null) {
      StringTokenizer st = new StringTokenizer(raw, "&");
      while (st.hasMoreTokens()) {
        String kv = st.nextToken();
        int eq = kv.indexOf('=');
        if (eq > 0) {
          q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8").toLowerCase(Locale.ENGLISH),
            URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
      }
    }
    return q;
  }

  private void serve(HttpExchange ex) throws IOException
  {
    if (!loggedIn(ex)) {
      ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"MapServer\"");
      drain(ex.getRequestBody());
      reply(ex, 401, "text/plain", "login required".getBytes(StandardCharsets.UTF_8));
      return;
    }
    if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
      reply(ex, 200, "text/plain", "Map server stand-in".getBytes(StandardCharsets.UTF_8));
      return;
    }
    Map q = query(ex.getRequestURI());
    boolean framed = "true".equalsIgnoreCase((String) q.get("customstream"));
    String serviceName = (String) q.get("servicename");
    byte[] body = drain(ex.getRequestBody());
    byte[] answer;
    boolean error = false;
    try {
      answer = answer(serviceName, new String(body, StandardCharsets.UTF_8), ex);
    } catch (IOException e) {
      answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
      error = true;
    }
    if (!framed) {
      reply(ex, error ? 500 : 200, "text/xml", answer);
      return;
    }
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(b);
    d.writeInt(error ? 101 : 100);
    d.writeInt(answer.length);
    d.write(answer);
    d.writeInt(102);
    d.flush();
    reply(ex, 200, "application/octet-stream", b.toByteArray());
  }

  private static byte[] drain(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0;) {
      b.write(buf, 0, n);
    }
    in.close();
    return b.toByteArray();
  }

  /** The parts of a request the answers need: tag name to its attributes, and the envelopes. */
  static final class Request
  {
    final Map tags = new LinkedHashMap();
    double[] envelope;
    String first;
    /** the address of a geocode request: GCTAG id to value */
    final Map gcTags = new HashMap();
  }

  private static Request parse(String xml) throws IOException
  {
    Request req = new Request();
    XMLStreamReader r = open(new StringReader(xml));
    try {
      while (r.hasNext()) {
        if (r.next() != XMLStreamConstants.START_ELEMENT) {
          continue;
        }
        String tag = r.getLocalName();
        if (req.first == null && !tag.equals("ARCXML") && !tag.equals("REQUEST")) {
          req.first = tag;
        }
        Map attrs = new HashMap();
        for (int i = 0; i < r.getAttributeCount(); i++) {
          attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
        }
        if (tag.equals("GCTAG")) {
          req.gcTags.put(attrs.get("id"), attrs.get("value"));
        }
        if (!req.tags.containsKey(tag)) {
          req.tags.put(tag, attrs);
        }
        if (tag.equals("ENVELOPE") && req.envelope == null && attrs.get("minx") != null) {
          req.envelope = new double[] {num(attrs, "minx"), num(attrs, "miny"), num(attrs, "maxx"), num(attrs, "maxy")};
        }
      }
    } catch (XMLStreamException e) {
      throw new IOException("Malformed request: " + e.getMessage());
    }
    return req;
  }

  private static double num(Map attrs, String name)
  {
    return Double.parseDouble((String) attrs.get(name));
  }

  private byte[] answer(String serviceName, String body, HttpExchange ex) throws IOException
  {
    Request req = parse(body);
    if ("catalog".equals(serviceName)) {
      return utf8(catalog());
    }
    Service s = (Service) services.get(serviceName);
    if (s == null) {
      throw new IOException("No service named " + serviceName);
    }
    if ("GET_SERVICE_INFO".equals(req.first)) {
      return utf8(serviceInfo(s));
    }
    if ("GET_IMAGE".equals(req.first)) {
      return utf8(image(s, req, ex));
    }
    if ("GET_FEATURES".equals(req.first) || "GET_GEOCODE".equals(req.first)) {
      Map layer = (Map) req.tags.get("LAYER");
      Layer l = s.layer(layer == null ? "" : (String) layer.get("id"));
      if (l == null) {
        throw new IOException("No layer " + (layer == null ? "" : layer.get("id")) + " in " + s.name);
      }
      return "GET_FEATURES".equals(req.first) ? features(l, req) : utf8(geocode(l, req));
    }
    throw new IOException("Request not understood: " + req.first);
  }

  private static byte[] utf8(String s)
  {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  private static String esc(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  private String catalog()
  {
    StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><RESPONSE><SERVICES>");
    for (java.util.Iterator it = services.values().iterator(); it.hasNext();) {
      Service s = (Service) it.next();
      b.append("<SERVICE name=\"").append(esc(s.name)).append("\" type=\"").append(esc(s.type))
        .append("\" access=\"PUBLIC\" status=\"ENABLED\" version=\"\" servicegroup=\"\"/>");
    }
    return b.append("</SERVICES></RESPONSE></ARCXML>").toString();
  }

  private static String envelope(String name, double[] e)
  {
    return "<ENVELOPE" + (name == null ? "" : " name=\"" + name + "\"") + " minx=\"" + e[0] + "\" miny=\"" + e[1]
      + "\" maxx=\"" + e[2] + "\" maxy=\"" + e[3] + "\"/>";
  }

  private String serviceInfo(Service s)
  {
    StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><RESPONSE><SERVICEINFO>");
    b.append("<ENVIRONMENT><LOCALE language=\"en\" country=\"US\"/><UIFONT name=\"Dialog\" style=\"0\" size=\"12\"/>")
      .append("<SEPARATORS cs=\" \" ts=\";\"/><SCREEN dpi=\"96\"/></ENVIRONMENT>");
    b.append("<PROPERTIES>").append(envelope("Initial_Extent", s.extent()))
      .append("<MAPUNITS units=\"decimal_degrees\"/></PROPERTIES>");
    for (int i = 0; i < s.layers.size(); i++) {
      Layer l = (Layer) s.layers.get(i);
      b.append("<LAYERINFO type=\"featureclass\" name=\"").append(esc(l.name)).append("\" id=\"").append(esc(l.id))
        .append("\" visible=\"true\">");
      b.append("<FCLASS type=\"").append(l.lines ? "line" : "point").append("\">").append(envelope(null, l.extent()));
      b.append("<FIELD name=\"#ID#\" type=\"-99\" size=\"4\" precision=\"0\"/>");
      b.append("<FIELD name=\"#SHAPE#\" type=\"-98\" size=\"0\" precision=\"0\"/>");
      for (int f = 0; f < l.fields.size(); f++) {
        Field fld = (Field) l.fields.get(f);
        b.append("<FIELD name=\"").append(esc(fld.name)).append("\" type=\"").append(fld.type).append("\" size=\"")
          .append(fld.size).append("\" precision=\"0\"/>");
      }
      b.append("</FCLASS>");
      Color c = l.color;
      String rgb = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
      b.append(l.lines ? "<SIMPLERENDERER><SIMPLELINESYMBOL transparency=\"1.0\" antialiasing=\"true\" color=\"" + rgb
        + "\" width=\"2.0\" jointype=\"1\" captype=\"1\"/></SIMPLERENDERER>"
        : "<SIMPLERENDERER><SIMPLEMARKERSYMBOL transparency=\"1.0\" antialiasing=\"true\" outline=\"0,0,0\" color=\"" + rgb
        + "\" width=\"8.0\" usecentroid=\"false\" overlap=\"true\" type=\"0\"/></SIMPLERENDERER>");
      if (l.gcStyle != null) {
        b.append("<EXTENSION type=\"Geocode\"><GCSTYLE name=\"").append(esc(l.gcStyle)).append("\">");
        for (java.util.Iterator it = l.gcFields.entrySet().iterator(); it.hasNext();) {
          Map.Entry f = (Map.Entry) it.next();
          b.append("<GCFIELD id=\"").append(esc((String) f.getKey())).append("\" name=\"").append(esc((String) f.getValue()))
            .append("\"/>");
        }
        b.append("</GCSTYLE></EXTENSION>");
      }
      b.append("</LAYERINFO>");
    }
    return b.append("</SERVICEINFO></RESPONSE></ARCXML>").toString();
  }

  /** Draws the visible layers' points into a PNG of the requested extent and size. */
  private String image(Service s, Request req, HttpExchange ex) throws IOException
  {
    Map size = (Map) req.tags.get("IMAGESIZE");
    int w = size == null ? 400 : Integer.parseInt((String) size.get("width"));
    int h = size == null ? 300 : Integer.parseInt((String) size.get("height"));
    double[] e = req.envelope == null ? s.extent() : req.envelope;
    BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    double sx = w / (e[2] - e[0]);
    double sy = h / (e[3] - e[1]);
    for (int i = 0; i < s.layers.size(); i++) {
      Layer l = (Layer) s.layers.get(i);
      if (!visible(req, l)) {
        continue;
      }
      g.setColor(l.color);
      g.setStroke(new BasicStroke(2));
      for (int k = 0; k < l.shapes.size(); k++) {
        double[] c = (double[]) l.shapes.get(k);
        double x = (c[0] - e[0]) * sx;
        double y = h - (c[1] - e[1]) * sy;
        if (c.length == 4) {
          g.draw(new Line2D.Double(x, y, (c[2] - e[0]) * sx, h - (c[3] - e[1]) * sy));
        } else {
          g.fill(new Ellipse2D.Double(x - 4, y - 4, 8, 8));
        }
      }
    }
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(img, "png", png);
    String name = "image" + imageCount.incrementAndGet() + ".png";
    images.put(name, png.toByteArray());
    String host = "localhost:" + http.getAddress().getPort();
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><RESPONSE><IMAGE>" + envelope(null, e)
      + "<OUTPUT url=\"http://" + host + "/output/" + name + "\"/></IMAGE></RESPONSE></ARCXML>";
  }

  /** A layer is drawn unless the request's LAYERDEF for it says visible="false". */
  private static boolean visible(Request req, Layer l)
  {
    Map def = (Map) req.tags.get("LAYERDEF");
    return def == null || !(l.id.equals(def.get("id")) || l.name.equals(def.get("id")))
      || !"false".equals(def.get("visible"));
  }

  /**
   * The candidates of the request's address (its STREET tag: a house number and a street name)
   * on a street layer with a Geocode extension. Each segment whose house number range holds the
   * number gives a point interpolated along the segment, scored by the words its street name
   * shares with the address's (twice the shared words over all words, in percent: 100 for the
   * same name). Candidates of at least minscore come best first, at most maxcandidates of them.
   */
  static String geocode(Layer l, Request req) throws IOException
  {
    if (l.gcStyle == null) {
      throw new IOException("Layer " + l.name + " has no Geocode extension");
    }
    int nameField = l.gcField("STREETNAME");
    int fromField = l.gcField("FROMADDR");
    int toField = l.gcField("TOADDR");
    Map get = (Map) req.tags.get("GET_GEOCODE");
    int minScore = get.get("minscore") == null ? 0 : Integer.parseInt((String) get.get("minscore"));
    int max = get.get("maxcandidates") == null ? 0 : Integer.parseInt((String) get.get("maxcandidates"));
    String address = (String) req.gcTags.get("STREET");
    String[] words = address == null ? new String[0] : address.trim().toUpperCase(Locale.ENGLISH).split("\\s+");
    List found = new ArrayList();
    if (words.length > 1 && words[0].matches("\\d+")) {
      double number = Double.parseDouble(words[0]);
      List street = java.util.Arrays.asList(words).subList(1, words.length);
      for (int i = 0; i < l.rows.size(); i++) {
        Object[] row = (Object[]) l.rows.get(i);
        double from = Double.parseDouble(row[fromField].toString());
        double to = Double.parseDouble(row[toField].toString());
        if (number < Math.min(from, to) || number > Math.max(from, to)) {
          continue;
        }
        String[] name = row[nameField].toString().trim().toUpperCase(Locale.ENGLISH).split("\\s+");
        int shared = 0;
        for (int k = 0; k < name.length; k++) {
          if (street.contains(name[k])) {
            shared++;
          }
        }
        int score = Math.round(200f * shared / (street.size() + name.length));
        if (score < minScore) {
          continue;
        }
        double[] c = (double[]) l.shapes.get(i);
        double t = to == from ? 0 : (number - from) / (to - from);
        double x = c.length == 4 ? c[0] + t * (c[2] - c[0]) : c[0];
        double y = c.length == 4 ? c[1] + t * (c[3] - c[1]) : c[1];
        int at = 0;
        while (at < found.size() && ((Integer) ((Object[]) found.get(at))[0]).intValue() >= score) {
          at++;
        }
        found.add(at, new Object[] {Integer.valueOf(score), words[0] + " " + row[nameField], Double.valueOf(x), Double.valueOf(y)});
      }
    }
    StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ARCXML version=\"1.1\"><RESPONSE><GEOCODE>");
    for (int i = 0; i < found.size() && (max <= 0 || i < max); i++) {
      Object[] f = (Object[]) found.get(i);
      b.append("<FEATURE><FIELD name=\"SCORE\" type=\"4\" size=\"5\" precision=\"0\" value=\"").append(f[0])
        .append("\"/><FIELD name=\"ADDRESSFOUND\" type=\"12\" size=\"24\" precision=\"0\" value=\"").append(esc((String) f[1]))
        .append("\"/><FIELD name=\"SHAPEFIELD\" type=\"-98\" size=\"0\" precision=\"0\"><POINT x=\"").append(f[2])
        .append("\" y=\"").append(f[3]).append("\"/></FIELD></FEATURE>");
    }
    return b.append("</GEOCODE></RESPONSE></ARCXML>").toString();
  }

  /**
   * The layer's shapes within the request's envelope (all of them without one), in the binary
   * stream the client's FeatureStream reads: a header with the fields (#ID#, #SHAPE#, then the
   * attributes), then per feature its null bits, its point or one-path polyline (points as
   * doubles) and its values, then -1.
   */
  static byte[] features(Layer l, Request req) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(b);
    d.writeByte(5);
    d.writeByte(24); // strings end with a zero byte
    d.writeByte(1); // stream version
    int nf = l.fields.size() + 2;
    d.writeInt(nf);
    d.writeByte(nf);
    writeField(d, -99, 4, "#ID#");
    writeField(d, -98, 0, "#SHAPE#");
    for (int f = 0; f < l.fields.size(); f++) {
      Field fld = (Field) l.fields.get(f);
      writeField(d, fld.type, fld.size, fld.name);
    }
    int nullBytes = (l.fields.size() - 1) / 8 + 1;
    double[] e = req.envelope;
    for (int i = 0; i < l.shapes.size(); i++) {
      double[] c = (double[]) l.shapes.get(i);
      double x = c[0];
      double y = c[1];
      double x2 = c[c.length - 2];
      double y2 = c[c.length - 1];
      if (e != null && (Math.max(x, x2) < e[0] || Math.min(x, x2) > e[2] || Math.max(y, y2) < e[1] || Math.min(y, y2) > e[3])) {
        continue;
      }
      if (!l.fields.isEmpty()) {
        d.writeByte(9);
        for (int k = 0; k < nullBytes; k++) {
          d.writeByte(0);
        }
      }
      if (c.length == 4) {
        d.writeByte(2);
        d.writeInt(1); // paths
        d.writeInt(2); // points
        d.writeByte(64); // more than 32 bits: deltas as doubles
        d.writeDouble(x);
        d.writeDouble(y);
        d.writeDouble(x2 - x);
        d.writeDouble(y2 - y);
      } else {
        d.writeByte(1);
        d.writeInt(1);
        d.writeDouble(x);
        d.writeDouble(y);
      }
      d.writeInt(i);
      Object[] row = (Object[]) l.rows.get(i);
      for (int f = 0; f < row.length; f++) {
        if (row[f] instanceof Double) {
          d.writeDouble(((Double) row[f]).doubleValue());
        } else {
          d.write(row[f].toString().getBytes(StandardCharsets.UTF_8));
          d.writeByte(0);
        }
      }
    }
    d.writeByte(-1);
    d.flush();
    return b.toByteArray();
  }

  private static void writeField(DataOutputStream d, int type, int size, String name) throws IOException
  {
    d.writeShort(type);
    d.writeByte(0);
    d.writeShort(size);
    d.write(name.getBytes(StandardCharsets.UTF_8));
    d.writeByte(0);
  }

  public static void main(String[] args) throws Exception
  {
    String data = System.getProperty("mapserver.data", args.length > 0 ? args[0] : ".");
    int port = Integer.getInteger("mapserver.port", 8399).intValue();
    MapServer server = new MapServer(new File(data));
    int taken = server.start(port);
    System.out.println("Map server stand-in at http://localhost:" + taken + SERVLET);
  }
}
