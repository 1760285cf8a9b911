/*
 * Ties a VPF data file, its header and an optional variable-length index file into one table, and
 * builds TableCursor objects over either file. openVPFTable must run first: it opens the data file
 * and reads the header that the other members use. The index file is supplied from outside through
 * setVaryIndexFile. A cached cursor over it is kept and rebuilt only when its size no longer
 * matches the file's row count.
 */
package com.esri.mo2.mil.vpf;

class VPFTable {
	private VPFTableHeader header;
	private VPFDataFile vpfFile;
	private VPFIndexFile varyIndexFile;
	private TableCursor indexCursor;

	public VPFTable()
	{
		indexCursor = null;
	}

	public VPFTableHeader getHeader()
	{
		return header;
	}

	public VPFDataFile getVPFFile()
	{
		return vpfFile;
	}

	public VPFIndexFile getVaryIndexFile()
	{
		return varyIndexFile;
	}

	public void setVaryIndexFile( VPFIndexFile idf )
	{
		this.varyIndexFile = idf;
	}

	public TableCursor getIndexCursor()
	{
		return this.indexCursor;
	}

	/**
	 * Binds the data file to this table, opens it at path, then reads its header from it.
	 */
	public void openVPFTable(String path) throws Exception
	{
		vpfFile = new VPFDataFile(this);
		vpfFile.setPath(path);
		vpfFile.open();
		header = vpfFile.readHeader(vpfFile);
	}

	public TableCursor createCursorForMainFile() throws Exception
	{
		VPFDataFile file = getVPFFile();

		TableCursor cObj = new TableCursor();
		cObj.vpfTable = this;
		VpfCursorFiller corsorFiller = new VpfCursorFiller(file, cObj);
		corsorFiller.Fill();

		return cObj;
	}

	/**
	 * Needs setVaryIndexFile to have supplied the index file; each call fills a fresh cursor.
	 */
	public TableCursor createCursorForIndexFile() throws Exception
	{
		VPFIndexFile file = this.varyIndexFile;

		TableCursor cObj = new TableCursor();
		cObj.vpfTable = this;
		VpfCursorFiller corsorFiller = new VpfCursorFiller(file, cObj);
		corsorFiller.Fill();

		return cObj;
	}

	public synchronized void createCashCursorForIndexFile() throws Exception
	{
		try
		{
            if( varyIndexFile != null )
            {
                if( indexCursor == null ||
                    indexCursor.getCursorSize() != varyIndexFile.getRowCount() )
                {
                    // The new cursor is built before the old one is disposed, so if building
                    // throws, the old cached cursor stays in place.
                    TableCursor newCursor = createCursorForIndexFile();
                    if( indexCursor != null ) indexCursor.dispose();
                    indexCursor = newCursor;
                    header.setCashTypeIndex();
                }
            }
		}
		catch(Exception ex)
		{
			String str = "VPFTable.createCashCursorForIndexFile() -- Exception: ";
			str += ex.toString();
			System.out.println(str);
			throw ex;
		}
	}

	/**
	 * Releases the data file, the index file and the cached cursor; the header's cache mark is
	 * cleared only when a cursor was cached.
	 */
	public void dispose() throws Exception
	{
		if(vpfFile != null) vpfFile.dispose();
		if(varyIndexFile != null) varyIndexFile.dispose();
		if(indexCursor != null)
        {
               indexCursor.dispose();
               header.clearCashType();
        }
	}
}
