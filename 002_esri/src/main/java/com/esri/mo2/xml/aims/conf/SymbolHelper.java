/*
 * Converts colors between java.awt.Color and ArcXML text, and registers how symbols, legend
 * classes and renderers map to ArcXML tags. AxlColorFromString and AxlColorToString are shared by
 * the COLOR converter and by the TEXTSYMBOL factory and writer, so the form that is read and the
 * form that is written match. A registry knows these tags only after addMappings has run on it.
 * Four of the five symbol tags pass their reading and writing to LayoutHelper and turn any failure
 * into an IOException through failed. The value-map and group renderers are built by factories
 * from the values collected for their tags.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.marshal.PropertySet;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseTextSymbol;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleTextSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Colors as ArcXML writes them: "red,green,blue", with ",alpha" added when the color is not
 * opaque; and the mappings of symbols, legend classes and renderers in project files and service
 * descriptions.
 */
public class SymbolHelper
{
  private SymbolHelper()
  {
  }

  /**
   * @param context the stream the text comes from; not needed to read it
   * @return the Color, or null for null text
   */
  public static Object AxlColorFromString(Object context, String text)
  {
    // Null text gives null, so an absent attribute yields no color; the TEXTSYMBOL factory then
    // skips setColor.
    if (text == null) {
      return null;
    }
    // Commas and blanks both split the text, so "255, 0, 0" gives Color(255,0,0,255). Fewer than
    // three tokens throw NoSuchElementException, and non-numbers throw NumberFormatException.
    // Values outside 0 to 255 make Color throw IllegalArgumentException.
    StringTokenizer st = new StringTokenizer(text, ", ");
    int r = Integer.parseInt(st.nextToken().trim());
    int g = Integer.parseInt(st.nextToken().trim());
    int b = Integer.parseInt(st.nextToken().trim());
    // A fourth token is the alpha, otherwise 255 (opaque): "0,0,255,128" gives alpha 128. Any
    // tokens after the fourth are ignored.
    int a = st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 255;
    return new Color(r, g, b, a);
  }

  /**
   * @param context not needed to write the color
   * @return the text of a Color, or null for null or a paint that is not one color
   */
  public static String AxlColorToString(Object context, Paint paint)
  {
    // instanceof is false for null too, so both null and a paint that is not a single Color give
    // null.
    if (!(paint instanceof Color)) {
      return null;
    }
    Color c = (Color) paint;
    String text = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
    // Alpha is written only when it is not 255, which is the form AxlColorFromString reads back:
    // Color(10,20,30) gives "10,20,30", and with alpha 128 it gives "10,20,30,128".
    return c.getAlpha() == 255 ? text : text + "," + c.getAlpha();
  }

  /** Reads and writes colors in attributes. */
  public static final XmlMappingRegistry.Converter COLOR = new XmlMappingRegistry.Converter() {
    // Both directions ignore the property set and pass a null context, which the color methods do
    // not use.
    public Object fromString(String text, PropertySet properties)
    {
      return AxlColorFromString(null, text);
    }

    public String toString(Object value, PropertySet properties)
    {
      // A value that is not a Paint fails this cast with ClassCastException.
      return AxlColorToString(null, (Paint) value);
    }
  };

  /**
   * IOExceptions pass through unchanged; anything else becomes an UnMarshallingException that
   * carries only the original's toString text.
   */
  private static IOException failed(Exception e)
  {
    return e instanceof IOException ? (IOException) e : new UnMarshallingException(e.toString());
  }

  /**
   * Adds the mappings of the symbols the layout writes (SIMPLEMARKERSYMBOL, SIMPLELINESYMBOL,
   * HASHLINESYMBOL, SIMPLEPOLYGONSYMBOL, and TEXTSYMBOL), of the legend classes EXACT, RANGE and
   * OTHER, and of the renderers SIMPLERENDERER, SIMPLELABELRENDERER, VALUEMAPRENDERER,
   * VALUEMAPLABELRENDERER, GROUPRENDERER and SCALEDEPENDENTRENDERER.
   */
  public static void addMappings(XmlMappingRegistry reg)
  {
    // The reader creates an empty marker symbol and lets LayoutHelper fill it from the stream; the
    // writer casts the value and hands it to LayoutHelper.
    reg.map(SimpleMarkerSymbol.class, "SIMPLEMARKERSYMBOL")
      .reader(new XmlMappingRegistry.StreamReader() {
        public Object read(XmlInputStream in) throws IOException
        {
          SimpleMarkerSymbol s = new SimpleMarkerSymbol();
          try {
            LayoutHelper.deserializeSimpleMarkerSymbol(s, in);
          } catch (Exception e) {
            throw failed(e);
          }
          return s;
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          try {
            LayoutHelper.serializeSimpleMarkerSymbol((SimpleMarkerSymbol) value, out);
          } catch (Exception e) {
            throw failed(e);
          }
        }
      });
    // One reader serves both line tags, because deserializeLineSymbol returns the symbol it builds
    // instead of filling one created here.
    XmlMappingRegistry.StreamReader lineReader = new XmlMappingRegistry.StreamReader() {
      public Object read(XmlInputStream in) throws IOException
      {
        try {
          return LayoutHelper.deserializeLineSymbol(in);
        } catch (Exception e) {
          throw failed(e);
        }
      }
    };
    reg.map(SimpleLineSymbol.class, "SIMPLELINESYMBOL").reader(lineReader)
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          try {
            LayoutHelper.serializeSimpleLineSymbol((SimpleLineSymbol) value, out);
          } catch (Exception e) {
            throw failed(e);
          }
        }
      });
    // This tag reads through the same lineReader as SIMPLELINESYMBOL; only its writer differs.
    reg.map(HashLineSymbol.class, "HASHLINESYMBOL").reader(lineReader)
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          try {
            LayoutHelper.serializeHashLineSymbol((HashLineSymbol) value, out);
          } catch (Exception e) {
            throw failed(e);
          }
        }
      });
    reg.map(SimplePolygonSymbol.class, "SIMPLEPOLYGONSYMBOL")
      .reader(new XmlMappingRegistry.StreamReader() {
        public Object read(XmlInputStream in) throws IOException
        {
          SimplePolygonSymbol s = new SimplePolygonSymbol();
          try {
            LayoutHelper.deserializeSimplePolygonSymbol(s, in);
          } catch (Exception e) {
            throw failed(e);
          }
          return s;
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          try {
            LayoutHelper.serializeSimplePolygonSymbol((SimplePolygonSymbol) value, out);
          } catch (Exception e) {
            throw failed(e);
          }
        }
      });
    // Mapped from BaseTextSymbol, but the factory always builds a SimpleTextSymbol. The attribute
    // calls below bind the XML names to the keys the factory reads from Values.
    reg.map(BaseTextSymbol.class, "TEXTSYMBOL")
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          SimpleTextSymbol s = new SimpleTextSymbol();
          // A missing fontstyle or fontsize falls back to Font.PLAIN and 12.
          s.setFont(new Font(v.getString("font"), v.getInt("fontstyle", Font.PLAIN), v.getInt("fontsize", 12)));
          Color c = (Color) AxlColorFromString(null, v.getString("fontcolor"));
          if (c != null) {
            s.setColor(c);
          }
          return s;
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          TextSymbol s = (TextSymbol) value;
          // Writes style and size as the integers the factory reads back with getInt, and writes
          // the color in AxlColorToString form.
          out.writeStartTag(null, "TEXTSYMBOL");
          out.writeAttribute("font", s.getFont().getName());
          out.writeAttribute("fontstyle", Integer.toString(s.getFont().getStyle()));
          out.writeAttribute("fontsize", Integer.toString(s.getFont().getSize()));
          out.writeAttribute("fontcolor", AxlColorToString(null, s.getColor()));
          out.writeEndTag();
        }
      })
      .attribute("font", "font").attribute("fontstyle", "fontstyle").attribute("fontsize", "fontsize")
      .attribute("fontcolor", "fontcolor");

    // Legend classes are bound by attribute and property names only; the symbol child is read as
    // any mapped Symbol, so each symbol tag above can appear inside it.
    reg.map(ExactClass.class, "EXACT").attribute("value", "exactValue").attribute("label", "label")
      .attribute("method", "method").element("symbol", Symbol.class);
    // The bounds and equality are kept as text here; RangeClass builds its range value only when
    // setField is called with a field.
    reg.map(RangeClass.class, "RANGE").attribute("lower", "lower").attribute("upper", "upper")
      .attribute("equality", "equality").attribute("label", "label").element("symbol", Symbol.class);
    reg.map(OtherClass.class, "OTHER").attribute("label", "label").element("symbol", Symbol.class);

    reg.map(BaseSimpleRenderer.class, "SIMPLERENDERER").element("symbol", Symbol.class);
    reg.map(LabelRendererHelper.class, "SIMPLELABELRENDERER").attribute("field", "field")
      .attribute("featureweight", "featureWeight").attribute("labelweight", "labelWeight")
      .attribute("labelbufferratio", "labelBufferRatio").attribute("howmanylabels", "howManyLabels")
      .attribute("labelpriorities", "labelPriorities").attribute("rotationalangles", "rotationalAngles")
      .attribute("linelabelposition", "lineLabelPosition").element("symbol", Symbol.class);
    // The factory sets the lookup field, then appends the classes it read, in file order, to the
    // list that getLegendClasses returns.
    reg.map(ValueMapRendererHelper.class, "VALUEMAPRENDERER").attribute("lookupfield", "lookUpField")
      .elements("legendClasses", LegendClass.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          ValueMapRendererHelper r = new ValueMapRendererHelper();
          r.setLookUpField(v.getString("lookUpField"));
          addClasses(r.getLegendClasses(), v);
          return r;
        }
      });
    reg.map(ValueMapLabelRendererHelper.class, "VALUEMAPLABELRENDERER").attribute("lookupfield", "lookUpField")
      .attribute("labelfield", "labelField").attribute("featureweight", "featureWeight")
      .attribute("labelweight", "labelWeight").attribute("labelbufferratio", "labelBufferRatio")
      .attribute("howmanylabels", "howManyLabels").attribute("labelpriorities", "labelPriorities")
      .attribute("rotationalangles", "rotationalAngles").attribute("linelabelposition", "lineLabelPosition")
      .elements("legendClasses", LegendClass.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          ValueMapLabelRendererHelper r = new ValueMapLabelRendererHelper();
          r.setLookUpField(v.getString("lookUpField"));
          r.setLabelField(v.getString("labelField"));
          // Each numeric attribute missing from the file becomes 0.
          r.setFeatureWeight(v.getInt("featureWeight", 0));
          r.setLabelWeight(v.getInt("labelWeight", 0));
          r.setLabelBufferRatio(v.getDouble("labelBufferRatio", 0));
          r.setHowManyLabels(v.getInt("howManyLabels", 0));
          r.setLabelPriorities(v.getString("labelPriorities"));
          r.setRotationalAngles(v.getString("rotationalAngles"));
          r.setLineLabelPosition(v.getInt("lineLabelPosition", 0));
          // A fresh list is set before the classes are appended, so the renderer holds exactly the
          // classes read.
          r.setLegendClasses(new java.util.ArrayList());
          addClasses(r.getLegendClasses(), v);
          return r;
        }
      });
    // The factory adds the child renderers in file order, and a missing renderers value gives an
    // empty group. The writer skips null slots and marshals each child under that child's own
    // mapping.
    reg.map(BaseGroupRenderer.class, "GROUPRENDERER").elements("renderers", Renderer.class)
      .factory(new XmlMappingRegistry.Factory() {
        public Object create(XmlMappingRegistry.Values v, PropertySet p)
        {
          BaseGroupRenderer r = new BaseGroupRenderer();
          Object[] rs = (Object[]) v.get("renderers");
          for (int i = 0; rs != null && i < rs.length; i++) {
            r.addRenderer((Renderer) rs[i]);
          }
          return r;
        }
      })
      .writer(new XmlMappingRegistry.Writer() {
        public void write(Object value, XmlOutputStream out) throws IOException
        {
          BaseGroupRenderer r = (BaseGroupRenderer) value;
          out.writeStartTag(null, "GROUPRENDERER");
          for (int i = 0; i < r.getSize(); i++) {
            if (r.rendererAt(i) != null) {
              out.marshal(r.rendererAt(i));
            }
          }
          out.writeEndTag();
        }
      });
    // The XML names lower and upper map to the minimumScale and maximumScale properties; the
    // single child is any mapped Renderer.
    reg.map(BaseScaleDependentRenderer.class, "SCALEDEPENDENTRENDERER").attribute("lower", "minimumScale")
      .attribute("upper", "maximumScale").element("renderer", Renderer.class);
  }

  /**
   * A missing legendClasses value adds nothing; otherwise the classes are appended in the order
   * read, after any already in the list.
   */
  private static void addClasses(java.util.List classes, XmlMappingRegistry.Values v)
  {
    Object[] cs = (Object[]) v.get("legendClasses");
    for (int i = 0; cs != null && i < cs.length; i++) {
      classes.add(cs[i]);
    }
  }
}
