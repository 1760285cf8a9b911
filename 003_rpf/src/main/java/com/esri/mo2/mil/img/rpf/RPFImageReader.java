/*
 * Reads one frame of an RPF table-of-contents file as a geo-referenced image for the map image
 * framework. setFilename splits off a frame index carried in the name, using the format that
 * getFrameNames builds. readHeader parses the file once through RPFHeaderReader and caches the
 * frame file lists, sizes, image type and transform, and each getter that needs them calls it
 * first. A failed read leaves headerRead false, so the next call tries again. readImageBody passes
 * the chosen frame to the RPFMosaic JAI operation registered when the class loads.
 */
package com.esri.mo2.mil.img.rpf;

import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.map.img.ImageSupport;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RenderedOp;

public class RPFImageReader implements ImageReader {
  private static final String FRAME_EXTENSION = "toc_";

  private String[] extensions;
  private String[] fileNames;

  private String filename;
  private boolean headerRead = false;
  private int width = 0;
  private int height = 0;

  private String[][][] frames;

  private int[][] frameSizes;
  private RPFHeaderReader frameReader = null;

  private AffineTransform transform;
  private int frameIndex = 0;
  private String imageType;

  /**
   * When set, loops run their first pass without checking the bound and a
   * header with an unusable extent still gets a transform built from it.
   */
  public static boolean verbose = false;
  static {
    // register factories for RPFMosaic operation
    OperationRegistry or = JAI.getDefaultInstance().getOperationRegistry();
    // Registers the descriptor and binds its factory to the rendered mode once per class load,
    // before any reader builds a RenderedOp.
    RPFMosaicDescriptor descriptor = new RPFMosaicDescriptor();
    or.registerDescriptor(descriptor);
    or.registerFactory("rendered", "rpfmosaic", "com.esri.mo2.mil.img.rpf", descriptor);
  }

  public RPFImageReader() {
    extensions = new String[1];
    extensions[0] = FRAME_EXTENSION;
    fileNames = new String[1];
    fileNames[0] = null;
  }

  public ImageReader createInstance() {
    return new RPFImageReader();
  }

  public String[] getListOfExtension() {
    return new String[] {FRAME_EXTENSION};
  }

  public void setFilename(String name) {
    int ind;
    ind = name.indexOf("__");
    if (ind > 0) {
      // For "/d/a__2.toc_" the text between "__" and the last dot is "2", so frameIndex becomes 2.
      frameIndex = Integer.parseInt(name.substring(ind + "__".length(), name.lastIndexOf(".")));
      // Joins the part before "__" with the extension minus its last character, giving "/d/a.toc",
      // the table-of-contents file that holds the frame.
      filename = name.substring(0, ind) + name.substring(name.lastIndexOf("."), (name.length() - 1));
      if (!verbose)
        return;
    }
    filename = name;
  }

  public String getFilename() {
    return filename;
  }

  public AffineTransform getAffineTransform() {
    readHeader();
    return transform;
  }

  public String getProjection() {
    return "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\"," +
        "SPHEROID[\"WGS_1984\",6378137,298.257223563]]," +
        "PRIMEM[\"Greenwich\",0]," +
        "UNIT[\"Degree\",0.017453292519943295]]";
  }

  public int getWidth() {
    // If the header can't be read this returns width, which the shown code never changes from 0.
    if (!readHeader())
      return width;
    return frameSizes[frameIndex][0];
  }

  public int getHeight() {
    if (!readHeader())
      return height;
    return frameSizes[frameIndex][1];
  }

  public boolean readHeader() {
    if (headerRead)
      return true;
    String msg = null;
    try {
      frameReader = new RPFHeaderReader();
      frames = frameReader.read(filename);
      if (frames.length == 0) {
        headerRead = false;
        msg = "RPF has no data or doesn't correspond to specification.";
        throw new Exception();
      }

      double[][] extents = frameReader.getFramesExtents();
      frameSizes = frameReader.getFramesSizes();
      imageType = frameReader.getImgTypes()[frameIndex];
      // Degrees per pixel: rx spans extent entries 0 and 2 over the height, and ry spans entries 1
      // and 3 over the width. For example, extents {10, 20, 12, 24} and size {400, 200} give rx =
      // 2/200 = 0.01 and ry = 4/400 = 0.01.
      double rx = (extents[frameIndex][2] - extents[frameIndex][0]) / frameSizes[frameIndex][1];
      double ry = (extents[frameIndex][3] - extents[frameIndex][1]) / frameSizes[frameIndex][0];
      // If the extent is wrong or corrupted, the frame size is taken from
      // the image itself.
      if (rx == 0 || ry == 0 || Double.isNaN(rx) || Double.isNaN(ry)) {
        transform = new AffineTransform(1, 0, 0, 1, 0, 0);
        ImageReader itrReader = ImageSupport.createReaderByType(imageType);
        itrReader.setFilename(frames[frameIndex][0][0]);
        itrReader.readHeader();
        frameSizes[frameIndex][0] = itrReader.getWidth();
        frameSizes[frameIndex][1] = itrReader.getHeight();
        if (!verbose) {
          headerRead = true;
          return true;
        }
      }
      // Scale and translate to the left/up corner
      transform = new AffineTransform(ry, 0.0, 0.0, rx, extents[frameIndex][1], extents[frameIndex][0]);
      headerRead = true;
      return true;
    } catch (Exception e) {
      System.out.println("Warning: Can't read RPF file: " + filename + "  " + msg);
    } catch (Throwable tr) {
      System.out.println("Warning: Can't allocate memory for file: " + filename + " width" + width + " height="
          + height);
      System.out.println("Please increase amount of available memory in the Java Virtual Machine");
    }
    return false;
  }

  public RenderedImage readImageBody() {
    if (!readHeader())
      return null;
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(null);
    pb.add(frames[frameIndex]);
    pb.add(imageType);
    pb.add(new Integer(frameSizes[frameIndex][0]));
    pb.add(new Integer(frameSizes[frameIndex][1]));
    return new RenderedOp("RPFMosaic", pb, null);
  }

  public ArrayList getFrameNames(String baseName) {
    if (!readHeader())
      return null;
    ArrayList joint = new ArrayList();
    // with verbose set, the first pass runs without checking the bound
    for (int i = 0; (verbose && i == 0) || i < frames.length; i++) {
      StringBuffer fullName = new StringBuffer(baseName);
      // Base "/d/a.toc" gives "/d/a__0.toc_", "/d/a__1.toc_" and so on: "__i" goes before the last
      // dot and "_" is appended, the form setFilename splits back apart.
      fullName.insert(fullName.lastIndexOf("."), "__" + i);
      fullName.append("_");
      joint.add(fullName.toString());
    }
    return joint;
  }

  public String[] getSubFolders() {
    String[] subFolders = new String[0];
    // readHeader runs only if no read has started, because frameReader is set even when a read
    // fails. After a failure this returns the empty array without trying again.
    if (frameReader == null)
      readHeader();
    if (headerRead)
      subFolders = frameReader.getSubFolders();
    return subFolders;
  }
}
