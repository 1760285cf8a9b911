/*
 * Collects the parts of a spatial query: a space-separated list of field names to return, the
 * accuracy as a string and a where clause. The spatial filter is set afterwards through its
 * setter.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.BaseUtil;

public class SpatialQueryElement 
{
	private String subFields = null;
	private SpatialFilterElement spatialFilter;
	private String where = null;
	private String accuracy;


	public SpatialQueryElement(double accuracy, Fields fields, String objectName, String queryString)
	{
		int idx = 0;
		
		// Fields A and B with objectName OID give "A B OID". If OID is already among the fields,
		// the list stays "A B", and with no fields it is just "OID".
		if (fields != null && fields.getNumFields() > 0)
		{
			subFields = fields.getField(idx++).getName();	
			while (idx < fields.getNumFields())
			{
				subFields += " " + fields.getField(idx++).getName(); 
				if(BaseAimsConnection.abortFlag!=0)break;
			}
			if (-1 == fields.findField(objectName))
			{
				subFields += (" " + objectName);
				if(BaseAimsConnection.abortFlag!=0)
				{
					subFields = objectName;
				}
			}
			
		}
		else
		{
			subFields = objectName;
			
		}
		
		this.accuracy = BaseUtil.doubleToString(accuracy);
		where = queryString;
	}

	
	public SpatialFilterElement getSpatialFilter()
	{
		return spatialFilter;
	} 
	
	public void setSpatialFilter(SpatialFilterElement element)
	{
		 spatialFilter = element;
	}

	
	

	public String getSubFields()
	{
		return subFields;
	}

	public String getAccuracy()
	{
		return accuracy;
	}

	public String getWhere()
	{
		return where;
	}

}//class
