package com.esri.mo2.ext.file.cad.dgn.sections;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that reads through a buffer, for the many small reads and seeks of the DGN
 * reader. (The VPF part has its own, package-private com.esri.mo2.mil.vpf.BufferedRandomAccessFile,
 * which this part cannot reach.) getFilePointer reports the position of the next byte to be read,
 * inside the buffer.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

  private byte[] buffer;
  private int bufferPos = 0;
  private int bufferLength = 0;
  /**
   * Long.MIN_VALUE marks an empty buffer. Valid data spans bufferStart to bufferStart +
   * bufferLength, and bufferPos is the next unread byte.
   */
  private long bufferStart = Long.MIN_VALUE;

  public BufferedRandomAccessFile(File file, String mode, int buffSize)
      throws FileNotFoundException {
    super(file, mode);
    buffer = new byte[buffSize];
  }

  public int read() throws IOException {
    if (bufferPos >= bufferLength) {
      fillBuffer();
    }
    if (bufferPos >= bufferLength) {
      return -1;
    }
    return (((int) buffer[bufferPos++]) & 0xff);
  }

  public int read(byte[] dest, int offSet, int len) throws IOException {
    if (len == 0) return 0;
    if (bufferPos >= bufferLength) {
      fillBuffer();
      if (bufferPos >= bufferLength) return -1;
    }
    int result = 0;
    while (len > 0) {
      int n = Math.min(len, bufferLength - bufferPos);
      System.arraycopy(buffer, bufferPos, dest, offSet, n);
      bufferPos += n;
      offSet += n;
      len -= n;
      result += n;
      if (len > 0) {
        fillBuffer();
        // at end of file the bytes copied so far are returned as a short count
        if (bufferPos >= bufferLength) return result;
      }
    }
    return result;
  }

  public long getFilePointer() throws IOException {
    if (bufferStart < 0) return super.getFilePointer();
    return bufferStart + bufferPos;
  }

  public void close() throws IOException {
    clearBuffer();
    buffer = null;
    super.close();
  }

  /**
   * A target inside the buffered range only moves bufferPos; any other target drops the buffer.
   */
  public void seek(long pos) throws IOException {
    if ((bufferStart >= 0) && (pos >= bufferStart) && (pos < (bufferStart + bufferLength))) {
      bufferPos = (int) (pos - bufferStart);
      return;
    }
    clearBuffer();
    super.seek(pos);
  }

  /**
   * Fills the buffer from the position after the current buffer (or the file pointer when the
   * buffer is empty).
   */
  private void fillBuffer() throws IOException {
    long start = getFilePointer();
    super.seek(start);
    bufferStart = start;
    bufferLength = super.read(buffer, 0, buffer.length);
    if (bufferLength < 0) bufferLength = 0;
    bufferPos = 0;
  }

  private void clearBuffer() {
    bufferLength = 0;
    bufferPos = 0;
    bufferStart = Long.MIN_VALUE;
  }
}
