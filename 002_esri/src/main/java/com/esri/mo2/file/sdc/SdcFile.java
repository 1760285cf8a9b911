/*
 * Reads an SDC file's headers into memory and then closes the file; record data is read later
 * through new streams opened on the same path. The constructor checks the magic number and
 * version, skips the rest of the file header, and reads the block count, the physical field
 * descriptors and the logical field descriptors. Shape fields are moved to the front of the
 * logical field list, and the first shape field supplies the feature type. The constructor then
 * seeks back to byte 12 and reads one SdcBlock per block, giving each the running record total as
 * its first record number.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geod.CoordinateSystem;

import java.io.File;
import java.io.IOException;

/**
 * File representation class.
 * 
 */
class SdcFile
{
	private File file;
	private int magic, version, headerSize;
	private int physicalFieldsNumber;
	private PhysicalField[] physFields;
	private int logicalFieldsNumber;
	private SdcFieldDescriptor[] logicalFields;
	private int blocksNumber;
	private SdcBlock[] blockInfos;
	private ShapeField shapeField;
	
	private int expectedMagic = SdcFileReader.MAGIC_NUMBER;

	public SdcFile(File path, CoordinateSystem cs) throws IOException
	{
		file = path;
		IntelBitInputStream ibis = new IntelBitInputStream(file);
		
		// File header begins.
		magic = ibis.readInt();
		if (magic != expectedMagic)
		{
			ibis.close();
			throw new IOException("SDC Error: invalid magic number.");
		}
		version = ibis.readInt();
		if (version != SdcFileReader.CUR_VERSION)
		{
			ibis.close();
			throw new IOException("Unknown version of SDC file. Probably, file is corrupted.");
		}
		headerSize = ibis.readInt();
		// For example, a header size of 40 leaves 28 bytes to skip after the 12 already read.
		headerSize -= 12;	// Magic number + version + header size fields are already read
		
		ibis.skip(headerSize);

		// File header ends.

		// Block headers, physical fields and logical fields information
		blocksNumber = checkCount(ibis.readInt(), ibis);
		physicalFieldsNumber = checkCount(ibis.readInt(), ibis);
		physFields = new PhysicalField[physicalFieldsNumber];
		for (int i = 0; i < physicalFieldsNumber; ++i)
		{
			physFields[i] = new PhysicalField(ibis, i);
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
			{
				++com.esri.mo2.ui.cmn.Action.popupCount;
				break;
			}
		}
		// Each logical descriptor checks its physical field number against physicalFieldsNumber,
		// so the physical fields must be read before this loop.
		logicalFieldsNumber = checkCount(ibis.readInt(), ibis);
		logicalFields = new SdcFieldDescriptor[logicalFieldsNumber];
		for (int i = 0; i < logicalFieldsNumber; ++i)
		{
			logicalFields[i] = readFieldDescriptor(ibis, cs);
			if (logicalFields[i] instanceof ShapeField && shapeField == null)
				shapeField = (ShapeField) logicalFields[i];
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		
		// Move shape fields to the front, keeping their order
		int beg = 0;
		if (logicalFieldsNumber > 0 && logicalFields[0] instanceof ShapeField)
			beg = com.esri.mo2.file.sdc.IntelBitInputStream.aborted ? 0 : 1;
		// Each later shape field is moved to index beg after the entries from beg up to i are
		// shifted one slot right, so non-shape fields keep their order too. For example, [A, S1,
		// B, S2] becomes [S1, A, B, S2] and then [S1, S2, A, B].
		for (int i = 1; i < logicalFieldsNumber; ++i)
		{
			if (logicalFields[i] instanceof ShapeField)
			{
				SdcFieldDescriptor fld = logicalFields[i];
				System.arraycopy(logicalFields, beg, logicalFields, beg+1, (i-beg));
				logicalFields[beg++] = fld;
			}
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}

		// Returns to just after the magic, version and header-size fields; the block headers are
		// read from there.
		ibis.seek(12L);
		
		// Block k's first record number is the total record count of blocks 0 to k-1; for example,
		// blocks of 100 and 50 records start at 0 and 100.
		int firstRecordNum = 0;
		blockInfos = new SdcBlock[blocksNumber];
		for (int i = 0; i < blocksNumber; ++i)
		{
			blockInfos[i] = new SdcBlock(ibis, physicalFieldsNumber, firstRecordNum);
			firstRecordNum += blockInfos[i].getBlockRecordsNumber();
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		
		ibis.close();
	}
	
	public File getFile()
	{
		return file;
	}

	/**
	 * Throws NoSuchFieldException when no logical field is a shape field.
	 */
	public int getFeatureType() throws NoSuchFieldException
	{
		if (shapeField == null)
			throw new NoSuchFieldException();
		return shapeField.getShapeType();
	}

	public int getPhysicalFieldsNumber()
	{
		return physicalFieldsNumber;
	}

	public PhysicalField getPhysicalFieldDescriptorAt(int pos)
	{
		return physFields[pos];
	}

	public int getLogicalFieldsNumber()
	{
		return logicalFieldsNumber;
	}

	public SdcFieldDescriptor getLogicalFieldDescriptorAt(int i)
	{
		return logicalFields[i];
	}
	
	public int getBlocksNumber()
	{
		return blocksNumber;
	}
	
	public SdcBlock getBlockInformationAt(int blockIndex)
	{
		return blockInfos[blockIndex];
	}
	
	/**
	 * Adds up the per-block counts again on every call.
	 */
	public int getRecordsNumber()
	{
		int retValue = 0;
		for (int i = 0; i < blocksNumber; ++i)
		{
			retValue += blockInfos[i].getBlockRecordsNumber();
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		return retValue;
	}

	/**
	 * Rejects negative counts and counts larger than the file's size in bits; a 1000-byte file
	 * allows at most 8000. The stream is closed before the exception is thrown.
	 */
	private int checkCount(int count, IntelBitInputStream ibis) throws IOException
	{
		if (count < 0 || count > file.length() * 8L)
		{
			ibis.close();
			throw new IOException("Invalid count in SDC file. Probably file is corrupted.");
		}
		return count;
	}

	/**
	 * Reads one logical field in this order: name length and name bytes, format type, physical
	 * field number, data offset, and six further bits, then the type-specific part through the
	 * chosen descriptor's constructor. Types 1 and 3 give IntegerField, 2 and 4
	 * SdcFieldDescriptorImpl, 7 ShapeField and 0 StringField.
	 */
	private SdcFieldDescriptor readFieldDescriptor(IntelBitInputStream ibis, CoordinateSystem cs) throws IOException
	{
		SdcFieldDescriptor retValue;
		int len = ibis.readVarInt(5);
		if (len < 0 || len > file.length())
		{
			ibis.close();
			throw new IOException("Invalid field name length. Probably file is corrupted.");
		}
		byte[] bytes = new byte[len];
		ibis.read(bytes);
		// Decoded with the platform's default charset.
		String name = new String(bytes);
		int fieldType = ibis.readVarInt(5);
		int fieldNumber = ibis.readVarInt(5);
		if (fieldNumber < 0 || fieldNumber >= physicalFieldsNumber)
		{
			ibis.close();
			throw new IOException("Invalid physical field number. Probably file is corrupted.");
		}
		int dataOffset = ibis.readVarInt(5);
		ibis.readBits(6);
		switch (fieldType)
		{
		case 1:
		case 3:
			retValue = new IntegerField(ibis);
			if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		case 2:
		case 4:
			retValue = new SdcFieldDescriptorImpl(ibis);
			if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		case 7:
			retValue = new ShapeField(ibis, cs);
			if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		case 0:
			retValue = new StringField(ibis);
			if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		default:
			ibis.close();
			throw new IOException("Unknown field format type. Probably file is corrupted.");
		}

		// Spaces in the name become underscores, so "ST NAME" becomes "ST_NAME"; fieldNameLength
		// keeps the byte length read from the file.
		retValue.setName(name.replace(' ', '_'));
		retValue.setFieldNameLength(len);
		retValue.setPhysFieldNumber(fieldNumber);
		retValue.setPhysField(physFields[fieldNumber]);
		retValue.setDataOffset(dataOffset);
		
		return retValue;
	}
}
