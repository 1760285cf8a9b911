package com.esri.mo2.mil.img.rpf;

import com.esri.mo2.map.img.ImageReader;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.RenderedImage;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * Reads one CADRG or CIB frame file (MIL-STD-2411): the NITF header and the RPF header with its
 * location section are read by RPFHeaderReader; then the colour/grayscale table, the four VQ lookup
 * tables of 4096 codes of 4 x 4 pixels, the subframe mask and the 6 x 6 subframes of 64 x 64
 * 12-bit codes give the 1536 x 1536 frame. A subframe marked missing stays transparent, as do
 * pixels whose colour index is past the table. The frame is placed by its table of contents.
 */
public class RPFFrameReader implements ImageReader {
  private static final int FRAME = 1536, SUBFRAMES = 6, CODES = 64, MISSING = 0xFFFFFFFF;

  private String filename;
  private BufferedImage image = null;

  public ImageReader createInstance() {
    return new RPFFrameReader();
  }

  /** The frame types as RPFHeaderReader gives them from the boundary rectangles of a TOC. */
  public String[] getListOfExtension() {
    return new String[] {"cadrg", "cib"};
  }

  public void setFilename(String name) {
    filename = name;
  }

  public String getFilename() {
    return filename;
  }

  public AffineTransform getAffineTransform() {
    return new AffineTransform();
  }

  public String getProjection() {
    return null;
  }

  public int getWidth() {
    return FRAME;
  }

  public int getHeight() {
    return FRAME;
  }

  /**
   * Header and body are read and decoded together, once. A file that can't be read gives the
   * part's warning and false.
   */
  public boolean readHeader() {
    if (image != null)
      return true;
    try {
      RPFHeaderReader header = new RPFHeaderReader();
      header.read(filename);
      Hashtable locations = header.compTab;
      RandomAccessFile input = new RandomAccessFile(filename, "r");
      try {
        // colormap subsection (135): the first colour/grayscale offset record and its table
        int colormap = location(locations, 135);
        input.seek(colormap);
        input.seek(colormap + input.readInt());
        input.skipBytes(2);
        int colours = input.readInt();
        int length = input.readUnsignedByte();
        input.skipBytes(2);
        input.seek(colormap + input.readInt());
        int[] argb = new int[256]; // indices past the table stay transparent
        byte[] element = new byte[length];
        for (int i = 0; i < colours; i++) {
          input.readFully(element);
          int r = element[0] & 0xff;
          argb[i] = length < 3 ? 0xff000000 | r * 0x010101
              : 0xff000000 | r << 16 | (element[1] & 0xff) << 8 | (element[2] & 0xff);
        }
        // compression lookup subsection (132): table t gives row t of each code's 4 x 4 block
        int lookup = location(locations, 132);
        input.seek(lookup);
        int records = lookup + input.readInt();
        int recordLength = input.readUnsignedShort();
        byte[][] tables = new byte[4][4096 * 4];
        for (int t = 0; t < 4; t++) {
          input.seek(records + recordLength * t + 10);
          input.seek(lookup + input.readInt());
          input.readFully(tables[t]);
        }
        // image description subheader (136): where the subframe mask table lies in the mask
        // subsection (138); with no table the subframes follow each other
        input.seek(location(locations, 136) + 20);
        int maskTable = input.readInt();
        int[] offsets = new int[SUBFRAMES * SUBFRAMES];
        if (maskTable != MISSING)
          input.seek(location(locations, 138) + (maskTable & 0xffffffffL));
        for (int s = 0; s < offsets.length; s++)
          offsets[s] = maskTable == MISSING ? s * CODES * CODES * 3 / 2 : input.readInt();
        // spatial data subsection (140): subframes row by row from the north-west
        int spatial = location(locations, 140);
        BufferedImage frame = new BufferedImage(FRAME, FRAME, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = ((DataBufferInt) frame.getRaster().getDataBuffer()).getData();
        byte[] codes = new byte[CODES * CODES * 3 / 2];
        for (int s = 0; s < offsets.length; s++) {
          if (offsets[s] == MISSING)
            continue;
          input.seek(spatial + (offsets[s] & 0xffffffffL));
          input.readFully(codes);
          for (int k = 0; k < CODES * CODES; k++) {
            int b = k / 2 * 3; // two 12-bit codes in three bytes
            int code = k % 2 == 0 ? (codes[b] & 0xff) << 4 | (codes[b + 1] & 0xff) >> 4
                : (codes[b + 1] & 0x0f) << 8 | (codes[b + 2] & 0xff);
            int x = s % SUBFRAMES * FRAME / SUBFRAMES + k % CODES * 4;
            int y = s / SUBFRAMES * FRAME / SUBFRAMES + k / CODES * 4;
            for (int t = 0; t < 4; t++)
              for (int u = 0; u < 4; u++)
                pixels[(y + t) * FRAME + x + u] = argb[tables[t][code * 4 + u] & 0xff];
          }
        }
        image = frame;
        return true;
      } finally {
        input.close();
      }
    } catch (Exception e) {
      System.out.println("Warning: Can't read RPF file: " + filename);
    }
    return false;
  }

  public RenderedImage readImageBody() {
    return readHeader() ? image : null;
  }

  /** The location of a component in the file; a frame without it can't be read. */
  private static int location(Hashtable locations, int id) {
    return ((Integer) locations.get(new Integer(id))).intValue();
  }
}
