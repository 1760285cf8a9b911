/*
 * Unchecked exception declared by the LegendSet methods that take a parent node.
 */
package com.esri.mo2.ui.toc;

public class LegendNodeNotFoundException extends RuntimeException {

	public LegendNodeNotFoundException(){
		super();
	}
	
	public LegendNodeNotFoundException(String string) {
		super(string);
	}

}
