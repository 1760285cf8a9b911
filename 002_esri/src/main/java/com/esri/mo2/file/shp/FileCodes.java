package com.esri.mo2.file.shp;

/**
 * Not for external use.
 *
 */
class FileCodes {
	// Constants identifying the file code stored in the first field of the
	// header.
	public static final int FIXED_SEQUENTIAL = 9991;
	public static final int VARIABLE_SEQUENTIAL = 9992;
	public static final int FIXED_RANDOM = 9993;
	public static final int VARIABLE_RANDOM = 9994;
	/**
	 * The no-arg VFileHeader constructor sets this, and VFileHeader(int, int) rejects it.
	 */
	public static final int UNKNOWN = 0;
	// Constants identifying what format the original header section was in
	public static final int FORMAT_UNKNOWN = 0;
	/**
	 * Unix headers are stored big-endian, PcArc headers little-endian.
	 */
	public static final int FORMAT_UNIX = 1;
	public static final int FORMAT_PCARC = 2;
}
