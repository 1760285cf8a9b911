package com.esri.mo2.mil.vpf;

/**
 * Describes a VPF triplet id [primitive ID, tile ID, external ID]: the header byte,
 * the byte length of each of the three fields and their values.
 */
class TripletDescriptor {
	private byte header;
	private int summaryLength;
	private Integer[] lengthArray;
	private Integer[] valueArray;
	
	/**
	 * Header byte layout, from the highest bits down: 1st field (bits 7-6),
	 * 2nd field (bits 5-4), 3rd field (bits 3-2). A field code of 0, 1 or 2 is
	 * that many bytes; a code of 3 means 4 bytes.
	 */
	public TripletDescriptor() {
		// With header 0x1, all three field codes in bits 7-2 are 0, so the length is just the
		// header byte.
		header        = 0x1;
		summaryLength = 1;
		valueArray    = new Integer[3];
		// Entries stay null until a length calculation or setTripletValueArray fills them.
		lengthArray   = new Integer[3];
	}

	public TripletDescriptor(byte header) {
		this.header = header;
		valueArray = new Integer[3];
		lengthArray = new Integer[3];
		
		summaryLength = CalculateTripletSummaryLength(header);
	}

	public TripletDescriptor(byte header, Integer[] inValueArray ) {
		this.header = header;
		// Keeps the caller's array, not a copy.
		this.valueArray = inValueArray;
		lengthArray = new Integer[3];

		summaryLength = CalculateTripletSummaryLength(header);
	}
	/**
	 * Total byte length of the triplet, header byte included.
	 */
	public int getTripletSummaryLength() {
		return summaryLength;
	}

	public Integer[] getTripletValueArray() {
		return valueArray;
	}

	/**
	 * A null field gives -1, so a stored value of -1 looks the same as a missing one.
	 */
	public int getPrimId() {
		if ( valueArray[0] != null ) return valueArray[0].intValue();
		else return -1;
	}
	
	public int getTileId() {
		if ( valueArray[1] != null ) return valueArray[1].intValue();
		else return -1;
	}
	
	public int getExtId() {
		if ( valueArray[2] != null ) return valueArray[2].intValue();
		else return -1;
	}

	public void setTripletValueArray(Integer[] inArr) {
		valueArray = inArr;
	}

	public Integer[] getTripletLengthArray() {
		return lengthArray;
	}

	/**
	 * Reads the field codes from bits 7-6, then 3-2, then 5-4. For header 0xD0
	 * these are 3, 0 and 1, so the result is 6.
	 */
	public static int CalculateTripletSummaryLengthStatic(byte header) {

		int sum = 0;
		int ch = 0;
		int len = 1; //Init to 1 because the header byte comes first

		ch = ((int) header) & 0xFF;

		len = 1;
		sum = (ch >> 6);
		if ((sum & 0x3) == 0x3 )
			sum = 4;
		else
			sum &= 0x3;
		len += sum;

		sum = (ch >> 2);
		if ((sum & 0x3) == 0x3 )
			sum = 4;
		else
			sum &= 0x3;
		len += sum;

		sum = (ch >> 2);
		sum = (sum >> 2);
		if ((sum & 0x3) == 0x3 )
			sum = 4;
		else
			sum &= 0x3;
		len += sum;

		return len;
	}

	/**
	 * Fills the field length array from the header byte and returns the total
	 * triplet length, header byte included. Each field takes two bits: bits 7-6,
	 * 5-4 and 3-2; a code of 3 means 4 bytes, other codes are the byte count.
	 */
	public int CalculateTripletSummaryLength(byte header) {
		int nStable = 0;
		int nStableLen = 0;
		int nSummary = 0;
		int ch;

		ch = ((int) header) & 0xFF;
		// Example: header 0xD0 has codes 3, 1 and 0. That gives field lengths 4, 1 and 0, for a
		// total of 6 with the header byte.
		nStable = ch >> 6;
		nStableLen += nStable & 3;

		if ((nStableLen & 0x3) == 0x3 )
			nStableLen = 4;
		else
			nStableLen &= 0x3;
		lengthArray[0]  = new Integer( nStableLen );

		// The extra 1 counts the header byte.
		nSummary += nStableLen + 1;

		nStableLen = 0;
		nStable = ch >> 4;
		nStableLen += nStable & 3;
		if ((nStableLen & 0x3) == 0x3 )
			nStableLen = 4;
		else nStableLen &= 0x3;		
		lengthArray[1]  = new Integer( nStableLen );
		nSummary += nStableLen;

		nStableLen = 0;
		nStable = ch >> 2;
		nStableLen += nStable & 3;
		if ((nStableLen & 0x3) == 0x3 )
			nStableLen = 4;
		else nStableLen &= 0x3;
		lengthArray[2]  = new Integer( nStableLen );
		
		nSummary += nStableLen;
		this.summaryLength = nSummary;

		return nSummary;

	}

	public String toString() {
		int nChar;
		String sPrimId = "<null>";
		String sTileiD = "<null>";
		String sExtId = "<null>";
		if ( valueArray[0] != null ) sPrimId = valueArray[0].toString();		
		if ( VPFBaseRow.bypassFlag ) sPrimId = "<null>";
		if ( valueArray[1] != null ) sTileiD = valueArray[1].toString();
		if ( VPFBaseRow.bypassFlag ) sTileiD = "<null>";
		if ( valueArray[2] != null ) sExtId = valueArray[2].toString();
		if ( VPFBaseRow.bypassFlag ) sExtId = "<null>";
		
		// Printed as 0..255 after "C". "L" is the total length, header byte included.
		nChar = ( ( (int) header ) & 0x000000FF);
		String sRet = new String ( sPrimId + " / " + sTileiD + " / " + sExtId 
				+ "    L " +  summaryLength + " C " + nChar );
		return sRet;
	}
}
