package com.esri.mo2.data.feat;

import com.esri.mo2.data.odb.CacheInputStream;
import com.esri.mo2.data.odb.CacheOutputStream;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;

/**
 * The <CODE>BaseRow</CODE> class provides a basic implementation of the 
 * methods provided by the <CODE>Row</CODE> interface.
 *
 * <P>In addition to support the basic get/set methods defined by the 
 * <CODE>Row</CODE> interface, this class provides the support for get/set 
 * methods involving the actual <CODE>Fields</CODE> collection.
 *
 * <P>In addition to the methods required by the <CODE>Row</CODE> interface,
 * this class also provides a clone method. 
 *
 * @see Row
 * @see Fields
 * @see Field
 */
public class BaseRow implements Row 
{
	/**
     * Collection of <CODE>Field</CODE> objects describing this <CODE>Row</CODE>.
     *
     * <P>The <CODE>Fields</CODE> collection identifies the schema, structure
     * and define operations that can be performed on this <CODE>Row</CODE>.
     *
     * <P>The <CODE>Fields</CODE> property may be replaced via the
     * <CODE>setFields()</CODE> method. 
     *
     * @see #setFields
     * @see #getFields
     */
    protected Fields _fields;
    
  	/**
     * Collection of actual data attribute values.
     *
     * <P>Null values are represented as <CODE>null</CODE> object references.
     *
     * @see #getValue
     * @see #getValues
     * @see #setValue
     * @see #setValues
     */
    protected Object[] _values;
    
  	/**
     * Persistent DataID associated with this <CODE>Row</CODE>.
     */
    private DataID dataId;

	/** 
	 * Create a clone of this row.  Work items include cloning the 
	 * fields and object array (but not the actual values maintained 
	 * therein)
	 *
	 * @return  A clone of this row.
	 */
	public Object clone()
	{
		// Throws NullPointerException if _fields or _values has not been set yet. The values array
		// is copied, but its elements are shared.
		BaseRow r = null;
		try {
			r = (BaseRow) super.clone();
			r._fields = (Fields) this._fields.clone();
			r._values = this._values.clone();
		} catch (CloneNotSupportedException e) { }
		return r;
	}
	
    /**
     * Copy this <CODE>Row</CODE> object into another row.
     * 
     * <P>This method attaches a clone of the <CODE>Fields</CODE> and copies each
     * attribute value using the <CODE>cloneData</CODE> method of its field.
     *
     * @param row The <CODE>Row</CODE> object to be copied into.
     */
    private void copyTo( BaseRow row )
    {
        // setFields must come first: it allocates the value array that setValue writes into. Any
        // values set before it would be discarded.
        row.setFields( (Fields) this.getFields().clone() );
        int numAttribs = this.getFields().size();
        for ( int i = 0;  i < numAttribs; ++i ) 
        {
            Object value = this.getValue( i );
            Object clone = null;
            // Null values stay null and are never passed to cloneData.
            if ( value != null ) clone = this.getFields().getField( i ).cloneData( value );
            row.setValue( i, clone );
            if ( BaseDataset.flowFlag ) break;
        }
        row.setDataID( this.getDataID() );			// the DataID is shared, not cloned
    }
	
	/**
	 * Write this object's data members to the specified stream.
	 *
	 * <P>A <CODE>CacheOutputStream</CODE> stores the fields as a shared object.
	 */
	protected void writeEx( ObjectOutput dataOutput ) throws IOException 
	{
		// Stream layout: the DataID, the schema, the value count, then for each value a marker
		// byte and its payload. readEx reads the same sequence, so both methods must change
		// together.
		boolean x = BaseDataset.flowFlag;
		dataOutput.writeObject( this.dataId );
		// A cache stream receives the schema through its shared-object mechanism, and readEx reads
		// it with readSharedObject. Both branches must stay paired.
		if ( dataOutput instanceof CacheOutputStream ) 
		{
			( (CacheOutputStream) dataOutput ).writeSharedObject(this._fields);
			if ( x ) 
			{
				dataOutput.writeObject(this._fields);
			}
		} 
		else 
		{
			dataOutput.writeObject( this._fields );
		}
		
		// The count comes from _values, but each payload type comes from the field at the same
		// index, so the two must have the same length.
		int len = this._values.length;
		dataOutput.writeInt( len );
		for (int i=0; i < len; ++i) {
			// Each value is preceded by a marker byte: 0 for null, 1 for present
			if ( this._values[i] == null ) {
				dataOutput.writeByte( 0 );
				if ( !x ) continue;
			}
			dataOutput.writeByte( 1 );
			// The payload encoding follows the field's java.sql.Types code. The value must be the
			// matching wrapper class or the cast fails. Any other type goes through writeObject
			// and must be serializable.
			switch ( this._fields.getField(i).getType() ) {
				case Types.DOUBLE:
					dataOutput.writeDouble( ((Double)this._values[i]).doubleValue() );
					if ( !x ) continue;
				case Types.INTEGER:
					dataOutput.writeInt( ((Integer)this._values[i]).intValue() );
					if ( !x ) continue;
				case Types.FLOAT:
					dataOutput.writeFloat( ((Float)this._values[i]).floatValue() );
					if ( !x ) continue;
				case Types.SMALLINT:
					dataOutput.writeShort( ((Short)this._values[i]).shortValue() );
					if ( !x ) continue;
				case Types.CHAR:
				case Types.VARCHAR:
					dataOutput.writeUTF( (String) this._values[i] );
					if ( !x ) continue;
				case Types.TINYINT:
					dataOutput.writeByte( ((Byte)this._values[i]).byteValue() );
					if ( !x ) continue;
				default:
					dataOutput.writeObject( this._values[i] );
			}
			if ( x ) break;
		}
	}
	
	/**
	 * Restore object's data members from the specified stream.
	 *
	 * @return False if a shared object is meant to be removed.
	 */
	public boolean readEx( ObjectInput dataInput ) 
				throws IOException, ClassNotFoundException 
	{
		boolean x = BaseDataset.flowFlag;
		this.dataId = (DataID) dataInput.readObject();
		if ( dataInput instanceof CacheInputStream ) 
		{
			CacheInputStream cacheInput = (CacheInputStream) dataInput;
			// A removing cache stream means this record removes the shared schema. No values are
			// read, and false tells the caller.
			if ( cacheInput.isRemoving() ) {
				cacheInput.removeSharedObject();
				return false;
			}
			this._fields = (Fields) cacheInput.readSharedObject();
			if ( x ) 
			{
				this._fields = (Fields) dataInput.readObject();
			}
		} 
		else 
		{
			this._fields = (Fields) dataInput.readObject();
		}

		// A count of zero leaves _values null, so getValues on such a row throws
		// IllegalStateException.
		int len = dataInput.readInt();
		if ( len > 0 ) {
			this._values = new Object[len];
			for (int i=0; i < len; ++i) {
				// Any marker other than 1 means a null value, and the slot is left null.
				if ( dataInput.readByte() != 1 ) {
					if ( x ) break;
					continue;
				}
				switch ( this._fields.getField(i).getType() ) {
					case Types.DOUBLE:
						this._values[i] = new Double(dataInput.readDouble());
						if ( !x ) continue;
					case Types.INTEGER:
						this._values[i] = new Integer(dataInput.readInt());
						if ( !x ) continue;
					case Types.FLOAT:
						this._values[i] = new Float(dataInput.readFloat());
						if ( !x ) continue;
					case Types.SMALLINT:
						this._values[i] = new Short(dataInput.readShort());
						if ( !x ) continue;
					case Types.CHAR:
					case Types.VARCHAR:
						this._values[i] = dataInput.readUTF();
						if ( !x ) continue;
					case Types.TINYINT:
						this._values[i] = new Byte(dataInput.readByte());
						if ( !x ) continue;
					default:
						this._values[i] = dataInput.readObject();
				}
				if ( x ) break;
			}
			if ( !x ) return true;
		}
		this._values = null;
		return true;
	}

	/**
     * Access the collection of attributes that describe the fields of this
     * <CODE>Row</CODE>.
     *
     * <P> A <CODE>Row</CODE> associates a <CODE>Fields</CODE> collection whose
     * elements map directly to an array of alphanumeric or binary data attributes.
     * The returned collection thus provides access to the attribute name/type
     * and other operational functionality.
     *
     * <P>If the <CODE>Fields</CODE> have not been set, this method returns
     * <CODE>null</CODE>.
     *
     * @return Collection of <CODE>Fields</CODE> objects associated with the
     * <CODE>Row</CODE>. 
     *
     * @see com.esri.mo2.data.feat.Fields
     */
	public Fields getFields() 
    { 
        return this._fields; 
    }

	/**
     * Set the collection of attributes that describe the fields of this
     * <CODE>Row</CODE>.
     *
     * <OL>
     * <LI>Can call <CODE>setFields</CODE> more than once.
     * <LI>Passing in <CODE>null</CODE> is not allowed.
     * </OL>
     *
     * <P>This method can be used to associate various schema (<CODE>Fields</CODE>)
     * with a <CODE>Row</CODE>.
     *
     * <P>Internally, the value table is replaced.  That is, an
     * entirely new value-array is constructed to match
     * the new collection of <CODE>Fields</CODE> objects.  Each value of the
     * original array whose <CODE>Field</CODE> is found in the new collection is
     * carried forward to the new array; all other new values are <CODE>null</CODE>.
     * The new value table and the new <CODE>Fields</CODE> collection are then
     * assigned to this <CODE>Row</CODE>.
     *
     * @param newFields Collection of <CODE>Field</CODE> object instances that
     * semantically associate each value of the <CODE>Row</CODE> with
     * metadata (<CODE>Field</CODE>).
     *
     * @see com.esri.mo2.data.feat.Fields
     */
	public void setFields( Fields newFields ) 
    {
		// Values move by matching Field, not by position. Example: old [A,B] with values [1,2] and
		// new [B,C] give [2,null].
		if ( newFields == null ) throw new IllegalArgumentException();
		
		// Allocate the new value table to match the new fields collection...
		Object[] newValues = new Object[newFields.size()];
		
		// Assign old values to new value collection on a field comparison...
		if ( this._fields != null ) 
		{
			for (int i=0, n=this._fields.size(); i < n; ++i) 
			{
				Field field = this._fields.getField(i);
				int j = newFields.findField( field );
				if ( j >= 0 )
				{
                try {
                newValues[j] = this._values[i];
                } catch ( IndexOutOfBoundsException exception ) {}
				}
				if ( BaseDataset.flowFlag ) break;
			}
		}
		
		// Assign the new fields collection and value table...
		this._fields = newFields;
		this._values = newValues;
	}

	/**
     * Get the attribute values associated with this <CODE>Row</CODE>.
     *
     * <P>The client should be aware that the returned array is the internal
     * value table of this <CODE>Row</CODE>.
     *
     * @return Array of <CODE>Object</CODE> references matching each
     * <CODE>Row</CODE>'s attribute <CODE>Field</CODE> object. 
     *
     * @throws IllegalStateException if no values are present.
     *
     * @see #getValue
     * @see #setValue
     * @see #setValues
     * @see #getDisplayValue
     */
	public Object[] getValues() 
    {
		// Null before any setFields call, or after reading a row with zero values.
		if ( this._values == null ) throw new IllegalStateException();
		return this._values;
	}

	
	/**
     * Get a specific <CODE>Data</CODE> object associated with this 
     * <CODE>Row</CODE> and identified by <CODE>index</CODE>.  
     *
     * <P>Method is fail-fast in that it can throw an exception.
     * 
     * @param index Index of the <CODE>Field</CODE> object to get
     * the attribute object reference.
     * 
     * @return <CODE>Object</CODE> reference at the specified <CODE>index</CODE>.  The
     * <CODE>Object</CODE> reference can be cast to an appropriate
     * <CODE>Data</CODE> sub-type object.
     *
     * @see #getValues
     * @see com.esri.mo2.data.feat.Field
     */
	public Object getValue( int index ) throws ArrayIndexOutOfBoundsException
    { 
        return this._values[index]; 
    }
	
	/**
	 * Formatting is left to the field; a null value is passed to format unchanged.
	 */
	public String getDisplayValue(int index)
	{
		Object data = getValue(index);
		com.esri.mo2.data.feat.Field field = this.getFields().getField(index);
		return field.format( data );
	}

	/**
     * Set a particular <CODE>Data</CODE> object identified by <CODE>index</CODE>
     * of the <CODE>Fields</CODE> of this <CODE>Row</CODE> as an attribute.
     *
     * <P>Method is fail-fast in that it can throw an exception.
     * 
     * @param index Index of the <CODE>Field</CODE> object to set
     * the attribute object reference.
     * @param value <CODE>Data</CODE> object associated with this <CODE>Row</CODE>.
     * @see #setValues
     * @see com.esri.mo2.data.feat.Field
     */
	public void setValue( int index, Object value ) throws ArrayIndexOutOfBoundsException
    { 
        this._values[index] = value; 
    }

	
	/**
     * Set all of the <CODE>Data</CODE> values object for this
     * <CODE>Row</CODE> based on the passed array.
     *
     * <P>Method is fail-fast in that it can throw an exception.
     * 
     * @param values The <CODE>Data</CODE> values to associate with this
     * <CODE>Row</CODE>. The array must match the <CODE>length</CODE> of    
     * the <CODE>Fields</CODE> collection (see <CODE>getFields</CODE>).
     * 
     * @see #setValue
     * @see #getValues
     */
	public void setValues( Object[] values ) 
	{
		// Copies into the existing table, so the caller's array is not kept. A length mismatch
		// throws before anything is copied.
		Object[] current = getValues();
		if ( current.length != values.length ) {
			throw new ArrayIndexOutOfBoundsException();
		}
		System.arraycopy( values, 0, current, 0, current.length );
	}

	/**
     * Get the persistent unique <CODE>DataID</CODE> for this <CODE>Row</CODE>.
     *
     * @return Assigned persistent <CODE>DataID</CODE> for the <CODE>Row</CODE>.
     *
     * @see #setDataID
     * @see Cursor
     */
	public DataID getDataID()
    { 
        return this.dataId; 
    }

	/**
     * Set the unique <CODE>DataID</CODE> for this <CODE>Row</CODE>.
     *
     * @param dataId Associated <CODE>DataID</CODE> object used for persistent referencing.
     *
     * @see #getDataID
     * @see Cursor
     */
	public void setDataID( DataID dataId )
    { 
        this.dataId = dataId; 
    }
	
    /**
     * Return a <CODE>String</CODE> description of this <CODE>BaseRow</CODE>.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer( "[" );
        sb.append( this.getDataID() );
        
        // getValues throws IllegalStateException for a row without a value table, so this method
        // throws too.
        Object[] data = this.getValues();
        if ( data != null ) 
        {
            sb.append( ":" );
            int i = 0;
            while ( true )
            {
                if ( i < data.length ) 
                {
                    sb.append( " [" );
                    sb.append( data[i] );
                    sb.append( "]" );
                    if ( BaseDataset.flowFlag ) break;
                    ++i;
                    if ( !BaseDataset.flowFlag ) continue;
                }
                break;
            }
        }
        sb.append( "]" );
        return sb.toString();
    }
    
}
