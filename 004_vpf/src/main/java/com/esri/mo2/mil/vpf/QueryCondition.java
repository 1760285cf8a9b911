/*
 * Holds a field name, a comparison value and a condition code, fixed at construction and read
 * through getters.
 */
package com.esri.mo2.mil.vpf;

class QueryCondition {
	/**
	 * Codes 0 to 4 stand for equal, less, less or equal, greater and greater or equal. The
	 * constructor accepts any int without checking it.
	 */
	public static int CONDITION_EQ = 0;
	public static int CONDITION_LT = 1;
	public static int CONDITION_LE = 2;
	public static int CONDITION_GT = 3;
	public static int CONDITION_GE = 4;
	
	private String fieldName;
	private Object value;
	private int    condition;
	public QueryCondition( String fieldName, Object value, int condition ) {
		this.fieldName = fieldName;
		this.value     = value;
		this.condition = condition;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public Object getValue() {
		return value;
	}
	
	public int getCondition() {
		return condition;
	}
}
