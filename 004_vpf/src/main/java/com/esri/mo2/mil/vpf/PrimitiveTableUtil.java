/*
 * For GeoType 1, only the names end, cnd, edg, fac and txt, in any case, count as primitive
 * tables. For any other GeoType, a name counts only if it has two dot-separated parts ending in
 * rat, so "abc.RAT" passes and "a.b.rat" fails.
 */
package com.esri.mo2.mil.vpf;

class PrimitiveTableUtil {
	
	public static boolean isPrimitiveTable( String sTableName, int GeoType )
	{
		boolean bRet = false;
		
		if( GeoType == 1 ) {
			if( sTableName.equalsIgnoreCase("end") ||
				sTableName.equalsIgnoreCase("cnd") ||
				sTableName.equalsIgnoreCase("edg") ||
				sTableName.equalsIgnoreCase("fac") ||
				sTableName.equalsIgnoreCase("txt") ) {
					bRet = true;
					if ( !VPFBaseRow.bypassFlag ) return bRet;
			}
			else return bRet;
		}
		
		String arr[] = sTableName.split("\\.");

		if ( arr.length == 2 ){
			if( arr[1].equalsIgnoreCase("rat") ) bRet = true;
		}
		return bRet;
	}
}
