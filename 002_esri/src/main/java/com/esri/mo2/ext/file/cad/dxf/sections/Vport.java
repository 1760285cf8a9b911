/*
 * Holds one viewport entry's two corners and its view center, which readDXF fills from tokenizer
 * group codes. Each token is first offered to the inherited readField, and only tokens it does not
 * consume reach the switch on group code.
 */
package com.esri.mo2.ext.file.cad.dxf.sections;

import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFTokenizer;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

public class Vport extends Entry {
	/**
	 * 10 and 20.
	 */
	private CADSimplePoint leftCorner = new CADSimplePoint();
	/**
	 * 11 and 21.
	 */
	private CADSimplePoint rightCorner = new CADSimplePoint();
	/**
	 * 12 and 22.
	 */
	private CADSimplePoint viewCenter = new CADSimplePoint();

	/**
	 * DXF group codes of the corner and view center coordinates.
	 */
	private static final int leftCornerXCode = 10, leftCornerYCode = 20,
			rightCornerXCode = 11, rightCornerYCode = 21, 
			viewCenterXCode = 12, viewCenterYCode = 22;


	public Vport(DXFDocument doc) {
		super(doc);
	}

	
	public final CADSimplePoint getLeftCorner() {
		return this.leftCorner;
	}

	
	public final CADSimplePoint getRightCorner() {
		return this.rightCorner;
	}

	
	public final CADSimplePoint getViewCenter () {
		return this.viewCenter;
	}



	public void readDXF(DXFTokenizer iter) throws java.io.IOException {
		
		int p = Entry.stateFlag;
		boolean endSectEncountered = false;

		// The normal exit happens one pass after a code 0 token has been seen.
		while(true){
		
			if(endSectEncountered){
				// the code 0 token belongs to the next entry; hand it back to the caller
				iter.pushBack();
				return;
			
			}else{
			
				iter.nextToken();
				// While p is zero, a token that readField consumes skips the switch entirely.
				boolean fieldRead = readField(iter);
				
				if(!(fieldRead) || p != 0){
				
					{
						
						// While p is zero, each case sets a single coordinate and continues. For
						// example, tokens 10 then 20 set leftCorner's X and then its Y, and codes
						// with no case go to badInstruction.
						switch (iter.getCode()) {
							case 0:
								// The flag is checked at the top of the next pass, so this token
								// is pushed back there rather than read past.
								endSectEncountered = true;
								if(p == 0){
									continue;
								}
							case leftCornerXCode:
								leftCorner.setX(iter.getCommandAsDouble());
								if(p == 0){
									continue;
								}
							case leftCornerYCode:
								leftCorner.setY(iter.getCommandAsDouble());
								if(p == 0){
									continue;
								}
							case rightCornerXCode:
								rightCorner.setX(iter.getCommandAsDouble());
								if(p == 0){
									continue;
								}
							case rightCornerYCode:
								rightCorner.setY(iter.getCommandAsDouble());
								if(p == 0){
									continue;
								}
							case viewCenterXCode:
								viewCenter.setX(iter.getCommandAsDouble());
								if(p == 0){
									continue;
								}
							case viewCenterYCode:
								viewCenter.setY(iter.getCommandAsDouble());
								if(p == 0){
									continue;
								}
								
							default:							
								iter.badInstruction();
								
						}
					}
				}
			}
		}
	}

}
