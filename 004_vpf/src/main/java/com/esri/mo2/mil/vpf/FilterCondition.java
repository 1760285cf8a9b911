/*
 * Holds a Vector and a condition type code exactly as passed, keeping the caller's Vector
 * reference.
 */
package com.esri.mo2.mil.vpf;

import java.util.Vector;

class FilterCondition {
	public  Vector filterExtVec;
	public  int nConditionType;
	
	public FilterCondition( Vector extVec, int nFCondType ){
		filterExtVec = extVec;
		nConditionType = nFCondType;
	}
}
