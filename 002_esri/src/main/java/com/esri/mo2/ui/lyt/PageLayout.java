/*
 * Provides a scrollable page-layout editor: a JScrollPane whose viewport shows a JLayeredPane
 * holding the page backdrop, the layout tools and, for each top-level Element, a LayoutElement
 * with its border, background, drop shadow and selection frame. Element data, selection and
 * z-order live in an inner BaseLayout, and the layoutElements map links each top-level Element to
 * its on-screen LayoutElement, so the add, remove, group and selection methods update both
 * together. Page coordinates become pixels by multiplying by scale and adding layoutMargin, and
 * pixel offsets go back to page units by dividing by scale. Zoom, page-size and margin changes
 * each rerun updateLayoutSize, validateAllElements and updateBounds. Listeners held in Vectors are
 * told of element, scale, ruler and tool changes.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.core.BaseLayout;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.core.Layout;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.OverviewMap;
import com.esri.mo2.map.elt.BaseGroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.map.prt.PrintServiceLocator;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PageLayout extends JScrollPane implements ComponentListener, Layout {

    /**
     * Gates the console tracing in most methods; debugLayers still walks both layers when it is
     * false but prints nothing.
     */
    private boolean debug = false;

    // the base component to support the Layout interface,
    // contains Maps which will be displayed in this Layout
    private BeanLayout layoutBase;

    //private instance variables
    private static final String RESOURCE_BUNDLE = "com.esri.mo2.res.Lyt";
    /**
     * Resolved lazily by getPrintService, which falls back to the default service and clears this
     * field again when that service reports no media sizes.
     */
    private PrintService printService;
    /**
     * Pixel gap between the layered pane's origin and the page's top-left corner. Every
     * page-to-pixel conversion adds it, and setScale replaces it with the centring margin from
     * computeLayoutSize.
     */
    private Dimension layoutMargin = new Dimension(50, 50);
    /**
     * Keyed by LayoutTool.getToolName(). activateTool inserts a tool here the first time it is
     * activated, so the map also records which tools already sit in the layered pane.
     */
    private HashMap toolsByName = new HashMap(5);	// registered tools by name
    /**
     * Returned directly by getPreferredSize and updated in place by setPreferredSize, so a caller
     * holding the returned Dimension sees later size changes.
     */
    private Dimension preferredSize = new Dimension();

    // contain components
    private HorizontalRuler horizontalRuler = null;
    private VerticalRuler verticalRuler = null;
    /**
     * Supplies the Page whose size in points drives the page backdrop, the layout extent and the
     * default element locations looked up by name.
     */
    private LayoutTemplate template = null;
    // instance fields
    private LayoutTool selectedTool = null;				// current tool
    private PageBackground layoutPane = null;			// the canvas for all layout elements
    private JLayeredPane layeredPane = null;			// layered pane (Content Pane)
    /**
     * Pixels per page point, after the page size is divided by baseScale. Only setScale changes
     * it, and it keeps the value within the low and high limits.
     */
    private double scale = 1.0;
    /**
     * Divisor applied to page sizes in points before they are scaled. Every page-size computation
     * in this class divides by it.
     */
    private double baseScale = 1.0;
    private GraphicSnapEnvironment snapEnvironment;
    private ElementMouseHandler mouseHandler;
    private ElementPopupMenu elementPopupMenu = null;
    private LayoutPopupMenu layoutPopupMenu = null;
    private LayoutActions layoutActions;
    /**
     * The constructor adds the element popup menu here. The fire methods walk this Vector while
     * holding its lock.
     */
    private Vector elementListeners = new Vector(5);
    private Vector scaleListeners = new Vector(5);
    private boolean elementToolSelected = false;			// tells whether current layout tool is ElementTool
    private Ruler ruler;
    private PageChangeListener pageListener = new PageChangeListener();
    private Clipboard clipboard = new Clipboard("layout clipboard");
    /**
     * Stays null until the first resize event or a setComponentSize call, so componentResized
     * skips rescaling on the first event it sees.
     */
    private Dimension componentSize; // last known size of this component
    /**
     * When true, componentResized zooms the page along with the window, and setScale leaves
     * element envelopes as they are. When false, setScale resizes every element by the inverse of
     * the zoom ratio.
     */
    private boolean stretchContents = true;
    /**
     * Width and height handed to each PagePrinter. setPrintSize overwrites the two entries in
     * place.
     */
    private int[] printSize = { 600, 600 };
    /**
     * Bounds checked by setScale. Each limit's setter rejects a value that would cross the other
     * limit.
     */
    private double scaleLowLimit = 0.05;
    private double scaleHighLimit = 5.0;
    private Vector rulersVisibilityListeners = new Vector(5);
    /**
     * Undo buffer read by undoRemoveElements. Each removal operation clears it before recording
     * what it removes, so it covers only the latest removal.
     */
    private LinkedList removedElements = new LinkedList();
    /**
     * Receives the translated mouse events that ElementMouseHandler forwards while a selection
     * frame is being resized.
     */
    private ElementResizeTool resizeTool;
    /**
     * Maps each top-level Element to its LayoutElement in insertion order. Group members are
     * dropped from it once their GroupLayoutElement is registered, and ungroup puts them back.
     */
    private LinkedHashMap layoutElements = new LinkedHashMap();

    /**
     * Created by the first setElementHandler call and keyed by the element's fully qualified class
     * name.
     */
    private HashMap elementHandlers;

    // statics
    final static Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Values that setScale substitutes when the requested value falls below the low limit or above
     * the high limit.
     */
    final static double MIN_SCALE = 0.05;
    final static double MAX_SCALE = 5.0;

    /**
     * Amount by which a selection frame extends past its element on every side. Doubled and
     * multiplied by scale, it also gives the page drop-shadow offset in paint.
     */
    final static int FRAME_OFFSET = 3;						// for drawing border and background
    /**
     * Inset from the selection frame's edge that computeHandlePoint uses when it places the point
     * passed to the resize tool.
     */
    final static int FRAME_INSET = 3;
    /**
     * With a value of 6, a 100-pixel-wide frame treats x below 6 and x above 94 as handle zones.
     */
    final static int HANDLE_ZONE = 6;		// for mouse-pressed test for resize/move

    /**
     * Floor for each centring margin from computeLayoutSize, so the page keeps at least 50 pixels
     * from the layered pane's edge.
     */
    final static Dimension MIN_LAYOUT_SIZE = new Dimension(50, 50);

    static final Cursor NW_RESIZE_CURSOR = new Cursor(Cursor.NW_RESIZE_CURSOR);
    static final Cursor NE_RESIZE_CURSOR = new Cursor(Cursor.NE_RESIZE_CURSOR);
    static final Cursor N_RESIZE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
    static final Cursor S_RESIZE_CURSOR = new Cursor(Cursor.S_RESIZE_CURSOR);
    static final Cursor SW_RESIZE_CURSOR = new Cursor(Cursor.SW_RESIZE_CURSOR);
    static final Cursor SE_RESIZE_CURSOR = new Cursor(Cursor.SE_RESIZE_CURSOR);
    static final Cursor E_RESIZE_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);
    static final Cursor W_RESIZE_CURSOR = new Cursor(Cursor.W_RESIZE_CURSOR);
    static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
    static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Direction keys for nudge, align, distribute and makeSame. The methods compare them with
     * equals, so callers must pass these exact strings.
     */
    public static final String UP = "Up";
    public static final String DOWN = "Down";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";
    public static final String CENTER = "Center";
    public static final String VERTICAL_CENTER = "Vertical_center";
    public static final String VERTICALLY = "Vertically";
    public static final String HORIZONTALLY = "Horizontally";
    public static final String SIZE = "Size";
    public static final String WIDTH = "Width";
    public static final String HEIGHT = "Height";

    // listener list
    private Vector layoutActionListeners = new Vector(5);

    // when set, loops stop after their first pass
    public static boolean iterationGuard;

    /**
     * Creates a new PageLayout Component with default Template.
     */
    public PageLayout() {
        // Delegates to the main constructor with a fresh default template.
        this(new LayoutTemplate());
    }

    /**
     * Creates a PageLayout with Template set to layoutTemplate
     *
     * @param layoutTemplate
     */
    public PageLayout(LayoutTemplate layoutTemplate) {
        // Build order matters here. setTemplate calls updateLayoutSize, which needs layoutPane
        // and, through setPreferredSize, the layered pane and both rulers, so all of these are
        // created before the template is set.
        boolean guard = PageLayout.iterationGuard;

        // create layout base
        layoutBase = new BeanLayout();

        // set template
        template = layoutTemplate;

        // create the backing layered pane
        layeredPane = new JLayeredPane();
        // With a null layout manager, every component in the pane is positioned by explicit
        // setBounds calls.
        layeredPane.setLayout(null);

        // layout actions
        layoutActions = new LayoutActions(this);

        // instantiate rulers
        horizontalRuler = new HorizontalRuler(this);
        verticalRuler = new VerticalRuler(this);

        // create mouseHandler
        mouseHandler = new ElementMouseHandler();

        // create element popup menu
        elementPopupMenu = new ElementPopupMenu(this);
        addElementListener(elementPopupMenu);          // so that pop up can be updated

        // add backdrop for layout
        layoutPane = new PageBackground();	// layout pane, incl. drop shadow
        // The backdrop is added to the pane's default layer, which sits below the PALETTE_LAYER
        // elements and the DRAG_LAYER tools and frames.
        layeredPane.add(layoutPane);

        // set template
        this.setTemplate(layoutTemplate);

        // size of the layout pane
        Dimension size = layoutPane.getLayoutSize();

        //Set up Tool, Resize Tool and Select Tool using selectedTool attrib
        this.resizeTool = new ElementResizeTool(this);
        // Both tools cover the whole layered pane: twice the margin, plus the page, plus 10
        // pixels. For example, a margin of 50 and a 600-pixel page give 710.
        resizeTool.setBounds(0, 0, 2 * layoutMargin.width + size.width + 10,
                2 * layoutMargin.height + size.height + 10);
        // Activating the resize tool registers it in toolsByName and in the layered pane. The
        // select tool activated next then becomes the current tool, which hides the resize tool.
        setSelectedTool((LayoutTool) resizeTool);

        LayoutSelect selectTool = new LayoutSelect(this);
        selectTool.setBounds(0, 0, 2 * layoutMargin.width + size.width + 10,
                2 * layoutMargin.height + size.height + 10);
        setSelectedTool((LayoutTool) selectTool);

        // scroll pane
        this.setViewportView(layeredPane);
        this.getViewport().setBackground(Color.white);

        //add rulers
        this.setColumnHeaderView(horizontalRuler);
        this.setRowHeaderView(verticalRuler);
        // Revalidates the elements and the tool bounds on every resize of the scroll pane.
        this.addComponentListener(new LayoutResizeListener());

        // register page listener
        registerPageListener();
        // adjust preferredSize
        this.setPreferredSize(new Dimension(2 * layoutMargin.width + size.width + 10,
                2 * layoutMargin.height + size.height + 10));
        // create the default snap environment
        snapEnvironment = new GraphicSnapEnvironment(this);

        // Default snapping is a visible quarter-inch grid, snapping to the page margins, and ruler
        // snapping to eighth-inch divisions.
        snapEnvironment.gridSnap.setVisible(true);
        snapEnvironment.gridSnap.setHorizontalSpacing(0.25); // 0.25 inches
        snapEnvironment.gridSnap.setVerticalSpacing(0.25);

        snapEnvironment.marginSnap.setVisible(true);

        snapEnvironment.rulerSnap.setSmallestDivision(0.125);
        snapEnvironment.rulerSnap.setVisible(true);

        if (Action.popupCount != 0) {
            PageLayout.iterationGuard = !guard;
        }
    }

    public ElementPopupMenu getElementPopupMenu() {
        return this.elementPopupMenu;
    }

    /**
     * Zooms the page with the component when stretchContents is on. Both dimensions must change by
     * more than 2 pixels, and the larger ratio wins. For example, going from 400x300 to 600x330
     * gives ratios of 1.5 and 1.1, so the scale is multiplied by 1.5. The new size is cached after
     * every event, including events too small to rescale.
     */
    public void componentResized(ComponentEvent e) {
        // notify this PageLayout about the ZoomScale
        Dimension size = ((Component) e.getSource()).getSize();

        if ((componentSize != null) && (stretchContents)) {
            int dx = Math.abs(size.width - componentSize.width);
            int dy = Math.abs(size.height - componentSize.height);
            // A change of 2 pixels or less on either axis leaves the scale alone.
            if ((dx > 2) && (dy > 2)) {
                double xRatio = (double) size.width / (double) componentSize.width;
                double yRatio = (double) size.height / (double) componentSize.height;
                double maxVal = ((xRatio > yRatio) ? xRatio : yRatio);
                setScale(getScale() * maxVal);
            }
        }
        // finally, cache this size
        componentSize = new Dimension(size);
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Seeds the size that componentResized compares against. A null argument is ignored, and
     * otherwise a copy is stored.
     */
    public void setComponentSize(Dimension size) {
        if (size != null) {
            componentSize = new Dimension(size);
        }
    }

    public Dimension getComponentSize() {
        return componentSize;
    }

    public void setStretchContents(boolean bool) {
        stretchContents = bool;
    }

    public boolean isStretchContents() {
        return stretchContents;
    }

    /**
     * Stored on the template's Page. onPageSizeChanged reads it to decide whether elements follow
     * a page-size change.
     */
    public void setScaleElements(boolean bool) {
        template.getPage().setScaleElements(bool);
    }

    public boolean isScaleElements() {
        return template.getPage().isScaleElements();
    }

    /**
     * Return the text from the resource bundle for the key specified
     *
     * @param key the key to lookup in the resource bundle
     * @return text string as retrieved from the resource bundle if it exists
     * or null if not
     */
    public static String getResourceText(String key) {
        return Resource.getBundleText(RESOURCE_BUNDLE, key);
    }

    /**
     * Registers one handler per element class name, and a later call for the same name replaces
     * the earlier handler. createLayoutElement installs a default handler only when none is
     * registered, so a handler set here beforehand takes precedence.
     */
    public void setElementHandler(String elementClassName, ElementHandler handler) {
        if (elementHandlers == null) {
            elementHandlers = new HashMap();
        }
        elementHandlers.put(elementClassName, handler);
    }

    /**
     * Returns null both when no handler was ever registered and when none matches the name.
     */
    public ElementHandler getElementHandler(String elementClassName) {
        if (elementHandlers != null) {
            return (ElementHandler) elementHandlers.get(elementClassName);
        }
        return null;
    }

    /**
     * Set the template for this PageLayout
     *
     * @param template
     */
    public void setTemplate(LayoutTemplate template) {
        // A null template is ignored. The layout extent is reset to the full page, from (0,0) to
        // the page's width and height in points.
        if (template != null) {
            this.template = template;
            updateLayoutSize();

            double maxX = template.getPage().getWidthInUnit(Page.POINTS);
            double maxY = template.getPage().getHeightInUnit(Page.POINTS);
            Envelope env = new Envelope(0, 0, maxX, maxY);
            this.setExtent(env);
            // Attaches pageListener to the new template's Page, so size and orientation changes
            // redraw the layout.
            registerPageListener();
        }
    }

    /**
     * Get the Template associated with this PageLayout
     *
     * @return The Template associated with this PageLayout
     */
    public LayoutTemplate getTemplate() {
        return template;
    }

    /**
     * Add an Element to PageLayout with the given Envelope bounds,
     * select it if the boolean parameter is true
     *
     * @param Element to be added
     * @param String name
     * @param true or false
     * @param Envelope to set the bounds
     * @return SelectionSet
     */
    public SelectionSet addElement(Element layoutelement, String name, boolean isNew, Envelope elm_env) {
        // The name and envelope are applied before delegating, so a non-null envelope stops
        // addElement(Element, int) from computing default bounds.
        if (debug) {
            System.err.println("PageLayout.addElement(1, 2, 3, 4)....");
        }

        // set the name, if not null
        if (name != null) {
            layoutelement.setName(name);
        }

        // set the envelope, if not null
        if (elm_env != null) {
            layoutelement.setEnvelope(elm_env);
        }

        SelectionSet selset = addElement(layoutelement);

        if (debug) {
            System.err.println("PageLayout.addElement(1, 2, 3, 4)....end " + layoutelement.getClass().getName());
        }

        // if specified as a new element, set it as the selected element
        if (isNew) {
            // setSelectedElement clears any earlier selection first, so the new element ends up as
            // the only selected one.
            setSelectedElement(layoutelement);
        }

        return selset;
    }

    /**
     * Returns the Element for the corresponding dataID passed in
     *
     * @return Element
     */
    public Element getElement(DataID dataID) {
        return layoutBase.getElement(dataID);
    }

    /**
     * Returns whether the current Tool is the selected tool
     *
     * @return boolean true/false
     */
    public boolean isElementToolSelected() {
        return elementToolSelected;
    }

    /**
     * Set whether ElementTool is the selected tool
     *
     * @param boolean true/false
     */
    public void setElementToolSelected(boolean flag) {
        // With the flag on and exactly one element selected, that element is lifted into
        // DRAG_LAYER and the current tool is placed at position 2 in its layer. Otherwise the
        // selected elements go back to PALETTE_LAYER at their cached positions.
        if (debug) {
            System.out.println("PageLayout.setElementToolSelected() " + flag
                    + " selected tool=" + selectedTool.getToolName());
        }
        this.elementToolSelected = flag;
        if (this.elementToolSelected && layoutBase.getSelectedElementCount() == 1) {
            setDragLayers(true);
            layeredPane.setPosition(selectedTool, 2);
        } else {
            setDragLayers(false);
        }
    }

    /**
     * Returns the Tool currently selected
     *
     * @return LayoutTool
     */
    public LayoutTool getSelectedTool() {
        return selectedTool;
    }

    /**
     * Changes the current layout tool to default tool with the given name
     *
     * @param the name of the default tool
     */
    public void setSelectedTool(String toolName) {
        // Null names are ignored. A name not yet registered is built by createTool. A name
        // createTool does not know gives null, and setSelectedTool(LayoutTool) handles null by
        // only resetting drag layers and refreshing.
        if (toolName != null) {
            LayoutTool tool = (LayoutTool) toolsByName.get(toolName);
            if (tool == null) {
                tool = createTool(toolName);
            }

            setSelectedTool(tool);
        }
    }

    /**
     * Returns the layout tool registered under the given name
     *
     * @param the name of the tool
     */
    public LayoutTool getLayoutTool(String toolName) {
        LayoutTool tool = null;
        if (toolName != null) {
            tool = (LayoutTool) toolsByName.get(toolName);

        }

        return tool;
    }

    /**
     * Changes current layout tool to tool passed in
     *
     * @param LayoutTool tool
     */
    public void setSelectedTool(LayoutTool tool) {
        // Activation runs only for a tool that differs from the current one. The refresh and the
        // LayoutActionEvent named after the tool happen on every call with a non-null tool, so
        // reselecting the same tool still notifies listeners.
        if (debug) {
            System.out.println("PaegLayout.setSelectedTool() ");
        }

        if (tool != null) {
            if (tool != this.selectedTool) {
                //setup selected tool
                activateTool(tool);
                if (PageLayout.iterationGuard) {
                    setDragLayers(true);
                }
            }
        } else {
            // A null tool leaves the current tool active and only moves a single selected element
            // into DRAG_LAYER.
            setDragLayers(true);
        }

        this.refresh();

        if (tool != null) {
            ActionEvent e = new ActionEvent(tool, 0, tool.getToolName());
            fireLayoutActionEvent(new LayoutActionEvent(e, tool.getToolName()));
        }
    }

    /**
     * Hides and disables the previous tool. On a tool's first activation it adds the tool to
     * DRAG_LAYER and toolsByName, then finds it by name among the DRAG_LAYER components, shows it
     * and makes it selectedTool. Afterwards the cursor, page size, elements and component bounds
     * are refreshed.
     */
    private void activateTool(LayoutTool tool) {
        boolean guard = PageLayout.iterationGuard;

        if (debug) {
            System.out.println("PageLayout.setupSelectedTool() ");
        }

        //disable previous selected tool
        if (selectedTool != null) {
            selectedTool.setVisible(false);
            selectedTool.setEnabled(false);
            selectedTool.setSelected(false);
        }

        //setup the selected tool mouse states: enabled, visible ...
        selectedTool = tool;
        // On first activation the tool is sized to this component if it has a size yet. Before the
        // first layout that size is 0x0, so the bounds set in the constructor are kept.
        if (toolsByName.get(tool.getToolName()) == null) {
            layeredPane.setLayer(tool, (JLayeredPane.DRAG_LAYER).intValue());
            if (this.getSize().width > 0 && this.getSize().height > 0) {
                tool.setBounds(0, 0, this.getSize().width, this.getSize().height);
            }
            layeredPane.add(tool);
            toolsByName.put(tool.getToolName(), tool);
        }

        // The lookup is by tool name, so the instance found in the pane becomes selectedTool even
        // when it is a different object from the one passed in.
        int layer = JLayeredPane.DRAG_LAYER.intValue();
        Component component = null;
        Component[] components = layeredPane.getComponentsInLayer(layer);
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof LayoutTool) {
                component = components[i];
                LayoutTool theTool = (LayoutTool) component;
                if (theTool.getToolName().equals(tool.getToolName())) {
                    layeredPane.setLayer(theTool, (JLayeredPane.DRAG_LAYER).intValue());
                    // Position components.length - 1 is the back of DRAG_LAYER. The select and
                    // resize tools stay there, behind the selection frames that addDragResizeFrame
                    // places at position 0.
                    layeredPane.setPosition(theTool, components.length - 1);
                    theTool.setVisible(true);
                    theTool.setEnabled(true);
                    theTool.setSelected(true);
                    selectedTool = theTool;

                    // the select and resize tools keep their position
                    if (theTool instanceof LayoutSelect ||
                            theTool instanceof ElementResizeTool) {
                        break;
                    }

                    // Any other tool, such as zoom or pan, moves to position 0, in front of the
                    // selection frames.
                    layeredPane.setPosition(selectedTool, 0);

                    if (!guard) {
                        break;
                    }

                }
            }

            if (guard) {
                break;
            }

        }

        updateCursor();

        // Puts the selected elements back into PALETTE_LAYER at their cached positions.
        setDragLayers(false);
        updateLayoutSize();
        validateAllElements();
        updateBounds();
    }

    /**
     * Called after layoutBase.addSelectedElement, so the loop also clears the new element's
     * dominance. The element just added then becomes the only dominant one, and its selection
     * frame is shown in front.
     */
    private void addSelectedLayoutElement(LayoutElement le) {
        // clear selection dominant and set selection frame size
        if (layoutBase.getSelectedElementCount() > 0) {
            if (debug) {
                System.out.println("PageLayout.addSelectedLayoutElement() " + layoutBase.getSelectedElementCount());
            }

            com.esri.mo2.data.feat.Cursor selit = layoutBase.getSelectedElements();

            while (selit.hasMore()) {
                Element element = (Element) selit.next();

                if (debug) {
                    System.out.println("PageLayout.addSelectedLayoutElement() " + (element == null));
                }

                element.setDominant(false);

                if (PageLayout.iterationGuard) {
                    break;
                }

            }
        }

        //set the new dominant LE
        le.setDominant(true);
        showDragFrame(le);

        validate();
        repaint();
    }

    /**
     * Set the specified element as the selected element of this PageLayout
     *
     * @param an element
     */
    public void setSelectedElement(Element element) {
        // clear selection dominant and set selection frame size
        clearSelections();

        // set the new dominant LE
        addSelectedElement(element);
    }

    /*
     * Removes the layout element from the layout
     */
    private void removeLayoutElement(LayoutElement le) {
        // Throws IllegalArgumentException for null, which is what callers get when their Element
        // has no entry in the layout element map. Components are removed first, then the
        // base-layout entry, then the map entry. Finally, dominance moves to a remaining selected
        // element.
        if (le == null) {
            throw new IllegalArgumentException();
        }

        removeElementFromLayoutPane(le);
        layoutBase.removeElement(le.getElement());
        getLayoutElementMap().remove(le.getElement());
        updateDominantElement();
        validate();
        repaint();
    }

    /**
     * Remove all the selected elements in the current layout
     */
    public void removeSelectedElements() {
        // Records everything it removes in removedElements for undo: each selected element plus,
        // recursively, group members and each map's associated elements. The selected elements are
        // taken off the pane and out of the map while the selection cursor is read. They are
        // removed from layoutBase only in a second loop over the copied array.
        boolean guard = PageLayout.iterationGuard;
        if (layoutBase.getSelectedElementCount() > 0) {            // 1. remove the LayoutElements from PageLayout
            // 2. remove from selection frame
            Element[] selected = new Element[0];
            removedElements.clear();

            synchronized (layoutBase.getSelectedElements()) {
                com.esri.mo2.data.feat.Cursor cursor = layoutBase.getSelectedElements();
                int i = 0;
                selected = new Element[layoutBase.getSelectedElementCount()];
                while (cursor.hasMore()) {
                    Element ele = (Element) cursor.next();
                    removedElements.add(ele);

                    if (ele instanceof MapElement) {
                        collectAssociatedElements((MapElement) ele);
                    } else if (ele instanceof GroupElement) {
                        collectGroupMembers((GroupElement) ele);
                    }

                    removeElementFromLayoutPane(getLayoutElement(ele));
                    selected[i++] = ele;
                    getLayoutElementMap().remove(ele);

                    if (guard) {
                        break;
                    }

                }

                //layoutBase removal loop
                int j = 0;
                while (j < selected.length) {
                    layoutBase.removeElement(selected[j]);
                    j++;
                    if (guard) {
                        break;
                    }

                }
            }

            // The selection is cleared only after every removal, and then one event lists all the
            // removed elements.
            layoutBase.clearSelection();
            validate();
            repaint();
            fireElementRemovedEvent((new ElementEvent(this, selected)));
        }

    }

    /*
     * Collects the elements of the group in order to undo "delete" operation
     */
    private void collectGroupMembers(GroupElement ge) {
        // Works depth-first: nested groups add their own members and maps add their associated
        // elements, so undo re-adds every piece and not only the group.
        boolean guard = PageLayout.iterationGuard;
        //collect the group members
        int i = 0;
        while (i < ge.getGroupSize()) {
            removedElements.add(ge.getElement(i));
            if (ge.getElement(i) instanceof GroupElement) {
                collectGroupMembers((GroupElement) ge.getElement(i));
            } else if (ge.getElement(i) instanceof MapElement) {
                collectAssociatedElements((MapElement) ge.getElement(i));
            }
            i++;
            if (guard) {
                break;
            }

        }
    }

    /*
    * Collects map-associated elements in order to undo "delete" operation.
    */
    private void collectAssociatedElements(MapElement me) {
        // A map's associated elements are recorded because removeElementFromLayoutPane deletes the
        // unselected ones together with the map.
        LinkedList associates = me.getAssociatedElements();
        int i = 0;
        while (i < associates.size()) {
            removedElements.add(associates.get(i));

            if (PageLayout.iterationGuard) {
                break;
            }

            i++;
        }
    }

    /**
     * Removes all elements on this PageLayout
     */
    public void removeAllElements() {
        // Each removeElement call resets removedElements, so after this loop the undo buffer holds
        // only the last element removed. The base layout and the map are then emptied outright.
        com.esri.mo2.data.feat.Cursor cursor = getElements();
        while (cursor.hasMore()) {
            removeElement((Element) cursor.next());
            if (PageLayout.iterationGuard) {
                break;
            }

        }
        cursor.dispose();
        this.layoutBase.removeAllElements();
        this.getLayoutElementMap().clear();
    }

    /**
     * Adds back all the removed elements by the last REMOVE ELEMENTS
     */
    public void undoRemoveElements() {
        // Re-adds the elements in the order they were recorded, each with its stored name and
        // envelope and flagged as new. Each one in turn becomes the only selection, so the last
        // one stays selected. The buffer is emptied afterwards.
        if (debug) {
            System.out.println("PageLayout.undoRemoveElements() " + removedElements.size());
        }

        int i = 0;
        while (i < removedElements.size()) {
            Element element = (Element) removedElements.get(i);
            addElement(element, element.getName(), true, element.getEnvelope());
            if (PageLayout.iterationGuard) {
                break;
            }

            i++;
        }
        removedElements.clear();
    }

    /**
     * Returns the element which is currently selected with the given data id.
     *
     * @return the element which is currently selected.
     */
    public Element getSelectedElement(DataID dataID) {
        // Returns the selected element whose DataID equals the argument. It returns null when none
        // matches or the cursor is null, because element is reset after each miss.
        Element element = null;
        com.esri.mo2.data.feat.Cursor cursor = layoutBase.getSelectedElements();
        if (cursor != null) {
            while (cursor.hasMore()) {
                element = (Element) cursor.next();
                if (element.getDataID().equals(dataID)) {
                    break;
                }
                element = null;
            }
        }
        return element;
    }

    /**
     * Get selected elements
     *
     * @return Cursor selected elements
     */
    public com.esri.mo2.data.feat.Cursor getSelectedElements() {
        return layoutBase.getSelectedElements();
    }

    /**
     * Returns # of elements currently selected
     *
     * @return selected elements count
     */
    public int getSelectedElementCount() {
        return layoutBase.getSelectedElementCount();
    }


    /**
     * Clear current selection
     */
    public void clearSelection() {
        layoutBase.clearSelection();
    }


    /**
     * Get Elements for this Layout
     *
     * @return Cursor all the elements of the layout
     */
    public com.esri.mo2.data.feat.Cursor getElements() {
        return layoutBase.getElements();
    }


    /**
     * Get the element count for this Layout
     *
     * @return int element count
     */
    public int getElementCount() {
        return layoutBase.getElementCount();
    }


    /**
     * Invalidate for this Element
     *
     * @param layoutelement
     */
    public void invalidate(Element layoutelement) {
        // Invalidates the model element, then lets its LayoutElement, if it has one, revalidate
        // its components.
        layoutelement.invalidate();
        LayoutElement le = getLayoutElement(layoutelement);

        if (le != null) {
            le.validateElement();
        }
    }


    /**
     * Find the z-order the layoutelement
     *
     * @param    Element
     * @return int zorder of the layoutElement
     */
    public int findZOrder(Element layoutelement) {
        return layoutBase.findZOrder(layoutelement);
    }


    /**
     * Set the z-order "zeta" for specified Element
     *
     * @param Element , int z-order
     */
    public void setZOrder(Element layoutelement, int zeta) {
        layoutBase.setZOrder(layoutelement, zeta);
    }


    //////////////////////////////////////////////////////////////////////////
    // Component methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Returns the preferredSize for this PageLayout
     *
     * @return Dimension preferredSize for this Layout
     */
    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * Set the preferrerd Size for this Layout
     */
    public void setPreferredSize(Dimension size) {
        // Copies the values into the shared preferredSize and passes the argument on to the
        // layered pane and both rulers, so the rulers always span the whole scrollable area.
        preferredSize.width = size.width;
        preferredSize.height = size.height;
        layeredPane.setPreferredSize(size);
        horizontalRuler.setPreferredSize(size);
        verticalRuler.setPreferredSize(size);
    }


    //////////////////////////////////////////////////////////////////////////
    // Layout methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Get the scaleLowLimit for this Layout
     *
     * @return double scaleLowLimit
     */
    public double getScaleLowLimit() {
        return this.scaleLowLimit;
    }

    /**
     * Sets the scaleLowLimit for this Layout
     *
     * @param scaleLowLimit
     */
    public void setScaleLowLimit(double scaleLowLimit) {
        // Accepted only when positive and strictly below the high limit; otherwise the call is
        // ignored.
        if (scaleLowLimit > 0 && scaleLowLimit < this.getScaleHighLimit()) {
            this.scaleLowLimit = scaleLowLimit;
        }
    }

    /**
     * Get the scaleHighLimit for this Layout
     *
     * @return double scaleHighLimit
     */
    public double getScaleHighLimit() {
        return this.scaleHighLimit;
    }

    /**
     * Sets the scaleHighLimit for this Layout
     *
     * @param scaleHighLimit
     */
    public void setScaleHighLimit(double scaleHighLimit) {
        // Accepted only when positive and strictly above the low limit; otherwise the call is
        // ignored.
        if (scaleHighLimit > 0 && scaleHighLimit > this.getScaleLowLimit()) {
            this.scaleHighLimit = scaleHighLimit;
        }
    }

    /**
     * Get the current scale
     *
     * @return double scale factor
     */
    public double getScale() {
        return scale;
    }


    /**
     * Change component local scale factor for this Layout
     *
     * @param double value
     */
    public void setScale(double value) {
        // Out-of-range values are replaced by MIN_SCALE or MAX_SCALE. With the default limits,
        // 0.01 becomes 0.05 and 7 becomes 5. The page backdrop, elements and tool bounds are then
        // refreshed, and ScaleListeners are notified.
        double sf = 1.0;
        if (value < this.getScaleLowLimit()) {
            value = MIN_SCALE;
        }
        if (value > this.getScaleHighLimit()) {
            value = MAX_SCALE;
        }

        sf = value / scale;
        // originalSF is the old scale divided by the new one. Zooming from 1.0 to 2.0 gives 0.5,
        // so with stretchContents off, resizeAllElements halves each element's envelope.
        double originalSF = scale / value;
        if (debug) {
            System.out.println("original scale=" + scale + " new scale=" + value + " scaleRatio=" + sf);
        }
        scale = value;

        // The margin is recomputed before updateLayoutSize, because updateLayoutSize positions the
        // backdrop with it.
        layoutMargin = computeLayoutSize(scale, scale);
        updateLayoutSize();

        //if contents are not stretched, resize the elements
        if (!stretchContents) {
            resizeAllElements(originalSF, originalSF);
        }

        //Revalidate all to reflect scale change
        validateAllElements();
        updateBounds();
        this.refresh();
        fireScaleEvent(new ScaleEvent(this, value));
    }

    /*
     * Resizes all elements by the given factors
     */
    private void resizeAllElements(double originalX, double originalY) {
        // Applies the same factors to every element through Element.resizeElement. Layout elements
        // are not revalidated here, so callers do that afterwards.
        Element element = null;
        com.esri.mo2.data.feat.Cursor cursor = layoutBase.getElements();
        while (cursor.hasMore()) {
            element = (Element) cursor.next();
            element.resizeElement(originalX, originalY);
            if (PageLayout.iterationGuard) {
                break;
            }
        }
    }

    public boolean isRulersVisible() {
        // Visibility is read from the ruler snap, which setRulersVisible keeps in step with the
        // ruler headers.
        return getGraphicSnapenvironment().rulerSnap.isVisible();
    }

    public void setRulersVisible(boolean bool) {
        // Acts only on an actual change, judged by the column header, so passing the current value
        // fires no event.
        if (bool != getColumnHeader().isVisible()) {
            getColumnHeader().setVisible(bool);
            getRowHeader().setVisible(bool);
            getGraphicSnapenvironment().rulerSnap.setVisible(bool);
            fireRulersVisibilityEvent(new RulersVisibilityEvent(this, bool));
        }
    }


    /**
     * Refresh this Layout
     */
    public void refresh() {    // redraw the screen. The Drawing routines will now take
        // the new value of local scale into consideration
        validate();
        (horizontalRuler).repaint();
        (verticalRuler).repaint();
        this.getViewport().repaint();
        this.repaint();
    }



    /**
     * Add an ElementListener
     */
    public void addElementListener(ElementListener listener) {
        elementListeners.add(listener);
    }


    /**
     * Remove an ElementListener
     */
    public void removeElementListener(ElementListener listener) {
        elementListeners.remove(listener);
    }


    /**
     * Add a RulersVisibilityListener
     *
     * @param listener
     */
    public void addRulersVisibilityListener(RulersVisibilityListener listener) {
        rulersVisibilityListeners.add(listener);
    }

    /**
     * Remove a RulersVisibilityListener
     *
     * @param listener
     */
    public void removeRulersVisibilityListener(RulersVisibilityListener listener) {
        rulersVisibilityListeners.remove(listener);
    }

    /**
     * Add a ScaleListener
     *
     * @param listener
     */
    public void addScaleListener(ScaleListener listener) {
        scaleListeners.add(listener);
    }

    /**
     * Remove a ScaleListener
     *
     * @param listener
     */
    public void removeScaleListener(ScaleListener listener) {
        scaleListeners.remove(listener);
    }


    /**
     * Print this Layout
     */
    public void print() {
        // With no elements, nothing is printed. Otherwise printing runs on a new thread with the
        // current printSize, so this method returns before the job finishes.
        if (this.getElementCount() == 0) {
            if (debug) {
                System.out.println("No map element has been loaded.");
            }
            return;
        }
        new Thread(new PagePrinter(this, printSize)).start();
    }

    /**
     * Change scroll viewport position for this Layout
     *
     * @param Point viewpoint
     */
    public void setLayoutViewPosition(Point port) {
        if (port != null) {
            this.getViewport().setViewPosition(port);    // scroll layer pane
        }
    }


    /**
     * Get scroll viewport position for this  Layout
     *
     * @return Point viewPosition
     */
    public Point getLayoutViewPosition() {
        return this.getViewport().getViewPosition();
    }

    /**
     * Get layoutViewSize,
     * the size of the entire layer plane, including non-visible region
     * (typically larger than the visible region)
     *
     * @return Dimension viewPortSize
     */
    public Dimension getLayoutViewSize() {
        return this.getViewport().getViewSize();
    }

    /**
     * Get layoutViewExtents,
     * the visible size of the layer plane
     *
     * @return Dimension viewPortExtents
     */
    public Dimension getLayoutViewExtents() {
        return this.getViewport().getExtentSize();
    }


    /**
     * Return current layoutMargin values
     *
     * @return Dimension layoutMargin
     */
    public Dimension getLayoutMargin() {
        return this.layoutMargin;
    }

    /**
     * Set the layoutMargin of this  Layout
     *
     * @param Dimension margin
     */
    public void setLayoutMargin(Dimension margin) {
        setLayoutMargin(margin.width, margin.height);
    }

    /**
     * Set the layoutMargin of this  Layout
     *
     * @param x horizontal margin
     * @param y vertical margin
     */
    public void setLayoutMargin(int x, int y) {
        // Both margins must be positive, or IllegalArgumentException is thrown. The Dimension is
        // updated in place, so a caller holding the result of getLayoutMargin sees the new values.
        // The next setScale replaces the margin with the result of computeLayoutSize.
        if (x <= 0 || y <= 0) {
            throw new IllegalArgumentException("The Layout margins must be greater than 0!");
        }
        this.layoutMargin.width = x;
        this.layoutMargin.height = y;

        updateLayoutSize();

        //Revalidate all to reflect margin change
        validateAllElements();
        this.refresh();
    }

    /**
     * set the Popup Menu for this Layout
     *
     * @param LayoutPopupMenu
     */
    public void setLayoutPopupMenu(LayoutPopupMenu pumenu) {
        layoutPopupMenu = pumenu;
    }

    /**
     * Get Popup Menu for this Layout
     *
     * @return LayoutPopupMenu
     */
    public LayoutPopupMenu getLayoutPopupMenu() {
        // The menu is created on the first request. updateComponentTreeUI reapplies the current
        // look and feel on every call, so a look-and-feel change made since creation takes effect.
        if (layoutPopupMenu == null) {
            layoutPopupMenu = new LayoutPopupMenu(this);
        }
        SwingUtilities.updateComponentTreeUI(layoutPopupMenu);
        return layoutPopupMenu;
    }


    public LayoutActions getLayoutActions() {
        return this.layoutActions;
    }

    public void setLayoutActions(LayoutActions layoutactions) {
        // Null is ignored, and the existing actions are kept.
        if (layoutactions != null) {
            this.layoutActions = layoutactions;
        }
    }


    /**
     * Returns the size of this component layoutPane
     * LAYOUT_SIZE has no margins, it represents the total size of canvas
     *
     * @return the size of this component layoutPane
     */
    public Dimension getLayoutPaneSize() {
        return layoutPane.getLayoutSize();
    }


    /**
     * Returns the location of the component layoutPane
     *
     * @return the location of the component layoutPane
     */
    public Point getLayoutPaneLocation() {
        return layoutPane.getLocation();
    }


    /**
     * Align all of the currently selected elements in one of the following directions or to the Layout if ToLayout flag is set
     *
     * @param how the selected elements are to be aligned.
     *            LEFT, RIGHT, TOP, BOTTOM, CENTER, VERTICAL_CENTER
     */
    public void align(String direction, boolean toLayout) {
        // With toLayout set, the elements are aligned against the page rectangle. Otherwise they
        // are aligned against the dominant selected element, or against the first selected element
        // when none later in the cursor is dominant.
        if (toLayout) {
            alignToLayout(direction);
        } else {
            alignSelected(direction);
        }
    }

    public void distribute(String direction) {
        // Any string other than HORIZONTALLY distributes vertically.
        if (direction.equals(HORIZONTALLY)) {
            distributeHorizontally();
        } else {
            distributeVertically();
        }
    }

    /**
     * Maps SIZE, WIDTH and HEIGHT to resizeSelectedTo types 0, 1 and 2; other strings are ignored.
     * The target size is taken from getDominantSize.
     */
    public void makeSame(String direction) {
        Dimension size = null;
        if (direction.equals(SIZE)) {
            size = getDominantSize();
            resizeSelectedTo(size, 0);
        } else if (direction.equals(WIDTH)) {
            size = getDominantSize();
            resizeSelectedTo(size, 1);
        } else if (direction.equals(HEIGHT)) {
            size = getDominantSize();
            resizeSelectedTo(size, 2);
        }
    }

    /**
     * Moves each selected element by 3 in the named direction through Element.move and revalidates
     * its LayoutElement. An unknown direction returns before anything changes.
     */
    public void nudge(String direction) {
        boolean guard = PageLayout.iterationGuard;
        int dx = 0;
        int dy = 0;
        com.esri.mo2.data.feat.Cursor cursor = null;
        if (direction.equals(LEFT)) {
            dx = -3;
            dy = 0;
        } else {
            if (direction.equals(RIGHT)) {
                dx = 3;
                dy = 0;
            } else {
                if (direction.equals(UP)) {
                    dx = 0;
                    dy = -3;
                } else {
                    if (direction.equals(DOWN)) {
                        dx = 0;
                        dy = 3;
                    } else {
                        return;
                    }
                }
            }

        }

        cursor = layoutBase.getSelectedElements();
        if (cursor != null) {
            while (cursor.hasMore()) {
                Element element = (Element) cursor.next();

                element.move(dx, dy);
                // Each move is followed by validateElement, so the on-screen pieces follow the
                // moved element.
                getLayoutElement(element).validateElement();
                if (guard) {
                    break;
                }
            }
        }
        repaint();
    }

    /**
     * After layoutBase.ungroup, the members' LayoutElements, held by the GroupLayoutElement, are
     * put into the layout element map and then selected. The map entries must exist first because
     * addSelectedElement looks them up. The group's own components and map entry are then removed
     * and the cached positions refreshed.
     */
    public void ungroup(GroupElement ge) {
        boolean guard = PageLayout.iterationGuard;
        layoutBase.ungroup(ge);

        // add a new selected LayoutElements
        LayoutElement le = getLayoutElement((Element) ge);
        if (le instanceof GroupLayoutElement) {
            GroupLayoutElement gle = (GroupLayoutElement) le;
            int i = 0;
            while (i < gle.getGroupSize()) {
                this.getLayoutElementMap().put(gle.getElement(i),
                        gle.getLayoutElement(gle.getElement(i)));
                i++;
                if (guard) {
                    break;
                }
            }

            //add newly ungrouped items to selected set
            i = 0;
            while (i < gle.getGroupSize()) {
                this.addSelectedElement(gle.getElement(i));

                i++;
                if (guard) {
                    break;
                }
            }

            //remove the group's components from the layout pane
            removeLayoutComponents(le);

            //remove groupLE from registeredLayoutElements
            getLayoutElementMap().remove((Element) ge);

            //resetup element z-orders
            this.resetElementPositions();
        }
    }

    /**
     * Returns null for a null array or fewer than two members. Members not yet in the layout are
     * added first, because getUnionBounds and sortGroupMembers look up their LayoutElements in the
     * map. The group is registered with the union of the members' on-screen bounds. Only after
     * that are the members' own map entries dropped, which leaves the group as the top-level
     * entry.
     */
    public GroupElement group(Element[] members) {
        boolean guard = PageLayout.iterationGuard;
        if (members == null || members.length <= 1) {
            return null;
        }

        if (debug) {
            System.out.println("PageLayout.group() 1");
        }

        //This code makes sure each member of the group
        // is added to layout
        int i = 0;
        while (i < members.length) {
            Element ele = members[i];
            // A member is added when it has no DataID or when its DataID is unknown to the base
            // layout.
            if (((ele.getDataID() == null)) // need to add them
                    || (ele.getDataID() != null && getElement(ele.getDataID()) == null)) {
                this.addElement(ele);
            }
            if (guard) {
                break;
            }

            i++;
        }

        // The base layout builds the GroupElement, and its LayoutElement is created from it
        // afterwards.
        GroupElement ge = layoutBase.group(members);

        //clear current selection
        this.clearSelections();

        //register this layoutElement
        LayoutElement le = createLayoutElement(ge);

        Rectangle bounds = getUnionBounds(members);
        this.registerLayoutElement(le, "group element", bounds);

        //replace individual member layout elements with the new GroupLayoutElement
        int idx = 0;
        while (idx < members.length) {
            getLayoutElementMap().remove(members[idx]);
            idx++;
            if (guard) {
                break;
            }

        }


        if (debug) {
            System.out.println("PageLayout.group() 2");
        }

        return ge;

    }

    /**
     * Adds the elements to the selection one at a time, so each fires its own ElementSelectedEvent
     * and the last one ends up dominant.
     */
    public synchronized void selectAllElements() {
        com.esri.mo2.data.feat.Cursor elementCursor = getElements();
        while (elementCursor.hasMore()) {
            addSelectedElement((Element) elementCursor.next());
            if (PageLayout.iterationGuard) {
                break;
            }
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it returns a lifted element from DRAG_LAYER
     * and hides every selection frame. It then fires an ElementSelectedEvent with an empty array
     * to report the empty selection.
     */
    public void clearSelectedElements() {
        if (this.layoutBase.getSelectedElementCount() > 0) {
            if (debug) {
                System.out.println("   clearSelectedElements() BEFORE ");
            }
            debugLayers();
            setElementToolSelected(false);
            if (debug) {
                System.out.println("    clearSelectedElements() MIDDLE ");
            }
            debugLayers();

            // clear selection frame
            clearSelections();
            fireElementSelectedEvent(new ElementEvent(this, new Element[0]));
        }
    }

    /**
     * returns the clip board.
     *
     * @return the clip board.
     */
    public Clipboard getClipboard() {
        return this.clipboard;
    }

    /**
     * sets the clip board.
     *
     * @param the clip board.
     */
    public void setClipboard(Clipboard board) {
        this.clipboard = board;
    }

    public GraphicSnapEnvironment getGraphicSnapenvironment() {
        return snapEnvironment;
    }

    /**
     * Set the PrintService of this PageLayout
     *
     * @param PrintService
     */
    public void setPrintService(PrintService printService) {
        // Null is ignored, so the service cannot be cleared this way.
        if (printService == null) {
            return;
        }
        this.printService = printService;
    }

    /**
     * Get the PrintService of this PageLayout
     *
     * @return PrintService
     */
    public PrintService getPrintService() {
        // Falls back to the default service, then uses the first media size that service reports.
        // When the page has no printable area yet, the printable area of that media is stored on
        // the page, along with its x and y offsets in inches as the printer margins. A service
        // that reports no media sizes is dropped, and null is returned.
        if (this.printService == null) {
            this.printService = PrintServiceLocator.getDefaultPrintService();
        }
        if (this.printService != null) {
            String[] mediaSizeNames = PrintServiceLocator.getMediaSizeNames(this.printService);
            if (mediaSizeNames != null) {
                String mediaSizeName = mediaSizeNames[0];
                Page page = getTemplate().getPage();
                if (page == null) {
                    // A template without a Page gets a fresh one, installed through setPage.
                    page = new Page();
                    this.setPage(page);
                }
                if (page.getPrintableArea() == null) {
                    MediaPrintableArea mediaPrintableArea = PrintServiceLocator.getMediaPrintableArea(
                            this.printService, PrintServiceLocator.getMedia(this.printService, mediaSizeName));
                    page.setPrinterXMargin(mediaPrintableArea.getX(MediaPrintableArea.INCH));
                    page.setPrinterYMargin(mediaPrintableArea.getY(MediaPrintableArea.INCH));
                    page.setPrintableArea(mediaPrintableArea);
                }
                if (PageLayout.iterationGuard) {
                    this.printService = null;
                }
            } else {
                this.printService = null;
            }
        }
        return this.printService;
    }

    /**
     * Select all of the Elements which satisfy an expression on the Layout.
     *
     * @return the selected associated SelectionSet
     */
    public SelectionSet select(QueryFilter expr) {
        return this.layoutBase.select(expr);
    }

    /**
     * Get the data Identifiable with this DataID on the Layout.
     *
     * @return the Identifiable with this DataID, or null if not found.
     */
    public Identifiable getData(Comparable dataID) {
        return this.layoutBase.getData(dataID);
    }

    /**
     * Get the SelectedElements as Identifiable data on the Layout.
     *
     * @return the selected Identifiable data on the Layout.
     */
    public com.esri.mo2.data.feat.Cursor getSelectedData(SelectionSet selSet) {
        return this.layoutBase.getSelectedData(selSet);
    }

    /**
     * Performs a spatial search on the Layout.
     *
     * @return the matching Identifiable data on the Layer.
     */
    public com.esri.mo2.data.feat.Cursor search(QueryFilter expr) {
        return layoutBase.search(expr);
    }

    /**
     * Get the extent of all the Elements on this Layout.
     *
     * @return the extent
     */
    public Envelope getExtent() {
        return layoutBase.getExtent();
    }

    /**
     * Sets the Envelope for all the Elements on this Layout.
     */
    public boolean setExtent(Envelope newExtent) {
        // Returns true only when a non-null extent was passed on to the base layout.
        boolean redraw = false;
        if (newExtent != null) {
            this.layoutBase.setExtent(newExtent);
            redraw = true;
        }
        return redraw;
    }

    /**
     * Get the maximum extent of this Layout based on Template page dimensions.
     *
     * @return the maximum Layout extent
     */
    public Envelope getPageExtent() {
        // Always spans (0,0) to the page's width and height in points, whatever the elements
        // cover. getExtent reports the base layout's extent instead.
        double xmin = 0.0;
        double ymin = 0.0;
        double width = getTemplate().getPage().getWidthInUnit(Page.POINTS);
        double height = getTemplate().getPage().getHeightInUnit(Page.POINTS);
        return new Envelope(xmin, ymin, width, height);
    }

    /**
     * Get the full extent of this layout.
     *
     * @return the extent of this layout.
     */
    public Envelope getFullExtent() {
        return this.layoutBase.getFullExtent();
    }

    /**
     * Set the Page (physical dimensions, orientation, etc) for this Layout
     *
     * @param Page
     */
    public void setPage(Page newPage) {
        // Null is ignored. The new page gets the page listener, and the layout is resized at once,
        // with elements rescaled if the page asks for it.
        if (newPage != null) {
            this.getTemplate().setPage(newPage);
            registerPageListener();
            onPageSizeChanged();
        }
    }

    /**
     * Get the Page associated with this Layout's Template
     *
     * @return Page
     */
    public Page getPage() {
        return this.getTemplate().getPage();
    }


    //////////////////////////////////////////////////////////////////////////
    // methods for inner use
    //////////////////////////////////////////////////////////////////////////

    /**
     * Fire a RulersVisibilityEvent when the rulers visibility changes
     *
     * @param RulersVisibilityEvent
     */
    protected void fireRulersVisibilityEvent(RulersVisibilityEvent e) {
        synchronized (scaleListeners) {
            int j = 0;
            while (j < rulersVisibilityListeners.size()) {
                ((RulersVisibilityListener) rulersVisibilityListeners.elementAt(j)).rulersVisibilityChanged(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Fire a ScaleEvent when the scale is changed
     *
     * @param ScaleEvent
     */
    protected void fireScaleEvent(ScaleEvent e) {
        // Listeners run in registration order while the listener Vector's lock is held.
        synchronized (scaleListeners) {
            int j = 0;
            while (j < scaleListeners.size()) {
                ((ScaleListener) scaleListeners.elementAt(j)).scaleChanged(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Fire an ElementSelectedEvent when an Element is selected
     *
     * @param ElementEvent
     */
    protected void fireElementSelectedEvent(ElementEvent e) {
        // The event's array is empty when clearSelectedElements reports a cleared selection.
        synchronized (elementListeners) {
            int j = 0;
            while (j < elementListeners.size()) {
                ((ElementListener) elementListeners.elementAt(j)).elementSelected(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Fire an ElementRemovedEvent when an Element is Removed
     *
     * @param ElementEvent
     */
    protected void fireElementRemovedEvent(ElementEvent e) {
        synchronized (elementListeners) {
            int j = 0;
            while (j < elementListeners.size()) {
                ((ElementListener) elementListeners.elementAt(j)).elementRemoved(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Fire an ElementAddedEvent when an Element is added
     *
     * @param ElementEvent
     */
    protected void fireElementAddedEvent(ElementEvent e) {
        synchronized (elementListeners) {
            int j = 0;
            while (j < elementListeners.size()) {
                ((ElementListener) elementListeners.elementAt(j)).elementAdded(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Fire an ElementDeselectedEvent when an Element is Deselected
     *
     * @param ElementEvent
     */
    protected void fireElementDeselectedEvent(ElementEvent e) {
        synchronized (elementListeners) {
            int j = 0;
            while (j < elementListeners.size()) {
                ((ElementListener) elementListeners.elementAt(j)).elementDeselected(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                j++;
            }
        }
    }

    /**
     * Returns the Layout Element Map which has elements as Keys and Layout Elements as values
     *
     * @return LinkedHashMap layoutElements
     */
    LinkedHashMap getLayoutElementMap() {
        // Returns the live map, not a copy. Methods in this class add and remove entries through
        // it.
        return layoutElements;
    }

    /**
     * Returns null for null input and for elements without an entry, such as the members of a
     * registered group.
     */
    LayoutElement getLayoutElement(Element element) {
        LayoutElement le = null;

        if (element != null) {
            le = (LayoutElement) getLayoutElementMap().get(element);
        }
        return le;
    }

    /*
    * Sets the Printsize as specified in the PageSetup dialog
    */
    void setPrintSize(int[] sizes) {
        // Ignored unless exactly two values are given. For example, {800, 600} sets a width of 800
        // and a height of 600.
        if (sizes != null && sizes.length == 2) {
            printSize[0] = sizes[0];
            printSize[1] = sizes[1];
        }
    }

    /**
     * Returns the position of the layout element within its layer
     *
     * @param layoutelement
     */
    int getLayerPosition(LayoutElement layoutelement) {
        // Returns the index within the component's own layer, where 0 is the frontmost.
        return layeredPane.getPosition(layoutelement);
    }

    /**
     * finds an adjacent element in a given direction
     *
     * @param elt the current element
     * @param after go in the direction greater than that of current element
     * @return LayoutElement
     */
    LayoutElement findAdjacentElement(LayoutElement elt, boolean after) {

        // Positions are the values cached by resetElementPositions. after=true looks for the
        // nearest element with a larger position, which a JLayeredPane draws behind this one.
        // after=false looks for the nearest element with a smaller position, drawn in front. With
        // no candidate, the element itself is returned.
        int current = elt.getPosition();
        // g starts at the palette component count, an index past every real slot, and t starts at
        // 0, so an element at position 0 is never picked as the front neighbour.
        int g = getLayerComponentCount(JLayeredPane.PALETTE_LAYER.intValue());
        int t = 0;
        LayoutElement tElt = elt;
        LayoutElement gElt = elt;

        Collection allElements = getLayoutElementMap().values();
        for (Iterator elements = allElements.iterator(); elements.hasNext(); ) {
            LayoutElement le = (LayoutElement) elements.next();
            int pos = le.getPosition();
            if ((pos > current) && (pos < g)) {
                g = pos;
                gElt = le;
            }
            if ((pos < current) && (pos > t)) {
                t = pos;
                tElt = le;
            }
            if (PageLayout.iterationGuard) {
                break;
            }
        }
        if (after) {
            return gElt;
        } else {
            return tElt;
        }
    }

    /**
     * Returns the horizontalRuler for this Layout
     *
     * @return HorizontalRuler
     */
    HorizontalRuler getHorizontalRuler() {
        return horizontalRuler;
    }

    /**
     * Returns the verticalRuler for this Layout
     *
     * @return VerticalRuler verticalRuler
     */
    VerticalRuler getVerticalRuler() {
        return verticalRuler;
    }

    /**
     * Returns the ruler for this Layout
     *
     * @return Ruler ruler
     */
    Ruler getRuler() {
        return ruler;
    }

    /**
     * Sets the ruler for this Layout
     *
     * @param Ruler ruler
     */
    void setRuler(Ruler ruler) {
        this.ruler = ruler;
    }

    /**
     * Selects all elements within the selections rectangle passed in
     *
     * @param selectRect Rectangle for element selection
     */
    void selectElementsIn(Rectangle selectRect) {
        // Replaces the selection with every LayoutElement whose selection frame lies entirely
        // inside the rectangle; partly covered frames are skipped. updateDominantElement then
        // assigns dominance. One ElementSelectedEvent lists the whole selection, in addition to
        // the per-element events that addSelectedElement fires.
        boolean guard = PageLayout.iterationGuard;
        this.clearSelections();

        if (debug) {
            System.out.println("selection debug 1");
        }
        debugLayers();

        com.esri.mo2.data.feat.Cursor cursor = null;
        Component frame = null;
        Point loc = null;
        Dimension size = null;

        //add the elements whose frames lie inside the rectangle
        Collection allElements = getLayoutElementMap().values();
        for (Iterator elements = allElements.iterator(); elements.hasNext(); ) {
            LayoutElement le = (LayoutElement) elements.next();
            frame = le.getDragResizeFrame();
            if (frame == null) {
                continue;
            }
            loc = frame.getLocation();
            size = frame.getSize();

            Rectangle elementBounds = new Rectangle(loc, size);
            // contains requires full enclosure. A 100x100 rectangle at (0,0) takes a frame at
            // (10,10,50,50) but not one at (80,10,50,50).
            if (selectRect.contains(elementBounds)) {
                addSelectedElement(le.getElement());
                if (guard) {
                    break;
                }
            }
        }

        if (debug) {
            System.out.println("selection debug 2");
        }
        debugLayers();

        if (layoutBase.getSelectedElementCount() > 0) {
            // reset the dominant element
            updateDominantElement();

            Element[] els = new Element[layoutBase.getSelectedElementCount()];
            cursor = layoutBase.getSelectedElements();
            int elc = 0;
            while (cursor.hasMore()) {
                Element ele = (Element) cursor.next();
                els[elc++] = ele;
                if (guard) {
                    break;
                }
            }

            validate();
            repaint();

            //fire off the event
            ElementEvent ee = new ElementEvent(this, els);
            fireElementSelectedEvent(ee);
        }

        if (debug) {
            System.out.println("selection debug 3");
        }
        debugLayers();
    }

    /**
     * Runs the same refresh chain as a page change, but without rescaling elements.
     */
    void redraw() {
        if (debug) {
            System.out.println("PageLayout:redraw() ");
        }
        updateLayoutSize();
        validateAllElements();
        updateBounds();
        refresh();
    }

    /**
     * returns the Components of the corresponding Layer of the JLayeredPane
     *
     * @return Component[]
     */
    Component[] getLayerComponents(int layer) {
        return layeredPane.getComponentsInLayer(layer);
    }

    /**
     * return the # of Components of the corresponding Layer of the JLayeredPane
     *
     * @return # of Components
     */
    int getLayerComponentCount(int layer) {
        return layeredPane.getComponentCountInLayer(layer);
    }

    /**
     * Edits bounds in place. Snaps are tried in the order getAllGraphicSnaps returns them, and the
     * first active snap that reports an x snap ends the x pass. The y pass runs separately, so x
     * and y may come from different snaps.
     */
    void snapToGuides(Rectangle bounds) {
        boolean guard = PageLayout.iterationGuard;
        GraphicSnap graphicSnap = null;
        LinkedList graphicSnaps = this.snapEnvironment.getAllGraphicSnaps();
        double snapTolerance = this.snapEnvironment.getSnapTolerance();
        int i = 0;
        while (i < graphicSnaps.size()) {
            graphicSnap = (GraphicSnap) graphicSnaps.get(i);
            if (graphicSnap.isActive()) {
                if (graphicSnap.snapX(bounds, snapTolerance)) {
                    break;
                }
            }

            i++;
            if (guard) {
                break;
            }
        }

        i = 0;
        while (i < graphicSnaps.size()) {
            graphicSnap = (GraphicSnap) graphicSnaps.get(i);
            if (graphicSnap.isActive()) {
                if (graphicSnap.snapY(bounds, snapTolerance)) {
                    break;
                }
            }
            i++;
            if (guard) {
                break;
            }
        }
    }

    /**
     * Return the PageBackground layoutPane
     *
     * @return PageBackground layoutPane
     */
    PageBackground getLayoutPane() {
        return layoutPane;
    }


    //////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////

    private void registerLayoutElement(LayoutElement layoutelement, String layoutElementName, Rectangle bounds) {
        // Names the LayoutElement, using "LayoutElement" for a null name. It gives the element a
        // BaseDataID built from that name and the value 1 when the element has no DataID yet.
        if (debug) {
            System.out.println("Before adding the new element " + layoutelement.getClass().getName() + " id=" +
                    layoutelement.getDataID());
        }
        if (layoutelement == null) {
            return;
        }
        if (layoutElementName == null) {
            layoutElementName = "LayoutElement";
        }
        layoutelement.setName(layoutElementName);
        if (layoutelement.getDataID() == null) {
            layoutelement.setDataID(new BaseDataID(layoutElementName, 1));
        }
        this.registerLayoutElement(layoutelement, bounds);
    }

    private void registerLayoutElement(LayoutElement layoutElement, Rectangle bounds) {
        // Links the LayoutElement back to this layout, maps it under its Element, and then places
        // its components in the layered pane.
        layoutElement.setPageLayout(this);
        getLayoutElementMap().put(layoutElement.getElement(), layoutElement);

        // addToLayoutPane snaps the Rectangle it is given in place, so the caller's bounds object
        // may change.
        addToLayoutPane(layoutElement, bounds);
        if (debug) {
            System.out.println("1 Done PageLayout.addElement() id=" + layoutElement.getDataID() + " "
                    + layoutElement.getClass().getName());
        }
    }

    /*
     * Pull this LayoutElement to the top
     */
    private void moveToTop(LayoutElement layoutElement) {
        // Reassigns the element's slots starting at position 0, which puts it in front of
        // everything in PALETTE_LAYER.
        if (layoutElement != null) {
            assignLayers(layoutElement, 0);
            // reset LayoutElement positions
            this.resetElementPositions();
        }
    }

    /*
     * Pull this LayoutElement forward
     */
    private void bringForwardLayout(LayoutElement layoutElement) {
        // Only an element at a layer position above 1 can move forward. Its slots then start four
        // per element of its nearest front neighbour earlier, clamped at 0. For example, a border
        // at 12 and a single-element neighbour give 8.
        if (layoutElement != null) {
            if (this.getLayerPosition(layoutElement) > 1) {
                // find the nearest element in front of the selected one
                LayoutElement ele = this.findAdjacentElement(layoutElement, false);
                int i = layeredPane.getPosition(layoutElement.getElementBorder()) - 4 * (ele.getElementCount());

                if (i < 0) {
                    i = 0;
                }
                this.assignLayers(layoutElement, i);
                // reset LayoutElement positions
                this.resetElementPositions();
            }
        }
    }

    /*
     * Sets the LayoutElement's position in the LayeredPane's ZOrder
     */
    private int assignLayers(LayoutElement layoutElement, int position) {
        // Gives out consecutive slots starting at position: first the border, then (for a group)
        // each member's slots recursively, then the element, its background and its drop shadow. A
        // plain element uses four slots, which is why callers step positions by 4 per element.
        // Returns the next free position.
        this.layeredPane.setPosition(layoutElement.getElementBorder(), position++);

        if (layoutElement instanceof GroupLayoutElement) {
            GroupLayoutElement gle = (GroupLayoutElement) layoutElement;
            int i = 0;
            while (i < gle.getGroupSize()) {
                position = assignLayers(gle.getLayoutElement(gle.getElement(i)), position);
                i++;
                if (PageLayout.iterationGuard) {
                    break;
                }
            }
        }
        this.layeredPane.setPosition(layoutElement, position++);

        this.layeredPane.setPosition(layoutElement.getElementBackground(), position++);

        this.layeredPane.setPosition(layoutElement.getElementDropshadow(), position++);

        return position;
    }

    /*
     * Pull this LayoutElement to the bottom
     */
    private void sendToBackLayout(LayoutElement layoutElement) {
        // Moves the element to the back of PALETTE_LAYER by filling slots backwards from the
        // layer's component count, unless its slots already end at the back.
        if (layoutElement != null) {
            int t = getLayerComponentCount(JLayeredPane.PALETTE_LAYER.intValue());
            int position = layeredPane.getPosition(layoutElement.getElementBorder());
            // For example, with 12 palette components and a single element whose border is at 8, 8
            // + 4 is not below 12, so nothing moves.
            if (position + (4 * layoutElement.getElementCount()) < t) {
                this.assignLayersReverse(layoutElement, t);
            }
            // reset LayoutElement positions
            this.resetElementPositions();
        }
    }

    /*
     * Assigns LayoutElement's position in reverse order to achieve "To Back"
     */
    private int assignLayersReverse(LayoutElement layoutElement, int position) {
        // Mirror of assignLayers that fills downward from position: drop shadow, background,
        // element, group members in reverse, then border. The resulting front-to-back order is the
        // same as assignLayers gives. Returns the lowest slot used.
        this.layeredPane.setPosition(layoutElement.getElementDropshadow(), --position);

        this.layeredPane.setPosition(layoutElement.getElementBackground(), --position);

        this.layeredPane.setPosition(layoutElement, --position);

        if (layoutElement instanceof GroupLayoutElement) {
            GroupLayoutElement gle = (GroupLayoutElement) layoutElement;
            int i = gle.getGroupSize() - 1;
            while (i >= 0) {
                position = assignLayersReverse(gle.getLayoutElement(gle.getElement(i)), position);
                i--;
                if (PageLayout.iterationGuard) {
                    break;
                }
            }
        }
        this.layeredPane.setPosition(layoutElement.getElementBorder(), --position);

        return position;
    }

    /*
     * Move LayoutElement backward
     */
    private void sendBackwardLayout(LayoutElement layoutElement) {
        // Returns early when the cached position equals the palette count. Otherwise the new end
        // is the border's position plus four slots for this element and four for its rear
        // neighbour, and the move happens only if that end fits in the layer. For example, a
        // border at 0, single elements and 12 components give an end of 8, so slots 4 to 7 are
        // filled.
        if (layoutElement != null) {
            int t = getLayerComponentCount(JLayeredPane.PALETTE_LAYER.intValue());        // Layer count
            if (t == layoutElement.getPosition()) {
                return;
            } else {
                LayoutElement ele = findAdjacentElement(layoutElement, true);   // get adjacent backward element
                int position = layeredPane.getPosition(layoutElement.getElementBorder())
                        + (4 * layoutElement.getElementCount()) + (4 * ele.getElementCount());
                if (position <= t) {
                    this.assignLayersReverse(layoutElement, position);
                    this.resetElementPositions();
                }
                if (debug) {
                    System.out.println("PageLayout: sendBackward() After re-set p=" + position + " t=" + t);
                }
                debugLayers();
            }
        }
    }

    /*
     * Methods for align, distribute & makesameas
     */
    private void resizeSelectedTo(Dimension dims, int type) {
        // Scales each selected element so the chosen side matches dims: type 0 for both sides, 1
        // for width, 2 for height. With the aspect ratio preserved, type 0 uses the smaller factor
        // for both axes, and types 1 and 2 copy their factor to the other axis. For example, a
        // 200x100 target and a 100x100 element give factors 2 and 1, or 1 and 1 when the ratio is
        // preserved.
        Element element = null;
        com.esri.mo2.data.feat.Cursor selectionIterator = layoutBase.getSelectedElements();
        LayoutElement le = null;
        if (selectionIterator == null) {
            return;
        }

        while (selectionIterator.hasMore()) {
            element = (Element) selectionIterator.next();
            le = getLayoutElement(element);
            Dimension size = le.getSize();

            double mkx = 1.0;
            double mky = 1.0;
            // resize the Element according to the desired 'type'
            if (type == 0) { //make the same size
                mkx = (double) dims.width / size.width;
                mky = (double) dims.height / size.height;

                if (le.isPreserveAspectRatio()) {
                    mkx = (mkx > mky) ? mky : mkx;
                    mky = mkx;
                }

            } else if (type == 1) { //make the same width
                mkx = (double) dims.width / size.width;

                if (le.isPreserveAspectRatio()) {
                    mky = mkx;
                }

            } else if (type == 2) { //make the same height
                mky = (double) dims.height / size.height;

                if (le.isPreserveAspectRatio()) {
                    mkx = mky;
                }

            }
            element.resizeElement(mkx, mky);
            le.validateElement();
            if (PageLayout.iterationGuard) {
                break;
            }
        }
    }

    /**
     * Unions each member's own bounds with those of its background, border and drop shadow, so the
     * group frame covers all the pieces. Every member must have a LayoutElement in the map.
     */
    private Rectangle getUnionBounds(Element[] members) {
        boolean guard = PageLayout.iterationGuard;
        Rectangle bounds = null;
        int i = 0;
        while (i < members.length) {
            LayoutElement le = this.getLayoutElement(members[i]);
            if (debug) {
                System.out.println("i=" + i + " " + le.getBounds());
            }
            if (i == 0) {
                bounds = new Rectangle(le.getBounds());
                if (guard) {
                    bounds = bounds.union(le.getBounds());
                }
            } else {
                bounds = bounds.union(le.getBounds());
            }

            bounds = bounds.union(le.getElementBackground().getBounds())
                    .union(le.getElementBorder().getBounds())
                    .union(le.getElementDropshadow().getBounds());

            i++;
            if (guard) {
                break;
            }
        }

        if (debug) {
            System.out.println("final bounds=>" + bounds);
        }

        return bounds;

    }

    /**
     * Removes components depth-first. Group members go first, in reverse order. For a map, its
     * associated elements that are not selected themselves go next, and are also taken out of the
     * base layout and the map; selected associates are left to the caller. Finally the element's
     * own components go, and the positions are recached.
     */
    private void removeElementFromLayoutPane(LayoutElement layoutElement) {
        boolean guard = PageLayout.iterationGuard;

        if (layoutElement instanceof GroupLayoutElement) {
            GroupLayoutElement gle = (GroupLayoutElement) layoutElement;
            int i = gle.getGroupSize() - 1;
            while (i >= 0) {
                removeElementFromLayoutPane(gle.getLayoutElement(gle.getElement(i)));
                i--;
                if (guard) {
                    break;
                }
            }

        }

        //remove the associated elements of a map that are not selected themselves
        if (layoutElement instanceof MapLayoutElement) {
            LinkedList associates = ((MapElement) layoutElement.getElement()).getAssociatedElements();
            int i = 0;
            while (i < associates.size()) {
                Element element = (Element) associates.get(i);
                LayoutElement associate = this.getLayoutElement(element);

                boolean proceed = true;
                // A fresh selection cursor is taken for each associate, because the inner search
                // consumes it.
                com.esri.mo2.data.feat.Cursor selectedCursor = layoutBase.getSelectedElements();
                if (associate != null) {
                    proceed = false;
                    while (selectedCursor.hasMore()) {
                        Element ele2 = (Element) selectedCursor.next();
                        if (element.getDataID().equals(ele2.getDataID())) {
                            proceed = true;
                            break;
                        }
                        if (guard) {
                            break;
                        }
                    }
                    if (!proceed) {
                        removeElementFromLayoutPane(associate);
                        layoutBase.removeElement(associate.getElement());
                        this.getLayoutElementMap().remove(associate.getElement());
                    }
                }
                i++;
                if (guard) {
                    break;
                }
            }
        }

        if (debug) {
            System.out.println("PageLayout.removeElementFromLayoutPane() " + layoutElement.getName() + " " +
                    layoutElement.getClass().getName());
        }
        removeLayoutComponents(layoutElement);

        resetElementPositions();
    }

    /**
     * Removes layout element and its components from the page layout pane.
     * <p/>
     * This is a helper method to remove the layout element. The method can be
     * called from within a group layout element as well as from where ever.
     *
     * @param layoutElement
     */
    private void removeLayoutComponents(LayoutElement layoutElement) {
        // Removes the selection frame, border, background and drop shadow when present, then the
        // element itself. The map and the base layout are not touched.
        if (layoutElement.getDragResizeFrame() != null) {
            layeredPane.remove(layoutElement.getDragResizeFrame());
        }

        if (layoutElement.getElementBorder() != null) {
            layeredPane.remove(layoutElement.getElementBorder());
        }

        if (layoutElement.getElementBackground() != null) {
            layeredPane.remove(layoutElement.getElementBackground());
        }

        if (layoutElement.getElementDropshadow() != null) {
            layeredPane.remove(layoutElement.getElementDropshadow());
        }

        layeredPane.remove(layoutElement);
    }

    /**
     * Clears dominance on every selected element and gives it to the one whose LayoutElement has
     * the largest layer position index, which is the rearmost. With nothing selected, no element
     * is dominant.
     */
    private void updateDominantElement() {
        int max = -1;
        Element maxElement = null;
        com.esri.mo2.data.feat.Cursor selCursor = null;
        Element elt = null;
        LayoutElement layoutElement = null;
        selCursor = layoutBase.getSelectedElements();
        if (selCursor != null) {
            while (selCursor.hasMore()) {
                elt = (Element) selCursor.next();
                layoutElement = getLayoutElement(elt);
                elt.setDominant(false);
                if (layeredPane.getPosition(layoutElement) > max) {
                    max = layeredPane.getPosition(layoutElement);
                    maxElement = elt;
                    if (PageLayout.iterationGuard) {
                        break;
                    }
                }
            }
        }
        if (maxElement != null) {
            maxElement.setDominant(true);
        }
    }

    /**
     * Reuses an existing frame when there is one. The frame is the element's bounds grown by
     * FRAME_OFFSET on each side and shifted one pixel in, so bounds (100,50,80,60) give
     * (98,48,86,66). The frame starts hidden and carries the shared mouse handler.
     */
    private void addDragResizeFrame(LayoutElement layoutElement, Rectangle bounds) {
        SelectionFrame dragResizeFrame = layoutElement.getDragResizeFrame();
        if (dragResizeFrame == null) {
            dragResizeFrame = new SelectionFrame(new Dimension(bounds.width, bounds.height));
        }

        dragResizeFrame.setBounds(
                bounds.x - FRAME_OFFSET + 1, bounds.y - FRAME_OFFSET + 1,
                bounds.width + 2 * FRAME_OFFSET, bounds.height + 2 * FRAME_OFFSET);
        dragResizeFrame.setVisible(false);
        layoutElement.setDragResizeFrame(dragResizeFrame);

        if (debug) {
            System.out.println("PageLayout.addDragResizeFrame()...DragResizeFrame bound=" +
                    dragResizeFrame.getBounds());
        }
        // mouse handler for resizing and dragging
        dragResizeFrame.addMouseListener(mouseHandler);
        dragResizeFrame.addMouseMotionListener(mouseHandler);

        dragResizeFrame.setVisible(false);                // parent makes visible/invisible

        //add to the drag layer
        layeredPane.add(dragResizeFrame);
        // Setting the layer at the current DRAG_LAYER count minus one and then setting position 0
        // leaves the frame frontmost in that layer.
        layeredPane.setLayer(dragResizeFrame, (JLayeredPane.DRAG_LAYER).intValue(),
                layeredPane.getComponentsInLayer(JLayeredPane.DRAG_LAYER.intValue()).length - 1);
        layeredPane.setPosition(dragResizeFrame, 0);
    }

    /**
     * Sorts the selection rightmost first and keeps the two outermost elements in place. The
     * centres of the others are spaced evenly between them, moving along x only. For example,
     * centres at 400, 250 and 130 give a spacing of 135, so the middle element's centre moves to
     * 265. The pixel shift is divided by scale before the element is translated.
     */
    private void distributeHorizontally() {
        Object[] selected = getSelectedLayoutElements();

        //sort the elements for horizontal distribution
        Arrays.sort(selected, new RightEdgeComparator());

        //compute the distance between the centers of the outermost elements
        Component component = (Component) selected[0];
        Component rightmost = (Component) selected[selected.length - 1];
        int width = (component.getLocation().x + (component.getSize().width / 2)) -
                (rightmost.getLocation().x + (rightmost.getSize().width / 2));

        // Integer division drops any remainder, so the spacing can fall a pixel short.
        int spacing = width / (selected.length - 1);

        // anchor eastward
        component = (Component) selected[0];
        int middle = component.getLocation().x + (component.getSize().width / 2);

        //distribute all elements equally except leftmost and rightmost
        int i = 1;
        while (i < selected.length - 1) {
            LayoutElement layoutElement = (LayoutElement) selected[i];
            component = layoutElement;
            Point location = component.getLocation();
            Point newLocation = new Point();

            newLocation.x = middle - ((spacing * i) + (component.getSize().width / 2));
            newLocation.y = location.y;

            int xtrans = newLocation.x - location.x;

            layoutElement.getElement().translateElement((xtrans / getScale()), 0);
            layoutElement.validateElement();
            if (PageLayout.iterationGuard) {
                break;
            }
            i++;
        }
    }

    /**
     * Uses the same scheme on y. The element with the lowest bottom edge comes first, the two
     * outer elements stay fixed, and the rest are centred at equal spacing upward from the first.
     */
    private void distributeVertically() {
        Object[] selected = getSelectedLayoutElements();

        //sort the elements for vertical distribution
        Arrays.sort(selected, new BottomEdgeComparator());

        //compute the distance between the centers of the outermost elements
        Component component = (Component) selected[0];
        Component bottommost = (Component) selected[selected.length - 1];
        int width = (component.getLocation().y + (component.getSize().height / 2)) -
                (bottommost.getLocation().y + (bottommost.getSize().height / 2));

        int spacing = width / (selected.length - 1);

        // anchor upward
        component = (Component) selected[0];
        int middle = component.getLocation().y + (component.getSize().height / 2);

        //distribute all elements equally except bottom and upmost
        int i = 1;
        while (i < selected.length - 1) {
            LayoutElement layoutElement = (LayoutElement) selected[i];
            component = layoutElement;
            Point location = component.getLocation();
            Point newLocation = new Point();

            newLocation.x = location.x;
            newLocation.y = middle - ((spacing * i) + (component.getSize().height / 2));

            int ytrans = newLocation.y - location.y;

            layoutElement.getElement().translateElement(0, ytrans / getScale());
            layoutElement.validateElement();
            if (PageLayout.iterationGuard) {
                break;
            }
            i++;
        }
    }

    /**
     * The array is sized from the selection count. Its entries are LayoutElements, which the
     * distribute methods also treat as Components.
     */
    private Object[] getSelectedLayoutElements() {
        Object[] selectedElements = new Object[layoutBase.getSelectedElementCount()];
        int i = 0;
        com.esri.mo2.data.feat.Cursor selectedItr = layoutBase.getSelectedElements();
        if (selectedItr != null) {
            while (selectedItr.hasMore()) {
                Element element = (Element) selectedItr.next();
                selectedElements[i++] = getLayoutElement(element);
                if (PageLayout.iterationGuard) {
                    break;
                }
            }
        }

        return selectedElements;
    }

    /**
     * This method returns the size to which all selected Elements would
     * be adapted in case of MakeSameAs Operation
     */
    private Dimension getDominantSize() {
        // Starts from the first selected element's size and switches to the dominant element's
        // size when a later element is dominant.
        Dimension dims = new Dimension();

        com.esri.mo2.data.feat.Cursor selectedItr = layoutBase.getSelectedElements();
        if (selectedItr != null) {
            Element element = (Element) selectedItr.next();
            LayoutElement le = getLayoutElement(element);
            Dimension size = le.getSize();
            dims.width = size.width;
            dims.height = size.height;

            while (selectedItr.hasMore()) {
                le = getLayoutElement((Element) selectedItr.next());
                size = le.getSize();

                if (le.isDominant()) {
                    dims.width = size.width;
                    dims.height = size.height;
                    if (PageLayout.iterationGuard) {
                        break;
                    }
                }
            }
        }
        return dims;
    }

    /**
     * The reference edges l, r, u and b come from the first selected element. They are replaced by
     * the dominant element's edges when that element comes later in the cursor. For example, a
     * dominant element at (100,40) sized 50x30 gives l 100, r 150, u 40 and b 70.
     */
    private void alignSelected(String direction) {
        LayoutElement le = null;
        com.esri.mo2.data.feat.Cursor selectedItr = layoutBase.getSelectedElements();
        le = getLayoutElement((Element) selectedItr.next());

        int l = le.getLocation().x;  //border values
        int r = le.getLocation().x + le.getSize().width;
        int u = le.getLocation().y;
        int b = le.getLocation().y + le.getSize().height;

        if (selectedItr != null) {
            while (selectedItr.hasMore()) {
                le = getLayoutElement((Element) selectedItr.next());
                Point location = le.getLocation();
                Dimension size = le.getSize();
                if (le.isDominant()) {
                    l = location.x;
                    r = location.x + size.width;
                    // u and b both take the top edge first, and then b gets the height added.
                    u = b = location.y;
                    b += size.height;
                    if (PageLayout.iterationGuard) {
                        break;
                    }
                }
            }
        }
        alignElements(direction, l, r, u, b);
    }

    /**
     * The reference edges are the page rectangle in layered-pane pixels, from the margin to the
     * margin plus the page size.
     */
    private void alignToLayout(String direction) {
        int l = layoutMargin.width;
        int r = layoutMargin.width + (layoutPane.getLayoutSize()).width;
        int u = layoutMargin.height;
        int b = layoutMargin.height + (layoutPane.getLayoutSize()).height;
        alignElements(direction, l, r, u, b);
    }

    /**
     * Computes each selected element's target corner in pixels, then translates the element by the
     * pixel difference divided by scale. For example, 30 pixels at scale 1.5 is 20 page units.
     */
    private void alignElements(String direction, int l, int r, int u, int b) {
        com.esri.mo2.data.feat.Cursor selectedItr = null;

        LayoutElement le = null;
        Point location = null;
        Dimension size = null;
        Point target = null;

        selectedItr = layoutBase.getSelectedElements();
        if (selectedItr != null) {
            while (selectedItr.hasMore()) {
                le = getLayoutElement((Element) selectedItr.next());
                location = le.getLocation();
                size = le.getSize();

                target = computeAlignedPoint(direction, location, size, l, r, u, b);

                int xtrans = target.x - location.x;
                int ytrans = target.y - location.y;
                le.getElement().translateElement((xtrans / getScale()), (ytrans / getScale()));

                le.validateElement();
                if (PageLayout.iterationGuard) {
                    break;
                }
            }
        }
        repaint();
    }

    /**
     * Returns the top-left corner for the direction. LEFT and RIGHT match an outer edge, as do TOP
     * and BOTTOM; CENTER centres horizontally and VERTICAL_CENTER vertically, each keeping the
     * other coordinate. For example, CENTER with l 100, r 300 and width 50 gives x 175. An unknown
     * direction yields (0,0).
     */
    private Point computeAlignedPoint(String direction, Point location,
                                      Dimension size, int l, int r, int u, int b) {
        boolean guard = PageLayout.iterationGuard;
        Point loc = new Point();
        if (direction.equals(LEFT)) {
            loc.x = l;
            loc.y = location.y;
            if (!guard) {
                return loc;
            }
        }
        if (direction.equals(RIGHT)) {
            loc.x = r - size.width;
            loc.y = location.y;
            if (!guard) {
                return loc;
            }
        }
        if (direction.equals(TOP)) {
            loc.x = location.x;
            loc.y = u;
            if (!guard) {
                return loc;
            }
        }
        if (direction.equals(BOTTOM)) {
            loc.x = location.x;
            loc.y = b - size.height;
            if (!guard) {
                return loc;
            }
        }
        if (direction.equals(CENTER)) {
            loc.x = (l + r) / 2 - size.width / 2;
            loc.y = location.y;
            if (!guard) {
                return loc;
            }
        }
        if (direction.equals(VERTICAL_CENTER)) {
            loc.x = location.x;
            loc.y = (u + b) / 2 - size.height / 2;
        }

        return loc;
    }

    /**
     * Caches each PALETTE_LAYER LayoutElement's current index in its position field.
     * findAdjacentElement, sendBackwardLayout and setDragLayers read that cache, so every
     * reordering must call this afterwards.
     */
    private void resetElementPositions() {
        if (debug) {
            System.out.println("PageLayout.resetElementPositions() ");
        }
        int zeta = 0;
        LayoutElement le = null;
        int i = 0;
        // Only LayoutElements get a cached index. Borders, backgrounds and drop shadows are
        // skipped, but they still occupy slots.
        Component[] components = layeredPane.getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
        while (i < components.length) {
            if (components[i] instanceof LayoutElement) {
                le = (LayoutElement) components[i];
                le.setPosition(this.getLayerPosition(le));
                if (debug) {
                    System.out.println("resetElementPositions()  " + le.getDataID() + " " + zeta + " " + le.getElement().getZOrder());
                }
            }
            i++;
            if (PageLayout.iterationGuard) {
                break;
            }
        }
        if (debug) {
            System.out.println("resetElementPositions()  ");
        }
        debugLayers();

    }

    /**
     * Hides each selected element's frame and moves it within DRAG_LAYER to the index the element
     * holds in its own layer. It then empties the base selection and drops the mouse handler's
     * frame and element references. It fires no event; clearSelectedElements does that.
     */
    private void clearSelections() {
        if (debug) {
            System.out.println("ClearSelections() BEFORE ");
        }
        debugLayers();

        // clear element selection frame & set visibility to false
        com.esri.mo2.data.feat.Cursor selIterator =
                layoutBase.getSelectedElements();
        if (selIterator != null) {
            while (selIterator.hasMore()) {
                LayoutElement le = getLayoutElement((Element) selIterator.next());
                SelectionFrame ef = le.getDragResizeFrame();
                if (ef == null) {
                    continue;
                }
                ef.setVisible(false);                        // parent makes visible/invisible

                layeredPane.setPosition(ef, layeredPane.getPosition(le));
                if (PageLayout.iterationGuard) {
                    break;
                }
            }

            if (debug) {
                System.out.println("ClearSelections() MIDDLE ");
            }
            debugLayers();

            layoutBase.clearSelection();
            mouseHandler.clear();                // a selectionFrame reference
        }
        if (debug) {
            System.out.println("ClearSelections() AFTER ");
        }
        debugLayers();
    }

    /**
     * Attaches pageListener to the template's current Page.
     */
    private void registerPageListener() {
        if (template != null) {
            template.getPage().addPageListener(pageListener);
        }
    }


    /**
     * Snaps the bounds first, so every piece uses the snapped rectangle. Each piece is inserted at
     * position 0 of its layer, so the final PALETTE_LAYER order from the front is border, element,
     * background, drop shadow, which is the same order assignLayers uses. A group is then
     * reordered by sortGroupMembers, which also decides whether the group keeps its aspect ratio.
     */
    private void addToLayoutPane(LayoutElement layoutelement, Rectangle bounds) {
        snapToGuides(bounds);
        // add SelectionFrame
        addDragResizeFrame(layoutelement, bounds);
        // add dropshadow
        addDropshadow(layoutelement, bounds);
        // add background
        addBackground(layoutelement, bounds);

        layoutelement.setBounds(bounds);

        layoutelement.setVisible(true);
        layeredPane.add(layoutelement, JLayeredPane.PALETTE_LAYER);
        layeredPane.setPosition(layoutelement, 0);

        // This cached position goes stale as soon as the border is added in front of the element;
        // resetElementPositions at the end refreshes it.
        layoutelement.setPosition(layeredPane.getPosition(layoutelement));

        layoutelement.invalidate();

        if (debug) {
            System.out.println("1 addToLayoutPane() " + layoutelement.getElement().getEnvelope());
        }

        // add element border
        addElementBorder(layoutelement, bounds);
        if (debug) {
            System.out.println("2 addToLayoutPane() " + layoutelement.getElement().getEnvelope());
        }

        if (layoutelement instanceof GroupLayoutElement) {
            layoutelement.setPreserveAspectRatio(sortGroupMembers((GroupLayoutElement) layoutelement));
        }

        if (debug) {
            System.out.println("3 addToLayoutPane() " + layoutelement.getElement().getEnvelope());
        }

        resetElementPositions();
        if (debug) {
            System.out.println("4 addToLayoutPane() " + layoutelement.getElement().getEnvelope());
        }
    }

    /**
     * Reuses the element's existing drop shadow, if any. It covers the element's bounds exactly
     * and, since it is added first, ends up behind the element's other pieces.
     */
    private void addDropshadow(LayoutElement layoutelement, Rectangle bounds) {
        DropshadowComponent dropshadow = layoutelement.getElementDropshadow();
        if (dropshadow == null) {
            dropshadow = new DropshadowComponent(layoutelement);
        }

        dropshadow.setBounds(
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height);

        dropshadow.setVisible(true);
        layoutelement.setElementDropshadow(dropshadow);
        // add to top layer
        layeredPane.add(dropshadow);
        layeredPane.setLayer(dropshadow, JLayeredPane.PALETTE_LAYER.intValue());
        layeredPane.setPosition(dropshadow, 0);
    }

    /**
     * Reuses an existing background. It matches the element's bounds and is inserted in front of
     * the drop shadow.
     */
    private void addBackground(LayoutElement layoutElement, Rectangle bounds) {
        BackgroundLayerPane background = layoutElement.getElementBackground();

        if (background == null) {
            background = new BackgroundLayerPane(layoutElement);
        }

        background.setBounds(
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height);

        background.setVisible(true);
        layoutElement.setElementBackground(background);
        // add to top layer
        layeredPane.add(background);
        layeredPane.setLayer(background, JLayeredPane.PALETTE_LAYER.intValue());
        layeredPane.setPosition(background, 0);
    }

    private void addElementBorder(LayoutElement layoutElement, Rectangle bounds) {
        BorderLayerPane elementBorder = layoutElement.getElementBorder();
        if (debug) {
            System.out.println("addElementBorder() " + (elementBorder == null));
        }
        if (elementBorder == null) {
            elementBorder = new BorderLayerPane(layoutElement);
        }
        if (debug) {
            System.out.println("addElementBorder() " + bounds + " " + layoutElement.getDataID());
        }
        // The border is one pixel larger than the element in each dimension, so bounds
        // (100,50,80,60) give (100,50,81,61).
        elementBorder.setBounds(
                bounds.x,
                bounds.y,
                bounds.width + 1,
                bounds.height + 1);

        elementBorder.setVisible(true);
        layoutElement.setElementBorder(elementBorder);
        // add to top layer
        layeredPane.add(elementBorder);
        layeredPane.setLayer(elementBorder, JLayeredPane.PALETTE_LAYER.intValue());
        layeredPane.setPosition(elementBorder, 0);
    }


    /**
     * Returns the bounds of the element on the layout.
     */
    private Rectangle computeElementBounds(Element element, String elementName) {
        // default bounds
        Rectangle bounds = new Rectangle(10 + layoutMargin.width,
                10 + layoutMargin.height,
                100, 100);

        // Get corresponding element layout
        LayoutElement el = getLayoutElement(element);
        // Sources are tried in order. First comes an already placed element's selection-frame
        // rectangle. Failing that, the element's own size and location are used, with zero or
        // missing values replaced. Next is the template location for the name. Otherwise a 100x100
        // box 10 pixels inside the margin is used, for example (60,60,100,100) with a margin of
        // 50.
        if (el != null) {
            Rectangle dfBounds = null;
            if (el.getDragResizeFrame() != null) {
                dfBounds = el.getDragResizeFrame().getEnvelope();
            }
            if (dfBounds == null || dfBounds.getHeight() == 0 || dfBounds.getWidth() == 0) {
                Dimension size = el.getSize();
                if (size == null) {
                    size = new Dimension(100, 100);
                }
                if (size.width == 0) {
                    size.width = 100;
                }
                if (size.height == 0) {
                    size.height = 100;
                }

                Point location = el.getLocation();
                if (location == null) {
                    location = new Point();
                    location.x = 10 + layoutMargin.width;
                    location.y = 10 + layoutMargin.height;
                }
                // A zero coordinate moves to twice the margin, for example 100 with a margin of
                // 50.
                if (location.x == 0) {
                    location.x = 2 * layoutMargin.width;
                }
                if (location.y == 0) {
                    location.y = 2 * layoutMargin.height;
                }
                dfBounds = new Rectangle(location, size);
            }

            bounds = new Rectangle(dfBounds.x, dfBounds.y, dfBounds.width, dfBounds.height);
            return bounds;
        }

        if (template.getLocation(elementName) != null) {
            // Template locations are in page units. An x of 40 at scale 1.5 with a margin of 50
            // gives a pixel x of 110, while width and height are scaled without the margin.
            bounds = template.getLocation(elementName).getBounds();

            // Adjust size according to scale
            bounds.x = (int) (bounds.x * getScale()) + layoutMargin.width;
            bounds.y = (int) (bounds.y * getScale()) + layoutMargin.height;
            bounds.width = (int) (bounds.width * getScale());
            bounds.height = (int) (bounds.height * getScale());
        }
        return bounds;
    }

    /**
     * Bubble-sorts the group's members by layer position until a pass makes no swap, using a
     * nested group's getGroupPosition instead of its own position. It then moves the group
     * component to the largest member position, recaches positions, and reassigns all the group's
     * slots from the front of PALETTE_LAYER. Returns true if any member preserves its aspect
     * ratio.
     */
    private boolean sortGroupMembers(GroupLayoutElement gle) {
        int groupsize = gle.getGroupSize();
        boolean checking = true;
        boolean guard = PageLayout.iterationGuard;
        while (checking) {
            checking = false;
            int j = 0;
            while (j < groupsize - 1) {
                LayoutElement currentLayoutElement = this.getLayoutElement(gle.getElement(j));
                int currentPosition = this.getLayerPosition(currentLayoutElement);
                if (currentLayoutElement instanceof GroupLayoutElement) {
                    currentPosition = ((GroupLayoutElement) currentLayoutElement).getGroupPosition();
                }
                if (j < groupsize - 1) {
                    int nextPosition = this.getLayerPosition(this.getLayoutElement(gle.getElement(j + 1)));
                    if (currentPosition > nextPosition) {
                        gle.moveElement(j + 1, gle.getElement(j));
                        checking = true;
                    }
                }
                j++;
                if (guard) {
                    break;
                }
            }
            if (guard) {
                break;
            }
        }
        int current;
        int max = 0;
        boolean preserveAspectRatio = false;
        int i = 0;
        while (i < groupsize) {
            current = this.getLayerPosition(this.getLayoutElement(gle.getElement(i)));

            if (current > max) {
                max = current;
            }

            // A logical OR across the members, so a single aspect-preserving member makes the
            // whole group preserve its aspect ratio.
            preserveAspectRatio = preserveAspectRatio |
                    gle.getElement(i).isPreserveAspectRatio();
            i++;
            if (guard) {
                break;
            }
        }
        // The group component takes the rearmost member slot before assignLayers lays out the
        // whole group from position 0.
        this.layeredPane.setPosition(gle, max);
        this.resetElementPositions();
        this.assignLayers(gle, 0);

        return preserveAspectRatio; // used by the GroupLayoutElement to set its aspectRatio
    }

    /**
     * Updates layout mouse cursor for current tool
     */
    private void updateCursor() {
        // Sets the default cursor for the select tool and a hand cursor for the pan tool; other
        // tools keep their own cursor.
        if (selectedTool != null) {
            // updateCursor
            if (selectedTool.getToolName().equals("SelectTool")) {
                selectedTool.setCursor(DEFAULT_CURSOR);
                if (!PageLayout.iterationGuard) {
                    return;
                }
            }
            if (selectedTool.getToolName().equals("Pan")) {
                selectedTool.setCursor(HAND_CURSOR);
            }
        }
    }

    /**
     * With isDragLayer true and exactly one element selected, that element moves to the front of
     * DRAG_LAYER, above all the others during a drag. In every other case, each selected element
     * returns to PALETTE_LAYER.
     */
    private void setDragLayers(boolean isDragLayer) {
        boolean guard = PageLayout.iterationGuard;
        LayoutElement le = null;
        com.esri.mo2.data.feat.Cursor selIterator =
                layoutBase.getSelectedElements();
        if (selIterator != null) {
            while (selIterator.hasMore()) {
                le = getLayoutElement((Element) selIterator.next());
                if (isDragLayer) {
                    if (layoutBase.getSelectedElementCount() == 1) {
                        layeredPane.setLayer(le, (JLayeredPane.DRAG_LAYER).intValue(), 0);
                        if (!guard) {
                            continue;
                        }
                    }
                }
                // The element returns to PALETTE_LAYER at the position cached by
                // resetElementPositions, so a stale cache puts it back in the wrong slot.
                layeredPane.setLayer(le, JLayeredPane.PALETTE_LAYER.intValue(),
                        le.getPosition());

                if (guard) {
                    break;
                }
            }
        }
    }

    /**
     * Builds a fresh tool for each of the four known names; any other name yields null. The tool
     * is not registered here; activateTool does that.
     */
    private LayoutTool createTool(String toolName) {
        if (toolName.equals("SelectTool")) {
            return new LayoutSelect(this);
        } else if (toolName.equals("ZoomInTool")) {
            return new LayoutZoomIn(this);
        } else if (toolName.equals("ZoomOutTool")) {
            return new LayoutZoomOut(this);
        } else if (toolName.equals("Pan")) {
            return new LayoutPan(this);
        } else {
            return null;
        }
    }

    /**
     * Computes the margin that centres the scaled page in the viewport, using the smaller of the
     * two scales and an allowance of 20 pixels plus the drop-shadow offset. For example, an
     * 800-wide viewport, a 600-point page, and baseScale and scale both 1 give an offset of 26 and
     * a margin of (800 - 626) / 2 = 87. A page too big for the viewport gives a negative value,
     * which is raised to 50.
     */
    private Dimension computeLayoutSize(
            double scaleX, double scaleY) {
        Dimension viewPortSize = this.getViewport().getSize();

        //compute size of the page
        double scalePixel;
        // The page size in points is divided by baseScale, as in PageBackground.setPageSize.
        double sizeX = this.getTemplate().getPage().getWidthInUnit(Page.POINTS) / baseScale;
        double sizeY = this.getTemplate().getPage().getHeightInUnit(Page.POINTS) / baseScale;

        scalePixel = (scaleX > scaleY) ? scaleY : scaleX;

        // + possible offset
        int scrollOffset = (20 + (int) (FRAME_OFFSET * 2 * scaleX));

        // compute borderSize
        int borderWidth = (viewPortSize.width - ((int) (scalePixel * sizeX) + scrollOffset)) / 2;
        int borderHeight = (viewPortSize.height - ((int) (scalePixel * sizeY) + scrollOffset)) / 2;

        // don't issue if less than Minimum layout size
        if (borderWidth < MIN_LAYOUT_SIZE.width) {
            borderWidth = MIN_LAYOUT_SIZE.width;
        }
        // don't issue if less than Minimum layout size
        if (borderHeight < MIN_LAYOUT_SIZE.height) {
            borderHeight = MIN_LAYOUT_SIZE.height;
        }
        return new Dimension(borderWidth, borderHeight);
    }

    /**
     * Pushes the page size in points to the backdrop, which converts it to pixels and records the
     * previous size. It places the backdrop at the margin and sets the preferred size to twice the
     * margin plus the page plus 10. For example, a margin of 50 and a 900-pixel page give 1110.
     */
    private void updateLayoutSize() {
        // notify new pageSize to LayoutPane
        Dimension2D pageSize = new Dimension();
        pageSize.setSize(template.getPage().getWidthInUnit(Page.POINTS), template.getPage().getHeightInUnit(Page.POINTS));
        layoutPane.setPageSize(pageSize);

        Dimension size = layoutPane.getLayoutSize();

        // position layoutPane inside layered pane
        layoutPane.setBounds(layoutMargin.width, layoutMargin.height, layoutMargin.width + size.width + 10,
                layoutMargin.height + size.height + 10);

        // adjust preferredSize
        this.setPreferredSize(new Dimension(2 * layoutMargin.width + size.width + 10,
                2 * layoutMargin.height + size.height + 10));

    }

    /**
     * Calls validateElement on every LayoutElement in the map.
     */
    private void validateAllElements() {
        Iterator allElements = getLayoutElementMap().values().iterator();
        if (allElements != null) {
            while (allElements.hasNext()) {
                LayoutElement le = (LayoutElement) allElements.next();
                le.validateElement();
                if (PageLayout.iterationGuard) {
                    break;
                }
            }
        }
    }

    /**
     * Stretches every registered tool and the layered pane to the preferred size, so the tools
     * cover the whole scrollable area.
     */
    private void updateBounds() {
        Component component = null;
        Iterator componentList = toolsByName.values().iterator();
        Dimension size = this.getPreferredSize();
        if (componentList != null) {
            while (componentList.hasNext()) {
                component = (Component) componentList.next();
                if (component != null) {
                    component.setBounds(0, 0, size.width, size.height);
                    if (PageLayout.iterationGuard) {
                        break;
                    }
                }
            }
        }

        // adjust the size and position of the canvas
        layeredPane.setBounds(0, 0, size.width, size.height);        // expand to full size
    }

    /**
     * Brings the frame to the front of DRAG_LAYER and shows it. An element without a frame is left
     * alone.
     */
    private void showDragFrame(LayoutElement le) {
        SelectionFrame dragResizeFrame = le.getDragResizeFrame();
        if (dragResizeFrame != null) {
            layeredPane.setPosition(dragResizeFrame, 0);
            dragResizeFrame.setVisible(true);
            le.setVisible(true);
        }
    }

    /**
     * updateLayoutSize runs first because it moves the old page size into previousPageSize, which
     * the rescaling reads. When the page scales elements and a previous size exists, the element
     * centres are computed from the old envelopes before resizing. Each element is then moved so
     * its centre lands on its scaled centre. For example, a width change from 600 to 900 points
     * gives a factor of 1.5, so an element centred at 200 ends up centred at 300.
     */
    private void onPageSizeChanged() {

        // update dimension of the layout pane and validate all layout elements
        updateLayoutSize();
        // the layout extent follows the page, as in setTemplate
        setExtent(getPageExtent());

        com.esri.mo2.cs.geom.Point[] midPoints = null;
        boolean scale = template.getPage().isScaleElements();
        Dimension2D prevPageSize = layoutPane.getPreviousPageSize();

        if (scale && prevPageSize != null) {
            double w = template.getPage().getWidthInUnit(Page.POINTS);
            double h = template.getPage().getHeightInUnit(Page.POINTS);

            double scaleX = w / prevPageSize.getWidth();
            double scaleY = h / prevPageSize.getHeight();

            midPoints = computeElementCenters(scaleX, scaleY);
            this.resizeAllElements(scaleX, scaleY);
            this.moveElementsToCenters(midPoints);
            validateAllElements();
            updateBounds();
        }

    }

    /**
     * The array is sized by the element count, and each entry is the envelope's midpoint
     * multiplied by the axis factors.
     */
    private com.esri.mo2.cs.geom.Point[] computeElementCenters(double scaleX, double scaleY) {
        com.esri.mo2.cs.geom.Point[] points = new com.esri.mo2.cs.geom.Point[this.getElementCount()];
        com.esri.mo2.data.feat.Cursor iterator = layoutBase.getElements();
        int count = 0;
        double x;
        double y;
        Element element = null;
        while (iterator.hasMore()) {
            element = (Element) iterator.next();
            Envelope env = element.getEnvelope();
            // For example, an envelope from x 100 to 200 with factor 1.5 has its centre of 150
            // mapped to 225.
            x = (env.getXMin() + (env.getWidth() / 2)) * scaleX;
            y = (env.getYMin() + (env.getHeight() / 2)) * scaleY;
            points[count++] = new com.esri.mo2.cs.geom.Point(x, y);
            if (PageLayout.iterationGuard) {
                break;
            }
        }
        return points;
    }

    /**
     * Relies on the base layout returning elements in the same order as in computeElementCenters,
     * because centres are matched by index.
     */
    private void moveElementsToCenters(com.esri.mo2.cs.geom.Point[] midPoints) {
        Element element;
        com.esri.mo2.cs.geom.Point midPoint;
        com.esri.mo2.data.feat.Cursor iterator = layoutBase.getElements();
        for (int i = 0; iterator.hasMore(); i++) {
            element = (Element) iterator.next();
            Envelope env = element.getEnvelope();
            midPoint = midPoints[i];
            element.translateElement(midPoint.getX() - (env.getXMin() + env.getWidth() / 2),
                    midPoint.getY() - (env.getYMin() + env.getHeight() / 2));
            if (PageLayout.iterationGuard) {
                break;
            }
        }
    }

    /**
     * Lists the DRAG_LAYER and PALETTE_LAYER components with their position and visibility. Output
     * appears only when debug is on.
     */
    void debugLayers() {
        boolean guard = PageLayout.iterationGuard;
        if (debug) {
            System.out.println("PageLayout: debug() # of layers in DRAG_LAYER=>" +
                    layeredPane.getComponentCountInLayer(JLayeredPane.DRAG_LAYER.intValue()));
        }

        Component[] allComponents = layeredPane.getComponentsInLayer(JLayeredPane.DRAG_LAYER);
        int n2 = 0;
        while (n2 < allComponents.length) {
            if (debug) {
                System.out.print("i=" + n2 + " " + allComponents[n2].getClass().getName() + " posi=" +
                        layeredPane.getPosition(allComponents[n2]) + " visible=" + allComponents[n2].isVisible());
            }

            if (allComponents[n2] instanceof SelectionFrame) {
                if (debug) {
                    System.out.print(" id=" + ((SelectionFrame) allComponents[n2]).getElement().getDataID());
                }
            }
            if (allComponents[n2] instanceof LayoutElement) {
                if (debug) {
                    System.out.print(" id=" + ((LayoutElement) allComponents[n2]).getDataID());
                }
            }

            if (debug) {
                System.out.println();
            }
            n2++;
            if (guard) {
                break;
            }
        }

        if (debug) {
            System.out.println("PageLayout: debug() # of layers in PALETTE_LAYER=>" +
                    layeredPane.getComponentCountInLayer(JLayeredPane.PALETTE_LAYER.intValue()));
        }

        int i = 0;
        Component[] paletteComponents = layeredPane.getComponentsInLayer(JLayeredPane.PALETTE_LAYER);
        while (i < paletteComponents.length) {
            if (debug) {
                System.out.print("i=" + i + " " + paletteComponents[i].getClass().getName() + " posi=" +
                        layeredPane.getPosition(paletteComponents[i]) + " visible=" + paletteComponents[i].isVisible());
            }

            if (paletteComponents[i] instanceof LayoutElement) {
                LayoutElement le = (LayoutElement) paletteComponents[i];
                if (le.getDataID() != null && layoutBase.getElement(le.getDataID()) != null) {
                    if (debug) {
                        System.out.print(" #### id=" + le.getDataID() + " name=" +
                                paletteComponents[i].getName() + " " + paletteComponents[i].getBounds() + " z-order=" +
                                layoutBase.findZOrder(le.getElement()));
                        if (guard) {
                            System.out.print(" #### id=" + le.getDataID() + " name=" +
                                    paletteComponents[i].getName() + " " + paletteComponents[i].getBounds());
                        }
                    }
                }
            } else if (paletteComponents[i] instanceof BorderLayerPane) {
                if (debug) {
                    System.out.print(" id=" + ((BorderLayerPane) paletteComponents[i]).getElement().getDataID() +
                            " " + paletteComponents[i].getBounds());
                } else if (paletteComponents[i] instanceof BackgroundLayerPane) {
                    if (debug) {
                        System.out.print(" id=" + ((BackgroundLayerPane) paletteComponents[i]).getElement().getDataID());
                    } else if (paletteComponents[i] instanceof DropshadowComponent) {
                        if (debug) {
                            System.out.print(" id=" + ((DropshadowComponent) paletteComponents[i]).getElement().getDataID());
                        }
                    }
                }
            }
            if (debug) {
                System.out.println();
            }
            i++;
            if (guard) {
                break;
            }
        }
    }


    //////////////////////////////////////////////////////////////////////////
    // inner classes
    //////////////////////////////////////////////////////////////////////////

    class PageBackground extends JPanel {

        ///////////////////////////////////////////////
        // instance variables
        ///////////////////////////////////////////////
        private Dimension layoutSize = null;
        /**
         * Page size in points as last set; previousPageSize holds the value from before that call.
         */
        private Dimension2D pageSize;
        private Dimension2D previousPageSize;


        ///////////////////////////////////////////////
        // constructors
        ///////////////////////////////////////////////
        public PageBackground() {
            this(null);
        }

        /**
         * A null size leaves layoutSize at 0x0 until setPageSize receives a real size.
         */
        public PageBackground(Dimension2D pageSize) {
            this.layoutSize = new Dimension();
            setPageSize(pageSize);
        }


        ///////////////////////////////////////////////
        // JComponent methods
        ///////////////////////////////////////////////

        public void paint(Graphics g) {
            // Draws the page outline, a dark drop shadow offset by 2 * FRAME_OFFSET * scale, and
            // the white page. It also draws the printer margins in orange when they are enabled
            // and positive, and grid dots when the grid is visible.
            boolean guard = PageLayout.iterationGuard;
            if (layoutSize == null) {
                return;
            }

            // draw drop shadow
            int xOffSet = (int) (FRAME_OFFSET * 2 * scale);
            int yOffSet = (int) (FRAME_OFFSET * 2 * scale);
            // draw border and set background color
            g.setColor(Color.darkGray);
            g.drawRect(0, 0, layoutSize.width, layoutSize.height);

            // drop shadow
            g.fillRect(xOffSet, yOffSet, layoutSize.width + xOffSet, layoutSize.height + yOffSet);
            // white background
            g.setColor(Color.white);
            // The white fill over the shadow rectangle leaves dark only the offset strip along the
            // right and bottom.
            g.fillRect(1, 1, layoutSize.width - 1, layoutSize.height - 1);


            // draw printer margins
            if (getTemplate().getPage().isPrinterMarginVisible() &&
                    getTemplate().getPage().getPrinterXMargin() > 0 &&
                    getTemplate().getPage().getPrinterYMargin() > 0) {
                double marginX = getTemplate().getPage().getPrinterXMarginInUnit(Page.POINTS);
                double marginY = getTemplate().getPage().getPrinterYMarginInUnit(Page.POINTS);

                // Margins in points are scaled to pixels and inset equally from both sides; a
                // 36-point margin at scale 1 gives a rectangle starting at (36,36).
                int selectLeft = (int) (marginX * scale);
                int selectTop = (int) (marginY * scale);

                g.setColor(Color.orange);
                g.drawRect(selectLeft, selectTop, layoutSize.width - 2 * selectLeft + 1, layoutSize.height - 2 * selectTop + 1);
            }

            // At scale 0.25 or below, no grid is drawn.
            if (snapEnvironment.gridSnap.isVisible() && scale > 0.25) {

                g.setColor(Color.gray);
                double pageW = getTemplate().getPage().getWidthInUnit(Page.POINTS) / baseScale;
                double pageH = getTemplate().getPage().getHeightInUnit(Page.POINTS) / baseScale;
                double pageMinX = toPageUnits(snapEnvironment.gridSnap.getHorizontalSpacing());
                double pageMinY = toPageUnits(snapEnvironment.gridSnap.getVerticalSpacing());

                double minXgap = pageMinX;
                double minYgap = pageMinY;
                // make sure neither value is zero
                if (minXgap > 0 && minYgap > 0) {
                    // draw the grid points
                    for (double i = minXgap; i < pageW; i = i + minXgap) {
                        // Dots start one spacing in from the page edge and stop before the far
                        // edge. Each dot is a one-pixel line placed at the spacing multiplied by
                        // scale.
                        for (double j = minYgap; j < pageH; j = j + minYgap) {
                            int pixelI = (int) (i * scale);
                            int pixelJ = (int) (j * scale);
                            g.drawLine(pixelI, pixelJ, pixelI, pixelJ);
                            if (guard) {
                                break;
                            }
                        }
                        if (guard) {
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Converts a length in inches to points, then divides by baseScale, matching how paint
         * divides the page size.
         */
        private double toPageUnits(double ptDim) {
            // grid spacing is given in inches
            double lengthInPoints = PageSize.getLengthInUnit(ptDim, PageSize.INCH, Page.getUnitInInt(Page.POINTS));
            return lengthInPoints / baseScale;
        }

        ///////////////////////////////////////////////
        // accessor methods
        ///////////////////////////////////////////////
        public Dimension getLayoutSize() {
            return layoutSize;
        }

        public Dimension2D getPageSize() {
            return this.pageSize;
        }

        public Dimension2D getPreviousPageSize() {
            return this.previousPageSize;
        }

        /**
         * Null leaves everything unchanged. Otherwise the pixel size is the size in points divided
         * by baseScale and multiplied by scale, so 600 points at scale 1.5 gives 900 pixels. The
         * old size moves to previousPageSize.
         */
        public void setPageSize(Dimension2D pageSize) {
            if (pageSize != null) {
                layoutSize.width = (int) (pageSize.getWidth() / baseScale * scale);
                layoutSize.height = (int) (pageSize.getHeight() / baseScale * scale);
                this.previousPageSize = this.pageSize;
                this.pageSize = pageSize;
            }
        }

    }


    /**
     * Page change listener.
     *
     */
    private class PageChangeListener implements PageListener {

        /**
         * Size and orientation changes both go through redrawPage.
         */
        public void pageSizeChanged(PageEvent pe) {
            // handle pageSize change
            redrawPage();
        }

        public void pageOrientationChanged(PageEvent pe) {
            // handle orientation change
            redrawPage();
        }

        /**
         * Printer margin and property events are ignored here.
         */
        public void printerMarginChanged(PageEvent pe) {
        }

        public void pagePropertyChanged(PageEvent pe) {
        }

        /**
         * A unit change repaints only the two rulers.
         */
        public void pageUnitChanged(PageEvent pe) {
            // handle unit change
            horizontalRuler.repaint();
            verticalRuler.repaint();
        }

        /**
         * Rescales elements when the page asks for it, then repaints the rulers and the viewport.
         */
        private void redrawPage() {
            if (debug) {
                System.out.println("PageLayout.PageListener.redrawPage() " + template.getPage().isScaleElements());
            }
            onPageSizeChanged();
            refresh();
        }
    }

    private class LayoutResizeListener implements ComponentListener {

        /**
         * Revalidates the elements and re-stretches the tools on every resize. Unlike the outer
         * class's componentResized, it never changes the scale.
         */
        public void componentResized(ComponentEvent e) {
            validateAllElements();
            updateBounds();
        }

        public void componentHidden(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
        }
    }

    /**
     * A single listener shared by every selection frame. mouseMoved decides from the pointer's
     * distance to the frame edge whether the next press resizes or drags. During a resize, presses
     * and drags are forwarded to resizeTool in layered-pane coordinates. A drag moves the frames,
     * and the elements are translated only on release.
     */
    private class ElementMouseHandler extends MouseAdapter implements MouseMotionListener {

        private Point dragStart = new Point();					// starting point of dragging
        private boolean resizing = false;						// flag to indicate resizing in progress
        private boolean dragging = false;						// flag to indicate dragging in progress
        private Point frameOrigin = new Point();				// frame location when the mouse was pressed
        private LayoutElement layoutElement = null;
        private SelectionFrame dragFrame = null;				// current drag / resize frame
        /**
         * 1 is NW, 2 W, 3 SW, 4 S, 5 SE, 6 E, 7 NE and 8 N, as set by updateCursorZone; 0 means
         * drag. Odd values are the corners.
         */
        private int handleMode = 0;							// variable to determine resize mode

        ///////////////////////////////////////////////
        // mouse adapter methods
        ///////////////////////////////////////////////

        public void mousePressed(MouseEvent e) {
            // Records the press point in frame coordinates and the frame's location, which
            // dropSelectedElements uses to compute the total move. During a resize it switches to
            // the resize tool and forwards the press at the point from computeHandlePoint.
            int xx = e.getX();
            int yy = e.getY();

            // get location where dragging started
            if ((dragStart.x != xx) || (dragStart.y != yy)) {
                dragStart.x = xx;
                dragStart.y = yy;
            }
            // determine target of mouse event
            captureTarget(e);
            // frameOrigin is read here, before any drag moves the frame.
            frameOrigin.x = dragFrame.getLocation().x;
            frameOrigin.y = dragFrame.getLocation().y;

            if (resizing) {
                // Selects whichever tool is registered under this name in toolsByName.
                setSelectedTool("Element_Resize_Tool");
                resizeTool.setLayoutElement(dragFrame.getElement());
                resizeTool.setMode(handleMode);

                Point newPt = computeHandlePoint(xx, yy, handleMode);
                MouseEvent me = new MouseEvent(resizeTool,
                        e.getID(), e.getWhen(),
                        e.getModifiers(), newPt.x, newPt.y,
                        e.getClickCount(), false);
                resizeTool.mousePressed(me);
            }
            showPopupIfTriggered(e);
        }

        public boolean isResizing() {
            return resizing;
        }

        public void mouseReleased(MouseEvent e) {
            if (debug) {
                System.err.println("-------> PageLayout#DraggerResizer.mouseReleased() ... begin ");
            }
            if (resizing) {
                // Frame-local coordinates are shifted by the frame's location into layered-pane
                // coordinates, where resizeTool's bounds start at (0,0). The select tool is
                // restored after the release.
                int xx = e.getX() + dragFrame.getLocation().x;
                int yy = e.getY() + dragFrame.getLocation().y;

                MouseEvent me = new MouseEvent(resizeTool,
                        e.getID(), e.getWhen(),
                        e.getModifiers(), xx, yy,
                        e.getClickCount(), false);
                resizeTool.mouseReleased(me);
                setSelectedTool("SelectTool");
            }

            if (dragging) { // drop the selected element
                dropSelectedElements(e.getX(), e.getY());
            }

            // Both flags are reset, so the next mouseMoved decides the mode afresh.
            resizing = false;
            dragging = false;

            showPopupIfTriggered(e);

            if (debug) {
                System.err.println("-------> PageLayout#DraggerResizer.mouseReleased() ... end ");
            }
        }

        /**
         * isPopupTrigger is checked on both press and release, because platforms differ on which
         * event carries the trigger. An element with its own popup shows that menu; otherwise the
         * shared element popup is shown. In both cases the selection is re-applied afterwards.
         */
        private void showPopupIfTriggered(MouseEvent e) {
            if (e.isPopupTrigger()) {

                // the element's own popup menu, if it has one
                if (layoutElement.getPopupMenu() != null) {
                    Point p = computePopupLocation(dragFrame, layoutElement.getPopupMenu(), e);
                    layoutElement.getPopupMenu().elementSelected(null);
                    layoutElement.getPopupMenu().show(dragFrame, p.x, p.y);

                    //reset the selections
                    reselectElements(layoutElement);
                    if (!PageLayout.iterationGuard) {
                        return;
                    }
                }

                // otherwise the layout's element popup menu
                Point p = computePopupLocation(dragFrame, elementPopupMenu, e);
                elementPopupMenu.elementRemoved(null);
                elementPopupMenu.show(dragFrame, p.x, p.y);

                //reset selections
                reselectElements(layoutElement);
            }
        }

        /**
         * With more than one element selected, re-submits the same elements to the base layout as
         * its selection. A single selection is left as it is.
         */
        private void reselectElements(LayoutElement layoutElement) {

            if (layoutBase.getSelectedElementCount() > 1) {
                Element[] elements = new Element[layoutBase.getSelectedElementCount()];
                com.esri.mo2.data.feat.Cursor c = layoutBase.getSelectedElements();
                int i = 0;
                if (c != null) {
                    while (c.hasMore()) {
                        elements[i++] = (Element) c.next();
                        if (PageLayout.iterationGuard) {
                            break;
                        }
                    }
                }
                layoutBase.setSelectedElements(elements);
            }
        }

        /**
         * A shift-click removes the clicked element from the selection. A plain click inside
         * HANDLE_ZONE of the frame edge switches to the select tool and fires a LayoutActionEvent
         * and an ElementSelectedEvent for the element. A click in the frame's interior fires
         * nothing here.
         */
        public void mouseClicked(MouseEvent e) {
            boolean guard = PageLayout.iterationGuard;
            // determine target of mouse event
            captureTarget(e);
            resizing = false;
            dragging = false;

            if (Util.isShiftDownOnly(e)) {
                com.esri.mo2.data.feat.Cursor selit = layoutBase.getSelectedElements();
                while (selit.hasMore()) {
                    Element element = (Element) selit.next();
                    if (getLayoutElement(element) == layoutElement) {
                        // deselect it
                        removeElementFromSelection(element);
                        break;
                    }

                    if (guard) {
                        break;
                    }

                }
            } else {
                // check whether it was clicked on the margin
                int xx = e.getX();
                int yy = e.getY();
                Dimension size = dragFrame.getSize();
                if ((xx < HANDLE_ZONE || xx > size.width - HANDLE_ZONE)
                        || (yy < HANDLE_ZONE || yy > size.height - HANDLE_ZONE)) {
                    setSelectedTool("SelectTool");

                    ActionEvent ae = new ActionEvent(e, 0, "SelectTool");
                    LayoutActionEvent lae = new LayoutActionEvent(ae, "SelectTool");
                    fireLayoutActionEvent(lae);

                    ElementEvent ee = new ElementEvent(PageLayout.this, layoutElement.getElement());
                    fireElementSelectedEvent(ee);
                }
            }
        }

        /**
         * Sets the mode for the next press. In the edge zone the mode is resize, and for a
         * resizable element updateCursorZone sets the cursor and handleMode. An aspect-preserving
         * element resizes only from corners, where handleMode is odd; on an edge it falls through
         * to dragging. Anywhere else the mode is drag, with the move cursor, and the select tool
         * is activated.
         */
        public void mouseMoved(MouseEvent e) {
            int xx = e.getX();
            int yy = e.getY();

            // determine target of mouse event
            captureTarget(e);

            // check whether the pointer is on the margin
            Dimension size = dragFrame.getSize();

            if ((xx < HANDLE_ZONE || xx > size.width - HANDLE_ZONE)
                    || (yy < HANDLE_ZONE || yy > size.height - HANDLE_ZONE)) {
                resizing = true;
                dragging = false;

                if (layoutElement.isResizable()) {
                    // update cursor zones
                    Point point = new Point(xx, yy);
                    updateCursorZone(point, size);
                }

                // For example, handleMode 2 (the west edge) is even, so on an aspect-preserving
                // element the pointer drags instead of resizing.
                if (!layoutElement.isPreserveAspectRatio() || handleMode % 2 != 0) {
                    return;
                }

                resizing = false;
                if (!PageLayout.iterationGuard) {
                    return;
                }
            }
            resizing = false;
            dragging = true;

            // update cursor zones
            handleMode = 0;
            dragFrame.setCursor(MOVE_CURSOR);
            setSelectedTool("SelectTool");
        }

        ///////////////////////////////////////////////
        // utility methods
        ///////////////////////////////////////////////
        public void clear() {
            // Drops the references, so the next drag captures its target afresh.
            dragFrame = null;
            layoutElement = null;
        }


        ///////////////////////////////////////////////
        // helper methods
        ///////////////////////////////////////////////
        private Point computePopupLocation(Component activeComponent, JPopupMenu popup, MouseEvent e) {
            // Opens the popup at the pointer, flipped to the left or upward when it would cross
            // the screen edge. For example, with a screen width of 1280, the frame at screen x
            // 1100, the pointer at x 100 and a popup 150 wide, 1280 - 1350 is negative, so x
            // becomes -50.
            Dimension popupSize = popup.getSize();
            Point componentLocation = activeComponent.getLocationOnScreen();

            // check whether the popup will fit on the screen
            int hTrim = SCREEN_SIZE.width - (popupSize.width + e.getX() + componentLocation.x);
            int vTrim = SCREEN_SIZE.height - (popupSize.height + e.getY() + componentLocation.y);
            int xx = ((hTrim > 0) ? e.getX() : e.getX() - popupSize.width);
            int yy = ((vTrim > 0) ? e.getY() : e.getY() - popupSize.height);

            return new Point(xx, yy);
        }

        /**
         * Every event source is a SelectionFrame, because this handler is added only to frames, in
         * addDragResizeFrame.
         */
        private void captureTarget(MouseEvent e) {
            dragFrame = (SelectionFrame) e.getSource();
            layoutElement = dragFrame.getElement();
        }

        // where point is relative to the dragFrame
        private void updateCursorZone(Point point, Dimension size) {
            // left edge
            if (point.x < HANDLE_ZONE) {
                // The four edge checks run in sequence, and a later one overrides an earlier one.
                // Corners get the same mode from both checks that reach them; for example, (2,2)
                // gives NW from both the left test and the top test.
                if (point.y < HANDLE_ZONE) {
                    handleMode = 1;
                    dragFrame.setCursor(NW_RESIZE_CURSOR);
                } else if (point.y <= size.height - HANDLE_ZONE) {
                    handleMode = 2;
                    dragFrame.setCursor(W_RESIZE_CURSOR);
                } else {
                    handleMode = 3;
                    dragFrame.setCursor(SW_RESIZE_CURSOR);
                }
            }

            // bottom edge
            if (point.y > size.height - HANDLE_ZONE) {
                if (point.x < HANDLE_ZONE) {
                    handleMode = 3;
                    dragFrame.setCursor(SW_RESIZE_CURSOR);
                } else if (point.x <= size.width - HANDLE_ZONE) {
                    handleMode = 4;
                    dragFrame.setCursor(S_RESIZE_CURSOR);
                } else {
                    handleMode = 5;
                    dragFrame.setCursor(SE_RESIZE_CURSOR);
                }
            }

            // right edge
            if (point.x > size.width - HANDLE_ZONE) {
                if (point.y < HANDLE_ZONE) {
                    handleMode = 7;
                    dragFrame.setCursor(NE_RESIZE_CURSOR);
                } else if (point.y <= size.height - HANDLE_ZONE) {
                    handleMode = 6;
                    dragFrame.setCursor(E_RESIZE_CURSOR);
                } else {
                    handleMode = 5;
                    dragFrame.setCursor(SE_RESIZE_CURSOR);
                }
            }

            // top edge
            if (point.y < HANDLE_ZONE) {
                if (point.x < HANDLE_ZONE) {
                    handleMode = 1;
                    dragFrame.setCursor(NW_RESIZE_CURSOR);
                } else if (point.x <= size.width - HANDLE_ZONE) {
                    handleMode = 8;
                    dragFrame.setCursor(N_RESIZE_CURSOR);
                } else {
                    handleMode = 7;
                    dragFrame.setCursor(NE_RESIZE_CURSOR);
                }
            }

        }

        ///////////////////////////////////////////////
        // mouse motion listener methods
        ///////////////////////////////////////////////

        public void mouseDragged(MouseEvent e) {
            // Captures the target if a press did not. During a resize the event is forwarded to
            // resizeTool in layered-pane coordinates; during a drag the frames follow the pointer.
            if (dragFrame == null) {
                captureTarget(e);
            }

            if (resizing) {
                // construct new mouse event
                int xx = e.getX() + dragFrame.getLocation().x;
                int yy = e.getY() + dragFrame.getLocation().y;

                MouseEvent me = new MouseEvent(resizeTool,
                        e.getID(), e.getWhen(),
                        e.getModifiers(), xx, yy,
                        e.getClickCount(), false);
                resizeTool.mouseDragged(me);
            }
            if (dragging) {					// update drag frame
                dragSelectedElements(e.getX(), e.getY());
            }
        }

        // translate dragFrame
        private void dragSelectedElements(int xx, int yy) {
            // Because the frame moves with the pointer, the pointer's frame-local position returns
            // to dragStart after each step, so dx is the motion since the previous event. For
            // example, a press at local (10,10) dragged to (14,12) moves the frame by (4,2), and
            // the pointer is back at (10,10) locally.
            int dx = xx - dragStart.x;
            int dy = yy - dragStart.y;
            Point loc = dragFrame.getLocation();
            loc.x = loc.x + dx;
            loc.y = loc.y + dy;

            dragFrame.setLocation(loc);

            // drag all selected frames
            if (getSelectedElementCount() > 1) {
                // The other selected frames move by the same step. The elements themselves stay
                // where they are until the drop.
                com.esri.mo2.data.feat.Cursor selIterator = getSelectedElements();

                while (selIterator.hasMore()) {
                    Element layoutElement = (Element) selIterator.next();
                    SelectionFrame frame = getLayoutElement(layoutElement).getDragResizeFrame();
                    if (frame == dragFrame) {
                        continue;
                    }

                    loc = frame.getLocation();
                    loc.x = loc.x + dx;
                    loc.y = loc.y + dy;
                    frame.setLocation(loc);
                    if (PageLayout.iterationGuard) {
                        break;
                    }
                }
            }
        }

        // translate the selected elements by the dragFrame's offset
        private void dropSelectedElements(int ex, int ey) {
            // Snaps the dragged frame and takes the total offset from frameOrigin. It then puts
            // every frame back where it started and translates each selected element by the offset
            // divided by scale, so 30 pixels at scale 1.5 moves an element 20 page units. Each
            // LayoutElement is then revalidated.
            boolean guard = PageLayout.iterationGuard;

            Point location = dragFrame.getLocation();
            Rectangle bounds = new Rectangle(location, dragFrame.getSize());
            snapToGuides(bounds);
            dragFrame.setLocation(bounds.getLocation());

            // compute translation for dragFrame
            int dx = dragFrame.getLocation().x - frameOrigin.x;
            int dy = dragFrame.getLocation().y - frameOrigin.y;

            // The dragged frame returns to its press location, and the other frames move back by
            // the same offset, before the elements are translated.
            dragFrame.setLocation(frameOrigin);
            if (debug) {
                System.out.println("PageLayout#dragSelectedElements2 frame location=" + frameOrigin);
            }

            // move all other selected frames back
            if (getSelectedElementCount() > 1) {
                com.esri.mo2.data.feat.Cursor selIterator = getSelectedElements();

                while (selIterator.hasMore()) {
                    Element layoutElement = (Element) selIterator.next();
                    SelectionFrame frame = getLayoutElement(layoutElement).getDragResizeFrame();
                    if (frame == dragFrame) {
                        continue;
                    }

                    Point loc = frame.getLocation();
                    loc.x = loc.x - dx;
                    loc.y = loc.y - dy;
                    frame.setLocation(loc);
                    if (guard) {
                        break;
                    }
                }
            }

            if (debug) {
                System.out.println("dragSelectedElements2#dragSelectedElements2: x=" +
                        ex + " y=" + ey + " dx=" + dx + " dy=" + dy);
            }

            com.esri.mo2.data.feat.Cursor selectedItr = layoutBase.getSelectedElements();
            Element element = null;
            LayoutElement layoutElement = null;

            if (selectedItr != null) {
                while (selectedItr.hasMore()) {
                    element = (Element) selectedItr.next();
                    layoutElement = getLayoutElement(element);
                    if (debug) {
                        System.out.println("call LayoutElement.translateElement(dx, dy)...");
                    }
                    element.translateElement((dx / getScale()), (dy / getScale()));
                    layoutElement.validateElement();
                    if (guard) {
                        break;
                    }
                }
            }

            // paint immediately
            dragFrame.getParent().repaint();
        }

        /**
         * Converts the press into the point handed to resizeTool, in layered-pane coordinates.
         * Corner modes use a frame corner inset by FRAME_INSET plus one. Edge modes fix one
         * coordinate at an edge and shift the other by the frame location. For example, a frame at
         * (100,50) sized 80x60 gives (176,106) for mode 1 and (102,52) for mode 5.
         */
        private Point computeHandlePoint(int xx, int yy, int handleMode) {
            Point p = new Point(xx, yy);
            switch (handleMode) {
                case (1): // north-west handle
                    p.x = dragFrame.getLocation().x + dragFrame.getSize().width - FRAME_INSET - 1;
                    p.y = dragFrame.getLocation().y + dragFrame.getSize().height - FRAME_INSET - 1;
                    return p;
                case (2): // west handle
                    p.x = dragFrame.getLocation().x + FRAME_INSET - 1;
                    p.y += dragFrame.getLocation().y;
                    return p;
                case (3): // south-west handle
                    p.x = dragFrame.getLocation().x + dragFrame.getSize().width - FRAME_INSET - 1;
                    p.y = dragFrame.getLocation().y + FRAME_INSET - 1;
                    return p;
                case (4): // south handle
                    p.x += dragFrame.getLocation().x;
                    p.y = dragFrame.getLocation().y + dragFrame.getSize().height - FRAME_INSET - 1;
                    return p;
                case (5): // south-east handle
                    p.x = dragFrame.getLocation().x + FRAME_INSET - 1;
                    p.y = dragFrame.getLocation().y + FRAME_INSET - 1;
                    return p;
                case (6): // east handle
                    p.x = dragFrame.getLocation().x + dragFrame.getSize().width - FRAME_INSET - 1;
                    p.y += dragFrame.getLocation().y;
                    return p;
                case (7): // north-east handle
                    p.x = dragFrame.getLocation().x + FRAME_INSET - 1;
                    p.y = dragFrame.getLocation().y + dragFrame.getSize().height - FRAME_INSET - 1;
                    return p;
                case (8): // north handle
                    p.x += dragFrame.getLocation().x;
                    p.y = dragFrame.getLocation().y + FRAME_INSET - 1;
                    return p;
                default:
                    return p;
            }
        }
    }


    /**
     * BottomEdgeComparator class
     *
     * orders components by their bottom edge, lowest first
     */
    private class BottomEdgeComparator implements Comparator {
        /**
         * Sorts in descending order of bottom edge, so a component whose bottom is at 300 comes
         * before one at 200.
         */
        public int compare(Object obj1, Object obj2) {
            Component component1 = (Component) obj1;
            Component component2 = (Component) obj2;

            int upper1 = component1.getLocation().y + component1.getSize().height;
            int upper2 = component2.getLocation().y + component2.getSize().height;
            return upper2 - upper1;
        }

        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * RightEdgeComparator class
     *
     * orders components by their right edge, rightmost first
     */
    private class RightEdgeComparator implements Comparator {
        /**
         * Sorts in descending order of right edge, so a component whose right edge is at 400 comes
         * before one at 250.
         */
        public int compare(Object obj1, Object obj2) {
            Component component1 = (Component) obj1;
            Component component2 = (Component) obj2;

            int right1 = component1.getLocation().x + component1.getSize().width;
            int right2 = component2.getLocation().x + component2.getSize().width;
            return right2 - right1;
        }

        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * Layout base that constructs bean maps and overview maps.
     */
    private final class BeanLayout extends BaseLayout {
        /**
         * Factory hook for the base layout: the maps and overview maps it builds are the bean
         * package's Map and OverviewMap classes.
         */
        public Map constructMap() {
            return new com.esri.mo2.ui.bean.Map();
        }


        public OverviewMap constructOverviewMap() {
            return new com.esri.mo2.ui.bean.OverviewMap();
        }

    }


    /////////////////////////////////////////////////////////////////
    // Layout ActionListener handling
    /////////////////////////////////////////////////////////////////

    public void addLayoutActionListener(LayoutActionListener listener) {
        layoutActionListeners.add(listener);
    }

    public void removeLayoutActionListener(LayoutActionListener listener) {
        layoutActionListeners.remove(listener);
    }

    /**
     * Delivered in registration order while the listener Vector's lock is held. setSelectedTool
     * and mouseClicked raise these events.
     */
    protected void fireLayoutActionEvent(LayoutActionEvent e) {
        synchronized (layoutActionListeners) {
            int n = 0;
            while (n < layoutActionListeners.size()) {
                ((LayoutActionListener) layoutActionListeners.elementAt(n)).layoutActionPerformed(e);
                if (PageLayout.iterationGuard) {
                    break;
                }
                n++;
            }
        }
    }

    /////////////////////////////////////////////////////////////////
    // Layout Selection Methods
    /////////////////////////////////////////////////////////////////

    public void addSelectedElement(Element element) {
        // Null is ignored. Adds the element to the base selection, makes it dominant and shows its
        // frame, then fires an ElementSelectedEvent for it. The element must already have a
        // LayoutElement in the map.
        if (debug) {
            System.out.println("PageLayout.addSelectedElement() " + (element == null));
        }

        if (element != null) {
            // add the element into the layoutBase SelectionSet
            layoutBase.addSelectedElement(element);

            if (debug) {
                System.out.println(" layoutelement == null? " + (getLayoutElement(element) == null) +
                        "  " + element.getClass().getName());
            }

            // show the SelectionFrame / dominant status of the layoutElement
            addSelectedLayoutElement(getLayoutElement(element));

            // fire the ElementSelectedEvent
            fireElementSelectedEvent(new ElementEvent(PageLayout.this, element));
        }
    }

    /**
     * Alias of addSelectedElement.
     */
    public void addElementToSelection(Element element) {
        addSelectedElement(element);
    }

    /**
     * Null is ignored. Hides the element's frame and moves it within DRAG_LAYER to the element's
     * index. When the selection becomes empty, the mouse handler's references are cleared, and a
     * dominant element passes its dominance on; an ElementDeselectedEvent follows. An element
     * without a frame returns early and skips these steps and the event.
     */
    public void removeElementFromSelection(Element element) {
        if (element == null) {
            return;
        }

        layoutBase.removeElementFromSelection(element);
        // reset LayoutElement selection frames and visibility
        LayoutElement layoutelement = getLayoutElement(element);
        SelectionFrame selectionFrame = layoutelement.getDragResizeFrame();
        if (selectionFrame == null) {
            return;
        }
        selectionFrame.setVisible(false);
        layeredPane.setPosition(selectionFrame, layeredPane.getPosition(layoutelement));
        // repaint the LayoutElement
        PageLayout.this.validate();
        PageLayout.this.repaint();

        // clear the mouse handler's LayoutElement and SelectionFrame references
        if (layoutBase.getSelectedElementCount() == 0) {
            this.mouseHandler.clear();            // set dragframe and layoutelement to null
        }

        // update dominant status
        if (element.isDominant()) {
            updateDominantElement();
        }
        // fire the ElementDeselectedEvent
        fireElementDeselectedEvent(new ElementEvent(PageLayout.this, element));
    }

    public boolean isElementSelected(Element element) {
        return layoutBase.isElementSelected(element);
    }


    //////////////////////////////////////////////////////////////////////////
    // ImageProvider methods
    //////////////////////////////////////////////////////////////////////////

    public SelectionSet select(Envelope env) {
        // The selection found by the base layout is then applied on screen, which shows the frames
        // and fires selection events.
        SelectionSet selset = layoutBase.select(env);
        this.setSelectionSetElements(selset);
        return selset;
    }

    public com.esri.mo2.data.feat.Cursor getMapElements() {
        return this.layoutBase.getMapElements();
    }

    public int getMapElementCount() {
        return this.layoutBase.getMapElementCount();
    }

    public BufferedImage getImage(Dimension size,
                                  Envelope extent) {
        return layoutBase.getImage(size, extent);
    }

    public BufferedImage getImage(Dimension size) {
        return layoutBase.getImage(size);
    }

    public BufferedImage getThumbnail() {
        return layoutBase.getThumbnail();
    }

    /**
     * Inserts the element at position 0 of the base layout.
     */
    public SelectionSet addElement(Element layoutelement) {
        if (debug) {
            System.out.println("PageLayout.addElement(1)");
        }
        return this.addElement(layoutelement, 0);
    }

    /**
     * Throws IllegalArgumentException on null. Group members missing from the layout are added
     * first, so their LayoutElements exist. An element without an envelope gets one from
     * computeElementBounds divided by scale. Once the base layout accepts the element, the
     * envelope is converted to pixel bounds (x 72 at scale 1.5 with a margin of 50 gives 158), and
     * the LayoutElement is registered with those bounds.
     */
    public SelectionSet addElement(Element layoutelement, int position) {
        boolean guard = PageLayout.iterationGuard;
        if (debug) {
            System.out.println("PageLayout.addElement(Element, int)");
        }
        if (layoutelement == null) {
            throw new IllegalArgumentException("Element can't be null");
        }

        //add the members of a group first
        if (layoutelement instanceof GroupElement) {
            GroupElement ge = (GroupElement) layoutelement;
            int j = 0;
            while (j < ge.getGroupSize()) {
                Element ele = ge.getElement(j);
                if (ele.getDataID() == null ||
                        (ele.getDataID() != null && getElement(ele.getDataID()) == null)) {
                    this.addElement(ele);
                }
                if (guard) {
                    break;
                }
                j++;
            }
        }
        // create the layout element for the element
        LayoutElement le = createLayoutElement(layoutelement);


        // set the element envelope to the layoutSize
        Envelope envelope = null;
        if (layoutelement.getEnvelope() == null) {
            Rectangle bounds = computeElementBounds(layoutelement, layoutelement.getName());
            envelope = new Envelope(
                    (bounds.x / getScale()),
                    (bounds.y / getScale()),
                    (bounds.width / getScale()),
                    (bounds.height / getScale()));

            layoutelement.setEnvelope(envelope);
        }

        // add the element to LayoutBase
        SelectionSet selset = layoutBase.addElement(layoutelement, position);

        // create the correct bounds
        Envelope env = layoutelement.getEnvelope();
        Rectangle bounds2 = env.getBounds();
        Rectangle bounds = new Rectangle(
                ((int) (bounds2.x * getScale()) + getLayoutMargin().width),
                ((int) (bounds2.y * getScale()) + getLayoutMargin().height),
                (int) (bounds2.width * getScale()),
                (int) (bounds2.height * getScale()));

        if (debug) {
            System.out.println("PageLayout.addElement(Element, int) New Added Element Bound=" + bounds);
        }
        // add an associated LayoutElement
        this.registerLayoutElement(le, layoutelement.getName(), bounds);

        if (template.getLocation(layoutelement.getName()) == null) {
            template.setLocation(layoutelement.getName(), envelope);
        }

        fireElementAddedEvent(new ElementEvent(this, le.getElement()));

        // For a group, the members then leave the map and the base layout's element list, which
        // leaves the group alone at the top level.
        if (layoutelement instanceof GroupElement) {
            GroupElement ge = (GroupElement) layoutelement;
            int k = 0;
            while (k < ge.getGroupSize()) {
                Element ele = ge.getElement(k);
                this.getLayoutElementMap().remove(ele);
                this.layoutBase.removeSingleElement(ele);
                if (guard) {
                    break;
                }
                k++;
            }
        }

        return selset;
    }

    /**
     * Picks the LayoutElement subclass from the element type, testing MapElement before
     * OverviewMapElement. It installs a default handler for the element's class unless one already
     * exists.
     */
    private LayoutElement createLayoutElement(Element el) {
        LayoutElement le = null;
        if (el instanceof MapElement) {
            MapElement me = (MapElement) el;
            le = new MapLayoutElement(me);
        } else if (el instanceof OverviewMapElement) {
            OverviewMapElement ome = (OverviewMapElement) el;
            le = new OverviewMapLayoutElement(ome);
        } else if (el instanceof BaseGroupElement) {
            BaseGroupElement bge = (BaseGroupElement) el;
            le = new GroupLayoutElement(bge);
            ((GroupLayoutElement) le).setPageLayout(this);
        } else {
            le = new LayoutElement(el);
        }

        // add generic ElementHandlers
        if (this.getElementHandler(el.getClass().getName()) == null) {
            registerElementHandler(el);
        }
        return le;
    }

    /**
     * The first matching instanceof test wins, in the order written. An element that matches none
     * gets no handler.
     */
    private void registerElementHandler(Element el) {
        if (el instanceof ImageElement) {
            this.setElementHandler(el.getClass().getName(), new ImageElementHandler(this));
        } else if (el instanceof GraphicElement) {
            this.setElementHandler(el.getClass().getName(), new GraphicElementHandler(this));
        } else if (el instanceof LegendElement) {
            this.setElementHandler(el.getClass().getName(), new LegendElementHandler(this));
        } else if (el instanceof NorthArrowElement) {
            this.setElementHandler(el.getClass().getName(), new NorthArrowElementHandler(this));
        } else if (el instanceof ScaleBarElement) {
            this.setElementHandler(el.getClass().getName(), new ScaleBarElementHandler(this));
        } else if (el instanceof TextElement) {
            this.setElementHandler(el.getClass().getName(), new TextElementHandler(this));
        } else if (el instanceof OverviewMapElement) {
            this.setElementHandler(el.getClass().getName(), new OverviewMapElementHandler(this));
        } else if (el instanceof MapElement) {
            this.setElementHandler(el.getClass().getName(), new MapElementHandler(this));
        } else if (el instanceof BaseGroupElement) {
            this.setElementHandler(el.getClass().getName(), new GroupElementHandler(this));
        }
        if (debug) {
            System.out.println("PageLayout.addHandlers() " + el.getClass().getName());
        }
    }

    /**
     * Replaces the selection with the elements the base layout finds in the envelope. The cursor
     * returned is the same one this loop has already read to its end.
     */
    public com.esri.mo2.data.feat.Cursor search(Envelope envelope) {
        com.esri.mo2.data.feat.Cursor cursor = layoutBase.search(envelope);
        layoutBase.clearSelection();
        while (cursor.hasMore()) {
            this.addSelectedElement((Element) cursor.next());
            if (PageLayout.iterationGuard) {
                break;
            }
        }
        return cursor;
    }

    /**
     * Resets the undo buffer to just this element. Throws IllegalArgumentException when the
     * element has no LayoutElement, because removeLayoutElement rejects null.
     */
    public void removeElement(Element layoutelement) {
        removedElements.clear();
        removedElements.add(layoutelement);
        removeLayoutElement(getLayoutElement(layoutelement));

        //using layoutBase to remove element to force update of map
        //cursors like getMapElements()
        this.layoutBase.removeElement(layoutelement);

        //fire off an element removed event
        ElementEvent ee = new ElementEvent(this, layoutelement);
        fireElementRemovedEvent(ee);
    }

    /**
     * Unlike removeElement, removes only the element's own components, without recursing into
     * group members or a map's associates, and the base layout drops it through
     * removeSingleElement.
     */
    public void removeSingleElement(Element layoutelement) {
        removedElements.clear();
        removedElements.add(layoutelement);
        removeLayoutComponents(getLayoutElement(layoutelement));
        getLayoutElementMap().remove(layoutelement);
        this.layoutBase.removeSingleElement(layoutelement);
        //fire off an element removed event
        ElementEvent ee = new ElementEvent(this, layoutelement);
        fireElementRemovedEvent(ee);
    }

    /**
     * The set holds DataIDs, each resolved through the base layout. The undo buffer is reset only
     * for a non-empty set, and no ElementRemovedEvent is fired here.
     */
    public void removeSelectionSetElements(SelectionSet set) {
        Iterator iter = set.iterator();
        Element layoutelement = null;
        DataID elementID = null;
        if (set.size() > 0) {
            removedElements.clear();
        }
        while (iter.hasNext()) {
            elementID = (DataID) iter.next();
            layoutelement = layoutBase.getElement(elementID);
            removedElements.add(layoutelement);
            removeLayoutElement(getLayoutElement(layoutelement));
            this.layoutBase.removeElement(layoutelement);
            if (PageLayout.iterationGuard) {
                break;
            }
        }
    }

    /**
     * Clears the base selection, then selects each DataID's element through addSelectedElement, so
     * each fires its own event and the last one becomes dominant.
     */
    public void setSelectionSetElements(SelectionSet set) {
        this.layoutBase.clearSelection();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            DataID elementID = (DataID) iter.next();
            this.addSelectedElement(layoutBase.getElement(elementID));
            if (PageLayout.iterationGuard) {
                break;
            }
        }
    }

    public SelectionSet setSelectedElements(Element[] layoutElements) {
        SelectionSet selset = this.layoutBase.setSelectedElements(layoutElements);
        this.setSelectionSetElements(selset);
        return selset;
    }

    /**
     * Copies the elements into an array first, so removal does not run while the base cursor is
     * open. Each element for which newEnv.clem_containEnvelope returns true is removed and
     * recorded for undo. One removed event is fired listing them, even when none matched.
     */
    public void removeEnvelopeElements(Envelope newEnv) {
        boolean guard = PageLayout.iterationGuard;
        if ((newEnv == null) || (this.layoutBase.getElementCount() == 0)) {
            return;
        }
        Element ele = null;
        com.esri.mo2.data.feat.Cursor cursor = this.layoutBase.getElements();

        Element[] layoutElements = new Element[this.layoutBase.getElementCount()];
        int m = 0;
        while (cursor.hasMore()) {
            ele = (Element) cursor.next();
            layoutElements[m++] = ele;
            if (guard) {
                break;
            }
        }
        if (layoutElements.length > 0) {
            removedElements.clear();
        }
        int i = 0;
        while (i < layoutElements.length) {
            ele = layoutElements[i];
            if (newEnv.clem_containEnvelope(ele.getEnvelope())) {
                removedElements.add(ele);
                removeLayoutElement(getLayoutElement(ele));
                this.layoutBase.removeElement(ele);
            }
            if (guard) {
                break;
            }
            i++;
        }
        if (layoutElements.length > 0) {
            fireElementRemovedEvent((new ElementEvent(this, (Element[]) removedElements.toArray(new Element[0]))));
        }
    }


    /**
     * The on-screen order and the base layout's z-order are changed separately, so both calls are
     * needed to keep them in step.
     */
    public void bringForward(Element layoutelement) {
        this.bringForwardLayout(getLayoutElement(layoutelement));
        this.layoutBase.bringForward(layoutelement);
    }

    public void bringToFront(Element layoutelement) {
        this.moveToTop(getLayoutElement(layoutelement));
        this.layoutBase.bringToFront(layoutelement);
    }

    public void sendBackward(Element layoutelement) {
        this.sendBackwardLayout(getLayoutElement(layoutelement));
        this.layoutBase.sendBackward(layoutelement);
    }

    public void sendToBack(Element layoutelement) {
        this.sendToBackLayout(getLayoutElement(layoutelement));
        this.layoutBase.sendToBack(layoutelement);
    }

    /**
     * returns a com.esri.mo2.ui.bean.Map for accessing the map objects
     */
    public Map constructMap() {
        return layoutBase.constructMap();
    }


    public OverviewMap constructOverviewMap() {
        return layoutBase.constructOverviewMap();
    }
}
