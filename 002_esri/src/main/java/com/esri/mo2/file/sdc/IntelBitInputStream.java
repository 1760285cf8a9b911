/*
 * Reads a file as a stream of bits, taking the least significant bit of each byte first, and
 * builds multi-byte integers least significant byte first. Bytes come from a 32 KB buffer, which
 * is refilled by opening the file at filePointer, so getPos works out the byte position from
 * filePointer, bufferLength and bufferPos. currentByte holds the byte being consumed, and
 * bitOffset counts how many of its bits are used; 8 means a new byte must be loaded before the
 * next bit. Loops check the static aborted flag, which the other SDC classes shown also poll, and
 * stop early when it is set.
 */
package com.esri.mo2.file.sdc;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IntelBitInputStream {

  private File file;
  private byte[] buffer;
  private int bufferPos;
  private int bufferLength;
  private long filePointer;  
  private int currentByte; 
  /**
   * Starts at 8 so the first read loads a byte; a value from 0 to 7 means that many low bits of
   * currentByte are already used.
   */
  private int bitOffset=8;
  private static final int BUFFER_SIZE=32*1024;  

  public static boolean aborted = false;

  public IntelBitInputStream (File file) 
  throws IOException 
  {
        this.file=file;
        buffer=new byte[BUFFER_SIZE]; 
        refillBuffer();
   }
   
   /**
    * Builds an n-bit value from low bits to high. Each pass takes as many bits as remain in the
    * current byte, up to n, and shifts them above the bits already read. For example, n=10 at a
    * byte boundary takes all 8 bits of one byte, then the low 2 bits of the next byte shifted left
    * by 8.
    */
   public int readBits(int n) 
   throws IOException {   
     int data=0, nShift=0;
       for(int nBits; n>0;n-=nBits, nShift+=nBits){
         loadNextByte();

         nBits=Math.min(8-bitOffset, n);
         int mask=(1<<nBits)-1;  
         data |= extractBits(nBits, mask) << nShift;
         if (aborted) {
           break;
         }
       }
       return data;
     }

     public int readBits(byte[] data, int from, int n) 
     throws IOException 
     {
        int lenth=0; // number of bytes written
       for(int nRead=0; n>0; n-=nRead){   
           // Each output byte gets up to 8 bits, so a final partial chunk fills only the low bits
           // of the last byte; for example, 19 bits give two full bytes and then 3 bits.
           nRead=Math.min(8,n);       
           data[from++] = (byte) readBits(nRead);
           lenth++;
           if (aborted) {
             break;
           }
       }
       return lenth;
     }

   public int read()  throws IOException {
      try {
         return readBits(8);
      } catch (EOFException e) {
         return -1;
      }
   }

   public int read (byte[] b) 
   throws IOException 
   {
     return read(b, 0, b.length);
   }

   public int read (byte[] b, int off, int len) 
   throws IOException 
   {
      for (int i = off; i-off<len; i++) {
         int c = read();
         // At end of stream this returns -1 if nothing was read, otherwise the number of bytes
         // read so far.
         if (c < 0) return i == off ? -1 : i - off;
         b[i] = (byte) c;
         if (aborted) {
           break;
         }
      }
      return len;
   }
   public double readDouble() throws IOException { //Check endian !
    // The first 32 bits read form the low half of the double's bit pattern and the next 32 bits
    // form the high half; the mask stops the low half from being sign-extended.
    long low=readInt() & 0xFFFFFFFFL; 
    return Double.longBitsToDouble(((long)readInt()<<32) | low);
  }

   public int  readBit() 
   throws IOException 
   {
     loadNextByte();
     return extractBits(1,1);     
   }
   public boolean readBoolean() throws IOException { return 0 != readBit(); }

   public byte readByte() throws IOException { return (byte)readBits(8); }

   public int readInt() 
   throws IOException 
   {
      int data=0; //check endian !
      // Least significant byte first, so bytes 01 02 03 04 give 0x04030201. The bytes come through
      // read(), so they need not start on a byte boundary.
      for (int nShift=0; nShift<4*8; nShift+=8) {
        int b=read();
           if (b<0) throw new EOFException();
           data |= b << nShift;
           if (aborted) {
              break;
            }
      }
      return data;
   }

  public long readLong() throws IOException {
    long data=0;
    for (int nShift=0; nShift<8*8; nShift+=8) {
      long b=read();
      if (b<0) throw new EOFException();
      data |= b << nShift;
      if (aborted) {
        break;
      }
    }
    return data;
  }
   public int readShort() throws IOException {
    int data=0;
    for (int nShift=0; nShift<2*8; nShift+=8) {
      int b=read();
      if (b<0) throw new EOFException();
      data |= b << nShift;
      if (aborted) {
        break;
      }
    }
    // The cast sign-extends bit 15, so 0xFFFF becomes -1; readUnsignedShort masks this back to
    // 65535.
    return (short)data;
  }

   public int readUnsignedByte() throws IOException {int b=read(); if (b<0) throw new EOFException(); return b;} 
   public int readUnsignedShort() throws IOException {return readShort()&0xFFFF;} 


  /**
   * Reads groups of n bits, each followed by one continuation bit, and places group k at bit k*n.
   * With n=5, the sequence group 3, flag 1, group 1, flag 0 gives 3 + (1<<5) = 35. Once the shift
   * passes 31 the value cannot fit in an int, and an ArithmeticException is thrown.
   */
  public int readVarInt(int n) throws IOException {

    int res = 0;
    for(int shift=0; true;shift+=n){      
      if(shift>31) throw new ArithmeticException("VarInt overflow");
          res += readBits(n)<<shift;     

          if(!readBoolean()) break;
        } 

        return res;  
  }
   public long skip (long n) 
   throws IOException 
   {
     if(0==n) return 0;
     // When bitOffset is 0, the current byte has already been taken from the buffer but none of
     // its bits are used, so it counts as one of the skipped bytes.
     if(0==bitOffset) n--;
     seek(n+getPos());
     // Forces the next read to load a fresh byte from the new position.
     bitOffset=8;
     return n;
   }

   public long getPos() {
      // After a refill, filePointer is the file offset just past the buffered bytes, so
      // subtracting bufferLength gives the offset where the buffer starts.
      return filePointer - bufferLength + bufferPos;
   }

   public long getBitPos() {
     // Gives the position of the next unread bit. After 3 bits of the first byte, getPos is 1 and
     // bitOffset is 3, which gives 8+3-8 = 3.
     return (getPos()<<3)+bitOffset-8;
   }

   public void seek (long n) 
   throws IOException {
      filePointer = n;
      refillBuffer();
      byteAlign(); 
   }


   public void byteAlign() 
   throws IOException {
      // Drops the rest of a partly read byte by loading the next byte whole. At 0 or 8 the stream
      // is already on a byte boundary, so nothing changes.
      if (bitOffset < 8 && bitOffset>0) {  
        bitOffset=8;
        loadNextByte();
      }        
   }

   public void close() {
     this.buffer=null; }


   private int extractBits (int n, int mask) 
   {//Extract bit throw band mask     
           // Callers must keep the bits within the current byte; readBits makes sure of this by
           // taking at most 8-bitOffset bits per pass.
           if(bitOffset+n > 8) throw new IllegalArgumentException();

          // Shifts out the bits already used and masks the next n bits.
          int data=(currentByte >> (bitOffset) & mask);
           bitOffset+=n;
           return data;
   }
   private void loadNextByte() 
   throws IOException 
   {       
      if(bitOffset>7) {
         currentByte= readBufferByte();
         if (0 > currentByte) throw new EOFException();
         bitOffset=0;
      }
   }

   private void refillBuffer() 
   throws IOException 
   {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        raf.seek(filePointer);
        // At end of file this read returns -1, which readBufferByte treats as end of stream.
        bufferLength = raf.read(buffer);

        bufferPos = 0;
        filePointer = raf.getFilePointer();
        raf.close();
        raf=null;
     }

   private int readBufferByte() 
   throws IOException 
   {
        // Refills once every buffered byte is consumed; a refill that brings no bytes ends the
        // stream with EOFException.
        while (bufferPos >= bufferLength) {
           refillBuffer();
           if (bufferLength <= 0) throw new EOFException();
        }

        int b = buffer[bufferPos++];
        // The mask turns the signed byte into the range 0..255, so a negative value in
        // loadNextByte can only mean the stream has ended.
        return b & 0xFF;
     }
}
