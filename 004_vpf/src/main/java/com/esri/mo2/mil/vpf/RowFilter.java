/*
 * Declares a test that decides whether one VPFBaseRow meets its conditions.
 */
package com.esri.mo2.mil.vpf;

interface RowFilter {
	public boolean testConditions( VPFBaseRow vpfRow ) throws Exception; 	
}
