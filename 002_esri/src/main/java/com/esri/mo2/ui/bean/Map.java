/*
 * Provides a Swing map bean that stacks its children in the layers of a JLayeredPane. A canvas
 * paints the display manager's image, bean acetate overlays sit in a clamped band above it, then
 * the selected tool, then an event pane that receives the map's mouse, key and focus listeners,
 * and other components are raised above those. Map layers live in a layerset wrapped by a
 * BaseDisplayManager, which receives the extent, unit, coordinate system and rendering calls; its
 * start and finish events drive a timer that repaints while rendering runs and brings back the
 * overlays hidden by extent changes. A layer listener keeps fullExtent in step with the layerset
 * and gives each dataset layer one shared data listener, so data changes redraw only their area.
 * New layers are placed by kind, with group and image layers first and feature types 2, 1 and 0
 * after them, and dispose may run only once.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.ServiceUser;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BaseDisplayTransform;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Global;
import com.esri.mo2.cs.geom.InvalidValuesException;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.map.dpy.BaseDisplayManager;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.dpy.OSBFactory;
import com.esri.mo2.map.dpy.SharedLayerset;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.map.prt.BaseMapPrinter;
import com.esri.mo2.map.prt.BaseMapPrinter2;
import com.esri.mo2.map.prt.MapPrinter;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.ui.dnd.ContentDndHandler;
import com.esri.mo2.ui.dnd.DndManager;
import com.esri.mo2.ui.dnd.FileDndHandler;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Units;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.Timer;

public class Map
        extends JLayeredPane
        implements com.esri.mo2.map.core.Map, Disposable {

    /**
     * Delay in milliseconds between repaints issued while the display manager is rendering;
     * RedrawTimerListener reads it each time a render pass starts, and setRefreshTime refuses
     * values under 20.
     */
    private int refreshTime = 800;
    /**
     * Delay before the first of those repaints, so a render that finishes within 400 ms produces
     * only the final repaint issued when it finishes.
     */
    private int initialRefreshDelay = 400;
    /**
     * Side in pixels of the square around the cursor that getMapTipText converts to world
     * coordinates and hands to the layerset; 5.0 gives a square reaching 2.5 pixels each way.
     */
    private double mapTipSensitivity = 5.0;
    private RedrawTimerListener redrawTimerListener;
    /**
     * Where inside this component the map image is painted and how large it is; doLayout and
     * setExtentFromDisplay reset it to the whole component, while the setDisplay methods move or
     * resize it without touching the extent.
     */
    private Rectangle displayBounds;
    private Layerset layerset;
    private DisplayManager displayManager;
    /**
     * initialExtent is only stored and reported here; fullExtent is updated in place from the
     * layerset by LayerChangeHandler and setCoordinateSystem, and replaced by an empty envelope
     * when all layers are removed.
     */
    private Envelope initialExtent;
    private Envelope fullExtent;
    private Tool selectedTool;
    // Component layers of the pane
    private static final Integer mapLayer = new Integer(JLayeredPane.FRAME_CONTENT_LAYER.intValue() + 100);
    /**
     * Layer numbers are offsets from mapLayer, which is FRAME_CONTENT_LAYER + 100: acetate
     * overlays default to +400 and are clamped to +300..+500, tools sit at +700, the event pane at
     * +800, and other children are lifted to at least +900. JLayeredPane paints higher numbers
     * above lower ones, so the event pane covers the map, the overlays and the tools.
     */
    private static final Integer acetateDefaultLayer = new Integer(mapLayer.intValue() + 400);
    private static final Integer toolLayer = new Integer(mapLayer.intValue() + 700);
    private static final Integer interactionLayer = new Integer(mapLayer.intValue() + 800);
    public static final Integer MINIMUM_ACETATE_LAYER = new Integer(mapLayer.intValue() + 300);
    public static final Integer MAXIMUM_ACETATE_LAYER = new Integer(mapLayer.intValue() + 500);
    public static final Integer MINIMUM_COMPONENT_LAYER = new Integer(mapLayer.intValue() + 900);
    /**
     * When set, the loops and switches that read it stop after their first pass or fall through.
     */
    public static boolean neverSet;
    private MapCanvas mapCanvas;
    /**
     * Child on interactionLayer that takes focus and carries the mouse, key and focus listeners
     * registered on this map.
     */
    private MapNavigationPanel eventPane;
    FocusListener pendingFocusListener;
    private final static Color backgroundColor = Color.white;
    /**
     * Created on first use by getDataRefresher; the same instance is added to and removed from
     * every dataset layer.
     */
    private DataRefresher dataRefresher;
    private LayerChangeHandler layerChangeHandler;
    /**
     * Nesting depth of setWaiting(true) calls; the waiting cursor stays while it is above zero.
     */
    private int waitingCount = 0;
    private Cursor waitingCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private boolean autoCursorManagement = true;
    private boolean showDesignTimeLayers = false;
    /**
     * Drawn by MapCanvas instead of the map when isDesignTimeVisible() is false.
     */
    private static Image placeholderIcon = new MapBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32);
    private DndManager dndManager;
    /**
     * Single overlay created by the first flashShape or flashShapes call and reused by later
     * calls.
     */
    private FlashLayer flashLayer;
    /**
     * disposingLayers decides whether removed layers are disposed and whether dispose() empties
     * the layerset first; printing is set by draw and cleared by setExtent, and gates
     * getPrintingScale.
     */
    private boolean disposed = false, disposingLayers = false, printing = false;
    private double printingScale = 0.0;

    private HashMap bookmarks = new HashMap(2);  // key = String, value = Envelope

    /**
     * Only the display manager learns this size; the component's own size and displayBounds stay
     * as they are.
     */
    public void setLayoutSize(int width, int height) {
        java.awt.Dimension size = new Dimension(width, height);
        displayManager.setLayoutSize(size);
    }

    /**
     * Reports the scale recorded by the last draw call, or 0.0 before any draw and after setExtent
     * has cleared the printing flag.
     */
    public double getPrintingScale() {
        if (printing) {
            return printingScale;
        }
        return 0.0;
    }

    private void setPrintingScale(double scale) {

        this.printingScale = scale;
    }

    public boolean hasPrintingScale() {
        return printing;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * A second call throws IllegalArgumentException. Afterwards displayManager, layerset, both
     * panes and dndManager are null, so methods that use them can no longer run on this map.
     */
    public void dispose() {
        if (disposed) {
            throw new IllegalArgumentException();
        }
        disposed = true;

        GCUtilities.releaseComponents(this);

        eventPane = null;
        mapCanvas = null;

        // Clear the listeners
        layerChangeHandler = null;
        dataRefresher = null;
        redrawTimerListener = null;

        // Dispose the display manager
        displayManager.dispose();
        displayManager = null;

        // With layer disposal off the layerset is emptied before it is disposed; with it on, the
        // layers are still in it when it is disposed.
        if ( ! disposingLayers) {
            layerset.clear();
        }
        layerset.dispose();
        layerset = null;

        setDropTarget(null);
        dndManager.dispose();         
        dndManager = null;
    }

    public void disposeLayers(boolean disposeLayers) {
        // Sets the flag read by dispose and by each removeLayer, removeLayers and removeAllLayers
        // call.
        this.disposingLayers = disposeLayers;
    }

    public boolean disposingLayers() {
        return disposingLayers;
    }

    public Map() {
        initialize(false);
    }

    public Map(boolean sharedLayerset) {
        initialize(sharedLayerset);
    }

    private void initialize(boolean sharedLayerset) {
        // The overridden setLayout ignores its argument, so the null layout has to be set through
        // super; doLayout then positions the managed children.
        super.setLayout(null);

        displayBounds = new Rectangle(0, 0, 0, 0);
        eventPane = new MapNavigationPanel(this);
        // Both the event pane and the canvas pass through addImpl with the layer given here,
        // because at that point comp equals eventPane or mapCanvas and no other branch applies.
        add(eventPane, interactionLayer);

        mapCanvas = new MapCanvas();
        add(mapCanvas, mapLayer);

        // Drops of content objects and of files are both accepted, and the map becomes a drop
        // target at once; dispose removes it again.
        this.dndManager = new DndManager(this);
        ContentDndHandler contentDndHandler = new ContentDndHandler();
        dndManager.addDropDndHandler(contentDndHandler);                 
        FileDndHandler fileDndHandler = new FileDndHandler();
        this.dndManager.addDropDndHandler(fileDndHandler);     
        this.dndManager.startAsDropTarget();  

        // copy() checks which kind was chosen here so a copy gets the same kind of layerset.
        if (sharedLayerset) {
            layerset = new SharedLayerset();	
        } else {
            layerset = new BaseLayerset();		
        }
        layerset.setVisible(true);
        layerset.setName("Map");
        // Registered before any layer exists, so every later add and remove keeps fullExtent and
        // the data listener in step.
        layerChangeHandler = new LayerChangeHandler();
        layerset.addLayerListener(layerChangeHandler);

        redrawTimerListener = new RedrawTimerListener();
        initialExtent = new Envelope();
        fullExtent = new Envelope();
        // The display manager is built on the layerset, so it has to come after it; setMapUnit,
        // configureOsbFactories and setBackground below all call into it.
        displayManager = new BaseDisplayManager(layerset);
        displayManager.addDisplayListener(redrawTimerListener);
        setMapUnit(Units.DECIMAL_DEGREES);
        configureOsbFactories(displayManager);

        setBackground(backgroundColor);
    }

    /**
     * The map display renders into opaque RGB images, while labels and selections share one
     * factory of ARGB images, whose alpha channel lets undrawn pixels stay transparent.
     */
    private final void configureOsbFactories(DisplayManager displayManager) {
        // Set the default factories
        displayManager.getMapDisplay().setOSBFactory(new RgbImageFactory());
        ArgbImageFactory argbFactory = new ArgbImageFactory();
        displayManager.getLabelDisplay().setOSBFactory(argbFactory);
        displayManager.getSelectionDisplay().setOSBFactory(argbFactory);
    }

    private final DataRefresher getDataRefresher() {
        // Created lazily and kept, so removeDataListener in LayerChangeHandler receives the same
        // object that addDataListener was given.
        if (dataRefresher == null) {
            dataRefresher = new DataRefresher();
        }
        return dataRefresher;
    }

    public void setMapUnit(int newUnit) {
        // An unknown unit code yields null and the call does nothing.
        Unit unit = Units.getUnit(newUnit);
        if (unit == null) {
            return;
        }
        // A unit of the other kind than the coordinate system's is ignored: a metre-based system
        // accepts feet but not decimal degrees, and a system whose unit is neither angular nor
        // linear accepts nothing.
        if (getCoordinateSystem() != null) {
            if (getCoordinateSystem().getUnit() instanceof AngularUnit) {
                if ( ! (unit instanceof AngularUnit) ) return;
            }
            else if (getCoordinateSystem().getUnit() instanceof LinearUnit) {				
                if ( ! (unit instanceof LinearUnit) ) return;		
            }
            else {
                return;
            }
            // The coordinate system is cloned before its unit changes, and the clone goes through
            // setCoordinateSystem, which can rescale the extent and sets a display unit of its
            // own; the line after then applies the requested unit.
            CoordinateSystem cs = (CoordinateSystem) getCoordinateSystem().clone();
            cs.setUnit(unit);
            setCoordinateSystem(cs);
        }
        displayManager.setMapUnit(newUnit);
    }

    public int getMapUnit() {
        return displayManager.getMapUnit();
    }

    public void setBackground(java.awt.Color c) {
        super.setBackground(c);
        // A null colour reaches only the superclass; any other colour becomes the display
        // background and marks the whole layerset for a full redraw.
        if (c != null) {
            displayManager.getMapDisplay().setBackground(c);
            getLayerset().setNeedsRedraw(com.esri.mo2.map.dpy.Layer.REDRAW_FULL);
        }
    }

    /**
     * Overridden from Container.
     * This method is not supported.
     */
    public final void setLayout(LayoutManager mgr) {
    }

    public void doLayout() {
        // Resizing resets displayBounds to the full component, discarding any offset or size set
        // through setDisplayBounds, then sizes the display manager and stretches every managed
        // child to the same rectangle.
        super.doLayout();
        updateDisplayBounds();
        Dimension s = getSize();
        displayManager.setSize(s.width, s.height);
        setComponentBounds(0, 0, s.width, s.height);
    }

    private final boolean isManagedComponent(Component c) {
        // Managed children follow this map's visibility and size: the canvas, the event pane, bean
        // acetate layers, and tools only while isDesignTimeVisible() is true. Other components
        // keep their own bounds.
        return ((c == mapCanvas) || (c == eventPane) || (c instanceof Tool && this.isDesignTimeVisible()) || (c instanceof AcetateLayer));
    }

    public void setVisible(boolean flag) {
        super.setVisible(flag);
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (isManagedComponent(this.getComponent(i))) {
                this.getComponent(i).setVisible(flag);
            }        	
        }
    }

    private void setComponentBounds(int x, int y, int width, int height) {
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (isManagedComponent(this.getComponent(i))) {
                this.getComponent(i).setBounds(x, y, width, height);
            }
        }
    }

    private void setAcetateLayersVisible(boolean flag) {
        // Overlays are hidden while the map image is being replaced; they are shown again when a
        // render pass finishes or when setExtent reports no change.
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (this.getComponent(i) instanceof AcetateLayer) {
                this.getComponent(i).setVisible(flag);
            }
        }
    }

    public String getMapTipText(MouseEvent me) {
        // The selected tool's text comes first; only when it is null is the layerset asked.
        // Example: sensitivity 5 and a mouse at (100, 40) give a pixel square from (97.5, 37.5) to
        // (102.5, 42.5), which is converted to world coordinates for the query. Null comes back
        // when neither source has text or no transform exists.
        String toolTip = null;
        if (selectedTool != null) {
            toolTip = selectedTool.getToolTipText(me);
        }
        if (toolTip == null) {
            Envelope sensitive = new Envelope(me.getX() - (this.mapTipSensitivity * 0.5), me.getY() - (this.mapTipSensitivity * 0.5), this.mapTipSensitivity, this.mapTipSensitivity);
            Transform trans = getPixelToWorldTransform();
            if (trans != null) {
                toolTip = getLayerset().getMapTipText(trans.transform(sensitive));
            }
        }
        return toolTip;
    }

    public void requestFocus() {
        // Focus goes to the event pane, the child that carries the key and focus listeners.
        eventPane.requestFocus();
    }

    public void addFocusListener(FocusListener fl) {
        // Before eventPane exists the listener is only stored in pendingFocusListener and is not
        // registered on any component.
        if (eventPane == null) {
            // eventPane has not been created yet: remember the listener
            pendingFocusListener = fl;
        } else {
            eventPane.addFocusListener(fl);
        }
    }

    public void addKeyListener(KeyListener kl) {
        eventPane.addKeyListener(kl);
    }

    public void addMouseListener(MouseListener ml) {
        eventPane.addMouseListener(ml);
    }

    public void addMouseMotionListener(MouseMotionListener mml) {
        eventPane.addMouseMotionListener(mml);
    }

    public void removeFocusListener(FocusListener fl) {
        // focus listener will be removed from base jcomponent
        // if eventPane has not been created
        if (eventPane == null) {
            super.removeFocusListener(fl);
        } else {
            eventPane.removeFocusListener(fl);
        }
    }

    public void removeKeyListener(KeyListener kl) {
        eventPane.removeKeyListener(kl);
    }

    public void removeMouseListener(MouseListener ml) {
        eventPane.removeMouseListener(ml);
    }

    public void removeMouseMotionListener(MouseMotionListener mml) {
        eventPane.removeMouseMotionListener(mml);
    }

    public boolean isOpaque() {
        return true;
    }

    public void setMapTipSensitivity(double fThreshold) {
        // Values below 1.0, including zero, negatives and NaN, are ignored, so the sensitive
        // square is at least one pixel wide.
        if (fThreshold >= 1.0) {
            this.mapTipSensitivity = fThreshold;
        }
    }

    public double getMapTipSensitivity() {
        return mapTipSensitivity;
    }


    //Map extent functions 
    public boolean setExtent(Envelope e) {
        // Clears the printing flag so getPrintingScale returns 0.0 after any navigation. Overlays
        // are hidden before the change; if the display manager rejects it they are shown again at
        // once, otherwise they return when RedrawTimerListener sees the render finish.
        printing = false;
        setAcetateLayersVisible(false);
        boolean flag = displayManager.setExtent(e);
        if (!flag) {
            setAcetateLayersVisible(true);
        }
        return flag;
    }

    public Envelope getExtent() {
        return displayManager.getExtent();
    }

    public void redraw() {
        displayManager.redraw();
    }

    public Envelope getPreviousExtent() {
        return displayManager.getPreviousExtent();
    }

    public Envelope getFullExtent() {
        return fullExtent.getEnvelope();
    }

    public void setInitialExtent(Envelope initExtent) {
        // A null argument leaves the initial extent unchanged; otherwise its rectangle is copied
        // into the existing envelope object.
        copyExtent(initialExtent, initExtent);        
    }

    public Envelope getInitialExtent() {
        return initialExtent.getEnvelope();
    }

    public String getFullMapExtent() {
        return fullExtent.toString();
    }

    public void setInitialMapExtent(String extentString) throws InvalidValuesException, ParseException {
        // Parses straight into the stored initialExtent object rather than into a new envelope;
        // parse failures go to the caller.
        Global.parseEnvelope(this.initialExtent, extentString);
    }

    public String getInitialMapExtent() {	
        return initialExtent.toString();
    }

    public void setMapExtent(String mapExtent) throws InvalidValuesException, ParseException {
        // Parses into a fresh envelope and applies it through setExtent, with the same overlay
        // handling.
        Envelope env = Global.parseEnvelope(null, mapExtent);
        setExtent(env);
    }

    public String getMapExtent() {
        Envelope env = this.getExtent();
        String extent = null;
        if (env != null) {
            extent = env.toString();
        }
        return extent;		
    }

    final void copyExtent(Envelope extent1, Envelope extent2) {
        // Copies extent2's rectangle into extent1 in place; a null source is a no-op, which leaves
        // fullExtent as it was when the layerset reports no extent.
        if (extent2 != null) {
            extent1.setRect(extent2);
        }
    }

    public void setExtentLimit(Envelope envExtentLimit) {
        displayManager.setExtentLimit(envExtentLimit);
    }

    public Envelope getExtentLimit() {
        return displayManager.getExtentLimit();
    }

    // Coordinate System functions
    public void setCoordinateSystem(CoordinateSystem newCoordSystem) {
        // Tries to keep the view when the system changes: with both old and new systems known, it
        // measures how a short step at the old centre changes length in the new system and scales
        // the current extent by that factor. Without one of them, or when clipping to the horizons
        // yields nothing, it shows the full layerset extent. When the layerset has no extent, this
        // method sets neither extent nor unit.
        boolean doRescale = false;
        // newRatio starts as the full extent width from before the layerset is re-read, while
        // fullExWidth2 below is read after, so when no rescale happens their quotient is how much
        // the full width changed.
        double newRatio = fullExtent.getWidth();
        CoordinateSystem newCoord = newCoordSystem;
        CoordinateSystem currCoord = displayManager.getCoordinateSystem();
        Envelope currExtent = this.getExtent();
        // Without a current coordinate system, use the one shared by all dataset layers
        if (currCoord == null) {
            // The finder ends with null when a dataset layer has no system, when two of them
            // differ, or when there are no dataset layers; it stops early by throwing, which the
            // empty catch absorbs.
            CoordinateSystemFinder finder = new CoordinateSystemFinder();
            // CoordinateSystemFinder.abortSearch() throws a RuntimeException
            // to stop the traversal.
            try {
                this.layerset.traverse(finder, true);
            } catch (RuntimeException re) {
            }
            currCoord = finder.commonSystem;
        }
        displayManager.setCoordinateSystem(newCoord);
        if ((this.layerset != null) && (this.layerset.getExtent() != null)) {
            copyExtent(fullExtent, this.layerset.getExtent());
            Envelope newExtent = this.layerset.getExtent().getEnvelope();
            // Without either the old or the new system there is nothing to compare, so the whole
            // layerset extent is shown.
            if (currCoord == null) {
                setExtent(newExtent);
            } else if (newCoord == null) {
                setExtent(newExtent);
            } else {
                double fullExWidth2 = fullExtent.getWidth();
                Point3D currCenter2 = new Point3D((currExtent.getXMin() + currExtent.getXMax()) / 2d, (currExtent.getYMin() + currExtent.getYMax()) / 2d, 0d);
                Point3D currCenterDx = new Point3D(currCenter2);
                // The probe lies a thousandth of the current width east of the centre; its
                // distance from the centre after projection measures the local change of scale.
                currCenterDx.x += currExtent.getWidth() / 1000d;
                try {
                    // Both points go to WGS84 geographic and are tested against both horizons; a
                    // point outside any of them, or an exception during conversion, leaves
                    // doRescale false.
                    currCoord.toWGS84Geographic(currCenter2);
                    currCoord.toWGS84Geographic(currCenterDx);
                    // Test whether currCenter is inside the horizon of both current and new coordinate systems
                    if (currCoord.getHorizon().inside(currCenter2.x, currCenter2.y) && currCoord.getHorizon().inside(currCenterDx.x, currCenterDx.y) && newCoord.getHorizon().inside(currCenter2.x, currCenter2.y) && newCoord.getHorizon().inside(currCenterDx.x, currCenterDx.y)) {
                        // currCenter is inside the horizon of both coordinate systems so rescale the extent
                        newCoord.fromWGS84Geographic(currCenter2);
                        newCoord.fromWGS84Geographic(currCenterDx);
                        double pdX = currCenter2.x - currCenterDx.x;
                        double pdY = currCenter2.y - currCenterDx.y;
                        fullExWidth2 = Math.sqrt(pdX * pdX + pdY * pdY);
                        newRatio = currExtent.getWidth() / 1000d;
                        doRescale = true;
                    }
                } catch (Exception e1) {
                }

                // When clipping the current view to the horizons of both systems gives no shape,
                // the map falls back to the full layerset extent.
                FeatureGeometry clipShape = Utilities.clipToHorizonFeature(currExtent, currCoord, newCoord);
                if (clipShape == null) {
                    setExtent(newExtent);
                } else {
                    // Calculate the ratio between current scale and new scale
                    double ratio = fullExWidth2 / newRatio;
                    double currPri = 0.5d * currExtent.getWidth() * ratio;
                    double currSec = 0.5d * currExtent.getHeight() * ratio;
                    Envelope transExtent = null;
                    // Without a rescale the view keeps its size times the full-extent ratio and is
                    // centred on the middle of the clipped shape; with one it is centred on the
                    // projected old centre.
                    if (doRescale == false) {
                        Envelope newExt = clipShape.getEnvelope();
                        double newExMidX = (newExt.getXMin() + newExt.getXMax()) / 2d;
                        double newExMidY = (newExt.getYMin() + newExt.getYMax()) / 2d;
                        transExtent = new Envelope(newExMidX - currPri, newExMidY - currSec, currPri * 2, currSec * 2);
                    } else {
                        transExtent = new Envelope(currCenter2.x - currPri, currCenter2.y - currSec, currPri * 2, currSec * 2);
                    }
                    this.setExtent(transExtent);
                }
                clipShape = null;
            }

            // The display unit follows the new system: no system or an angular one gives decimal
            // degrees, otherwise Units.findUnit supplies the matching code.
            if (newCoord == null) {
                displayManager.setMapUnit(Units.DECIMAL_DEGREES);
                return;
            }
            Unit newUnit = newCoord.getUnit();
            if (newUnit instanceof AngularUnit) {
                displayManager.setMapUnit(Units.DECIMAL_DEGREES);
            } else {
                displayManager.setMapUnit(Units.findUnit(newUnit));
            }
        }
    }

    public CoordinateSystem getCoordinateSystem() {
        return displayManager.getCoordinateSystem();
    }

    public void initializeCoordinateSystem(com.esri.mo2.map.dpy.Layer layer) {
        com.esri.mo2.map.dpy.DatasetLayer datasetLayer = null;
        // Only the first dataset layer can seed the system: non-dataset layers throw, and the call
        // does nothing once a system is set or any layer is present, so it has to run before that
        // layer is added. A layer whose getCoordinateSystemStatus() is false leaves the system
        // unset.
        if (!(layer instanceof com.esri.mo2.map.dpy.DatasetLayer)) {
            throw new IllegalArgumentException();
        }
        if (displayManager.getCoordinateSystem() != null) {
            return;
        }
        if (layerset.size() > 0) {
            return;
        }
        datasetLayer = (com.esri.mo2.map.dpy.DatasetLayer) layer;
        if (datasetLayer.getCoordinateSystemStatus()) {
            displayManager.setCoordinateSystem(datasetLayer.getCoordinateSystem());
        }
    }

    public void initializeCoordinateSystem(Content content) {
        String dataClassName = null;
        dataClassName = com.esri.mo2.map.dpy.Layer.class.getName();
        // Content that cannot supply a Layer throws IllegalArgumentException; an IOException while
        // reading it is printed and the system stays unset.
        if (!content.isContentTypeAvailable(dataClassName)) {
            throw new IllegalArgumentException();
        }
        com.esri.mo2.map.dpy.Layer layer = null;
        try {
            layer = (com.esri.mo2.map.dpy.Layer) content.getData(dataClassName);
            this.initializeCoordinateSystem(layer);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public Layerset getLayerset() {
        return layerset;
    }

    public final void addLayerListener(LayerListener l) {
        layerset.addLayerListener(l);
    }

    public final void removeLayerListener(LayerListener l) {
        layerset.removeLayerListener(l);
    }

    public EventListener[] getListeners(Class listenerType) {
        return eventPane.getListeners(listenerType);
    }

    // Support for enumerating layers
    public com.esri.mo2.map.dpy.Layer getLayer(String layerName) {

        // Top-level names are matched whole first; a dotted name is then split at each dot in
        // turn. For "Roads.Main.Lines" it tries group "Roads" with child "Main.Lines", then group
        // "Roads.Main" with child "Lines". Only one group level is searched, and a null or
        // unmatched name gives null.
        if (layerName == null) {
            return null;
        }

        // allows layers in the layerset which are not in groups to be retrieved by name
        int l = -1;
        com.esri.mo2.map.dpy.Layer foundLayer = null;
        Layerset layerList = null;

        layerList = this.getLayerset();

        l = layerList.findLayer(layerName);
        if (l >= 0) {
            foundLayer = layerList.layerAt(l);
        } else {
            // Allows layers (names only) to be qualified by their group parents
            int iDot;

            for (iDot = layerName.indexOf('.'); iDot >= 0; iDot = layerName.indexOf('.', iDot + 1)) {
                int iGroup = layerList.findLayer(layerName.substring(0, iDot));
                if (iGroup >= 0) {
                    if (layerList.layerAt(iGroup) instanceof com.esri.mo2.map.dpy.GroupLayer) {
                        com.esri.mo2.map.dpy.GroupLayer groupLayer = (com.esri.mo2.map.dpy.GroupLayer) layerList.layerAt(iGroup);
                        int iLayer = groupLayer.findLayer(layerName.substring(iDot + 1));
                        if (iLayer >= 0) {
                            foundLayer = groupLayer.layerAt(iLayer);
                            break;
                        }
                    }
                }
            }
        }
        return foundLayer;
    }

    public com.esri.mo2.map.dpy.Layer getLayer(int index) {

        Layerset layerList = this.getLayerset();
        return layerList.layerAt(index);
    }

    public int getLayerCount() {

        return this.getLayerset().size();
    }

    public String[] getLayerNames() {

        com.esri.mo2.map.dpy.Layer layer;
        Layerset layerList = this.getLayerset();
        int count = layerList.size();
        // Names follow layerset index order, and an entry is null where that layer has no name.
        String layerNames[] = new String[count];
        for (int i = 0; i < count; i++) {
            layer = layerList.layerAt(i);
            layerNames[i] = layer.getName();
        }
        return layerNames;
    }

    //Services
    public void cancel() {

        this.cancelLayerServices(this.getLayerset());
    }

    private void cancelLayerServices(GroupLayer group) {
        com.esri.mo2.map.dpy.Layer layer = null;
        LayerSource source = null;
        // Recursion enters a layer only when it has no layer source; a layer with a source that is
        // not a ServiceUser is skipped without descending.
        for (int i = 0; i < group.size(); i++) {
            layer = group.layerAt(i);
            if (layer.getLayerSource() != null) {
                if (layer.getLayerSource() instanceof ServiceUser) {
                    source = layer.getLayerSource();
                    ((ServiceUser) source).cancel();
                }
            } else if (layer instanceof GroupLayer) {
                this.cancelLayerServices((GroupLayer) layer);
            }
        }
    }

    // Cursor management
    public void setAutoCursorManagement(boolean tf) {
        autoCursorManagement = tf;
    }

    public boolean getAutoCursorManagement() {
        return autoCursorManagement;
    }

    public synchronized void setWaiting(boolean tf) {
        // Counts nested waits: each true shows the waiting cursor on the event pane, and only the
        // false that brings the count to zero or below restores the tool cursor. Example: true,
        // true, false keeps the wait cursor; one more false restores it. With automatic cursor
        // management off, the count is left alone.
        if (getAutoCursorManagement()) {
            if (tf) {
                waitingCount++;
                eventPane.setCursor(getWaitingCursor());
            } else {
                waitingCount--;
                if (waitingCount <= 0) {
                    // Reselecting the current tool puts its cursor back, or the default cursor
                    // when no tool is selected.
                    setSelectedTool(getSelectedTool());
                }
            }
        }
    }

    public void setWaitingCursor(Cursor c) {
        // A null cursor is refused so setWaiting always has a cursor to apply.
        if (c == null) {
            throw new IllegalArgumentException();
        }
        waitingCursor = c;
    }

    public Cursor getWaitingCursor() {
        return waitingCursor;
    }

    public boolean isWaiting() {
        return waitingCount > 0;
    }

    public void setShowDesignTimeLayers(boolean show) {
        // Redraws only when the flag actually changes, since it switches MapCanvas between the map
        // and the placeholder icon.
        boolean change = (showDesignTimeLayers == show ? false : true);
        showDesignTimeLayers = show;
        if (change) {
            redraw();
        }
    }

    public boolean getShowDesignTimeLayers() {
        return showDesignTimeLayers;
    }

    // Layer resources
    static final String getIconPath() {
        return "/com/esri/mo2/res/ico/bean/32/Map32c.gif";
    }

    static final java.awt.Image loadIcon() {
        // The path starts with a slash, so Layer.class only supplies the class loader used for the
        // lookup.
        URL imageURL = Layer.class.getResource(getIconPath());
        return Toolkit.getDefaultToolkit().getImage(imageURL);
    }

    static final Dimension getIconSize() {
        return new Dimension(32, 32);
    }

    public void setRefreshTime(int nMsecs) {

        // Intervals under 20 ms are ignored; a new value takes effect the next time a render pass
        // starts the refresh timer.
        if (nMsecs >= 20) {
            refreshTime = nMsecs;
        }
    }

    public int getRefreshTime() {

        return refreshTime;
    }

    public RenderingHints getRenderingHints() {
        return displayManager.getRenderingHints();
    }

    public void setRenderingHints(RenderingHints value) {
        displayManager.setRenderingHints(value);
    }

    public final void addDisplayListener(DisplayListener listener) {
        displayManager.addDisplayListener(listener);
    }

    public final void removeDisplayListener(DisplayListener listener) {
    }

    // Display extent manipulation
    public Dimension getDisplaySize() {
        // Each getter builds a new object, so callers cannot alter displayBounds through the
        // result.
        return new Dimension(displayBounds.width, displayBounds.height);
    }

    public Point getDisplayLocation() {
        return new Point(displayBounds.x, displayBounds.y);
    }

    public Rectangle getDisplayBounds() {
        return new Rectangle(displayBounds.x, displayBounds.y, displayBounds.width, displayBounds.height);
    }

    private final void refreshDisplay() {
        // Overlays stay hidden until the next completed render pass or an unchanged setExtent
        // shows them again.
        setAcetateLayersVisible(false);
        repaint();
    }

    public void setDisplayLocation(int x, int y) {
        displayBounds.x = x;
        displayBounds.y = y;
        refreshDisplay();        
    }

    public void setDisplaySize(int width, int height) {
        displayBounds.width = width;
        displayBounds.height = height;
        refreshDisplay();
    }

    public void setDisplayBounds(int x, int y, int width, int height) {
        displayBounds.x = x;
        displayBounds.y = y;
        displayBounds.width = width;
        displayBounds.height = height;
        refreshDisplay();
    }

    void updateDisplayBounds() {
        // Called by doLayout and setExtentFromDisplay; any display offset or custom size is
        // discarded.
        Dimension s = getSize();
        displayBounds.x = 0;
        displayBounds.y = 0;
        displayBounds.width = s.width;
        displayBounds.height = s.height;
    }

    /**
     * Turns the area currently visible in the component, after the display was shifted or resized,
     * into the map extent and resets the display to the whole component. A non-invertible
     * transform leaves the extent and displayBounds as they were.
     */
    public synchronized void setExtentFromDisplay() {
        // we currently use the current map transform to set the extent from the display.
        Envelope extent = getExtent();
        if (extent != null) {
            // The transform uses the display size before updateDisplayBounds resets it; building
            // it afterwards would map the component size instead.
            Transform transform = BaseDisplayTransform.create(extent, getDisplaySize());
            try {
                // Inverting gives pixel-to-world, and the translation removes the display offset
                // so component pixels rather than display pixels are converted.
                transform = transform.inverse().
                        // remove the display shift
                        translate(-displayBounds.x, -displayBounds.y);
                updateDisplayBounds();
                // The extent object is reused to hold the component rectangle in pixels before it
                // is mapped to world coordinates.
                extent.setRect(displayBounds);
                extent = transform.transform(extent);
                setExtent(extent);
            } catch (NoninvertibleTransformException nte) {
                // do nothing
            }
        }
    }

    public Transform getWorldToPixelTransform() {
        return displayManager.getMapDisplay().getTransform();
    }

    public Transform getPixelToWorldTransform() {
        return displayManager.getMapDisplay().getInverseTransform();
    }

    // Zoom methods
    public double getScale() {
        // Falls back to 1 when reading the scale throws, for example when no inverse transform is
        // available.
        double scale = 1;
        try {
            scale = getPixelToWorldTransform().getScale();
        } catch (Exception e) {
        }
        return scale;
    }

    public void zoom(double factor) {
        // Resizes the current extent with Envelope.grow and applies it through setExtent, so
        // overlays are hidden and redrawn as for any extent change.
        Envelope mapExtent = getExtent();
        mapExtent.grow(factor);
        setExtent(mapExtent);
    }

    public void zoomToScale(double scaleFactor) {
        // The factor is scaleFactor times component width over extent width: an 800-pixel wide map
        // showing 400 world units calls zoom(2.0) for zoomToScale(1.0).
        zoom(scaleFactor * getWidth() / getExtent().getWidth());
    }

    public void zoomToPoint(double longitude, double latitude, long scale) {
        // Keeps the current width and height, centres them on the given map coordinates, then
        // resizes to the cartographic scale; that is two setExtent calls in a row.
        Envelope extent = getExtent();
        double width = extent.getWidth();
        double height = extent.getHeight();
        setExtent(new Envelope(longitude - width / 2, latitude - height / 2, width, height));
        zoomToCartScale(scale);
    }

    public void zoomToCartScale(long cartScale) {
        zoomToScale(Units.convertCartScaleToMapScale(cartScale, getMapUnit()));
    }

    public double getScale(long cartScale) {
        return Units.convertCartScaleToMapScale(cartScale, getMapUnit());
    }

    public long getCartScale() {
        // Returns 1 while the map has no extent.
        if (getExtent() != null) {
            return getCartScale(getScale());
        }
        return 1;
    }

    public long getCartScale(double mapScale) {
        return Units.convertMapScaleToCartScale(mapScale, getMapUnit());
    }

    // Point conversion methods
    public com.esri.mo2.cs.geom.Point transformPixelToWorld(int px, int py) {
        return getPixelToWorldTransform().transform(new com.esri.mo2.cs.geom.Point(px, py), null);
    }

    public java.awt.Point transformWorldToPixel(double wx, double wy) {
        com.esri.mo2.cs.geom.Point p = getWorldToPixelTransform().transform(new com.esri.mo2.cs.geom.Point(wx, wy), null);
        // The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        return new java.awt.Point((int) p.x, (int) p.y);
    }

    
    private final boolean isDesignTimeVisible() {
        // True outside design time, and at design time only when design-time layers are shown.
        return (false == Beans.isDesignTime() || getShowDesignTimeLayers());
    }

    // Child component layering
    protected void addImpl(Component comp, Object constraints, int index) {
        // Routes each child to a pane layer: tools always to toolLayer, bean map layers into the
        // layerset, bean acetate overlays into their clamped band, and other components above the
        // map layers.
        if (comp instanceof Tool) {
            Tool tool = (Tool) comp;
            // Any constraint passed with a tool is replaced. When isDesignTimeVisible() is true
            // the tool stays hidden and disabled until setSelectedTool shows it.
            constraints = toolLayer;
            if (isDesignTimeVisible()) {
                tool.setVisible(false);
                tool.setEnabled(false);
            }
            tool.setMap(this);
        } else if (comp instanceof Layer) {
            // The wrapped map layer joins the layerset only if it has an extent; it keeps the
            // bean's visibility and, lacking a name, takes the one from its layer info. An
            // exception is logged and printed, and the component is still added.
            if (isDesignTimeVisible()) {
                try {
                    Layer layer = (Layer) comp;
                    com.esri.mo2.map.dpy.Layer addLayer = layer.getLayer();
                    boolean initialVisible = layer.isVisible();
                    if (addLayer != null && addLayer.getExtent() != null) {
                        extendExtentForFirstLayer(addLayer);
                        String layerName = null;
                        layerName = addLayer.getName();
                        if (layerName == null) {
                            layerName = addLayer.getLayerInfo().getName();
                        }
                        addLayer.setName(layerName);
                        addLayer.setVisible(initialVisible);
                        com.esri.mo2.map.dpy.Layer[] initialLayers = new com.esri.mo2.map.dpy.Layer[1];
                        initialLayers[0] = addLayer;
                        addLayers(initialLayers);
                    }
                } catch (Exception ex) {
                    MessageCentre.get().log(this,ex);
                    ex.printStackTrace();
                }
            }
        } else {
            boolean isVisible = true;
            if (comp instanceof AcetateLayer) {
                AcetateLayer acetateLayer = (AcetateLayer) comp;
                // No constraint gives the default offset +400; others are clamped to +300..+500,
                // so mapLayer + 250 becomes MINIMUM_ACETATE_LAYER and mapLayer + 600 becomes
                // MAXIMUM_ACETATE_LAYER. A constraint must be an Integer.
                if (constraints == null) {
                    constraints = acetateDefaultLayer;
                } else {
                    Integer acetateLayer1 = (Integer) constraints;
                    if (acetateLayer1.intValue() < MINIMUM_ACETATE_LAYER.intValue()) {
                        acetateLayer1 = MINIMUM_ACETATE_LAYER;
                    } else if (acetateLayer1.intValue() > MAXIMUM_ACETATE_LAYER.intValue()) {
                        acetateLayer1 = MAXIMUM_ACETATE_LAYER;
                    }
                    constraints = acetateLayer1;
                }
                acetateLayer.setMap(this);
            } else if (comp != mapCanvas && comp != eventPane) {
                // other components stay above the map layers
                if (constraints != null) {
                    // A requested layer at or below MINIMUM_COMPONENT_LAYER is lifted to it; a
                    // null constraint is passed on unchanged.
                    Integer componentLayer = (Integer) constraints;
                    if (componentLayer.intValue() <= MINIMUM_COMPONENT_LAYER.intValue()) {
                        componentLayer = MINIMUM_COMPONENT_LAYER;
                    }
                    constraints = componentLayer;
                }
                // Such components are not made visible, enabled or sized here; they keep the state
                // and bounds they arrived with.
                isVisible = false;
            }
            if (isVisible) {
                comp.setVisible(true);
                comp.setEnabled(true);
                // Sizing waits until the map has a non-empty size; doLayout sizes managed children
                // later otherwise.
                if (!this.getBounds().isEmpty()) {
                    Rectangle bounds = getBounds();
                    bounds.setLocation(0, 0);
                    comp.setBounds(bounds);
                }
            }
        }
        super.addImpl(comp, constraints, index);
    }

    public synchronized void setSelectedTool(Tool tool) {
        // The previous tool is deselected, and hidden and disabled when isDesignTimeVisible() is
        // true, before the new one is shown across the map and selected. Passing the selected tool
        // again deselects and reselects it, which setWaiting uses to restore the cursor. A null
        // tool leaves none selected with Tool.DefaultCursor.
        if (selectedTool != null) {
            if (isDesignTimeVisible()) {
                selectedTool.setVisible(false);
                selectedTool.setEnabled(false);
            }
            selectedTool.setSelected(false);
        }
        Cursor activeCursor = Tool.DefaultCursor;
        if (tool != null) {
            // A tool that is not yet a descendant is added, so addImpl places it on toolLayer and
            // gives it this map.
            if (!isAncestorOf(tool)) {
                add(tool);
            }
            if (isDesignTimeVisible()) {
                tool.setEnabled(true);
                tool.setVisible(true);
                tool.setBounds(0, 0, getWidth(), getHeight());
            }
            tool.setSelected(true);
            activeCursor = tool.getCursor();
        }
        if (getAutoCursorManagement()) {
            // While a wait is pending the tool cursor is not applied; the setWaiting(false) that
            // ends the wait applies it.
            if (isWaiting() == false) {
                eventPane.setCursor(activeCursor);
            }
        }

        selectedTool = tool;
    }

    public Tool getSelectedTool() {
        return selectedTool;
    }

    /**
     * Static accessor for the MO2 release version.
     * @return the version string
     */
    public static final String getVersion() {
        return com.esri.mo2.sys.ver.Version.VERSION_BUILD;
    }

    /**
     * Gets an <code>AcetateLayer</code> iterator.
     * @return an <code>Iterator</code> with all
     * <code>AcetateLayer</code> objects attached within this Map. 
     */
    public Iterator getAcetateLayers() {
        // Collects a snapshot of the current bean acetate children, including the flash overlay
        // once it exists.
        LinkedList ll = new LinkedList();
        for (int i = 0; i < this.getComponentCount(); i++) {
            if (this.getComponent(i) instanceof AcetateLayer) {
                ll.add(this.getComponent(i));
            }
        }
        return ll.iterator();
    }

    public MapPrinter createMapPrinter(Rectangle rect) {
        return new BaseMapPrinter(this, rect);
    }
    
    public void clearSelections() {
        this.clearLayerSelections((com.esri.mo2.map.dpy.Layer)this.getLayerset());
        this.redraw();
    }
    
    public void clearSelectionsNoRedraw() {
        this.clearLayerSelections((com.esri.mo2.map.dpy.Layer)this.getLayerset());
    }
    /**
     * Walks groups recursively and clears each feature layer without redrawing; the feature check
     * comes first, so a layer that is both is not descended into. Callers pass the layerset as the
     * root.
     */
    private void clearLayerSelections(com.esri.mo2.map.dpy.Layer layer) {
    	com.esri.mo2.map.dpy.FeatureLayer fLayer = null;
    	if (layer instanceof com.esri.mo2.map.dpy.FeatureLayer) {
    		fLayer = (com.esri.mo2.map.dpy.FeatureLayer)layer;
    		fLayer.clearNoRedraw();        	
            return;
    	}
    	if (layer instanceof com.esri.mo2.map.dpy.GroupLayer) {
    		com.esri.mo2.map.dpy.Layer dsLayer = null;
    		com.esri.mo2.map.dpy.GroupLayer gLayer = (com.esri.mo2.map.dpy.GroupLayer)layer;
    		for (int i=0;i<gLayer.size();i++) {
    			dsLayer = gLayer.layerAt(i);
    			this.clearLayerSelections(dsLayer);
    		}
    	}    	
    }
    
    /**
     * Gets the computed distance between two <code>Point</code>.
     * @param p1 the first <code>Point</code>.
     * @param p2 the second <code>Point</code>.
     * @return the distance between two <code>Point</code>.
     */
    public double computeDistance(com.esri.mo2.cs.geom.Point p1,com.esri.mo2.cs.geom.Point p2) {
    	// Distances on a degree-based map come out in miles; on other maps they are in the map
    	// unit.
    	int resultUnit = this.getMapUnit();
    	if (this.getMapUnit() == Units.DECIMAL_DEGREES) {
    		resultUnit = Units.MILES;
    	}
    	return Units.distance(p1.x,p1.y,p2.x,p2.y,this.getMapUnit(),resultUnit);    	
    }
    
    /**
     * Gets the distance across the width of a given <code>Envelope</code>.
     * @param imageWidth the image width.
     * @param mapExtent the envelope that represents the extent of the image.
     * @return the distance across the envelope's width.
     */
    public double computeScale(int imageWidth, Envelope mapExtent) {
    	// imageWidth is only checked to be positive. The result is the distance along the
    	// envelope's lower edge from minX to maxX, converted from the map unit to unit code 2; a
    	// null envelope, a non-positive width or a zero distance throws IllegalArgumentException.
    	double dx = 0;    	
    	double mapScale = 0;
    	if ((mapExtent == null) || (imageWidth <= 0)) {
    		throw new IllegalArgumentException("The input envelope is null, or image width is " +
    		"less or equal to zero.");
    	}
    	dx = Units.distance(mapExtent.getMinX(),mapExtent.getMinY(),mapExtent.getMaxX(),mapExtent.getMinY(),this.getMapUnit(),2);
    	if (dx != 0) {
    		mapScale = dx;
    	}
    	else {
    		throw new IllegalArgumentException("The input envelope has no width.");
    	}
    	return mapScale;    	
    }

    public com.esri.mo2.map.core.Map copy() {
    	// The copy gets the same layerset kind, a clone of the bookmark table and clones of every
    	// layer in the same order, added directly so no type ordering or owner setting happens.
    	// The extent is applied last so it replaces whatever setCoordinateSystem chose for the
    	// copy.
    	Map mapCopy = null;
    	com.esri.mo2.map.dpy.Layer copyLayer = null;
    	Layerset layerset = null;
    	if (this.layerset instanceof com.esri.mo2.map.dpy.SharedLayerset) {
    		// share layerset
    		mapCopy = new Map(true);
    	}
    	else {
    		mapCopy = new Map(false);
    	}
    	mapCopy.bookmarks = this.getBookmarks();
    	mapCopy.dataRefresher = null;
    	layerset = mapCopy.getLayerset();
    	// The copy gets clones of the layer instances
    	int b,c = this.layerset.size();
    	for (b=0;b<c;b++) {
    		copyLayer = this.layerset.layerAt(b);
    		copyLayer = (com.esri.mo2.map.dpy.Layer)copyLayer.clone();
    		layerset.addLayer(copyLayer);
    	}
    	mapCopy.setMapUnit(this.getMapUnit());
    	if (this.getCoordinateSystem() != null) {
    		mapCopy.setCoordinateSystem(this.getCoordinateSystem());
    	}
    	if (this.getExtent() != null) {
    		mapCopy.setExtent(this.getExtent().getEnvelope());
    	}
    	return mapCopy;
    }

    /**
     * Adds an <code>AcetateLayer</code> to the Map.
     * @param acetate the <code>AcetateLayer</code> to add.
     */
    public void addAcetateLayer(com.esri.mo2.map.core.AcetateLayer acetate) {
    	// Only implementations that are JComponents are added, through addImpl; any other is
    	// ignored.
    	if (acetate instanceof JComponent) {
    		this.add((JComponent)acetate);
    	}
    }

    public void draw(Graphics graphics, Rectangle rect) {
        // printing stays true until the next setExtent, so getPrintingScale reports this scale
        // until then. Locking the label engine serialises this call with other code that locks the
        // same engine.
        printing = true;
        synchronized(this.getLayerset().getDisplayManager().getLabelEngine()) {
            Graphics2D g2 = null;

            // For a MOJGraphics2D the Graphics2D it wraps is drawn on directly.
            if(graphics instanceof MOJGraphics2D){
                g2 = ((MOJGraphics2D)graphics).getOriginalGraphics2D();
            }else{
               g2 = (Graphics2D) graphics;
            }

            //Initial and set the clip and restore it at the end of the method.
            Shape clip =g2.getClip();

            // Clip and translation let the printer draw from the origin inside rect; both are
            // undone at the end of the block.
            g2.setClip(rect.x,rect.y, rect.width, rect.height);
            g2.translate(rect.x,rect.y);

            MapPrinter printer = new BaseMapPrinter2(this, rect);
            printer.print(g2);
            DisplayArea mainDisplayArea = printer.getDisplayArea();
            if (mainDisplayArea!=null)
            {
                // The scale comes from the printed area's pixel-to-world transform; a missing area
                // or transform records 0.0.
                Transform transTopAlign = mainDisplayArea.getInverseTransform();
                if(transTopAlign!=null)
                {
                    setPrintingScale( transTopAlign.getScale());
                }else{
                    setPrintingScale( 0.0);
                }
            }else{
                setPrintingScale( 0.0);
            }
            g2.translate(-rect.x,-rect.y);

            g2.setClip(clip);
        }

    }
    
    public void draw(Graphics graphics) {
    	// getBounds includes this component's position in its parent, so the drawing is offset by
    	// that position.
    	this.draw(graphics, this.getBounds());
    }

    public void addLayer(com.esri.mo2.map.dpy.Layer layer) {
        // The layerset becomes the layer's owner before the add; no ordering and no redraw happen
        // here.
        this.getLayerset().setOwner(layer);
        this.getLayerset().addLayer(layer);
    }
    
    public void addLayer(com.esri.mo2.map.dpy.GroupLayer groupLayer, com.esri.mo2.map.dpy.Layer layer) throws com.esri.mo2.map.dpy.LayerNotFoundException {
        // Goes straight into the group: unlike addLayer, no owner is set and nothing is redrawn.
        this.getLayerset().addLayer(groupLayer,layer);
    }
    
    public void addContents(Content[] contents) {
        if (contents != null) {
            // Contents that cannot supply a Layer are dropped without notice.
            com.esri.mo2.map.dpy.Layer[] layers = toLayerArray(contents);
            addLayers(layers);
        } else {
            throw new IllegalArgumentException("The passed contents are null");
        }
    }
    
	public void addLayers(com.esri.mo2.map.dpy.Layer[] layers) {
        // On an empty map the layers are grouped by type; otherwise each is inserted among the
        // existing layers by insertLayerOrdered. One redraw follows in both cases.
        if (getLayerCount() == 0) {
            for (int i = 0; i < layers.length; i++) {
                // The layerset is still empty on every pass, since the layers are added only after
                // the loop, so each layer in turn sets the extent from its preferred or own
                // extent.
                layers[i].setNeedsRedraw(com.esri.mo2.map.dpy.Layer.REDRAW_FULL);
                // Set the extent for the initial layer
                extendExtentForFirstLayer(layers[i]);
            }
            addLayersByType(layers);
        }
        else {
            addLayersOrdered(layers);
        }
        redraw();
	}
    
    public void addLayers(com.esri.mo2.map.dpy.GroupLayer groupLayer, com.esri.mo2.map.dpy.Layer[] layers) throws com.esri.mo2.map.dpy.LayerNotFoundException {
        // Layers go into the group one at a time with no type ordering; one redraw follows.
        for (int i = 0; i < layers.length; i++) {
            this.getLayerset().addLayer(groupLayer, layers[i]);
        }
        redraw();
    }
    
    private void extendExtentForFirstLayer(com.esri.mo2.map.dpy.Layer layer) {
        // Acts only while the layerset is empty; a layer source's preferred extent takes
        // precedence over the layer's own extent.
        if (getLayerset().size() == 0) {
            Envelope newExtent = layer.getExtent();
            // Check for a configured extent
            LayerSource layerSource = layer.getLayerSource();
            if (layerSource != null) {
                Envelope sourceExtent = layerSource.getPreferredExtent();
                if (sourceExtent != null) {
                    newExtent = sourceExtent;
                }
            }
            setExtent(newExtent);
        }
    }
    
    private com.esri.mo2.map.dpy.Layer[] toLayerArray(Content[] contents) {
        com.esri.mo2.map.dpy.Layer layer = null;
        ArrayList tempList = new ArrayList();
        String dataClassName = "";
        for (int i = 0; i < contents.length; i++) {
            layer = null;
            Content c = contents[i];
            dataClassName = com.esri.mo2.map.dpy.Layer.class.getName();
            if (c.isContentTypeAvailable(dataClassName)) {
                try {
                    layer = (com.esri.mo2.map.dpy.Layer) c.getData(dataClassName);
                    tempList.add(layer);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        com.esri.mo2.map.dpy.Layer[] tempLayers;
        tempLayers = new com.esri.mo2.map.dpy.Layer[tempList.size()];
        for (int i = 0; i < tempList.size(); i++) {
            tempLayers[i] = (com.esri.mo2.map.dpy.Layer) tempList.get(i);
        }
        return tempLayers;
    }
      
    /**
     * Builds four buckets and adds them in order: non-feature and other layers, then type 2, type
     * 1, type 0, keeping the caller's order inside each. Example: [A type 0, B image, C type 2]
     * ends as B, C, A.
     */
    private void addLayersByType(com.esri.mo2.map.dpy.Layer[] newLayers) {
    	ArrayList pointFeatureLayer = new ArrayList();
        ArrayList lineFeatureLayer = new ArrayList(); 
    	ArrayList polygonFeatureLayer = new ArrayList();
    	ArrayList otherLayer = new ArrayList();
        com.esri.mo2.map.dpy.Layer orderLayer = null;
        com.esri.mo2.map.dpy.FeatureLayer fl = null;

    	for (int i=0;i<newLayers.length;i++) {
    		orderLayer = newLayers[i];
    		if (orderLayer instanceof com.esri.mo2.map.dpy.FeatureLayer) {
    			fl = (com.esri.mo2.map.dpy.FeatureLayer)orderLayer;
    			// The getFeatureType() values 0, 1 and 2 select the buckets; any other value joins
    			// the non-feature layers.
    			if (fl.getFeatureClass().getFeatureType() == 0) {
                    pointFeatureLayer.add(orderLayer);
                }
    			else if (fl.getFeatureClass().getFeatureType() == 1) {
                    lineFeatureLayer.add(orderLayer);
                }
    			else if (fl.getFeatureClass().getFeatureType() == 2) {
                    polygonFeatureLayer.add(orderLayer);			
                }
                else {
                    otherLayer.add(orderLayer);
                }
    		}
    		else {
    			otherLayer.add(orderLayer);
    		}
    	}
    	this.addOwnedLayers(otherLayer);
    	this.addOwnedLayers(polygonFeatureLayer);
    	this.addOwnedLayers(lineFeatureLayer);
    	this.addOwnedLayers(pointFeatureLayer);
    }
    
    private void addOwnedLayers(ArrayList layers) {
    	for (int i=0;i<layers.size();i++) {
            getLayerset().setOwner((com.esri.mo2.map.dpy.Layer)layers.get(i));
            getLayerset().addLayer((com.esri.mo2.map.dpy.Layer)layers.get(i));
    	}
    }
    
    private void addLayersOrdered(com.esri.mo2.map.dpy.Layer[] layers) {
    	for (int i=0;i<layers.length;i++) {
    		this.insertLayerOrdered(layers[i]);
    	}
    }
    
    //layer order protocol
    //1. grouplayer,ImageLayer
    //2. polygon
    //3. line
    //4. point
    private void insertLayerOrdered(com.esri.mo2.map.dpy.Layer layer) {
        // Adds the layer, then moves it: group and image layers to index 0, type 0 to the last
        // index, types 1 and 2 after the last existing layer they follow. Other layers stay where
        // addLayer put them, and the first layer never moves.
        com.esri.mo2.map.dpy.FeatureLayer fl;
        int layerStartIndex, orderIndex;

        // Add the layer to the layerset first
        this.getLayerset().setOwner(layer);
        this.getLayerset().addLayer(layer);
        if (this.getLayerCount() == 1) {
            return;
        }

        // Find the added layer by its unique id, then move it into place
        int uid = layer.getUniqueID();
        // The layer is found again by unique ID, so its index after addLayer is not assumed.
        layerStartIndex = this.getLayerset().findLayer(uid);
        orderIndex = layerStartIndex;
        if (layer instanceof com.esri.mo2.map.dpy.GroupLayer || layer instanceof ImageLayer) {
            orderIndex = 0;
        } else if (layer instanceof com.esri.mo2.map.dpy.FeatureLayer) {
            fl = (com.esri.mo2.map.dpy.FeatureLayer) layer;
            int featureType = fl.getFeatureClass().getFeatureType();
            if (featureType == 0) {
                orderIndex = this.getLayerCount() - 1;
            } else if (featureType == 1) {
                // Type 1 goes after the last type 1 or 2 layer, but a non-feature layer at j
                // resets the target to j. With [Image, Poly, Line, Point] the scan gives 0, 2, 3,
                // then keeps 3, so the new line lands just before the point layer.
                orderIndex = 0;
                for (int j = 0; j <= this.getLayerCount() - 2; j++) {
                    if (this.getLayer(j) instanceof com.esri.mo2.map.dpy.FeatureLayer) {
                        com.esri.mo2.map.dpy.FeatureLayer f2 = (com.esri.mo2.map.dpy.FeatureLayer) this.getLayer(j);
                        if (f2.getFeatureClass().getFeatureType() == 2 || f2.getFeatureClass().getFeatureType() == 1) {
                            orderIndex = j + 1;
                        }
                    } else {
                        orderIndex = j;
                    }
                }
            } else if (featureType == 2) {
                // Type 2 uses the same scan counting only type 2 layers: with [Image, Poly, Line]
                // it gives 0, 2, then keeps 2, so the new polygon lands before the line.
                orderIndex = 0;
                for (int j = 0; j <= this.getLayerCount() - 2; j++) {
                    if (this.getLayer(j) instanceof com.esri.mo2.map.dpy.FeatureLayer) {
                        com.esri.mo2.map.dpy.FeatureLayer f2 = (com.esri.mo2.map.dpy.FeatureLayer) this.getLayer(j);
                        if (f2.getFeatureClass().getFeatureType() == 2) {
                            orderIndex = j + 1;
                        }
                    } else {
                        orderIndex = j;
                    }
                }
            }
        }
        if (layerStartIndex != orderIndex) {
            this.getLayerset().moveLayer(layerStartIndex, orderIndex);
        }
    }
    
    /**
     * Removes the specified layer.
     * @param layer the layer to remove.
     */
	public void removeLayer(com.esri.mo2.map.dpy.Layer layer) throws com.esri.mo2.map.dpy.LayerNotFoundException {

        // A null layer throws IllegalArgumentException; if the layerset throws
        // LayerNotFoundException, nothing is disposed or redrawn.
        if (layer == null) {
            throw new IllegalArgumentException();
        }
        getLayerset().removeLayer(layer);
        if(disposingLayers) {
            layer.dispose();
        }
        redraw();
	}
    
    /**
     * Removes the specified layer from a <code>GroupLayer</code> object.
     * @param layer the layer to remove.
     */
    public void removeLayer(com.esri.mo2.map.dpy.GroupLayer groupLayer, com.esri.mo2.map.dpy.Layer layer) throws com.esri.mo2.map.dpy.LayerNotFoundException {
        // The layer is disposed after removal only when disposingLayers is set; one redraw
        // follows.
        getLayerset().removeLayer(groupLayer,layer);
        if(disposingLayers) {
            layer.dispose();
        }
        redraw();
    }
    
    /**
     * Removes an array of specified layers.
     * @param layers the layers to remove.
     */
	public void removeLayers(com.esri.mo2.map.dpy.Layer[] layers) throws com.esri.mo2.map.dpy.LayerNotFoundException {
        // An empty array returns without a redraw. If the layerset throws partway through, the
        // earlier layers stay removed and no redraw happens.
        if (layers.length == 0) {
            // don't redraw if no layers are removed
            return;
        }
		int b;
		Layerset ls = this.getLayerset();
    	for (b=0;b<layers.length;b++) {
    			ls.removeLayer(layers[b]);
                if (disposingLayers) {
                    layers[b].dispose();
                }
    	}
    	this.redraw();
    }
    
    /**
     * Removes an array of layers from a <code>GroupLayer</code> object.
     * @param layers the layers to remove.
     */
    public void removeLayers(com.esri.mo2.map.dpy.GroupLayer groupLayer, com.esri.mo2.map.dpy.Layer[] layers) throws com.esri.mo2.map.dpy.LayerNotFoundException {

        // Same as removeLayers, but each layer is removed from the given group.
        Layerset ls = this.getLayerset();
        for (int i = 0; i < layers.length; i++) {
            ls.removeLayer(groupLayer,layers[i]);
            if (disposingLayers) {
                layers[i].dispose();
            }
        }
        this.redraw();
    }
    
    public void removeAllLayers() {
        Layerset ls = this.getLayerset();
        // The array is taken before removal so the removed layers can still be disposed
        // afterwards; a null array means nothing is removed or redrawn.
        com.esri.mo2.map.dpy.Layer[] layers = ls.getLayers();

        if (layers == null) {
            return;
        }
        ls.removeAllLayers();

        if (disposingLayers) {
            for (int i = 0; i < layers.length; i++) {
                layers[i].dispose();
            }
        }
        this.redraw();
    }

    private BufferedImage renderImage(Dimension imageSize, Envelope extent) {
        // Fills an opaque image with the background colour, then sets the live map to the
        // requested extent before drawing, so the on-screen map moves there as well.
        Rectangle rect = new Rectangle(0, 0, imageSize.width, imageSize.height);
        BufferedImage image = null;
        image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D gImage = image.createGraphics();
        Color bgColor = this.getBackground();
        gImage.setColor(bgColor);
        gImage.fill(rect);
        this.setExtent(extent);
        this.draw(gImage, rect);
        return image;
    }
    
    public void addBookmark(String name, Envelope extent) {
        // An existing name is overwritten; the envelope is stored as given.
        bookmarks.put(name, extent);
    }
    public void removeBookmark(String name) {
        bookmarks.remove(name);
    }
    
    public HashMap getBookmarks() {
        // Callers get a shallow clone: adding or removing entries on it leaves this map's table as
        // it is, while the Envelope values are shared.
        return (HashMap)bookmarks.clone();
    }
    
	public BufferedImage getImage(Dimension imageSize) {
		return this.getImage(imageSize,this.getExtent());
	}

	public BufferedImage getImage(Dimension imageSize, String extent) throws IOException, ParseException, InvalidValuesException {
		// Null or zero-sized dimensions are rejected before the extent string is parsed.
		if ((imageSize != null) && (imageSize.width != 0) && (imageSize.height != 0)) {
			Envelope env = Global.parseEnvelope(null,extent);
			return this.renderImage(imageSize,env);
		}
		else {
			throw new IllegalArgumentException("Image size is not defined");
		}
	}
    
	public BufferedImage getImage(Dimension imageSize, Envelope mapExtent) {
		if ((imageSize != null) && (imageSize.width != 0) && (imageSize.height != 0)) {
			return this.renderImage(imageSize,mapExtent);
		}
		else {
			throw new IllegalArgumentException("image size not valid.");
		}
	}

	public Dimension getMapSize() {
		return this.getDisplaySize();
	}

	public void setMapSize(int mapWidth, int mapHeight) {
		this.setDisplaySize(mapWidth,mapHeight);
	}

	public void flashShape(FeatureGeometry geom, int iNum) {
		this.flashShape(geom, iNum, Color.cyan);
	}

	public void flashShape(FeatureGeometry geom, int iNum, Color flashColor) {
    	// One FlashLayer is created on first use at the top of the acetate band and kept as a
    	// child afterwards.
    	if (flashLayer == null) {
    		flashLayer = new FlashLayer();
    		this.add(flashLayer,MAXIMUM_ACETATE_LAYER);
    	}
    	// Every call starts another flashing thread on the same shared overlay.
    	flashLayer.setFalshTimes(iNum);
    	flashLayer.setGeometry(geom);
    	flashLayer.flash();
    	flashLayer.setFlashColor(flashColor);
	}

	public void flashShapes(FeatureGeometry[] geoms, int iCount) {
		this.flashShapes(geoms, iCount, Color.CYAN);
	}

	public void flashShapes(FeatureGeometry[] geoms, int iCount, Color flashColor) {
    	if (flashLayer == null) {
    		flashLayer = new FlashLayer();
    		this.add(flashLayer,MAXIMUM_ACETATE_LAYER);
    	}
    	flashLayer.setFalshTimes(iCount);
    	flashLayer.setGeometries(geoms);
    	flashLayer.flash();
    	flashLayer.setFlashColor(flashColor);
	}

    /**
     * Embedded layer that flickers <code>FeatureGeometry</code> objects on the
     * display.
     */
    class FlashLayer extends com.esri.mo2.ui.bean.AcetateLayer implements Runnable {

        /**
         * Shared by the calling thread and the flash thread; run() clears it at the end only if it
         * still holds the array that run started with.
         */
        FeatureGeometry[] geometries;
        Color flashColor = Color.cyan;
        /**
         * Toggled by the flash thread; paintComponent draws nothing while it is true.
         */
        boolean flashHidden = false;
        /**
         * Number of show-and-hide cycles per flash.
         */
        int flashTimes = 1;
        SimplePolygonSymbol polygonSymbol = new SimplePolygonSymbol();
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol();
        SimpleMarkerSymbol sms = new SimpleMarkerSymbol();
        Symbol currentSymbol = null;
        Thread flashThread;

        public FlashLayer() {
            super();
            configureSymbols();
        }

        private void configureSymbols() {
            // Applies the current flashColor to all three symbols: polygon paint, 8-pixel lines
            // and 16-wide circle markers.
            polygonSymbol.setPaint(flashColor);
            lineSymbol.setLineColor(flashColor);
            BasicStroke stroke = new BasicStroke(8f);
            lineSymbol.setStroke(stroke);
            sms.setWidth(16.0);
            sms.setSymbolColor(flashColor);
            sms.setType(SimpleMarkerSymbol.CIRCLE_MARKER);
        }

        public void setGeometry(FeatureGeometry geom) {
            // The symbol is picked by geometry class; a geometry of another class keeps the
            // previous symbol.
            geometries = new FeatureGeometry[1];
            geometries[0] = geom;
            if (geom instanceof Polygon) {
                currentSymbol = polygonSymbol;
                return;
            }
            if (geom instanceof Polyline) {
                currentSymbol = lineSymbol;
                return;
            }
            if (geom instanceof com.esri.mo2.cs.geom.Point) {
                currentSymbol = sms;
            }
        }

        public void setGeometries(FeatureGeometry[] geoms) {
            // An empty array leaves the previous geometries and symbol in place. Only the first
            // element decides the symbol used for all of them.
            if (geoms.length == 0) {
                return;
            }
            geometries = geoms;
            if (geoms[0] instanceof Polygon) {
                currentSymbol = polygonSymbol;
                return;
            }
            if (geoms[0] instanceof Polyline) {
                currentSymbol = lineSymbol;
                return;
            }
            if (geoms[0] instanceof com.esri.mo2.cs.geom.Point) {
                currentSymbol = sms;
            }
        }

        public void setFlashColor(Color c) {
            this.flashColor = c;
            configureSymbols();
        }

        public void setFalshTimes(int times) {
            flashTimes = times;
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            // The world-to-pixel transform is applied to the graphics, so the geometries and the
            // extent used as clip are both in world coordinates.
            g2.transform(Map.this.getWorldToPixelTransform().toAffine());
            g.setClip(Map.this.getExtent());
            // Read once into a local so the flash thread clearing the field cannot change it
            // during the loop.
            FeatureGeometry[] shown = geometries;
            if (shown == null || flashHidden) {
                return;
            }
            for (int i = 0; i < shown.length; i++) {
                currentSymbol.draw(shown[i], g2, null);
            }
        }

        public void flash() {
            // Flash in a new thread
            flashThread = new Thread(this);
            flashThread.start();
        }

        public void run() {
            // Each cycle repaints 10 times at 30 ms intervals while shown, then hides for 120 ms;
            // with flashTimes 3 that is about 3 × (300 + 120) = 1260 ms.
            FeatureGeometry[] flashed = geometries;
            int iNum = 10;
            for (int x = 0; x < flashTimes; x++) {
                for (int i = 0; i < iNum; i++) {
                    flashHidden = false;
                    try {
                        // sleep is static, so this pauses the running flash thread itself.
                        flashThread.sleep(30);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    repaint();
                }
                flashHidden = true;
                repaint();
                try {
                	flashThread.sleep(120);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Clear the geometry unless a later flash replaced it
            if (geometries == flashed) {
                geometries = null;
            }
            repaint();
        }
    }

    /**
     * Component that paints the map display.
     */
    private final class MapCanvas extends JComponent {

        public void paintComponent(Graphics graphics) {
            // Paint the image
            if (isDesignTimeVisible()) {
                super.paintComponent(graphics);
                displayManager.draw(graphics, displayBounds.x, displayBounds.y, displayBounds.width, displayBounds.height);
                return;
            }
            if (placeholderIcon != null) {
                graphics.drawImage(placeholderIcon, 10, 10, this);
            }
        }
    }

    /**
     * Keeps the map repainting while rendering runs: display start events raise a pending count
     * and start a repeating Swing timer, and finish events lower it and, at zero, stop the timer
     * and show the overlays.
     */
    private final class RedrawTimerListener
            extends DisplayAdapter
            implements ActionListener {

        private Timer refreshTimer;
        /**
         * Number of start events not yet matched by finish events.
         */
        private int pendingRedraws = 0;

        RedrawTimerListener() {
            // The delay given here is replaced on each activation by setActive.
            refreshTimer = new Timer(refreshTime, this);
            refreshTimer.setRepeats(true);
        }

        public void actionPerformed(ActionEvent event) {
            repaint();
        }

        boolean hasPendingRedraws() {
            return pendingRedraws > 0;
        }

        final synchronized void setActive(boolean active) {
            // Only the first start resets the delays and starts the timer, so start, start, finish
            // keeps it running and a second finish stops it.
            if (active) {
                if (pendingRedraws == 0) {
                    refreshTimer.setDelay(refreshTime);
                    refreshTimer.setInitialDelay(initialRefreshDelay);
                    refreshTimer.start();
                }
                pendingRedraws++;
                return;
            }
            pendingRedraws--;
            // The count is clamped at zero so extra finish events cannot leave it negative; the
            // last finish repaints once more and shows the overlays.
            if (pendingRedraws <= 0) {
                refreshTimer.stop();
                pendingRedraws = 0;
                repaint();
                setAcetateLayersVisible(true);
            }
        }

        public void start(DisplayEvent event) {
            setActive(true);
        }

        public void cancel(DisplayEvent event) {
        }

        public void finish(DisplayEvent event) {
            setActive(false);
        }
    }
    
    /**
     * Searches the layers for one coordinate system shared by every dataset layer, aborting with
     * null by throwing when a layer has none or they differ.
     */
    private final class CoordinateSystemFinder implements LayerVisitor {

        CoordinateSystem commonSystem = null;

        private void abortSearch() {
            commonSystem = null;
            throw new RuntimeException();
        }

        public boolean visiting(com.esri.mo2.map.dpy.Layer layer) {
            // Dataset layers make visiting return false and all other layers true.
            boolean result = true;
            if (layer instanceof com.esri.mo2.map.dpy.DatasetLayer) {
                result = false;
                CoordinateSystem candidateSystem = ((com.esri.mo2.map.dpy.DatasetLayer) layer).getDataset().getCoordinateSystem();
                if (candidateSystem == null) {
                    abortSearch();
                }
                if (commonSystem == null) {
                    commonSystem = candidateSystem;
                    return result;
                }
                // A non-equivalent system aborts with null, so only a system shared by every
                // dataset layer visited survives.
                if (false == candidateSystem.isEquivalent(commonSystem)) {
                    abortSearch();
                }
            }
            return result;
        }
    }
    	
  private final class ArgbImageFactory implements OSBFactory {

    public BufferedImage createImage(int width, int height) {
      return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

  }

  private final class RgbImageFactory implements OSBFactory {

    public BufferedImage createImage(int width, int height) {
      return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

  }

  private final class DataRefresher extends DataAdapter {

    public void grouped(DataEvent event) {

      // Redraws only the envelope named by the event, or the whole current extent when it names
      // none.
      Envelope area = event.getEnvelope();
      if (area == null) {
        area = getExtent();
      }
      displayManager.redraw(area);
    }
  }

  private final class LayerChangeHandler extends LayerAdapter {

    public void add(LayerEvent event) {

      // Dataset layers get the shared data listener; fullExtent is then refreshed from the
      // layerset, and a null layerset extent leaves it unchanged.
      if (event.getLayer() instanceof DatasetLayer) {
        ((DatasetLayer) event.getLayer()).addDataListener(getDataRefresher());
      }

      // Update the full extent
      copyExtent(fullExtent, layerset.getExtent());
    }

    public void remove(LayerEvent event) {
      // Detaches the same shared listener and refreshes fullExtent in the same way.
      if (event.getLayer() instanceof DatasetLayer) {
        ((DatasetLayer) event.getLayer()).removeDataListener(getDataRefresher());
      }
      // Update the full extent
      copyExtent(fullExtent, layerset.getExtent());
    }

    public void removeAll(LayerEvent event) {
      // Replaces fullExtent with a new empty envelope.
      fullExtent = new Envelope();
    }
  }
}
