package com.esri.mo2.file.shp;

import com.esri.mo2.util.BigEndian;
import com.esri.mo2.util.LittleEndian;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Provides record-level access to a shapefile-style virtual file. Files with
 * variable-size random-access records keep their data in one file and an
 * index of record offsets and sizes in a second file.
 * 
 * A file consists of a 100-byte header followed by records. Plain files use
 * big-endian values; files prefixed with a 256-byte block use little-endian
 * values.
 * 
 * Record states set here: 1 deleted, 2 missing, 3 OK, 4 I/O error,
 * 5 end of stream.
 */
public class VFile {

  private int headerOffset; // 0 = regular file (no prefix
                            // bytes), 256 = prefixed file, -1 file not open

  private int format; // format choice for new files (1 or 2)

  private java.io.RandomAccessFile indexFile; // index file, if the file type uses one

  private boolean writable; // flag indicating file mode

  private boolean opened; // flag indicating file is open

  private boolean modified; // flag indicating the headers have changed

  // Headers are written before the file is closed

  private int fileType; // Shape file type, valid values

  // 9991, 9992, 9993, 9994

  private String dataName; // data file path

  private String indexName; // index file path

  private java.io.RandomAccessFile dataFile; // data file

  private int recordCount; // number of records in the file

  private int recordSize; // fixed size of a record;

  // 0 if variable-size, -1 before opening

  private VFileHeader header; // data file header record

  private VFileHeader indexHeader; // index file header record

  static public final int REC_DELETED = -1999999999;

  static public final int REC_MISSING = -1999999998;

  private int openCount = 0;

  /**
   * Two-file Constructor.
   * 
   * @param dataStorageFilespecs
   *            Represents the location of the main database file to be
   *            associated with the VFile
   * @param indexOrMapFilespecs
   *            Represents the location of the index or mapfile to be associated
   *            with the VFile
   */
  public VFile(String dataStorageFilespecs, String indexOrMapFilespecs) {
    if (dataStorageFilespecs == null) {
      throw new IllegalArgumentException();
    } else if (indexOrMapFilespecs == null) {
      throw new IllegalArgumentException();
    } else if (dataStorageFilespecs.length() < 1) {
      throw new IllegalArgumentException();
    } else if (indexOrMapFilespecs.length() < 1) {
      throw new IllegalArgumentException();
    } else {
      dataName = dataStorageFilespecs.toString();
      header = null;
      dataFile = null;
      indexName = indexOrMapFilespecs.toString();
      indexHeader = null;
      indexFile = null;

      modified = false;
      recordSize = -1;
      fileType = 0;
      recordCount = 0;
      opened = false;
      writable = false;
      headerOffset = -1;
      format = FileCodes.FORMAT_UNIX;
      openCount = 0;
    }
  }

  /**
   * Single-file Constructor. The index file is assumed to be stored in the
   * same location as the data file.
   * 
   * @param filespecs
   */
  public VFile(String filespecs) {
    if (filespecs == null) {
      throw new IllegalArgumentException();
    } else if (filespecs.length() < 1) {
      throw new IllegalArgumentException();
    } else {
      int temp;

      dataName = filespecs.toString();
      temp = dataName.length();

      header = null;
      dataFile = null;

      // Index file name: data file name with its last character replaced by 'x'
      indexName = dataName.substring(0, temp - 1) + "x";
      indexHeader = null;
      indexFile = null;

      modified = false;
      recordSize = -1;
      fileType = 0;
      recordCount = 0;
      opened = false;
      writable = false;
      headerOffset = -1;
      format = FileCodes.FORMAT_UNIX;
      openCount = 0;
    }
  }

  /**
   * Construct a VFileHeader object from an existing file. This does not
   * alter VFile state variables.
   * 
   * @param aFile -
   *            the file to construct a header for
   * @return VFileHeader - the constructed header
   * @throws IOException
   */
  private VFileHeader readHeader(RandomAccessFile aFile) throws IOException {
    byte[] data = new byte[VFileHeader.SIZE];
    VFileHeader result;

    aFile.seek(headerOffset);
    aFile.readFully(data);
    if (headerOffset == 0) {
      result = new VFileHeader(data);
      if (ShpGeometry.altMode == 0)
        return result;
    }
    result = new VFileHeaderExtended(data);
    return result;
  }

  /**
   * Writes a VFileHeader object to an existing (previously opened) file and
   * marks the headers as modified.
   * 
   * @param aFile -
   *            the file to write the header to
   * @param aHeader -
   *            the header to write
   * @throws IOException
   */
  private void writeHeader(RandomAccessFile aFile, VFileHeader aHeader) throws IOException {
    aFile.write(aHeader.toBytes(null));
    modified = true;
  }

  /**
   * Open this VFile for read-only access
   */
  public synchronized void openReadOnly() throws FileNotFoundException, IOException,
      InvalidVFileException {
    if (openCount > 0) // already open
      return;

    // Open the data file for read-only access
    openFiles("r");

    opened = true;
    writable = false;
    openCount++;
  }

  /**
   * Opens the data file, and the index file of a main file, in the given mode, reads their headers
   * and counts the records. On failure the files are released again.
   */
  private void openFiles(String mode) throws IOException, InvalidVFileException {
    dataFile = new RandomAccessFile(dataName, mode);
    boolean done = false;
    try {
      // Detect header offset
      headerOffset = detectHeaderOffset(dataFile);

      // Read header from data file
      header = readHeader(dataFile);

      // Set file parameters based on those in the header
      recordSize = header.getRecordSize();
      fileType = header.getFileType();

      // Check for an index file
      if (fileType == FileCodes.VARIABLE_RANDOM) {
        indexFile = new RandomAccessFile(indexName, mode);
        indexHeader = readHeader(indexFile);
      }

      // Count the number of records in the file
      countRecords();
      if (recordCount < 0)
        throw new IOException("Unable to count records");
      done = true;
    } finally {
      if (!done)
        releaseFiles();
    }
  }

  /**
   * Initializes recordCount to the number of records in the file, or to -1 if
   * the records cannot be read. Assumes all of the file parameters are
   * correctly set already.
   */
  private void countRecords() {
    int contentLength;
    long savedPosition;
    int offset;
    boolean swap = (ShpGeometry.altMode != 0);
    byte[] data = new byte[8];

    switch (fileType) {
    case FileCodes.VARIABLE_SEQUENTIAL:
      // Variable-size records without an index: walk the record headers
      try {
        recordCount = 0;
        savedPosition = dataFile.getFilePointer();
        offset = VFileHeader.SIZE;
        dataFile.seek(offset + headerOffset);

        while (offset < header.getFileLength()) {
          dataFile.readFully(data);
          if (headerOffset == 0) {
            contentLength = BigEndian.getInteger(data, 4);
            if (swap)
              contentLength = LittleEndian.getInteger(data, 4);
          } else {
            contentLength = LittleEndian.getInteger(data, 4);
          }
          recordCount++;
          offset = offset + 8 + contentLength * 2; // position at next record

          dataFile.seek(offset + headerOffset);
        }
        dataFile.seek(savedPosition);
        return;
      } catch (Exception e) {
        recordCount = -1;
        if (!swap)
          return;
      }
      // falls through

    case FileCodes.VARIABLE_RANDOM:
      recordCount = (indexHeader.getFileLength() - VFileHeader.SIZE) / 8;
      if (!swap)
        return;
      // falls through

    case FileCodes.FIXED_SEQUENTIAL:
    case FileCodes.FIXED_RANDOM:
      recordCount = (header.getFileLength() - VFileHeader.SIZE) / header.getRecordSize();
      if (!swap)
        return;
      // falls through

    default:
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Closes any file handles left by an open that did not complete.
   */
  private void releaseFiles() {
    try {
      if (dataFile != null)
        dataFile.close();
    } catch (IOException e) {
      // ignore errors while releasing
    }
    try {
      if (indexFile != null)
        indexFile.close();
    } catch (IOException e) {
      // ignore errors while releasing
    }
    dataFile = null;
    indexFile = null;
    header = null;
    indexHeader = null;
    headerOffset = -1;
    recordCount = 0;
  }

  /**
   * Close and flush this VFile.
   */
  public synchronized void close() throws IOException {
    if (!opened)
      throw new UnsupportedOperationException();
    if (openCount > 1)
      return;

    // If we altered the header and since we're closing the file,
    // go ahead and write it to disk.
    if ((modified) && (writable)) {
      // Update main file header
      dataFile.seek(0);
      writeHeaderPrefix(dataFile, header);
      writeHeader(dataFile, header);
    }

    // Close the data file
    dataFile.close();
    dataFile = null;
    header = null;

    // Do the same for the index file, if there is one
    if (indexFile != null) {
      // If we altered the header and since we're closing the file,
      // go ahead and write it to disk.
      if ((modified) && (writable)) {
        // Update index file header
        indexFile.seek(0);
        writeHeaderPrefix(indexFile, indexHeader);
        writeHeader(indexFile, indexHeader);
      }

      // Close the index file
      indexFile.close();
      indexFile = null;
      indexHeader = null;
    }

    // Set file parameters to reflect closed state
    modified = false;
    opened = false;
    writable = false;
    headerOffset = -1;
    openCount--;
  }

  // Package access to the file headers
  //
  VFileHeader getHeader() {
    return header;
  }

  VFileHeader getIndexHeader() {
    return indexHeader;
  }

  /**
   * Force creation a new File.
   */
  public synchronized void openNew(int aFileType, int aRecSize) 
                            throws FileNotFoundException, IOException, IllegalArgumentException {

    int tempSize;
    int tempType;

    boolean swap = ShpGeometry.altMode != 0;

    if (openCount > 0) // already open
      throw new UnsupportedOperationException();

    // Check the type: 9991 and 9993 use fixed-size records,
    // 9992 and 9994 variable-size records
    switch (aFileType) {
      case FileCodes.FIXED_RANDOM:
        tempType = aFileType;
        if (aRecSize < 4)
          throw new IllegalArgumentException();
        tempSize = aRecSize;
        if (!swap)
          break;
        // falls through

      case FileCodes.VARIABLE_RANDOM:
        tempType = aFileType;
        tempSize = 0; // record size is variable
        if (!swap)
          break;
        // falls through

      case FileCodes.FIXED_SEQUENTIAL:
        tempType = aFileType;
        if (aRecSize < 4)
          throw new IllegalArgumentException();
        tempSize = aRecSize;
        if (!swap)
          break;
        // falls through

      case FileCodes.VARIABLE_SEQUENTIAL:
        tempType = aFileType;
        tempSize = 0; // record size is variable
        if (!swap)
          break;
        // falls through

      default:
        throw new IllegalArgumentException();
    }

    // Ensure a previous file of this name is not hanging about
    deleteFile();

    /* Open the data file */
    dataFile = new RandomAccessFile(dataName, "rw");

    // Detect the desired format
    if (format == FileCodes.FORMAT_UNIX) {
      headerOffset = 0;
      header = new VFileHeader(tempType, tempSize);
    }
    if (format != FileCodes.FORMAT_UNIX || swap) {
      headerOffset = 256;
      header = new VFileHeaderExtended(tempType, tempSize);
    }

    // Write main file header to main file
    writeHeaderPrefix(dataFile, header);
    writeHeader(dataFile, header);

    // Set file parameters based on those in the header
    recordSize = header.getRecordSize();
    fileType = tempType;

    // If needed, open index file and write header to index
    if (tempType == FileCodes.VARIABLE_RANDOM) {
      indexFile = new RandomAccessFile(indexName, "rw");
      if (format == FileCodes.FORMAT_UNIX) {
        indexHeader = new VFileHeader(tempType, tempSize);
      }
      if (format != FileCodes.FORMAT_UNIX || swap) {
        indexHeader = new VFileHeaderExtended(tempType, tempSize);
      }

      // Write header to index file
      writeHeaderPrefix(indexFile, indexHeader);
      writeHeader(indexFile, indexHeader);
    }

    // Set other key parameters
    modified = true;
    recordCount = 0;
    opened = true;
    writable = true;
    openCount++;
  }

  /**
   * Force opening a File that already exists. The VFileHeader is read. Aside
   * from the file handle and VFileHeader, no parts of the file are read in.
   */
  public synchronized void openExisting() throws FileNotFoundException, IOException,
      IllegalArgumentException, InvalidVFileException {

    if (openCount > 0) // already open
      throw new UnsupportedOperationException();

    // Is the data file where we expect it to be?
    File testFile = new File(dataName);
    if (!(testFile.exists()))
      throw new IllegalArgumentException();

    // Open the main file and read main file header
    openFiles("rw");

    opened = true;
    writable = true;
    openCount++;
  }

  /**
   * Reads the record with the given 1-based number. If aRec is null a new
   * record is created.
   */
  public synchronized VFileRecord getRecord(VFileRecord aRec, int aRecNum) {
    VFileRandomRecord rndRec;
    boolean swap = ShpGeometry.altMode != 0;

    if (isSequential())
      throw new UnsupportedOperationException();
    if ((aRecNum < 1) || (aRecNum > recordCount))
      throw new IllegalArgumentException();
    if (aRec == null) {
      rndRec = new VFileRandomRecord();
      if (swap)
        rndRec = (VFileRandomRecord) aRec;
    } else {
      rndRec = (VFileRandomRecord) aRec;
    }
    try {
      rndRec.setNumber(aRecNum);
      if (recordSize > 0) {
        int seekPosition = VFileHeader.SIZE + headerOffset + ((aRecNum - 1) * recordSize);
        dataFile.seek(seekPosition);
        readRandomRecord(rndRec);
      } else {
        int seekPosition = VFileHeader.SIZE + headerOffset + (aRecNum - 1) * 8;
        indexFile.seek(seekPosition);
        readIndexedRecord(rndRec);
      }
    } catch (Exception e) {
      rndRec.setBuffer(null);
      rndRec.setStatus(4);
    }
    return rndRec;
  }

  /**
   * Reads the record following aRec. For random files this is the record
   * numbered aRec.getNumber() + 1; for sequential files the read starts at
   * the stream offset held by aRec. If aReuse is true, aRec is filled and
   * returned; otherwise a new record is returned.
   */
  public synchronized VFileRecord getRecord(VFileRecord aRec, boolean aReuse) {
    VFileRandomRecord srtRec;
    VFileRandomRecord rndTarget;
    VFileSequentialRecord srcRec;
    VFileSequentialRecord svsRec;
    boolean swap = (ShpGeometry.altMode != 0);
    int i;
    long temp;

    if (isRandom()) {
      if (aRec instanceof VFileRandomRecord) {
        srtRec = (VFileRandomRecord) aRec;
        if (aReuse && !swap) {
          rndTarget = srtRec;
        } else {
          rndTarget = new VFileRandomRecord();
        }
        return getRecord(rndTarget, srtRec.getNumber() + 1);
      } else {
        throw new IllegalArgumentException();
      }

    } else if (aRec instanceof VFileSequentialRecord) {

      srcRec = (VFileSequentialRecord) aRec;

      if (aReuse && !swap) {
        svsRec = srcRec;
      } else {
        svsRec = new VFileSequentialRecord();
      }

      i = srcRec.getNumber();
      temp = srcRec.getOffset();

      if (i < recordCount) {
        svsRec.setOffset(temp);
        svsRec.setNumber(i);

        // reading current record into svsRec
        try {
          dataFile.seek(temp + 100L + headerOffset);
          if (recordSize > 0) {
            readSequentialRecord(svsRec);
            if (!swap)
              return svsRec;
          }
          readVariableRecord(svsRec);
        } catch (Exception e) {
          svsRec.setBuffer(null);
          svsRec.setStatus(4);
        }

      } else { // end of stream
        svsRec.setStatus(5);
        svsRec.setBuffer(null);
        svsRec.setNumber(i);
        svsRec.setOffset(temp);
      }
    } else {
      throw new IllegalArgumentException();
    }

    return svsRec;
  }

  /**
   * Reads aSize bytes from the current position of the data file. Sizes
   * that are negative or reach past the end of the data file are rejected.
   */
  private byte[] readDataBytes(int aSize) throws IOException {
    if ((aSize < 0) || (aSize > dataFile.length() - dataFile.getFilePointer()))
      throw new EOFException();
    byte[] data = new byte[aSize];
    dataFile.readFully(data);
    return data;
  }

  /**
   * Reads a fixed-size record from the current position of the data file.
   * If the read fails, the record's buffer is nulled and its state is set
   * to 4.
   */
  private void readRandomRecord(VFileRandomRecord aRec) {
    byte[] data;
    int id;
    boolean swap = ShpGeometry.altMode != 0;

    try {
      data = readDataBytes(recordSize);
      aRec.setBuffer(data);

      if (headerOffset == 0) {
        id = BigEndian.getInteger(data, 0);
        if (swap) // need to read little endian
          id = LittleEndian.getInteger(data, 0);
      } else {
        id = LittleEndian.getInteger(data, 0);
      }

      if (id < 0) {
        if (id == REC_MISSING) {
          aRec.setStatus(2);
          if (!swap)
            return;
        }
        aRec.setStatus(1);
        if (!swap)
          return;
      }
      aRec.setStatus(3);
    } catch (Exception e) {
      aRec.setBuffer(null);
      aRec.setStatus(4);
    }
  }

  /**
   * Reads the record buffer for a random record stored in an indexed file,
   * starting from the current position of the index file. Deals with deleted
   * and missing records, and handles any read errors.
   */
  private void readIndexedRecord(VFileRandomRecord aRec) {
    byte[] data;
    int dataOffset;
    int dataSize;
    boolean swap = (ShpGeometry.altMode != 0);

    // Get the data offset for the indexed record
    try { // IOExceptions may be thrown by readFully()
      data = new byte[8];
      indexFile.readFully(data);
      if (headerOffset == 0) {
        dataOffset = BigEndian.getInteger(data, 0);
        dataSize = BigEndian.getInteger(data, 4);
        if (swap) {
          dataOffset = LittleEndian.getInteger(data, 0);
          dataSize = LittleEndian.getInteger(data, 4);
        }
      } else {
        dataOffset = LittleEndian.getInteger(data, 0);
        dataSize = LittleEndian.getInteger(data, 4);
      }

      // Deleted or missing records have a negative dataSize.
      if (dataSize < 0) {
        aRec.setBuffer(null);
        if (dataSize == REC_MISSING) {
          aRec.setStatus(2);
          if (!swap)
            return;
        }
        aRec.setStatus(1);
        return;
      }

      // Convert the data offset to bytes
      dataOffset *= 2;
      dataSize *= 2;

      // Read the record header at that offset in the data file
      data = new byte[8];
      dataFile.seek(dataOffset + headerOffset);
      dataFile.readFully(data);

      // Get the size of the record
      if (headerOffset == 0) {
        BigEndian.getInteger(data, 0);
        dataSize = BigEndian.getInteger(data, 4);
        if (swap) {
          LittleEndian.getInteger(data, 0);
          dataSize = LittleEndian.getInteger(data, 4);
        }
      } else {
        LittleEndian.getInteger(data, 0);
        dataSize = LittleEndian.getInteger(data, 4);
      }

      // Deleted or missing records have a negative dataSize.
      if (dataSize < 0) {
        aRec.setBuffer(null);
        if (dataSize == REC_MISSING) {
          aRec.setStatus(2);
          if (!swap)
            return;
        }
        aRec.setStatus(1);
        return;
      }

      // Read the record data
      dataSize *= 2;
      data = readDataBytes(dataSize);
      aRec.setBuffer(data);
      aRec.setStatus(3);

    } catch (Exception e) {
      aRec.setBuffer(null);
      aRec.setStatus(4);
    }
  }

  /**
   * Reads a fixed-size sequential record from the current position of the
   * data file. Advances the record's stream offset and number, sets its
   * buffer and state, and handles any read errors.
   */
  private void readSequentialRecord(VFileSequentialRecord aRec) {
    byte[] data;
    int id;
    boolean swap = ShpGeometry.altMode != 0;

    try {
      data = readDataBytes(recordSize);
      aRec.setBuffer(data);
      aRec.setOffset(aRec.getOffset() + recordSize);
      aRec.setNumber(aRec.getNumber() + 1);
      if (headerOffset == 0) {
        id = BigEndian.getInteger(data, 0);
        if (swap)
          id = LittleEndian.getInteger(data, 0);
      } else {
        id = LittleEndian.getInteger(data, 0);
      }

      // Deleted or missing records have a negative id.
      if (id < 0) {
        if (id == REC_MISSING) {
          aRec.setStatus(2);
          if (!swap)
            return;
        }
        aRec.setStatus(1);
        if (!swap)
          return;
      }
      aRec.setStatus(3);
    } catch (Exception e) {
      aRec.setBuffer(null);
      aRec.setStatus(4);
    }
  }

  /**
   * Reads a variable-size sequential record from the current position of the
   * data file. Sets the record's number, buffer and state, advances its
   * stream offset on success, deals with deleted and missing records, and
   * handles any read errors.
   */
  private void readVariableRecord(VFileSequentialRecord aRec) {
    byte[] data;
    int dataOffset;
    int dataSize;
    boolean swap = ShpGeometry.altMode != 0;

    try {
      // Get the record header
      data = new byte[8];
      dataFile.readFully(data);
      if (headerOffset == 0) {
        dataOffset = BigEndian.getInteger(data, 0);
        dataSize = BigEndian.getInteger(data, 4);
        if (swap) {
          dataOffset = LittleEndian.getInteger(data, 0);
          dataSize = LittleEndian.getInteger(data, 4);
        }
      } else {
        dataOffset = LittleEndian.getInteger(data, 0);
        dataSize = LittleEndian.getInteger(data, 4);
      }

      // Deleted or missing records have a negative dataSize.
      if (dataSize < 0) {
        aRec.setNumber(dataOffset);
        aRec.setBuffer(null);
        if (dataSize == REC_MISSING) {
          aRec.setStatus(2);
          if (!swap)
            return;
        }
        aRec.setStatus(1);
        return;
      }

      // Read the record data
      dataSize *= 2;
      data = readDataBytes(dataSize);
      aRec.setBuffer(data);
      aRec.setStatus(3);

      // Adjust the offset
      aRec.setOffset(aRec.getOffset() + 8L + dataSize);
      aRec.setNumber(dataOffset);
    } catch (Exception e) {
      aRec.setBuffer(null);
      aRec.setStatus(4);
    }
  }

  /**
   * Returns the number of records counted when the file was opened, updated
   * as records are appended.
   */
  public int getNumRecs() {
    return recordCount;
  }

  /**
   * Convenience function: returns true if File type is either 9991 or 9992.
   */
  public boolean isSequential() {
    switch (fileType) {
      case FileCodes.FIXED_SEQUENTIAL:
      case FileCodes.VARIABLE_SEQUENTIAL:
        return true;
      default:
        return false;
    }
  }

  /**
   * Convenience function: returns true if File type is either 9993 or 9994.
   */
  public boolean isRandom() {
    switch (fileType) {
      case FileCodes.FIXED_RANDOM:
      case FileCodes.VARIABLE_RANDOM:
        return true;
      default:
        return false;
    }
  }

  /**
   * Indicate whether or not this VFile is open.
   */
  public boolean isOpen() {
    return opened;
  }

  /**
   * Append the given VFileRecord onto the end of the File as a new,
   * appropriate record. The record number of aRec is updated.
   */
  public synchronized void putRecord(VFileRecord aRec) {
    byte[] dataBuffer;
    byte[] recHandler;
    int offsetToRecord;
    int recPrefixSize;
    boolean swap = ShpGeometry.altMode != 0;

    if (!writable)
      throw new UnsupportedOperationException();
    if (aRec == null)
      throw new IllegalArgumentException();
    else {
      if ((dataBuffer = aRec.getBuffer()) == null)
        throw new IllegalArgumentException();
      if (dataBuffer.length < 4)
        throw new IllegalArgumentException();
      if ((recordSize > 0) && (dataBuffer.length != recordSize)) {
        throw new IllegalArgumentException();
      }
      if ((dataBuffer.length % 2) != 0) {
        throw new IllegalArgumentException();
      }
    }
    // Writing a record has potentially four steps:
    // 1. Move to the end of the data file
    // 2. Write the data record header to the data file
    // 3. Write the data to the data file
    // 4. Write the index record to the index file (optional)
    try {
      offsetToRecord = header.getFileLength();
      dataFile.seek(offsetToRecord + headerOffset);

      if (recordSize == 0) { // variable size records
        recHandler = new byte[8];

        // Write the index entry for the record
        if (isRandom()) {
          recPrefixSize = indexHeader.getFileLength();
          indexFile.seek(recPrefixSize + headerOffset);

          offsetToRecord /= 2; // Offset from start of file to
          // place where this record
          // will go. In 16bit words.

          if (headerOffset == 0) {
            BigEndian.putInteger(recHandler, 0, offsetToRecord);
            if (swap)
              LittleEndian.putInteger(recHandler, 0, offsetToRecord);
          } else {
            LittleEndian.putInteger(recHandler, 0, offsetToRecord);
          }

          recPrefixSize = dataBuffer.length / 2;

          if (headerOffset == 0) {
            // Size of the record data in words
            BigEndian.putInteger(recHandler, 4, recPrefixSize);
            if (swap)
              LittleEndian.putInteger(recHandler, 4, recPrefixSize);
          } else {
            LittleEndian.putInteger(recHandler, 4, recPrefixSize);
          }

          // Write the index entry, which is positioned at
          // end of index file.
          indexFile.write(recHandler);
          indexHeader.addToFileLength(8);
        } // end if (isRandom())

        // Write the data record header, which is positioned at
        // end of the data file.

        recPrefixSize = recordCount + 1;
        if (headerOffset == 0) {
          BigEndian.putInteger(recHandler, 0, recPrefixSize);
          if (swap)
            LittleEndian.putInteger(recHandler, 0, recPrefixSize);
        } else {
          LittleEndian.putInteger(recHandler, 0, recPrefixSize);
        }

        recPrefixSize = dataBuffer.length / 2;
        if (headerOffset == 0) {
          BigEndian.putInteger(recHandler, 4, recPrefixSize);
          if (swap)
            LittleEndian.putInteger(recHandler, 4, recPrefixSize);
        } else {
          LittleEndian.putInteger(recHandler, 4, recPrefixSize);
        }

        // Write the 8-byte record prefix before the variable-size
        // data record

        dataFile.write(recHandler);

        // Write the record data to the file
        dataFile.write(dataBuffer);

        recPrefixSize = 8 + dataBuffer.length;

        header.addToFileLength(recPrefixSize);

      } else {
        dataFile.write(dataBuffer);
        recPrefixSize = recordSize;
        header.addToFileLength(recPrefixSize);
      }
      // Update the class variables
      recordCount++;
      modified = true;

      aRec.setNumber(recordCount);
      aRec.setStatus(3);
    } catch (Exception e) {
      aRec.setStatus(4);
    }
  }

  /**
   * Put the provided VFileRecord into a specific location (aRecNumber) of the
   * file. If the location lies beyond the record after the last one, the
   * space in between is filled with empty records. Variable-size records
   * that do not fit in their old place are marked deleted there and
   * appended to the end of the data file.
   * <BR>
   * 
   * The VFileRecord state is set to 3 on success or 4 on an I/O error.
   * 
   * @param aRec
   *            the record to write
   * @param aRecNumber
   *            the 1-based record number
   */
  public synchronized void putRecord(VFileRecord aRec, int aRecNumber) {
    byte[] fillPrefix;
    VFileRandomRecord tmpRec;
    byte[] dataBuffer;
    byte[] recHandler;

    int offset;
    int temp;
    int index;
    long indexPos;
    int endOffset;
    boolean swap = ShpGeometry.altMode != 0;

    if (!writable)
      throw new UnsupportedOperationException();
    if (isSequential())
      throw new UnsupportedOperationException();
    if (aRec == null)
      throw new IllegalArgumentException();
    else if (!(aRec instanceof VFileRandomRecord))
      throw new IllegalArgumentException();
    else if (aRecNumber < 1)
      throw new IllegalArgumentException();
    else if ((dataBuffer = aRec.getBuffer()) == null)
      throw new IllegalArgumentException();
    else if (dataBuffer.length < 4)
      throw new IllegalArgumentException();
    else if ((recordSize > 0) && (dataBuffer.length != recordSize))
      throw new IllegalArgumentException();
    else if ((dataBuffer.length % 2) != 0)
      throw new IllegalArgumentException();

    try {
      modified = true;
      // First, if necessary, create padding space for new record
      if (aRecNumber > (recordCount + 1)) {
        temp = aRecNumber - (recordCount + 1);
        // Get an empty record of the correct size
        if (recordSize == 0) {
          fillPrefix = new byte[4];
          if (swap)
            fillPrefix = new byte[recordSize];
        } else {
          fillPrefix = new byte[recordSize];
        }
        tmpRec = new VFileRandomRecord();
        tmpRec.setBuffer(fillPrefix);

        // Pad the file with empty records
        for (index = 0; index < temp; index++) {
          putRecord(tmpRec);
        }
      }

      // First handle the simple cases.
      if (aRecNumber == (recordCount + 1)) {
        putRecord(aRec);
        return;
      }
      // Variable-size records: check the existing index entry.
      if (recordSize == 0) {
        recHandler = new byte[8];
        indexPos = VFileHeader.SIZE + ((aRecNumber - 1) * 8);
        indexFile.seek(indexPos + headerOffset);
        indexFile.readFully(recHandler);

        if (headerOffset == 0) {
          // offset here is the position in the data file, in words
          offset = BigEndian.getInteger(recHandler, 0);
          temp = BigEndian.getInteger(recHandler, 4);
          if (swap) {
            offset = LittleEndian.getInteger(recHandler, 0);
            temp = LittleEndian.getInteger(recHandler, 4);
          }
        } else {
          // Little Endian records here
          offset = LittleEndian.getInteger(recHandler, 0);
          temp = LittleEndian.getInteger(recHandler, 4);
        }
        if (temp == REC_DELETED) {

          // Where the new record goes
          endOffset = header.getFileLength();

          /* Write the new record's offset and size to the index. */

          indexFile.seek(indexPos + headerOffset);
          if (headerOffset == 0) {
            BigEndian.putInteger(recHandler, 0, endOffset / 2);
            BigEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
            if (swap) {
              LittleEndian.putInteger(recHandler, 0, endOffset / 2);
              LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
            }
          } else {
            LittleEndian.putInteger(recHandler, 0, endOffset / 2);
            LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
          }
          indexFile.write(recHandler);

          // Write the new record header followed by
          // the data for the record.

          dataFile.seek(endOffset + headerOffset);
          fillPrefix = new byte[8];
          if (headerOffset == 0) {
            // Prefix for individual record is:
            // 4 bytes: 1-based record number
            // 4 bytes: size of record data (in words)
            BigEndian.putInteger(fillPrefix, 0, aRecNumber);
            BigEndian.putInteger(fillPrefix, 4, dataBuffer.length / 2);
            if (swap) {
              LittleEndian.putInteger(fillPrefix, 0, aRecNumber);
              LittleEndian.putInteger(fillPrefix, 4, dataBuffer.length / 2);
            }
          } else {
            LittleEndian.putInteger(fillPrefix, 0, aRecNumber);
            LittleEndian.putInteger(fillPrefix, 4, dataBuffer.length / 2);
          }

          dataFile.write(fillPrefix);
          dataFile.write(dataBuffer);

          header.addToFileLength(dataBuffer.length + fillPrefix.length);
          aRec.setStatus(3);
          aRec.setNumber(aRecNumber);
          return;
        } // end if ( temp == REC_DELETED )

        // Convert the old record's position to bytes
        offset *= 2;

        if ((temp * 2 >= dataBuffer.length)) {

          // The old record is big enough: overwrite it in place.
          indexFile.seek(indexPos + headerOffset);

          if (headerOffset == 0) {
            BigEndian.putInteger(recHandler, 0, offset / 2);
            BigEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
            if (swap) {
              LittleEndian.putInteger(recHandler, 0, offset / 2);
              LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
            }
          } else {
            LittleEndian.putInteger(recHandler, 0, offset / 2);
            LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
          }
          indexFile.write(recHandler);

          // Now seek the old location of the record and
          // write the data for the new record.

          dataFile.seek(offset + headerOffset);
          recHandler = new byte[8];

          if (headerOffset == 0) {
            BigEndian.putInteger(recHandler, 0, aRecNumber);
            BigEndian.putInteger(recHandler, 4, dataBuffer.length / 2);

            if (swap) {
              LittleEndian.putInteger(recHandler, 0, aRecNumber);
              LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
            }
          } else {
            LittleEndian.putInteger(recHandler, 0, aRecNumber);
            LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
          }

          dataFile.write(recHandler);
          dataFile.write(dataBuffer);

          aRec.setStatus(3);
          aRec.setNumber(aRecNumber);
          return;
        }

        // The old record is too small: mark the old location as deleted
        // and write the new record at the end of the data file.
        dataFile.seek(offset + headerOffset);
        fillPrefix = new byte[8];
        if (headerOffset == 0) {
          BigEndian.putInteger(fillPrefix, 0, aRecNumber);
          // Add marker for deleted record
          BigEndian.putInteger(fillPrefix, 4, REC_DELETED);

          if (swap) {
            LittleEndian.putInteger(fillPrefix, 0, aRecNumber);
            LittleEndian.putInteger(fillPrefix, 4, REC_DELETED);
          }
        } else {
          LittleEndian.putInteger(fillPrefix, 0, aRecNumber);
          LittleEndian.putInteger(fillPrefix, 4, REC_DELETED);
        }

        dataFile.write(fillPrefix);
        // Write the new record at end of the file
        endOffset = header.getFileLength();

        indexFile.seek(indexPos + headerOffset);
        if (headerOffset == 0) {
          BigEndian.putInteger(recHandler, 0, endOffset / 2);
          BigEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
          if (swap) {
            LittleEndian.putInteger(recHandler, 0, endOffset / 2);
            LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
          }
        } else {
          LittleEndian.putInteger(recHandler, 0, endOffset / 2);
          LittleEndian.putInteger(recHandler, 4, dataBuffer.length / 2);
        }

        indexFile.write(recHandler);

        // Write the new record header followed by the data
        // for the record.
        dataFile.seek(endOffset + headerOffset);
        if (headerOffset == 0) {
          BigEndian.putInteger(fillPrefix, 0, aRecNumber);
          BigEndian.putInteger(fillPrefix, 4, dataBuffer.length / 2);

          if (swap) {
            LittleEndian.putInteger(fillPrefix, 0, aRecNumber);
            LittleEndian.putInteger(fillPrefix, 4, dataBuffer.length / 2);
          }

        } else {
          LittleEndian.putInteger(fillPrefix, 0, aRecNumber);
          LittleEndian.putInteger(fillPrefix, 4, dataBuffer.length / 2);
        }

        dataFile.write(fillPrefix);
        dataFile.write(dataBuffer);

        // Update self.
        header.addToFileLength(dataBuffer.length + fillPrefix.length);
        aRec.setStatus(3);
        aRec.setNumber(aRecNumber);

        if (!swap)
          return;
      } // end recordSize == 0, (ie: variable recordSize)
      // Fixed-size records are overwritten in place.
      offset = VFileHeader.SIZE + (aRecNumber - 1) * recordSize;
      dataFile.seek(offset + headerOffset);
      dataFile.write(dataBuffer);

      aRec.setNumber(aRecNumber);
      aRec.setStatus(3);
    } catch (Exception e) {
      aRec.setStatus(4);
    }
  }

  /**
   * Returns the combined size of the data and index files on disk.
   */
  public long getFileSize() {
    File f;
    long n;

    n = 0;
    f = new File(dataName);
    if (f.exists())
      n = f.length();
    f = new File(indexName);
    if (f.exists())
      n += f.length();
    return n;
  }

  /**
   * Delete the data and index files associated with this VFile from the
   * disk. If the files are open or otherwise in use, this method may fail.
   */
  public void deleteFile() {
    File f;

    f = new File(dataName);
    if (f.exists())
      f.delete();
    f = new File(indexName);
    if (f.exists())
      f.delete();
  }

  /**
   * Marks the given record as deleted. Returns 1 on success and 4 on an I/O
   * error.
   */
  public synchronized int delRecord(int aRecordNumber) {

    byte[] data;
    byte[] recHandler;
    int nRecPrefixWords;
    int offset;
    int indexPos;
    boolean swap = ShpGeometry.altMode != 0;

    if (!writable)
      throw new UnsupportedOperationException();
    else if ((aRecordNumber < 1) || (aRecordNumber > recordCount))
      throw new IllegalArgumentException();
    if (isSequential() && recordSize == 0)
      throw new UnsupportedOperationException();

    try {
      if (recordSize != 0) {
        // Fixed-size records: overwrite the record's leading id
        // with the deleted marker.
        offset = VFileHeader.SIZE + ((aRecordNumber - 1) * recordSize);
        dataFile.seek(offset + headerOffset);
        data = new byte[4];
        if (headerOffset == 0) {
          BigEndian.putInteger(data, 0, REC_DELETED);
          if (swap) {
            LittleEndian.putInteger(data, 0, REC_DELETED);
          }
        } else {
          LittleEndian.putInteger(data, 0, REC_DELETED);
        }
        dataFile.write(data);
        if (!swap) {
          modified = true;
          return 1;
        }
      }

      // Variable-size records: mark both the index entry and the
      // record header in the data file as deleted.
      recHandler = new byte[8];
      indexPos = VFileHeader.SIZE + (aRecordNumber - 1) * 8;
      indexFile.seek(indexPos + headerOffset);
      indexFile.readFully(recHandler);

      if (headerOffset == 0) {
        // Offset is the position in the data file, in words.
        offset = BigEndian.getInteger(recHandler, 0);
        nRecPrefixWords = BigEndian.getInteger(recHandler, 4);
        if (swap) {
          offset = LittleEndian.getInteger(recHandler, 0);
          nRecPrefixWords = LittleEndian.getInteger(recHandler, 4);
        }
      } else {
        offset = LittleEndian.getInteger(recHandler, 0);
        nRecPrefixWords = LittleEndian.getInteger(recHandler, 4);
      }

      // This record may already have been deleted...
      if (nRecPrefixWords < 0) {
        return 1;
      }
      // Mark the entry deleted in the index file.
      indexFile.seek(indexPos + headerOffset);

      if (headerOffset == 0) {
        BigEndian.putInteger(recHandler, 4, REC_DELETED);

        if (swap)
          LittleEndian.putInteger(recHandler, 4, REC_DELETED);
      } else {
        LittleEndian.putInteger(recHandler, 4, REC_DELETED);
      }

      indexFile.write(recHandler);

      // Convert the size of the data record
      // and its location in the data file to bytes.
      offset *= 2;
      nRecPrefixWords *= 2;

      // Mark the size field of the record header in the data file deleted.
      dataFile.seek(offset + 4 + headerOffset);

      data = new byte[4];
      if (headerOffset == 0) {

        BigEndian.putInteger(data, 0, REC_DELETED);

        if (swap)
          LittleEndian.putInteger(data, 0, REC_DELETED);
      } else {
        LittleEndian.putInteger(data, 0, REC_DELETED);
      }
      dataFile.write(data);

      modified = true;
      return 1;
    } catch (Exception e) {
      return 4;
    }
  }

  /**
   * Returns the fixed record size read from or written to the header. A
   * record size of 0 means that records have no fixed size; -1 means no file
   * has been opened yet.
   */
  public int getRecSize() {
    return recordSize;
  }

  /**
   * Returns the user data stored in the header, or null if no header is
   * loaded.
   */
  public byte[] getUserData() {
    if (header == null)
      return null;
    return header.getUserData();
  }

  /**
   * Returns 0 if the file is not open, 1 for a plain header and 2 for a
   * prefixed header.
   */
  public int getCurrentFormat() {
    if (dataFile == null)
      return 0;

    if (headerOffset == 0)
      return 1;
    return 2;
  }

  /**
   * Stores the buffer given as user data. An exception will be thrown if the
   * VFile is not open for writing.
   */
  public void setUserData(byte[] aUserData) {
    if ((header == null) || (!writable))
      throw new UnsupportedOperationException();
    else {
      header.setUserData(aUserData);
      modified = true;
    }
  }

  /**
   * Fetches the user-provided file type from the header.
   */
  public int getUserFileType() {
    if (header == null)
      throw new UnsupportedOperationException();
    return header.getUserFileType();
  }

  /**
   * Stores the given integer as the user file type in the header. An
   * exception will be thrown if the VFile is not open for writing.
   */
  public void setUserFileType(int aFileType) {
    if ((header == null) || (!writable))
      throw new UnsupportedOperationException();
    else {
      header.setUserFileType(aFileType);
      modified = true;
    }
  }

  /**
   * Return the currently set format for new files: 1 (plain header) or
   * 2 (prefixed header).
   */
  public int getFormat() {
    return format;
  }

  /**
   * Set the file format for newly written files only. May be either
   * 1 (plain header) or 2 (prefixed header).
   */
  public void setFormat(int format) {
    switch (format) {
      case FileCodes.FORMAT_UNIX:
      case FileCodes.FORMAT_PCARC:
        this.format = format;
        if (!(ShpGeometry.altMode != 0))
          return;
        break;
      default:
        break;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Writes the 256-byte header prefix (if applicable) at the current file
   * position. Assumes file exists and is open with write permissions.
   */
  private void writeHeaderPrefix(RandomAccessFile aFile, VFileHeader aHeader) throws IOException {

    byte[] bytes;
    int i;

    if (headerOffset == 0)
      return;
    bytes = new byte[256];
    i = 1024;
    LittleEndian.putShort(bytes, 0, (short) i);
    i = aHeader.getFileLength() / 2;
    LittleEndian.putInteger(bytes, 2, i);
    aFile.write(bytes);
  }

  /**
   * Determines whether the file header is preceded by a 256-byte prefix.
   * @param aFile
   * @return 0 for a plain file, 256 for a prefixed file
   * @throws IOException
   * @throws InvalidVFileException
   */
  private int detectHeaderOffset(RandomAccessFile aFile) throws IOException, InvalidVFileException {

    byte[] bytes;
    int fileCode;
    short prefixCode;

    // Check for a plain file first
    aFile.seek(0);
    bytes = new byte[VFileHeader.SIZE];
    aFile.readFully(bytes);
    fileCode = BigEndian.getInteger(bytes, 0);

    // Got a plain file.
    if ((FileCodes.FIXED_SEQUENTIAL <= fileCode) && (fileCode <= FileCodes.VARIABLE_RANDOM)) {
      return 0;
    }

    // Check for a prefix block
    prefixCode = LittleEndian.getShort(bytes, 0);

    if ((prefixCode == 1024) || (prefixCode == 256)) {
      aFile.seek(256);
      aFile.readFully(bytes);
      fileCode = LittleEndian.getInteger(bytes, 0);

      if ((FileCodes.FIXED_SEQUENTIAL <= fileCode) && (fileCode <= FileCodes.VARIABLE_RANDOM)) {
        return 256;
      }
    }

    // Could not determine the format of the file.
    throw new InvalidVFileException();
  }

  /**
   * Closes any files still open.
   */
  public void finalize() {
    try {
      if (dataFile != null)
        dataFile.close();
      if (indexFile != null)
        indexFile.close();
    } catch (Exception e) {
      // Clean up - ignore any errors
    }
  }
}
