/*
 * Holds one block's header read from the stream: an int record count, which must be positive, then
 * one int per field kept as that field's position, each read least significant byte first.
 * firstRecordNum is the number of the block's first record, and extent is set later from the
 * optional index file.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;

class SdcBlock {

  private int recordsNumber;

  private int[] positions;

  public  int firstRecordNum=0;
  private Envelope extent;

  public SdcBlock(IntelBitInputStream in, int fieldsNumber, int firstRecordNum)
    throws IOException
  {
    positions = new int[fieldsNumber];
    this.firstRecordNum=firstRecordNum;

    recordsNumber = in.readInt();

    if(recordsNumber<=0) {
      throw new IOException("Zero number of records in block is illegal");
    }

    for(int i = 0; i<positions.length;i++){
      positions[i] = in.readInt();
			if (IntelBitInputStream.aborted){
			    break;
			} 
    }
  }

  public int getBlockRecordsNumber() {
    return recordsNumber;
  }

  public int getPositionOfBlockFieldAt(int idx) {
    return positions[idx];
  }
  public void setExtent(Envelope env) {
    this.extent = env;
  }
  public Envelope getExtent() {
    return extent;
  }

}
