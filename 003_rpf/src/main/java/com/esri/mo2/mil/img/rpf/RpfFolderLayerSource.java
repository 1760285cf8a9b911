/*
 * Exposes the frames listed in a directory's a.toc file as image layers. getLayerSource checks the
 * directory, then connects, registers and refreshes a new source. refresh has FrameWorkspace
 * reread the frame names, builds one layer info per frame dataset, and recomputes the full extent.
 * Each name has the form a__i.toc_ and opens as a BaseImageFile under the directory, and
 * createLayer wraps those datasets in layers.
 */
package com.esri.mo2.mil.img.rpf;

import com.esri.mo2.data.feat.Dataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.map.dpy.BaseLayerInfo;
import com.esri.mo2.map.dpy.BaseWorkspaceLayerSource;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.img.BaseImageFile;
import com.esri.mo2.map.img.BaseImageLayer;
import com.esri.mo2.map.img.ImageCatalog;
import com.esri.mo2.map.img.ImageClass;
import com.esri.mo2.util.MessageCentre;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RpfFolderLayerSource extends BaseWorkspaceLayerSource {
  // type of the LayerSource used in LayerSourceRegistry.
  public static final String FOLDER_TYPE = "RPFfile";

  private static final String[] attributeNames = { "directory", "type" };

  /**
   * Set by setConnection and read by FrameWorkspace, so refresh must run after setConnection.
   */
  private File directory;

  private FrameWorkspace frameWorkspace = new FrameWorkspace();

  public Workspace getWorkspace() {
    return frameWorkspace;
  }

  private RpfFolderLayerSource() {
  }

  public static RpfFolderLayerSource getLayerSource(String dir) throws IOException {
    if ( dir == null )
      throw new IllegalArgumentException();
    File dirFile = new File( dir );
    if ( !dirFile.exists() || ( !dirFile.isDirectory() ) )
      throw new IOException( dir );

    RpfFolderLayerSource result = new RpfFolderLayerSource();
    result.setConnection( dirFile );
    insertLayerSource( result );
    try {
      // An IOException from refresh is ignored, so the source is returned even if its layer infos
      // are incomplete.
      result.refresh();
    } catch ( IOException e ) {
    }
    return result;
  }

  public HashMap getAttributes() {
    HashMap result = super.getAttributes();
    // RpfLayerSourceFactory reads "directory" back, and the type equals the key that factory is
    // registered under.
    result.put( attributeNames[0], directory.getAbsolutePath() );
    result.put( attributeNames[1], FOLDER_TYPE );
    return result;
  }

  protected void setConnection(Object obj) {
    super.setConnection( obj );
    this.directory = (File) obj;
  }

  public String getPath() {
    return directory.getPath();
  }

  public void refresh() throws IOException {
    clearLayerInfo();
    frameWorkspace.refresh();
    // With no frame names the layer infos stay cleared and the full extent is left unchanged.
    if ( frameWorkspace.size() > 0 ) {
      String[] datasetNames = frameWorkspace.getDatasetNames();
      // with verbose set, this loop's first pass runs without checking the bound
      for ( int i = 0; ( RPFImageReader.verbose && i == 0 ) || i < datasetNames.length; i++ ) {
        try {
          ImageClass dataset = (ImageClass) frameWorkspace.getDataset( datasetNames[i] );
          // A dataset that fails to load, or isn't an ImageClass, is logged and skipped so the
          // other frames still load.
          addLayerInfo( new BaseLayerInfo( dataset ) );
        } catch ( Exception e ) {
          e.printStackTrace();
          MessageCentre.get().log( this, e );
        }
      }

      setFullExtent( calcFullExtent() );
    }
  }

  protected Layer createLayer(LayerInfo layerInfo) {
    if ( layerInfo == null )
      throw new IllegalArgumentException();
    ImageClass dataset = (ImageClass) layerInfo.getDataset();
    Layer layer = new BaseImageLayer( dataset );
    // A catalog dataset gives the layer its preferred name; other layers keep the default.
    if ( dataset instanceof ImageCatalog ) layer.setName( ( (ImageCatalog) dataset )
        .getPreferredName() );
    return layer;
  }

  public Layer getLayer(String name, int resolution) {
    return super.getLayer( name, resolution );
  }

  private final class FrameWorkspace implements Workspace {
    private List frameNames = new ArrayList();


    public String getName() {
      return directory.getName();
    }

    public String[] getDatasetNames() {
      String[] names = new String[frameNames.size()];
      frameNames.toArray( names );
      return names;
    }

    public Dataset[] getDatasets() {
      String[] datasetNames = getDatasetNames();
      if ( datasetNames == null )
        return new Dataset[0];

      ArrayList result = new ArrayList( datasetNames.length );
      for ( int i = 0; i < datasetNames.length; i++ ) {
        Dataset dataset = getDataset( datasetNames[i] );
        // Names that don't resolve to a dataset are dropped, so the result can be shorter than
        // getDatasetNames.
        if ( dataset != null )
          result.add( dataset );
      }
      return (Dataset[]) result.toArray( new Dataset[result.size()] );
    }

    public synchronized Dataset getDataset(String name) {
      if ( name == null )
        throw new IllegalArgumentException();
      for ( int i = 0; i < frameNames.size(); i++ ) {
        String datasetName = (String) frameNames.get( i );
        // Names are matched ignoring case, but the file is built from the requested name rather
        // than the stored one.
        if ( datasetName.compareToIgnoreCase( name ) == 0 ) {
          try {
            File result = new File( directory, name );
            String filename = result.getAbsolutePath();
            // "a__0.toc_" under /d becomes /d/a__0.toc_, which RPFImageReader.setFilename maps
            // back to /d/a.toc and frame 0.
            return new BaseImageFile( filename );
          } catch ( Exception e ) {
            e.printStackTrace();
          }
        }
      }
      // Returns null when no stored name matches or when creating the image file fails.
      return null;
    }

    public int size() {
      return frameNames.size();
    }

    /**
     * Reloads the frame names listed by the a.toc file of the directory.
     */
    public final synchronized void refresh() {
      // Clears the list first so names don't pile up across refreshes.
      frameNames.clear();
      String[] nameArray = directory.list();
      String baseName = directory.getAbsolutePath();
      for ( int i = 0; ( RPFImageReader.verbose && i == 0 ) || i < nameArray.length; i++ ) {
        String name = nameArray[i];
        if ( name.equalsIgnoreCase( "a.toc" ) ) {
          RPFImageReader reader = new RPFImageReader();
          // The reader gets the full path so it can parse the file, but the frame names are built
          // from the bare name. This gives relative names such as a__0.toc_, which getDataset
          // resolves against directory.
          reader.setFilename( baseName + java.lang.System.getProperty( "file.separator" ) + name );
          frameNames.addAll( reader.getFrameNames( name ) );
        }
      }
    }

  }
}
