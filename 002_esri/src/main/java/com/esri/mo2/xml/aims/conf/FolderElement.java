/*
 * Describes a data folder by name, type and attribute pairs, and its four-argument constructor
 * tries to open a LayerSource for it. The constructor accepts only a type registered in
 * LayerSourceRegistry. It builds an argument map from the name, the layout file's directory and
 * the attribute pairs, and asks the registered factory for the source. It stores only the
 * resulting layer source; name, type and attributes stay null unless their setters are called.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class FolderElement
{
  private AttributeElement[] attributes;
  private String type;
  private LayerSource layerSource = null;
  private String name;

  public FolderElement(){}
  
  public FolderElement(String name, String type, AttributeElement[] attr)
  {
    // only registered layer source types are constructed
    boolean flag = false;
    Iterator it = LayerSourceRegistry.keyIterator();
    if (it != null) {
      while (it.hasNext()) {
        Object temp = it.next();
        if (temp.equals(type)) {
          flag = true;
          break;
        }
      }
    }
    // For an unregistered type the constructor returns early, so layerSource stays null.
    if (!flag) return;
    LayerSourceFactory layerSourceFactory = LayerSourceRegistry.getFactory(type);
    HashMap args = new HashMap();
    // Attributes are added after "name" and "xmldir", so an attribute with either key replaces
    // that entry.
    args.put("name", name);
    // directory of the layout file, if known
    File xmlFile = LayoutHelper.getFile();
    if (xmlFile != null) {
      String path = xmlFile.getParent();
      if (path != null) {
        args.put("xmldir", path);
      }
    }
    // A source is built only when at least one attribute is given; with null or empty attributes,
    // even a registered type leaves layerSource null.
    if (attr != null && attr.length != 0)
    {
      for (int i = 0; i < attr.length; i++)
      {
        args.put(attr[i].getName(), attr[i].getValue());
		if(EnvelopeElement.halt){break;}
      }
      try
      {
        setLayerSource(layerSourceFactory.constructLayerSource(args));
      }
      catch (Exception ex)
      {
        // Any exception from the factory is swallowed, which leaves layerSource null instead of
        // failing construction.
        return;
      }
    }
  }  
  
  public AttributeElement[] getAttributes()
  {
    return attributes;
  }

  public void setAttributes(AttributeElement[] attributes)
  {
    this.attributes = attributes;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public LayerSource getLayerSource()
  {
    return layerSource;
  }

  public void setLayerSource(LayerSource layerSource)
  {
    this.layerSource = layerSource;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
