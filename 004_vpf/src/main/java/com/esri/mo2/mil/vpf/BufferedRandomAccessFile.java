package com.esri.mo2.mil.vpf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A buffered RandomAccessFile class.
 *
 */
class BufferedRandomAccessFile extends RandomAccessFile {
   /**
    * The default buffer size when none is given.
    */
   public static int INIT_BUFF_SIZE = 2048; // default buffer size in bytes
   public static int MIN_BUFF_SIZE = 512;
   public static int MAX_BUFF_SIZE = 16384;
   private int bufferSize = INIT_BUFF_SIZE;

   private byte[] buffer = null;
   private int bufferPos = 0;
   private int bufferLength = 0;
   /**
    * Long.MIN_VALUE marks an empty buffer. seek and read(byte[]) test bufferStart < 0 for this
    * state. Valid data spans bufferStart to bufferStart + bufferLength, and bufferPos is the next
    * unread byte.
    */
   private long bufferStart = Long.MIN_VALUE;

   /**
    * Constructs a <code>BufferedRandomAccessFile</code>
    * with a buffer of the default size.
    *
    * @see #INIT_BUFF_SIZE
    *
    * @param file The <code>File</code> to read/write.
    * @param mode The mode string:
    *             <ul>
    *             <li>"r" - read-only</li>
    *             <li>"rw" - read-write</li>
    *             <li>"rws" - read-write, synchronous</li>
    *             <li>"rwd" - read-write, metadata synchronous</li>
    *             </ul>
    * @throws FileNotFoundException if an error occurs opening or creating
    *                               the specified file.
    */
   public BufferedRandomAccessFile(File file, String mode) throws
     FileNotFoundException {
      this(file, mode, INIT_BUFF_SIZE);
   }

  /**
   * Constructs a <code>BufferedRandomAccessFile</code>
   * with a buffer of the default size.
   *
   * @see #INIT_BUFF_SIZE
   *
   * @param name The path of the file to read/write.
   * @param mode The mode string:
   *             <ul>
   *             <li>"r" - read-only</li>
   *             <li>"rw" - read-write</li>
   *             <li>"rws" - read-write, synchronous</li>
   *             <li>"rwd" - read-write, metadata synchronous</li>
   *             </ul>
   * @throws FileNotFoundException if an error occurs opening or creating
   *                               the specified file.
   */
  public BufferedRandomAccessFile(String name, String mode) throws
    FileNotFoundException {
     this(name, mode, INIT_BUFF_SIZE);
  }

  /**
   * Constructs a <code>BufferedRandomAccessFile</code>
   * with a buffer of the specified size.
   *
   * @param file The <code>File</code> to read/write.
   * @param mode The mode string:
   *             <ul>
   *             <li>"r" - read-only</li>
   *             <li>"rw" - read-write</li>
   *             <li>"rws" - read-write, synchronous</li>
   *             <li>"rwd" - read-write, metadata synchronous</li>
   *             </ul>
   * @param buffSize The buffer size in bytes.
   * @throws FileNotFoundException if an error occurs opening or creating
   *                               the specified file.
   */
  public BufferedRandomAccessFile(File file, String mode,
				  int buffSize) throws FileNotFoundException {
     super(file, mode);
     bufferSize = buffSize;
     // A negative buffSize throws NegativeArraySizeException here.
     buffer = new byte[bufferSize];
     clearBuffer();
  }

  /**
   * Constructs a <code>BufferedRandomAccessFile</code>
   * with a buffer of the specified size.
   *
   * @param name The path of the file to read/write.
   * @param mode The mode string:
   *             <ul>
   *             <li>"r" - read-only</li>
   *             <li>"rw" - read-write</li>
   *             <li>"rws" - read-write, synchronous</li>
   *             <li>"rwd" - read-write, metadata synchronous</li>
   *             </ul>
   * @param buffSize The buffer size in bytes.
   * @throws FileNotFoundException if an error occurs opening or creating
   *                               the specified file.
   */
  public BufferedRandomAccessFile(String name, String mode,
				  int buffSize) throws FileNotFoundException {
     super(name, mode);
     bufferSize = buffSize;
     buffer = new byte[bufferSize];
     clearBuffer();
  }

  /**
   * Reads a single byte from this file.
   *
   * @return The next byte of data, or <code>-1</code> if the
   *         end of the file has been reached.
   * @throws IOException if an I/O error occurs.
   */
  public int read() throws IOException {
     // Refill once the buffer is used up. The second test catches end of file, where super.read
     // returns -1 and bufferLength becomes -1.
     if (bufferPos >= bufferLength) {
	fillBuffer();
     }
     if (bufferPos >= bufferLength) {
	return -1;
     }
     // The mask maps bytes to 0..255, so byte 0xFF reads as 255 and cannot be confused with -1.
     return (((int)buffer[bufferPos++]) & 0xff);
  }

  /**
   * Reads up to <code>len</code> bytes of data from this file into
   * an array of bytes starting at <code>offset</code>.
   *
   * @param dest The array to read bytes into.
   * @param offSet The offset within the destination array to start at.
   * @param len The maximum number of bytes to read.
   * @return The number of bytes read, or <code>-1</code> if
   *         end of the file has been reached.
   * @throws IOException if an I/O error occurs.
   */
  public int read(byte[] dest, int offSet, int len) throws IOException {
     int result = 0;
     boolean bypassFLag = VPFBaseRow.bypassFlag;

     // A bufferLength of -1 is left by a fill that reached end of file.
     if (bufferLength == -1)
	return -1;

     // If the buffer is empty, fill it.
     if (bufferStart < 0) {
	fillBuffer();
     }

     // If len equals the stored unread buffer, copy it into dest.
     if (len == (bufferLength - bufferPos)) {
	System.arraycopy(buffer, bufferPos, dest, offSet,
			 bufferLength - bufferPos);
	result = (bufferLength - bufferPos);
	clearBuffer();
	return result;
     }
     // If len is smaller, copy part of the buffer.
     else if (len < (bufferLength - bufferPos)) {
	System.arraycopy(buffer, bufferPos, dest, offSet, len);
	bufferPos += len;
	return len;
     } else {
	int tempOffSet = offSet;
	while (len > 0) {
			   // Get the last of current buffer.
			   long savedBuffStart = bufferStart;
			   long nextPos;
			   if (len > (bufferLength - bufferPos)) {
				nextPos = (bufferLength - bufferPos);
				if (bypassFLag) {
					nextPos = (bufferLength - bufferPos);
				}
			   } else {
				nextPos = len;
			   }
			   System.arraycopy(buffer, bufferPos, dest, tempOffSet, (int) nextPos);
			   bufferPos += nextPos;
			   len -= nextPos;
			   result += nextPos;
			   tempOffSet += nextPos;
			   if (len > 0) {
				   // Move to the next block.
				   long seekPos = savedBuffStart + bufferSize;
				   seek(seekPos);
				   fillBuffer();
				   // At end of file, the bytes copied so far are returned as a short count.
				   if (bufferPos >= bufferLength)
					return result;
			   }
	}
	return result;
     }
  }

  /**
   * Closes this file.
   *
   * @throws IOException if an I/O error occurs.
   */
  public void close() throws IOException {
     // The buffer is invalidated before being dropped, so bufferStart again reads as empty.
     clearBuffer();
     buffer = null;
     super.close();
  }

  /**
   * Sets the file-pointer offset, measured from the beginning
   * of this file, at which the next read or write occurs.
   *
   * @param pos The offset position, measured in bytes from the
   *            beginning of the file, at which to set the
   *            file pointer.
   * @throws IOException if an I/O error occurs.
   */
  public void seek(long pos) throws IOException {
     // A target outside the buffered range drops the buffer. A target inside only moves bufferPos:
     // start 2048, length 2048, pos 3000 gives bufferPos 952. The underlying pointer is moved
     // only when the buffer is dropped.
     if ((bufferStart < 0) || (pos < bufferStart) ||
       (pos >= (bufferStart + bufferLength))) {
	clearBuffer();
     } else {
	// position inside the current buffer
	bufferPos = (int) (pos - bufferStart);
	if (bufferPos < 0) {
	   clearBuffer();
	   if (VPFBaseRow.bypassFlag) {
	   	clearBuffer();
	   }
	}
     }
     if (bufferStart < 0) {
	super.seek(pos);
     }
  }

  /**
   * Fills the internal buffer.
   */
  private void fillBuffer() throws IOException {
     // The block start is recorded before reading, because super.read advances the file pointer.
     bufferStart = super.getFilePointer();
     bufferLength = super.read(buffer);
     bufferPos = 0;
  }

  /**
   * Empties and invalidates the buffer.
   */
  private void clearBuffer() {
     bufferLength = 0;
     bufferPos = 0;
     bufferStart = Long.MIN_VALUE;
  }
}
