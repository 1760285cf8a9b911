package com.esri.mo2.file.shp;

import java.sql.Types;

/**
 * 
 * Class representing date type field and overrides value parsing operations
 * 
 *  
 */
public class DbfDateField extends DbfField implements Cloneable
{
   /**
      Build a date field of type Date, and set the default width.
    */
   public DbfDateField (String fieldName)
   {
     setName(fieldName);
     mType=Types.DATE;
     mWidth=8;
     mDec=0;
     mPos=0;
     mOwner=null;
     mCodepage=null;
     // Stored dates are eight digits, year, month and day. They are read and written in GMT so the
     // calendar day does not shift with the local time zone.
     dateFormat=new java.text.SimpleDateFormat("yyyyMMdd");
     dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT0"));
     dateFormat.setLenient(false);
   }

  /**
   * Constructor that supplies field contents width
   * @param fieldName is the name of the field
   * @param givenWidth is the width of the field contents as they
   * exist in storage
   */
    public DbfDateField (String fieldName, int givenWidth)
    throws DbfFieldWidthException, DbfFieldNameException
    {
      this(fieldName);
      // The width must be exactly 8, the length the format produces.
      if (givenWidth!=8)
         throw new DbfFieldWidthException(fieldName);
      mWidth=givenWidth;
    }
	
	/**
	 * Get the default value for this field, which is new Date(0)
	 * @return a new Date() constructed from the numeric 0
    */
	public Object getDefaultValue ()
	{ return new java.util.Date(0);
	}
	
	/**
	 * Parse a date value out the buffer passed in
	 * @param buffer is the dbf record contents
	 */
	Object parseValue (byte[] buffer)
	{ String fieldVal;
	  java.util.Date result=null;
	  if ( (mPos<1) || (mOwner==null) )
	  {
      throw new java.lang.UnsupportedOperationException();
    }

    try
		{
  	  fieldVal=new String(buffer, mPos, mWidth, mCodepage);
		}
      catch (java.io.UnsupportedEncodingException uee)
		{
	  	// Encoding failures on read raise DbfCodePageException, while writeValue raises
	  	// DbfFieldValueException.
	  	throw new DbfCodePageException(mCodepage);
		}
		try
		{
		  // Text that fails to parse is a null value only if it is all spaces; anything else
		  // raises DbfFieldValueException.
		  java.text.ParsePosition pp=new java.text.ParsePosition(0);
		  result=dateFormat.parse(fieldVal, pp);
		  if ( (result==null) || (pp.getIndex()!=fieldVal.length()) )
		    throw new java.text.ParseException(fieldVal, pp.getErrorIndex());
		}
		catch(java.text.ParseException pe)
		{
      if ( isSpaces(fieldVal) )
        return new DbfNullValue();
		  throw new DbfFieldValueException();
		}
		return result;
	}

  /**
   * write a date into the buffer passed in
   * @param buffer the dbf record's byte array
   * @param newVal is the object to translate into a byte array
   */
  void writeValue (byte[] buffer,
                   Object newVal)
  {
    java.util.Date theDate=null;
    java.lang.String dateStr;
    byte[] rawBuf=null;

    try
	  {
      if (newVal instanceof DbfNullValue)
      {
        // Null is written as one space padded with spaces, which parseValue maps back to
        // DbfNullValue.
        rawBuf=new String(" ").getBytes(mCodepage);
        if (checkOverflow(buffer, rawBuf))
          throw new DbfFieldValueException();
        checkUnderflow(buffer, rawBuf, 0, ' ');
        return;
	    }
      // Any value that is neither DbfNullValue nor a java.util.Date is rejected.
      if (!(newVal instanceof java.util.Date))
		    throw new IllegalArgumentException();
      theDate=(java.util.Date)newVal;
  	  dateStr=dateFormat.format(theDate);
  	  rawBuf=dateStr.getBytes(mCodepage);
  	  if (checkOverflow(buffer, rawBuf))
		    throw new DbfFieldValueException();
      checkUnderflow(buffer, rawBuf, 1, ' ');
	  }
    catch (java.io.UnsupportedEncodingException uee)
	  {
  	  throw new DbfFieldValueException();
	  }
  }

  void setWidth(int newLength)
  {
    // The argument is ignored; date fields are always 8 wide.
    mWidth=8;
  }


  void setDecimals(int numDec)
  { 
    mDec=0;
  }
  

  /**
   * clear the DBF record
  */
  void clear(byte[] rec_buffer)
  {
    writeValue(rec_buffer,new DbfNullValue());
  }

  /**
   * clone this object in a shallow manner
   */
  public Object clone()
  { DbfDateField newField;


    newField=(DbfDateField)super.clone();
    newField.dateFormat=dateFormat;  // the format is shared with the clone

    return newField;
  }

  /**
   * override to use formatting helper if the field is not a null value
   */
  protected java.lang.String getValueAsString (byte[] buffer)
  { java.lang.Object obj;
    java.lang.String rstr;
    try
    {
      obj = parseValue(buffer);
      if (obj instanceof DbfNullValue)
      {
        rstr = obj.toString();
      }
      else
      {
        // Display uses the default locale's date style, also in GMT so the shown day matches the
        // stored one.
        java.text.DateFormat df =  java.text.DateFormat.getDateInstance();
        df.setTimeZone(java.util.TimeZone.getTimeZone("GMT0"));
        rstr = df.format((java.util.Date)obj);
      }
    }
	catch (DbfFieldValueException dfve)
	{
      // Unparseable content is shown as this text instead of throwing; encoding failures are not
      // caught here.
      rstr = new String("value overflow");
	}
    return rstr;
  }

  private java.text.SimpleDateFormat dateFormat;
}
