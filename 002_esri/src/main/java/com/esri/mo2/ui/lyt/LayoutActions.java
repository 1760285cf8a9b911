package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.OverviewMap;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.src.ContentChooser;
import com.esri.mo2.ui.tb.LayerToolBar;
import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileFilter;

/** 
 * <p>
 * Preconfigured Action objects which represent the actions available for PageLayout. These 
 * actions can easily be added to user interface components such as menu items or toolbar buttons.
 * </p>
 *
 * @see PageLayout
 */
public class LayoutActions extends Actions implements ClipboardOwner {
    
  /**
   * An identifier of the action associated with the Cut command.
   */
  public final static String CUT                      = "Cut";
  /**
   * An identifier of the action associated with the Copy command.
   */
  public final static String COPY                     = "Copy";
  /**
   * An identifier of the action associated with the Delete command.
   */
  public final static String DELETE                   = "Delete";
  /**
   * An identifier of the action associated with the Convert To Graphics command.
   */
  public final static String CONVERT_TO_GRAPHICS      = "ConvertToGraphics";
  /**
   * An identifier of the action associated with the Group command.
   */
  public final static String GROUP                    = "Group";
  /**
   * An identifier of the action associated with the Ungroup command.
   */
  public final static String UNGROUP                  = "Ungroup";
  /**
   * An identifier of the action associated with the Graphic Operations submenu command.
   */
  public final static String GRAPHIC_OPERATIONS       = "GraphicOperations";
  /**
   * An identifier of the action associated with the Union command.
   */
  public final static String UNION                    = "Union";
  /**
   * An identifier of the action associated with the Intersect command.
   */
  public final static String INTERSECT                = "Intersect";
  /**
   * An identifier of the action associated with the Remove Overlap command.
   */
  public final static String REMOVE_OVERLAP           = "RemoveOverlap";
  /**
   * An identifier of the action associated with the Subtract command.
   */
  public final static String SUBTRACT                 = "Subtract";
  /**
   * An identifier of the action associated with the Order submenu command.
   */
  public final static String ORDER                    = "Order";
  /**
   * An identifier of the action associated with the Bring To Front command.
   */
  public final static String BRING_TO_FRONT           = "BringToFront";
  /**
   * An identifier of the action associated with the Send To Back command.
   */
  public final static String SEND_TO_BACK             = "SendToBack";
  /**
   * An identifier of the action associated with the Bring Forward command.
   */
  public final static String BRING_FORWARD            = "BringForward";
  /**
   * An identifier of the action associated with the Send Backward command.
   */
  public final static String SEND_BACKWARD            = "SendBackward";
  /**
   * An identifier of the action associated with the Nudge submenu command.
   */
  public final static String NUDGE                    = "Nudge";
  /**
   * An identifier of the action associated with the Nudge Left command.
   */
  public final static String NUDGE_LEFT               = "NudgeLeft";
  /**
   * An identifier of the action associated with the Nudge Right command.
   */
  public final static String NUDGE_RIGHT              = "NudgeRight";
  /**
   * An identifier of the action associated with the Nudge Up command.
   */
  public final static String NUDGE_UP                 = "NudgeUp";
  /**
   * An identifier of the action associated with the Nudge Down command.
   */
  public final static String NUDGE_DOWN               = "NudgeDown";
  /**
   * An identifier of the action associated with the Align submenu command.
   */
  public final static String ALIGN                    = "Align";
  /**
   * An identifier of the action associated with the Align To Margins command.
   */
  public final static String ALIGN_TO_MARGINS         = "AlignToMargins";
  /**
   * An identifier of the action associated with the Align Left command.
   */
  public final static String ALIGN_LEFT               = "AlignLeft";
  /**
   * An identifier of the action associated with the Align Center command.
   */
  public final static String ALIGN_CENTER             = "AlignCenter";
  /**
   * An identifier of the action associated with the Align Right command.
   */
  public final static String ALIGN_RIGHT              = "AlignRight";
  /**
   * An identifier of the action associated with the Align Top command.
   */
  public final static String ALIGN_TOP                = "AlignTop";
  /**
   * An identifier of the action associated with the Align Vertical Center command.
   */
  public final static String ALIGN_VERTICAL_CENTER    = "AlignVerticalCenter";
  /**
   * An identifier of the action associated with the Align Bottom command.
   */
  public final static String ALIGN_BOTTOM             = "AlignBottom";
  /**
   * An identifier of the action associated with the Distribute submenu command.
   */
  public final static String DISTRIBUTE               = "Distribute";
  /**
   * An identifier of the action associated with the Distribute Horizontally command.
   */
  public final static String DISTRIBUTE_HORIZONTALLY  = "DistributeHorizontally";
  /**
   * An identifier of the action associated with the Distribute Vertically command.
   */
  public final static String DISTRIBUTE_VERTICALLY    = "DistributeVertically";
  /**
   * An identifier of the action associated with the Make Same Size submenu command.
   */
  public final static String MAKE_SAME_SIZE           = "MakeSameSize";
  /**
   * An identifier of the action associated with the Make Same Width command.
   */
  public final static String MAKE_SAME_WIDTH          = "MakeSameWidth";
  /**
   * An identifier of the action associated with the Make Same Height command.
   */
  public final static String MAKE_SAME_HEIGHT         = "MakeSameHeight";
  /**
   * An identifier of the action associated with the Rotate Or Flip submenu command.
   */
  public final static String ROTATE_OR_FLIP           = "RotateOrFlip";
  /**
   * An identifier of the action associated with the Flip Vertically command.
   */
  public final static String FLIP_VERTICALLY          = "FlipVertically";
  /**
   * An identifier of the action associated with the Flip Horizontally command.
   */
  public final static String FLIP_HORIZONTALLY        = "FlipHorizontally";
  /**
   * An identifier of the action associated with the RotateLeft command.
   */
  public final static String ROTATE_LEFT              = "RotateLeft";
  /**
   * An identifier of the action associated with the RotateRight command.
   */
  public final static String ROTATE_RIGHT             = "RotateRight";
  /**
   * An identifier of the action associated with the Properties command.
   */
  public final static String PROPERTIES               = "Properties";
  /**
   * An identifier of the action associated with the Add Data command.
   */
  public final static String ADD_DATA                 = "AddData";
  /**
   * An identifier of the action associated with the Page Setup command.
   */
  public final static String PAGE_SETUP               = "PageSetup";
  /**
   * An identifier of the action associated with Change Layout command.
   */
  public final static String CHANGE_LAYOUT            = "ChangeLayout";
  /**
   * An identifier of the action associated with the Copy Map To Clipboard command.
   */
  public final static String COPY_MAP_TO_CLIPBOARD    = "CopyMapToClipboard";
  /**
   * An identifier of the action associated with the Paste command.
   */
  public final static String PASTE                    = "Paste";
  /**
   * An identifier of the action associated with Select All Elements command.
   */
  public final static String SELECT_ALL_ELEMENTS      = "SelectAllElements";
  /**
   * An identifier of the action associated with Rulers menu command.
   */
  public final static String RULERS_MENU              = "Rulers_";
  /**
   * An identifier of the action associated with Rulers command.
   */
  public final static String RULERS                   = "Rulers";
  /**
   * An identifier of the action associated with Snap To Rulers command.
   */
  public final static String SNAP_TO_RULERS           = "SnapToRulers";
  /**
   * An identifier of the action associated with Guides menu command.
   */
  public final static String GUIDES_MENU              = "Guides_";
  /**
   * An identifier of the action associated with Guides command.
   */
  public final static String GUIDES                   = "Guides";
  /**
   * An identifier of the action associated with Snap To Guides command.
   */
  public final static String SNAP_TO_GUIDES           = "SnapToGuides";
  /**
   * An identifier of the action associated with Grid menu command.
   */
  public final static String GRID_MENU                = "Grid_";
  /**
   * An identifier of the action associated with Grid command.
   */
  public final static String GRID                     = "Grid";
  /**
   * An identifier of the action associated with Snap To Grid command.
   */
  public final static String SNAP_TO_GRID             = "SnapToGrid";
  /**
   * An identifier of the action associated with Margins menu command.
   */
  public final static String MARGINS_MENU             = "Margins_";
  /**
   * An identifier of the action associated with Margins command.
   */
  public final static String MARGINS                  = "Margins";
  /**
   * An identifier of the action associated with Snap To Margins command.
   */
  public final static String SNAP_TO_MARGINS          = "SnapToMargins";
  /**
   * An identifier of the action associated with Options command.
   */
  public final static String OPTIONS                  = "Options";
  
  /**
   * An identifier of the action associated with Resize tool.
   */
  public final static String ELEMENT_RESIZE_TOOL      = "Element_Resize_Tool";
  
  /**
   * An identifier of the action associated with Print command.
   */
  public final static String PRINT                   = "Print";
  
  
  /**
   * An identifier of the action associated with Select Tool command.
   */
  public final static String SELECT_TOOL              = "SelectTool";

  /**
   * An identifier of the action associated with Zoom In Tool command.
   */
  public final static String ZOOM_IN_TOOL             = "ZoomInTool";
  /**
   * An identifier of the action associated with Zoom Out Tool command.
   */
  public final static String ZOOM_OUT_TOOL            = "ZoomOutTool";
  /**
   * An identifier of the action associated with Pan Tool command.
   */
  public final static String PAN                      = "Pan";
  
  /**
   * An identifier of the action associated with Add Image tool.
   */
  public final static String ADD_IMAGE                      = "AddImage";
  /**
   * An identifier of the action associated with Add Map tool.
   */
  public final static String ADD_MAP                        = "AddMap";
  /**
   * An identifier of the action associated with Add Overview Map tool.
   */
  public final static String ADD_OVMAP                      = "AddOVMap";
  /**
   * An identifier of the action associated with Add North Arrow tool.
   */
  public final static String ADD_NORTHARROW                 = "AddNorthArrow";
  /**
   * An identifier of the action associated with Add Scale Bar tool.
   */
  public final static String ADD_SCALEBAR                   = "AddScaleBar";
  /**
   * An identifier of the action associated with Add Legend tool.
   */
  public final static String ADD_LEGEND                     = "AddLegend";
  /**
   * An identifier of the action associated with Add Text tool.
   */
  public final static String ADD_TEXT                       = "AddText";
  
  /**
   * An identifier of the action associated with Zoom To Whole Page tool.
   */
  public final static String ZOOM_TO_WHOLE_PAGE       = "ZoomToWholePage";
  /**
   * An identifier of the action associated with Zoom To 100 Percent tool.
   */
  public final static String ZOOM_TO_100_PERCENT      = "ZoomTo100Percent";
  /**
   * An identifier of the action associated with Zoom In tool.
   */
  public final static String ZOOM_IN                  = "ZoomIn";
  /**
   * An identifier of the action associated with Zoom Out tool.
   */
  public final static String ZOOM_OUT                 = "ZoomOut";
  /**
   * An identifier of the action associated with Show Property tool.
   */
  public final static String SHOW_PROPERTY            = "ShowProperty";
  /**
   * An identifier of the action associated with Hide_Rulers tool.
   */
  public final static String HIDE_RULERS              = "HideRulers";
  /**
   * An identifier of the action associated with Set Guide tool.
   */
  public final static String SET_GUIDE                = "SetGuide";
  /**
   * An identifier of the action associated with Clear Guide tool.
   */
  public final static String CLEAR_GUIDE              = "ClearGuide";
  /**
   * An identifier of the action associated with Clear All Guides tool.
   */
  public final static String CLEAR_ALL_GUIDES         = "ClearAllGuides";

  /**
   * An identifier of the action associated with DrawGraphicTool.
   */
  public static final String  DRAWING_TOOL                        =  "DrawGraphicTool";

  /**
   * An identifier of the action associated with Draw Graphic Rectangle Tool.
   */
  public static final String  DRAWING_RECTANGLE_TOOL        = "DrawRectangleTool";

  /**
   * An identifier of the action associated with Draw Graphic Ellipse Tool.
   */
  public static final String  DRAWING_ELLIPSE_TOOL        = "DrawEllipseTool";
  /**
   * An identifier of the action associated with Draw Graphic Circle Tool.
   */
  public static final String  DRAWING_CIRCLE_TOOL        = "DrawCircleTool";
  /**
   * An identifier of the action associated with Draw Graphic Marker Tool.
   */
  public static final String  DRAWING_MARKER_TOOL        = "DrawMarkerTool";
  /**
   * An identifier of the action associated with Draw Graphic Line Tool.
   */
  public static final String  DRAWING_FREEHANDLINE_TOOL        = "DrawFreeHandLineTool";
  /**
   * An identifier of the action associated with Draw Graphic Polyline.
   */
  public static final String  DRAWING_POLYLINE_TOOL        = "DrawPolylineTool";
  /**
   * An identifier of the action associated with Draw Graphic Curve Line .
   */
  public static final String  DRAWING_CURVELINE_TOOL        = "DrawCurvelineTool";
  /**
   * An identifier of the action associated with Draw Graphic Polygon Tool.
   */
  public static final String  DRAWING_POLYGON_TOOL        = "DrawPolygonTool";

  /**
   * An identifier of the action associated with Overview Map tool.
   */
  public static final String  OVERVIEWMAP_TOOL        =  "OverviewMapTool";

  /**
   * An identifier of the action associated with Undo tool.
   */
  public static final String UNDO = "Undo";
  
  protected HashMap items = new HashMap(5);
  protected HashMap menus = new HashMap(5);
    
  private PageLayout pageLayout;

  /**
   * One border instance is shared by every selected button.
   */
  private static final Border softBevelBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);
  /**
   * Captured once, when the class loads, from a freshly built button. Every button that is
   * deselected gets this same border.
   */
  private static final Border defaultButtonBorder = new JButton().getBorder();
  
  private boolean alignToMargins = false;

  private static final String snapToIconPath = "lyt/snap_to_.gif";
  private static final String blankIconPath = "cmn/blank.gif";

  /**
   * Used only for the names of shape-operation results.
   */
  private static final Random random = new Random();
  
  private PageSetup pageSetupDialog;
  private ElementPropertyDialog propertyDialog = null;
  /**
   * One chooser is kept, so it stays in the last directory used between Add Image commands.
   */
  private JFileChooser fileChooser  = new JFileChooser();
  private ImageFileFilter2 imageFileFilter = new ImageFileFilter2();
  private NorthArrowChooser northArrowDialog = null;
    
  // Actions for the layout toolbar
  private Actions layoutToolBarActions;
   
  // Actions for the LayoutElementPopupMenu
  private Actions elementPopupActions;

  // Actions for the LayoutPopupMenu
  private Actions layoutPopupActions;
 
  // Actions for the LayoutMenu
  private Actions layoutMenuActions;
  
  // Actions for the RulerPopupMenu
  private Actions rulerPopupActions;

  // Actions for the MapPopupMenu
  private Actions mapPopupActions;

  // Actions for the GraphicToolBar
  private Actions graphicToolBarActions;
  
  /**
   * Static, so every LayoutActions instance shares one chooser.
   */
  private static ContentChooser contentChooser;
  
  /**
   * Time-seeded generator for the data IDs of pasted clones.
   */
  private static Random  dataIdRandom  = new Random(System.currentTimeMillis());
  /**
   * Constructs a LayoutActions object without an associated PageLayout.
   */
  public LayoutActions() {
		this(null);
  }
  
  /**
   * Constructs a LayoutActions object with a specified PageLayout.
   * @param pageLayout the PageLayout associated with this LayoutActions.
   */
  public LayoutActions(PageLayout pageLayout) {
    super();
    this.pageLayout = pageLayout;
    
    // The init calls must run in this order. The element popup registers Cut, Copy, Delete and the
    // other element actions, and the map popup, layout popup, layout menu and toolbar then fetch
    // them with getAction. The layout popup registers Options and Paste, which the ruler popup and
    // the layout menu fetch later. Moving a call earlier makes it fetch a key that has not been
    // added yet.
    initElementPopupActions();
    initLayoutPopupActions();
    initMapPopupActions();
    initLayoutMenuActions();
    initRulerPopupActions();

    initGraphicToolBarActions();
    initLayoutToolBarActions();

    initResizeToolAction();
  }

    /**
     * Returns the <code>Actions</code> object variable associated with a layout toolbar.
     * @return the <code>Actions</code> object associated with a layout toolbar.
     */
  public Actions getLayoutToolBarActions() {
        return layoutToolBarActions;
    }
  
  /**
   * Returns the <code>Actions</code> object variable associated with a MapPopupMenu.
   * @return the <code>Actions</code> object associated with a MapPopupMenu.
   */
    public Actions getMapPopupMenuActions()  
  {
    return mapPopupActions;
  }

  /**
   * Returns the <code>Actions</code> object variable associated with a LayoutElementPopupMenu.
   * @return the <code>Actions</code> object associated with a LayoutElementPopupMenu.
   */
  public Actions getElementPopupMenuActions() {
	return elementPopupActions;
  }

  /**
   * Returns the <code>Actions</code> object variable associated with a LayoutPopupMenu.
   * @return the <code>Actions</code> object associated with a LayoutPopupMenu.
   */
  public Actions getLayoutPopupMenuActions() {
	return layoutPopupActions;
  }

  /**
   * Returns the <code>Actions</code> object variable associated with a LayoutMenu.
   * @return the <code>Actions</code> object associated with a LayoutMenu.
   */
  public Actions getLayoutMenuActions() {
	return layoutMenuActions;
  }
  
  /**
   * Returns the <code>Actions</code> object variable associated with a RulerPopupMenu.
   * @return the <code>Actions</code> object associated with a RulerPopupMenu.
   */
  public Actions getRulerPopupMenuActions() {
	return rulerPopupActions;
  }

  /**
   * Returns the <code>Actions</code> object variable associated with a GraphicToolBar.
   * @return the <code>Actions</code> object associated with a GraphicToolBar.
   */
  public Actions getGraphicToolBarActions() {
	return graphicToolBarActions;
  }

  /**
   * Sets the associated PageLayout. 
   * @param pageLayout The PageLayout to associate with the layout actions. 
   * @see #getPageLayout
   */
  public void setPageLayout(PageLayout pageLayout) {
    this.pageLayout = pageLayout;
  }

  /**
   * Returns the PageLayout associated with this LayoutActions object.
   * @return the <code>PageLayout</code> object associated with the current Actions object.
   * @see #setPageLayout
   */
  public PageLayout getPageLayout() {
    return pageLayout;
  }

  /**
   * Returns the clipboard.
   * @return the clipboard.
   */
  public Clipboard getClipboard() {
    // Null when no page layout is set.
    if (pageLayout != null)
      return pageLayout.getClipboard();
    else
      return null;
  }


	/**
	 * The system calls this when someone else takes ownership of the clipboard.
	 * @param clipboard the java.awt.datatransfer.Clipboard object which this
	 *        ClipboardOwner owns.
	 * @param tr the Transferable object that was placed on the clipboard.
	 */
  public void lostOwnership(Clipboard clipboard, Transferable tr) {
  }
  
  public boolean isAlignToMargins() {
    return alignToMargins;
  }
  
  /**
   * Changes the flag only; no button border or selection is updated.
   */
  public void setAlignToMargins(boolean alignToMargins) {
    this.alignToMargins = alignToMargins;
  }
  
  /**
   * Selected buttons show a painted lowered bevel. Unselected ones get the default border with
   * painting turned off.
   */
  public static void setBorder(AbstractButton b, boolean selected) {
    if (selected) {
      b.setBorder(softBevelBorder);
      b.setBorderPainted(true);
    }
    else {
      b.setBorder(defaultButtonBorder);
      b.setBorderPainted(false);
    }
  }

  /**
   * Returns the first selected element that reports itself dominant. If none does, it returns the
   * last element the cursor yields. Returns null when there is no page layout or nothing is
   * selected.
   */
  private Element getDominantSelectedElement() {
    Element dominantSelectedElement = null;
    if (pageLayout != null &&  pageLayout.getSelectedElementCount() > 0) {
 	  Cursor selectedElements = pageLayout.getSelectedElements();
 	  while (selectedElements.hasMore()) {
 		Element element = (Element)selectedElements.next();
 		dominantSelectedElement = element;
 		if (element.isDominant())
 		   return dominantSelectedElement;
 	  }
    }

    return dominantSelectedElement;
  }
    
  //Rulers Popup Actions
  private void initRulerPopupActions() {

    // These four ruler actions are registered here. Options is fetched below from the layout
    // popup, which must already have run.
    addAction(LayoutActions.CLEAR_ALL_GUIDES, new LayoutActions.ClearAllGuidesAction(PageLayout.getResourceText("LayoutActions_Clear_All_Guides"), null));
  	addAction(LayoutActions.CLEAR_GUIDE,      new LayoutActions.ClearGuideAction(PageLayout.getResourceText("LayoutActions_Clear_Guide"), null));
  	addAction(LayoutActions.SET_GUIDE,        new LayoutActions.SetGuideAction(PageLayout.getResourceText("LayoutActions_Set_Guide"), null));
  	addAction(LayoutActions.HIDE_RULERS,      new LayoutActions.HideRulersAction(PageLayout.getResourceText("LayoutActions_Hide_Rulers"), null));

  	rulerPopupActions = new Actions();
  	
  	rulerPopupActions.addAction(LayoutActions.OPTIONS, getAction(LayoutActions.OPTIONS));
  	rulerPopupActions.addAction(LayoutActions.CLEAR_ALL_GUIDES, getAction(LayoutActions.CLEAR_ALL_GUIDES));
  	rulerPopupActions.addAction(LayoutActions.CLEAR_GUIDE, getAction(LayoutActions.CLEAR_GUIDE));
  	rulerPopupActions.addAction(LayoutActions.SET_GUIDE, getAction(LayoutActions.SET_GUIDE));
  	rulerPopupActions.addAction(LayoutActions.HIDE_RULERS, getAction(LayoutActions.HIDE_RULERS));

   }

  
   //MapPopupActions
   private void initMapPopupActions() {
	   mapPopupActions = new Actions();
	   // Add Data is registered only here. Every other entry is the same Action object the element
	   // popup holds, so state set on one shows in every group.
	   addAction(LayoutActions.ADD_DATA,      new LayoutActions.AddDataAction(PageLayout.getResourceText("LayoutActions_Add_Data"), "cmn/add_data.gif"));
	   mapPopupActions.addAction(LayoutActions.ADD_DATA, getAction(LayoutActions.ADD_DATA));
	
	   mapPopupActions.addAction(LayoutActions.CUT, getAction(LayoutActions.CUT));
	   mapPopupActions.addAction(LayoutActions.COPY, getAction(LayoutActions.COPY));
	   mapPopupActions.addAction(LayoutActions.DELETE, getAction(LayoutActions.DELETE));
	   mapPopupActions.addAction(LayoutActions.CONVERT_TO_GRAPHICS, getAction(LayoutActions.CONVERT_TO_GRAPHICS));
	   mapPopupActions.addAction(LayoutActions.GROUP, getAction(LayoutActions.GROUP));
	   mapPopupActions.addAction(LayoutActions.UNGROUP, getAction(LayoutActions.UNGROUP));
	   mapPopupActions.addAction(LayoutActions.GRAPHIC_OPERATIONS, getAction(LayoutActions.GRAPHIC_OPERATIONS));
	   mapPopupActions.addAction(LayoutActions.ORDER, getAction(LayoutActions.ORDER));
	   mapPopupActions.addAction(LayoutActions.NUDGE, getAction(LayoutActions.NUDGE));
	   mapPopupActions.addAction(LayoutActions.ALIGN, getAction(LayoutActions.ALIGN));
	   mapPopupActions.addAction(LayoutActions.DISTRIBUTE, getAction(LayoutActions.DISTRIBUTE));
	   mapPopupActions.addAction(LayoutActions.ROTATE_OR_FLIP, getAction(LayoutActions.ROTATE_OR_FLIP));
	   mapPopupActions.addAction(LayoutActions.PROPERTIES, getAction(LayoutActions.PROPERTIES));
	   
	   mapPopupActions.addAction(LayoutActions.BRING_TO_FRONT, getAction(LayoutActions.BRING_TO_FRONT));
	   mapPopupActions.addAction(LayoutActions.SEND_TO_BACK, getAction(LayoutActions.SEND_TO_BACK));
	   mapPopupActions.addAction(LayoutActions.BRING_FORWARD, getAction(LayoutActions.BRING_FORWARD));
	   mapPopupActions.addAction(LayoutActions.SEND_BACKWARD, getAction(LayoutActions.SEND_BACKWARD));

	   mapPopupActions.addAction(LayoutActions.UNION, getAction(LayoutActions.UNION));
	   mapPopupActions.addAction(LayoutActions.INTERSECT, getAction(LayoutActions.INTERSECT));
	   mapPopupActions.addAction(LayoutActions.REMOVE_OVERLAP, getAction(LayoutActions.REMOVE_OVERLAP));
	   mapPopupActions.addAction(LayoutActions.SUBTRACT, getAction(LayoutActions.SUBTRACT));

	   mapPopupActions.addAction(LayoutActions.NUDGE_LEFT, getAction(LayoutActions.NUDGE_LEFT));
	   mapPopupActions.addAction(LayoutActions.NUDGE_RIGHT, getAction(LayoutActions.NUDGE_RIGHT));
	   mapPopupActions.addAction(LayoutActions.NUDGE_UP, getAction(LayoutActions.NUDGE_UP));
	   mapPopupActions.addAction(LayoutActions.NUDGE_DOWN, getAction(LayoutActions.NUDGE_DOWN));
	
	   mapPopupActions.addAction(LayoutActions.ALIGN_TO_MARGINS, getAction(LayoutActions.ALIGN_TO_MARGINS));
	   mapPopupActions.addAction(LayoutActions.ALIGN_LEFT, getAction(LayoutActions.ALIGN_LEFT));
	   mapPopupActions.addAction(LayoutActions.ALIGN_CENTER, getAction(LayoutActions.ALIGN_CENTER));
	   mapPopupActions.addAction(LayoutActions.ALIGN_RIGHT, getAction(LayoutActions.ALIGN_RIGHT));
	   mapPopupActions.addAction(LayoutActions.ALIGN_TOP, getAction(LayoutActions.ALIGN_TOP));
	   mapPopupActions.addAction(LayoutActions.ALIGN_VERTICAL_CENTER, getAction(LayoutActions.ALIGN_VERTICAL_CENTER));
	   mapPopupActions.addAction(LayoutActions.ALIGN_BOTTOM, getAction(LayoutActions.ALIGN_BOTTOM));

	   mapPopupActions.addAction(LayoutActions.DISTRIBUTE_HORIZONTALLY, getAction(LayoutActions.DISTRIBUTE_HORIZONTALLY));
	   mapPopupActions.addAction(LayoutActions.DISTRIBUTE_VERTICALLY, getAction(LayoutActions.DISTRIBUTE_VERTICALLY));

	   mapPopupActions.addAction(LayoutActions.MAKE_SAME_SIZE, getAction(LayoutActions.MAKE_SAME_SIZE));
	   mapPopupActions.addAction(LayoutActions.MAKE_SAME_WIDTH, getAction(LayoutActions.MAKE_SAME_WIDTH));
	   mapPopupActions.addAction(LayoutActions.MAKE_SAME_HEIGHT, getAction(LayoutActions.MAKE_SAME_HEIGHT));

	   mapPopupActions.addAction(LayoutActions.ROTATE_RIGHT, getAction(LayoutActions.ROTATE_RIGHT));
	   mapPopupActions.addAction(LayoutActions.ROTATE_LEFT, getAction(LayoutActions.ROTATE_LEFT));
	   mapPopupActions.addAction(LayoutActions.FLIP_HORIZONTALLY, getAction(LayoutActions.FLIP_HORIZONTALLY));
	   mapPopupActions.addAction(LayoutActions.FLIP_VERTICALLY, getAction(LayoutActions.FLIP_VERTICALLY));

   }
  /*
 * Layout menu actions
 */  
  private void initLayoutMenuActions() {
	
	layoutMenuActions = new Actions();
  	// Undo is registered only here and appears only in the layout menu group.
  	addAction(LayoutActions.UNDO, new UndoAction(PageLayout.getResourceText("LayoutActions_Undo_Remove_Elements"), "lyt/undo.gif"));
	layoutMenuActions.addAction(LayoutActions.UNDO, getAction(LayoutActions.UNDO));
	
	// Paste comes from the layout popup init, and the rest come from the element popup init.
	layoutMenuActions.addAction(LayoutActions.COPY, getAction(LayoutActions.COPY));
	layoutMenuActions.addAction(LayoutActions.PASTE, getAction(LayoutActions.PASTE));
	layoutMenuActions.addAction(LayoutActions.DELETE, getAction(LayoutActions.DELETE));
	layoutMenuActions.addAction(LayoutActions.CONVERT_TO_GRAPHICS, getAction(LayoutActions.CONVERT_TO_GRAPHICS));
	layoutMenuActions.addAction(LayoutActions.GROUP, getAction(LayoutActions.GROUP));
	layoutMenuActions.addAction(LayoutActions.UNGROUP, getAction(LayoutActions.UNGROUP));
	layoutMenuActions.addAction(LayoutActions.GRAPHIC_OPERATIONS, getAction(LayoutActions.GRAPHIC_OPERATIONS));
	layoutMenuActions.addAction(LayoutActions.ORDER, getAction(LayoutActions.ORDER));
	layoutMenuActions.addAction(LayoutActions.NUDGE, getAction(LayoutActions.NUDGE));
	layoutMenuActions.addAction(LayoutActions.ALIGN, getAction(LayoutActions.ALIGN));
	layoutMenuActions.addAction(LayoutActions.DISTRIBUTE, getAction(LayoutActions.DISTRIBUTE));
	layoutMenuActions.addAction(LayoutActions.ROTATE_OR_FLIP, getAction(LayoutActions.ROTATE_OR_FLIP));
	layoutMenuActions.addAction(LayoutActions.PROPERTIES, getAction(LayoutActions.PROPERTIES));
	layoutMenuActions.addAction(LayoutActions.BRING_TO_FRONT, getAction(LayoutActions.BRING_TO_FRONT));
	layoutMenuActions.addAction(LayoutActions.SEND_TO_BACK, getAction(LayoutActions.SEND_TO_BACK));
	layoutMenuActions.addAction(LayoutActions.BRING_FORWARD, getAction(LayoutActions.BRING_FORWARD));
	layoutMenuActions.addAction(LayoutActions.SEND_BACKWARD, getAction(LayoutActions.SEND_BACKWARD));
	layoutMenuActions.addAction(LayoutActions.UNION, getAction(LayoutActions.UNION));
	layoutMenuActions.addAction(LayoutActions.INTERSECT, getAction(LayoutActions.INTERSECT));
	layoutMenuActions.addAction(LayoutActions.REMOVE_OVERLAP, getAction(LayoutActions.REMOVE_OVERLAP));
	layoutMenuActions.addAction(LayoutActions.SUBTRACT, getAction(LayoutActions.SUBTRACT));

	layoutMenuActions.addAction(LayoutActions.NUDGE_LEFT, getAction(LayoutActions.NUDGE_LEFT));
	layoutMenuActions.addAction(LayoutActions.NUDGE_RIGHT, getAction(LayoutActions.NUDGE_RIGHT));
	layoutMenuActions.addAction(LayoutActions.NUDGE_UP, getAction(LayoutActions.NUDGE_UP));
	layoutMenuActions.addAction(LayoutActions.NUDGE_DOWN, getAction(LayoutActions.NUDGE_DOWN));
	
	layoutMenuActions.addAction(LayoutActions.ALIGN_TO_MARGINS, getAction(LayoutActions.ALIGN_TO_MARGINS));
	layoutMenuActions.addAction(LayoutActions.ALIGN_LEFT, getAction(LayoutActions.ALIGN_LEFT));
	layoutMenuActions.addAction(LayoutActions.ALIGN_CENTER, getAction(LayoutActions.ALIGN_CENTER));
	layoutMenuActions.addAction(LayoutActions.ALIGN_RIGHT, getAction(LayoutActions.ALIGN_RIGHT));
	layoutMenuActions.addAction(LayoutActions.ALIGN_TOP, getAction(LayoutActions.ALIGN_TOP));
	layoutMenuActions.addAction(LayoutActions.ALIGN_VERTICAL_CENTER, getAction(LayoutActions.ALIGN_VERTICAL_CENTER));
	layoutMenuActions.addAction(LayoutActions.ALIGN_BOTTOM, getAction(LayoutActions.ALIGN_BOTTOM));

	layoutMenuActions.addAction(LayoutActions.DISTRIBUTE_HORIZONTALLY, getAction(LayoutActions.DISTRIBUTE_HORIZONTALLY));
	layoutMenuActions.addAction(LayoutActions.DISTRIBUTE_VERTICALLY, getAction(LayoutActions.DISTRIBUTE_VERTICALLY));

	layoutMenuActions.addAction(LayoutActions.MAKE_SAME_SIZE, getAction(LayoutActions.MAKE_SAME_SIZE));
	layoutMenuActions.addAction(LayoutActions.MAKE_SAME_WIDTH, getAction(LayoutActions.MAKE_SAME_WIDTH));
	layoutMenuActions.addAction(LayoutActions.MAKE_SAME_HEIGHT, getAction(LayoutActions.MAKE_SAME_HEIGHT));

	layoutMenuActions.addAction(LayoutActions.ROTATE_RIGHT, getAction(LayoutActions.ROTATE_RIGHT));
	layoutMenuActions.addAction(LayoutActions.ROTATE_LEFT, getAction(LayoutActions.ROTATE_LEFT));
	layoutMenuActions.addAction(LayoutActions.FLIP_HORIZONTALLY, getAction(LayoutActions.FLIP_HORIZONTALLY));
	layoutMenuActions.addAction(LayoutActions.FLIP_VERTICALLY, getAction(LayoutActions.FLIP_VERTICALLY));

 }
  
 private void initLayoutPopupActions() {
	 
	 	layoutPopupActions = new Actions();
	 	// Cut must already be registered by the element popup init.
	 	layoutPopupActions.addAction(LayoutActions.CUT, getAction(LayoutActions.CUT));

		addAction(PAGE_SETUP, new PageSetupAction(PageLayout.getResourceText("LayoutActions_Page_Setup"), "lyt/page_setup.gif"));
		layoutPopupActions.addAction(LayoutActions.PAGE_SETUP, getAction(PAGE_SETUP));

		addAction(LayoutActions.CHANGE_LAYOUT, new ChangeLayoutAction(PageLayout.getResourceText("LayoutActions_Change_Layout"), "lyt/change_layout.gif"));
	 	layoutPopupActions.addAction(LayoutActions.CHANGE_LAYOUT, getAction(CHANGE_LAYOUT));
	 
		addAction(LayoutActions.COPY_MAP_TO_CLIPBOARD, new CopyMapToClipboardAction(PageLayout.getResourceText("LayoutActions_Copy_Map_To_Clipboard"), "lyt/copy_map_to_clipboard.gif"));
	 	layoutPopupActions.addAction(LayoutActions.COPY_MAP_TO_CLIPBOARD, getAction(COPY_MAP_TO_CLIPBOARD));
	 
		addAction(LayoutActions.PASTE, new PasteAction(PageLayout.getResourceText("LayoutActions_Paste"), "cmn/paste.gif"));
	 	layoutPopupActions.addAction(LayoutActions.PASTE, getAction(PASTE));
	 
		addAction(LayoutActions.SELECT_ALL_ELEMENTS, new SelectAllElementsAction(PageLayout.getResourceText("LayoutActions_Select_All_Elements"), LayoutActions.blankIconPath));
	 	layoutPopupActions.addAction(LayoutActions.SELECT_ALL_ELEMENTS, getAction(SELECT_ALL_ELEMENTS));
	 
		// The submenu keys end in an underscore so they do not collide with the toggle keys of the
		// same name in the shared map.
		addAction(LayoutActions.RULERS_MENU, new RulersMenuAction(PageLayout.getResourceText("LayoutActions_Rulers"), null));
	 	layoutPopupActions.addAction(LayoutActions.RULERS_MENU, getAction(RULERS_MENU));
	 
		addAction(LayoutActions.GUIDES_MENU, new GuidesMenuAction(PageLayout.getResourceText("LayoutActions_Guides"), null));
	 	layoutPopupActions.addAction(LayoutActions.GUIDES_MENU, getAction(GUIDES_MENU));

		addAction(LayoutActions.GRID_MENU, new GridMenuAction(PageLayout.getResourceText("LayoutActions_Grid"), null));
	 	layoutPopupActions.addAction(LayoutActions.GRID_MENU, getAction(GRID_MENU));

		addAction(LayoutActions.MARGINS_MENU, new MarginsMenuAction(PageLayout.getResourceText("LayoutActions_Margins"), null));
	 	layoutPopupActions.addAction(LayoutActions.MARGINS_MENU, getAction(MARGINS_MENU));

		addAction(LayoutActions.OPTIONS, new OptionsAction(PageLayout.getResourceText("LayoutActions_Options"), null));
	 	layoutPopupActions.addAction(LayoutActions.OPTIONS, getAction(OPTIONS));

	 	//Rulers menu actions
	 	addAction(LayoutActions.RULERS, new RulersAction(PageLayout.getResourceText("LayoutActions_Rulers"), "lyt/rulers.gif"));
	 	layoutPopupActions.addAction(LayoutActions.RULERS, getAction(RULERS));
	 
		addAction(LayoutActions.SNAP_TO_RULERS, new SnapToRulersAction(PageLayout.getResourceText("LayoutActions_Snap_To_Rulers"), LayoutActions.blankIconPath));
	 	layoutPopupActions.addAction(LayoutActions.SNAP_TO_RULERS, getAction(SNAP_TO_RULERS));

		//Guides menu actions
		addAction(LayoutActions.GUIDES, new GuidesAction(PageLayout.getResourceText("LayoutActions_Guides"), "lyt/guides.gif"));
	 	layoutPopupActions.addAction(LayoutActions.GUIDES, getAction(GUIDES));
	 
		addAction(LayoutActions.SNAP_TO_GUIDES, new SnapToGuidesAction(PageLayout.getResourceText("LayoutActions_Snap_To_Guides"), LayoutActions.blankIconPath));
	 	layoutPopupActions.addAction(LayoutActions.SNAP_TO_GUIDES, getAction(SNAP_TO_GUIDES));
	 
		//Grid menu actions
		addAction(LayoutActions.GRID, new GridAction(PageLayout.getResourceText("LayoutActions_Grid"), "lyt/grid.gif"));
	 	layoutPopupActions.addAction(LayoutActions.GRID, getAction(GRID));

		addAction(LayoutActions.SNAP_TO_GRID, new SnapToGridAction(PageLayout.getResourceText("LayoutActions_Snap_To_Grid"), LayoutActions.blankIconPath));
	 	layoutPopupActions.addAction(LayoutActions.SNAP_TO_GRID, getAction(SNAP_TO_GRID));

		//Margins menu actions
		addAction(LayoutActions.MARGINS, new MarginsAction(PageLayout.getResourceText("LayoutActions_Margins"), "lyt/margins.gif"));
	 	layoutPopupActions.addAction(LayoutActions.MARGINS, getAction(MARGINS));
	 
		addAction(LayoutActions.SNAP_TO_MARGINS, new SnapToMarginsAction(PageLayout.getResourceText("LayoutActions_Snap_To_Margins"), LayoutActions.blankIconPath));
	 	layoutPopupActions.addAction(LayoutActions.SNAP_TO_MARGINS, getAction(SNAP_TO_MARGINS));
	 
 }
  /**
   * Initializes Action objects for the LayoutElementPopupMenu.
   */
  private void initElementPopupActions() {
    elementPopupActions = new Actions();
  	addAction(LayoutActions.CUT,     new LayoutActions.CutAction(PageLayout.getResourceText("LayoutActions_Cut"), "lyt/cut.gif"));
  	elementPopupActions.addAction(LayoutActions.CUT, getAction(LayoutActions.CUT));

  	addAction(LayoutActions.COPY,    new LayoutActions.CopyAction(PageLayout.getResourceText("LayoutActions_Copy"), "cmn/copy.gif"));
  	elementPopupActions.addAction(LayoutActions.COPY, getAction(LayoutActions.COPY));
  	
  	addAction(LayoutActions.DELETE,  new LayoutActions.DeleteAction(PageLayout.getResourceText("LayoutActions_Delete"), "cmn/delete.gif"));
  	elementPopupActions.addAction(LayoutActions.DELETE, getAction(LayoutActions.DELETE));
  	
  	addAction(LayoutActions.CONVERT_TO_GRAPHICS,  new LayoutActions.ConvertToGraphicsAction(PageLayout.getResourceText("LayoutActions_Convert_To_Graphics"), "lyt/convert_to_graphics.gif"));
  	elementPopupActions.addAction(LayoutActions.CONVERT_TO_GRAPHICS, getAction(LayoutActions.CONVERT_TO_GRAPHICS));
  	
  	addAction(LayoutActions.GROUP,  new LayoutActions.GroupAction(PageLayout.getResourceText("LayoutActions_Group"), "lyt/group.gif"));
  	elementPopupActions.addAction(LayoutActions.GROUP, getAction(LayoutActions.GROUP));

  	addAction(LayoutActions.UNGROUP,  new LayoutActions.UngroupAction(PageLayout.getResourceText("LayoutActions_Ungroup"), "lyt/ungroup.gif"));
  	elementPopupActions.addAction(LayoutActions.UNGROUP, getAction(LayoutActions.UNGROUP));
  	
  	addAction(LayoutActions.GRAPHIC_OPERATIONS,  new LayoutActions.GraphicOperationsAction(PageLayout.getResourceText("LayoutActions_Graphic_Operations"), null));
  	elementPopupActions.addAction(LayoutActions.GRAPHIC_OPERATIONS, getAction(LayoutActions.GRAPHIC_OPERATIONS));

  	addAction(LayoutActions.ORDER,  new LayoutActions.OrderAction(PageLayout.getResourceText("LayoutActions_Order"), null));
  	elementPopupActions.addAction(LayoutActions.ORDER, getAction(LayoutActions.ORDER));

  	addAction(LayoutActions.NUDGE,  new LayoutActions.NudgeAction(PageLayout.getResourceText("LayoutActions_Nudge"), null));
  	elementPopupActions.addAction(LayoutActions.NUDGE, getAction(LayoutActions.NUDGE));

  	addAction(LayoutActions.ALIGN,  new LayoutActions.AlignAction(PageLayout.getResourceText("LayoutActions_Align"), null));
  	elementPopupActions.addAction(LayoutActions.ALIGN, getAction(LayoutActions.ALIGN));

  	addAction(LayoutActions.DISTRIBUTE,  new LayoutActions.DistributeAction(PageLayout.getResourceText("LayoutActions_Distribute"), null));
  	elementPopupActions.addAction(LayoutActions.DISTRIBUTE, getAction(LayoutActions.DISTRIBUTE));

  	addAction(LayoutActions.ROTATE_OR_FLIP,  new LayoutActions.RotateOrFlipAction(PageLayout.getResourceText("LayoutActions_Rotate_Or_Flip"), null));
  	elementPopupActions.addAction(LayoutActions.ROTATE_OR_FLIP, getAction(LayoutActions.ROTATE_OR_FLIP));

  	addAction(LayoutActions.PROPERTIES,      new LayoutActions.PropertiesAction(PageLayout.getResourceText("LayoutActions_Properties"), "cmn/properties.gif"));
  	elementPopupActions.addAction(LayoutActions.PROPERTIES, getAction(LayoutActions.PROPERTIES));
  	
  	addAction(LayoutActions.BRING_TO_FRONT,    new LayoutActions.BringToFrontAction(PageLayout.getResourceText("LayoutActions_Bring_To_Front"), "lyt/bring_to_front.gif"));
  	elementPopupActions.addAction(LayoutActions.BRING_TO_FRONT, getAction(LayoutActions.BRING_TO_FRONT));
  	
  	addAction(LayoutActions.SEND_TO_BACK,    new LayoutActions.SendToBackAction(PageLayout.getResourceText("LayoutActions_Send_To_Back"), "lyt/send_to_back.gif"));
  	elementPopupActions.addAction(LayoutActions.SEND_TO_BACK, getAction(LayoutActions.SEND_TO_BACK));
  	
  	addAction(LayoutActions.BRING_FORWARD,    new LayoutActions.BringForwardAction(PageLayout.getResourceText("LayoutActions_Bring_Forward"), "lyt/bring_forward.gif"));
  	elementPopupActions.addAction(LayoutActions.BRING_FORWARD, getAction(LayoutActions.BRING_FORWARD));
  	
  	addAction(LayoutActions.SEND_BACKWARD,    new LayoutActions.SendBackwardAction(PageLayout.getResourceText("LayoutActions_Send_Backward"), "lyt/send_backward.gif"));
  	elementPopupActions.addAction(LayoutActions.SEND_BACKWARD, getAction(LayoutActions.SEND_BACKWARD));
  	
  	addAction(LayoutActions.UNION,    new LayoutActions.UnionAction(PageLayout.getResourceText("LayoutActions_Union"), "lyt/union.gif"));
  	elementPopupActions.addAction(LayoutActions.UNION, getAction(LayoutActions.UNION));
  	
  	addAction(LayoutActions.INTERSECT,    new LayoutActions.IntersectAction(PageLayout.getResourceText("LayoutActions_Intersect"), "lyt/intersect.gif"));
  	elementPopupActions.addAction(LayoutActions.INTERSECT, getAction(LayoutActions.INTERSECT));
  	
  	addAction(LayoutActions.REMOVE_OVERLAP,    new LayoutActions.RemoveOverlapAction(PageLayout.getResourceText("LayoutActions_Remove_Overlap"), "lyt/remove_overlap.gif"));
  	elementPopupActions.addAction(LayoutActions.REMOVE_OVERLAP, getAction(LayoutActions.REMOVE_OVERLAP));
  	
  	addAction(LayoutActions.SUBTRACT,    new LayoutActions.SubtractAction(PageLayout.getResourceText("LayoutActions_Subtract"), "lyt/subtract.gif"));
  	elementPopupActions.addAction(LayoutActions.SUBTRACT, getAction(LayoutActions.SUBTRACT));
  	
  	addAction(LayoutActions.NUDGE_LEFT,  new LayoutActions.NudgeLeftAction(PageLayout.getResourceText("LayoutActions_Nudge_Left"), "lyt/nudge_left.gif"));
  	elementPopupActions.addAction(LayoutActions.NUDGE_LEFT, getAction(NUDGE_LEFT));
  	
  	addAction(LayoutActions.NUDGE_RIGHT,  new LayoutActions.NudgeRightAction(PageLayout.getResourceText("LayoutActions_Nudge_Right"), "lyt/nudge_right.gif"));
  	elementPopupActions.addAction(LayoutActions.NUDGE_RIGHT, getAction(NUDGE_RIGHT));
  	
  	addAction(LayoutActions.NUDGE_UP,  new LayoutActions.NudgeUpAction(PageLayout.getResourceText("LayoutActions_Nudge_Up"), "lyt/nudge_up.gif"));
  	elementPopupActions.addAction(LayoutActions.NUDGE_UP, getAction(NUDGE_UP));
  	
  	addAction(LayoutActions.NUDGE_DOWN,  new LayoutActions.NudgeDownAction(PageLayout.getResourceText("LayoutActions_Nudge_Down"), "lyt/nudge_down.gif"));
  	elementPopupActions.addAction(LayoutActions.NUDGE_DOWN, getAction(NUDGE_DOWN));
  	
  	addAction(LayoutActions.ALIGN_TO_MARGINS,  new LayoutActions.AlignToMarginsAction(PageLayout.getResourceText("LayoutActions_Align_To_Margins"), "lyt/align_to_margins.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_TO_MARGINS, getAction(ALIGN_TO_MARGINS));
  	
  	addAction(LayoutActions.ALIGN_LEFT,  new LayoutActions.AlignLeftAction(PageLayout.getResourceText("LayoutActions_Align_Left"), "lyt/align_left.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_LEFT, getAction(ALIGN_LEFT));
  	
  	addAction(LayoutActions.ALIGN_CENTER,  new LayoutActions.AlignCenterAction(PageLayout.getResourceText("LayoutActions_Align_Center"), "lyt/align_center.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_CENTER, getAction(ALIGN_CENTER));
  	
  	addAction(LayoutActions.ALIGN_RIGHT,  new LayoutActions.AlignRightAction(PageLayout.getResourceText("LayoutActions_Align_Right"), "lyt/align_right.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_RIGHT, getAction(ALIGN_RIGHT));
  	
  	addAction(LayoutActions.ALIGN_TOP,  new LayoutActions.AlignTopAction(PageLayout.getResourceText("LayoutActions_Align_Top"), "lyt/align_top.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_TOP, getAction(ALIGN_TOP));
  	
  	addAction(LayoutActions.ALIGN_VERTICAL_CENTER,  new LayoutActions.AlignVerticalCenterAction(PageLayout.getResourceText("LayoutActions_Align_Vertical_Center"), "lyt/align_vertical_center.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_VERTICAL_CENTER, getAction(ALIGN_VERTICAL_CENTER));
  	
  	addAction(LayoutActions.ALIGN_BOTTOM,  new LayoutActions.AlignBottomAction(PageLayout.getResourceText("LayoutActions_Align_Bottom"), "lyt/align_bottom.gif"));
  	elementPopupActions.addAction(LayoutActions.ALIGN_BOTTOM, getAction(ALIGN_BOTTOM));
  	
  	addAction(LayoutActions.DISTRIBUTE_HORIZONTALLY,  new LayoutActions.DistributeHorizontallyAction(PageLayout.getResourceText("LayoutActions_Distribute_Horizontally"), "lyt/distribute_horizontally.gif"));
  	elementPopupActions.addAction(LayoutActions.DISTRIBUTE_HORIZONTALLY, getAction(DISTRIBUTE_HORIZONTALLY));
  	
  	addAction(LayoutActions.DISTRIBUTE_VERTICALLY, new LayoutActions.DistributeVerticallyAction(PageLayout.getResourceText("LayoutActions_Distribute_Vertically"), "lyt/distribute_vertically.gif"));
  	elementPopupActions.addAction(LayoutActions.DISTRIBUTE_VERTICALLY, getAction(DISTRIBUTE_VERTICALLY));
  	
  	addAction(LayoutActions.MAKE_SAME_SIZE,  new MakeSameSizeAction(PageLayout.getResourceText("LayoutActions_Make_Same_Size"), "lyt/make_same_size.gif"));
  	elementPopupActions.addAction(LayoutActions.MAKE_SAME_SIZE, getAction(MAKE_SAME_SIZE));
  	
  	addAction(LayoutActions.MAKE_SAME_WIDTH,  new MakeSameWidthAction(PageLayout.getResourceText("LayoutActions_Make_Same_Width"), "lyt/make_same_width.gif"));
  	elementPopupActions.addAction(LayoutActions.MAKE_SAME_WIDTH, getAction(MAKE_SAME_WIDTH));
  	
  	addAction(LayoutActions.MAKE_SAME_HEIGHT,  new MakeSameHeightAction(PageLayout.getResourceText("LayoutActions_Make_Same_Height"), "lyt/make_same_height.gif"));
  	elementPopupActions.addAction(LayoutActions.MAKE_SAME_HEIGHT, getAction(MAKE_SAME_HEIGHT));
  	
  	addAction(LayoutActions.ROTATE_RIGHT,  new LayoutActions.RotateRightAction(PageLayout.getResourceText("LayoutActions_Rotate_Right"), "lyt/rotate_right.gif"));
  	elementPopupActions.addAction(LayoutActions.ROTATE_RIGHT, getAction(ROTATE_RIGHT));
  	
  	addAction(LayoutActions.ROTATE_LEFT,  new LayoutActions.RotateLeftAction(PageLayout.getResourceText("LayoutActions_Rotate_Left"), "lyt/rotate_left.gif"));
  	elementPopupActions.addAction(LayoutActions.ROTATE_LEFT, getAction(ROTATE_LEFT));
  	
  	addAction(LayoutActions.FLIP_HORIZONTALLY,  new LayoutActions.FlipHorizontallyAction(PageLayout.getResourceText("LayoutActions_Flip_Horizontally"), "lyt/flip_horizontally.gif"));
  	elementPopupActions.addAction(LayoutActions.FLIP_HORIZONTALLY, getAction(FLIP_HORIZONTALLY));
  	
  	addAction(LayoutActions.FLIP_VERTICALLY,  new LayoutActions.FlipVerticallyAction(PageLayout.getResourceText("LayoutActions_Flip_Vertically"), "lyt/flip_vertically.gif"));
  	elementPopupActions.addAction(LayoutActions.FLIP_VERTICALLY, getAction(FLIP_VERTICALLY));
  }

  private void initLayoutToolBarActions() {
    layoutToolBarActions = new Actions();
    addAction(LayoutActions.SELECT_TOOL,     new LayoutActions.SelectToolAction(PageLayout.getResourceText("LayoutActions_Select_Tool"), "lyt/pointer.gif"));
    layoutToolBarActions.addAction(LayoutActions.SELECT_TOOL, getAction(LayoutActions.SELECT_TOOL));
    
    addAction(LayoutActions.PRINT,     new LayoutActions.PrintAction(PageLayout.getResourceText("LayoutActions_Print"), "cmn/print.gif"));
    layoutToolBarActions.addAction(LayoutActions.PRINT, getAction(LayoutActions.PRINT));
    
    addAction(LayoutActions.ZOOM_IN_TOOL,     new LayoutActions.ZoomInToolAction(PageLayout.getResourceText("LayoutActions_ZoomIn_Tool"), "lyt/zoom_in_page.gif"));
    layoutToolBarActions.addAction(LayoutActions.ZOOM_IN_TOOL, getAction(LayoutActions.ZOOM_IN_TOOL));
    
    addAction(LayoutActions.ZOOM_OUT_TOOL,     new LayoutActions.ZoomOutToolAction(PageLayout.getResourceText("LayoutActions_ZoomOut_Tool"), "lyt/zoom_out_page.gif"));
    layoutToolBarActions.addAction(LayoutActions.ZOOM_OUT_TOOL, getAction(LayoutActions.ZOOM_OUT_TOOL));
    
    addAction(LayoutActions.PAN,     new LayoutActions.PanToolAction(PageLayout.getResourceText("LayoutActions_Pan"), "lyt/pan_in_page.gif"));
    layoutToolBarActions.addAction(LayoutActions.PAN, getAction(LayoutActions.PAN));
    
    addAction(LayoutActions.ADD_IMAGE,     new LayoutActions.AddImageAction(PageLayout.getResourceText("LayoutActions_AddImage"), "cmn/add_image.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_IMAGE, getAction(LayoutActions.ADD_IMAGE));
    
    addAction(LayoutActions.ADD_TEXT,     new LayoutActions.AddTextAction(PageLayout.getResourceText("LayoutActions_AddText"), "lyt/add_text.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_TEXT, getAction(LayoutActions.ADD_TEXT));
    
    addAction(LayoutActions.ADD_MAP,     new LayoutActions.AddMapAction(PageLayout.getResourceText("LayoutActions_AddMap"), "cmn/map.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_MAP, getAction(LayoutActions.ADD_MAP));
    
    addAction(LayoutActions.ADD_OVMAP,     new LayoutActions.AddOverviewMapAction(PageLayout.getResourceText("LayoutActions_AddOVMap"), "cmn/ovMap.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_OVMAP, getAction(LayoutActions.ADD_OVMAP));

    addAction(LayoutActions.ADD_NORTHARROW,     new LayoutActions.AddNorthArrowAction(PageLayout.getResourceText("LayoutActions_AddNorthArrow"), "lyt/add_northarrow.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_NORTHARROW, getAction(LayoutActions.ADD_NORTHARROW));
    
    addAction(LayoutActions.ADD_SCALEBAR,     new LayoutActions.AddScaleBarAction(PageLayout.getResourceText("LayoutActions_AddScaleBar"), "lyt/add_scalebar.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_SCALEBAR, getAction(LayoutActions.ADD_SCALEBAR));
    
    addAction(LayoutActions.ADD_LEGEND,     new LayoutActions.AddLegendAction(PageLayout.getResourceText("LayoutActions_AddLegend"), "lyt/add_legend.gif"));
    layoutToolBarActions.addAction(LayoutActions.ADD_LEGEND, getAction(LayoutActions.ADD_LEGEND));

    // Delete is the action registered by the element popup, reused on the toolbar.
    layoutToolBarActions.addAction(LayoutActions.DELETE, getAction(LayoutActions.DELETE));

    addAction(LayoutActions.SHOW_PROPERTY,     new LayoutActions.ShowPropertyAction(PageLayout.getResourceText("LayoutActions_ShowProperty"), "cmn/properties.gif"));
    layoutToolBarActions.addAction(LayoutActions.SHOW_PROPERTY,  getAction(LayoutActions.SHOW_PROPERTY));

    addAction(LayoutActions.ZOOM_IN,     new LayoutActions.ZoomInAction(PageLayout.getResourceText("LayoutActions_ZoomIn"), "lyt/fixed_zoom_in.gif"));
    layoutToolBarActions.addAction(LayoutActions.ZOOM_IN, getAction(LayoutActions.ZOOM_IN));

    addAction(LayoutActions.ZOOM_OUT,     new LayoutActions.ZoomOutAction(PageLayout.getResourceText("LayoutActions_ZoomOut"), "lyt/fixed_zoom_out.gif"));
    layoutToolBarActions.addAction(LayoutActions.ZOOM_OUT, getAction(LayoutActions.ZOOM_OUT));

       
    addAction(LayoutActions.ZOOM_TO_WHOLE_PAGE,     new LayoutActions.ZoomToWholePageAction(PageLayout.getResourceText("LayoutActions_ZoomTo_Whole_Page"), "lyt/zoom_to_whole_page.gif"));
    layoutToolBarActions.addAction(LayoutActions.ZOOM_TO_WHOLE_PAGE, getAction(LayoutActions.ZOOM_TO_WHOLE_PAGE));
 
    addAction(LayoutActions.ZOOM_TO_100_PERCENT,     new LayoutActions.ZoomTo100PercentAction(PageLayout.getResourceText("LayoutActions_ZoomTo_100_Percent"), "lyt/zoom_to_100_percent.gif"));
    layoutToolBarActions.addAction(LayoutActions.ZOOM_TO_100_PERCENT, getAction(LayoutActions.ZOOM_TO_100_PERCENT));
 
    addAction(LayoutActions.OVERVIEWMAP_TOOL,     new LayoutActions.OverviewMapToolAction(PageLayout.getResourceText("LayoutActions_OverviewMapTool"), "cmn/pan.gif"));
    layoutToolBarActions.addAction(LayoutActions.OVERVIEWMAP_TOOL, getAction(LayoutActions.OVERVIEWMAP_TOOL));

  }

  private void initGraphicToolBarActions() {
    graphicToolBarActions = new Actions();
    
    addAction(LayoutActions.DRAWING_RECTANGLE_TOOL,  new DrawRectangleToolAction(PageLayout.getResourceText("LayoutActions_draw_rectangle_Tool"), "cmn/rectangle.gif"));
    graphicToolBarActions.addAction(LayoutActions.DRAWING_RECTANGLE_TOOL, getAction(LayoutActions.DRAWING_RECTANGLE_TOOL));
 
  	addAction(LayoutActions.DRAWING_ELLIPSE_TOOL,  new DrawEllipseToolAction(PageLayout.getResourceText("LayoutActions_draw_ellipse_Tool"), "lyt/graphic_ellipse.gif"));
  	graphicToolBarActions.addAction(LayoutActions.DRAWING_ELLIPSE_TOOL, getAction(LayoutActions.DRAWING_ELLIPSE_TOOL));
  
    addAction(LayoutActions.DRAWING_CIRCLE_TOOL,  new DrawCircleToolAction(PageLayout.getResourceText("LayoutActions_draw_circle_Tool"), "lyt/graphic_circle.gif"));
    graphicToolBarActions.addAction(LayoutActions.DRAWING_CIRCLE_TOOL, getAction(LayoutActions.DRAWING_CIRCLE_TOOL));
   
    addAction(LayoutActions.DRAWING_MARKER_TOOL,  new DrawMarkerToolAction(PageLayout.getResourceText("LayoutActions_draw_marker_Tool"), "lyt/graphic_marker.gif"));
    graphicToolBarActions.addAction(LayoutActions.DRAWING_MARKER_TOOL, getAction(LayoutActions.DRAWING_MARKER_TOOL));

  	addAction(LayoutActions.DRAWING_POLYLINE_TOOL,  new DrawPolylineToolAction(PageLayout.getResourceText("LayoutActions_draw_zline_Tool"), "lyt/graphic_zline.gif"));
  	graphicToolBarActions.addAction(LayoutActions.DRAWING_POLYLINE_TOOL, getAction(LayoutActions.DRAWING_POLYLINE_TOOL));

  	addAction(LayoutActions.DRAWING_FREEHANDLINE_TOOL,  new DrawFreeHandLineToolAction(PageLayout.getResourceText("LayoutActions_draw_fline_Tool"), "cmn/freehandline.gif"));
  	graphicToolBarActions.addAction(LayoutActions.DRAWING_FREEHANDLINE_TOOL, getAction(LayoutActions.DRAWING_FREEHANDLINE_TOOL));

 	addAction(LayoutActions.DRAWING_POLYGON_TOOL,  new DrawPolygonToolAction(PageLayout.getResourceText("LayoutActions_draw_polygon_Tool"), "lyt/graphic_poly.gif"));
  	graphicToolBarActions.addAction(LayoutActions.DRAWING_POLYGON_TOOL, getAction(LayoutActions.DRAWING_POLYGON_TOOL));
  }

  private void initResizeToolAction() {
  	// Registered in the main map only, not in any group. Paste switches to this tool by its key.
  	addAction(LayoutActions.ELEMENT_RESIZE_TOOL,  new ElementResizeToolAction(PageLayout.getResourceText("LayoutActions_Element_Resize_Tool"), "lyt/pointer.gif"));
  }

//---------------------------------------------------------------------
// Page layout action command methods
//---------------------------------------------------------------------
 
  //map popup menu
  
 private void changeMapContents() {
	 // Acts only when exactly one element is selected and it is a map element. Otherwise only the
	 // refresh at the end runs.
	 if (pageLayout.getSelectedElementCount() == 1) {
		 Element selectedElement = (Element)pageLayout.getSelectedElements().next();
		 if (selectedElement instanceof MapElement) {
			 MapElement mapElement = (MapElement)selectedElement;
			 
			 // The cast relies on the map element holding a Map bean.
			 Map map = (Map)mapElement.getMap();
			 
			 if (LayoutActions.getContentChooser().showDialog(map) == JFileChooser.APPROVE_OPTION)
			 {
				Content[] layers = contentChooser.getContents();
				if (layers != null && layers.length > 0) {
				  // The coordinate system is taken from the first chosen content before the
				  // contents are added. A null or empty choice skips both steps, but the map is
				  // still redrawn and revalidated.
				  map.initializeCoordinateSystem(layers[0]);
			 	  map.addContents(layers);
				}
			 	map.redraw();
			 	pageLayout.getLayoutElement(mapElement).validateElement();
			 }
		 }
	 }
     // Runs on every path, including cancel and an unsuitable selection.
     pageLayout.refresh();
     
 }
 
static ContentChooser getContentChooser() {
 	// Borrowed once from LayoutToolBar. The static field is shared by every LayoutActions
 	// instance.
 	if (LayoutActions.contentChooser == null)
 	  LayoutActions.contentChooser = LayoutToolBar.getContentChooser();
 	// Reapplies the current look and feel on every call, because the same chooser instance is
 	// shown again and again.
 	SwingUtilities.updateComponentTreeUI(contentChooser);
 	return LayoutActions.contentChooser;
 }


  //element popup menu

  // Shape operation codes
  private static final int Union = 1;
  private static final int Intersection = 2;
  private static final int RemoveOverlap = 3;
  private static final int Subtract = 4;
 
  /**
   * Action to apply shape operation action command method.
   * <p>
   * Supported shape operations are Union, Intersect, RemoveOverlape, subtract.
   */
  private final void applyShapeOperation(int operation) {
    // Runs only when the dominant selected element is a polygon. Other selected elements that are
    // not polygons are skipped below and stay on the page untouched.
    if (getDominantSelectedElement() == null || !(getDominantSelectedElement() instanceof PolygonElement))
      return;
    
        Cursor selectedElements = pageLayout.getSelectedElements();
        PolygonElement resultGeom = null;
        PolygonElement currentGeom = null;
        while (selectedElements.hasMore()) {
          Element elem = (Element)selectedElements.next();
          if (!(elem instanceof PolygonElement))
        	  continue;
          
          currentGeom = (PolygonElement)elem;
          
          // The first polygon in cursor order becomes the seed and every later polygon is combined
          // into it. For Subtract and RemoveOverlap the result therefore depends on the order the
          // cursor yields.
          if(resultGeom == null) 
			   resultGeom = currentGeom;
          else
          switch (operation) {
            case Intersection:
             resultGeom = resultGeom.intersection(currentGeom);
             break;
            case Union:
             resultGeom = resultGeom.union(currentGeom);
             break;
            case RemoveOverlap:
              resultGeom = resultGeom.removeOverlape(currentGeom);
              break;
            case Subtract:
               resultGeom =	resultGeom.substract(currentGeom);
          		break;
           }
		   // Every polygon, the seed included, is removed from the page, and the result is added
		   // back below as an element of its own. With a single polygon selected, that same
		   // polygon is removed and added again.
		   pageLayout.removeElement(elem);
       }
        
      if (resultGeom != null) {
        // The name is "ge" followed by a random int, which may be negative, such as "ge-17".
        pageLayout.addElement(resultGeom, "ge" + random.nextInt(), true, resultGeom.getEnvelope());
    	pageLayout.invalidate(resultGeom) ;
      }
    pageLayout.redraw();
  }

  // Revalidates a graphic element after it was rotated or flipped
  private void refreshElement(GraphicElement selectedGraphicElement) {
 	 pageLayout.getLayoutElement(selectedGraphicElement).validateElement();
  	pageLayout.refresh();
  }
  
  // Shows the checked or blank icon of a snap toggle item
  private void setToggleState(AbstractButton b, boolean selected) {
    // Selected shows the snap-to icon; unselected shows the blank icon.
    b.setSelected(selected);
    if (b.isSelected()) {
      b.setIcon(new ImageIcon(Resource.getIcon(LayoutActions.snapToIconPath)));
    }
    else {
      b.setIcon(new ImageIcon(Resource.getIcon(LayoutActions.blankIconPath)));
    }
  }

  //layout toolbar actions
  
  private void printLayout(){
	 pageLayout.print();
	 
  }
  /**
   * A simple filter to select files ending in ".jpg", ".png", or "*.gif".
   */
  private final class ImageFileFilter2 extends FileFilter {
    public boolean accept(File f) {
		// Directories are always accepted so the chooser can browse into them.
		boolean ret = f.isDirectory();
		if (!ret) {
			String s = getSuffix(f);
			if (s != null) {
				ret = isImageSuffix(s);
			}
		}
		return ret;
    }
  
    public String getDescription() {
		return PageLayout.getResourceText("LayoutActions_Image_Files") + " (*.gif, *.jpg, *.png)";
    }
  
	public String getSuffix(File f) {
	 String s = f.getPath();
	 String suffix = null;
	 int i = s.lastIndexOf('.');
	
	 // i > 0 rejects a path whose only dot is its first character. i < length - 1 rejects a path
	 // ending in a dot. "Photo.PNG" yields "png".
	 if (i > 0 &&  i < s.length() - 1) {
		 suffix = s.substring(i + 1).toLowerCase();
	 }
	 return suffix;
	}
  
  }
  // Add image from file
  private void addImageFromFile() {
 	 fileChooser.setFileFilter(imageFileFilter);
	 int result = fileChooser.showOpenDialog(null);
     if (result == JFileChooser.APPROVE_OPTION) {
		File file = fileChooser.getSelectedFile();
		if (file == null)
			return;
			
		String suffix = null;
		String s = file.getPath();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1) {
			suffix = s.substring(i + 1).toLowerCase();
		}
		
		// The filter only limits what the chooser lists, so the suffix of the chosen file is
		// checked again here. Anything other than gif, jpg or png adds nothing.
		if (suffix == null || !isImageSuffix(suffix))
			return;
	
		String absoluteURL = "file:///" + file.getAbsolutePath();
		// Both sides are 100 times the page scale; at scale 1.5 the image is 150 by 150.
		ImageElement imageElement = new ImageElement(absoluteURL, 100 * pageLayout.getScale(), 100 * pageLayout.getScale());
		pageLayout.addElement(imageElement);
		pageLayout.setSelectedElement(imageElement);
		// The handler is registered after the element is added. Only the first handler registered
		// for a class is kept.
		registerElementHandler(imageElement.getClass().getName(), new ImageElementHandler(pageLayout));
     }
	
 }
  // Add map element
  private void addMapElement() {
  	Map map = new Map();
 	 MapElement mapElement = new MapElement(map);
 	 // Every new map starts at the same envelope and is added under the same name, "mapElement".
 	 Envelope mapEnv = new Envelope(220, 200, 300, 200);
 	 mapElement.setEnvelope(mapEnv);

  	 pageLayout.addElement(mapElement, "mapElement", true, mapEnv);
  	 pageLayout.setSelectedElement(mapElement);
  	 
  	 registerElementHandler(mapElement.getClass().getName(), new MapElementHandler(pageLayout));
  }
  // Add overview map
  private void addOverviewMapElement() {
 	 // Needs exactly one selected map element; with any other selection nothing is added.
 	 if (pageLayout.getSelectedElementCount() != 1)
 		 return;
 	 Element selectedElement = (Element)pageLayout.getSelectedElements().next();
 	 if (false == (selectedElement instanceof MapElement)) {
 		 return;
 	 }

    // The cast relies on the layout element of a map element being a MapLayoutElement.
    MapLayoutElement baseMapElement = (MapLayoutElement)pageLayout.getLayoutElement(selectedElement);
    
  	OverviewMap overviewMap = new OverviewMap();
  	overviewMap.setMap(baseMapElement.getMap());
  	Layerset layerset = baseMapElement.getMap().getLayerset();
  	// Only layers that are visible and dataset layers at this moment are copied into the overview.
  	// Layers added to the base map later are not copied here.
  	for (int i = 0; i < layerset.size(); i++) {
  	  Layer layer = layerset.layerAt(i);
  	  if (layer.isVisible() && (layer instanceof DatasetLayer))
  	    overviewMap.addLayer(layer);
  	}
  	OverviewMapElement overviewMapElement = new OverviewMapElement(overviewMap);
 	OverviewMapLayoutElement overviewMapLayoutElement = new OverviewMapLayoutElement(overviewMapElement);
	// The overview is registered as an associated element of the base map's layout element.
	baseMapElement.addAssociatedElement(overviewMapLayoutElement);
	Envelope overviewMapElementEnv = new Envelope(120, 350, 200, 180);
	pageLayout.addElement(overviewMapElement, "OVMap", true, overviewMapElementEnv );
	pageLayout.setSelectedElement(overviewMapLayoutElement.getElement());
	pageLayout.redraw() ;
	registerElementHandler(overviewMapElement.getClass().getName(), new OverviewMapElementHandler(pageLayout));
}

  // Show the property dialog of the first selected element
  private void showElementProperties() {
	// Uses the first element the cursor yields, not the dominant one that Properties uses. Nothing
	// is shown when that element has no property pane.
	if (pageLayout.getSelectedElementCount() > 0) {
	  Element selectedElement = (Element)pageLayout.getSelectedElements().next();
	  LayoutElement layoutElement = pageLayout.getLayoutElement(selectedElement);
	  if (layoutElement.getPropertyPane() != null) {
		// The dialog is created once and reused for every later call.
		if (propertyDialog == null)
		  propertyDialog = new ElementPropertyDialog();
		propertyDialog.setElementPropertyPane(layoutElement.getPropertyPane());
		propertyDialog.setModal(layoutElement.getPropertyPane().getModal());
		propertyDialog.setTitle(layoutElement.getPropertyPane().getTitle());
		propertyDialog.setResizable(layoutElement.getPropertyPane().isResizable());
		// The dialog is at least 450 by 450 and grows to the pane's preferred size in either
		// direction.
		Dimension propertyPaneDim = new Dimension(450, 450);
		Dimension propertyPanePrefSize = layoutElement.getPropertyPane().getPreferredSize();
		if (propertyPanePrefSize != null) {
		 if (propertyPanePrefSize.width > propertyPaneDim.width)
		   propertyPaneDim.width = propertyPanePrefSize.width;
		 if (propertyPanePrefSize.height > propertyPaneDim.height)
		   propertyPaneDim.height = propertyPanePrefSize.height;
		}
		propertyDialog.pack();
		propertyDialog.setSize(propertyPaneDim);
		SwingUtilities.updateComponentTreeUI(propertyDialog);
		propertyDialog.show();
	  }
	}
  }
 
  // Add North Arrow
  private void addNorthArrowElement()
  {
	NorthArrowElement na ;
	  
    northArrowDialog = new NorthArrowChooser();
    northArrowDialog.setVisible(true);
    // The choice is read as soon as setVisible returns. Null means nothing was chosen: no element
    // and no handler are added.
    na = northArrowDialog.getNorthArrow();
    
    if (na != null)
    {
      // A clone of the chosen arrow is what goes on the page, with its aspect ratio locked.
      NorthArrowElement northArrowElement = (NorthArrowElement)na.clone();
      northArrowElement.setPreserveAspectRatio(true);
      int size = northArrowElement.getNorthArrowSize() ;

   	  MapLayoutElement baseMapElement = null;
      // The arrow is tied to a map only when exactly one map element is selected. Otherwise it is
      // added with no map.
      if (pageLayout.getSelectedElementCount() == 1) {
    	 Element selectedElement = (Element)pageLayout.getSelectedElements().next();
    	 if ((selectedElement instanceof MapElement)) {
    	   baseMapElement = (MapLayoutElement)pageLayout.getLayoutElement(selectedElement);
    	 }
      }
     
   	  // The envelope is square, its side taken from the arrow's own size.
   	  Envelope  northArrowEnv = new Envelope(460, 380, size, size);     
      northArrowElement.setEnvelope(northArrowEnv);
      pageLayout.addElement(northArrowElement, "NorthArrow", true, northArrowEnv);
      registerElementHandler(northArrowElement.getClass().getName(), new NorthArrowElementHandler(pageLayout));
      
      if (baseMapElement != null) {
		baseMapElement.addAssociatedElement(pageLayout.getLayoutElement(northArrowElement));
     	northArrowElement.setMap(baseMapElement.getMap());
	 	}
    }
  }

  // Add Scale Bar
  private void addScaleBarElement() {
   	 // Needs exactly one selected map element; with any other selection nothing is added.
   	 if (pageLayout.getSelectedElementCount() != 1)
   		 return;
   	 Element selectedElement = (Element)pageLayout.getSelectedElements().next();
   	 if (false == (selectedElement instanceof MapElement)) {
   		 return;
   	 }

    MapLayoutElement baseMapElement = (MapLayoutElement)pageLayout.getLayoutElement(selectedElement);
  	ScaleBarElement scaleBar = new ScaleBarElement();
  	int size = 300;
  	scaleBar.setMap(baseMapElement.getMap());
  	ScaleBarChooser scaleBarChooser = new ScaleBarChooser();
  	
   	scaleBarChooser.setScaleBar(scaleBar);
  	// Null from the chooser means the dialog was dismissed, and nothing is added.
  	ScaleBarElement scaleBarElement = scaleBarChooser.showDialog();
  	if (scaleBarElement != null) {
  	// Every new scale bar starts at the same place and size, 300 by 80.
  	Envelope  scaleBarEnv = new Envelope(100.0, 300.0, size, 80.0);      
  	scaleBarElement.setEnvelope(scaleBarEnv);
		  pageLayout.addElement(scaleBarElement, "scaleBar1", true, scaleBarEnv);
		baseMapElement.addAssociatedElement(pageLayout.getLayoutElement(scaleBarElement));
		  pageLayout.setSelectedElement(scaleBarElement);
		  // The aspect ratio is not locked, so width and height resize independently.
		  scaleBarElement.setPreserveAspectRatio(false);
		  registerElementHandler(scaleBarElement.getClass().getName(), new ScaleBarElementHandler((pageLayout)));

  	}

  }
 
  // Add Legend element
  private void addLegendElement() {
 	 // Needs exactly one selected map element; with any other selection nothing is added.
 	 if (pageLayout.getSelectedElementCount() != 1)
 		 return;
 	 Element selectedElement = (Element)pageLayout.getSelectedElements().next();
 	 if (false == (selectedElement instanceof MapElement)) {
 		 return;
 	 }

    MapLayoutElement mapLayoutElement = (MapLayoutElement)pageLayout.getLayoutElement(selectedElement);
  	
  	BaseLegend legend = new BaseLegend(mapLayoutElement.getMap());
  	
  	// Integer division gives one more column for every 20 legend items: 45 items give 2, 40 give
  	// 2, and 19 give 0.
  	legend.setLegendColumn(legend.getLegendItemCount()/20);
  	legend.refresh();
  	LegendElement legendElement = new LegendElement(legend);
  	// The envelope takes the legend's own computed size, so it has to be measured after refresh.
  	Envelope  legendEnv = new Envelope(100.0, 100.0, legendElement.getLegendSize().getWidth(), legendElement.getLegendSize().getHeight());      
  	legendElement.setEnvelope(legendEnv);
 	pageLayout.addElement(legendElement, "toc", true, legendEnv);
  	
  	  mapLayoutElement.addAssociatedElement(pageLayout.getLayoutElement(legendElement));
  	
  	 pageLayout.setSelectedElement(legendElement);
  	registerElementHandler(legendElement.getClass().getName(), new LegendElementHandler(pageLayout));
  }

  // Add TextElement
  private void addTextElement(String text) {
  	 TextElement textElement = new TextElement(text);
  	    
  	FontMetrics fm = pageLayout.getFontMetrics(textElement.getTextFont());
  	int width = fm.stringWidth(textElement.getText());
  	// Height is the font's maximum ascent plus maximum descent, with no leading. Width is the
  	// rendered width of the element's text.
  	int height = fm.getMaxAscent() + fm.getMaxDescent();  	
  	
  	Envelope  textEnv = new Envelope(300.0, 120.0, width, height);      
  	 textElement.setEnvelope(textEnv);
  	    
  	 textElement.setText(text);
  	 
  	 // The position is half the measured size: text measured at 80 by 14 is placed at (40, 7).
  	 textElement.setX(width/2);
  	 textElement.setY(height/2);
  	    
  	// Here the handler is registered before the element is added, unlike in the other add methods.
  	registerElementHandler(textElement.getClass().getName(), new TextElementHandler((pageLayout)));
  	pageLayout.addElement(textElement, "text element", true, textEnv);
  }

  // Registers a handler for an element class unless one is already registered
  private void registerElementHandler(String elementClassName, ElementHandler handler) {
  	// The first handler registered for an element class wins. Handlers passed in later for the
  	// same class are discarded, although callers build a new one on every add.
  	if (pageLayout.getElementHandler(elementClassName) == null)
  	  pageLayout.setElementHandler(elementClassName, handler);
  }

  //Zoom In
  private void zoomIn() {
  	// The zoom factors are not inverses of each other. Zooming in and then out leaves 1.25 × 0.75
  	// = 0.9375 of the starting scale.
  	double mag=1.25;
  		pageLayout.setScale(pageLayout.getScale()*mag);
   }
    
   //Zoom out
    private void zoomOut() {
   	double mag=0.75;
   		pageLayout.setScale(pageLayout.getScale()*mag);
  }  

    private void zoomTo100Percent() {
    	pageLayout.setScale(1.0);
    } 
    
    private void zoomToWholePage() {
      // The viewport size is in pixels; the page size is read in points.
      Dimension layoutPaneSize = pageLayout.getViewport().getSize();
    	double widthInUnit = pageLayout.getTemplate().getPage().getWidthInUnit(Page.POINTS);
    	double heightInUnit = pageLayout.getTemplate().getPage().getHeightInUnit(Page.POINTS);

    	// The padding grows with the current scale: at scale 2.0, extra is 12.
    	int extra = (int)(6*pageLayout.getScale());
    	double sw = layoutPaneSize.width / (widthInUnit + 2*PageLayout.MIN_LAYOUT_SIZE.width + 20 + extra);
    	double sh = layoutPaneSize.height / (heightInUnit + 2*PageLayout.MIN_LAYOUT_SIZE.height + 20 + extra) ;

    	// The smaller of the two ratios is taken so the page fits in both directions. For example,
    	// sw 2.0 and sh 1.5 give a scale of 1.5.
    	double scale = sw > sh ? sh: sw;
    	
    	// Extra is recomputed from sw, not from the chosen scale. With sw 2.0 it is 12 even when
    	// the scale used is 1.5.
    	extra = (int)(6*sw);

    	// Centering offset: half of what remains after the scaled page, the fixed 20 and the extra
    	// padding are taken from the viewport size.
    	int x = (layoutPaneSize.width - ((int)(scale*widthInUnit) + 20 + extra))/2;
    	int y = (layoutPaneSize.height - ((int)(scale*heightInUnit) + 20 + extra) )/2;
    	// The margin is set only when both offsets are positive. Otherwise the previous margin
    	// stays, while the scale below is still applied.
    	if ((x > 0) && (y > 0))
        pageLayout.setLayoutMargin(x,y);
    	pageLayout.setScale(scale);
    }

  /**
   * Exact lower-case match only: "jpeg" and "GIF" are rejected, so callers lower-case the suffix
   * first.
   */
  private boolean isImageSuffix(String s) {
		return	(s.equals("gif") ||
		  		 s.equals("jpg") ||
		  		 s.equals("png"));
  }

	/**
	 * Adds a listener for all actions associated with this Actions object.
	 * @param lal the listener
	 */
	public void addLayoutActionListener(LayoutActionListener lal) {
		layoutActionListeners.add(lal);
	}
	/**
	 * Removes a listener for all actions associated with this Actions
	 * object.
	 * @param lal the listener
	 */
	public void removeLayoutActionListener(LayoutActionListener lal) {
		layoutActionListeners.remove(lal);
	}
	/**
	 * Notifies all registered listeners to do work when an action is
	 * performed on one of the contained Actions.
	 * @param lae an event object describing the event that has occurred
	 */
	protected void fireLayoutActionEvent(LayoutActionEvent lae) {
		// Locks the vector itself, which is the same monitor Vector.add and Vector.remove take.
		synchronized (layoutActionListeners) {
			for (int i = 0; i < layoutActionListeners.size(); i++)
				((LayoutActionListener)layoutActionListeners.elementAt(i)).layoutActionPerformed(lae);
		}
	}
	/**
	 * Field initializers run before the constructor body, so this vector already exists when the
	 * init methods run, even though it is declared after them.
	 */
	private Vector layoutActionListeners = new Vector(5);


/**
 * Inner class implemented to modify action for selecting all elements.
 * 
 */
private final class SelectAllElementsAction extends Action {
  public SelectAllElementsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	getPageLayout().selectAllElements();
    super.actionPerformed(e);
  }
}
  
/**
 * Inner class implemented to modify action for paste. 
 * 
 */
private final class PasteAction extends Action {
  public PasteAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
		Transferable contents = getClipboard().getContents(LayoutActions.this);
		
		if (contents == null) return;
		if (contents.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
			Elements elements = null;
			try {
			elements = (Elements)contents.getTransferData(ElementSelection.ElementsFlavor);
			LinkedList elementList = elements.getElements();
              for (int i = 0; i < elementList.size(); i++) {
			             pasteElement((Element)elementList.get(i), (i == 0 ? true : false));
			  }
             // Switching to the resize tool and then to the select tool object leaves the select
             // tool active after the paste. The select tool is passed as the object looked up by
             // its key, not as the key string.
             getPageLayout().setSelectedTool(LayoutActions.ELEMENT_RESIZE_TOOL);
             getPageLayout().setSelectedTool(getPageLayout().getLayoutTool(LayoutActions.SELECT_TOOL));


           } catch (Exception ex)
		   {
			// A failure is printed and swallowed. Elements pasted before the failing one stay on
			// the page.
			ex.printStackTrace();
		   }
		}
		// The three flavor checks run one after another with no else. A transferable that offers
		// several flavors is pasted once for each flavor it supports.
		if (contents.isDataFlavorSupported(ElementSelection.ElementFlavor)) {
			Element element = null;
			try {
			 element = (Element)contents.getTransferData(ElementSelection.ElementFlavor);
			 pasteElement(element, true);
			} catch (Exception ex) {ex.printStackTrace();}
		}
		// An image is pasted at (10,10) at half the printable pane size: the pane size less both
		// printer margins, each scaled by the page scale. With a pane 800 wide, an 18 point margin
		// and scale 1.0, w is 800 - 36 = 764 and the image is 382 wide.
		if ((contents != null) && contents.isDataFlavorSupported(ImageSelection.ImageFlavor)) {
   		   Dimension layoutPaneSize = LayoutActions.this.getPageLayout().getLayoutPaneSize();
		   int w = layoutPaneSize.width - 2*(int)(LayoutActions.this.getPageLayout().getTemplate().getPage().getPrinterXMarginInUnit(Page.POINTS)*LayoutActions.this.getPageLayout().getScale());
		   int h = layoutPaneSize.height - 2*(int)(LayoutActions.this.getPageLayout().getTemplate().getPage().getPrinterYMarginInUnit(Page.POINTS)*LayoutActions.this.getPageLayout().getScale());
		   Image image = null;
		   try {
		   	 image = (Image)contents.getTransferData(ImageSelection.ImageFlavor);
			 	ImageElement imageElement = new ImageElement(image, w/2, h/2);
			 	imageElement.setEnvelope(new Envelope(10, 10, (double)w/2, (double)h/2));
			 	LayoutActions.this.pageLayout.addElement(imageElement) ;
			 	LayoutElement imageLayoutElement = LayoutActions.this.pageLayout.getLayoutElement(imageElement) ;
			 	// Blocks until the image has finished loading, and only then selects the element.
			 	// An interrupt prints the trace and the paste carries on.
			 	MediaTracker t = new MediaTracker(imageLayoutElement);
				try {
				  t.addImage(image, 0);
				  t.waitForID(0);
				} catch (InterruptedException ie) {
				  ie.printStackTrace();
				}
			 	
			 	LayoutActions.this.pageLayout.setSelectedElement(imageElement);
			 	LayoutActions.this.registerElementHandler(imageElement.getClass().getName(), new ImageElementHandler(LayoutActions.this.pageLayout));
		   } catch (Exception ex) {
			ex.printStackTrace();
		   }
  	}
     super.actionPerformed(e);
  }
	private void pasteElement(Element element, boolean selectOnly) {
		// String concatenation runs left to right, so the count is appended as text and then "1"
		// after it. With 5 elements on the page the name is "layout_element-51", not
		// "layout_element-6".
		String name = "layout_element-" + LayoutActions.this.getPageLayout().getElementCount() + 1;
		Element clone = (Element)element.clone();
		// The clone gets a fresh data ID from the time-seeded generator, so it does not carry the
		// ID of the element it was copied from.
		clone.setDataID(new BaseDataID(clone.getName(), dataIdRandom.nextInt()));
		LayoutActions.this.getPageLayout().addElement(clone, name, false, clone.getEnvelope().getEnvelope());
		// The 20,20 offset is applied after the clone is added, so the copy sits beside the
		// original. validateElement runs after the move, so the layout element is validated
		// against the shifted position.
		clone.translateElement(20, 20);
		LayoutActions.this.getPageLayout().getLayoutElement(clone).validateElement();
		// The first pasted element replaces the current selection and every later one is added to
		// it. After a paste of several elements, exactly the pasted elements are selected.
		if (selectOnly)
		  LayoutActions.this.getPageLayout().setSelectedElement(clone);
		else
		  LayoutActions.this.getPageLayout().addSelectedElement(clone);
	}
  
}


/**
 * Inner class implemented to modify action for copy  Map to ClipBoard. 
 * 
 */
private final class CopyMapToClipboardAction extends Action {
  public CopyMapToClipboardAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
 	// The image size is the pane size less two scaled printer margins, the same rule Paste uses
 	// for images. With a pane 800 wide, an 18 point margin and scale 1.0, w is 764.
 	int w = getPageLayout().getLayoutPaneSize().width - 2*(int)(getPageLayout().getTemplate().getPage().getPrinterXMarginInUnit(Page.POINTS)*getPageLayout().getScale());
    int h = getPageLayout().getLayoutPaneSize().height - 2*(int)(getPageLayout().getTemplate().getPage().getPrinterYMarginInUnit(Page.POINTS)*getPageLayout().getScale());
   
  	 BufferedImage image = getPageLayout().getImage(new Dimension(w, h));
    ImageSelection imageSelection = new ImageSelection(image, w, h);
    
  	getClipboard().setContents(imageSelection, LayoutActions.this);
     super.actionPerformed(e);
     // Listeners hear of the copy only after the clipboard has been set.
     fireLayoutActionEvent( new LayoutActionEvent(e, LayoutActions.COPY_MAP_TO_CLIPBOARD));
     }
	 
   }
/**
 * Inner class implemented to modify action for change Layout
 * 
 */
private final class ChangeLayoutAction extends Action {
  public ChangeLayoutAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}
/**
 * Inner class implemented to modify action for Options dialog. 
 * 
 */
private final class OptionsAction extends Action {
  public OptionsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	// A new options dialog of fixed size 440 by 650 is built on every call.
	LayoutOptionsDialog layoutOptionsDlg = new LayoutOptionsDialog(getPageLayout());
	layoutOptionsDlg.setSize(440, 650);
	layoutOptionsDlg.show();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for SnapToRulers. 
 * 
 */
private final class SnapToRulersAction extends Action {
  public SnapToRulersAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap rgs = getPageLayout().getGraphicSnapenvironment().rulerSnap;
  	// Toggles snapping only. Ruler visibility is handled by RulersAction.
  	rgs.setActive(!rgs.isActive());
    AbstractButton b = (AbstractButton)e.getSource();
    // The button's selection is flipped here by hand and its icon swapped to match. The border
    // follows the snap state, not the button.
    setToggleState(b, !b.isSelected());
    setBorder(b, rgs.isActive());
	fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.SNAP_TO_RULERS));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for SnapToGuides. 
 * 
 */
private final class SnapToGuidesAction extends Action {
  public SnapToGuidesAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap rgs = getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap;
  	rgs.setActive(!rgs.isActive());
  	getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.setActive(rgs.isActive());
    AbstractButton b = (AbstractButton)e.getSource();
    setToggleState(b, !b.isSelected());
    setBorder(b, rgs.isActive());
	fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.SNAP_TO_GUIDES));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for SnapToGrid. 
 * 
 */
private final class SnapToGridAction extends Action {
  public SnapToGridAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	// The grid snap is looked up by the name "GridSnap", while the ruler, guide and margin snaps
  	// are read from fields.
  	GraphicSnap  ggs = getPageLayout().getGraphicSnapenvironment().getGraphicSnap("GridSnap");
  	ggs.setActive(!ggs.isActive());
    AbstractButton b = (AbstractButton)e.getSource();
    setToggleState(b, !b.isSelected());
    setBorder(b, ggs.isActive());
	fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.SNAP_TO_GRID));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for SnapToMargins. 
 * 
 */
private final class SnapToMarginsAction extends Action {
  public SnapToMarginsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap mgs = getPageLayout().getGraphicSnapenvironment().marginSnap;
  	mgs.setActive(!mgs.isActive());
    AbstractButton b = (AbstractButton)e.getSource();
    setToggleState(b, !b.isSelected());
    setBorder(b, mgs.isActive());
	fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.SNAP_TO_MARGINS));
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Grid. 
 * 
 */
private final class GridAction extends Action {
  public GridAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath); 
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap  ggs = getPageLayout().getGraphicSnapenvironment().getGraphicSnap("GridSnap");
  	// Toggles whether the grid is shown, not whether elements snap to it.
  	ggs.setVisible(!ggs.isVisible());
  	setBorder((AbstractButton)e.getSource(), ggs.isVisible());
  	getPageLayout().refresh();
    fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.GRID));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Margins. 
 * 
 */
private final class MarginsAction extends Action {
  public MarginsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap gs = getPageLayout().getGraphicSnapenvironment().marginSnap;
  	gs.setVisible(!gs.isVisible());
    setBorder((AbstractButton)e.getSource(), gs.isVisible());
    // The margin visibility is mirrored onto the page's printer margin, so the page and the snap
    // agree.
    getPageLayout().getTemplate().getPage().setPrinterMarginVisible(gs.isVisible());
    getPageLayout().refresh();
    fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.MARGINS));
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Margins Menu.
 * 
 */
private final class MarginsMenuAction extends Action {
  public MarginsMenuAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // Holds only the Margins submenu label; it does nothing beyond the base action.
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Guides. 
 * 
 */
private final class GuidesAction extends Action {
  public GuidesAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap gse = getPageLayout().getGraphicSnapenvironment().verticalGuideSnap;
  	GraphicSnap gsg = getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap;
  	// If either guide snap is visible, both are hidden; otherwise both are shown. This brings the
  	// pair back into step whenever they differ.
  	boolean f = gsg.isVisible() | gse.isVisible();
  	gse.setVisible(!f);
  	gsg.setVisible(!f);
    setBorder((AbstractButton)e.getSource(), !f);
    getPageLayout().refresh();
    fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.GUIDES));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Grid Menu. 
 * 
 */
private final class GridMenuAction extends Action {
  public GridMenuAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Guides Menu. 
 * 
 */
private final class GuidesMenuAction extends Action {
  public GuidesMenuAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}



/**
 * Inner class implemented to modify action for Rulers. 
 * 
 */
private final class RulersAction extends Action {
  public RulersAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	GraphicSnap  rgs = getPageLayout().getGraphicSnapenvironment().rulerSnap;
  	rgs.setVisible(!rgs.isVisible());
    setBorder((AbstractButton)e.getSource(), rgs.isVisible());
  	// Ruler visibility is kept the same on the snap and on the page layout.
  	getPageLayout().setRulersVisible(rgs.isVisible());
  	fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.RULERS));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Rulers Menu. 
 * 
 */
private final class RulersMenuAction extends Action {
  public RulersMenuAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Hide Rulers.
 * 
 */
private final class HideRulersAction extends Action {
  public HideRulersAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	// One way only: always hides the rulers, and the Rulers button border is not touched.
  	getPageLayout().getGraphicSnapenvironment().rulerSnap.setVisible(false);
  	getPageLayout().setRulersVisible(false);
  	fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.HIDE_RULERS));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Set Guide.
 * 
 */
private final class SetGuideAction extends Action {
  public SetGuideAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.getRuler().setGuide();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Clear Guide.
 * 
 */
private final class ClearGuideAction extends Action {
  public ClearGuideAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.getRuler().clearGuide();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Clear All Guides.
 * 
 */
private final class ClearAllGuidesAction extends Action {
  public ClearAllGuidesAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.getRuler().clearAllGuides();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Page Setup . 
 * 
 */
private final class PageSetupAction extends Action {
  public PageSetupAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	// The page setup dialog is created once, and only when a page layout is set. Setting a
  	// different page layout later does not rebuild it.
  	if ((pageSetupDialog == null)&&(getPageLayout() != null)) {
	 	pageSetupDialog = new PageSetup(getPageLayout());
		pageSetupDialog.setSize(670, 400);
	}
	// The look and feel is reapplied on every showing, because the dialog instance is reused.
	SwingUtilities.updateComponentTreeUI(pageSetupDialog);
	pageSetupDialog.setVisible(true);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Add Data . 
 * 
 */
private final class AddDataAction extends Action {
  public AddDataAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  changeMapContents();
    super.actionPerformed(e);
  }
}

  //default element property pane
  private final class ElementPropertyPaneForElement extends ElementPropertyPane {
public ElementPropertyPaneForElement(LayoutElement element)
{ 
	addFramePane();
	addSizePositionPane();
	setElement(element);
	// Registering the pane on the element is what lets later Properties calls find and reuse it.
	element.setPropertyPane(this);
	setPreferredSize(new Dimension(450, 450));
	setModal(true);	
}
  }
/**
 * Inner class implemented to modify action for Properties. 
 * 
 */
private final class PropertiesAction extends Action {
  public PropertiesAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  Element selectedElement = getDominantSelectedElement();
	  if (selectedElement != null) {
		LayoutElement layoutElement = pageLayout.getLayoutElement(selectedElement);
		ElementPropertyPane propertyPane = layoutElement.getPropertyPane();
		// An element with no pane gets a default pane with frame and size/position sections. That
		// pane registers itself on the element, so later calls reuse it.
		if (propertyPane == null)
			propertyPane = (ElementPropertyPane)new ElementPropertyPaneForElement(layoutElement);
				
		propertyPane.setElement(layoutElement);
	
		// access modal, title, resizable and preferredSize properties on the PropertyPane to
		// configure the dialog containing this PropertyPane
		ElementPropertyDialog propertyDialog = new ElementPropertyDialog(propertyPane);
		SwingUtilities.updateComponentTreeUI(propertyPane);
		propertyDialog.setModal(propertyPane.getModal());
		propertyDialog.setTitle(propertyPane.getTitle());
		propertyDialog.setResizable(propertyPane.isResizable());
		// The dialog is at least 540 by 460 and grows to the pane's preferred size. A new dialog
		// is built on every call.
		Dimension propertyPaneDim = new Dimension(540, 460);
		Dimension propertyPanePrefSize = propertyPane.getPreferredSize();
		if (propertyPanePrefSize != null) {
		 if (propertyPanePrefSize.width > propertyPaneDim.width)
		   propertyPaneDim.width = propertyPanePrefSize.width;
		 if (propertyPanePrefSize.height > propertyPaneDim.height)
		   propertyPaneDim.height = propertyPanePrefSize.height;
		}
		propertyDialog.setSize(propertyPaneDim);
		propertyDialog.show();
	  }
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Flip Vertically. 
 * 
 */
private final class FlipVerticallyAction extends Action {
  public FlipVerticallyAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  // Only a dominant graphic element is flipped; any other selection does nothing.
	  if (getDominantSelectedElement() != null && getDominantSelectedElement() instanceof GraphicElement) {
	    GraphicElement selectedElement = (GraphicElement)getDominantSelectedElement();
	    selectedElement.flipVertically();
	    refreshElement(selectedElement);
	  }
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Flip Horizontally. 
 * 
 */
private final class FlipHorizontallyAction extends Action {
  public FlipHorizontallyAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  if (getDominantSelectedElement() != null && getDominantSelectedElement() instanceof GraphicElement) {
	    GraphicElement selectedElement = (GraphicElement)getDominantSelectedElement();
	    selectedElement.flipHorizontally();
	    refreshElement(selectedElement);
	  }
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Rotate Left. 
 * 
 */
private final class RotateLeftAction extends Action {
  public RotateLeftAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  if (getDominantSelectedElement() != null && getDominantSelectedElement() instanceof GraphicElement) {
	    GraphicElement selectedElement = (GraphicElement)getDominantSelectedElement();
	    // A quarter turn of -π/2 radians, the opposite direction to the +π/2 of Rotate Right.
	    selectedElement.rotate(-Math.PI/2.0);
	    refreshElement(selectedElement);
	  }
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Rotate Right. 
 * 
 */
private final class RotateRightAction extends Action {
  public RotateRightAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  if (getDominantSelectedElement() != null && getDominantSelectedElement() instanceof GraphicElement) {
	    GraphicElement selectedElement = (GraphicElement)getDominantSelectedElement();
	    // A quarter turn of +π/2 radians, the opposite of Rotate Left.
	    selectedElement.rotate(Math.PI/2.0);
	    refreshElement(selectedElement);
	  }

    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Rotate Or Flip. 
 * 
 */
private final class RotateOrFlipAction extends Action {
  public RotateOrFlipAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for AlignBottom. 
 * 
 */
private final class AlignBottomAction extends Action {
  public AlignBottomAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  // Every align action passes the current alignToMargins flag.
	  pageLayout.align("Bottom", alignToMargins);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for VerticalCenter. 
 * 
 */
private final class AlignVerticalCenterAction extends Action {
  public AlignVerticalCenterAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  pageLayout.align("Vertical_center", alignToMargins);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for AlignTop. 
 * 
 */
private final class AlignTopAction extends Action {
  public AlignTopAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	pageLayout.align("Top", alignToMargins);
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for AlignRight. 
 * 
 */
private final class AlignRightAction extends Action {
  public AlignRightAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	pageLayout.align("Right", alignToMargins);
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for AlignCenter. 
 * 
 */
private final class AlignCenterAction extends Action {
  public AlignCenterAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
  	pageLayout.align("Center", alignToMargins);
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for AlignLeft. 
 * 
 */
private final class AlignLeftAction extends Action {
  public AlignLeftAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.align("Left", alignToMargins);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Align To Margins. 
 * 
 */
private final class AlignToMarginsAction extends Action {
  public AlignToMarginsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    AbstractButton b = (AbstractButton)e.getSource();
    // The button's selection is flipped here. The stored flag is read by every align action at the
    // moment it runs.
    b.setSelected(!b.isSelected());
    boolean aligntoMargins = b.isSelected();
    setBorder(b, aligntoMargins);
    alignToMargins = aligntoMargins;
    fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.ALIGN_TO_MARGINS));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Align . 
 * 
 */
private final class AlignAction extends Action {
  public AlignAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for MakeSameHeight. 
 * 
 */
private final class MakeSameHeightAction extends Action {
  public MakeSameHeightAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.makeSame("Height");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for MakeSameWidth. 
 * 
 */
private final class MakeSameWidthAction extends Action {
  public MakeSameWidthAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    pageLayout.makeSame("Width");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for MakeSameSize. 
 * 
 */
private final class MakeSameSizeAction extends Action {
  public MakeSameSizeAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.makeSame("Size");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for DistributeVertically. 
 * 
 */
private final class DistributeVerticallyAction extends Action {
  public DistributeVerticallyAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.distribute("Vertically");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for DistributeHorizontally. 
 * 
 */
private final class DistributeHorizontallyAction extends Action {
  public DistributeHorizontallyAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.distribute("Horizontally");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Distribute. 
 * 
 */
private final class DistributeAction extends Action {
  public DistributeAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Subtract. 
 * 
 */
private final class SubtractAction extends Action {
  public SubtractAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    applyShapeOperation(Subtract);
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for RemoveOverlap. 
 * 
 */
private final class RemoveOverlapAction extends Action {
  public RemoveOverlapAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    applyShapeOperation(RemoveOverlap);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Intersect. 
 * 
 */
private final class IntersectAction extends Action {
  public IntersectAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    applyShapeOperation(Intersection);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Union. 
 * 
 */
private final class UnionAction extends Action {
  public UnionAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    applyShapeOperation(Union);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Graphic Operations. 
 * 
 */
private final class GraphicOperationsAction extends Action {
  public GraphicOperationsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Send Backward . 
 * 
 */
private final class SendBackwardAction extends Action {
  public SendBackwardAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // Passes the dominant element, which is null when nothing is selected.
    pageLayout.sendBackward(getDominantSelectedElement());
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Bring Forward. 
 * 
 */
private final class BringForwardAction extends Action {
  public BringForwardAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    pageLayout.bringForward(getDominantSelectedElement());
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Send To Back. 
 * 
 */
private final class SendToBackAction extends Action {
  public SendToBackAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  pageLayout.sendToBack(getDominantSelectedElement());
	super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Bring To Front. 
 * 
 */
private final class BringToFrontAction extends Action {
  public BringToFrontAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    pageLayout.bringToFront(getDominantSelectedElement());
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Order. 
 * 
 */
private final class OrderAction extends Action {
  public OrderAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Nudge Right. 
 * 
 */
private final class NudgeRightAction extends Action {
  public NudgeRightAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.nudge("Right");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Nudge Up. 
 * 
 */
private final class NudgeUpAction extends Action {
  public NudgeUpAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.nudge("Up");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Nudge Down. 
 * 
 */
private final class NudgeDownAction extends Action {
  public NudgeDownAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.nudge("Down");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Nudge Left. 
 * 
 */
private final class NudgeLeftAction extends Action {
  public NudgeLeftAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.nudge("Left");
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Nudge. 
 * 
 */
private final class NudgeAction extends Action {
  public NudgeAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Ungroup. 
 * 
 */
private final class UngroupAction extends Action {
  public UngroupAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	// Only a dominant group element is ungrouped.
	if (getDominantSelectedElement() != null && getDominantSelectedElement() instanceof GroupElement) {
	  GroupElement selectedElement = (GroupElement)getDominantSelectedElement();
	  pageLayout.ungroup(selectedElement);
	}

    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Group. 
 * 
 */
private final class GroupAction extends Action {
  public GroupAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	// Needs two or more selected elements; with fewer nothing is grouped.
	if ((pageLayout != null) && (pageLayout.getSelectedElementCount() > 1) ) {
      Element[] selectedElements = null;
	    Cursor selectedLayoutElements = pageLayout.getSelectedElements();
	    ArrayList selectedElementsList = new ArrayList();
	    while (selectedLayoutElements.hasMore()) {
		   selectedElementsList.add(selectedLayoutElements.next());
	    }
		selectedElements = toElementArray(selectedElementsList);
		// The selection is cleared before grouping, and afterwards only the new group is selected.
		pageLayout.clearSelectedElements();
		GroupElement group = pageLayout.group(selectedElements);
		pageLayout.setSelectedElement(group);
      }

    super.actionPerformed(e);
  }
  
  // Copies the list into an array in reverse order
  private Element[] toElementArray(ArrayList elementsList) {
    Element[] elements = new Element[elementsList.size()];
    // The list is reversed: cursor order a, b, c becomes the array c, b, a.
    for (int i = 0, j = elementsList.size()-1; j >= 0; i++, j--) {
		elements[i] = (Element)elementsList.get(j);
    }
    return elements;
  }
  
}


/**
 * Inner class implemented to modify action for Convert To Graphics. 
 * 
 */
private final class ConvertToGraphicsAction extends Action {
  public ConvertToGraphicsAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Delete. 
 * 
 */
private final class DeleteAction extends Action {
  public DeleteAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // Listeners are notified after the elements have been removed.
    pageLayout.removeSelectedElements();
    fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.DELETE));
    super.actionPerformed(e);
  } 
}


/**
 * Inner class implemented to modify action for Copy. 
 * 
 */
private final class CopyAction extends Action {
  public CopyAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  // Collects the current selection. An empty selection puts an empty list on the clipboard.
	  // Cloning happens only at paste time.
	  LinkedList selectedElements = new LinkedList();
	  Cursor it = pageLayout.getSelectedElements();
	  while (it.hasMore()) {
	  	selectedElements.add(it.next());
	  }
	  ElementSelection transferable = new ElementSelection(new Elements(selectedElements));
	  // getClipboard returns null when no page layout is set.
	  getClipboard().setContents(transferable, LayoutActions.this);
	  fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.COPY));
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Cut. 
 * 
 */
private final class CutAction extends Action {
  public CutAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
  }
}


//  toolbarMenu
//----------------------------------------------------------------------------------
/**
 * Inner class implemented to modify action for Print layout. 
 * 
 */
private final class PrintAction extends Action {
  public PrintAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	printLayout();
    super.actionPerformed(e);
   }
}

/**
 * Inner class implemented to modify action for Select Tool. 
 * 
 */
private final class SelectToolAction extends Action {
  public SelectToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
     pageLayout.setSelectedTool(LayoutActions.SELECT_TOOL);
     super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Zoom OutTool. 
 * 
 */
private final class ZoomOutToolAction extends Action {
  public ZoomOutToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    pageLayout.setSelectedTool(LayoutActions.ZOOM_OUT_TOOL);
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Zoom In Tool. 
 * 
 */
private final class ZoomInToolAction extends Action {
  public ZoomInToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
     pageLayout.setSelectedTool(LayoutActions.ZOOM_IN_TOOL);
     super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Pan Tool. 
 * 
 */
private final class PanToolAction extends Action {
  public PanToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
     pageLayout.setSelectedTool(LayoutActions.PAN);
     super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Add Image Tool. 
 * 
 */
private final class AddImageAction extends Action {
  public AddImageAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	addImageFromFile();
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Add Map Tool. 
 * 
 */
private final class AddMapAction extends Action {
  public AddMapAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	// add map action
	addMapElement();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Add OverViewMap tool. 
 * 
 */
private final class AddOverviewMapAction extends Action {
  public AddOverviewMapAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // add overview map action
	addOverviewMapElement();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Add North Arrow tool. 
 * 
 */
private final class AddNorthArrowAction extends Action {
  public AddNorthArrowAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // add Northarrow
	addNorthArrowElement();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Add ScaleBar Tool. 
 * 
 */
private final class AddScaleBarAction extends Action {
  public AddScaleBarAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // add scale bar
	 addScaleBarElement();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Add Legend Tool. 
 * 
 */
private final class AddLegendAction extends Action {
  public AddLegendAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    // add legend
	  addLegendElement();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Add Text Tool. 
 * 
 */
private final class AddTextAction extends Action {
  public AddTextAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	addTextElement(null);
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Zoom To Whole Page. 
 * 
 */
private final class ZoomToWholePageAction extends Action {
  public ZoomToWholePageAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
     zoomToWholePage();
    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Zoom To 100 Percent Tool. 
 * 
 */
private final class ZoomTo100PercentAction extends Action {
  public ZoomTo100PercentAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
     zoomTo100Percent();
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Overview Map Tool. 
 * 
 */
private final class OverviewMapToolAction extends Action {
  public OverviewMapToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
     // Only raises the page layout's element-tool flag; no tool object is selected here.
     pageLayout.setElementToolSelected(true);
  
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Show Property Tool. 
 * 
 */
private final class ShowPropertyAction extends Action {
  public ShowPropertyAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	showElementProperties();
    super.actionPerformed(e);
  }
}


//-----------------------------------------------------------------------------------
/**
 * Inner class implemented to modify action for Zoom Out. 
 *
 */
private final class ZoomOutAction extends Action {
  public ZoomOutAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    zoomOut();
    super.actionPerformed(e);
  }
}

/**
* Inner class implemented to modify action for Zoom In. 
* 
*/
private final class ZoomInAction extends Action {
  public ZoomInAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    zoomIn();
    super.actionPerformed(e);
  }
}

//--------------------------------------------------------------------------------
// Drawing tool actions
//--------------------------------------------------------------------------------
  /**
   * Inner class implemented to modify action for draw rectangle graphic tool. 
   * 
   */
  private final class DrawRectangleToolAction extends Action {
    public DrawRectangleToolAction(String name, String iconPath) {
      super(name);
      if (iconPath != null) {
        setIcon(new ImageIcon(Resource.getIcon(iconPath)));
        setIconSource(iconPath);
      }
    }
    public void actionPerformed(ActionEvent e) {
      // All drawing buttons share the one GraphicTool registered under DRAWING_TOOL. Choosing
      // another shape only changes its drawing type.
      GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
      // When no drawing tool exists yet, one is created and selected.
      if (dt == null) {
    	dt = new GraphicTool(pageLayout);
   	    pageLayout.setSelectedTool(dt);
      }
      if (pageLayout.getSelectedTool() !=  dt)
    	pageLayout.setSelectedTool(dt) ;
      
      // The drawing type is set after the tool is made current.
      dt.setDrawingType(LayoutActions.DRAWING_RECTANGLE_TOOL) ;

      super.actionPerformed(e);
    }
  }

/**
 * Inner class implemented to modify action for Draw Ellipse tool. 
 * 
 */
private final class DrawEllipseToolAction extends Action {
  public DrawEllipseToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
    if (dt == null) {
      dt = new GraphicTool(pageLayout);
      pageLayout.setSelectedTool(dt);
    }
    if (pageLayout.getSelectedTool() !=  dt)
     pageLayout.setSelectedTool(dt) ;
      
    dt.setDrawingType(LayoutActions.DRAWING_ELLIPSE_TOOL) ;

    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Draw Circle tool. 
 * 
 */
private final class DrawCircleToolAction extends Action {
  public DrawCircleToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
    if (dt == null) {
      dt = new GraphicTool(pageLayout);
      pageLayout.setSelectedTool(dt);
    }
    if (pageLayout.getSelectedTool() !=  dt)
     pageLayout.setSelectedTool(dt) ;
      
    dt.setDrawingType(LayoutActions.DRAWING_CIRCLE_TOOL) ;

    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Draw Marker tool. 
 * 
 */
private final class DrawMarkerToolAction extends Action {
  public DrawMarkerToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
    if (dt == null) {
      dt = new GraphicTool(pageLayout);
      pageLayout.setSelectedTool(dt);
    }
    if (pageLayout.getSelectedTool() !=  dt)
     pageLayout.setSelectedTool(dt) ;
      
    dt.setDrawingType(LayoutActions.DRAWING_MARKER_TOOL) ;

    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Draw Polyline tool. 
 * 
 */
private final class DrawPolylineToolAction extends Action {
  public DrawPolylineToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
    if (dt == null) {
      dt = new GraphicTool(pageLayout);
      pageLayout.setSelectedTool(dt);
    }
    if (pageLayout.getSelectedTool() !=  dt)
     pageLayout.setSelectedTool(dt) ;
      
    dt.setDrawingType(LayoutActions.DRAWING_POLYLINE_TOOL) ;

    super.actionPerformed(e);
  }
}


/**
 * Inner class implemented to modify action for Draw Line tool. 
 * 
 */
private final class DrawFreeHandLineToolAction extends Action {
  public DrawFreeHandLineToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
    if (dt == null) {
      dt = new GraphicTool(pageLayout);
      pageLayout.setSelectedTool(dt);
    }
    if (pageLayout.getSelectedTool() !=  dt)
     pageLayout.setSelectedTool(dt) ;
      
    dt.setDrawingType(LayoutActions.DRAWING_FREEHANDLINE_TOOL) ;

    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Draw polygon tool. 
 * 
 */
private final class DrawPolygonToolAction extends Action {
  public DrawPolygonToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
    GraphicTool dt = (GraphicTool)pageLayout.getLayoutTool(LayoutActions.DRAWING_TOOL);
     
    if (dt == null) {
      dt = new GraphicTool(pageLayout);
      pageLayout.setSelectedTool(dt);
    }
    if (pageLayout.getSelectedTool() !=  dt)
     pageLayout.setSelectedTool(dt) ;
      
    dt.setDrawingType(LayoutActions.DRAWING_POLYGON_TOOL) ;

    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for the element resize tool
 * 
 */
private final class ElementResizeToolAction extends Action {
  public ElementResizeToolAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	pageLayout.setSelectedTool(LayoutActions.ELEMENT_RESIZE_TOOL);
    super.actionPerformed(e);
  }
}

/**
 * Inner class implemented to modify action for Undo operation
 * 
 */
private final class UndoAction extends Action {
  public UndoAction(String name, String iconPath) {
    super(name);
    if (iconPath != null) {
      setIcon(new ImageIcon(Resource.getIcon(iconPath)));
      setIconSource(iconPath);
    }
  }
  public void actionPerformed(ActionEvent e) {
	  // Only the layout listeners are notified; super.actionPerformed is not called here.
	  pageLayout.undoRemoveElements();
      fireLayoutActionEvent(new LayoutActionEvent(e, LayoutActions.UNDO));
  }
}

}
