/*
 * Legend class that matches features on one exact value of one field, and keeps the value both as
 * text and as a parsed object. setExactValue stores the text, and setField then parses that text
 * with the field's type into the inherited _value. Because of this, the text must be set before
 * the field. getExactValue rebuilds the text from the parsed value once a field is present.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.draw.BaseLegendClass;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class ExactClass extends BaseLegendClass
{
  private String exactMethodName="IsExact";
  private String containedMethodName="isContained";
  private Field field;
  private String exactValue;

  public ExactClass()
  {
  }

  public String getMethod()
  {
   if (super.getExactMethod())
    return exactMethodName;
   else
     return containedMethodName;
  }
  
  /**
   * "IsExact" is matched ignoring case, but "isContained" only in exact case; any other string
   * leaves the inherited flag unchanged.
   */
  public void setMethod(String method)
  {
    if (exactMethodName.equalsIgnoreCase(method))
      super.setExactMethod(true);
    if (containedMethodName.equals(method))
      super.setExactMethod(false);
  }
  
  public void setField(Field field) throws IOException
  {
    // The field is stored before the null check, so a null argument still replaces the old field
    // and then throws IOException.
    this.field=field;
	if(field==null){throw new IOException();}
	try{
      String exactVal=QueryEnvironment.preparse(this.exactValue);
	  // Date values are preparsed and then have their quotes stripped before parsing; other types
	  // are parsed right after preparse, with Locale.US in both cases.
	  if(field.isDate())
 	    exactVal=QueryEnvironment.stripQuotes(exactVal);
      _value = field.parse(exactVal, Locale.US);
	}catch(ParseException pe){
	  throw new IOException(pe.toString());  
	}
  }
  
  public void setExactValue(String exactValue)
  {
	this.exactValue = exactValue;
  }
  
  public String getExactValue()
  {	  
	// With no field yet, the raw text given to setExactValue is returned unchanged.
	if(field==null){
		return this.exactValue;
	}else{
	  // Formatting overwrites the stored text, so later calls return the value formatted by the
	  // field rather than the original input.
	  if(this.field.isDate()) {		  
	    this.exactValue = QueryEnvironment.encodeDate((Date)super.getValue());
        if(EnvelopeElement.halt)
				this.exactValue = this.field.format(super.getValue(),Locale.US);
	  } else {		
		this.exactValue = this.field.format(super.getValue(),Locale.US);
	  }
 	  return this.exactValue;
	}
  }  
}
