package com.esri.mo2.mil.vpf;

/**
 * The VPF Table Header (VPFTableHeader) class, is used to support tables
 * structure <DL>
 * 
 * <DT><B>Declaration:</B> <DD>class VPFTableHeader
 * 
 * </Dl>
 * <DL>
 * 
 * 
 * <DT><B>Description:</B>1) get information about vpf table<BR>
 * lay inside VPF Table
 * 
 * </DL>
 */
class VPFTableHeader {

	public String tableDescription;

	public String narrativeTable;

	public ColumnDescriptor[] columnCollection, columnCollectionAll;

	public int rowLenInByte = 0; // in bytes

	public boolean bFixedLengthRow = true;

	public int nTripletIDFields = 0;

	public long nRowCount = 0;

	public int headerLength = 0;

	public int shiftToDataArray = 0;

	public boolean bLeastByteOrder = true;

	public boolean bTagIntVdt = false, bTagCharVdt = false;

	// Cash
	public int cashType = VPFTableHeader.CashTypeNone; // none, index or main

	/**
	 * cashType is a bit set. setCashTypeIndex and setCashTypeMain OR their flags in, so both
	 * together give 3, and clearCashType resets to 0.
	 */
	public static int CashTypeNone = 0, CashTypeIndex = 1,
			CashTypeMain = 2;

	public void setCashTypeIndex() {
		cashType |= CashTypeIndex;
	}

	public void setCashTypeMain() {
		cashType |= CashTypeMain;
	}

	public void clearCashType() {
		cashType = CashTypeNone;
	}

	//
	public static int VDT_DescriptionColumnNumber = 4;

	/** VPF Table Header constructor */
	public VPFTableHeader() {
	}
}
