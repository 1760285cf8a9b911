/*
 * Converts between live layer extensions and their ExtensionElement form, in both directions.
 * loadInstance applies a saved element to an existing extension when the extension's class and the
 * element's type string ("Geocode", "StoredQuery", "Extract") agree. saveInstance builds a new
 * element from an extension and picks the type by the extension's class. fillQuery turns a query
 * filter's where clause and subfields into a QueryElement; stored query saving and
 * fillSpatialQuery both use it. All members are static, and the private constructor prevents
 * instances.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.LayerExtension;
import com.esri.mo2.map.ext.BaseExtractExtension;
import com.esri.mo2.map.ext.BaseGeoCodeExtension;
import com.esri.mo2.map.ext.BaseStoredQuery;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;
import com.esri.mo2.map.ext.OutputField;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class ExtensionHelper
{
  private ExtensionHelper()
  {
  }

  public static void loadInstance(LayerExtension layerExtension, ExtensionElement extensionElement) throws
      IOException
  {
	// Null arguments are rejected before any type test, so no partial update happens for them.
	if(layerExtension==null||extensionElement==null){throw new IllegalArgumentException();}
    // The three blocks are independent ifs. An extension whose class and type string do not match
    // any block is left untouched without error.
    if(layerExtension instanceof BaseGeoCodeExtension
       && (extensionElement.getType()).equals("Geocode")){
      BaseGeoCodeExtension baseGeoCodeExtension=(BaseGeoCodeExtension)layerExtension;
	  // The style must be located before the loop, because each field id is looked up in the style
	  // that locateStyle selects.
	  if(extensionElement.getGcStyle().getName()==null){throw new IllegalArgumentException();}
      baseGeoCodeExtension.locateStyle(extensionElement.getGcStyle().getName());
      GcFieldElement[] gcFieldElement=(extensionElement.getGcStyle()).getGcFields();
	  // A style without geocode fields is allowed, and then only the style is located.
	  if(gcFieldElement!=null){
      for (int i = 0; i < gcFieldElement.length; i++)
      {
        // An id that the style does not define returns -1 and aborts with
        // IllegalArgumentException; fields set in earlier passes stay set.
        int id = baseGeoCodeExtension.getStyle().findDefinitionTag(gcFieldElement[i].getId());
		if(id==-1){throw new IllegalArgumentException();}
		baseGeoCodeExtension.setGeocodeField(id,
                                             gcFieldElement[i].getName());
        if(EnvelopeElement.halt) break;
      }
	  }
    }
    if(layerExtension instanceof BaseStoredQueryExtension
       && (extensionElement.getType()).equals("StoredQuery")){
		// Unlike the geocode case, a stored query element without its queries container is
		// rejected outright.
		if(extensionElement.getStQueries()==null) {throw new IllegalArgumentException();}
  	  BaseStoredQueryExtension baseStQueryExtension=(BaseStoredQueryExtension)layerExtension;
  	  StQueryElement[] stQueryElement=(extensionElement.getStQueries()).getStQueries();
  	  for (int i = 0; i < stQueryElement.length; i++)
  	  {
		// Each saved query becomes a fresh BaseStoredQuery handed to addStoredQuery; queries
		// already on the extension are not cleared here.
		BaseStoredQuery baseStoredQuery=new BaseStoredQuery();
		baseStoredQuery.setName(stQueryElement[i].getName());
        BaseQueryFilter baseQueryFilter=new BaseQueryFilter();
  	    baseQueryFilter.setWhereClause((stQueryElement[i].getQuery()).getWhere());
        // Raw subfield text is kept in AXLSubfields when present, while setSubFields receives
        // every field of the layer's feature class. Because of the cast, the extension's layer
        // must be a FeatureLayer or a ClassCastException follows.
        if(stQueryElement[i].getQuery().getSubFields()!=null)
  	      baseQueryFilter.AXLSubfields=(stQueryElement[i].getQuery()).getSubFields();
		baseQueryFilter.setSubFields(((FeatureLayer)baseStQueryExtension.getLayer()).getFeatureClass().getFields());

  	    baseStoredQuery.setParameterizedFilter(baseQueryFilter);
		// The variable, when present, becomes the query's
		// parameter.
		SqVarElement sqVar=stQueryElement[i].getSqVar();
		if(sqVar!=null){
		FieldElement fieldElement=sqVar.getField();
		// The parameter's field is rebuilt from the saved name, type, size and precision, which
		// saveInstance writes from the parameter field.
		BaseField field=new BaseField(fieldElement.getName(),fieldElement.getType(),fieldElement.getSize(),fieldElement.getPrecision());
		baseStoredQuery.addParameter(sqVar.getPosition(),sqVar.getName(),field);
		}
        baseStQueryExtension.addStoredQuery(baseStoredQuery);
        if(EnvelopeElement.halt) break;
  	  }
    }
    if(layerExtension instanceof BaseExtractExtension
       && (extensionElement.getType()).equals("Extract")){
      BaseExtractExtension baseExtractExtension=(BaseExtractExtension)layerExtension;
      ExtractParamsElement exParams=(extensionElement.getExParams());
      // The clip flag is copied unconditionally, so this type requires extract parameters to be
      // present.
      baseExtractExtension.setClip(exParams.getClip());
      // The output file is optional; when it is present, its output fields are added one by one
      // after setting the file.
      if(exParams.getOutputFile()!=null){
        OutputFileElement outputFile = exParams.getOutputFile();
        baseExtractExtension.setFile(outputFile.getFile());
        OutputField[] out=outputFile.getOutputFields();
        for (int i = 0; i < out.length; i++)
        {
          baseExtractExtension.addOutputField(out[i]);
          if(EnvelopeElement.halt) break;
        }
      }
    }
  }

  /**
   * Picks the branch by class. The geocode branch returns at once, so an extension that is also a
   * stored query or extract extension is saved as geocode. The method returns null when no branch
   * matches.
   */
  public static ExtensionElement saveInstance(LayerExtension layerExtension) throws IOException
  {
      if(layerExtension==null){throw new IllegalArgumentException();}
    ExtensionElement extensionElement=null;
	if(layerExtension instanceof BaseGeoCodeExtension)
    {
      BaseGeoCodeExtension baseGeoCodeExtension = (BaseGeoCodeExtension)
          layerExtension;
      GcStyleElement gcStyle = new GcStyleElement();
      gcStyle.setName(baseGeoCodeExtension.getStyle().getName());
      // Only definition tags that have a geocode field produce an element. For a style with four
      // tags where only tags 1 and 3 have fields, two GcFieldElements result in that order, each
      // pairing the tag with the field name.
      int len=baseGeoCodeExtension.getStyle().getDefinitionTagsCount();
      GcFieldElement[] gcFields=null;
      ArrayList gc=new ArrayList();
      for (int i = 0; i < len; i++)
      {
		if((baseGeoCodeExtension.getGeocodeField(i))!=null)
		{
          GcFieldElement gcField=new GcFieldElement();
          gcField.setId(baseGeoCodeExtension.getStyle().getDefinitionTag(i));
          gcField.setName(baseGeoCodeExtension.getGeocodeField(i));
          gc.add(gcField);
		}
        if(EnvelopeElement.halt) break;
      }
      // With no mapped fields gcFields stays null rather than an empty array, and loadInstance
      // accepts that because it skips a null field list.
      if(gc.size()>0){
		try{
          // The typed array is created through reflection from the class name, and a lookup
          // failure is rethrown as IOException.
          Class cls=Class.forName("com.esri.mo2.xml.aims.conf.GcFieldElement");
          gcFields=(GcFieldElement[])Array.newInstance(cls,gc.size());
		}catch(Exception ClassNotFound){throw new IOException(ClassNotFound.toString());}
		for(int i=0;i<gc.size();i++){
		  gcFields[i]=(GcFieldElement)gc.get(i);
		  if(EnvelopeElement.halt) break;
		}

      }
      gcStyle.setGcFields(gcFields);
      extensionElement = new ExtensionElement();
      extensionElement.setGcStyle(gcStyle);
      extensionElement.setType("Geocode");
      return extensionElement;
    }
    if(layerExtension instanceof BaseStoredQueryExtension)
    {
		BaseStoredQueryExtension baseStQueryExtension = (BaseStoredQueryExtension)layerExtension;
		StQueryElement[] stQueries=null;
		// An empty extension leaves stQueries null, but the element still gets a StQueriesElement
		// wrapping that null.
		if(baseStQueryExtension.size()>0){
			try{
				Class cls=Class.forName("com.esri.mo2.xml.aims.conf.StQueryElement");
				stQueries=(StQueryElement[])Array.newInstance(cls,baseStQueryExtension.size());
			}catch(Exception ClassNotFound){throw new IOException(ClassNotFound.toString());}
			for(int i=0;i<baseStQueryExtension.size();i++){
				BaseStoredQuery baseStoredQuery=(BaseStoredQuery)baseStQueryExtension.getStoredQuery(i);
				QueryElement query=new QueryElement();
				fillQuery(query,(BaseQueryFilter)baseStoredQuery.getParameterizedFilter());
				SqVarElement var=null;
				// A stored query element has a single variable slot, so more than one parameter
				// raises IOException and zero parameters leave var null.
				if(baseStoredQuery.size()>1){throw new IOException();}
				if(baseStoredQuery.size()==1){
					var=new SqVarElement();
					var.setPosition(baseStoredQuery.getParameterLocation(0));
					if(baseStoredQuery.getParameterName(0)!=null)
						var.setName(baseStoredQuery.getParameterName(0));
					FieldElement field=new FieldElement();
					field.setName(baseStoredQuery.getParameterField(0).getName());
					field.setPrecision(baseStoredQuery.getParameterField(0).getPrecision());
					field.setType(baseStoredQuery.getParameterField(0).getType());
					// The display size is saved as the size, and loadInstance passes it back as
					// BaseField's size.
					field.setSize(baseStoredQuery.getParameterField(0).getDisplaySize());
					var.setField(field);
				}
				stQueries[i]=new StQueryElement();
				stQueries[i].setName(baseStoredQuery.getName());
				stQueries[i].setQuery(query);
				stQueries[i].setSqVar(var);
				if(EnvelopeElement.halt) break;
			}
		}
		extensionElement = new ExtensionElement();
        StQueriesElement sq=new StQueriesElement();
        sq.setStQueries(stQueries);
		extensionElement.setStQueries(sq);
		extensionElement.setType("StoredQuery");
		
	} else if(layerExtension instanceof BaseExtractExtension)
    {
	  BaseExtractExtension baseExtractExtension=(BaseExtractExtension)layerExtension;
	  OutputFileElement outputFile=new OutputFileElement();
	  ExtractParamsElement exParams=new ExtractParamsElement();
	  // An output file is attached only if a file name or at least one output field exists;
	  // otherwise getOutputFile on the saved element returns null.
	  if(baseExtractExtension.getFile()!=null)
		outputFile.setFile(baseExtractExtension.getFile());
	  OutputField[] outputFields=baseExtractExtension.getOutputFields();
	  if(outputFields.length > 0)
        outputFile.setOutputFields(outputFields);
	  if(baseExtractExtension.getFile()!=null || outputFields.length > 0)
  	    exParams.setOutputFile(outputFile);
      // The clip flag is written only when true, since ExtractParamsElement already defaults it to
      // false.
      if(baseExtractExtension.getClip())
		exParams.setClip(baseExtractExtension.getClip());
	  extensionElement=new ExtensionElement();
	  extensionElement.setExParams(exParams);
	  extensionElement.setType("Extract");
	}
    return extensionElement;
  } // end saveInstance

  /**
   * Converts a filter into query text: the where clause is rebuilt against the filter's subfields,
   * and the subfields come either from the raw AXLSubfields text or from the names of the filter's
   * field list.
   */
  static void fillQuery(QueryElement query, BaseQueryFilter qf)throws IOException
  {
        String fwClause=qf.getWhereClause();
        if (fwClause !=null)
          query.setWhere(BaseQueryFilter.reconstructWhereClause(fwClause,qf.getSubFields()));

        // Raw text saved by loadInstance is written first; when halt is off, the method returns
        // here and the field list below is not read.
        if(qf.AXLSubfields!=null)
        {
  		  query.setSubFields(qf.AXLSubfields);
  		  if(!EnvelopeElement.halt) return;
        }
        Fields fs=qf.getSubFields();
        // Field names are joined by single spaces, so fields ID, NAME and AREA give "ID NAME
        // AREA"; null or empty subfields leave the query's subfields unset.
        if (fs!=null && fs.getNumFields()>0){
          String sb = fs.getField(0).getName();
          for (int i=1; i<fs.getNumFields(); i++) {
            sb = sb + " " + fs.getField(i).getName();
            if(EnvelopeElement.halt) break;
          }
          query.setSubFields(sb);
        }
  } // end fillQuery

  /**
   * Copies the where clause and subfields of a spatial definition query, as fillQuery does for a
   * plain one; the geometry is set by the caller.
   */
  static void fillSpatialQuery(SpatialQueryElement query, BaseSpatialFilter qf) throws IOException
  {
    // This compiles only because SpatialQueryElement is a QueryElement and BaseSpatialFilter a
    // BaseQueryFilter, the types fillQuery accepts.
    fillQuery(query, qf);
  }

}
