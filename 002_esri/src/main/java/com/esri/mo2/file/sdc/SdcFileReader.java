package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geod.CoordinateSystem;

import java.io.File;
import java.io.IOException;

/**
 * Reads the header, field descriptors and block information of an SDC file.
 */
class SdcFileReader {

	static final int MAGIC_NUMBER = -227222508;
	static final int CUR_VERSION = 0x0;

	private File file; // the file to be read
	private int fileMagic; // should be equal to MAGIC_NUMBER
	private int version; // version of SDC file
	private int headerLength; // length of header with all reserved fields

	private int blocksNumber; 
	private int physicalFieldsNumber; // number of physical fields
	private PhysicalField[] physicalFields;
	private int logicalFieldsNumber; // number of logical fields in file
	private SdcFieldDescriptor[] logicalFields; // logical fields in file
	private SdcBlock[] blockInformation; // information about blocks and offsets

	private ShapeField 	shapeField;


	/**
		 Prepares indirect access to records of file. SDC file is read to obtain record
	 * number. This number could be obtained by getRecordsNumber().
	 * @param file SDC file.
	 * @param cs coordinate system
	 */
	public SdcFileReader(File file, CoordinateSystem cs) throws IOException {
        this.file = file;
		IntelBitInputStream is = new IntelBitInputStream(this.file); 
		try {

		fileMagic = is.readInt();
		if (fileMagic != MAGIC_NUMBER) {
			is.close();
			throw new IOException("SDC Error: invalid magic number.");
		}

		version = is.readInt();
		if (version != CUR_VERSION) {
			is.close();
			throw new IOException("Unknown version of SDC file. Probably, file is corrupted.");
		}

		// The stored length counts the 12 bytes already read (magic, version and this length), so
		// only the remainder is skipped. For example, a stored 40 skips 28 bytes.
		headerLength = is.readInt() - 12; // reading length of header with all reserved fields
		is.skip(headerLength); // skip string of header with length given by previous command

		// Each count is capped at eight times the file size in bytes, so a corrupt count is
		// rejected before any array is allocated from it. For example, a 1000-byte file allows at
		// most 8000.
		long maxCount = this.file.length() * 8L; // no more entries than bits in the file
		blocksNumber = checkSize(is, is.readInt(), maxCount, "block number");
		physicalFieldsNumber = checkSize(is, is.readInt(), maxCount, "physical field number"); // reading information about fields
		physicalFields = new PhysicalField[physicalFieldsNumber]; 
		for (int i = 0; i < physicalFieldsNumber; i++) 	// get the field's structure
			physicalFields[i] = new PhysicalField(is, i);

		logicalFieldsNumber = checkSize(is, is.readInt(), maxCount, "logical field number"); // reading information about fields
		logicalFields = new SdcFieldDescriptor[logicalFieldsNumber]; 
		for (int i = 0; i < logicalFieldsNumber; i++){ // get the field's structure
			logicalFields[i] = readLogicalField(is, cs);
			// Only the first shape field is kept for getFeatureType, even if it is later moved
			// within the array.
			if (logicalFields[i] instanceof ShapeField && shapeField == null)
				shapeField = (ShapeField) logicalFields[i];
		}

		// move all shape fields to the front, keeping their order
		int shFPlace = logicalFieldsNumber > 0 && logicalFields[0] instanceof ShapeField ? 1 : 0;
		// This is a stable move: shFPlace is the next slot for a shape field, and the fields
		// between it and i shift one place right. For example, [A, S1, B, S2] becomes [S1, A, B,
		// S2] and then [S1, S2, A, B].
		for (int i = 1; i < logicalFieldsNumber; i++) {
			if(logicalFields[i] instanceof ShapeField){
				SdcFieldDescriptor tempField = logicalFields[i];
				System.arraycopy(logicalFields, shFPlace, logicalFields, shFPlace+1, i - shFPlace); // scroll fields
				logicalFields[shFPlace++] = tempField;
			}
		}

		// Block entries are read only after the field descriptors, because SdcBlock needs
		// physicalFieldsNumber.
		is.seek(12); // move to the begin of the offset list
		blockInformation = new SdcBlock[blocksNumber]; 
		int number = 0;
		for (int i = 0; i < blocksNumber; i++) { // read offset info
			// number is the running record count, so each block receives the index of its first
			// record. For example, blocks of 5 and 3 records start at 0 and 5.
			blockInformation[i] = new SdcBlock(is, physicalFieldsNumber, number);
			number += blockInformation[i].getBlockRecordsNumber();
		}

		} finally {
        is.close();
		}

	}

	public File getFile() {
		return file;
	}

    /**
     * throws NoSuchFieldException if the file has no shape field
     */
    public int getFeatureType() throws NoSuchFieldException
    {
        if (shapeField==null)
            throw new NoSuchFieldException();
        else
            return shapeField.getShapeType();
    }

	public int getPhysicalFieldsNumber() {
		return physicalFieldsNumber;
	}
	public PhysicalField getPhysicalFieldDescriptorAt(int i) {
		return physicalFields[i];
	}

	public int getLogicalFieldsNumber() {
		return logicalFieldsNumber;
	}
  	public SdcFieldDescriptor getLogicalFieldDescriptorAt(int i) {
		return logicalFields[i];
	}

	public int getBlocksNumber() {
		return blocksNumber;
	}

	public SdcBlock getBlockInformationAt(int i) {
		return blockInformation[i];
	}

	/**
	 * Sums the blocks on every call; returns 0 when there are no blocks.
	 */
	public int getRecordsNumber() { // returns total number of records in file
		int result = 0; 
		for (int i = 0; i < blocksNumber; i++)
				result += blockInformation[i].getBlockRecordsNumber();
		return result;
	}


/**
 * @param cs coordinate system 
*/
	private SdcFieldDescriptor readLogicalField(IntelBitInputStream is, CoordinateSystem cs) 
			throws IOException {
		SdcFieldDescriptor lf = null;
		int nameLength = is.readVarInt(5); 	// read string
		// Capping the name length at the file length keeps a corrupt value from allocating a
		// buffer larger than the file.
		if (nameLength < 0 || nameLength > file.length())
			throw new IOException("SDC Error: invalid field name length. Probably, file is corrupted.");
		byte[] array = new byte[nameLength];
		is.read(array);
		String fieldName = new String(array);
		int type =  is.readVarInt(5); 	// read type
		int physFieldNum =  is.readVarInt(5); 	// read number of physical field
		// Checked here because physFieldNum indexes physicalFields further down.
		if (physFieldNum < 0 || physFieldNum >= physicalFieldsNumber)
			throw new IOException("SDC Error: invalid physical field number. Probably, file is corrupted.");
		int offset = is.readVarInt(5); 	// read data offset
		is.readBits(6);
		switch (type) {
			case 1:
			case 3:
				lf = new IntegerField(is);
				break;
			case 2:
			case 4:
				lf = new SdcFieldDescriptorImpl(is);
				break;
			case 7: 	// geometry
				lf = new ShapeField(is, cs);
				break;
			case 0:
				lf = new StringField(is);
				break;
			default:
				throw new IOException("Unknown field format type. Probably file is corrupted.");
		} /* end switch */
		// Spaces in the name become underscores, while the stored name length stays the byte count
		// as read.
		lf.setName(fieldName.replace(' ', '_'));
		lf.setFieldNameLength(nameLength);
		lf.setPhysFieldNumber(physFieldNum);
		lf.setPhysField(physicalFields[physFieldNum]);
		lf.setDataOffset(offset);
		return lf;
	}

	/**
	 * Closes the stream before throwing.
	 */
	private static int checkSize(IntelBitInputStream is, int value, long max, String what)
			throws IOException {
		if (value < 0 || value > max) {
			is.close();
			throw new IOException("SDC Error: invalid " + what + ". Probably, file is corrupted.");
		}
		return value;
	}

}
