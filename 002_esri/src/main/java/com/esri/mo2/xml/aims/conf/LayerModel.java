/*
 * Carries the settings of one map layer between AXL elements and a live display layer. The full
 * constructor pushes settings onto the layer resolved through LayerFromDataSet: name, coordinate
 * system, scale range, renderer and definition queries, image transparency, visibility, id and
 * extensions. It stops early for groups or when no layer exists. Most getters read the live layer
 * back rather than the stored fields, so they reflect later changes to it. A static registry maps
 * extension type names to the classes used when new extensions must be created.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.ext.Registry;
import com.esri.mo2.map.ext.StoredQueryExtension;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.rr.SpatialFilterElement;
import com.esri.mo2.xml.aims.shr.CoordSysElement;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * a data object for holding and transporting data for <LAYER> element.
 * 
 */
public class LayerModel {
    /**
     * Shared by all instances; filled once by the static block and used to create extension
     * objects by type name.
     */
    private static Registry registry = new Registry();

    private LayerFromDataSet layerSource=null;
    private String id=null;
    private String type=null;
    private String name=null;
    private Renderer renderer;
    private boolean visible;
    /**
     * Holds the constructor's extensions until getExtensions rebuilds the array from the layer.
     */
    private ExtensionElement[] extensions =null;
    private SpatialQueryElement spQuery=null;
    private ImagePropertiesElement imageProperties=null;
    private String maxScale=null;
    private String minScale=null;
    private CoordSysElement coordinateSystemDef=null;
    private QueryElement query=null;
    private LayerModel[] layersIn=null;


    /**
     * The id is the numerator's next value as text, so 12 becomes "12".
     */
    public LayerModel(Numerator numerator) {
        id = new StringBuffer().append("").append(numerator.getNextUniqueId()).toString();
    }

    /**
     * Same as the full constructor with no child layers.
     */
    public LayerModel(String name, String id, String type, LayerFromDataSet layer, Renderer renderer,
                      boolean visible, ExtensionElement[] extensions,
                      SpatialQueryElement spQuery, QueryElement queryElement, ImagePropertiesElement
                      imageProperties, String minScale, String maxScale, CoordSysElement coordinateSystemDef,
                      String units) throws IOException {
        this(name, id, type, layer, renderer, visible, extensions, spQuery, queryElement, imageProperties, minScale, maxScale, coordinateSystemDef, (LayerModel[]) null,
                units);
    }

    public LayerModel(String name, String id, String type, LayerFromDataSet layer, Renderer renderer,
                      boolean visible, ExtensionElement[] extensions,
                      SpatialQueryElement spQuery, QueryElement queryElement, ImagePropertiesElement
                      imageProperties, String minScale, String maxScale, CoordSysElement coordinateSystemDef,
                      LayerModel[] layersIn, String units) throws IOException {
        this.coordinateSystemDef = coordinateSystemDef;
        this.name = name;
        layerSource = layer;
        this.id = id;
        this.type = type;
        this.renderer = renderer;
        this.extensions = extensions;
        this.imageProperties = imageProperties;
        this.maxScale = maxScale;
        this.minScale = minScale;

        // Group models only store visibility and children; units, scales, renderer and every other
        // layer setting are skipped, and no layer is touched.
        if (type.equalsIgnoreCase("group")) {
            this.visible = visible;
            this.layersIn = layersIn;
            return;
        }
        // The map unit steers how the scale strings below become cartographic scales.
        int mapUnit = Units.stringUnitToInt(units);
        com.esri.mo2.map.dpy.Layer tmpLayer = layer.getLayer();

		if(name!=null && tmpLayer!=null)
			tmpLayer.setName(name);
	
        //Applies the coordinate system definition to the underlying dataset
        ReferencedCoordinateSystem coordSys = null;

		// Only dataset layers receive a coordinate system. When a datum transformation string is
		// present it is used together with the coordinate system string; otherwise the coordinate
		// system string is used alone.
		if (this.coordinateSystemDef != null)	{   	 

			 if (tmpLayer instanceof com.esri.mo2.map.dpy.DatasetLayer) {
			 				
			 	if (this.coordinateSystemDef.getDatumTransformString() != null)	{
				       coordSys = PEFactory.createCoordSys(this.coordinateSystemDef.getCoordinateSystemString(),this.coordinateSystemDef.getDatumTransformString());
			   	}	
			  	else if (this.coordinateSystemDef.getCoordinateSystemString() != null)	{
				  coordSys = PEFactory.createCoordSys(this.coordinateSystemDef.getCoordinateSystemString());       
			  	}
			  	if (coordSys != null)
			      ((com.esri.mo2.map.dpy.DatasetLayer) tmpLayer).getDataset().setCoordinateSystem(coordSys);
		 }   
		}

		// Everything after this needs a layer, so a failed lookup in LayerFromDataSet ends the
		// constructor here.
		if (tmpLayer == null) {
			return;
		}
		
		try {
            // No minimum means 1, the lowest bound. A text scale is first read as a cartographic
            // scale; -1 means it was not one, so it is parsed as a map scale and converted. Only
            // results from 1 up to just below Long.MAX_VALUE are applied, and other values or any
            // exception leave the layer's current minimum.
            if (minScale == null) {
                tmpLayer.setMinimumCartScale(1);
            } else {
                long longCartVal = Units.getCartScale(minScale,mapUnit);
                if (longCartVal == -1){
                    double cgs = Units.parseScale(minScale,mapUnit);
                    longCartVal = Units.convertMapScaleToCartScale(cgs,mapUnit);
                }
                if (longCartVal >= 1 && longCartVal < Long.MAX_VALUE){
                    tmpLayer.setMinimumCartScale(longCartVal);
                }
            }
        } catch (Exception e1) {
        }
        try {
            // No maximum means Long.MAX_VALUE, which getMaxScale reads back as unlimited. A
            // converted value must exceed 1 to be applied, and errors leave the layer's current
            // maximum.
            if (maxScale == null) {
                tmpLayer.setMaximumCartScale(Long.MAX_VALUE);
            } else {
                long longCartVal = Units.getCartScale(maxScale,mapUnit);
                if (longCartVal == -1){
                    double cgs = Units.parseScale(maxScale,mapUnit);
                    longCartVal = Units.convertMapScaleToCartScale(cgs,mapUnit);
                }
                if (longCartVal > 1 && longCartVal <= Long.MAX_VALUE){
                    tmpLayer.setMaximumCartScale(longCartVal);
                }
            }
        } catch (Exception ex) {
        }


        if (tmpLayer instanceof com.esri.mo2.map.dpy.BaseFeatureLayer) {
            // A feature layer without a renderer stops here, so its visibility, id and extensions
            // are not applied.
            if (renderer == null) {
                return;
            }
            BaseFeatureLayer dpylayer = (BaseFeatureLayer) tmpLayer;
            RendererHelper.loadRendererFromAXL1(dpylayer, renderer, mapUnit, true);
            if (spQuery != null) {
                // The filter keeps the where clause and the AXL subfield text, takes all fields of
                // the feature class, and adds geometry and spatial relation only when a spatial
                // filter is given.
                BaseSpatialFilter df = new BaseSpatialFilter();
                Fields fs = dpylayer.getFeatureClass().getFields();
                if (spQuery.getWhere() != null) {
                    df.setWhereClause(spQuery.getWhere());
                }
                if (spQuery.getSubFields() != null) {
                    df.AXLSubfields = spQuery.getSubFields();
                }
                df.setSubFields(fs);
                if (spQuery.getSpatialFilter() != null) {
                    df.setGeometry(spQuery.getSpatialFilter().getFeatureGeometry());
                    df.setSpatialRelation(spQuery.getSpatialFilter().getRelationAsInt());
                }
                dpylayer.setDefinitionQuery(df);
                this.spQuery = spQuery;
            }
            // Set after the spatial filter, so when both are given this attribute query replaces
            // the spatial one as the layer's definition query, though both elements are kept on
            // the model.
            if (queryElement != null) {
                BaseQueryFilter df = new BaseQueryFilter();
                Fields fs = dpylayer.getFeatureClass().getFields();
                if (queryElement.getWhere() != null) {
                    df.setWhereClause(queryElement.getWhere());
                }
                if (queryElement.getSubFields() != null) {
                    df.AXLSubfields = queryElement.getSubFields();
                }
                df.setSubFields(fs);
                dpylayer.setDefinitionQuery(df);
                this.query = queryElement;
            }
        }

        if (tmpLayer instanceof ImageLayer) {
            ImageLayer imglayer = (ImageLayer) tmpLayer;
            // Without image properties the layer keeps its existing transparency settings.
            if (this.imageProperties != null) {
                imglayer.setTransparency(this.imageProperties.getTransparency());
                imglayer.setTransparentColor(this.imageProperties.getTranscolor());
            }
        }
        tmpLayer.setVisible(visible);
        // Requests a full redraw so the new visibility and settings take effect.
        tmpLayer.setNeedsRedraw(com.esri.mo2.map.dpy.Layer.REDRAW_FULL);
        this.visible = visible;
        tmpLayer.setId(id);
    

        if (extensions != null) {

            for (int i = 0; i < extensions.length; i++) {

                String tmpType = extensions[i].getType();
            
                // Normally an extension is added only when the layer lacks that type, so
                // extensions already on the layer are left as they are.
                boolean renew = (false == tmpLayer.hasExtension(tmpType));
                boolean forseRenew = true;
                
              	
                // A StoredQuery extension that is missing or holds no queries is not created anew;
                // whatever the layer returns for that type is loaded instead, and a null result is
                // skipped.
                if (tmpType.equals("StoredQuery")) {
                	if (false == hasStoredQuery(tmpLayer)) {
                		renew=true;
                		forseRenew = false;
                	}
                }
               
                if (renew)  {
                    try {
                        com.esri.mo2.map.dpy.LayerExtension layext =null;
                        if (forseRenew) {
                        	// New instances come from the registry and are attached to this layer
                        	// before their settings are loaded.
                        	layext = registry.createInstance(tmpType);
                        	layext.setLayer(tmpLayer);
                        	
                        } else {
                        	layext = tmpLayer.getExtension(tmpType);
                        }
                        if (layext!=null){
                        	// The element's saved settings are loaded into the extension before it
                        	// is set on the layer.
                        	com.esri.mo2.xml.aims.conf.ExtensionHelper.loadInstance(layext, extensions[i]);
                            tmpLayer.setExtension(layext);
                        }
                     } catch (InstantiationException ex) {
                            System.out.println(ex.toString());
                    } catch (IllegalAccessException ex) {
                            System.out.println(ex.toString());
                    }
                }        
            }
        }
       
    }

    public LayerModel[] getLayersIn() {
        return layersIn;
    }

    public void setLayersIn(LayerModel[] layersIn) {
        this.layersIn = layersIn;
    }


    public LayerFromDataSet getLayer() {
        return layerSource;
    }

    public void setLayer(LayerFromDataSet layer) {
        this.layerSource = layer;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer r) {
        this.renderer = r;
    }


    /**
     * Reads transparency back from a live image layer and refreshes the cached element. An opacity
     * of 1.0 with no transparent color counts as default and yields null, as do non-image layers
     * and a missing source.
     */
    public ImagePropertiesElement getImageProperties()
    {
        if (layerSource != null && layerSource.getLayer() instanceof ImageLayer) {
       ImageLayer layer = (ImageLayer) layerSource.getLayer();
       
       if (layer.getTransparency() == 1.0 && layer.getTransparentColor() == null ) {
         return null;
       }
       if (imageProperties==null)
          imageProperties = new com.esri.mo2.xml.aims.conf.ImagePropertiesElement();
 
       imageProperties.setTranscolor(layer.getTransparentColor());
       imageProperties.setTransparency(layer.getTransparency());
       return imageProperties;
        }

        return null;
     }


    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * Rebuilt from the layer's current definition query on every call, so it reflects filters set
     * after construction; null unless that query is a spatial filter.
     */
    public SpatialQueryElement getSpQuery() throws IOException {
        if (layerSource==null) {
        	return null;
        }
        if (layerSource.getLayer() instanceof BaseFeatureLayer) {
            BaseFeatureLayer l=(BaseFeatureLayer )layerSource.getLayer();
           
            if (l.getDefinitionQuery() instanceof BaseSpatialFilter) { 
            	spQuery= new SpatialQueryElement();
            	BaseSpatialFilter df = (BaseSpatialFilter) l.getDefinitionQuery();
            	ExtensionHelper.fillSpatialQuery(spQuery, df);  
            	if (df.getGeometry() != null)  {
            		spQuery.setSpatialFilter(new SpatialFilterElement(df.getSpatialRelation(), df.getGeometry()));
            	}
            	return spQuery;
            }
        }
        return null;
    }
    /**
     * Same approach as getSpQuery, for a plain query filter.
     */
    public QueryElement getQuery() throws IOException {
    	if (layerSource==null) {
        	return null;
        }
    
        if (layerSource.getLayer() instanceof BaseFeatureLayer) {
           
        	BaseFeatureLayer l=(BaseFeatureLayer )layerSource.getLayer();
          
        	if (l.getDefinitionQuery() instanceof BaseQueryFilter){ 
            	query= new QueryElement();
            	BaseQueryFilter df = (BaseQueryFilter) l.getDefinitionQuery();
                ExtensionHelper.fillQuery(query,df);  
            	return query;
            }
        }
        return null;
    }

	/**
	 * A minimum of 24000 is written as "1:24000"; 1 or less means no lower limit and gives null.
	 */
	public String getMinScale() {
	  com.esri.mo2.map.dpy.Layer layer = layerSource == null ? null : layerSource.getLayer();
	  if (layer == null)
	    return null;
	  long mincart = layer.getMinimumCartScale();
	  if (mincart > 1)
	    return new String("1:" + String.valueOf(mincart));
	  else
		return null;
	}

    /**
     * Long.MAX_VALUE, the value set when no maximum was given, gives null; any other maximum is
     * written as "1:" followed by the number.
     */
    public String getMaxScale() {
      com.esri.mo2.map.dpy.Layer layer = layerSource == null ? null : layerSource.getLayer();
      if (layer == null)
        return null;
      long maxcart = layer.getMaximumCartScale();

      if (maxcart < Long.MAX_VALUE)
        return new String("1:" + String.valueOf(maxcart));
      else
      return null;
  	}

    /**
     * Always null, so a coordinate system applied in the constructor is not written back.
     */
    public CoordSysElement getCoordinateSystemDef()
    {
        return null;
    }


    /**
     * Saves each extension on the live layer, skipping stored-query extensions that hold no
     * queries and any extension whose save throws. When nothing is saved, the previous field value
     * is returned, which may be the constructor's array or null.
     */
    public ExtensionElement[] getExtensions() throws IOException {
        if (layerSource==null)
    		return null;  
        com.esri.mo2.map.dpy.Layer layer = layerSource.getLayer();
        String[] list = layer.getExtensionIDs();
        ArrayList arExt = new ArrayList();
        for (int x=0;x<list.length;x++) {
            if (list[x].equals("StoredQuery")) {
                if (false == hasStoredQuery(layer)) {
                    continue;
                }
            }
            try {
                ExtensionElement extension= ExtensionHelper.saveInstance(layer.getExtension(list[x]));
                arExt.add(extension);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (arExt.size()>0) {
             try {
                extensions = (ExtensionElement[]) Array.
                             newInstance(Class.forName(
                    "com.esri.mo2.xml.aims.conf.ExtensionElement"), arExt.size());
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            for (int i = 0; i < arExt.size(); i++) {
                extensions[i] = (ExtensionElement) arExt.get(i);

            }

       }

       return extensions;
    }
    
    /**
     * True only when the layer has a StoredQuery extension holding at least one query.
     */
    private static final boolean hasStoredQuery(com.esri.mo2.map.dpy.Layer layer) {
    	boolean flagHas = false;
    	if (layer.hasExtension("StoredQuery") ) {
    		StoredQueryExtension sqext = (StoredQueryExtension) layer.getExtension("StoredQuery");
    		flagHas = sqext.size()>0;
    	}
    	return flagHas;
    }

    /**
     * Caches for the extension classes; each is loaded once by the static block.
     */
    static Class geocodeExtensionClass;
    static Class storedQueryExtensionClass;
    static Class extractExtensionClass;


     static {
		      // Registers the three supported extension type names against their implementation
		      // classes.
		      registry.put("Geocode", geocodeExtensionClass == null ? (geocodeExtensionClass = LayerModel.loadClassByName("com.esri.mo2.map.ext.BaseGeoCodeExtension")) : geocodeExtensionClass);
		      registry.put("StoredQuery", storedQueryExtensionClass == null ? (storedQueryExtensionClass = LayerModel.loadClassByName("com.esri.mo2.map.ext.BaseStoredQueryExtension")) : storedQueryExtensionClass);
		      registry.put("Extract", extractExtensionClass == null ? (extractExtensionClass = LayerModel.loadClassByName("com.esri.mo2.map.ext.BaseExtractExtension")) : extractExtensionClass);
	    
	}
	
	/**
	 * A missing class is rethrown as NoClassDefFoundError with the cause attached, so initializing
	 * LayerModel fails instead of registering a null entry.
	 */
	static Class loadClassByName(String s) {
		Class result = null;
		try {
			result = Class.forName(s);
		} catch (ClassNotFoundException exception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
		return result;
	}
}
