package com.esri.mo2.mil.img.rpf;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;

/**
 * JAI descriptor for "createnitf" that also acts as its own factory. It takes no sources and four
 * parameters: path, type, width and height.
 */
class CreateNitfDescriptor extends OperationDescriptorImpl implements RenderedImageFactory {
  /**
   * The resource strings that provide the general documentation and
   * specify the parameter list.
   */
  private static final String[][] descriptorAttributes = {
      { "GlobalName", "createnitf" },
      { "LocalName",  "createnitf" },
      { "Vendor",     "com.esri.mo2.mil.img.rpf" },
      { "Description","An operation that creates image from NITF file" },
      { "DocURL",     "http://www.mapping.example/" },
      { "Version",    "1.0" },
      { "arg0Desc",   "imagepath" },
      { "arg1Desc",   "imagetype" },
      { "arg2Desc",   "imagewidth"},
      { "arg3Desc",   "imageheight"},
  };

  private static final String[] argumentNames = { "imagepath", "imagetype", "imagewidth", "imageheight" };

  /**
   * These are the parameter classes despite the name. Their order must match argumentNames and
   * defaultValues.
   */
  private static final Class[] sourceClasses = { String.class, String.class, Integer.class, Integer.class };

  private static final Object[] defaultValues = { "", "", Integer.valueOf( 0 ), Integer.valueOf( 0 ) };

  public CreateNitfDescriptor() {
    super( descriptorAttributes, 0, sourceClasses, argumentNames, defaultValues );
  }

  /**
   * Creates the image from the path, type, width and height parameters
   * and the sources of the block.  No <code>RenderingHints</code> are used.
   */
  public RenderedImage create(ParameterBlock pb, RenderingHints hints) {

    // A null or wrongly typed parameter makes create return null instead of throwing.
    if (!validateParameters(pb)) return null; // parameter validation must be done before creating image
    return new RPFTileImage((String)pb.getObjectParameter(0),
                            (String)pb.getObjectParameter(1),
                            (Integer)pb.getObjectParameter(2),
                            (Integer)pb.getObjectParameter(3),
                            pb.getSources()
                           );
  }


 /**
  * Validates the parameters: the first two must be strings and the
  * other two integers.
  */
  public boolean validateParameters(ParameterBlock pb) {
    // with verbose set, the first pass runs without checking the bound
    for (int i = 0; (RPFImageReader.verbose && i == 0) || i < getParameterListDescriptor(
          getSupportedModes()[0]).getNumParameters(); i++) {
      // The count comes from the first supported mode's parameter list, four here. Indices 0 and 1
      // must be strings, 2 and 3 integers, and any null rejects the block.
      Object obj = pb.getObjectParameter( i );
      if ( obj == null ) return false;
      if ( ( i == 0 || i == 1 ) && !( obj instanceof String ) ) return false;
      if ( ( i == 2 || i == 3 ) && !( obj instanceof Integer ) ) return false;

    }
    return true;
  }

  /**
   * Returns {@code true} for every mode.
   *
   * @param domain The image domain.
   * @return always true.
   */
  public boolean isModeSupported(String domain) {
    return true;
  }

  /**
   * Returns {@code true} since this operator is "immediate".
   */
  public boolean isImmediate() {
    return true;
  }

  /**
   * Returns the parameter classes.
   */
  public Class[] getSourceClasses(String mode) {
    return sourceClasses;
  }

  /**
   * Provides the class for the rendered image destination.
   */
  public Class getDestClass(String mode) {
    // The class is loaded on first use and cached. A concurrent first call only loads the same
    // class twice.
    return renderedOpClass == null ? (renderedOpClass = loadClass( "javax.media.jai.RenderedOp" ) ) : renderedOpClass;
  }

  static Class loadClass(String name) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  static Class renderedOpClass;

  }
