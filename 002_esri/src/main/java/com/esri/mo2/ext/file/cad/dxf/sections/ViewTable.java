/*
 * Reads a table of view entries from a DXF tokenizer. Each entry start token produces one View,
 * and the views are collected in order until the table's end token.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

public class ViewTable  extends DXFObject {
	
	private java.util.Vector views = new java.util.Vector();

	
	public ViewTable(DXFDocument doc) {
		super(doc);
	}
	
	
	
	

	/**
	 * Code 70 tokens are skipped while p is zero. Any other token that neither starts an entry nor
	 * ends the table goes to badInstruction.
	 */
	public void readDXF(DXFTokenizer iter) throws java.io.IOException {
		
		int p = Entry.stateFlag;
		
		for(;;){
		
			iter.nextToken();
			
			// 35 ends the table, 37 starts a view entry
			if(!(iter.getCode() == 0 && iter.getKey() == 35) && !(iter.getCode() == 0 && iter.getKey() == 37)){
				if(!(iter.getCode() == 70) || p != 0){
					iter.badInstruction();
				}
				continue;
			}
			
			if(!(iter.getCode() == 0 && iter.getKey() == 37)){
				break;
			}
			
			View view = new View(getDocument());
			view.readDXF(iter);
			views.addElement(view);
			
			if(p != 0){
				iter.badInstruction();
			}
		}
		
		return;
	}
}
