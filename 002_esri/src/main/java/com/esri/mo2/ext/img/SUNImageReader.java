/*
 * Reads Sun raster image files into a Java image and finds their georeferencing in files that sit
 * beside them. A caller sets the filename first. getWidth, getHeight and readImageBody each call
 * readHeader, which parses the 32-byte header and the colour maps. It stores the size, depth,
 * compression, data offset and data length in fields and does this work only until one parse
 * succeeds. readImageBody then decodes one row at a time, either straight from the file or through
 * readDecodedByte, which expands run-length data from a 1024-byte buffer and keeps its run state
 * in fields between calls. The decoded image is wrapped in a TiledImage and cached, while
 * getAffineTransform and getProjection read the world file and the .prj file.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.util.Resource;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;

import javax.media.jai.TiledImage;

public class SUNImageReader implements ImageReader, ImageFilterProvider
{
  /**
   * Parallel with worldFileExtensions: the image extension at an index pairs with the world-file
   * extension at the same index.
   */
  private String[] extensions;
  private String[] worldFileExtensions;

  private String filename;
  /**
   * Becomes true only after the header passes every check, so later calls skip parsing.
   */
  private boolean headerRead;
  private int     width;
  private int     height;
	/**
	 * Set after the first successful decode; later readImageBody calls return it without opening
	 * the file.
	 */
	private RenderedImage cachedImage;
  /**
   * Byte position where pixel data starts: the 32 header bytes plus the colour map length.
   */
  private int     dataOffset;
  private int     depth         ;
  /**
   * Holds -1 until a header is read, then one of the three TYPE_ values.
   */
  private int     compression;
  private byte[]  redMap;
  private byte[]  greenMap;
  private byte[]  blueMap;
  /**
   * Bytes of pixel data after the header; readBufferedByte also counts it down as it refills the
   * buffer.
   */
  private int     dataLength;

  private final static int TYPE_OLD           = 0;
  private final static int TYPE_STANDARD      = 1;
  private final static int TYPE_BYTE_ENCODED  = 2;
	/**
	 * Marker byte that introduces a run or an escaped literal in byte-encoded data.
	 */
	protected final static int _RLE_ESCAPE      = 128;

  //run-length encoded
  protected int _runLength = 0;
	/**
	 * Together with _runLength, holds a run still being emitted; being fields, they carry a run
	 * across rows and calls.
	 */
	protected int _runValue = 0;

  int BUFFER_SIZE       = 1024;
	/**
	 * Starts at the last slot so the first readBufferedByte call steps to BUFFER_SIZE and fills
	 * the buffer before returning a byte.
	 */
	int bufferIndex       = BUFFER_SIZE-1;
	byte[] buffer         = new byte[BUFFER_SIZE];

  private final static String BUNDLE_NAME = "com.esri.mo2.res.ext.img.img";


  public SUNImageReader()
  {
    headerRead = false;
    width = 0;
    height = 0;
		cachedImage = null;
    dataOffset = 0;
		depth = 0;
    dataLength = 0;
    compression = -1;

    // set extensions
    extensions = new String[4];
    worldFileExtensions = new String[4];
    int extNum = 0;
    extensions[extNum] = "rs";
    worldFileExtensions[extNum] = "rsw";
    extNum++;
    extensions[extNum] = "ras";
    worldFileExtensions[extNum] = "rsw";
    extNum++;
    extensions[extNum] = "sun";
    worldFileExtensions[extNum] = "snw";
    extNum++;
    // This second "sun" entry lets getAffineTransform fall back to a .sunw world file when no .snw
    // file exists, because it checks entries in index order.
    extensions[extNum] = "sun";
    worldFileExtensions[extNum] = "sunw";
  }

  /**
   * Return new copy of ImageReader.
   */
  public ImageReader createInstance()
  {
    return new SUNImageReader();
  }

  public String[] getListOfExtension()
  {
    // Lists each extension once, unlike the extensions field, which repeats "sun".
    return (new String[]
    { "rs", "ras", "sun" });
  }

	/**
   * Should return human readable description of the ImageReader.
   */
  public String getDescription()
  {
    return "Support SUN, RS, RAS (SUN Microsystem raster format).";
  }


  /**
   * Returns <i>ImageFileFilter[]</i> that this ImageFilterProvider provides.
   * @return <i>ImageFileFilter[]</i> that this ImageFilterProvider provides.
   */
  public ImageFileFilter[] getFilters()
  {
    ImageFileFilter[] filters = new ImageFileFilter[1];
    // One filter covers all three extensions; its label comes from the resource bundle key "SUN".
    filters[0] = new BaseImageFileFilter( new String[]
    { "rs", "ras", "sun" }, Resource.getBundleText( BUNDLE_NAME, "SUN" ) );
    return filters;
  }

	/**
	 * Sets the name of the file to read.
	 * @param string name of the file
	 */
  public void setFilename(String string)
  {
		filename = string;
  }

	/**
	 * This should return name of the file that is being read.
	 * @return name of the file that is being read.
	 */
  public String getFilename()
  {
    return filename;
  }

  /**
   * Builds the pixel-to-map transform from a world file named after the image with the paired
   * world extension; it returns an identity transform when the name has no dot, no world file
   * exists or a value is not a number.
   */
  public AffineTransform getAffineTransform()
  {
		boolean strictMode = PNGOptionsDialog.strictMode;
    int index = filename.lastIndexOf('.');
    if( index< 0 )
      return new AffineTransform();
    String prefix = filename.substring( 0, index );
    String ext    = filename.substring( index+1 );
    for( int i=0; i<extensions.length; i++)
    {
      // Case-insensitive, so "photo.RAS" also finds "photo.rsw".
      if( extensions[i].compareToIgnoreCase( ext ) == 0 )
      {
        String worldFile = prefix + "." + worldFileExtensions[i];
        if( (new File( worldFile )).exists() )
        {
          // read world file
          FileReader fr = null;
          try
          {
            fr = new FileReader(new File( worldFile) );
            StreamTokenizer st = new StreamTokenizer( fr );
            st.parseNumbers();
            // The six numbers fill AffineTransform's flat-matrix order: x scale, two rotation
            // terms, y scale, then the x and y of the first pixel.
            double[] worldData = new double[ 6 ];
            boolean ok = true;
            for( int j=0; ok && (j<6); j++ )
            {
              if( st.nextToken() != StreamTokenizer.TT_NUMBER )
                ok = false;
              else
                worldData[ j ] = st.nval;
							if( strictMode )
								break;
            }
            // World files give the centre of the top-left pixel; moving back half a pixel puts the
            // origin at its corner, e.g. x scale 2 and x 100 give 99, y scale -2 and y 50 give 51.
            worldData[ 4 ] = worldData[ 4 ] - 0.5 * worldData[ 0 ];
            worldData[ 5 ] = worldData[ 5 ] - 0.5 * worldData[ 3 ];
            fr.close();
            // A token that is not a number stops reading and yields identity rather than a partial
            // transform.
            if( !ok )
              return new AffineTransform();
            return new AffineTransform( worldData );
          }
          catch(IOException ex ) {}
          finally
          {
            if( fr != null )
            {
              try { fr.close(); } catch( IOException ex ) {}
            }
          }
        }
      }
			if( strictMode )
				break;
    }
    return new AffineTransform();
  }

	/**
	 * Returns the first line of a .prj file named by dropping the image's extension, e.g.
	 * "map.ras" reads "map.prj", or null when it cannot be opened or read.
	 */
	public String getProjection()
  {
    try
    {
      int k = filename.lastIndexOf('.');
      String rawfile = "";
      if( k >= 0 )
      {
        rawfile = filename.substring( 0, k );
				if( PNGOptionsDialog.strictMode )
					rawfile = filename;
      }
      else
        rawfile = filename;
      BufferedReader reader = new BufferedReader( new FileReader( rawfile + ".prj" ) );
      try
      {
        // Only the first line is returned, and an empty file gives null.
        return reader.readLine();
      }
      finally
      {
        reader.close();
      }
    }
    catch( IOException ex  )
    {
    }
    return null;
  }


  /**
   * Returns the width of the image.
   * @return <i>int</i> - width of the input image.
   */
  public int getWidth()
  {
   // Parsing is lazy; if the header cannot be read, width stays 0.
   readHeader();
   return width;
  }

  /**
   * Returns the height of the image.
   * @return <i>int</i> - height of the input image.
   */
  public int getHeight()
  {
   readHeader();
   return height;
  }
	/**
	 * Reads the header and the color map of the SUN raster file
	 * before the actual image data is read with readImageBody().
	 * @return true if the header was read and its compression type is supported.
	 */
	public boolean readHeader()
	{
    // A failing file is reopened and rechecked on every call, since the flag is set only on
    // success.
    if (headerRead)
    {
      return true;
    }
    RandomAccessFile file = null;
    try
    {
      // Open image raw data file
      file = new RandomAccessFile( filename, "r" );
      if( file == null )
      {
        System.out.println( "Warning: Can't read the SUN image file: " + filename );
        file.close();
        return false;
      }
      // Read header and check that signature is ok
      byte sunSignature[] = new byte[4];
      // Compared against four fixed signature bytes; values over 127 need casts because Java bytes
      // are signed.
      file.read( sunSignature );
      if (sunSignature[0] != 89 || sunSignature[1] != (byte) 166 || sunSignature[2] != 106
          || sunSignature[3] != (byte) 149)
      {
        System.out.println( "Warning: " + filename + " has bad SUN signature" );
        file.close();
        return false;
      }
      // The seven big-endian ints after the signature complete the 32-byte header; data length and
      // map type are read only to move the file pointer on.
      width       = file.readInt(); //width
      height      = file.readInt(); //height
      depth       = file.readInt(); //depth
      file.readInt(); //data_length
      compression = file.readInt(); //compression
      file.readInt(); //maptype
      int mapLength = file.readInt(); //maplength

      if( (compression != TYPE_OLD) && (compression != TYPE_STANDARD)
          && (compression != TYPE_BYTE_ENCODED))
      {
        System.out.println( "Warning: Unsupported compression type of the SUN image file: " + filename );
        file.close();
        return false;
      }
      long fileLength = file.length();
      int bytesPerPixel = (depth > 8) ? 3 : 1;
      // Rejects sizes that would overflow int-sized arrays later: the total pixel bytes and
      // width*4 (the 32-bit row buffer) must fit, and the colour map must fit in the file after
      // the header.
      if( width <= 0 || height <= 0 || mapLength < 0 || mapLength > fileLength - 32
          || (long) width * height * bytesPerPixel > Integer.MAX_VALUE
          || (long) width * 4 > Integer.MAX_VALUE )
      {
        System.out.println( "Warning: Invalid header in the SUN image file: " + filename );
        file.close();
        return false;
      }
      // The map stores all reds, then all greens, then all blues, each a third of mapLength;
      // mapLength 768 gives three 256-entry maps, and mapLength 0 gives empty arrays that
      // readImageBody treats as no colour map.
      int colorMapSize = mapLength / 3;
      redMap    = new byte[ colorMapSize];
      greenMap  = new byte[ colorMapSize];
      blueMap   = new byte[ colorMapSize];

      file.read( redMap   );
      file.read( greenMap );
      file.read( blueMap  );

      dataOffset = mapLength + 32;
      // Everything after the header and map counts as pixel data.
      dataLength = (int)(new File( filename )).length() - dataOffset;
      file.close();
			headerRead = true;
      return true;
    }
    catch (IOException ex)
    {
      System.out.println( "Can't read the SUN image file header: " + filename );
    } catch (Throwable re) {
        System.out.println("Warning: Can't allocate memory for reading header of SUN file:"+filename);
    } finally {
      if( file != null )
      {
        try { file.close(); } catch( IOException ex ) {}
      }
    }
    return false;
	}


  /**
   * Returns image that is used for drawing.
   */
  public RenderedImage readImageBody()
  {
		// Decodes the whole image on the first call and caches it; returns null when the header
		// fails, the depth is unsupported or reading fails.
		boolean strictMode = PNGOptionsDialog.strictMode;
    RandomAccessFile file = null;
    try
    {
			if( !readHeader() )
				return null;
			if( cachedImage != null )
				return cachedImage;
      BufferedImage image = null;
      RenderedImage renderedImage = null;
      IndexColorModel indexColorModel = null;
      // Depth picks the destination: 24 and 32 become 3-byte pixels, 8 with a colour map becomes
      // indexed, 8 without one and 1 become grayscale, and any other depth returns null.
      if ((depth == 32) || (depth == 24))
      {
        image = new BufferedImage( width, height, BufferedImage.TYPE_3BYTE_BGR );
      }
      else
      {
        if (depth == 8 && redMap.length != 0)
        {
          indexColorModel = new IndexColorModel( depth, redMap.length, redMap, greenMap, blueMap );
          image = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_INDEXED, indexColorModel );
        }
        else
        {
          if (depth == 8)
          {
            //get gray scale model
            image = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_GRAY );
          }
          else if (depth == 1)
          {
            //1 bit pixels are expanded to gray scale bytes
            image = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_GRAY );
          }
          else
          {
            System.out.println( "Warning: Unsupported color type in the SUN image file: " + filename );
            return null;
          }
        }
      }
      // A fresh handle moved to dataOffset; readBufferedByte keeps reading onward from this
      // position.
      file = new RandomAccessFile( filename, "r" );
      file.skipBytes( dataOffset );
      int sampleLength = (depth > 8) ? 3 : 1; //bytes per pixel
      int[] bOffs = new int[sampleLength];
			for( int i = 0; i < sampleLength; i++ )
			{
				// Reversed offsets, {2,1,0} for three bytes, make band 0 read the last byte of
				// each pixel, so row bytes 10,20,30 become band values 30,20,10; for one byte the
				// offset is {0}.
				bOffs[i] = sampleLength - 1 - i;
				if( strictMode )
					break;
			}
      // The row raster covers one scanline and data is its backing array, so filling data and then
      // calling getPixels turns the bytes into per-band ints that setPixels copies into row y.
      int scanlineStride = 1 * width * sampleLength;
      DataBufferByte dbb = new DataBufferByte( scanlineStride);
      WritableRaster wrRaster = Raster.createInterleavedRaster( dbb, width, 1, scanlineStride, sampleLength, bOffs, new Point( 0, 0 ) );
      byte data[] = ((DataBufferByte) wrRaster.getDataBuffer()).getData();
      int pixData[] = wrRaster.getPixels( 0, 0, width, 1, (int[]) null);
      WritableRaster wrR = image.getWritableTile( 0, 0 );

      // Acts as a block: each depth branch ends with break to skip the remaining branches and
      // reach the close and caching code.
      do
      {
        int y, len32, res, lineSkip;

        // Every byte-encoded row goes through readDecodedByte, whose run state carries over from
        // one row to the next.
        if( compression == TYPE_BYTE_ENCODED )
        { // read byte encoded

          int newData;
          if (depth == 24)
          {
            y = 0;
						do
						{
              int x = 0;
							do
							{
                newData = readDecodedByte( file );
                data[ x ] = (byte) newData;
                x++;
								if( strictMode )
									break;
							} while ( x < data.length );
							// Encoded 24-bit rows are padded to an even length, so odd widths carry
							// one extra byte.
							if( (width % 2) != 0 )
							{
								newData = readDecodedByte( file );
							}
              wrRaster.getPixels( 0, 0, width, 1, pixData );
              wrR.setPixels( 0, y, width, 1, pixData );
              y++;
							if( strictMode )
								break;
						} while ( y < height );
						if( !strictMode )
							break;
          }
          if (depth == 32)
          {
            //the fourth byte of each pixel is skipped
            y = 0;
						do
						{
              int x = 0;
							do
							{
                data[3 * x]     = (byte) readDecodedByte( file );
                data[3 * x + 1] = (byte) readDecodedByte( file );
                data[3 * x + 2] = (byte) readDecodedByte( file );
                newData = readDecodedByte( file );
                x++;
								if( strictMode )
									break;
							} while ( x < width );
              wrRaster.getPixels( 0, 0, width, 1, pixData );
              wrR.setPixels( 0, y, width, 1, pixData );
              y++;
							if( strictMode )
								break;
						} while ( y < height );
						if( !strictMode )
							break;
          }
          if (depth == 8)
          {
            y = 0;
						do
						{
              int x = 0;
							do
							{
                data[x] = (byte) readDecodedByte( file );
                x++;
								if( strictMode )
									break;
							} while ( x < data.length );
							// An odd width makes an 8-bit row odd, so one pad byte follows it and
							// is read and dropped.
							if( (width % 2) != 0 )
							{
								newData = readDecodedByte( file );
							}
              wrRaster.getPixels( 0, 0, width, 1, pixData );
              wrR.setPixels( 0, y, width, 1, pixData );
              y++;
							if( strictMode )
								break;
						} while ( y < height );
						if( !strictMode )
							break;
          }
          // Only depth 1 continues to the bit decoder here; the other depths finished above.
          if (depth != 1)
            break;
          y = 0;
					do
					{
            readBinaryLineRLE( width, data, file );
            wrRaster.getPixels( 0, 0, width, 1, pixData );
            wrR.setPixels( 0, y, width, 1, pixData );
            y++;
						if( strictMode )
							break;
					} while ( y < height );
					if( !strictMode )
						break;
        }

        // For unencoded data the stored row length is the data length divided by height, and the
        // surplus is skipped after each row; e.g. width 3, depth 8 and 400 bytes for 100 rows give
        // 4-byte rows with 1 skipped.
        len32 = dataLength / height;
        res = len32 - scanlineStride; // positive value means we should skip bytes
        lineSkip = res;

        // With no colour map the stored bytes are copied into the row unchanged.
        if ((depth == 24) && (redMap.length == 0))
        {
          // RGB data without color map
          y = 0;
					do
					{
            file.read( data );
            file.skipBytes( lineSkip );
            wrRaster.getPixels( 0, 0, width, 1, pixData );
            wrR.setPixels( 0, y, width, 1, pixData );
            y++;
						if( strictMode )
							break;
					} while ( y < height );
					if( !strictMode )
						break;

        } //end 24 bit data
        // Each stored byte indexes its channel's map; & 0xff keeps the index in 0..255 despite
        // signed bytes.
        if (depth == 24)
        {
          byte[] buf = new byte[width * 3];
          y = 0;
					do
					{
            int x;
            file.read( buf );
            file.skipBytes( lineSkip );
            x = 0;
						do
						{
              data[3 * x]     = redMap[ buf[3 * x] & 0xff ];
              data[3 * x + 1] = greenMap[ buf[3 * x + 1] & 0xff ];
              data[3 * x + 2] = blueMap[ buf[3 * x + 2] & 0xff ];
              x++;
							if( strictMode )
								break;
						} while ( x < width );
            wrRaster.getPixels( 0, 0, width, 1, pixData );
            wrR.setPixels( 0, y, width, 1, pixData );
            y++;
						if( strictMode )
							break;
					} while ( y < height );
					if( !strictMode )
						break;
        } //end 24 bit data
        if (depth == 32)
        {
          // four bytes per pixel, the fourth is dropped
          byte[] buf = new byte[width * 4];
          y = 0;
					do
					{
            int x;
            file.read( buf );
            x = 0;
						do
						{
              data[3 * x]     = buf[4 * x];
              data[3 * x + 1] = buf[4 * x + 1];
              data[3 * x + 2] = buf[4 * x + 2];
              x++;
							if( strictMode )
								break;
						} while ( x < width );
            wrRaster.getPixels( 0, 0, width, 1, pixData );
            wrR.setPixels( 0, y, width, 1, pixData );
            y++;
							if( strictMode )
								break;
					} while ( y < height );
						if( !strictMode )
							break;
        } //end 32 bit data
        if (depth == 8)
        {
          // 256 color
          y = 0;
					do
					{
            // Values go in unchanged: the indexed image maps them through its colour model, and
            // the grayscale image uses them as levels.
            file.read( data );
            file.skipBytes( lineSkip );
            wrRaster.getPixels( 0, 0, width, 1, pixData );
            wrR.setPixels( 0, y, width, 1, pixData );
            y++;
							if( strictMode )
								break;
					} while ( y < height );
						if( !strictMode )
							break;
        } //end 8 bit data
        if (depth == 1)
        {
          y = 0;
					do
					{
            readBinaryLine( width, data, file );
            wrRaster.getPixels( 0, 0, width, 1, pixData );
            wrR.setPixels( 0, y, width, 1, pixData );
            y++;
							if( strictMode )
								break;
					} while ( y < height );
        } //end 1 bit data
      } while( false );

      file.close();
    // Wrapped as a TiledImage and kept in cachedImage so later calls reuse it.
    renderedImage = new TiledImage( image, false);
		cachedImage = renderedImage;
		return renderedImage;
    }
    catch (IOException ex)
    {
      System.out.println( "Warning: SUNImageReader can't read the SUN image file: " + filename );
    } catch (Throwable re) {
        System.out.println("Warning: SUNImageReader can't allocate memory for file:" + filename + " width" + width+" height="+height);
    } finally {
      if( file != null )
      {
        try { file.close(); } catch( IOException ex ) {}
      }
    }
    return null;
  }
  /**
   * Reads one unencoded 1-bit row, padding included, and expands it into data at one byte per
   * pixel.
   */
  protected static void readBinaryLine(int width, byte[] data, RandomAccessFile file)
  {
    try
    {
      //each line is padded to an even number of bytes
      int bitsPerByte = 8;
      // Row bytes are width/8 rounded up, then up to an even count: width 10 gives 2 bytes, and
      // width 20 gives 3, then 4.
      int numRawByte  = (width - (width % bitsPerByte)) / bitsPerByte;
      if( width % bitsPerByte != 0 )
        numRawByte++;
      if( numRawByte % 2 != 0 )
        numRawByte++;
      byte[] rawByteData = new byte[ numRawByte];
      // The pad bytes are read into rawByteData too, so the file pointer ends at the start of the
      // next row.
      file.read( rawByteData );
      int i = rawByteData.length;
			do
			{
        if( i >= numRawByte )
					break;
        file.read();
        i++;
				if( PNGOptionsDialog.strictMode )
					break;
      } while(true);
      // To display image the data need to be encoded, this method write the result to byte array "data"
      encodeBinaryLine( width, data, rawByteData );
      return;
    }
    catch (IOException ex)
    {
      System.out.println( "Error: Can't readBinaryLine the SUN image file" );
    }
  }

	/**
	 * Convenience method for decoding binary data
	 */
  protected static void encodeBinaryLine( int width, byte[] data, byte[] rawByteData )
  {
		// Expands 1-bit pixels, most significant bit first, into bytes; unless strictMode is on, a
		// clear bit becomes 255 and a set bit 0, so byte 10100000 gives
		// 0,255,0,255,255,255,255,255.
		boolean strictMode = PNGOptionsDialog.strictMode;
		int bitsPerByte = 8;
    int bitsPerPixel  = 1;
    int mask          = (int)Math.pow( 2, bitsPerPixel ) - 1;
		int shift[]       = new int[ bitsPerByte];
		for( int i = 0; i < bitsPerByte; i++ )
		{
			// Gives 7 for the first pixel down to 0 for the eighth, so pixel i of a byte is bit
			// 7-i.
			shift[i] = bitsPerByte - (i+1) * bitsPerPixel;
			if( strictMode )
				break;
		}
		int pixel;
		int actByte = -1;
		// Starts at 8 so the first pixel moves actByte from -1 to 0.
		int actPixel = bitsPerByte;
		for( pixel = 0; pixel < width; pixel++ )
		{
			if( actPixel >= bitsPerByte )
			{
				actPixel = 0;
				actByte++;
			}
			if((rawByteData[actByte] >> shift[actPixel]& mask)== 0)
			{
				data[pixel] = (byte) 255;
				if( strictMode )
					data[pixel] = (byte)0;
			}
      else
				data[pixel] = 0;
			actPixel++;
			if( strictMode )
				break;
		}
	}


	/**
	 * Decodes one run-length encoded scanline of the image into the data array.
	 */
	protected void readBinaryLineRLE( int width, byte[] data, RandomAccessFile file )
	{
    // Sizes the row from the width field in the same padded way as readBinaryLine, then fills it
    // from readDecodedByte, so a run may cross rows.
    int bitsPerByte = 8;
    int numRawByte  = (this.width - (this.width % bitsPerByte)) / bitsPerByte;
    if( this.width % bitsPerByte != 0 )
      numRawByte++;
    if( numRawByte % 2 != 0 )
      numRawByte++;
    byte[] rawByteData = new byte[ numRawByte];
		int i = 0;
		do
		{
			if( i >= rawByteData.length )
				break;
			rawByteData[ i] = (byte) readDecodedByte( file );
			i++;
			if( PNGOptionsDialog.strictMode )
				break;
		} while(true);
    // To display image the data need to be encoded, this method write the result to byte array "data"
    encodeBinaryLine( this.width, data, rawByteData );
	}
  /**
   * Run-length decoder: any byte other than 128 is literal; 128 then 0 gives a literal 128; 128,
   * n, v returns v now and n more times via _runLength, e.g. 128,3,7 yields 7,7,7,7.
   */
  private int readDecodedByte( RandomAccessFile file )
  {
    int val = 0;

    if (_runLength != 0)
    { //scan run data
      val = _runValue;
      _runLength--;
      return val;
    }

    val = readBufferedByte( file );
    // & 0xff turns the signed byte into 0..255 before the comparison with 128.
    if ((val & 0xff) != _RLE_ESCAPE)
    {
      return val & 0xff;
    }

    val = readBufferedByte( file ) & 0xff; //scan run count
    if (val == 0)
    { //check for escape data
      return _RLE_ESCAPE;
    }

    _runLength = val;
    val = readBufferedByte( file ) & 0xff; //scan run data
    _runValue = val;

    return val;
  }
	/**
	 * Returns the next data byte from a 1024-byte buffer refilled from the file's current
	 * position; dataLength drops by BUFFER_SIZE per refill, so a refill with no more than
	 * BUFFER_SIZE bytes left reads only dataLength bytes.
	 */
	private byte readBufferedByte( RandomAccessFile file )
  {
		byte b = 0;
		try
		{
			if( ++bufferIndex == BUFFER_SIZE )
			{ //end of buffer
				if( dataLength > BUFFER_SIZE )
				{ //enough data to fill buffer
					file.read( buffer );
					if( PNGOptionsDialog.strictMode )
						file.read( buffer, 0, dataLength );

				}
				else
				{ //copy remaining data
					file.read( buffer, 0, dataLength );
				}
				bufferIndex = 0;
				dataLength -= BUFFER_SIZE;
			}
			b = buffer[bufferIndex];
		}
		catch(IOException ex)
		{
			// A read failure prints a message and still returns a byte.
			System.out.println( "Error: Can't read the SUN file: " + filename );
		}
		return b;
	}

}
