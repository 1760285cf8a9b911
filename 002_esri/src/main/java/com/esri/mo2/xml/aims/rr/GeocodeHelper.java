package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.xml.aims.conf.ArcXmlElement;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

 public class GeocodeHelper
{
  //builds the features of the geocode response
  public static Feature[] createFeaturesForGeocode(ArcXmlElement axl)
    throws IOException
  {  
		FeatureElement[] features = axl.getResponse().getGeocode().getFeatures();
		if (features == null) {
			try 
			{
			  return (BaseFeature[])Array.newInstance(Class.forName("com.esri.mo2.data.feat.BaseFeature"),0);          
			}
			catch (Exception e)
			{
				throw new IOException(e.getMessage());
			}
		}
		BaseFeature[] myFC = null;
		BaseFeature oneFeature = null;
		BaseFields base_fields;
		FieldValueElement aFieldValue;
		//format for dates in XML
		ArrayList res = new ArrayList();
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parses values such as "2001-05-03 14:30:00" as GMT times.
		myFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));//all dates are expected to be in GMT0

		for (int i = 0 ; i < features.length ; i++)
		{
		  oneFeature = new BaseFeature();
		  // Data IDs are the feature's 0-based position in the response.
		  oneFeature.setDataID(new BaseDataID("ESRI", i));
		  FieldElement[] theFields = features[i].getFields();
		  // set up the feature fields
		  base_fields = new BaseFields();
		  for (int j = 0 ; j < theFields.length ; j++)
		  {
			base_fields.addField(theFields[j].createField());//field is setup
			if(BaseAimsConnection.abortFlag!=0)break;
		  }
		  oneFeature.setFields(base_fields);
		  
		 
		 // add the values to the feature
		  for (int j = 0 ; j < theFields.length ; j++)
		  {
			aFieldValue = theFields[j].getFieldValue();
			// A null value string means the value is a point.
			if (aFieldValue.getValueString() != null)
			{
				// Dates and times are handled as strings so have to convert them
			  String theString = aFieldValue.getValueString();
				Field thisField = base_fields.getField(j);  
				try
				{
					if(thisField.isDate() || thisField.isTimeStamp())
					{
						// date's are handled as strings so have to convert them
						oneFeature.setValue(j, myFormat.parse(theString));
						if(BaseAimsConnection.abortFlag!=0)
						{
							oneFeature.setValue(j, thisField.parse(theString));
						}
					}
					else
					{
						oneFeature.setValue(j, thisField.parse(theString));
				}
					
				}
				catch(Exception exc)
				{
					// One unparsable value fails the whole response as an IOException.
					throw new IOException(exc.toString());
				}
			}
			else
			{
			   // no string value, so the field holds a point
			  oneFeature.setValue(j, aFieldValue.getPoint());
			}
			if(BaseAimsConnection.abortFlag!=0)break;
		  }
		  
		  res.add(oneFeature);
		   
		if(BaseAimsConnection.abortFlag!=0)break;
		} // end of for loop

		if(res.size() >0)
		{
		  try
		  {
			  myFC = (BaseFeature[])Array.newInstance(Class.forName("com.esri.mo2.data.feat.BaseFeature"),res.size());
		  }
		  catch(Exception exc)
		  {
			   throw new IOException(exc.toString());
		  }
		  for (int i=0; i<res.size(); i++)
		  {
			myFC[i] =(BaseFeature) res.get(i);
			if(BaseAimsConnection.abortFlag!=0)break;
		  } 
		  
		}
		return myFC;    
  }

}
