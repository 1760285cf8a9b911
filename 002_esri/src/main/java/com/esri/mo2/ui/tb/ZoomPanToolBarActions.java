package com.esri.mo2.ui.tb;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.DataListener;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.ui.bean.Identify;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.PanZoom;
import com.esri.mo2.ui.bean.PickAdapter;
import com.esri.mo2.ui.bean.PickEvent;
import com.esri.mo2.ui.bean.ZoomIn;
import com.esri.mo2.ui.bean.ZoomOut;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.History;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ZoomPanToolBarActions extends Actions
{
   /**
    * Identifies the Zoom In action
    */
   public static final String ZOOM_IN = "ZoomIn";

   /**
    * Identifies the Zoom Out action
    */
   public static final String ZOOM_OUT = "ZoomOut";

   /**
    * Identifies the Zoom to Selected Layer action
    */
   public static final String ZOOM_TO_SELECTED_LAYER = "ZoomToSelectedLayer";

   /**
    * Identifies the Zoom to Full Extent action
    */
   public static final String ZOOM_TO_FULL_EXTENT = "ZoomToFullExtent";

   /**
    * Identifies the Go to Previous Extent action
    */
   public static final String GO_PREVIOUS_EXTENT = "GoPreviousExtent";

   /**
    * Identifies the Go to Next Extent action
    */
   public static final String GO_NEXT_EXTENT = "GoNextExtent";

   /**
    * Identifies the Pan action
    */
   public static final String PAN = "Pan";

   /**
    * Identifies the Pan One Direction action
    */
   public static final String PAN_ONE_DIRECTION = "PanOneDirection";

   /**
    * Identifies the Pan North action
    */
   public static final String PAN_NORTH = "PanNorth";

   /**
    * Identifies the Pan South action
    */
   public static final String PAN_SOUTH = "PanSouth";

   /**
    * Identifies the Pan East action
    */
   public static final String PAN_EAST = "PanEast";

   /**
    * Identifies the Pan West action
    */
   public static final String PAN_WEST = "PanWest";

   /**
    * Identifies the Identify action
    */
   public static final String IDENTIFY = "Identify";

   /**
    * The map this <code>ZoomPanToolBarActions.java</code> instance operates on.
    */
   private Map map;


   /**
    * A history of map extents.
    */
   private History extentHistory = null;

   /**
    * A renderer for the <code>ZoomIn</code> and <code>ZoomOut</code>
    * <code>RubberBand</code>s.
    */
   private SimpleRenderer rubberBandRenderer;

   /**
	 * The pre-made <code>PanZoom</code>.
	 */
   private PanZoom       panTool;

   /**
	 * The pre-made <code>ZoomIn</code>.
	 */
   private ZoomIn        zoomInTool;

   /**
	 * The pre-made <code>ZoomOut</code>.
	 */
   private ZoomOut       zoomOutTool;

   /**
	 * The pre-made <code>Identify</code>.
	 */
   private Identify      identifyTool;

   /**
    * A flag to indicate that an Extent has been set by the
    * <code>ZoomPanToolBar</code>.
    */
   private boolean ignoreExtentEvent = false;

   /**
    * The current cursor size the set of tool cursors.
    */
   private Dimension cursorSize = Toolkit.getDefaultToolkit().getBestCursorSize( 32, 32 );

   /**
    * The object that listens to the Map for display events.
    */
   private MapDisplayListener displayListener;

   /**
    * The object that listens to the Map for map content events.
    */
   private MapLayerListener layerListener;

   /**
    * The collection of dataset listeners.
    */
   private HashMap dataListeners = new HashMap();

   /**
    * The object used to present the results of an Identify query.
    */
   private com.esri.mo2.ui.qry.Identify identifyResults;

   /**
    * A table for lists of identifiable fields.  The format is Strings keyed
    * by layer name.
    */
   private Hashtable identifiableFields = null;

   /**
    * The pick adapter used by the Identify tool.
    */
   private IdentifyPickAdapter pickListener;

   /**
    * The <code>ZoomPanToolBarBeanInfo.java</code> associated with this class.
    */
   ZoomPanToolBarBeanInfo beanInfo = new ZoomPanToolBarBeanInfo();

   /**
    * The <code>CoordinateSystem</code> of the <code>Map</code>.
    */
   private CoordinateSystem coordinateSystem = null;

   /**
    * Cached <code>java.awt.Frame</code> class, loaded on first use.
    */
   static Class frameClass;

   /**
    * Deallocate resources held by this <code>ZoomPanToolBarAction.java</code> object.
    */
   public void dispose()
   {
      removeAllDataListeners();

      if (displayListener != null)
      {
         // Listeners are detached only while the map is still alive. The references are dropped
         // either way.
         if( !map.isDisposed() )
         {
            map.removeDisplayListener( displayListener );
         }
         displayListener = null;
      }
      if (layerListener != null)
      {
         if( !map.isDisposed() )
         {
            map.removeLayerListener( layerListener );
         }
         layerListener = null;
      }
      pickListener = null;
      // map is cleared last because the listener removals above still need it.
      map = null;
      super.dispose();
   }

   /**
    * Constructs a <CODE>ZoomPanToolBarActions</CODE> instance.
    */
   public ZoomPanToolBarActions()
   {
      super();

      Action action;
      // Each one-argument constructor resolves its name from the resource bundle. The action is
      // registered under one of the constants above, and the icon is stored as SMALL_ICON.
      action = new PreviousExtentAction( "Actions_Previous_Extent" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.GO_PREVIOUS_EXTENT_ICON_SRC );
      addAction( GO_PREVIOUS_EXTENT, action );

      action = new NextExtentAction( "Actions_Next_Extent" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.GO_NEXT_EXTENT_ICON_SRC );
      addAction( GO_NEXT_EXTENT, action );

      action = new ZoomToSelectedLayerAction( "Actions_Zoom_to_Active_Layer" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.ZOOM_TO_SELECTED_LAYER_ICON_SRC );
      addAction( ZOOM_TO_SELECTED_LAYER, action );

      action = new ZoomToFullExtentAction( "Actions_Zoom_to_Full_Extent" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.ZOOM_TO_FULL_EXTENT_ICON_SRC );
      addAction( ZOOM_TO_FULL_EXTENT, action );

      action = new ZoomInAction( "Actions_Zoom_In" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.ZOOM_IN_ICON_SRC );
      addAction( ZOOM_IN, action );

      action = new ZoomOutAction( "Actions_Zoom_Out" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.ZOOM_OUT_ICON_SRC );
      addAction( ZOOM_OUT, action );

      action = new PanAction( "Actions_Pan" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.PAN_ICON_SRC );
      addAction( PAN, action );

      action = new PanOneDirectionAction( "Actions_Pan_One_Direction" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.PAN_ONE_DIRECTION_ICON_SRC );
      addAction( PAN_ONE_DIRECTION, action );

      action = new PanNorthAction( "Actions_Pan_North" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.PAN_NORTH_ICON_SRC );
      addAction( PAN_NORTH, action );

      action = new PanSouthAction( "Actions_Pan_South" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.PAN_SOUTH_ICON_SRC );
      addAction( PAN_SOUTH, action );

      action = new PanEastAction( "Actions_Pan_East" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.PAN_EAST_ICON_SRC );
      addAction( PAN_EAST, action );

      action = new PanWestAction( "Actions_Pan_West" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.PAN_WEST_ICON_SRC );
      addAction( PAN_WEST, action );

      action = new IdentifyAction( "Actions_Identify" );
      action.putValue( Action.SMALL_ICON,
                       ZoomPanToolBarBeanInfo.IDENTIFY_ICON_SRC );
      addAction( IDENTIFY, action );
   }

   /**
    * Sets the map this <CODE>ZoomPanToolBarActions</CODE> instance will work with
    * and registers display, layer and data listeners on it.
    * @param map the map this <CODE>ZoomPanToolBarActions</CODE> instance will work with
    */
   public void setMap( Map map )
   {
      // The same map set again keeps its listeners; a second display listener would record
      // every extent twice until the first is collected, and Previous Extent would then step
      // back to the extent shown.
      if( map != null && map == this.map && displayListener != null )
      {
         return;
      }
      if( this.map != null && !this.map.isDisposed() )
      {
         if( displayListener != null )
         {
            this.map.removeDisplayListener( displayListener );
         }
         if( layerListener != null )
         {
            this.map.removeLayerListener( layerListener );
         }
      }
      displayListener = null;
      layerListener = null;
      removeAllDataListeners();
      this.map = map;

      if (map == null)
      {
         return;
      }

      displayListener = new MapDisplayListener();
      map.addDisplayListener( displayListener );

      layerListener = new MapLayerListener();
      map.addLayerListener( layerListener );

      if (map != null)
      {
         // Layers already on the map get counters now. Layers added later are registered by
         // MapLayerListener.add.
         for (int i = 0; i < map.getLayerCount(); i++)
         {
            registerDataListeners( map.getLayer( i ) );
         }
      }

      // Sets Previous and Next Extent from the current layers, pending data and history.
      updateExtentActions();
   }

   /**
    * Sets the selected layers this <CODE>ZoomPanToolBarActions</CODE> instance will work with.
    * @param layers the selected layers this <CODE>ZoomPanToolBarActions</CODE> instance will work
    * with.
    */
   public void setSelectedLayers( Layer[] layers )
   {
      super.setSelectedLayers( layers );
      // The Identify tool exists only after its first activation. Until then the base class alone
      // holds the selection, and activateIdentify passes it on.
      if ( identifyTool != null )
      {
         identifyTool.setSelectedLayers( layers );
      }
   }

  /**
   * Sets the selected layer this <code>ZoomPanToolBarAction</code> instance
   * will work with.
   * @param layer the selected layer this <code>ZoomPanToolBarAction</code>
   * instance will work with.
   */
   public void setSelectedLayer( Layer layer )
   {
      super.setSelectedLayer( layer );
      if( identifyTool != null )
      {
         identifyTool.setSelectedLayer( layer );
      }
   }

   /**
    * Updates the UI for the Identify dialog.  This can be called
    * in case the look-and-feel has changed.
    */
   void updatePickUI()
   {
      if ( identifyResults != null )
      {
         SwingUtilities.updateComponentTreeUI( identifyResults );
      }
   }

   /**
    * Adds a set of identifiable fields for a layer.  The fields are handed to
    * the Identify results when features in <code>layer</code> are identified.
    * @param layer the layer to be identified
    * @param fields a set of fields that can be displayed in the Identify results
    */
   public void setIdentifiableFields( Layer layer, Strings fields )
   {
      if ( identifiableFields == null )
      {
         identifiableFields = new Hashtable();
      }
      // Keyed by layer name, so layers with the same name share one field list, and a later call
      // replaces the earlier one. layer must not be null.
      identifiableFields.put( layer.getName(), fields );
   }

   /**
    * Register for data events for a layer.  This allows the extent tools
    * to wait until all the data has been retrieved to change the map extent.
    * @param layer the map layer
    */
   private void registerDataListeners( Layer layer )
   {
	  // Both checks run without an else. A layer matching both types gets a counter and also has
	  // its children registered.
	  if( layer instanceof DatasetLayer )
      {
         MapDataset dataset = ((DatasetLayer)layer).getDataset();
         PendingDataCounter listener = new PendingDataCounter();
         listener.layer = (DatasetLayer)layer;
         ((DatasetLayer)layer).addDataListener( listener );
         // Counters are keyed by dataset. A second layer on the same dataset replaces the entry,
         // so hasPendingData consults only the newer counter and unregisterDataListeners finds
         // only that one.
         dataListeners.put( dataset, listener );
      }
      if( layer instanceof GroupLayer )
      {
         // Group layers are walked recursively, so datasets nested at any depth get a counter.
         for( int i = 0; i < ((GroupLayer)layer).size(); i++ )
         {
            registerDataListeners( ((GroupLayer)layer).layerAt( i ) );
         }
      }
   }

   /**
    * Unregister for data events for a layer.
    * @param layer the map layer
    */
   private void unregisterDataListeners( Layer layer )
   {
      if( layer instanceof DatasetLayer )
      {
         MapDataset dataset = ((DatasetLayer)layer).getDataset();
         // A layer with no recorded counter has nothing to detach. The map entry is removed either
         // way.
         DataListener listener = (DataListener)dataListeners.get( dataset );
         if ( listener != null )
         {
            ((DatasetLayer)layer).removeDataListener( listener );
         }
         dataListeners.remove( dataset );
      }
      if( layer instanceof GroupLayer )
      {
         for( int i = 0; i < ((GroupLayer)layer).size(); i++ )
         {
            unregisterDataListeners( ((GroupLayer)layer).layerAt( i ) );
         }
      }
   }

   /**
    * Detach every recorded counter from its layer and forget them all.
    */
   private void removeAllDataListeners()
   {
      Iterator iterator = dataListeners.values().iterator();
      while (iterator.hasNext())
      {
         PendingDataCounter counter = (PendingDataCounter)iterator.next();
         counter.layer.removeDataListener( counter );
      }
      dataListeners.clear();
   }

   /**
    * Test whether data for one or more layers is pending.  Return <code>true</code>
    * if data is pending.
    * @return <code>true</code> if data pending, <code>false</code> if not
    */
   private boolean hasPendingData()
   {
      // One dataset with a count above zero is enough to report pending data.
      Iterator iterator = dataListeners.values().iterator();

      while (iterator.hasNext())
      {
         if( ((PendingDataCounter)iterator.next()).getCount() > 0 )
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Activate the <code>Identify</code> tool.
    */
   void activateIdentify()
   {
      if( identifyTool == null )
      {
         // Construct a nice big resource cursor, clamp image to the constructor.
         Image cursorImage = null;
         Point p = null;

         // The image and hot spot are chosen by cursor size. The hot-spot resource may be missing,
         // which the block below handles.
         if( getCursorSizeIndex() == 1 )
         {
            cursorImage = Resource.getIcon( "cur/id_cur64.gif" );
            p = Resource.getIconHotSpot( "cur/id_cur64.hs" );
         } 
         else if( getCursorSizeIndex() == 0 )
         {
            cursorImage = Resource.getIcon( "cur/id_cur32.gif" );
            p = Resource.getIconHotSpot( "cur/id_cur32.hs" );
         }
         else
		 {
            cursorImage = Resource.getIcon( "cur/id_cur16.gif" );
            p = Resource.getIconHotSpot( "cur/id_cur16.hs" );
         }

         // Without a hot-spot resource, a fixed point is used, with a different offset on Mac OS
         // X. The os.name comparison is an exact match.
         if( p == null )
         {
            if( System.getProperty( "os.name" ).equals( "Mac OS X" ) )
            {
               p = new Point( 0, 6 );
            }
            else
            {
               p = new Point( 4, 10 );
            }
         }

         Toolkit toolkit = Toolkit.getDefaultToolkit();
         Cursor cursor = toolkit.createCustomCursor( cursorImage,
                                                     p,
                                                     IDENTIFY );

         // Created once and added to the map; later calls only reselect it. The layers selected at
         // this moment are passed in. Later changes reach the tool through the setSelectedLayers
         // and setSelectedLayer overrides.
         identifyTool = new Identify();
         identifyTool.setCursor( cursor );
         identifyTool.setPickWidth( 5 );
         identifyTool.setSelectedLayers( _selectedLayers );
         // The pick adapter creates and fills the results window.
         pickListener = new IdentifyPickAdapter();
         identifyTool.addPickListener( pickListener );
         map.add( identifyTool );
	  }

      map.setSelectedTool( identifyTool );
   }

   /**
    * Zoom the map to the selected features in the Map Layer.
    */
   void zoomToSelection()
   {
      Envelope extent = getSelectionExtent();
      if( extent != null )
      {
         // grow(1.05) widens the box a little so the selected features do not sit against the map
         // edge.
         extent.grow( 1.05 );
         setExtentAndRecord( extent );
      }
   }

   /**
    * Zoom the map to full extent.
    */
   void zoomToFullExtent()
   {
      MessageCentre.get().log( this, "", 0 );
      Envelope extent = null;
      extent = map.getFullExtent();
      if( extent != null )
      {
         // Same margin as for a selection. A null full extent is passed on unchanged.
         extent.grow( 1.05 );
      }
      setExtentAndRecord( extent );
   }

   /**
    * Return the map to the previous extent in the history stack.
    */
   void goToPreviousExtent()
   {
      // Disabled up front. updateExtentActions below enables it again only if layers exist, no
      // data is pending and the history still has an earlier entry.
      getAction( ZoomPanToolBarActions.GO_PREVIOUS_EXTENT ).setEnabled( false );
      if( extentHistory != null )
      {
         Envelope extent = (Envelope)extentHistory.getPrevious();
         if( extent != null )
         {
            // Stepping through the history must not add to it, so the resulting extent event is
            // suppressed.
            ignoreExtentEvent = true;
            map.setExtent( extent );
         }
      }
      updateExtentActions();
   }

   /**
    * Advance the map to the next extent in the extent history stack.
    */
   void goToNextExtent()
   {
      // Disabled up front. updateExtentActions below enables it again only if layers exist, no
      // data is pending and the history still has a later entry.
      getAction( ZoomPanToolBarActions.GO_NEXT_EXTENT ).setEnabled( false );
      if( extentHistory != null )
      {
         Envelope extent = (Envelope)extentHistory.getNext();
         if( extent != null )
         {
            // Same suppression as for Previous Extent; stepping forward does not record a new
            // entry.
            ignoreExtentEvent = true;
            map.setExtent( extent );
         }
      }
      updateExtentActions();
   }

   /**
    * Activate the tool that matches the argument.
    *
    * @param toolText The tool to activate
    */
   void selectTool( String toolText )
   {
      // Matching is case-insensitive. Each tool is built by createTool on first use and reused
      // afterwards.
      if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.ZOOM_IN ))
      {
         if( zoomInTool == null )
         {
            createTool( toolText );
         }
         map.setSelectedTool( zoomInTool );
         return;
      }
      if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.ZOOM_OUT ))
      {
         if( zoomOutTool == null )
         {
            createTool( toolText );
         }
         map.setSelectedTool( zoomOutTool );
         return;
      }
      if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.PAN ))
      {
         if( panTool == null )
         {
            createTool( toolText );
         }
         map.setSelectedTool( panTool );
         return;
      }
      if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.IDENTIFY ))
      {
         if( identifyTool == null )
         {
            createTool( toolText );
         }
         map.setSelectedTool( identifyTool );
         return;
      }
      // Any other text deselects every tool on the map.
      map.setSelectedTool( null );
   }

   /**
	 * Pops up a menu holding the Pan North, Pan South, Pan East and
	 * Pan West actions below the component that fired the event.
	 * 
	 * @param  e The <code>ActionEvent</code> that triggered the menu.
	 */
   void showPanMenu( ActionEvent e )
   {
      // Construct a popup menu.
      JPopupMenu menu = new JPopupMenu();
      // The menu uses the same Action objects as the rest of the toolbar. Enabling them below
      // therefore enables them everywhere they appear.
      menu.add( (javax.swing.Action)getAction( PAN_NORTH ) );
      menu.add( (javax.swing.Action)getAction( PAN_SOUTH ) );
      menu.add( (javax.swing.Action)getAction( PAN_EAST ) );
      menu.add( (javax.swing.Action)getAction( PAN_WEST ) );

      // Ensure that all actions are enabled.
      (getAction( PAN_NORTH )).setEnabled( true );
      (getAction( PAN_SOUTH )).setEnabled( true );
      (getAction( PAN_EAST )).setEnabled( true );
      (getAction( PAN_WEST )).setEnabled( true );

      // The coordinates of the menu are the lower left corner of the button.
      Component c = (Component)e.getSource();
      // The y offset equals the source component's height, which places the menu just below it.
      // The event source must be a Component, or the cast fails.
      menu.show( c, 0, c.getHeight() );
   }

   /**
	 * The map panning event.
	 * 
	 * @param  command The command representing the type/direction of the
	 *         map panning event.
	 */
   void pan( String command )
   {
      double newXMin, newYMin;
      Envelope fullExtent = null;

      // Without a current extent there is nothing to pan, and no history entry is made.
      Envelope extent = map.getExtent();
      if( extent == null )
      {
         return;
      }
      // Each step moves the view by half its width or height. The new envelope keeps the current
      // width and height.
      double halfWidth = extent.getWidth() / 2;
      double halfHeight = extent.getHeight() / 2;

      fullExtent = map.getFullExtent();
      newXMin = extent.getXMin();
      newYMin = extent.getYMin();

      if( command.equalsIgnoreCase( PAN_NORTH ))
      {
         // North and East moves are clamped so the new lower edge does not pass the top or right
         // edge of the full extent. South and West are not clamped. Example: view xMin 0, width
         // 100, full extent xMax 30; East gives min(50, 30) = 30.
         newYMin = Math.min( extent.getYMin() + halfHeight, fullExtent.getYMax() );
      }
      else if( command.equalsIgnoreCase( PAN_SOUTH ))
      {
         newYMin = extent.getYMin() - halfHeight;
      }
      else if( command.equalsIgnoreCase( PAN_EAST ))
      {
         newXMin = Math.min( extent.getXMin() + halfWidth, fullExtent.getXMax() );
      }
      else if( command.equalsIgnoreCase( PAN_WEST ))
      {
         newXMin = extent.getXMin() - halfWidth;
      }
      // An unrecognised command leaves the origin unchanged, so the same extent is set and
      // recorded again.
      setExtentAndRecord( new Envelope( newXMin,
                                        newYMin,
                                        extent.getWidth(),
                                        extent.getHeight() ) );
   }

   /**
    * Return the index of the current cursor size.
    */
   private int getCursorSizeIndex()
   {
	   // Index 0 covers 32x32 and every size other than 64x64 or 16x16. The 32-pixel images are
	   // therefore the fallback for any other size the toolkit reports.
	   int cursorSizeIndex = 0;
      if( cursorSize.equals( new Dimension( 64, 64 ) ) )
      {
         cursorSizeIndex = 1;
      }
      if( cursorSize.equals( new Dimension( 16, 16 ) ))
      {
         cursorSizeIndex = 2;
      }
      return cursorSizeIndex;
   }

   /**
    * Returns an <code>Envelope</code> containing the selection extent of all
    * selected <code>Layer</code>s.
    * @return an <code>Envelope</code> containing the selection extent of all
    * selected <code>Layer</code>s, or <code>null</code> if no <code>Layer</code>s
    * selected.
    */
   private Envelope getSelectionExtent()
   {
      // A null selection yields null, and so does an empty array, because the loop never runs.
      if( _selectedLayers == null )
      {
         return null;
      }

      Envelope fullLayerExtent = null;
      Envelope extent = null;

      for( int i = 0; i < _selectedLayers.length; i++)
      {
         Layer layer = _selectedLayers[i];
         // If the layers seen so far returned a null extent, the next layer starts the
         // accumulation again.
         if (extent == null)
         {
            extent = layer.getExtent();
            fullLayerExtent = extent;
         } else
         {
            fullLayerExtent = extent;
            // fullLayerExtent points at the same Envelope as extent, so the union is written into
            // that object. The Envelope returned by the first contributing layer's getExtent ends
            // up holding the union of all selected layers.
            Rectangle2D.union( extent, layer.getExtent(), fullLayerExtent );
            extent = fullLayerExtent;
         }
      }
      return fullLayerExtent;
   }

   /**
    * Set the map extent and record it in the extent history stack.
    * @param extent
    */
   private void setExtentAndRecord( Envelope extent )
   {
      // Raised before map.setExtent so MapDisplayListener ignores the extent event this causes.
      // The extent is recorded once, just below.
      ignoreExtentEvent = true;
      map.setExtent( extent );
      if( extentHistory == null )
      {
         extentHistory = new History();
      }
      extentHistory.add( extent );
      updateExtentActions();
   }

   /**
    * Enable or disable Previous Extent and Next Extent actions.
    */
   private synchronized void updateExtentActions()
   {
      javax.swing.Action a1 = (javax.swing.Action)getAction( ZoomPanToolBarActions.GO_PREVIOUS_EXTENT );
      javax.swing.Action a2 = (javax.swing.Action)getAction( ZoomPanToolBarActions.GO_NEXT_EXTENT );

      // The checks run in order: no layers, pending data, no history. Each one disables both
      // actions. Only when none applies does the history decide.
      if( map.getLayerCount() == 0 )
      {
         if( a1 != null )
         {
            a1.setEnabled( false );
         }
         if( a2 != null )
         {
            a2.setEnabled( false );
         }
         return;
      }

      if( hasPendingData() )
      {
         if( a1 != null )
         {
            a1.setEnabled( false );
         }
         if( a2 != null )
         {
            a2.setEnabled( false );
         }
         return;
      }

      if( extentHistory == null )
      {
         if( a1 != null )
         {
            a1.setEnabled( false );
         }
         if( a2 != null )
         {
            a2.setEnabled( false );
         }
         return;
      }
      else
      {
         if( a1 != null )
         {
            a1.setEnabled( extentHistory.hasPrevious() );
         }
         if( a2 != null )
         {
            a2.setEnabled( extentHistory.hasNext() );
         }
      }
      return;
   }

   /**
    * Disables the Previous Extent and Next Extent actions.
    */
   private synchronized void disableExtentActions()
   {
      // Unlike updateExtentActions, this ignores layers, pending data and history and always
      // disables both actions.
      javax.swing.Action a1 = (javax.swing.Action)getAction( ZoomPanToolBarActions.GO_PREVIOUS_EXTENT );
      javax.swing.Action a2 = (javax.swing.Action)getAction( ZoomPanToolBarActions.GO_NEXT_EXTENT );

      if( a1 != null )
      {
         a1.setEnabled( false );
      }
      if( a2 != null )
      {
         a2.setEnabled( false );
      }
   }

   /**
    * Create the zoom and pan tools.
    * @param toolText the tool to create
    */
   private void createTool( String toolText)
   {
      if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.ZOOM_IN ))
      {
         Image cursorImage = null;

         // Construct a nice big resource cursor, clamp image to the constructor.
         if( getCursorSizeIndex() == 1 )
         {
            cursorImage = Resource.getIcon( "cur/zi_cur64.gif" );
         }
         else if( getCursorSizeIndex() == 0 )
         {
            cursorImage = Resource.getIcon( "cur/zi_cur32.gif" );
         }
         else
		 {
            cursorImage = Resource.getIcon( "cur/zi_cur16.gif" );
         }

         Toolkit toolkit = Toolkit.getDefaultToolkit();

         Point p = null;

         // The hot spot offset differs on Mac OS X. The os.name check is an exact match.
         if( System.getProperty("os.name").equals( "Mac OS X"))
            p = new Point( 5, 5 );
         else
            p = new Point( 6, 5 );

         Cursor cursor = toolkit.createCustomCursor( cursorImage,
                                                     p,
                                                     ZoomPanToolBarActions.ZOOM_IN );

         zoomInTool = new ZoomIn();
         zoomInTool.setCursor( cursor );
         // The rubber-band renderer is created once and shared by the Zoom In and Zoom Out tools.
         if (rubberBandRenderer == null)
            createRenderer();
         zoomInTool.getRubberBand().setRenderer( rubberBandRenderer );
         map.add( zoomInTool );
         return;
      }
      else if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.ZOOM_OUT ))
      {
         Image cursorImage = null;

         // Construct a nice big resource cursor, clamp image to the constructor.
         if( getCursorSizeIndex() == 1 )
         {
            cursorImage = Resource.getIcon( "cur/zo_cur64.gif" );
         }
         else if( getCursorSizeIndex() == 0 )
         {
            cursorImage = Resource.getIcon( "cur/zo_cur32.gif" );
         }
         else
		 {
            cursorImage = Resource.getIcon( "cur/zo_cur16.gif" );
         }

         Toolkit toolkit = Toolkit.getDefaultToolkit();

         Point p = null;

         if( System.getProperty("os.name").equals( "Mac OS X" ))
         {
            p = new Point( 5, 5 );
         }
         else
         {
            p = new Point( 6, 5 );
         }
//set the cursor to change between small(< 64) and large(64) icons.
         Cursor cursor = toolkit.createCustomCursor( cursorImage,
                                                     p,
                                                     ZoomPanToolBarActions.ZOOM_OUT );

         zoomOutTool = new ZoomOut();
         zoomOutTool.setCursor( cursor );
         if (rubberBandRenderer == null)
            createRenderer();
         zoomOutTool.getRubberBand().setRenderer( rubberBandRenderer );
         map.add( zoomOutTool );
         return;
      }
      else if( toolText.equalsIgnoreCase( ZoomPanToolBarActions.PAN ))
      {
         Image cursorImage = null;

         // Construct a nice big resource cursor, clamp image to the constructor.
         if( getCursorSizeIndex() == 1 )
         {
            cursorImage = Resource.getIcon( "cur/pan_cur64.gif" );
         }
         else if( getCursorSizeIndex() == 0 )
         {
            cursorImage = Resource.getIcon( "cur/pan_cur32.gif" );
         }
         else
			{
            cursorImage = Resource.getIcon( "cur/pan_cur16.gif" );
         }

         Toolkit toolkit = Toolkit.getDefaultToolkit();
         // The Pan cursor uses the same hot spot on every platform.
         Cursor cursor = toolkit.createCustomCursor( cursorImage,
                                                     new Point( 6, 2 ),
                                                     ZoomPanToolBarActions.PAN );

         panTool = new PanZoom();
         panTool.setCursor( cursor );
         map.add( panTool );
         return;
      }
   }

   /**
    * Creates the renderer for the <code>ZoomIn</code> and <code>ZoomOut</code>
    * <code>RubberBand</code>s.
    */
   private void createRenderer()
   {
      // The rubber band is drawn as a solid red line.
      SimpleLineSymbol symbol = new SimpleLineSymbol();
      symbol.setLineColor( Color.red );
      symbol.setStroke( AoLineStyle.getStroke( 0, 1F ) ); // Solid
      rubberBandRenderer = new BaseSimpleRenderer();
      rubberBandRenderer.setSymbol( symbol );
   }

   /**
    * Return <code>true</code> is the map contains a feature layer.
    * @return <code>true</code> is the map contains a feature layer
    */
   private boolean hasFeatureLayer()
   {
      for (int i = 0; i < map.getLayerCount(); i++)
      {
         // A top-level FeatureLayer counts as soon as it is found. One inside a group must also
         // pass the capability check. Only the direct children of a top-level group are searched.
         if (map.getLayer( i ) instanceof FeatureLayer)
         {
            return true;
         }
         if (map.getLayer( i ) instanceof GroupLayer)
         {
            GroupLayer grpLayer = (GroupLayer)map.getLayer( i );
            for (int j=0; j<grpLayer.size(); j++)
            {
               if (grpLayer.layerAt( j ) instanceof FeatureLayer)
               {
                  // Can we use this one?
                  if (grpLayer.layerAt( j ).getCapabilities().getCapability( 1 ).isOkToUse())
                     return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * The Action for the Previous Extent button.
    */
   private class PreviousExtentAction extends Action
   {

      /**
       * Construct the Action.
       * @param s the action name
       */
      public PreviousExtentAction( String s, String iconName)
      {
         super(s,iconName);
      }

      /**
       * Construct the Action.
       * @param s the action name
       */
      public PreviousExtentAction( String s )
      {
         // The name is a resource-bundle key. The two-argument constructor passes its strings
         // straight to Action.
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         // The action's own work runs before the base Action handles the event.
         goToPreviousExtent();
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Next Extent button.
    */
   private class NextExtentAction extends Action
   {

      /**
       * Construct the Action.
       * @param s the action name
       */
      public NextExtentAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s the action name
       */
      public NextExtentAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         goToNextExtent();
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Zoom to Full Extent button.
    */
   private class ZoomToFullExtentAction extends Action
   {

      /**
       * Construct the Action.
       * @param s the action name
       */
      public ZoomToFullExtentAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s the action name
       */
      public ZoomToFullExtentAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         zoomToFullExtent();
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Zoom to Selected Layer button.
    */
   private class ZoomToSelectedLayerAction extends Action
   {

      /**
       * Construct the Action.
       * @param s the action name
       */
      public ZoomToSelectedLayerAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s the action name
       */
      public ZoomToSelectedLayerAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         zoomToSelection();
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Identify button.
    */
   private class IdentifyAction extends Action
   {

      /**
       * Construct the Action.
       * @param s the action name
       */
      public IdentifyAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         activateIdentify();
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Pan button.
    */
   private class PanAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         selectTool( PAN );
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Pan One Direction button.
    */
   private class PanOneDirectionAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanOneDirectionAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanOneDirectionAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         showPanMenu( e );
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Pan North button.
    */
   private class PanNorthAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanNorthAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanNorthAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         pan(PAN_NORTH);
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Pan South button.
    */
   private class PanSouthAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanSouthAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanSouthAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         pan( PAN_SOUTH );
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Pan East button.
    */
   private class PanEastAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanEastAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanEastAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         pan(PAN_EAST);
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Pan West button.
    */
   private class PanWestAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanWestAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public PanWestAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         pan( PAN_WEST );
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Zoom Out button.
    */
   private class ZoomOutAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public ZoomOutAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public ZoomOutAction( String s )
      {
         super( Resource.getBundleText( s ) );
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         selectTool( ZOOM_OUT );
         super.actionPerformed( e );
      }
   }

   /**
    * The Action for the Zoom In button.
    */
   private class ZoomInAction extends Action
   {

      /**
       * Construct the Action.
       * @param s The action name
       */
      public ZoomInAction( String s )
      {
         super( Resource.getBundleText( s ));
      }

      /**
       * Construct the Action.
       * @param s The action name
       */
      public ZoomInAction( String s, String iconName)
      {
         super(s, iconName);
      }

      /**
       * Perform the action.
       * @param e the event that triggered the action
       */
	  @Override
      public void actionPerformed( ActionEvent e )
      {
         selectTool( ZOOM_IN );
         super.actionPerformed( e );
      }
   }

   /**
    * The class that listens to map content events.
    */
   private class MapLayerListener implements LayerListener
   {
      /**
       * Invoked when a Layer is added to a Map.
       * @param e The LayerEvent that caused the method to be invoked
       */
	  @Override
      public void add( LayerEvent e )
      {
         setActionEnabled( ZOOM_TO_FULL_EXTENT, true );
         setActionEnabled( ZOOM_IN, true );
         setActionEnabled( ZOOM_OUT, true );
         setActionEnabled( PAN, true );
         // Identify is enabled only when hasFeatureLayer finds a usable feature layer.
         setActionEnabled( IDENTIFY, hasFeatureLayer() );
         setActionEnabled( PAN_ONE_DIRECTION, true );
         // Registered before updateExtentActions runs, so the refresh already sees the counters
         // for the new layer.
         registerDataListeners( e.getLayer() );
         updateExtentActions();
      }

      /**
       * Invoked when a Layer is removed from a Map.
       * @param e The LayerEvent that caused the method to be invoked
       */
	  @Override
      public void remove( LayerEvent e )
      {
         // With the last layer gone, every action is disabled. Otherwise only Identify is
         // reconsidered.
         if( map.getLayerCount() == 0 )
         {
             setAllEnabled( false );
         }
         else
         {
            setActionEnabled( IDENTIFY, hasFeatureLayer() );
         }
         unregisterDataListeners( e.getLayer() );
         updateExtentActions();
      }

      /**
       * Invoked when a Layer is moved from one position to another within a Map.
       * @param e The LayerEvent that caused the method to be invoked
       */
	  @Override
      public void move( LayerEvent e )
      {
      }

      /**
       * Invoked when a Layer property other than position is changed.
       * @param e The LayerEvent that caused the method to be invoked
       */
	  @Override
      public void change( LayerEvent e )
      {
      }

       /**
        * Invoked when all Layers are removed from a Map.
        * @param e The LayerEvent that caused the method to be invoked
        */
	  @Override
       public void removeAll( LayerEvent e )
       {
          setAllEnabled( false );
          unregisterDataListeners( e.getLayer() );
          // Both extent actions are disabled outright rather than recomputed from the history.
          disableExtentActions();
       }

   }

   /**
    * The MapDisplayListener.
    */
   private class MapDisplayListener implements DisplayListener
   {
      /**
       * Invoked when the map content drawing has begun.
       * @param e The DisplayEvent that caused the method to be invoked
       */
	  @Override
      public void start( DisplayEvent e )
      {
      }

      /**
       * Invoked when the map content drawing has been interrupted.
       * @param e The DisplayEvent that caused the method to be invoked
       */
	  @Override
      public void cancel( DisplayEvent e )
      {
      }

      /**
       * Invoked when the map content drawing has completed.
       * @param e The DisplayEvent that caused the method to be invoked
       */
	  @Override
      public void finish( DisplayEvent e )
      {
      }

      /**
       * Invoked when the map extent has changed.
       * @param e The DisplayEvent that caused the method to be invoked
       */
	  @Override
      public void extent( DisplayEvent e )
      {
         // Extents set through setExtentAndRecord or the Previous and Next buttons raise this flag
         // before calling map.setExtent. The event they cause is dropped here, so it is not added
         // to the history a second time. The flag is cleared by the first extent event that
         // arrives, whatever caused it.
         if (ignoreExtentEvent)
         {
            ignoreExtentEvent = false;
            return;
         }

         if( extentHistory == null )
         {
            extentHistory = new History();
         }

         CoordinateSystem newCS = map.getCoordinateSystem();
         if (!(newCS == null))
         {
            if (!newCS.equals( coordinateSystem ))
            {
               // The first coordinate system seen starts a fresh history seeded with the current
               // extent. Any extents recorded before it are discarded.
               if( coordinateSystem == null )
               {
                  extentHistory.clear();
                  extentHistory.add( e.getExtent() );
                  coordinateSystem = newCS;
                  updateExtentActions();
                  return;
               }

               // When the coordinate system changes, the recorded extents are reprojected into the
               // new one. Previous Extent then still returns to the same ground area.
               CoordinateTransformation ct = CoordinateTransformationFactory.create(coordinateSystem, newCS);

               LinkedList list = new LinkedList();
               // Walking back with getPrevious collects the transformed extents newest first. Only
               // entries reached this way are carried into the new history; entries reachable only
               // through getNext are left behind.
               while (extentHistory.hasPrevious())
               {
                  list.add( (Envelope)ct.transform( (Envelope)extentHistory.getPrevious() ) );
               }
               History newHistory = new History();
               // Adding in reverse index order puts the oldest extent in first and keeps the
               // original order. For a history A, B, C the list holds C', B', A', and the new
               // history receives A', B', C'.
               for (int i=list.size()-1; i >= 0; i--)
                  newHistory.add( list.get( i ));
               extentHistory = newHistory;
            }
         }

         // A null coordinate system is stored as well. A later non-null one is then treated as the
         // first and clears the history.
         extentHistory.add( e.getExtent() );
         coordinateSystem = newCS;
         updateExtentActions();
      }
   }

   /**
    * The PendingDataCounter tracks data events on a <code>Dataset</code>.
    * When no data events are pending any more, the Previous Extent and
    * Next Extent actions are updated.
    */
   private class PendingDataCounter implements DataListener
   {
      /**
       * Returns the number of pending data events.
       * @return the number of pending data events
       */
      private int count = 0;
      private DatasetLayer layer;
      public int getCount()
      {
         return count;
      }

      /**
       * Invoked when querying or retrieving data has begun.
       * @param e The DataEvent that caused the method to be invoked
       */
	  @Override
      public void begun( DataEvent e )
      {
         // A count below zero means more completions or cancellations arrived than begins.
         // Restarting at 1 makes the new request count as pending. From -2, a plain increment
         // would give -1, which hasPendingData reads as nothing pending.
         if (count < 0)
         {
            // Restart from a count that went negative.
            count = 1;
         } else
         {
            count++;
         }
      }

      /**
       * Invoked when data has been grouped.
       * @param e The DataEvent that caused the method to be invoked
       */
	  @Override
      public void grouped( DataEvent e )
      {
      }

      /**
       * Invoked when data has been completely retrieved.
       * @param e The DataEvent that caused the method to be invoked
       */
	  @Override
      public void newData( DataEvent e )
      {
      }

      /**
       * Invoked when querying or retrieving data has finished.
       * @param e The DataEvent that caused the method to be invoked
       */
	  @Override
      public void completed( DataEvent e )
      {
         // Once the last pending request finishes, the extent actions are refreshed. While any
         // counter is above zero, updateExtentActions keeps them disabled.
         count--;
         if (count <= 0)
            updateExtentActions();
         }

      /**
       * Invoked when querying or retrieving data is cancelled.
       * @param e The DataEvent that caused the method to be invoked
       */
	  @Override
      public void cancelled( DataEvent e )
      {
         // A cancelled request counts as finished, the same as a completed one.
         count--;
         if (count <= 0)
            updateExtentActions();
      }
   }

   /**
    * The PickAdapter used by <code>ZoomPanToolBarAction</code> to perform
    * picks with the <code>Identify</code> tool.
    */
   private class IdentifyPickAdapter extends PickAdapter
   {
      /**
       * Invoked when picking has begun.  The <code>Identify</code> results
       * window is cleared.  A new window is constructed if necessary.
       * @param event The PickEvent that caused the method to be invoked
       */
	  @Override
      public void beginPick( PickEvent event )
      {
         // The results window is built on the first pick and reused afterwards. Its owner is the
         // Frame containing the map, if there is one. frameClass is looked up once and kept in the
         // static field.
         if( identifyResults == null )
         {
            // Construct a new IdentifyWindow.
            identifyResults = new com.esri.mo2.ui.qry.Identify( (Frame)SwingUtilities.getAncestorOfClass( frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass , map) );
            identifyResults.setMap(map);
         }
         // Each new pick starts from an empty results window.
         identifyResults.clearResults();
         identifyResults.setTitle( Resource.getBundleText( "Actions_Identify_Results" ) );
      }

      /**
       * Invoked when the pick results have been found.
       * @param event The PickEvent that caused the method to be invoked
       */
	  @Override
      public void foundData( PickEvent event )
      {
         // Field lists are looked up by layer name, and a layer with no entry passes null to
         // setIdentifiableFields. An exception there is logged, and the results are still shown.
         FeatureLayer layer = (FeatureLayer)event.getLayer();
         if (identifiableFields != null)
         {
            try
            {
               Strings fields = (Strings)identifiableFields.get( layer.getName() );
               identifyResults.setIdentifiableFields( fields );
            }
            catch( Exception e )
            {
               MessageCentre.get().log( this, e );
            }
         }
         // Relies on beginPick having created identifyResults before any data is found.
         identifyResults.setResults( layer, event.getCursor() );
         identifyResults.setVisible(true);
      }

      /**
       * Invoked when picking has ended.  Shows the identify results window.
       * @param event The PickEvent that caused the method to be invoked
       */
	  @Override
      public void endPick( PickEvent event )
      {
         identifyResults.setVisible(true);
      }
   }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError and keeps
     * the original as its cause. This lets the lookup sit inside an expression.
     */
    static Class loadClass(String name)  {
        try {
            return Class.forName(name);
        }
          catch (ClassNotFoundException x) {
            NoClassDefFoundError e = new NoClassDefFoundError();
            e.initCause(x);
            throw e;
		}
    }
}
