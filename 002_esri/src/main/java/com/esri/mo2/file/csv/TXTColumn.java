/*
 * Column type for tab-delimited files, adding nothing to CSVColumn.
 */
package com.esri.mo2.file.csv;

public class TXTColumn extends CSVColumn
{
	TXTColumn (String name)
	{
		super(name);
	}
	
	public TXTColumn (String name, int width)
	{
		super(name, width);
	}
}
