package com.esri.mo2.cs.gdb;

/**
 * A table of coordinate systems. Each row holds name, description, long
 * description, code, referenced datum, projection schema and the projection's
 * parameters.
 */
public interface CoordinateSystemSetTable extends GeodeticTable
{
	/**
	 * The name of the referenced datum that the table's systems use.
	 */
	public String defaultReferenceDatum();

	/**
	 * Whether the table's systems may take any referenced datum.
	 */
	public boolean useAnyReferenceDatum();
}
