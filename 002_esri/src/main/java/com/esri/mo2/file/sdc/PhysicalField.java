package com.esri.mo2.file.sdc;

import java.io.IOException;

/**
 * A physical field of an SDC file: one compressed column, stored per block at the position the
 * block header gives for it. Its descriptor holds the code of the compressor that decodes it
 * (see BlockDecompressor); logical fields take their values from it.
 */
class PhysicalField {

	private final int numberOfField;
	private final int compressorCode;

	PhysicalField(IntelBitInputStream in, int numberOfField) throws IOException {
		this.numberOfField = numberOfField;
		compressorCode = in.readVarInt(5);
	}

	/** The index of this field among the physical fields, and in each block's position list. */
	public int getNumberOfField() {
		return numberOfField;
	}

	public int getCompressorCode() {
		return compressorCode;
	}
}
