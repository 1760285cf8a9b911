package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

/**
 * Decodes the values of one physical field in one block of an SDC file: start reads the block's
 * coding parameters (trees, tables), then each getData call reads the value of the next record.
 */
public interface IDecompressor {

	void start(IntelBitInputStream inStream) throws IOException;

	Object getData(IntelBitInputStream inStream) throws IOException;
}
