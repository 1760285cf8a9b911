/*
 * Finds RPF table-of-contents files among the files the file framework offers and turns each of
 * their frames into a content entry. filter reads each .toc file with RPFImageReader, clears the
 * array entries for its subfolders, and adds one FrameContent per frame name. A FrameContent later
 * resolves to a layer or dataset through an RpfFolderLayerSource for the frame's directory. The
 * factory registered when the class loads lets the layer-source registry rebuild those sources
 * from their attributes.
 */
package com.esri.mo2.mil.img.rpf;

import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.file.FileUtility;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RPFfileHandler implements FileHandler {
  static Class imageClassType;
  static Class imageLayerType;

  static {
    // Registers under FOLDER_TYPE, the same type RpfFolderLayerSource puts in its attributes, so
    // the registry can map those attributes back to this factory.
    LayerSourceRegistry.addFactory(RpfFolderLayerSource.FOLDER_TYPE, new RpfLayerSourceFactory());
  }

  /**
   * Index 0 holds the image class name and index 1 the image layer name; the case numbers in
   * FrameContent.getData follow this order.
   */
  private static final String[] contentTypes = { imageClassType == null ? ( imageClassType = RPFfileHandler.loadClass( "com.esri.mo2.map.img.ImageClass" )).getName()
      : imageClassType.getName(), imageLayerType == null ? ( imageLayerType = RPFfileHandler.loadClass( "com.esri.mo2.map.img.ImageLayer" ) ).getName()
          : imageLayerType.getName() };

  public void filter(File[] files, LinkedList datasets) {
    // with verbose set, each subfolder loop's first pass runs without checking the bound
    for ( int i = 0; i < files.length; i++ ) {
      if ( files[i] != null ) {
        String filePath = files[i].getAbsolutePath();
        String ext = filePath.substring( filePath.lastIndexOf( '.' ) + 1 );
        // The extension is compared ignoring case, so "A.TOC" qualifies; a path with no dot is
        // compared whole.
        if ( ext.compareToIgnoreCase( "toc" ) == 0 ) { // toc file
          RPFImageReader reader = new RPFImageReader();
          reader.setFilename( filePath );
          if ( reader.readHeader() ) {
            List frameNames = reader.getFrameNames( filePath );
            String[] subFolders = reader.getSubFolders();
            for ( int indSub = 0; ( RPFImageReader.verbose && indSub == 0 ) || indSub < subFolders.length; indSub++ ) {
              // remove files from current folder
              for ( int j = 0; ( RPFImageReader.verbose && j == 0 ) || j < files.length; j++ ) {
                if ( files[j] != null ) {
                  // Nulls any entry whose name, ignoring case, begins a subfolder path, for
                  // example file "RPF" for subfolder "rpf/cadrg". This changes the caller's array,
                  // and the outer loop skips the null entries.
                  if ( subFolders[indSub].toLowerCase().startsWith( files[j].getName().toLowerCase() ) )
                    files[j] = null;
                }
              }
            }
            for ( int k = 0; k < frameNames.size(); k++ ) {
              // Each entry is named like "/d/a__0.toc_", which RPFImageReader.setFilename maps
              // back to the frame.
              datasets.add( new FrameContent( this, (String) frameNames.get( k ) ) );
            }
          }
        }
      }
    }
  }

  public String[] getAvailableContentTypes() {
    return new String[0];
  }

  public String getContentDescription(String contentType) {
    return null;
  }

  public Content createContent(Folder folder, String type, String source) throws IOException {
    return null;
  }

  private static final class FrameContent extends BaseContent {
    private final RPFfileHandler handler;
    private File frameFile;

    FrameContent(RPFfileHandler handler, String frameFileName) {
      this.handler = handler;
      frameFile = new File( frameFileName );
    }

    public String getName() {
      return FileUtility.getFileIdentifier( frameFile );
    }

    public String getDescription() {
      return "Frame of RPF datset";
    }

    public Properties getProperties() {
      Properties result = new Properties();
      String path = frameFile.getAbsolutePath();
      // For names that filter produces, the type is "toc_", the text after the last dot.
      String type = path.substring( path.lastIndexOf( '.' ) + 1 );
      result.put( "Type", type );
      ImageReader imgReader = ImageSupport.createReaderByType( type );
      if ( imgReader != null )
        imgReader.setFilename( path );
      // Width and height are added only when a reader exists for the type and its header reads;
      // otherwise only Type is set.
      if ( imgReader != null && imgReader.readHeader() ) {
        // add other properties into result
        result.put( "ImagePropWidth", String.valueOf( imgReader.getWidth() ) );
        result.put( "ImagePropHeight", String.valueOf( imgReader.getHeight() ) );
      }
      return result;
    }

    public Image getIcon() {
      return ResourceBundle.getDatasetIcon( 3 );
    }

    public String[] getAvailableContentTypes() {
      return contentTypes;
    }

    public Object getData(String desiredContentType) throws IOException {
      Object data = null;
      // If the content type resolves to neither 0 nor 1, data stays null.
      switch ( findContentType( desiredContentType ) ) {
        case 0: // Dataset
          Layer layer = loadLayer();
          // The dataset comes from the layer's info, so the layer is loaded in both cases.
          data = layer.getLayerInfo().getDataset();
          break;
        case 1: // Layer
          data = loadLayer();
          break;
      }
      return data;
    }

    private Layer loadLayer() throws IOException {
      LayerSource layerSource = loadLayerSource();
      return layerSource.getLayer( getLayerName(), 3 );
    }

    private LayerSource loadLayerSource() throws IOException {
      // Builds and refreshes a new source for the directory on every call, and throws IOException
      // if the path isn't an existing directory.
      return RpfFolderLayerSource.getLayerSource( getDirectoryPath() );
    }

    String getDirectoryPath() {
      File directory = frameFile.getParentFile();
      String directoryName = FileUtility.getFileIdentifier( frameFile );
      // Returns the parent of a child made under the frame's directory; for an identifier without
      // separators, that is the frame's own directory.
      return new File( directory, directoryName ).getParent();
    }

    String getLayerName() {
      // Joins the identifier and the file type with no separator.
      return new StringBuffer().append( getName() ).append( FileUtility.getFileType( frameFile ) ).toString();
    }
  }

  private static final class RpfLayerSourceFactory implements LayerSourceFactory {

    public LayerSource constructLayerSource(HashMap attributes) throws IOException {
      String dirName = (String) attributes.get( "directory" );
      String name = (String) attributes.get( "name" );

      // might be a null if not set
      RpfFolderLayerSource layerSource = RpfFolderLayerSource.getLayerSource( dirName );
      layerSource.setWsName( name );
      return layerSource;
    }
  }

  public static boolean verbose = false;
  static boolean debug = false;

  /**
   * Turns ClassNotFoundException into an Error so the method can be called from the static field
   * initializer, which can't throw checked exceptions.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName( name );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

}
