/*
 * Decodes one binary table row. The caller hands over the raw bytes with setRowBuff, then
 * splitBufferByColumns walks the column descriptors in order, reading each value at a running byte
 * offset and appending it to the inherited _rowArr. Numeric, date and coordinate types go through
 * ByteOrderReader with the row's byte-order flag, and text types are read with the character set
 * their type letter selects. A column with a negative element count is variable length and starts
 * with a 4-byte count; a non-text column of that kind yields an Object array. _rowArr grows on
 * every call, so decoding runs once per buffer.
 */
package com.esri.mo2.mil.vpf;

class VPFRow extends VPFBaseRow implements RowBufferParser
{

	public VPFRow()
	{
		// Passed as the byte-order flag to every numeric ByteOrderReader call. It defaults to
		// true.
		_bLeastOrder = true;
	}

	public VPFRow(ColumnDescriptor dsCollection[], boolean bLeastOrder)
	{
		super(dsCollection);
		_bLeastOrder = bLeastOrder;
	}

	public VPFRow(ColumnDescriptor dsCollection[])
	{
		super(dsCollection);
		_bLeastOrder = true;
	}

	/**
	 * Keeps the reference without copying it, so later changes to the array show through.
	 */
	public void setRowBuff(byte buffin[])
	{
		_rowBuff = buffin;
	}

	/**
	 * T, L, N and M are the text types. A variable-length text column is decoded as one string,
	 * not as an array of cells.
	 */
	public boolean isTextTypeColumn(ColumnDescriptor desc)
	{
		String strDataType = desc.dataType;
		boolean flag = false;
		if ( strDataType.equals("T") || strDataType.equals("L") || strDataType.equals("N") || strDataType.equals("M"))
		{
			flag = true;
		}
	return flag;
	}

	public void splitBufferByColumns() throws Exception
	{
            // Byte offset into _rowBuff. Each column's bytes start right where the previous
            // column's bytes end.
            int counter = 0;

            String strStub = new String("VPFRow.splitBufferByColumns() - Exception");
            boolean bypassFlag = VPFBaseRow.bypassFlag;

            ColumnDescriptor dsArr[] = _columnCollection;
            int colCount = dsArr.length;

            Object data = null;


            for(int i = 0; i < colCount; i++)
            {
                data = null;
            	ColumnDescriptor desc  = dsArr[i];
                int numberOfCells = 1;
                int lenInByte = 8;

                boolean bIsTextType = isTextTypeColumn(desc);

                // A non-negative element count marks a fixed-width column whose total width is
                // fieldLenInByte.
                if(desc.numberOfElements >= 0)
                {
                	lenInByte = desc.fieldLenInByte;
                }

                if( (desc.numberOfElements < 0) || bypassFlag )
                {
                    int colLenInBytes = ByteOrderReader.readIntFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                    counter += 4;
                    // The long product avoids int overflow, and Math.max keeps a zero width from
                    // letting a huge count through. The check rejects negative counts and counts
                    // whose bytes exceed what is left in the buffer: count 3 at width 4 needs 12
                    // bytes after counter.
                    long bytesNeeded = (long) colLenInBytes * Math.max(desc.fieldLenInByte, 1);
                    if (colLenInBytes < 0 || bytesNeeded > (long) _rowBuff.length - counter)
                    {
                        throw new Exception(strStub + " -- invalid element count " + colLenInBytes + " for column " + desc.columnName);
                    }
                    if (bIsTextType)
                    {
                        lenInByte = colLenInBytes * desc.fieldLenInByte;
                        numberOfCells = 1;
                        if (bypassFlag)
                        {
                            lenInByte = desc.fieldLenInByte;
                            numberOfCells = colLenInBytes;
                        }
                    }
                    else
                    {
                        lenInByte = desc.fieldLenInByte;
                        numberOfCells = colLenInBytes;
                    }
                }

                // Cells are stored here only for variable-length non-text columns.
                Object Data[] = new Object[numberOfCells];

                // Each pass decodes one cell at counter, then moves counter forward by lenInByte.
                for(int b = 0; b < numberOfCells; b++)
                {
                    if( desc.dataType.equals("I"))
                    {
                    	/****************************************************
                    		int
                    	****************************************************/
                        int value = ByteOrderReader.readIntFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new Integer(value);
                    }

                    if( desc.dataType.equals("F"))
                    {
                    	/****************************************************
                    		short float
                    	****************************************************/
                        data = ByteOrderReader.readShortFloatFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                    }

                    if( desc.dataType.equals("R"))
                    {
                    	/****************************************************
                    		long float
                    	****************************************************/
                    	data = ByteOrderReader.readLongFloatFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                    }

                    if( desc.dataType.equals("S"))
                    {
                    	/****************************************************
                    		short int
                    	****************************************************/
                        int value = ByteOrderReader.readShortIntFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new Integer(value);
                    }

                    if( desc.dataType.equals("T"))
                    {
                    	/****************************************************
                    		text (US-ASCII)
                    	****************************************************/
                        data = ByteOrderReader.readStringFromByteBuffer(_rowBuff, counter, lenInByte, "US-ASCII");
                    }

                    if( desc.dataType.equals("L"))
                    {
                    	// text (ISO-8859-1)
                    	data = ByteOrderReader.readStringFromByteBuffer(_rowBuff, counter, lenInByte, "ISO-8859-1");
                    }

                     if( desc.dataType.equals("N"))
                     {
                        // text (ISO-6937 coded)
                        data = ByteOrderReader.readStringFromByteBuffer(_rowBuff, counter, lenInByte, "ISO-6937");
                     }

                     if( desc.dataType.equals("M"))
                    {
                     	/****************************************************
                     			text UTF-16
                     	****************************************************/

                        data = ByteOrderReader.readStringFromByteBuffer(_rowBuff, counter, lenInByte, "UTF-16");

                    }

                    if( desc.dataType.equals("D"))
                    {
                    	/****************************************************
                            date
                    	****************************************************/
                        data = ByteOrderReader.readDateFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                    }

                    // Z and C give Float arrays, and Y and B give Double arrays, each wrapped in
                    // its triple or pair holder.
                    if( desc.dataType.equals("Z"))
                    {
                    	/****************************************************
                    		 Coordinate Z
                    	****************************************************/
                    	Float arg[] = ByteOrderReader.readZTypeFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new FloatTriple((arg));
                    }

                    if( desc.dataType.equals("Y"))
                	{
                    	/****************************************************
                    		 Coordinate Y
                    	****************************************************/
                    	Double arg[] = ByteOrderReader.readYTypeFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new DoubleTriple((arg));
                    }

                    if( desc.dataType.equals("B"))
                	{
                    	/****************************************************
                    		 Coordinate B
                    	****************************************************/
                    	Double arg[] = ByteOrderReader.readBTypeFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new DoubleCoordPair((arg));
                	}

                  	if( desc.dataType.equals("C"))
                	{
                    	/****************************************************
                    		 Coordinate C
                    	****************************************************/

                    	Float arg[] = ByteOrderReader.readCTypeFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new FloatCoordPair((arg));
                	}

                  	if( desc.dataType.equals("X"))
                	{
                    	/****************************************************
                    		index
                    	****************************************************/
                    	Integer arg = ByteOrderReader.readXTypeFromByteBuffer(_bLeastOrder, _rowBuff, counter);
                        data = new NullableInteger((arg));
                	}

                  	if( desc.dataType.equals("K"))
                	{
                    	/****************************************************
                    		 triplet_id
                    	****************************************************/
                    	TripletDescriptor arg = ByteOrderReader.readTripletTypeFromByteBuffer(_bLeastOrder, _rowBuff, counter, false);
                        data = arg;
                        // A triplet's width depends on its contents, so the advance comes from the
                        // decoded triplet instead of the descriptor.
                        lenInByte = arg.getTripletSummaryLength();
                	}

                    counter += lenInByte;

                  	// This check runs after decoding, so an unknown type letter leaves data null
                  	// and then stops the whole row with an exception.
                  	if( (desc.dataType.equals("I")|| desc.dataType.equals("S")||
                  			desc.dataType.equals("F") || desc.dataType.equals("R") ||
                  			desc.dataType.equals("T") || desc.dataType.equals("L") ||
                  			desc.dataType.equals("N") || desc.dataType.equals("M") ||
                  			desc.dataType.equals("D") || desc.dataType.equals("Z") ||
              	  			desc.dataType.equals("Y") || desc.dataType.equals("B") ||
              	  			desc.dataType.equals("K") || desc.dataType.equals("X") ||
                  			desc.dataType.equals("C") ));
                	else
                  	{
                		throw new Exception(strStub + " -- invalid or not implemented VPF type");
                  	}


                  	// Fixed columns have a single cell, which stays in data, so only variable
                  	// non-text columns fill the array.
                  	if ((desc.numberOfElements < 0) && !bIsTextType )
                    {
                  	  Data[b] = data;
                    }

            	}
                if ((desc.numberOfElements < 0) && !bIsTextType)
                {
            	  data = Data;
                }
                // Adds one entry per descriptor, in descriptor order, which is what VPFBaseRow's
                // name lookups assume.
                _rowArr.add(data);
            }
	}

	protected boolean _bLeastOrder;
	/**
	 * Raw row bytes; setRowBuff must set this before splitBufferByColumns runs.
	 */
	protected byte _rowBuff[];

}
