/*
 * Encodes a BufferedImage as JPEG through the com.sun.image.codec.jpeg codec and describes itself
 * to file dialogs under the "jpg" and "jpeg" extensions. Its one setting, "Quality", lives in an
 * attributes table that setAttribute changes and getListAttributes hands out directly. exportImage
 * reads that value on each call and closes the given stream whether encoding succeeds or fails.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageWriter;
import com.esri.mo2.util.Resource;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class JPEGImageWriter
  implements ImageWriter, ImageFilterProvider
{
  private String[] extensions = { "jpg", "jpeg" };
  private Hashtable attributes;
  private String bundleName = "com.esri.mo2.res.ext.img.img";
  
  public JPEGImageWriter()
  {
    this.attributes = new Hashtable();
    // Stored as text and parsed on each export; a value that is not a number makes exportImage
    // throw NumberFormatException, which the IOException handler does not catch.
    this.attributes.put("Quality", "0.8");
  }
  
  /**
   * The new writer starts with the default quality; attributes set on this one are not carried
   * over.
   */
  public ImageWriter createInstance()
  {
    return new JPEGImageWriter();
  }
  
  public void exportImage(OutputStream ostream, BufferedImage image)
  {
    try
    {
      JPEGEncodeParam jpgparam = JPEGCodec.getDefaultJPEGEncodeParam(image);
      float q = Float.parseFloat((String)this.attributes.get("Quality"));
      // Out-of-range values fall back to the default, so "1.5" or "-0.2" encode at 0.8, while "0"
      // and "1" are kept.
      if ((q < 0.0F) || (q > 1.0F)) {
        q = 0.8F;
      }
      jpgparam.setQuality(q, true);
      JPEGImageEncoder jpgenc = JPEGCodec.createJPEGEncoder(ostream, jpgparam);
      jpgenc.encode(image);
      // Flushing and closing the encoder's stream closes the caller's stream, so one stream holds
      // exactly one image.
      jpgenc.getOutputStream().flush();
      jpgenc.getOutputStream().close();
      image.flush();
    }
    catch (IOException e)
    {
      System.out.println("Warning: JPEGImageWriter can't encode file");
      // The stream is closed before the error is rethrown, and a failure while closing is ignored
      // so it does not hide the encoding error.
      try
      {
        ostream.close();
      }
      catch (IOException ce)
      {
      }
      throw new RuntimeException("JPEGImageWriter can't encode file", e);
    }
  }
  
  public String[] getListOfExtension()
  {
    return this.extensions;
  }
  
  public String getDescription()
  {
    return Resource.getBundleText(this.bundleName, "JPEG_WRITER");
  }
  
  public void setAttribute(String key, String value)
  {
    this.attributes.put(key, value);
  }
  
  /**
   * Returns the live table, so changes made through it affect later exports.
   */
  public Hashtable getListAttributes()
  {
    return this.attributes;
  }
  
  public ImageFileFilter[] getFilters()
  {
    ImageFileFilter[] filters = { new BaseImageFileFilter(this.extensions, Resource.getBundleText(this.bundleName, "JPEG_WRITER")) };
    return filters;
  }
}
