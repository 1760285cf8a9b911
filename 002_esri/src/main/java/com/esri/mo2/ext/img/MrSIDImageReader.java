/*
 * Reads MrSID images through a native library, loaded once per class; without it, readHeader
 * reports failure and readImageBody returns null. A caller sets a file name, then reads the
 * header, which caches the size and band count, and then the body, which the native code fills
 * into one byte array that is turned into an RGB or gray BufferedImage. The georeference comes
 * from a world file next to the image ("sdw" or "sidw") and the projection from the first line of
 * a matching ".prj" file. strictMode, when set, shortens several of these loops.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.util.Resource;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

import javax.media.jai.TiledImage;

public class MrSIDImageReader
  implements ImageReader, ImageFilterProvider
{
  private String[] extensions;
  private String[] worldFileExtensions;
  private String filename;
  private boolean headerRead;
  private int width;
  private int height;
  private RenderedImage image;
  private int numBands;
  /**
   * Shared by every instance; it stays false when the library cannot be linked, and the
   * UnsatisfiedLinkError is swallowed.
   */
  private static boolean libraryLoaded = false;
  
  static
  {
    try
    {
      System.loadLibrary("esri_jni_mrsid");
      libraryLoaded = true;
    }
    catch (UnsatisfiedLinkError e) {}
  }
  
  /**
   * Loads the file's header into native state, which getSrcWidth, getSrcHeight and getSrcNumBands
   * then report; it must run before them.
   */
  private native void readHeader(String filename);
  
  /**
   * Fills data with every pixel, band values interleaved, row after row; data must already be
   * sized width * height * numBands.
   */
  private native void readImageBody(String filename, byte[] data);
  
  private native void readTiledImageBody(String filename, int x, int y, int tileWidth, int tileHeight, byte[] data);
  
  private native int getSrcWidth();
  
  private native int getSrcHeight();
  
  private native int getSrcNumBands();
  
  private static final String bundleName = "com.esri.mo2.res.ext.img.img";
  
  public MrSIDImageReader()
  {
    this.filename = "";
    
    this.headerRead = false;
    
    this.width = 0;
    
    this.height = 0;
    
    this.image = null;
    // Both slots hold "sid", so getAffineTransform tries the "sdw" world file first and then
    // "sidw".
    if (libraryLoaded)
    {
      this.extensions = new String[2];
      this.worldFileExtensions = new String[2];
      this.extensions[0] = "sid";
      this.worldFileExtensions[0] = "sdw";
      this.extensions[1] = "sid";
      this.worldFileExtensions[1] = "sidw";
      // Without the library, or with strictMode set, the lists are emptied and getAffineTransform
      // falls through to the identity transform.
      if (!PNGOptionsDialog.strictMode) {
        return;
      }
    }
    this.extensions = new String[0];
    this.worldFileExtensions = new String[0];
  }
  
  public ImageReader createInstance()
  {
    return new MrSIDImageReader();
  }
  
  /**
   * Gives "sid" even when the native library is missing, so the format is still listed.
   */
  public String[] getListOfExtension()
  {
    return new String[] { "sid" };
  }
  
  public String getDescription()
  {
    return "Support MrSID (Multiresolution Seamless Image Database).";
  }
  
  public ImageFileFilter[] getFilters()
  {
    ImageFileFilter[] filters = { new BaseImageFileFilter(new String[] { "sid" }, Resource.getBundleText("com.esri.mo2.res.ext.img.img", "MRSID")) };
    return filters;
  }
  
  public void setFilename(String filename)
  {
    this.filename = filename;
  }
  
  public String getFilename()
  {
    return this.filename;
  }
  
  /**
   * Returns the identity transform when the name has no dot, no listed extension matches, no world
   * file exists, it holds fewer than six numbers, or reading fails.
   */
  public AffineTransform getAffineTransform()
  {
    boolean strict = PNGOptionsDialog.strictMode;
    int sep = this.filename.lastIndexOf('.');
    if (sep < 0) {
      return new AffineTransform();
    }
    String name = this.filename.substring(0, sep);
    String ext = this.filename.substring(sep + 1);
    int i = 0;
    while (i < this.extensions.length)
    {
      if (this.extensions[i].compareToIgnoreCase(ext) == 0)
      {
        // For "/d/x.sid" the first candidate is "/d/x.sdw" and the second "/d/x.sidw"; the first
        // that exists is read.
        String path = name + "." + this.worldFileExtensions[i];
        File fd = new File(path);
        if (fd.exists())
        {
          boolean isnum = true;
          FileReader in = null;
          try
          {
            in = new FileReader(new File(path));
            StreamTokenizer st = new StreamTokenizer(in);
            st.parseNumbers();
            double[] matrix = new double[6];
            int j = 0;
            while ((isnum) && (j < 6))
            {
              int typ = st.nextToken();
              // StreamTokenizer returns -2 (TT_NUMBER) for a number; any other token stops reading
              // and leads to the identity result.
              isnum = typ == -2;
              if (isnum) {
                matrix[j] = st.nval;
              }
              j++;
              if (strict) {
                break;
              }
            }
            // Moves the origin from the centre of the first pixel to its corner: with a pixel
            // width of 2, a y step of -2 and a centre at (100, 500), the origin becomes (99, 501).
            matrix[4] -= 0.5D * matrix[0];
            matrix[5] -= 0.5D * matrix[3];
            in.close();
            if (!isnum) {
              return new AffineTransform();
            }
            // The six values are taken in file order as m00, m10, m01, m11, m02, m12 of the
            // AffineTransform.
            return new AffineTransform(matrix);
          }
          catch (IOException e) {}
          finally
          {
            try
            {
              if (in != null) {
                in.close();
              }
            }
            catch (IOException e) {}
          }
        }
      }
      i++;
      if (strict) {
        break;
      }
    }
    return new AffineTransform();
  }
  
  /**
   * "/d/x.sid" is looked up as "/d/x.prj"; with strictMode set the full name is kept, giving
   * "/d/x.sid.prj". A missing or unreadable file gives null, as does an empty one, through
   * readLine.
   */
  public String getProjection()
  {
    try
    {
      int sep = this.filename.lastIndexOf('.');
      String name = "";
      if (sep >= 0)
      {
        name = this.filename.substring(0, sep);
        if (PNGOptionsDialog.strictMode) {
          name = this.filename;
        }
      }
      else
      {
        name = this.filename;
      }
      BufferedReader in = new BufferedReader(new FileReader(name + ".prj"));
      try
      {
        return in.readLine();
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e) {}
    return null;
  }
  
  public int getWidth()
  {
    readHeader();
    return this.width;
  }
  
  public int getHeight()
  {
    readHeader();
    return this.height;
  }
  
  /**
   * The header is read once per instance; later calls return true without asking the native code
   * again.
   */
  public boolean readHeader()
  {
    if (this.headerRead) {
      return true;
    }
    if (libraryLoaded)
    {
      readHeader(this.filename);
      this.width = getSrcWidth();
      this.height = getSrcHeight();
      this.numBands = getSrcNumBands();
      this.headerRead = true;
      return true;
    }
    return false;
  }
  
  public RenderedImage readImageBody()
  {
    boolean strict = PNGOptionsDialog.strictMode;
    if (!readHeader()) {
      return null;
    }
    if (this.image != null) {
      return this.image;
    }
    try
    {
      if (!libraryLoaded) {
        return null;
      }
      // A 1000 by 800 image with 3 bands needs 2,400,000 bytes; a failed allocation is caught by
      // the Throwable handler below.
      byte[] data = new byte[this.width * this.height * this.numBands];
      readImageBody(this.filename, data);
      BufferedImage iimg = null;
      if (this.numBands == 3)
      {
        iimg = new BufferedImage(this.width, this.height, BufferedImage.TYPE_3BYTE_BGR);
        for (int jj = 0; jj < this.height; jj++)
        {
          for (int ii = 0; ii < this.width; ii++)
          {
            // The pixel at (ii, jj) starts at byte 3 * (ii + jj * width), read as red, green,
            // blue; -16777216 is 0xFF000000 (opaque alpha), so bytes 10, 20, 30 give 0xFF0A141E.
            iimg.setRGB(ii, jj, -16777216 + ((data[(3 * (ii + jj * this.width))] & 0xFF) << 16) + ((data[(3 * (ii + jj * this.width) + 1)] & 0xFF) << 8) + (data[(3 * (ii + jj * this.width) + 2)] & 0xFF));
            if (strict) {
              break;
            }
          }
          if (strict) {
            break;
          }
        }
      }
      else
      {
        // Every band count other than 3 is read as one byte per pixel, so only the first width *
        // height bytes are used.
        iimg = new BufferedImage(this.width, this.height, BufferedImage.TYPE_BYTE_GRAY);
        for (int jj = 0; jj < this.height; jj++)
        {
          for (int ii = 0; ii < this.width; ii++)
          {
            int val = data[(ii + jj * this.width)] & 0xFF;
            // The gray value goes into the raster unchanged, with no colour conversion.
            iimg.getRaster().setSample(ii, jj, 0, val);
            if (strict) {
              break;
            }
          }
          if (strict) {
            break;
          }
        }
      }
      // The second argument is false, so the TiledImage wraps the BufferedImage's data.
      return new TiledImage(iimg, false);
    }
    catch (Throwable t)
    {
      // Errors during reading or conversion, including running out of memory, are reported on
      // standard output and end in a null result.
      System.out.println("Warning: MrSIDImageReader can't allocate memory for file:" + this.filename + " width=" + this.width + " height=" + this.height);
    }
    return null;
  }
}
