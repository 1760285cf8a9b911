package com.esri.mo2.file.shp;

import java.sql.Types;

/**
 * 
 * Class that represents a character or string field in XBase and overrides
 * value parsing operations. 
 *
 */

public class DbfCharacterField extends DbfField implements Cloneable
{
  /**
     Build a character field.
     @param fieldName the name of the field
     @param givenWidth the width of the field, from 1 to 255
   */
  public DbfCharacterField (String fieldName, int givenWidth)
    throws DbfFieldWidthException, DbfFieldNameException
  { if (givenWidth<1 || givenWidth>255)
      throw new DbfFieldWidthException(fieldName);
    // The width is checked before the name is set, so an out-of-range width fails first.
    setName(fieldName);
    mType=Types.CHAR;
    mWidth=givenWidth;
    mDec=0;
    mPos=0;
    mOwner=null;
    mCodepage=null;
  }

  /**
   * Get the default value for this field, which is one space.
   * @return a new String " "
  */
  public Object getDefaultValue()
  {
	   return new String(" ");
  }

  /**
   * Parse out a value object from a byte array of 
   * character field contents
   */
  Object parseValue (byte[] buffer)
  { String result;

    // A field built by the constructor has mPos 0 and no owner, so it cannot parse until both are
    // assigned.
    if ((mPos < 1) || (mOwner == null))
	   {
      throw new java.lang.UnsupportedOperationException();
    }
     
    try
	   {
      // Reads mWidth bytes starting at mPos. For example, mPos 1 and width 10 read bytes 1 to 10.
      result=new String(buffer, mPos, mWidth, mCodepage);
      // Content that isAstericks accepts raises an error instead of being returned as text.
      if (isAstericks(result))
      {
        throw new DbfFieldValueException();
      }
      result=trimTrailingSpaces(result);
      // A field holding only spaces parses to DbfNullValue, never to an empty string.
      if (result.length()>0)
      {
        return result;
      }
      return new DbfNullValue();
    } 
	   catch (java.io.UnsupportedEncodingException uee)
	   {
       throw new DbfCodePageException(mCodepage);
    }
	  
  }

  /**
   * write a character field value to the buffer passed in, of length this.getWidth()
   */
  void writeValue (byte[] buffer, Object newVal)
  { byte[] rawBuf =null;

    try
	   {
      if (newVal instanceof DbfNullValue)
	     {
        // Null is written as one space and padded with spaces, which parseValue reads back as
        // DbfNullValue.
        rawBuf=new String(" ").getBytes(mCodepage);
        if (checkOverflow(buffer, rawBuf))
		      {
          throw new DbfFieldValueException();
        }                
        checkUnderflow(buffer, rawBuf, 0, ' ');
        return;
      }
      else
      if (newVal instanceof String)
	     {
        rawBuf = ((String)newVal).getBytes(mCodepage);
        if (checkOverflow(buffer, rawBuf))
		      {
          throw new DbfFieldValueException();
        }
        checkUnderflow(buffer, rawBuf, 0, ' ');
        return;
      }
    } 
	   catch (java.io.UnsupportedEncodingException uee)
	   {
      // Unlike parseValue, an encoding failure here raises DbfFieldValueException.
      throw new DbfFieldValueException();
	   }
    // Only String and DbfNullValue values can be written.
    throw new IllegalArgumentException();
  }


  void setWidth(int newLength)
  {
    if(newLength<1 || newLength>MAXCHARLEN) throw new IllegalArgumentException();
    mWidth=newLength;
  }


  void setDecimals(int numDec)
  { 
    // The argument is ignored; character fields always have no decimals.
    mDec=0;
  }


  /**
   * Only trailing ' ' characters are removed, so "ab  " gives "ab". The same instance is returned
   * when nothing is trimmed.
   */
  private String trimTrailingSpaces(String value)
  { 
    int pos=value.length();
    if (pos<1) 
      return value;
    for(pos-=1;pos>=0;pos--)
	   {
	     if (value.charAt(pos)!=' ')
	       break;
	   }
    if (pos<0)
      return new String();
    if (pos==(value.length()-1))
      return value;
	   return value.substring(0,pos+1);
  }
  
  /**
   * clear the DBF record containing this field
   * @param rec_buffer is the contents of a dbf record
   */
  void clear(byte[] rec_buffer)
  {
    this.writeValue(rec_buffer, new DbfNullValue());
  }

  /**
   * clones this object. returns a shallow copy.
   */
  public Object clone()
  {
    DbfCharacterField newField;

    newField=(DbfCharacterField)super.clone();

    return newField;
  }


	private static final int MAXCHARLEN=255;
}
