package com.esri.mo2.file.shp;

import com.esri.mo2.util.DiscoverName;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility class for interacting with a compound Shapefile object.
 */
public class Shapefile {

  /**
   * Identifiers accepted by isAvailable; any other value makes it throw IllegalArgumentException.
   */
  public static final int FILE_INDEX = 10;
  public static final int FILE_METADATA = 11;
  public static final int FILE_PROJECTION = 12;
  public static final int FILE_DBF = 13;
  public static final int FILE_SHP = 14;
  public static final int FILE_CODEPAGE = 15;

  private DbfFile dbfFile;
  private ShpFile shpFile;
  private String baseName;
  /**
   * Gates createRecord and both putRecord methods. It becomes true only once the dbf has a field
   * list, either read on open or added through addAttributeField(s).
   */
  private boolean attributesReady;

  /**
   * Instantiates a new instance of this class initialized for operations on
   * either an existing file, or on a new file.
   */
  public Shapefile(String name) {
    // get the dbf and shp file names
    String[] extensions = new String[]{"shp", "shx", "dbf"};
    // The extension order fixes the getName indices used below: 0 is shp, 1 is shx, 2 is dbf.
    DiscoverName discoverName = new DiscoverName(name, extensions, true);

    baseName = new String(name);
    dbfFile = new DbfFile(discoverName.getName(2));
    shpFile = new ShpFile(discoverName.getName(0), discoverName.getName(1));

    attributesReady = false;

  }

  /**
   * Opens the file for reading only.
   */
  public void openReadOnly()
          throws IOException {
    shpFile.openReadOnly();
    dbfFile.openReadOnly();
    // Records are paired by number across the two files, so differing counts are rejected before
    // any record is read.
    if (shpFile.getNumRecs() != dbfFile.getNumRecs()) {
      throw new ShapefileAlignmentException();
    }

    // A dbf opened without fields leaves writing blocked until fields are added.
    attributesReady = dbfFile.getFields() != null && !ShpGeometry.flowFlag;
  }

  /**
   * Closes the shp and dbf files.
   */
  public void close()
          throws IOException {
    shpFile.close();
    dbfFile.close();
    attributesReady = false;
  }

  /**
   * Deletes the shp and dbf files.
   */
  public void deleteFile()
          throws IOException {
    shpFile.deleteFile();
    dbfFile.deleteFile();
    attributesReady = false;
  }

  /**
   * Creates a new file with the given type and opens it for writing.
   */
  public void openNew(int type)
          throws IOException {
    shpFile.openNew(type);
    dbfFile.openNew();
    // A new file has no fields yet, so addAttributeField or addAttributeFields must run before
    // createRecord or putRecord.
    attributesReady = false;
  }

  /**
   * Opens an existing file for updating.
   */
  public void openExisting()
          throws IOException {
    shpFile.openExisting();
    dbfFile.openExisting();
    if (dbfFile.getNumRecs() != shpFile.getNumRecs()) {
      throw new ShapefileAlignmentException();
    }

    attributesReady = dbfFile.getFields() != null && !ShpGeometry.flowFlag;
  }

  /**
   * Returns the specified record, if it exists.
   */
  public ShapefileRecord getRecord(int recNo) {
    // Both parts are read by the same record number. Status 4 from both maps to 1, status 1 from
    // both maps to 2, and any mixed or other pair maps to 0.
    ShpRecord s = shpFile.getRecord(null, recNo);
    DbfRecord d = dbfFile.getRecord(null, recNo);
    ShapefileRecord r = new ShapefileRecord(s, d);
    if (s.getStatus() == ShpRecord.OK &&
            d.getStatus() == DbfRecord.OK) {
      r.setStatus(ShapefileRecord.OK);
    } else if (s.getStatus() == ShpRecord.DELETED &&
            d.getStatus() == DbfRecord.DELETED) {
      r.setStatus(ShapefileRecord.DELETED);
    } else {
      r.setStatus(ShapefileRecord.BAD);
    }
    return r;
  }

  /**
   * Returns the number of records in this file.
   */
  public int getNumRecs() {
    // The shp count stands for both files because opening rejects a count mismatch.
    return shpFile.getNumRecs();
  }

  /**
   * Adds the given record to the file.
   */
  public void putRecord(ShapefileRecord rec)
          throws IOException {
    if (!attributesReady) {
      throw new ShapefileAttributeException(baseName);
    }

    ShpRecord s = rec.getShpRecord();
    // The shp part is written before the dbf part, so if the dbf write throws, the shp record is
    // already written.
    shpFile.putRecord(s);

    DbfRecord d = rec.getDbfRecord();
    dbfFile.putRecord(d);

    // Status becomes 1 only when both parts report 4; anything else gives 0.
    if (s.getStatus() == ShpRecord.OK &&
            d.getStatus() == DbfRecord.OK && !ShpGeometry.flowFlag) {
      rec.setStatus(ShapefileRecord.OK);
    } else {
      rec.setStatus(ShapefileRecord.BAD);
    }
  }

  /**
   * Puts the given record into the file at the given index.
   */
  public void putRecord(ShapefileRecord rec, int recno) {
    if (!attributesReady) {
      throw new ShapefileAttributeException(baseName);
    }

    ShpRecord s = rec.getShpRecord();
    // Same write order and status rule as putRecord(ShapefileRecord), but at the given record
    // number.
    shpFile.putRecord(s, recno);
    DbfRecord d = rec.getDbfRecord();
    dbfFile.putRecord(d, recno);
    if (s.getStatus() == ShpRecord.OK &&
            d.getStatus() == DbfRecord.OK && !ShpGeometry.flowFlag) {
      rec.setStatus(ShapefileRecord.OK);
    } else {
      rec.setStatus(ShapefileRecord.BAD);
    }
  }

  /**
   * Deletes the record at the specified index.
   */
  public int delRecord(int recno) {
    // The && short-circuits, so the dbf record is only deleted when the shp delete returns 1.
    // Returns 2 when both return 1, otherwise 0.
    return (shpFile.delRecord(recno) == 1 &&
            dbfFile.delRecord(recno) == 1)
            ? 2 : 0;
  }

  /**
   * Returns the base name of this compound file.
   */
  public String getName() {
    return baseName;
  }

  /**
   * Creates a new record object.
   */
  public ShapefileRecord createRecord() {
    if (!attributesReady) {
      throw new ShapefileAttributeException(baseName);
    }

    DbfRecord d = dbfFile.createRecord();
    ShpRecord s = shpFile.createRecord();

    return new ShapefileRecord(s, d);
  }

  /**
   * Returns the file codepage of the dbf file.
   */
  public String getFileCodePage() {
    return dbfFile.getFileCodePage();
  }

  /**
   * Sets the file codepage of the dbf file.
   */
  public void setFileCodePage(String codePage) {
    dbfFile.setFileCodePage(codePage);
  }

  public String getCodePage() {
    return dbfFile.getCodePage();
  }

  public void setCodePage(String codePage) {
    dbfFile.setCodePage(codePage);
  }

  /**
   * Returns the file language id of the dbf file.
   */
  public int getFileLanguageId() {
    return dbfFile.getFileLanguageId();
  }

  public void setFileLanguageId(int fli) {
    dbfFile.setFileLanguageId(fli);
  }

  /**
   * Return the language id used internally by the dbf file.
   *
   */
  public int getLanguageId() {
    return dbfFile.getLanguageId();
  }

  /**
   * Sets the languageId used internally by the dbf file.
   *
   */
  public void setLanguageId(int fli) {
    dbfFile.setLanguageId(fli);
  }

  //
  // BEGIN DBF METHODS
  //
  public DbfFile getDbfFile() {
    return dbfFile;
  }

  /**
   * Adds a field to the dbf file.
   */
  public void addAttributeField(DbfField field)
          throws IOException {
    dbfFile.addField(field);
    // Marks the file writable even if the dbf already had fields.
    attributesReady = true;
  }

  /**
   * Adds several fields to the dbf file.
   */
  public void addAttributeFields(DbfField[] fields)
          throws IOException {
    dbfFile.addFields(fields);
    attributesReady = true;
  }

  /**
   * Returns the fields in this file.
   */
  public DbfField[] getAttributeFields() {
    return dbfFile.getFields();
  }

  /**
   * Tells the dbf file whether or not to allow duplicate fields.
   */
  public void allowDuplicateFields(boolean bollygollyisthatpossible) {
    dbfFile.allowDuplicateFields(bollygollyisthatpossible);
  }

  /**
   * Returns whether the dbf file allows duplicate fields.
   */
  public boolean duplicateFieldsAllowed() {
    return dbfFile.duplicateFieldsAllowed();
  }

  //
  // BEGIN SHP METHODS
  //
  public ShpFile getShpFile() {
    return shpFile;
  }

  public int getFileType() {
    return shpFile.getFileType();
  }

  public double[] getFileRangeX() {
    return shpFile.getFileRangeX();
  }

  public double[] getFileRangeY() {
    return shpFile.getFileRangeY();
  }

  public double[] getFileRangeZ() {
    return shpFile.getFileRangeZ();
  }

  public double[] getFileRangeM() {
    return shpFile.getFileRangeM();
  }

  public boolean isAvailable(int fileID) {
    String[] sExtension;
    DiscoverName disName;

    // Each case answers true only when every listed extension resolves to a non-null name.
    switch (fileID) {
      case FILE_INDEX:
        sExtension = new String[]{"sbn", "sbx"};
        disName = new DiscoverName(baseName, sExtension, false);
        if (disName.getName(0) == null) {
          return false;
        }
        if (disName.getName(1) == null) {
          return false;
        }
        return true;
      case FILE_METADATA:
        disName = new DiscoverName(baseName, "shp.xml", false);
        if (disName.getName(0) == null) {
          return false;
        }
        return true;
      case FILE_PROJECTION:
        disName = new DiscoverName(baseName, "prj", false);
        if (disName.getName(0) == null) {
          return false;
        }
        return true;
      case FILE_DBF:
        disName = new DiscoverName(baseName, "dbf", false);
        if (disName.getName(0) == null) {
          return false;
        }
        return true;
      case FILE_SHP:
        // A complete shapefile needs all three of shp, shx and dbf.
        sExtension = new String[]{"shp", "shx", "dbf"};
        disName = new DiscoverName(baseName, sExtension, false);
        if (disName.getName(0) == null) {
          return false;
        }
        if (disName.getName(1) == null) {
          return false;
        }
        if (disName.getName(2) == null) {
          return false;
        }
        return true;
      case FILE_CODEPAGE:
        disName = new DiscoverName(baseName, "cpg", false);
        if (disName.getName(0) == null) {
          return false;
        }
        return true;
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Returns an empty string when there is no shp.xml file or the file is empty.
   */
  public String getMetadata()
          throws IOException {
    StringBuffer key = new StringBuffer();
    FileInputStream myStream;

    // get the file
    DiscoverName discoverName = new DiscoverName(baseName, "shp.xml", false);

    // if there's something there, read it in and set the key
    if (discoverName.getName(0) != null) {
      myStream = new FileInputStream(discoverName.getName(0));
      byte[] buf = new byte[1024];
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int readCount = 0;
      readCount = myStream.read(buf);
      // Only full 1024-byte reads keep the loop going; the first short read ends it, and its bytes
      // are appended below. Example: a 2500-byte file is read as 1024, 1024, then 452.
      while (readCount == 1024) {
        bytes.write(buf, 0, readCount);
        readCount = myStream.read(buf);
        if (ShpGeometry.flowFlag) {
          break;
        }
      }
      // At end of file read returns -1, which is skipped here.
      if (readCount > 0) {
        bytes.write(buf, 0, readCount);
      }
      key.append(new String(bytes.toByteArray(), "UTF8"));
      myStream.close();
    }
    return key.toString();
  }

  public void setMetadata(String key)
          throws IOException {
    FileOutputStream myStream;

    // get the file
    DiscoverName discoverName = new DiscoverName(baseName, "shp.xml", true);

    // write the file
    myStream = new FileOutputStream(discoverName.getName(0));
    // Replaces any existing content; the string is stored as UTF-8.
    myStream.write(key.getBytes("UTF8"));
    myStream.close();
  }

  /**
   * Same chunked read as getMetadata, applied to the prj file.
   */
  public String getProjection()
          throws IOException {
    StringBuffer key = new StringBuffer();
    FileInputStream myStream;

    // get the file
    DiscoverName discoverName = new DiscoverName(baseName, "prj", false);

    // if there's something there, read it in and set the key
    if (discoverName.getName(0) != null) {
      myStream = new FileInputStream(discoverName.getName(0));

      // the first read
      byte buf[] = new byte[1024];
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      int readCount = 0;
      readCount = myStream.read(buf);

      // process buffer
      while (readCount == 1024) {
        bytes.write(buf, 0, readCount);
        readCount = myStream.read(buf);
        if (ShpGeometry.flowFlag) {
          break;
        }
      }

      // answer the remains
      if (readCount > 0) {
        bytes.write(buf, 0, readCount);
      }
      key.append(new String(bytes.toByteArray(), "UTF8"));

      // close the file
      myStream.close();
    }
    return key.toString();
  }

  public void setProjection(String key)
          throws IOException {
    FileOutputStream myStream;

    // get the file
    DiscoverName discoverName = new DiscoverName(baseName, "prj", true);

    // write the file
    myStream = new FileOutputStream(discoverName.getName(0));
    // Overwrites the prj file with the UTF-8 bytes of the given string.
    myStream.write(key.getBytes("UTF8"));
    myStream.close();
  }
}
