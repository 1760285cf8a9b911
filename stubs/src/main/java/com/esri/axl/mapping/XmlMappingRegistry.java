/*
 * A stand-in for the XML marshalling library of the map-server protocol (com.esri.axl): the
 * mapping between classes and XML elements. A class maps to an element name; its properties map
 * to attributes, to child elements (arrays gather repeated children) or to the element's text.
 * Reading sets the properties through the class's setters, or hands the values read to a
 * Factory where the class is built otherwise; writing takes them from the getters, or hands the
 * object to a Writer.
 */
package com.esri.axl.mapping;

import com.esri.axl.marshal.PropertySet;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlOutputStream;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XmlMappingRegistry
{
  /** Turns an attribute's text into a value and back. */
  public interface Converter
  {
    Object fromString(String text, PropertySet properties) throws IOException;

    String toString(Object value, PropertySet properties) throws IOException;
  }

  /** Builds an object from the values read for its element. */
  public interface Factory
  {
    Object create(Values values, PropertySet properties) throws IOException;
  }

  /**
   * Reads a whole element from the stream itself: it starts on the element's start tag and
   * leaves the stream on its end tag.
   */
  public interface StreamReader
  {
    Object read(XmlInputStream in) throws IOException;
  }

  /** Writes an object as a whole element. */
  public interface Writer
  {
    void write(Object value, XmlOutputStream out) throws IOException;
  }

  /** Called once an object has been read. */
  public interface Listener
  {
    void read(Object value, PropertySet properties) throws IOException;
  }

  /** The values read for one element, by property name. */
  public static final class Values
  {
    private final LinkedHashMap values = new LinkedHashMap();
    private final HashMap types = new HashMap();
    private Map attributes = new LinkedHashMap();

    public Object get(String property)
    {
      Object v = values.get(property);
      if (v instanceof ArrayList) {
        ArrayList list = (ArrayList) v;
        Class t = (Class) types.get(property);
        Object a = Array.newInstance(t == null ? Object.class : t, list.size());
        for (int i = 0; i < list.size(); i++) {
          Array.set(a, i, list.get(i));
        }
        return a;
      }
      return v;
    }

    public String getString(String property)
    {
      Object v = get(property);
      return v == null ? null : v.toString();
    }

    public int getInt(String property, int otherwise)
    {
      Object v = get(property);
      return v == null ? otherwise : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
    }

    public double getDouble(String property, double otherwise)
    {
      Object v = get(property);
      return v == null ? otherwise : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
    }

    public boolean getBoolean(String property, boolean otherwise)
    {
      Object v = get(property);
      return v == null ? otherwise : v instanceof Boolean ? ((Boolean) v).booleanValue() : Boolean.valueOf(v.toString().trim()).booleanValue();
    }

    /** Every attribute of the element, mapped or not. */
    public Map getAttributes()
    {
      return attributes;
    }

    public void put(String property, Object value)
    {
      values.put(property, value);
    }

    void add(String property, Object value, Class elementType)
    {
      ArrayList list = (ArrayList) values.get(property);
      if (list == null) {
        list = new ArrayList();
        values.put(property, list);
        types.put(property, elementType);
      }
      list.add(value);
    }

    Map all()
    {
      return values;
    }
  }

  private static final class Entry
  {
    final int kind; // 0 attribute, 1 element, 2 text
    final String xml;
    final String property;
    final Class type;
    final Converter converter;
    /** repeated child elements gathered into an array; null to tell from the property's type */
    Boolean many;

    Entry(int kind, String xml, String property, Class type, Converter converter)
    {
      this.kind = kind;
      this.xml = xml;
      this.property = property;
      this.type = type;
      this.converter = converter;
    }
  }

  /** The mapping of one class. */
  public final class ClassMapping
  {
    final Class type;
    final String element;
    final ArrayList entries = new ArrayList();
    Factory factory;
    StreamReader streamReader;
    Writer writer;
    Listener listener;

    ClassMapping(Class type, String element)
    {
      this.type = type;
      this.element = element;
    }

    public ClassMapping attribute(String xml, String property)
    {
      entries.add(new Entry(0, xml, property, null, null));
      return this;
    }

    public ClassMapping attribute(String xml, String property, Converter converter)
    {
      entries.add(new Entry(0, xml, property, null, converter));
      return this;
    }

    /** A child element of the given class, named as that class is mapped. */
    public ClassMapping element(String property, Class type)
    {
      entries.add(new Entry(1, null, property, type, null));
      return this;
    }

    /** A child element under its own name, read as the given class. */
    public ClassMapping element(String property, String xml, Class type)
    {
      entries.add(new Entry(1, xml, property, type, null));
      return this;
    }

    /** Repeated child elements of the given class, gathered into an array. */
    public ClassMapping elements(String property, Class type)
    {
      return elements(property, null, type);
    }

    /** Repeated child elements under their own name, gathered into an array. */
    public ClassMapping elements(String property, String xml, Class type)
    {
      Entry e = new Entry(1, xml, property, type, null);
      e.many = Boolean.TRUE;
      entries.add(e);
      return this;
    }

    public ClassMapping text(String property)
    {
      entries.add(new Entry(2, null, property, null, null));
      return this;
    }

    public ClassMapping factory(Factory factory)
    {
      this.factory = factory;
      return this;
    }

    public ClassMapping reader(StreamReader reader)
    {
      this.streamReader = reader;
      return this;
    }

    public ClassMapping writer(Writer writer)
    {
      this.writer = writer;
      return this;
    }

    public ClassMapping listener(Listener listener)
    {
      this.listener = listener;
      return this;
    }

  }

  private final ArrayList mappings = new ArrayList();

  /** Maps a class to an element name; a later mapping of the same class replaces it. */
  public ClassMapping map(Class type, String element)
  {
    for (int i = 0; i < mappings.size(); i++) {
      if (((ClassMapping) mappings.get(i)).type == type) {
        mappings.remove(i);
        break;
      }
    }
    ClassMapping m = new ClassMapping(type, element);
    mappings.add(m);
    return m;
  }

  private ClassMapping exact(Class type)
  {
    for (int i = 0; i < mappings.size(); i++) {
      ClassMapping m = (ClassMapping) mappings.get(i);
      if (m.type == type) {
        return m;
      }
    }
    return null;
  }

  /** The mapping of the class, or of its nearest mapped superclass or interface. */
  public ClassMapping getMapping(Class type)
  {
    for (Class c = type; c != null; c = c.getSuperclass()) {
      ClassMapping m = exact(c);
      if (m != null) {
        return m;
      }
    }
    for (int i = 0; i < mappings.size(); i++) {
      ClassMapping m = (ClassMapping) mappings.get(i);
      if (m.type.isAssignableFrom(type)) {
        return m;
      }
    }
    return null;
  }

  /** A mapping of the element name whose class fits the wanted type. */
  private ClassMapping byElement(String element, Class wanted)
  {
    ClassMapping exactType = exact(wanted);
    if (exactType != null && element.equals(exactType.element)) {
      return exactType;
    }
    for (int i = 0; i < mappings.size(); i++) {
      ClassMapping m = (ClassMapping) mappings.get(i);
      if (element.equals(m.element) && wanted.isAssignableFrom(m.type)) {
        return m;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- reading

  public Object unMarshal(XmlInputStream in, Class type) throws IOException
  {
    ClassMapping m = getMapping(type);
    if (m == null) {
      throw new UnMarshallingException("No mapping for class " + type.getName() + ".");
    }
    while (!(in.getNodeType() == XmlInputStream.START_TAG && in.getStartTag().equals(m.element))) {
      if (in.atEnd()) {
        throw new UnMarshallingException("Missing element " + m.element + ".");
      }
      if (in.getNodeType() == XmlInputStream.START_TAG && in.getStartTag().length() > 0
          && m != null && byElement(in.getStartTag(), type) != null) {
        m = byElement(in.getStartTag(), type);
        break;
      }
      in.nextNode();
    }
    return read(in, m);
  }

  private Object read(XmlInputStream in, ClassMapping m) throws IOException
  {
    PropertySet props = in.getPropertySet();
    if (m.streamReader != null) {
      Object result = m.streamReader.read(in);
      if (m.listener != null) {
        m.listener.read(result, props);
      }
      return result;
    }
    Values v = new Values();
    Map attrs = in.getAttributes();
    v.attributes = attrs;
    for (int i = 0; i < m.entries.size(); i++) {
      Entry e = (Entry) m.entries.get(i);
      if (e.kind == 0) {
        String s = (String) attrs.get(e.xml);
        if (s != null) {
          v.put(e.property, e.converter != null ? e.converter.fromString(s, props) : s);
        }
      }
    }
    if (in.getCheckAttributes()) {
      for (java.util.Iterator it = attrs.keySet().iterator(); it.hasNext();) {
        Object name = it.next();
        if (!hasAttribute(m, (String) name)) {
          throw new UnMarshallingException("Unknown attribute " + name + " of " + m.element + ".");
        }
      }
    }
    String element = m.element;
    in.nextNode();
    while (!(in.getNodeType() == XmlInputStream.END_TAG && in.getStartTag().equals(element))) {
      if (in.atEnd()) {
        throw new UnMarshallingException("Unexpected end of document in " + element + ".");
      }
      if (in.getNodeType() == XmlInputStream.START_TAG) {
        String tag = in.getStartTag();
        Entry e = null;
        ClassMapping cm = null;
        for (int i = 0; i < m.entries.size() && cm == null; i++) {
          Entry c = (Entry) m.entries.get(i);
          if (c.kind != 1) {
            continue;
          }
          if (c.xml != null) {
            if (c.xml.equals(tag)) {
              cm = getMapping(c.type);
              e = c;
            }
          } else {
            cm = byElement(tag, c.type);
            e = cm != null ? c : null;
          }
        }
        if (cm == null) {
          skip(in);
        } else {
          ClassMapping as = cm;
          if (e.xml != null && !tag.equals(cm.element)) {
            as = new ClassMapping(cm.type, tag);
            as.entries.addAll(cm.entries);
            as.factory = cm.factory;
            as.streamReader = cm.streamReader;
            as.listener = cm.listener;
          }
          Object value = read(in, as);
          if (isArrayProperty(m, e)) {
            v.add(e.property, value, e.type);
          } else {
            v.put(e.property, value);
          }
        }
      } else if (in.getNodeType() == XmlInputStream.CONTENT) {
        for (int i = 0; i < m.entries.size(); i++) {
          Entry e = (Entry) m.entries.get(i);
          if (e.kind == 2) {
            v.put(e.property, in.getContent());
          }
        }
      }
      in.nextNode();
    }
    Object result;
    if (m.factory != null) {
      result = m.factory.create(v, props);
    } else {
      result = newInstance(m.type);
      for (java.util.Iterator it = v.all().keySet().iterator(); it.hasNext();) {
        String p = (String) it.next();
        set(result, p, v.get(p), props);
      }
    }
    if (m.listener != null) {
      m.listener.read(result, props);
    }
    return result;
  }

  private static boolean hasAttribute(ClassMapping m, String name)
  {
    for (int i = 0; i < m.entries.size(); i++) {
      Entry e = (Entry) m.entries.get(i);
      if (e.kind == 0 && e.xml.equals(name)) {
        return true;
      }
    }
    return false;
  }

  private boolean isArrayProperty(ClassMapping m, Entry e)
  {
    if (e.many != null) {
      return e.many.booleanValue();
    }
    Method s = setter(m.type, e.property);
    if (s != null) {
      return isMany(s.getParameterTypes()[0]);
    }
    try {
      return isMany(m.type.getMethod("get" + cap(e.property)).getReturnType());
    } catch (NoSuchMethodException x) {
      return false;
    }
  }

  private static boolean isMany(Class t)
  {
    return t.isArray() || java.util.Collection.class.isAssignableFrom(t);
  }

  /** Skips the element whose start tag is current, leaving the stream on its end tag. */
  private static void skip(XmlInputStream in) throws IOException
  {
    int depth = 0;
    do {
      if (in.getNodeType() == XmlInputStream.START_TAG) {
        depth++;
      } else if (in.getNodeType() == XmlInputStream.END_TAG) {
        depth--;
      }
      if (depth == 0) {
        return;
      }
      in.nextNode();
    } while (!in.atEnd());
  }

  private static Object newInstance(Class type) throws IOException
  {
    try {
      return type.getDeclaredConstructor().newInstance();
    } catch (InvocationTargetException e) {
      throw new UnMarshallingException("Cannot create " + type.getName() + ": " + e.getTargetException());
    } catch (Exception e) {
      throw new UnMarshallingException("Cannot create " + type.getName() + ": " + e);
    }
  }

  private static String cap(String p)
  {
    return Character.toUpperCase(p.charAt(0)) + p.substring(1);
  }

  private static Method setter(Class type, String property)
  {
    String name = "set" + cap(property);
    Method[] ms = type.getMethods();
    Method found = null;
    for (int i = 0; i < ms.length; i++) {
      if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == 1) {
        // a String setter is taken only when no other fits
        if (found == null || found.getParameterTypes()[0] == String.class) {
          found = ms[i];
        }
      }
    }
    return found;
  }

  private static void set(Object bean, String property, Object value, PropertySet props) throws IOException
  {
    String name = "set" + cap(property);
    Method[] ms = bean.getClass().getMethods();
    Method chosen = null;
    Object arg = null;
    // a setter whose type takes the value; a String setter is tried after the others
    for (int pass = 0; pass < 2 && chosen == null; pass++) {
      for (int i = 0; i < ms.length && chosen == null; i++) {
        if (!ms[i].getName().equals(name) || ms[i].getParameterTypes().length != 1) {
          continue;
        }
        Class t = ms[i].getParameterTypes()[0];
        if ((t == String.class) != (pass == 1)) {
          continue;
        }
        Object v = value;
        if (v instanceof Object[] && t.isArray() && !t.isInstance(v)) {
          Object[] src = (Object[]) v;
          Object a = Array.newInstance(t.getComponentType(), src.length);
          try {
            System.arraycopy(src, 0, a, 0, src.length);
          } catch (ArrayStoreException e) {
            continue;
          }
          v = a;
        }
        try {
          v = convert(v, t);
        } catch (UnMarshallingException e) {
          continue;
        }
        if (v == null ? !t.isPrimitive() : fits(t, v)) {
          chosen = ms[i];
          arg = v;
        }
      }
    }
    if (chosen == null) {
      throw new UnMarshallingException("No property " + property + " in " + bean.getClass().getName()
        + " takes the value " + value + ".");
    }
    try {
      chosen.invoke(bean, new Object[] {arg});
    } catch (InvocationTargetException e) {
      Throwable c = e.getTargetException();
      if (c instanceof IOException) {
        throw (IOException) c;
      }
      throw new UnMarshallingException("Cannot set " + property + ": " + c);
    } catch (IllegalAccessException e) {
      throw new UnMarshallingException("Cannot set " + property + ": " + e);
    }
  }

  private static boolean fits(Class t, Object v)
  {
    if (!t.isPrimitive()) {
      return t.isInstance(v);
    }
    return (t == int.class && v instanceof Integer) || (t == long.class && v instanceof Long)
      || (t == double.class && v instanceof Double) || (t == float.class && v instanceof Float)
      || (t == short.class && v instanceof Short) || (t == boolean.class && v instanceof Boolean);
  }

  /** Converts attribute text to the setter's type. */
  private static Object convert(Object value, Class t) throws UnMarshallingException
  {
    if (!(value instanceof String) || t == String.class || t == Object.class) {
      return value;
    }
    String s = ((String) value).trim();
    try {
      if (t == int.class || t == Integer.class) return Integer.valueOf(s);
      if (t == long.class || t == Long.class) return Long.valueOf(s);
      if (t == double.class || t == Double.class) return Double.valueOf(s);
      if (t == float.class || t == Float.class) return Float.valueOf(s);
      if (t == short.class || t == Short.class) return Short.valueOf(s);
      if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
    } catch (NumberFormatException e) {
      throw new UnMarshallingException("Bad number \"" + s + "\".");
    }
    return value;
  }

  // ---------------------------------------------------------------- writing

  public void marshal(XmlOutputStream out, Object value) throws IOException
  {
    ClassMapping m = getMapping(value.getClass());
    if (m == null) {
      throw new IOException("No mapping for class " + value.getClass().getName());
    }
    write(out, value, m, m.element);
  }

  private void write(XmlOutputStream out, Object value, ClassMapping m, String element) throws IOException
  {
    if (m.writer != null) {
      m.writer.write(value, out);
      return;
    }
    PropertySet props = out.getPropertySet();
    out.writeStartTag(null, element);
    for (int i = 0; i < m.entries.size(); i++) {
      Entry e = (Entry) m.entries.get(i);
      if (e.kind == 0) {
        Object v = get(value, e.property);
        if (v != null) {
          out.writeAttribute(e.xml, e.converter != null ? e.converter.toString(v, props) : format(v));
        }
      }
    }
    for (int i = 0; i < m.entries.size(); i++) {
      Entry e = (Entry) m.entries.get(i);
      if (e.kind == 1) {
        Object v = get(value, e.property);
        if (v == null) {
          continue;
        }
        if (v instanceof java.util.Collection) {
          v = ((java.util.Collection) v).toArray();
        }
        if (v.getClass().isArray()) {
          for (int k = 0; k < Array.getLength(v); k++) {
            Object item = Array.get(v, k);
            if (item != null) {
              writeChild(out, e, item);
            }
          }
        } else {
          writeChild(out, e, v);
        }
      } else if (e.kind == 2) {
        Object v = get(value, e.property);
        if (v != null) {
          out.writeContent(v.toString());
        }
      }
    }
    out.writeEndTag();
  }

  private void writeChild(XmlOutputStream out, Entry e, Object item) throws IOException
  {
    ClassMapping cm = getMapping(item.getClass());
    if (cm == null) {
      throw new IOException("No mapping for class " + item.getClass().getName());
    }
    write(out, item, cm, e.xml != null && cm.writer == null ? e.xml : cm.element);
  }

  private static String format(Object v)
  {
    if (v instanceof Double) {
      double d = ((Double) v).doubleValue();
      if (d == Math.rint(d) && Math.abs(d) < 1e15) {
        return Long.toString((long) d);
      }
    }
    return v.toString();
  }

  private static Object get(Object bean, String property) throws IOException
  {
    Method g = null;
    try {
      g = bean.getClass().getMethod("get" + cap(property));
    } catch (NoSuchMethodException e) {
      try {
        g = bean.getClass().getMethod("is" + cap(property));
      } catch (NoSuchMethodException e2) {
        throw new IOException("No property " + property + " in " + bean.getClass().getName());
      }
    }
    try {
      return g.invoke(bean);
    } catch (InvocationTargetException e) {
      Throwable c = e.getTargetException();
      if (c instanceof IOException) {
        throw (IOException) c;
      }
      throw new IOException("Cannot get " + property + ": " + c);
    } catch (IllegalAccessException e) {
      throw new IOException("Cannot get " + property + ": " + e);
    }
  }
}
