package com.esri.mo2.ext.file.cad.dgn.entities;

import java.io.DataInput;
import java.io.IOException;

/**
 * The display header that follows the 28-byte element header of a graphic DGN element, eight
 * bytes: graphic group and attribute index (16-bit words, low byte first), the properties word
 * whose low four bits hold the class, then the style and weight byte (style in the low three
 * bits, weight above) and the color index.
 */
class DGNSymbology {

	private int classRes;
	private int styleWeight;
	private int color;

	DGNSymbology(DataInput in, DGNHelper helper) throws IOException {
		in.readUnsignedShort(); // graphic group
		in.readUnsignedShort(); // attribute index
		classRes = DGNHelper.swapShortBytes(in.readUnsignedShort());
		styleWeight = in.readUnsignedByte();
		color = in.readUnsignedByte();
	}

	int getClass_res() {
		return classRes;
	}

	int getStyleWeight() {
		return styleWeight;
	}

	int getColor() {
		return color;
	}
}
