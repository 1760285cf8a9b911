/*
 * Encodes a BufferedImage as PNG with the JAI codec, and lets an options dialog edit the output
 * colour type. The "ColorType" attribute picks the path: "8BitGray", "8BitColor" and
 * "24BitTrueColor" first redraw the image into a matching BufferedImage and encode it with the
 * matching PNGEncodeParam, while any other value encodes the source as it is. Every path closes
 * the given stream, and an encoding failure closes it and throws a RuntimeException built by
 * failed. displayOptions passes the dialog the same attributes table that exportImage reads.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageWriter;
import com.esri.mo2.map.img.ImageWriterOptionsProvider;
import com.esri.mo2.util.Resource;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codecimpl.PNGImageEncoder;

import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class PNGImageWriter
  implements ImageWriter, ImageFilterProvider, ImageWriterOptionsProvider
{
  private String[] extensions = { "png" };
  private Hashtable attributes;
  private String bundleName = "com.esri.mo2.res.ext.img.img";
  
  public PNGImageWriter()
  {
    this.attributes = new Hashtable();
    // "AsSource" matches none of the named types, so by default the last block encodes the image
    // unchanged.
    this.attributes.put("ColorType", "AsSource");
  }
  
  public ImageWriter createInstance()
  {
    return new PNGImageWriter();
  }
  
  public void exportImage(OutputStream ostream, BufferedImage image)
  {
    boolean strict = PNGOptionsDialog.strictMode;
    // Matching ignores case, so "8bitgray" also selects the gray path.
    String typeColor = (String)this.attributes.get("ColorType");
    if (typeColor.compareToIgnoreCase("8BitGray") == 0)
    {
      // Drawing the source into a TYPE_BYTE_GRAY image lets Java2D do the colour-to-gray
      // conversion before encoding.
      BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
      converted.getGraphics().drawImage(image, 0, 0, null);
      converted.flush();
      try
      {
        PNGEncodeParam.Gray grayparam = new PNGEncodeParam.Gray();
        ImageEncoder grayenc = new PNGImageEncoder(ostream, grayparam);
        grayenc.encode(converted);
        grayenc.getOutputStream().flush();
        grayenc.getOutputStream().close();
        image.flush();
      }
      catch (IOException e)
      {
        System.out.println("Warning: PNGImageWriter can't encode 8BitGray file.");
        throw failed(ostream, e);
      }
      // Without strictMode the method ends after the branch that matched; with it, execution goes
      // on to the later checks.
      if (!strict) {
        return;
      }
    }
    if (typeColor.compareToIgnoreCase("8BitColor") == 0)
    {
      // Drawing into TYPE_BYTE_INDEXED maps each colour onto that image type's default 256-entry
      // palette, which the Palette parameters then write.
      BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
      converted.getGraphics().drawImage(image, 0, 0, null);
      converted.flush();
      try
      {
        PNGEncodeParam.Palette pngp = new PNGEncodeParam.Palette();
        ImageEncoder enc = new PNGImageEncoder(ostream, pngp);
        enc.encode(converted);
        enc.getOutputStream().flush();
        enc.getOutputStream().close();
        image.flush();
      }
      catch (IOException e)
      {
        System.out.println("Warning: PNGImageWriter can't encode 8BitColor file.");
        throw failed(ostream, e);
      }
      if (!strict) {
        return;
      }
    }
    if (typeColor.compareToIgnoreCase("24BitTrueColor") == 0)
    {
      // TYPE_INT_RGB drops any alpha channel, so transparent areas are written opaque.
      BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      converted.getGraphics().drawImage(image, 0, 0, null);
      converted.flush();
      try
      {
        PNGEncodeParam.RGB pngp = new PNGEncodeParam.RGB();
        ImageEncoder enc = new PNGImageEncoder(ostream, pngp);
        enc.encode(converted);
        enc.getOutputStream().flush();
        enc.getOutputStream().close();
        image.flush();
      }
      catch (IOException e)
      {
        System.out.println("Warning: PNGImageWriter can't encode 24BitTrueColor file.");
        throw failed(ostream, e);
      }
      if (!strict) {
        return;
      }
    }
    try
    {
      new PNGEncodeParam.RGB();
      // getDefaultEncodeParam is a static method of PNGEncodeParam that picks parameters from the
      // image's own colour model.
      PNGEncodeParam pngp = PNGEncodeParam.RGB.getDefaultEncodeParam(image);
      ImageEncoder enc = new PNGImageEncoder(ostream, pngp);
      enc.encode(image);
      enc.getOutputStream().flush();
      enc.getOutputStream().close();
      image.flush();
    }
    catch (IOException e)
    {
      System.out.println("Warning: PNGImageWriter can't encode file.");
      throw failed(ostream, e);
    }
  }
  
  /**
   * Closes the stream after a failed encoding and gives the error for the caller.
   */
  private static RuntimeException failed(OutputStream ostream, IOException e)
  {
    // Closing is attempted first so the stream is not left open; an error from close is ignored so
    // the encoding error is the one reported.
    try
    {
      ostream.close();
    }
    catch (IOException ce)
    {
    }
    // The exception is returned rather than thrown, so each caller writes "throw failed(...)" and
    // the compiler sees that the branch ends.
    return new RuntimeException("PNGImageWriter can't encode file", e);
  }
  
  public String[] getListOfExtension()
  {
    return this.extensions;
  }
  
  public String getDescription()
  {
    return Resource.getBundleText(this.bundleName, "PNG_WRITER");
  }
  
  public void setAttribute(String key, String value)
  {
    this.attributes.put(key, value);
  }
  
  public Hashtable getListAttributes()
  {
    return this.attributes;
  }
  
  public ImageFileFilter[] getFilters()
  {
    ImageFileFilter[] filters = { new BaseImageFileFilter(this.extensions, Resource.getBundleText(this.bundleName, "PNG_WRITER")) };
    return filters;
  }
  
  public boolean hasOptions()
  {
    return true;
  }
  
  /**
   * The dialog gets this writer's own attributes table, the one exportImage reads "ColorType"
   * from.
   */
  public void displayOptions(Dialog dialog)
  {
    new PNGOptionsDialog(dialog, this.attributes);
  }
}
