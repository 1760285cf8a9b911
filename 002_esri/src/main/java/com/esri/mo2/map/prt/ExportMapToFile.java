package com.esri.mo2.map.prt;

import com.esri.mo2.cs.geom.BaseTransform;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.draw.MOJGraphics2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * Exports a map to a file.
 */
public class ExportMapToFile extends BaseExportToFile {
  /** The Map we are writing to the file. */
  private Map _map;;

  /**
   * Constructs a new ExportMapToFile where the filename is an automatically
   * generated name based on a random number.
   */
  public ExportMapToFile() {
    // Uses the working directory and the shared random number, which may be negative, for example
    // "layout_ouput_-42.ps".
    _fileName = System.getProperty("user.dir") + "/layout_ouput_"+_random.nextInt()+".ps";
  }
  /**
   * Constructs a new ExportMapToFile based on the specified map and the
   * filename is an automatically generated name based on a random number.
   * @param map A non-null Map.
   */
  public ExportMapToFile(Map map) {
    this();
    _map = map;
  }
  /**
   * Constructs a new ExportMapToFile based on the specified map and filename.
   * @param map A non-null Map.
   * @param fname The name of the file that will be created.
   */
  public ExportMapToFile(Map map, String fname) {
    this(map);
    // Runs after this(map), so the given name replaces the random one. A null name keeps the
    // random one.
    setFileName(fname);
  }
  /**
   * @param map A non-null Map.
   */
  public void setMap(Map map) {
    _map = map;
  }

  /** Required method of the java.awt.print.Printable interface. */
  public int print(Graphics g, PageFormat pf, int pageIdx) throws PrinterException {
    // 0 is Printable.PAGE_EXISTS.
    int result = 0;
    // There is only one page. Any later index, a missing map or a missing size ends the job.
    if (pageIdx > 0 || _map == null || _size == null) {
      result = NO_SUCH_PAGE;
    } else {
      // An identity transform, so the map is drawn in page coordinates from the origin, where the
      // imageable area starts.
      MOJGraphics2D mg = new MOJGraphics2D((Graphics2D)g, new BaseTransform());
      Rectangle bnds = new Rectangle(0,0,_size.width,_size.height);
      _map.draw(mg,bnds);
    }
    return result;
  }

}
