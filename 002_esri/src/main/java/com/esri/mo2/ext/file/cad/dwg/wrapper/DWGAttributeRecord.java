/*
 * Holds one attribute record's values in an ArrayList presized to the expected count, and counts
 * how many values have been added.
 */
package com.esri.mo2.ext.file.cad.dwg.wrapper;

import java.util.ArrayList;

/**
 * 它主要是描述一组属性的attribute的集合信息
 */
public class DWGAttributeRecord {
   
	private ArrayList values = null ;
	private int currentElement; 
	private int elementsCount = 0;
	/**
	 * 在构造函数中，需要指定标识该组属性的集合包含多少个属性
	 * @param count 标识该组属性的集合包含多少个属性
	 */
	public DWGAttributeRecord(int count){
		
		elementsCount = count ;
		values = new ArrayList(count);
		currentElement = 0;
	}
	public void setValue(int index,Object thevalue){
		
		// ArrayList.add(index, value) inserts and shifts later values, so index must lie between 0
		// and the current size, or it throws IndexOutOfBoundsException.
		values.add(index,thevalue);
		currentElement++;
	}
	/**
	 * 返回已设置的属性个数
	 * @return 已设置的属性个数
	 */
	public int getCurrentElement() {
		
		return currentElement;
	}
	public Object getValue(int index){
		
		return values.get(index);
	}
	public int getElementsCount(){
		
		return elementsCount;
	}

}
