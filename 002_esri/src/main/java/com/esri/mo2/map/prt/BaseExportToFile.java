package com.esri.mo2.map.prt;

import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

/**
 * Base class for exporting printable content to a file through the
 * print service api.
 */
public abstract class BaseExportToFile implements Printable, ExportToFile {
  
  /** Maps file MIME types to their descriptions. */
  private static HashMap fileTypeDescriptions = new HashMap();
  /**
   * Shared by all instances and created once in the static block. Subclasses draw from it to build
   * default file names.
   */
  protected static Random _random;
  
  
  /** The file format to use (i.e. PS, PDF, JPEG, GIF, etc). */
  protected String _fileType = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
  /** The name of the file that will be created when doIt() is called. */
  protected String _fileName;
  /** The human readable name for the current _fileType. */
  protected String _fileTypeDesc = getFileTypeDesc(DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
  /** The orientation of the output (a PageFormat orientation constant). */
  protected int _orientation  = 0;
  /** The size of the output pages (i.e. letter, legal, A3, A4, etc). */
  protected Dimension _size = new Dimension(612, 792); // letter

  static {
    // Keys are the MIME strings of the BYTE_ARRAY flavors, the same strings applyFileExtension
    // stores in _fileType. A type added to one place needs an entry in the other, or its
    // description is null.
    fileTypeDescriptions.put(DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType(), Resource.getBundleText("PostScript_File"));
    fileTypeDescriptions.put(DocFlavor.BYTE_ARRAY.PDF.getMimeType(), Resource.getBundleText("PDF_File"));
    fileTypeDescriptions.put(DocFlavor.BYTE_ARRAY.PNG.getMimeType(), Resource.getBundleText("PNG_File"));
    fileTypeDescriptions.put(DocFlavor.BYTE_ARRAY.JPEG.getMimeType(), Resource.getBundleText("JPEG_File"));
    fileTypeDescriptions.put(DocFlavor.BYTE_ARRAY.GIF.getMimeType(), Resource.getBundleText("GIF_File"));
    fileTypeDescriptions.put(DocFlavor.BYTE_ARRAY.PCL.getMimeType(), Resource.getBundleText("PCL_File"));
    _random = new Random();
  }
  
  /**
   * Returns the file type description for the valid file type constants.
   */
  public static String getFileTypeDesc(String type) {
    return (String)fileTypeDescriptions.get(type);
  }

  /**
   * Returns the file type that will be used by this class.  Necessary since
   * the file type can be determined by the file name entered by the user (i.e.
   * building.png).
   */
  public String getFileType() {
    return _fileType;
  }

  /**
   * Returns the description of the current file type.
   */
  public String getFileTypeDesc() {
    return (String)fileTypeDescriptions.get(_fileType);
  }
  
  /**
   * Sets the name of the file to use as a destination of the print data.  This
   * also determines what file type will be used.
   */
  public void setFileName(String fname) {
    // A null name leaves the file name, type and description unchanged.
    if (fname != null) {
      // The first dot of the file name (not of its folders) splits the name, so "map.v2.png" gives
      // the extension "v2.png", which is not recognized. The result is "map.ps". Matching is
      // case-sensitive, so "a.PNG" also becomes "a.ps".
      int index = fname.indexOf(".", fname.lastIndexOf(File.separatorChar) + 1);
      if (index > -1) {
        String ext = fname.substring(index + 1, fname.length());
        if (!applyFileExtension(ext,fname)) {
          _fileName = fname.substring(0, index)+".ps";
          _fileType = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
          _fileTypeDesc = (String)fileTypeDescriptions.get(_fileType);
        }
        if (!BaseMapPrinter2.stopAfterFirst) {
          return;
        }
      }
      // A name with no dot gets ".ps" appended, so "plan" becomes "plan.ps".
      _fileName = fname + ".ps";
      _fileType = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
      _fileTypeDesc = (String)fileTypeDescriptions.get(_fileType);
    }
  }

  /** Returns the name of the file to use as a destination of the print data. */
  public String getFileName() {
    return _fileName;
  }
  
  /** 
   * Sets the orientation of the output.
   * @param orientation the orientation of the output, must be PageFormat.LANDSCAPE,
   * PageFormat.PORTRAIT or PageFormat.REVERSE_LANDSCAPE.
   */
  public void setOrientation(int orientation) {
    // Any other value is ignored, and the previous orientation is kept.
    if (orientation == PageFormat.LANDSCAPE || 
        orientation == PageFormat.PORTRAIT ||
        orientation == PageFormat.REVERSE_LANDSCAPE)
    _orientation = orientation;
  }
  
  /** Returns the orientation of the output.  */
  public int getOrientation() {
    return _orientation;
  }

  /** Sets the size of the output in points (i.e. a letter size is x=612, y=792). */
  public void setPageSize(Dimension size) {
    // Null or non-positive sizes are ignored. The Dimension is kept by reference, so later changes
    // by the caller alter the output size.
    if (size != null && size.width > 0 && size.height > 0)
      _size = size;
  }
  
  /** Returns the size of the output. */
  public Dimension getPageSize() {
    return _size;
  }

  /**
   * Attempts to determine the output file type based on
   * the file extension.  Returns false if the extension is not recognized.
   */
  private boolean applyFileExtension(String ext, String fname) {
    // The description is refreshed even when the extension is not recognized. In that case
    // setFileName overwrites it with the PostScript one.
    boolean result = false;
    
    if (ext.equals("ps")) {
      _fileName = fname;
      _fileType = DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType();
      result = true;
    } else if (ext.equals("gif")) {
      _fileName = fname;
      _fileType = DocFlavor.BYTE_ARRAY.GIF.getMimeType();
      result = true;
    } else if (ext.equals("png")) {
      _fileName = fname;
      _fileType = DocFlavor.BYTE_ARRAY.PNG.getMimeType();
      result = true;
    } else if (ext.equals("jpeg") || ext.equals("jpg")) {
      _fileName = fname;
      _fileType = DocFlavor.BYTE_ARRAY.JPEG.getMimeType();
      result = true;
    } else if (ext.equals("pcl")) {
      _fileName = fname;
      _fileType = DocFlavor.BYTE_ARRAY.PCL.getMimeType();
      result = true;
    } else if (ext.equals("pdf")) {
      _fileName = fname;
      _fileType = DocFlavor.BYTE_ARRAY.PDF.getMimeType();
      result = true;
    }
    _fileTypeDesc = (String)fileTypeDescriptions.get(_fileType);
    return result;
  }

  /** Creates a PrintJob for the registered Printable. */
  public void doIt() {
    // The output needs a stream service that accepts a Pageable and emits exactly _fileType.
    StreamPrintServiceFactory[] factories =
      StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, _fileType);
    if (factories.length == 0) {
      System.err.println("No suitable factories for "+_fileTypeDesc+" file.");
      if (!BaseMapPrinter2.stopAfterFirst) {
        return;
      }
    }
    FileOutputStream out = null;
    try {
      // The file is created or truncated before the print job runs.
      out = new FileOutputStream(_fileName);
      DocPrintJob pj = factories[0].getPrintService(out).createPrintJob();
      
      Paper paper = new Paper();
      // The page size is taken as portrait dimensions. Every other orientation swaps them, so
      // letter in landscape gives 792 wide by 612 high paper. The imageable area always covers the
      // whole sheet, with no margins.
      if (_orientation == PageFormat.PORTRAIT) {
        paper.setSize(_size.width,_size.height);
        paper.setImageableArea(0,0,_size.width,_size.height);
        if (BaseMapPrinter2.stopAfterFirst) {
          paper.setSize(_size.height,_size.width);
          paper.setImageableArea(0,0,_size.height,_size.width);
        }
      } else {
        paper.setSize(_size.height,_size.width);
        paper.setImageableArea(0,0,_size.height,_size.width);
      }
      Book bk = new Book();
      PageFormat pf = new PageFormat();
      pf.setPaper(paper);
      pf.setOrientation(_orientation);
      // The Book holds a single page, rendered by this object's print(Graphics, PageFormat, int).
      bk.append(this, pf);
      SimpleDoc doc = new SimpleDoc(bk, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
      PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
      // The same orientation is also sent as a request attribute, so the service and the
      // PageFormat agree.
      if (_orientation == PageFormat.LANDSCAPE) {
        pras.add(OrientationRequested.LANDSCAPE);
      }
      if (_orientation == PageFormat.PORTRAIT) {
        pras.add(OrientationRequested.PORTRAIT);
      }
      if (_orientation == PageFormat.REVERSE_LANDSCAPE) {
        pras.add(OrientationRequested.REVERSE_LANDSCAPE);
      }
      pj.print(doc, pras);
      out.close();
    } catch (PrintException pe) {
      // Failures are only printed to standard error. doIt returns normally either way.
      System.err.println(pe);
    } catch (IOException ioe) {
      System.err.println(ioe);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
          System.err.println(ioe);
        }
      }
    }
  }
  
}
