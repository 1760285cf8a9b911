/*
 * Reads and writes DBF table files through a RandomAccessFile: a 32-byte file header, then 32-byte
 * field descriptors ended by a 0x0d byte, then fixed-size records whose first byte is a deletion
 * flag. One of openReadOnly, openExisting or openNew must be called before records or fields are
 * used. When the table is writable, close writes the header back if anything changed and then
 * resets all per-file state. The header's language-id byte selects the character set, which is
 * resolved through static tables loaded from property resources, a locale table, or a companion
 * cpg file. getHeaderInfo and setHeaderInfo also work on a closed file by opening it briefly.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.Endian;
import com.esri.mo2.util.LittleEndian;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class DbfFile
{

  /**
   * Set when the record count, date, code page or language id changes; close then rewrites the
   * header.
   */
  private boolean dirty;

  /**
   * Bytes per record, including the leading deletion-flag byte; 0 when there are no fields.
   */
  private short recordSize;

  private int numRecords;

  private boolean open;

  private boolean writable;

  private RandomAccessFile file;

  private String fileName;

  private CpgFile cpgFile;

  /**
   * Authoritative, ordered list of DbfField; the fields array below is a snapshot of it that must
   * be refreshed after the list changes.
   */
  private LinkedList fieldList;

  private DbfField[] fields;

  /**
   * Byte offset of the first record; writeHeader only ever grows it, never shrinks it.
   */
  private short headerLength;

  private byte version;

  private int year;

  private int month;

  private int day;

  /**
   * Set when field descriptors must be written, which makes writeHeader emit the full descriptor
   * block instead of only the 32-byte header.
   */
  private boolean headerDirty;

  private int fileLanguageId;

  /**
   * Language id used for new files, derived from the VM default encoding; 0 when that encoding has
   * no entry in the code page table.
   */
  private int defaultLanguageId;

  private String fileCodePage;

  private String codePage;

  /**
   * When false, a duplicate field name found while opening a file aborts the open; when true, the
   * duplicate is renamed.
   */
  private boolean allowDuplicates;

  public DbfFile(String fileName)
  {
    if (fileName == null)
    {
      throw new IllegalArgumentException();
    }
    else if (fileName.length() < 1)
    {
      throw new IllegalArgumentException();
    }
    this.fileName = new String(fileName);
    // The companion code-page file name comes from DiscoverName with the "cpg" extension; it is
    // used to resolve the character set when the header's language id does not settle it.
    DiscoverName d = new DiscoverName(fileName, "cpg", true);
    String cpgName = d.getName(0);
    cpgFile = new CpgFile(cpgName);
    file = null;
    fieldList = new LinkedList();
    dirty = false;
    open = false;
    numRecords = 0;
    recordSize = 0;
    headerLength = 0;
    version = 0;
    month = 0;
    day = 0;
    year = 0;
    headerDirty = false;
    writable = false;
    fields = null;
    // The VM default encoding becomes the code page for files created by openNew until setCodePage
    // changes it.
    codePage = System.getProperty("file.encoding");
    fileCodePage = null;
    defaultLanguageId = findLanguageId(codePage);
    fileLanguageId = 0;
    allowDuplicates = false; 
  }

  /**
   * Loads header values and descriptors from the current file position, which callers leave at 0.
   * It also resolves fileCodePage and refreshes the cached fields array.
   */
  private void readHeader() throws IOException, DbfDuplicateFieldException
  {
    // read the file header
    // ignore the reserved bytes
    byte[] buffer = new byte[32];
    int offset = 0;
    file.readFully(buffer);
    // Header layout: version at byte 0, year/month/day at 1 to 3, record count at 4, header length
    // at 8, record size at 10, language id at 29.
    version = buffer[0];
    year = Endian.getUnsignedByte(buffer, 1);
    month = Endian.getUnsignedByte(buffer, 2);
    day = Endian.getUnsignedByte(buffer, 3);
    offset += 4;
    numRecords = LittleEndian.getInteger(buffer, offset);
    offset += 4;
    headerLength = LittleEndian.getShort(buffer, offset);
    offset += 2;
    recordSize = LittleEndian.getShort(buffer, offset);
    offset += 2;
    // Skip the 17 reserved bytes from 12 up to the language-id byte at 29.
    offset += 17;
    fileLanguageId = Endian.getUnsignedByte(buffer, offset);

    // Language id 0 means no id is recorded, so the cpg file is tried first; if it is missing or
    // unreadable, findCodePage(0) falls back to the table or the VM encoding.
    if (fileLanguageId == 0)
    {
      // look for cpg file
      String v = cpgFile.read();
      if (v == null)
      {
        fileCodePage = findCodePage(fileLanguageId);
      }
      else
      {
        fileCodePage = cpgFile.decodeCodePage(v);
        if (fileCodePage == null)
          fileCodePage = findCodePage(fileLanguageId);
      }
    }

    // code page override from system locale
    else if (fileLanguageId == 0x57)
    {
      // The locale's ANSI code page wins for this id; the language-id table is only a fallback.
      fileCodePage = codePageForLocale(Locale.getDefault());

      if (fileCodePage == null)
        fileCodePage = findCodePage(fileLanguageId);
    }

    else if (matchLanguageId(fileLanguageId))
    {
      // For ids present in the table, the table's code page is used and the cpg file is ignored.
      fileCodePage = findCodePage(fileLanguageId);
    }

    else
    {
      // look for cpg file
      String v = cpgFile.read();
      if (v == null)
      {
        fileCodePage = findCodePage(fileLanguageId);
      }
      else
      {
        fileCodePage = cpgFile.decodeCodePage(v);
        if (fileCodePage == null)
          fileCodePage = findCodePage(fileLanguageId);
      }
    }

    // read the descriptors
    // os: header bytes left for descriptors
    // re: relative position of field (starts in 1)
    fieldList.clear();
    headerDirty = false;
    boolean renameFields = false;
    // os counts the descriptor bytes still allowed by headerLength, and re is the 1-based byte
    // offset of the next field in a record (byte 0 is the deletion flag). For example,
    // headerLength 129 allows descriptors while os is 97, 65 and 33, so three are read; at 1 the
    // loop stops.
    for (int os = headerLength - 32, re = 1; os >= 32; os -= 32)
    {
      file.readFully(buffer);
      // 0x0d ends the descriptor block, even before headerLength is used up.
      if (buffer[0] == 0x0d)
      {
        break;
      }
      else
      {
        DbfField f = DbfField.createFromHeader(buffer, fileCodePage);
        // The duplicate check runs against fields already added, so the first of a set of
        // same-named fields keeps its name.
        if (isDuplicateField(f))
        {
          if (allowDuplicates)
          {
            renameFields = true;
          }
          else
          {
            throw new DbfDuplicateFieldException(fileName, f.getName());
          }
        }
        f.setOwner(this);
        f.setPosition(re);
        re += f.getWidth();
        fieldList.add(f);
      }
    }

    // Renaming happens after all descriptors are read, so each new name can be checked against
    // every field in the file.
    if (renameFields)
      renameDuplicateFields();

    // cache the array of fields
    fields = getFields();

    // A file without fields is treated as having no records, whatever the header claims.
    if (fieldList.size() == 0)
    {
      recordSize = 0;
      numRecords = 0;
    }
  } // end of readHeader

  /**
   * Builds the header image and writes it at byte 0. When headerDirty is set, all descriptors and
   * the 0x0d terminator are written too: with 3 fields that is 32 + 3 * 32 + 1 = 129 bytes.
   * Otherwise only the first 32 bytes are rewritten, leaving existing descriptors on disk
   * untouched.
   */
  private void writeHeader() throws IOException
  {
    int n = fieldList.size();
    int headerSize;

    if (headerDirty) // has to write the fields definitions
    {
      headerSize = 32 + n * 32 + 1;
    }
    else
    {
      headerSize = 32;
    }
    // headerLength only grows; a shorter rewrite keeps the old record offset so existing records
    // stay where they are.
    if (headerSize > headerLength)
      headerLength = (short) headerSize;

    // put the data together
    byte[] buffer = new byte[headerSize];
    int offset = 0;
    buffer[0] = version;
    offset++;
    Endian.putUnsignedByte(buffer, offset, year);
    offset++;
    Endian.putUnsignedByte(buffer, offset, month);
    offset++;
    Endian.putUnsignedByte(buffer, offset, day);
    offset++;
    LittleEndian.putInteger(buffer, offset, numRecords);
    // The two increments together step past the 4-byte record count written above.
    offset += 2;
    offset += 2;
    LittleEndian.putShort(buffer, offset, headerLength);
    offset += 2;
    LittleEndian.putShort(buffer, offset, recordSize);
    offset += 2;

    // 29
    offset += 17; // 0's
    Endian.putUnsignedByte(buffer, offset, this.fileLanguageId);
    offset++;
    offset += 2; // 0's

    if (headerDirty)
    {
      for (int i = 0; i < fieldList.size(); i++)
      {
        // Each field encodes its own 32-byte descriptor using the file's code page.
        System.arraycopy(((DbfField) fieldList.get(i)).encodeHeader(fileCodePage), 0, buffer, offset, 32);
        offset += 32;
      }
      buffer[offset] = 0x0d;
    }

    // write to file and set position in new location
    file.seek(0);
    file.write(buffer);

    headerDirty = false;
  } // end of writeHeader

  /**
   * Opens the file for reading only and positions it at the first record. On failure the half-open
   * state is reset through close before the exception propagates.
   */
  public void openReadOnly() throws FileNotFoundException, IOException, DbfException
  {
    file = new RandomAccessFile(fileName, "r");
    open = true;
    writable = false;
    dirty = false;

    try
    {
      readHeader();
      file.seek(headerLength);
    }
    catch (RuntimeException e)
    {
      // close sees writable as false here, so nothing is written back to the file.
      this.close();
      if (e instanceof DbfException)
      {
        ((DbfException) e).setFileName(fileName);
      }
      throw e;
    }
    catch (IOException e)
    {
      this.close();
      throw e;
    }
  }

  /**
   * Throws when not open, so it must not be called twice. For writable files the header is
   * rewritten only when something changed, and a cpg file may be created. After that, every
   * per-file value returns to its closed state, including the field list.
   */
  public void close() throws IOException
  {
    if (!open)
      throw new UnsupportedOperationException();

    if (writable)
    {
      if (dirty || headerDirty)
      {
        // writeHeader seeks to 0 itself; this seek only keeps the position explicit.
        file.seek(0);
        writeHeader();
      }
      // May create a cpg file so the file's character set can be found again when the header's
      // language id does not give it.
      updateCodePageCache();
    }

    file.close();
    numRecords = 0;
    recordSize = 0;
    headerLength = 0;

    version = 0;
    month = 0;
    day = 0;
    year = 0;
    fileLanguageId = 0;
    fileCodePage = null;

    open = false;
    dirty = false;
    writable = false;
    headerDirty = false;

    file = null;
    fieldList.clear();
    fields = null;
  }

  /**
   * Releases a file left open by closing it, which may also flush the header. Any exception is
   * dropped because nothing can handle it here.
   */
  public void finalize()
  {
    if (file != null)
    {
      try
      {
        close();
      }
      catch (Exception ignore)
      {
      }
    }
  }

  /**
   * Returns a fresh array of the current field objects, or null rather than an empty array when
   * there are no fields; findField and findFieldIndex rely on that null.
   */
  public DbfField[] getFields()
  {
    DbfField[] f = null;
    int n = fieldList.size();
    if (n == 0)
    {
      f = null;
    }
    else
    {
      f = new DbfField[n];
      for (int i = 0; i < n; i++)
      {
        f[i] = (DbfField) fieldList.get(i);
      }
    }

    return f;
  }

  /**
   * Removes the data file and its cpg companion; refused while the table is open.
   */
  public void deleteFile() throws IOException
  {
    if (open)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      File f = new File(fileName);
      if (f.exists())
        f.delete();
      cpgFile.delete();
    }
  }

  /**
   * Creates an empty writable table, replacing any existing file and cpg. It writes an initial
   * header straight away, so headerLength becomes 33 (header plus terminator) before any field is
   * added.
   */
  public void openNew() throws IOException
  {
    // delete existing file
    deleteFile();

    // reset
    recordSize = 0;
    fieldList.clear();
    headerDirty = true;
    fields = null;

    file = new RandomAccessFile(fileName, "rw");
    // New files take the instance's default code page and language id, not anything from an older
    // file.
    fileCodePage = new String(codePage);

    fileLanguageId = defaultLanguageId;
    dirty = true;
    numRecords = 0;
    open = true;
    writable = true;
    headerLength = 0;
    setFileDate();
    // Version byte 0x03 is written to every file created here.
    version = 0x03;
    writeHeader();
  }

  /**
   * Opens an existing file for update. writable is set only after the header has been read, so a
   * failed open does not write anything back through close.
   */
  public void openExisting() throws FileNotFoundException, IOException
  {
    File f = new File(fileName);

    if (!f.exists())
    {
      throw new FileNotFoundException();
    }
    else
    {
      file = new RandomAccessFile(fileName, "rw");
      open = true;
      writable = false;
      dirty = false;

      try
      {
        readHeader();
        writable = true;
        file.seek(headerLength);
      }
      catch (RuntimeException e)
      {
        this.close();
        if (e instanceof DbfException)
        {
          ((DbfException) e).setFileName(fileName);
        }
        throw e;
      }
      catch (IOException e)
      {
        this.close();
        throw e;
      }
    }
  }

  /**
   * Reads record recNum (1-based) into recycle when one is given, or into a new record otherwise.
   * The offset is headerLength + (recNum - 1) * recordSize; with headerLength 129 and recordSize
   * 21, record 3 starts at 171. I/O failures are not thrown: they come back as a record with
   * status IOERROR and no buffer.
   */
  public DbfRecord getRecord(DbfRecord recycle, int recNum)
  {
    if ((recNum < 1) || (recNum > numRecords))
    {
      throw new IllegalArgumentException();
    }
    else
    {
      DbfRecord ret = null;

      try
      {
        // create a buffer to hold the data
        byte[] buffer = new byte[recordSize];

        int offset = headerLength + (recNum - 1) * recordSize;

        file.seek(offset);
        file.readFully(buffer);

        if (recycle != null)
        {
          ret = recycle;
          ret.setFields(fields);
          ret.setBuffer(buffer);
        }
        else
        {
          ret = new DbfRecord(fields, buffer);
        }
        ret.setNumber(recNum);

        // A '*' in the flag byte marks a deleted record; anything else counts as valid.
        if (buffer[0] == ((byte) '*'))
        {
          ret.setStatus(DbfRecord.DELETED); // deleted
        }
        else
        {
          ret.setStatus(DbfRecord.OK); // valid
        }
      }
      catch (Exception e)
      {
        ret = new DbfRecord(fields, null);
        ret.setStatus(DbfRecord.IOERROR); // invalid
        ret.setNumber(recNum);
      }
      return ret;
    }
  }

  public int getNumRecs()
  {
    return numRecords;
  }

  /**
   * Appends the record after the last one and then writes the 0x1a end-of-table byte. The next
   * append overwrites that byte, because it starts at headerLength + numRecords * recordSize. The
   * count is persisted by close through the dirty flag; failures set status IOERROR and the number
   * the record would have had.
   */
  public void putRecord(DbfRecord record) throws IOException
  {
    if (!writable)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      try
      {
        // get offset
        int offset = headerLength + numRecords * recordSize;
        file.seek(offset);

        // create a buffer to hold the data and write it
        byte[] buffer = record.getBuffer();
        // Clearing the flag byte marks the written record as not deleted.
        buffer[0] = (byte) ' ';

        file.write(buffer);

        // close table
        buffer = new byte[1];
        buffer[0] = 0x1a;
        file.write(buffer);

        // update
        numRecords++;
        record.setNumber(numRecords);
        record.setStatus(DbfRecord.OK);
        dirty = true;

      }
      catch (Exception e)
      {
        record.setNumber(numRecords + 1);
        record.setStatus(DbfRecord.IOERROR);
      }
    }
  }

  /**
   * Writes record recNum (1-based): it overwrites an existing record, appends when recNum is one
   * past the end, and otherwise pads with blank records first. For example, with 5 records and
   * recNum 9, blank records 6, 7 and 8 are written before record 9. Failures are reported through
   * the record's status, not thrown.
   */
  public void putRecord(DbfRecord record, int recNum)
  {
    if (recNum < 1)
    {
      throw new IllegalArgumentException();
    }
    else if (!writable)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      try
      {
        // create a buffer to hold the data
        byte[] buffer = record.getBuffer();

        // ensure that the record is valid
        buffer[0] = (byte) ' ';

        // should we append the record to the dbf file?
        if (recNum <= numRecords) // we are replacing a record
        {
          // get offset and write data
          int offset = headerLength + (recNum - 1) * recordSize;
          file.seek(offset);
          file.write(buffer);
          // update
          dirty = true;
          record.setStatus(DbfRecord.OK);
          record.setNumber(recNum);
        }
        else if (recNum == numRecords + 1) // we are adding a record
        {
          putRecord(record);
        }
        else // we are appending a record
        {
          // write blank records
          DbfRecord pad = createRecord();
          int n = recNum - numRecords - 1;
          for (int i = 0; i < n; i++)
          {
            putRecord(pad);
            // A failed pad write stops the fill; the caller's record gets the failing status and
            // the number where writing stopped.
            if (pad.getStatus() != DbfRecord.OK)
            {
              record.setStatus(pad.getStatus());
              record.setNumber(numRecords + 1);
              return;
            }
          }
          // write real record
          putRecord(record);
        }
      }
      catch (Exception e)
      {
        record.setStatus(DbfRecord.IOERROR);
        record.setNumber(recNum);
      }
    }
  }

  /**
   * Builds a blank record sized to the current recordSize and sharing the cached fields array, so
   * it should be created after all fields have been added.
   */
  public DbfRecord createRecord()
  {
    if (!open)
      throw new UnsupportedOperationException();

    byte[] buffer = new byte[recordSize];
    DbfRecord rec = new DbfRecord(fields, buffer);
    rec.clear();
    return rec;
  }

  /**
   * Reports the on-disk length, or 0 when the file does not exist; it does not require the table
   * to be open.
   */
  public long getFileSize()
  {
    long size = 0;
    File f = new File(fileName);
    if (f.exists())
    {
      size = f.length();
    }
    return size;
  }

  public int getRecSize()
  {
    return recordSize;
  }

  public int getNumFields()
  {
    return fieldList.size();
  }

  /**
   * Returns year, month and day as stored in the header, where the year counts from 1900.
   */
  public int[] getFileDate()
  {
    int[] d = new int[3];
    d[0] = year;
    d[1] = month;
    d[2] = day;
    return d;
  }

  public void setFileDate(int[] date)
  {
    if (!writable)
    {
      throw new UnsupportedOperationException();
    }
    else if (date.length < 3)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      year = date[0];
      month = date[1];
      day = date[2];
      dirty = true;
    }
  }

  /**
   * Stamps the header with today's date; the change reaches disk when close rewrites the header.
   */
  public void setFileDate()
  {
    if (!writable)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      Calendar c = Calendar.getInstance();
      // The header stores the year as an offset from 1900 in one unsigned byte.
      year = c.get(Calendar.YEAR) - 1900;
      // Calendar.MONTH is zero-based, so it is mapped to the 1 to 12 value stored in the header.
      switch (c.get(Calendar.MONTH))
      {
        case Calendar.JANUARY:
          month = 1;
          break;
        case Calendar.FEBRUARY:
          month = 2;
          break;
        case Calendar.MARCH:
          month = 3;
          break;
        case Calendar.APRIL:
          month = 4;
          break;
        case Calendar.MAY:
          month = 5;
          break;
        case Calendar.JUNE:
          month = 6;
          break;
        case Calendar.JULY:
          month = 7;
          break;
        case Calendar.AUGUST:
          month = 8;
          break;
        case Calendar.SEPTEMBER:
          month = 9;
          break;
        case Calendar.OCTOBER:
          month = 10;
          break;
        case Calendar.NOVEMBER:
          month = 11;
          break;
        case Calendar.DECEMBER:
          month = 12;
          break;
        default:
          month = 0;
      }
      day = c.get(Calendar.DATE);

      dirty = true;
    }
  }

  /**
   * Returns the dbf file code page.
   * 
   * @throws UnsupportedOperationException
   *           if dbf isn't open
   */
  public String getFileCodePage()
  {
    if (!open)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      return fileCodePage;
    }
  }

  /**
   * Returns the default codepage for this file.
   */
  public String getCodePage()
  {
    return codePage;
  }

  /**
   * Returns the dbf file language id.
   * 
   * @throws UnsupportedOperationException
   *           if dbf isn't open
   */
  public int getFileLanguageId()
  {
    if (!open)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      return fileLanguageId;
    }
  }

  /**
   * Returns the default language id for this file.
   */
  public int getLanguageId()
  {
    return defaultLanguageId;
  }

  /**
   * Sets the dbf file code page.
   * 
   * @throws UnsupportedOperationException
   *           if dbf isn't open or isn't writeable
   */
  public void setFileCodePage(String codePage)
  {
    if (!writable || !open)
    {
      throw new UnsupportedOperationException();
    }
    else if (codePage == null)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      this.fileCodePage = new String(codePage);
      dirty = true;
    }
  }

  /**
   * Sets the default file code page for this file.
   */
  public void setCodePage(String codePage)
  {
    if (codePage == null)
    {
      throw new IllegalArgumentException();
    }
    this.codePage = new String(codePage);
  }

  /**
   * Sets the language id for this dbf file.
   * 
   * @throws UnsupportedOperationException
   *           if dbf isn't open or isn't writeable
   */
  public void setFileLanguageId(int aFileLanguageId)
  {
    if (!writable || !open)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      this.fileLanguageId = aFileLanguageId;
      dirty = true;
    }
  }

  /**
   * Sets the default language id for this file.
   */
  public void setLanguageId(int aLanguageId)
  {
    defaultLanguageId = aLanguageId;
  }

  public boolean isOpen()
  {
    return open;
  }

  /**
   * Marks a record deleted by writing '*' into its flag byte; the record count is unchanged. It
   * returns 1 on success and 2 when the write fails.
   */
  public int delRecord(int recNum)
  {
    if ((recNum < 1) || (recNum > numRecords))
    {
      throw new IllegalArgumentException();
    }
    else
    {
      if (!writable)
      {
        throw new UnsupportedOperationException();
      }
      else
      {
        try
        {
          // create a buffer to hold the data
          byte[] buffer = new byte[1];

          // get the marker
          buffer[0] = (byte) '*';

          // get offset and write data
          int offset = headerLength + (recNum - 1) * recordSize;
          file.seek(offset);
          file.write(buffer);

        }
        catch (Exception e)
        {
          return 2;
        }
        return 1;
      }
    }
  }

  public String getName()
  {
    return fileName;
  }

  /**
   * Sets whether opening a file will allow duplicate field names; duplicates are then renamed.
   */
  public void allowDuplicateFields(boolean bAllow)
  {
    allowDuplicates = bAllow;
  }

  /**
   * Returns true if opening a file will allow duplicate field names.
   */
  public boolean duplicateFieldsAllowed()
  {
    return allowDuplicates;
  }

  /**
   * Returns true if the field would be a duplicate.
   */
  public boolean isDuplicateField(DbfField aField)
  {
    return isDuplicateField(aField.getName());
  }

  /**
   * Returns true if a field with this name would be a duplicate.
   */
  public boolean isDuplicateField(String aFieldName)
  {

    int n = getNumFields();
    DbfField f;
    for (int i = 0; i < n; i++)
    {
      f = (DbfField) fieldList.get(i);
      if (aFieldName.compareToIgnoreCase(f.getName()) == 0)
        return true;
    }
    return false;
  }

  /**
   * The first field starts the record size at 1 to reserve the deletion-flag byte, so positions
   * are 1-based within a record. Fields of width 10 and 8 get positions 1 and 11, and the record
   * size becomes 19.
   */
  private void addFieldInternal(DbfField aField)
  {
    if (fieldList.size() == 0)
      recordSize = 1;

    fieldList.add(aField);
    aField.setPosition(recordSize);
    aField.setOwner(this);
    recordSize += aField.getWidth();
    headerDirty = true;
  }

  /**
   * Adds a field to this file.
   * 
   * @throws UnsupportedOperationException
   *           if the file is not new or not writable
   */
  public void addField(DbfField newField) throws IOException
  {
    if (numRecords > 0 || !writable || !open)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      if (isDuplicateField(newField))
        throw new DbfDuplicateFieldException(fileName, newField.getName());

      addFieldInternal(newField);
      // headerDirty was set by addFieldInternal, so the full descriptor block is rewritten and
      // headerLength grows to hold it.
      writeHeader();
      fields = getFields();
    }
  }

  /**
   * Adds fields to this file.
   * 
   * @throws UnsupportedOperationException
   *           if the file is not new or not writable
   */
  public void addFields(DbfField[] newFields) throws IOException
  {
    if (numRecords > 0 || !writable || !open)
    {
      throw new UnsupportedOperationException();
    }
    else
    {
      // Every new name is checked against the existing fields before any is added, so a clash with
      // an existing field leaves the table unchanged.
      for (int i = 0; i < newFields.length; i++)
      {
        if (isDuplicateField(newFields[i]))
          throw new DbfDuplicateFieldException(fileName, newFields[i].getName());
      }

      for (int i = 0; i < newFields.length; i++)
      {
        addFieldInternal(newFields[i]);
      }

      writeHeader();
      fields = getFields();
    }
  }

  /**
   * Returns the DBF field with the given name or null.
   */
  public DbfField findField(String fieldName)
  {
    if (fields == null)
      return null;

    for (int i = 0; i < fields.length; i++)
    {
      if (fieldName.compareToIgnoreCase(fields[i].getName()) == 0)
        return fields[i];
    }
    return null;
  }

  /**
   * Returns the DBF field index with the given name or -1.
   */
  public int findFieldIndex(String fieldName)
  {
    if (fields == null)
      return -1;

    for (int i = 0; i < fields.length; i++)
    {
      if (fieldName.compareToIgnoreCase(fields[i].getName()) == 0)
        return i;
    }
    return -1;
  }

  /**
   * Builds a name of at most 10 characters from duped, an underscore and serial, for serial values
   * below 1000. serialWidth counts the digits plus the underscore. For example, "POPULATION" with
   * serial 1 gives width 2; because 10 + 2 is not below 10, the name is cut to 8 characters,
   * giving "POPULATI_1".
   */
  private String uniqueFieldName(String duped, int serial)
  {
    if (serial < 0)
      throw new IllegalArgumentException();

    int serialWidth;
    if (serial < 10)
      serialWidth = 1;
    else if (serial < 100)
      serialWidth = 2;
    else
      serialWidth = 3;
    serialWidth++;

    if (duped.length() + serialWidth < 10)
    {
      return new String(duped + "_" + String.valueOf(serial));
    }
    else
    {
      return new String(duped.substring(0, 10 - serialWidth) + "_" + String.valueOf(serial));
    }
  }

  /**
   * For each name not yet renamed, every later field whose name matches it (ignoring case) gets a
   * serial suffix. k restarts at 1 for each name, so three fields named AREA become AREA, AREA_1
   * and AREA_2.
   */
  private void renameDuplicateFields()
  {
    if (fieldList.size() < 2)
      return;

    String[] names = new String[fieldList.size()];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = ((DbfField) fieldList.get(i)).getName();
    }

    for (int i = 0; i < names.length; i++)
    {
      if (names[i] == null)
        continue;
      for (int j = i + 1, k = 1; j < names.length; j++)
      {
        if (names[j] == null)
          continue;
        if (names[i].compareToIgnoreCase(names[j]) == 0)
        {
          String newName = uniqueFieldName(names[i], k);

          // Skips serials whose result clashes with any existing field name, including names
          // produced by earlier renames.
          while (isDuplicateField(newName))
          {
            k++;
            newName = uniqueFieldName(names[i], k);
          }
          k++;

          ((DbfField) fieldList.get(j)).setName(newName);
          // A renamed entry is set to null so it is not compared again, either as a base name or
          // as a duplicate.
          names[j] = null;
        }
      }
    }
  }

  /**
   * Returns the DBF code page associated with the language id. If there is no DBF code page associated with the language id, then the default code page for this VM is returned.
   */
  public final static String findCodePage(int languageId)
  {
    // Binary search requires languageIds to be sorted, which loadCodePages guarantees.
    int index = Arrays.binarySearch(languageIds, languageId);
    if (index < 0)
    {
      return System.getProperty("file.encoding");
    }
    else
    {
      return codePageNames[index];
    }
  }

  /**
   * Returns the DBF language id associated with the code page. If there is no DBF language id associated with the code page, then 0.
   * 
   * @throws IllegalArgumentException
   *           if the codePage parameter is null
   */
  public final static int findLanguageId(String codePage)
  {
    if (codePage == null)
      throw new IllegalArgumentException();

    // Linear search, so when several ids share a code page name the lowest id wins, because the
    // table is in ascending id order.
    for (int i = 0; i < codePageNames.length; i++)
    {
      if (codePageNames[i].compareToIgnoreCase(codePage) == 0)
        return languageIds[i];
    }
    return 0;
  }

  // language ids and code page names, sorted by language id
  static int[] languageIds;

  static String[] codePageNames;

  static
  {
    try
    {
      // Loading failures are only logged, so a class whose tables failed to load can still be
      // used.
      loadCodePages(Resource.getProperties("dbfcodepage.properties"));
      loadAnsiCodePages(Resource.getProperties("ansicodepage.properties"));
    }
    catch (Exception e)
    {
      MessageCentre.get().log(e, e);
    }
  }

  /**
   * Each property key is a code page name and its value lists whitespace-separated language ids.
   * Putting them into a TreeMap keyed by Integer yields the ascending order that binary search
   * needs. If an id appears under two names, the one enumerated last replaces the other. A token
   * that is not a number is skipped, loading continues, and the last such exception is thrown once
   * the arrays are built.
   */
  final static void loadCodePages(Properties codePages) throws Exception
  {
    String tag;
    String tags;
    StringTokenizer m;
    String num;
    TreeMap ascii = new TreeMap();
    Exception giveException = null;

    Enumeration e = codePages.propertyNames();
    while (e.hasMoreElements())
    {
      tag = (String) e.nextElement();
      tags = codePages.getProperty(tag);
      m = new StringTokenizer(tags);
      while (m.hasMoreTokens())
      {
        num = m.nextToken();
        try
        {

          ascii.put(Integer.valueOf(num), tag);

        }
        catch (Exception ex)
        {
          giveException = ex;
        }

      }
    }

    Set ks = ascii.keySet();
    // With no usable entries the arrays are not assigned, and an IOException is reported instead.
    if (ks.size() == 0)
    {
      giveException = new IOException(Resource.formatMessage0("DbfCodePageEmpty"));
    }
    else
    {
      int i = 0;
      languageIds = new int[ks.size()];
      codePageNames = new String[ks.size()];
      Iterator it = ks.iterator();
      while (it.hasNext())
      {
        Integer kiter = (Integer) it.next();
        languageIds[i] = kiter.intValue();
        codePageNames[i] = (String) ascii.get(kiter);
        i++;
      }
    }

    if (giveException != null)
      throw giveException;

  } // end of loadCodePages

  /**
   * Maps locale names to ANSI code pages.
   */
  static String[] ansiLocaleNames;

  /**
   * Maps locale indices to ANSI code pages.
   */
  static String[] ansiCodePageNames;

  /**
   * Each property key is a locale name and its value the ANSI code page. The TreeMap orders the
   * parallel arrays by locale name, and an empty resource is reported as an IOException with the
   * arrays left unassigned.
   */
  final static void loadAnsiCodePages(Properties codePages) throws Exception
  {
    String locale;
    String codePage;
    TreeMap localeCodePage = new TreeMap();
    Exception giveException = null;

    Enumeration e = codePages.propertyNames();
    while (e.hasMoreElements())
    {
      locale = (String) e.nextElement();
      codePage = codePages.getProperty(locale);
      try
      {
        localeCodePage.put(locale, codePage);
      }
      catch (Exception ex)
      {
        giveException = ex;
      }
    }

    Set ks = localeCodePage.keySet();
    if (ks.size() == 0)
    {
      giveException = new IOException(Resource.formatMessage0("AnsiCodePageEmpty"));
    }
    else
    {
      int i = 0;
      ansiCodePageNames = new String[ks.size()];
      ansiLocaleNames = new String[ks.size()];
      Iterator it = ks.iterator();
      while (it.hasNext())
      {
        String kiter = (String) it.next();
        ansiLocaleNames[i] = kiter;
        ansiCodePageNames[i] = (String) localeCodePage.get(kiter);
        i++;
      }
    }
    if (giveException != null)
      throw giveException;

  } // end of loadAnsiCodePages

  /**
   * Returns true if languageId is recognized.
   */
  public static boolean matchLanguageId(int languageId)
  {
    if (Arrays.binarySearch(languageIds, languageId) < 0)
      return false;
    else
      return true;
  }

  /**
   * Returns true if codePage identifies a known character set (according to Resource file dbfcodepage.properties).
   */
  public static boolean matchCodePage(String codePage)
  {
    if (codePage == null)
      return false;

    for (int i = 0; i < codePageNames.length; i++)
    {
      if (codePageNames[i].compareToIgnoreCase(codePage) == 0)
        return true;
    }
    return false;
  } // end of matchCodePage

  /**
   * Writes a cpg file only when none exists yet, so an existing cpg is never replaced. With
   * language id 0 it records fileCodePage; with a known id it records the table's code page; other
   * ids write nothing. Nothing is written when CpgFile.encodeCodePage returns null.
   */
  private void updateCodePageCache() throws IOException
  {
    String s;
    if (fileLanguageId == 0)
    {
      s = CpgFile.encodeCodePage(fileCodePage);
      if (s != null)
      {
        if (cpgFile.exists())
          return;
        cpgFile.write(s);
      }
    }
    else if (matchLanguageId(fileLanguageId))
    {
      s = CpgFile.encodeCodePage(findCodePage(fileLanguageId));
      if (s != null)
      {
        if (cpgFile.exists())
          return;
        cpgFile.write(s);
      }
    }
  }

  /**
   * Matches Locale.toString (for example "en_US") against the loaded locale names, ignoring case;
   * it returns null when there is no match so the caller can fall back to the language-id table.
   */
  private String codePageForLocale(Locale locale)
  {
    String l = locale.toString();

    if (ansiLocaleNames.length < 1)
      return null;

    for (int i = 0; i < ansiLocaleNames.length; i++)
    {
      if (l.compareToIgnoreCase(ansiLocaleNames[i]) == 0)
      {
        return ansiCodePageNames[i];
      }
    }
    return null;
  }

  /**
   * Gets the header and field information for a DBF file.
   */
  public DbfHeader getHeaderInfo() throws IOException
  {
    if (open)
    {
      DbfHeader info = new DbfHeader();
      info.mYear = year;
      info.mMonth = month;
      info.mDay = day;
      info.mNumRecs = numRecords;
      info.mRecSize = recordSize;
      info.mLanguageId = fileLanguageId;
      info.mCodePage = fileCodePage;
      int n = fieldList.size();
      info.mNumFields = n;

      if (n > 0)
      {
        info.mFieldName = new String[n];
        info.mFieldType = new String[n];
        info.mFieldWidth = new int[n];
        info.mFieldDecimal = new int[n];
        for (int i = 0; i < n; i++)
        {
          DbfField f = (DbfField) fieldList.get(i);
          info.mFieldName[i] = f.getName();
          info.mFieldWidth[i] = f.getWidth();
          info.mFieldDecimal[i] = f.getNumDec();

          // The type letter comes from the field's class; a field of any other class leaves its
          // entry null.
          if (f instanceof DbfCharacterField)
          {
            info.mFieldType[i] = new String("C");
          }
          if (f instanceof DbfNumericField)
          {
            info.mFieldType[i] = new String("N");
          }
          if (f instanceof DbfDateField)
          {
            info.mFieldType[i] = new String("D");
          }
          if (f instanceof DbfLogicalField)
          {
            info.mFieldType[i] = new String("L");
          }
          if (f instanceof DbfMemoField)
          {
            info.mFieldType[i] = new String("M");
          }
        }
      }
      return info;
    }
    else
    {
      return readHeaderInfo();
    }
  }

  /**
   * Fills the buffer from the start of the file; if that fails, the file is closed and dropped.
   */
  private void readFullyOrClose(byte[] buffer) throws IOException
  {
    try
    {
      file.readFully(buffer);
    }
    catch (IOException e)
    {
      file.close();
      file = null;
      throw e;
    }
  }

  /**
   * Opens the file read-only just long enough to read its header and descriptors, without building
   * DbfField objects or touching the instance's header fields. Unlike readHeader, language id 0x57
   * gets no locale lookup here: it goes through the table or the cpg file like any other id.
   */
  private DbfHeader readHeaderInfo() throws FileNotFoundException, IOException
  {
    if (open)
      throw new UnsupportedOperationException();

    file = new RandomAccessFile(fileName, "r");

    byte[] buffer = new byte[32];
    DbfHeader info = new DbfHeader();

    // read first 32 bytes
    readFullyOrClose(buffer);

    int offset = 1;
    info.mYear = Endian.getUnsignedByte(buffer, offset);
    offset++;
    info.mMonth = Endian.getUnsignedByte(buffer, offset);
    offset++;
    info.mDay = Endian.getUnsignedByte(buffer, offset);
    offset++;

    info.mNumRecs = LittleEndian.getInteger(buffer, offset);
    offset += 4;

    int headerLength = LittleEndian.getShort(buffer, offset);
    offset += 2;

    info.mRecSize = LittleEndian.getShort(buffer, offset);
    offset += 2;

    offset += 17;
    info.mLanguageId = Endian.getUnsignedByte(buffer, offset);

    if (info.mLanguageId == 0)
    {
      // look for cpg file
      String v = cpgFile.read();
      if (v == null)
      {
        info.mCodePage = findCodePage(info.mLanguageId);
      }
      else
      {
        info.mCodePage = cpgFile.decodeCodePage(v);
        if (info.mCodePage == null)
          info.mCodePage = findCodePage(info.mLanguageId);
      }
    }
    else if (matchLanguageId(info.mLanguageId))
    {
      info.mCodePage = findCodePage(info.mLanguageId);
    }
    else
    {
      // look for cpg file
      String v = cpgFile.read();
      info.mCodePage = (v == null) ? null : cpgFile.decodeCodePage(v);
      if (info.mCodePage == null)
        info.mCodePage = findCodePage(info.mLanguageId);
    }

    // now calculate the number of fields and initialize local structures
    headerLength -= 32; // subtract the file header
    int n = 0;
    for (; (headerLength >= 32); headerLength -= 32)
    {
      if (buffer[0] != 0x0d)
      {
        n++;
      }
      else
      {
        break;
      }
    }

    info.mNumFields = n;

    if (n == 0)
    {
      file.close();
      return info;
    }
    else
    {
      // create a set of descriptor fields
      info.mFieldName = new String[n];
      info.mFieldType = new String[n];
      info.mFieldWidth = new int[n];
      info.mFieldDecimal = new int[n];

      int length;

      // Descriptors start right after the 32-byte file header, one per 32 bytes.
      file.seek(32); // get past the header information

      for (int i = 0; i < n; i++)
      {
        file.readFully(buffer);
        offset = 0;

        length = 0;
        // A name runs up to 11 bytes or the first zero byte and is decoded with the platform
        // default charset. The type is at byte 11, the width at 16 and the decimals at 17.
        while ((length < 11) && (buffer[offset] != 0))
        {
          length++;
          offset++;
        }
        info.mFieldName[i] = new String(buffer, 0, length);

        // read out the type
        offset = 11;
        info.mFieldType[i] = new String(buffer, offset, 1);

        // read out the Width and Decimal
        offset = 16;
        info.mFieldWidth[i] = Endian.getUnsignedByte(buffer, offset);
        offset++;
        info.mFieldDecimal[i] = Endian.getUnsignedByte(buffer, offset);
      }
      file.close();
    }
    file = null;
    return info;
  }

  /**
   * Sets the header and field information for a DBF file.
   */
  public void setHeaderInfo(DbfHeader header) throws IOException
  {
    if (open)
    {
      // set header values

      if (header.mLanguageId != fileLanguageId)
      {
        // When both values change, they are assigned directly, so this path neither checks that
        // the file is writable nor rejects a null code page.
        if (header.mCodePage.compareToIgnoreCase(fileCodePage) != 0)
        {
          fileLanguageId = header.mLanguageId;
          fileCodePage = header.mCodePage;
          dirty = true;
        }
        else
        {
          // Only the id differs, so the setter applies it and requires a writable file.
          setFileLanguageId(header.mLanguageId);
        }
      }
      else
      {
        if (header.mCodePage.compareToIgnoreCase(fileCodePage) != 0)
          setFileCodePage(header.mCodePage);
      }
    }
    else
    {
      writeLanguageInfo(header);
    }
  }

  /**
   * Rewrites only the language-id byte at offset 29 of a closed file. A changed id in header wins.
   * With the same id but a different code page name, the id is looked up from that code page,
   * which gives 0 when the table has no entry for it.
   */
  private void writeLanguageInfo(DbfHeader header) throws FileNotFoundException, IOException
  {
    byte[] buffer = new byte[32];

    file = new RandomAccessFile(fileName, "rw");

    readFullyOrClose(buffer);

    int offset = 29;
    int langResult = Endian.getUnsignedByte(buffer, offset);
    String codePageResult = findCodePage(langResult);

    if (header.mLanguageId != langResult)
    {
      langResult = header.mLanguageId;
    }
    else if (codePageResult.compareToIgnoreCase(header.mCodePage) != 0)
    {
      langResult = findLanguageId(header.mCodePage);
    }

    // The whole 32-byte header is written back, unchanged apart from byte 29.
    file.seek(0);
    Endian.putUnsignedByte(buffer, 29, langResult);
    file.write(buffer);
    file.close();
    file = null;
  }

} // end of DbfFile class
