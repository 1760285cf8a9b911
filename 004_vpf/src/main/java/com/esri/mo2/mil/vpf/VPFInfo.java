package com.esri.mo2.mil.vpf;

import java.io.File;
import java.util.HashMap;

/**
 * The VPF Info (VPFInfo) class, holds the VPF database opened from a LAT file <DL>
 *
 *
 */
class VPFInfo
{
	private VPFDataBase vpfDataBase;
	/**
	 * The map is static, so every VPFInfo shares it. dispose on any instance clears it for all.
	 */
	public static HashMap hashVPFContents=new HashMap();

	public void dispose()
	{
		hashVPFContents.clear();


	}

	public VPFInfo( File latFile ) throws Exception
	{
		final String SystemOut_Prefix=new String( "\r\n" );
		try{
			 vpfDataBase = new VPFDataBase( latFile );
		}//try
		catch( Exception ex ){
			String sMethodMessage = "VPFInfo -- Exception"+ ex.toString();
			System.out.println(sMethodMessage);
			throw ex;
		}
	}

	public VPFDataBase getVPFDataBase(){
		return vpfDataBase;
	}

	int[] recordCounts = {0, 0, 0, 0};

	/**
	 * i must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public int getRecordsNumber(int i){
		return recordCounts[i];
	}

}
