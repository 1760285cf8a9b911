package com.esri.mo2.ext.file.cad.dgn.entities;

import java.io.DataInput;
import java.io.IOException;

/**
 * Models the element header for a DGN file
 */
class DGNLevelHeader {
	
	private int levelResCmplx;
	private int typeDeleted;
	private int words;
	private int xlow, xhigh;
	private int ylow, yhigh;
	private int zlow, zhigh;

	// Used for the layer name when one has been set,
	// otherwise the level value is used
	private String layerName;
	
	/**
	 * Fields are read in file order: level byte, type byte, word count, then the low x, y, z
	 * corner before the high x, y, z corner. Reordering these reads shifts every later value.
	 */
	public DGNLevelHeader(DataInput in, DGNHelper helper) throws IOException {
		this.levelResCmplx = in.readUnsignedByte();
		this.typeDeleted = in.readUnsignedByte();
		this.words = DGNHelper.swapShortBytes(in.readUnsignedShort());
		this.xlow = DGNHelper.swapIntBytes(DGNHelper.readInt(in));
		this.ylow = DGNHelper.swapIntBytes(DGNHelper.readInt(in));
		this.zlow = DGNHelper.swapIntBytes(DGNHelper.readInt(in));
		this.xhigh = DGNHelper.swapIntBytes(DGNHelper.readInt(in));
		this.yhigh = DGNHelper.swapIntBytes(DGNHelper.readInt(in));
		this.zhigh = DGNHelper.swapIntBytes(DGNHelper.readInt(in));
	}
	
	public int getLevel_res_cmplx() {
		return this.levelResCmplx;
	}

	public int getType_deleted() {
		return typeDeleted;
	}
	
	public int getWords() {
		return words;
	}

	public int getXhigh() {
		return xhigh;
	}
	
	public int getXlow() {
		return xlow;
	}

	public int getYhigh() {
		return yhigh;
	}
	
	public int getYlow() {
		return ylow;
	}

	public int getZhigh() {
		return zhigh;
	}
	
	public int getZlow() {
		return zlow;
	}
	
    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * With no layer name set, this falls back to the level, 0 to 63. For example, a first byte of
     * 0xC5 gives "5".
     */
    public String getLayerName() {
        if (layerName == null)
            // the low six bits of the first header byte hold the level
            return (Integer.toString(levelResCmplx & 0x3f));
        else {
            return layerName;
        }
    }
}
