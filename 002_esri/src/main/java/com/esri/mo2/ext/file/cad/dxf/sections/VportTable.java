/*
 * Reads a table of viewport entries from a DXF tokenizer, parsing each with Vport and keeping them
 * in order until the table's end token.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;

public class VportTable extends DXFObject {

	private java.util.Vector vports = new java.util.Vector();

	
	public VportTable(DXFDocument doc) {
		super(doc);
	}


	
	public void readDXF(DXFTokenizer iter) throws java.io.IOException {
		
		int p = Entry.stateFlag;
		
		for(;;){
			
				iter.nextToken();
				
				// 35 ends the table, 38 starts a viewport entry
				if(!(iter.getCode() == 0 && iter.getKey() == 35)
					&& !(iter.getCode() == 0 && iter.getKey() == 38)){
					// Code 70 tokens are skipped while p is zero, and other stray tokens go to
					// badInstruction.
					if(!(iter.getCode() == 70) || p != 0){
						iter.badInstruction();
					}
					continue;
				}
		
				if(!(iter.getCode() == 0 && iter.getKey() == 38)){
					break;
				}else{
					
					{
					
					Vport vport = new Vport(getDocument());
					// Vport pushes back the code 0 token that ended it, so the next nextToken call
					// here sees that token.
					vport.readDXF(iter);
					vports.addElement(vport);
					if(p != 0){
						iter.badInstruction();
					}
				}
				}
				
		}//end for
		
		
		return;
	}

}
