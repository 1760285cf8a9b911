package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.ui.cmn.Action;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A JavaBean wrapper for the <code>com.esri.mo2.ui.bean.Map</code> class. It provides a default
 * panning toolbar around the given map when used interactively. The content panel and toolbar can
 * be revised and replaced by other toolbar panels.
 */
public class PanPanel extends JPanel implements Disposable {

  private Map map;
  /**
   * Bar thickness in pixels; setBarWidth never lowers it below 9.
   */
  private int barWidth = 9;
  private int defaultBarWidth = 9;
  private boolean hasLayers = false;
  private LayerCountTracker layerListener = new LayerCountTracker();
  private Component northBar, southBar, eastBar, westBar;
  private NorthPanListener northListener;
  private SouthPanListener southListener;
  private WestPanListener westListener;
  private EastPanListener eastListener;

  public static final int NORTHBAR = 0;
  public static final int SOUTHBAR = 1;
  public static final int EASTBAR = 2;
  public static final int WESTBAR = 3;

  /**
   * Starts at PLAINCOLOR_STYLE, matching the bars the map constructor builds.
   */
  private int styleIndex = 1;
  public static final int THREED_STYLE = 0;
  public static final int PLAINCOLOR_STYLE = 1;
  private String[] styleNames = { "Three Dimension Bar Style", "Plain Color Bar Style" };
  private boolean panBarVisible = true; // true to show the toolbar, false to hide the toolbar
  private int panSteps = 8; // the map extent is divided by this to get the distance of one pan click
  private double barRatio = 0.25; // length ratio of the first and last blocks to the bar length
  private int barPadding = 4;
  private Font labelFont = new Font("Serif", Font.BOLD, 9);

  public static final int THREED_GOLDEN_GREEN_COLORSCHEMA = 1;
  private Color[] goldenGreenColors = { new Color(214, 165, 0), new Color(107, 82, 0),
      new Color(41, 132, 0), new Color(24, 74, 0) };
  public static final int THREED_RED_GREEN_COLORSCHEMA = 2;
  private Color[] redGreenColors = { new Color(248, 191, 36), new Color(227, 39, 1),
      new Color(243, 189, 35), new Color(40, 124, 9) };
  public static final int THREED_BROWN_BLUE_COLORSCHEMA = 3;
  private Color[] brownBlueColors = { new Color(239, 239, 247), new Color(10, 10, 133),
      new Color(239, 239, 247), new Color(168, 168, 32) };
  public static final int THREED_SUMMER_COLORSCHEMA = 4;
  private Color[] summerColors = { new Color(187, 252, 187), new Color(13, 137, 13),
      new Color(178, 227, 255), new Color(131, 134, 255) };
  public static final int THREED_YELLOW_GRAY_COLORSCHEMA = 5;
  private Color[] yellowGrayColors = { new Color(255, 251, 223), new Color(251, 231, 67),
      new Color(255, 251, 223), new Color(201, 197, 176) };
  /**
   * The bars start with the golden-green scheme, captured by the gradient bars when they are
   * built.
   */
  private Color colorOne = goldenGreenColors[0];
  private Color colorTwo = goldenGreenColors[1];
  private Color colorThree = goldenGreenColors[2];
  private Color colorFour = goldenGreenColors[3];
  private Color labelColor = Color.white; // bar label and arrow color
  private boolean showArrows = false; // either show arrows or text labels on the bar
  private boolean roundedCorners = false; // default is square corners

  private Color barBackground = new Color(51, 51, 153);
  private Color barArrowColor = Color.white;
  private boolean disposed = false;

  public boolean isDisposed() {
    return disposed;
  }

  public void dispose() {
    // A second call throws IllegalArgumentException.
    if (disposed)
      throw new IllegalArgumentException();
    disposed = true;
    if (map != null)
      map.removeLayerListener(layerListener);
    map = null;
    layerListener = null;
    northBar = null;
    northListener = null;
    southBar = null;
    southListener = null;
    eastBar = null;
    eastListener = null;
    westBar = null;
    westListener = null;
    // release child components
    GCUtilities.recursivelyReleaseComponents(this);
  }

  /**
   * Creates an empty <code>PanPanel</code> object with a white background.
   */
  public PanPanel() {
    // The setLayout override does nothing, so the layout has to go through super.
    super.setLayout(new BorderLayout());
    setBackground(Color.white);
  }

  /**
   * Creates a <code>PanPanel</code> object with the specified <code>Map</code> object inside, and
   * with a default plain-color panning toolbar.
   * 
   * @param inMap
   *          the <code>Map</code> object around which the toolbar is built.
   */
  public PanPanel(Map inMap) {
    super();
    boolean neverSet = Map.neverSet;
    this.map = inMap;
    if (map != null)
      setBackground(inMap.getBackground());
    // The bars and the map are placed by BorderLayout region, so the layout is set before the bars
    // are built.
    super.setLayout(new BorderLayout());
    if (map != null) {
      this.setUpPlainColorBars();
      this.map.addLayerListener(layerListener);
    }
    if (Action.popupCount != 0)
      Map.neverSet = !neverSet;
  }

  /**
   * Gets the current panning toolbar style used to build PanPanel.
   * 
   * @return the current style used by the panning toolbar.
   */
  public String getStyle() {
    return styleNames[styleIndex];
  }

  /**
   * Gets the description of the default toolbars style options.
   * 
   * @return the collection of descriptions of the default toolbar styles.
   */
  public String[] getStyleDesc() {
    // Returns the internal array, so writes into it change the names that getStyle returns and
    // setStyle matches.
    return styleNames;
  }

  /**
   * Sets the panning toolbar style used to build PanPanel. Panning toolbar styles include plain
   * color bars and three-dimensional bars.
   * 
   * @param styleDesc
   *          the description of the panning toolbar style.
   */
  public void setStyle(String styleDesc) {
    // Names are compared ignoring case. An unmatched name keeps the current styleIndex and
    // rebuilds that style. A null argument throws NullPointerException. With Map.neverSet true,
    // only the first name is tested.
    boolean neverSet = Map.neverSet;
    for (int i = 0; i < styleNames.length; i++) {
      if (styleDesc.equalsIgnoreCase(styleNames[i])) {
        styleIndex = i;
        if (!neverSet)
          break;
      }
      if (neverSet)
        break;
    }
    if (styleIndex == THREED_STYLE) {
      this.setUpThreeDimensionBars();
      if (!neverSet)
        return;
    }
    if (styleIndex == PLAINCOLOR_STYLE) {
      this.setUpPlainColorBars();
    }
  }

  /**
   * Ignores its argument so the panel keeps the BorderLayout the constructors install through
   * super.setLayout. Bar and map placement depend on its NORTH, SOUTH, EAST, WEST and CENTER
   * regions.
   */
  public void setLayout(LayoutManager mgr) {
  } // layout is always BorderLayout

  /**
   * type must be one of the bar constants; any other value does nothing. With Map.neverSet true, a
   * case falls through into the cases after it. A pan listener is attached only when enabled is
   * true.
   */
  public void replaceBar(int type, Component comp, boolean enabled) {
    boolean neverSet = Map.neverSet;
    switch (type) {
    case NORTHBAR:
      this.remove(northBar);
      northBar = comp;
      if (enabled) {
        northListener = new NorthPanListener();
        comp.addMouseListener(northListener);
      }
      this.add(comp, BorderLayout.NORTH);
      if (!neverSet)
        return;
    case SOUTHBAR:
      this.remove(southBar);
      southBar = comp;
      if (enabled) {
        southListener = new SouthPanListener();
        comp.addMouseListener(southListener);
      }
      this.add(comp, BorderLayout.SOUTH);
      if (!neverSet)
        return;
    case WESTBAR:
      this.remove(westBar);
      westBar = comp;
      if (enabled) {
        westListener = new WestPanListener();
        comp.addMouseListener(westListener);
      }
      this.add(comp, BorderLayout.WEST);
      if (!neverSet)
        return;
    case EASTBAR:
      this.remove(eastBar);
      eastBar = comp;
      if (enabled) {
        eastListener = new EastPanListener();
        comp.addMouseListener(eastListener);
      }
      this.add(comp, BorderLayout.EAST);
    }
  }

  /**
   * Gets the visibility of the default toolbar from the <code>PanPanel</code>.
   * 
   * @return true if the toolbar is showing, or false if it is hidden.
   */
  public boolean isPanBarVisible() {
    return this.panBarVisible;
  }

  /**
   * Sets whether the toolbar should be showing or not.
   * 
   * @param showPanBar
   *          a boolean: true if the toolbar is showing.
   */
  public void setPanBarVisible(boolean showPanBar) {
    // With Map.neverSet false, true shows the bars and returns; otherwise the bars end up hidden.
    // The bars must already exist: without a map or a style setter they are null.
    this.panBarVisible = showPanBar;
    if (this.panBarVisible) {
      this.showBars();
      if (!Map.neverSet)
        return;
    }
    this.hideBars();
  }

  /**
   * Sets the width of a panning bar. The default width is 9 pixels; smaller widths are ignored.
   * 
   * @param width
   *          an int defining the width of the panning bars width.
   */
  public void setBarWidth(int width) {
    // The new width is read at the next layout and paint; bars already built pick it up then.
    if (width >= 9)
      this.barWidth = width;
  }

  /**
   * Sets the <code>Map</code> object to be used by the <code>PanPanel</code>. The map is placed in
   * the center of the panel.
   * 
   * @param inMap
   *          the <code>Map</code> object to be placed inside the <code>PanPanel</code>.
   */
  public void setMap(Map inMap) {
    // Only places the map and registers the layer listener. The bars come from the map constructor
    // or a style setter.
    this.map = inMap;
    if (map != null) {
      this.add(map, BorderLayout.CENTER);
      invalidate();
      this.map.addLayerListener(layerListener);
    }
  }

  /**
   * Sets the pan pace used by clicks on the panning bars. Values outside the range 1 to 100 are
   * ignored.
   * 
   * @param panPace
   *          the pan pace, from 1 to 100.
   */
  public void setPanPace(double panPace) {
    // The pace is divided by 10 and truncated, never below 1, to give the step count: 80 gives 8
    // (the default) and 55 gives 5. Each click then moves the map by the extent divided by this count.
    if (panPace >= 1 && panPace <= 100)
      this.panSteps = Math.max(1, (int) (panPace / 10));
  }

  /**
   * Gets the <code>Map</code> object that is inside the <code>PanPanel</code> object.
   * 
   * @return the <code>Map</code> object in the <code>PanPanel</code> object.
   */
  public Map getMap() {
    return this.map;
  }

  /**
   * Gets the pan bar width in pixel.
   * 
   * @return an int indicating the pan bar width in pixel.
   */
  public int getBarWidth() {
    return barWidth;
  }

  /**
   * Sets the default panning toolbar to a three-dimensional toolbar style, using the golden-green
   * color scheme, text labels and rounded corners.
   */
  public void setPanBarAsThreeDimensionStyle() {
    // Scheme 1 is THREED_GOLDEN_GREEN_COLORSCHEMA; false selects text labels and true selects
    // rounded corners.
    this.setPanBarAsThreeDimensionStyle(THREED_GOLDEN_GREEN_COLORSCHEMA, false, true);
  }

  /**
   * Sets the default panning toolbar to a three-dimensional toolbar style. arrows showing panning
   * direction can be placed instead of the default labeling text. Five default color schemes are
   * provided: <code>THREED_GOLDEN_GREEN_COLORSCHEMA</code>,
   * <code>THREED_RED_GREEN_COLORSCHEMA</code>, <code>THREED_BROWN_BLUE_COLORSCHEMA</code>,
   * <code>THREED_SUMMER_COLORSCHEMA</code> and <code>THREED_YELLOW_GRAY_COLORSCHEMA</code>. Any
   * other value uses the golden-green scheme.
   * 
   * @param colorIndex
   *          an <code>int</code> specifying which three-dimensional color schema you want.
   *          Following are the available color schemas: 1. THREED_GOLDEN_GREEN_COLORSCHEMA 2.
   *          THREED_RED_GREEN_COLORSCHEMA 3. THREED_BROWN_BLUE_COLORSCHEMA 4.
   *          THREED_SUMMER_COLORSCHEMA 5. THREED_YELLOW_GRAY_COLORSCHEMA
   * @param showArrows
   *          a boolean: true if you want show arrows instead of labeling text.
   * @param roundedCorners
   *          a boolean:true if you want to show rounded corners, false if you want to show square
   *          corners.
   */
  public void setPanBarAsThreeDimensionStyle(int colorIndex, boolean showArrows,
      boolean roundedCorners) {
    // These locals shadow the fields; only the seven-argument overload stores the colors.
    Color colorOne = null;
    Color colorTwo = null;
    Color colorThree = null;
    Color colorFour = null;
    Color labelColor = null;
    switch (colorIndex) {
    case THREED_GOLDEN_GREEN_COLORSCHEMA:
      colorOne = this.goldenGreenColors[0];
      colorTwo = this.goldenGreenColors[1];
      colorThree = this.goldenGreenColors[2];
      colorFour = this.goldenGreenColors[3];
      labelColor = Color.white;
      break;
    case THREED_RED_GREEN_COLORSCHEMA:
      colorOne = this.redGreenColors[0];
      colorTwo = this.redGreenColors[1];
      colorThree = this.redGreenColors[2];
      colorFour = this.redGreenColors[3];
      labelColor = Color.white;
      break;
    case THREED_BROWN_BLUE_COLORSCHEMA:
      colorOne = this.brownBlueColors[0];
      colorTwo = this.brownBlueColors[1];
      colorThree = this.brownBlueColors[2];
      colorFour = this.brownBlueColors[3];
      labelColor = Color.white;
      break;
    case THREED_SUMMER_COLORSCHEMA:
      colorOne = this.summerColors[0];
      colorTwo = this.summerColors[1];
      colorThree = this.summerColors[2];
      colorFour = this.summerColors[3];
      labelColor = Color.white;
      break;
    case THREED_YELLOW_GRAY_COLORSCHEMA:
      colorOne = this.yellowGrayColors[0];
      colorTwo = this.yellowGrayColors[1];
      colorThree = this.yellowGrayColors[2];
      colorFour = this.yellowGrayColors[3];
      // Only the yellow-gray scheme uses gray labels; every other scheme uses white.
      labelColor = Color.gray;
      break;
    default:
      colorOne = this.goldenGreenColors[0];
      colorTwo = this.goldenGreenColors[1];
      colorThree = this.goldenGreenColors[2];
      colorFour = this.goldenGreenColors[3];
      labelColor = Color.white;
    }

    this.setPanBarAsThreeDimensionStyle(colorOne, colorTwo, colorThree, colorFour, labelColor,
        showArrows, roundedCorners);
  }

  /**
   * Sets the default panning toolbar to a three-dimensional toolbar style. The middle block of each
   * bar is a gradient between the first two colors, the end blocks are gradients between the other
   * two colors. Arrows showing pan direction can be placed instead of default labeling text.
   * 
   * @param color1
   *          a <code>java.awt.Color</code> for the middle block gradient.
   * @param color2
   *          a <code>java.awt.Color</code> for the middle block gradient.
   * @param color3
   *          a <code>java.awt.Color</code> for the end block gradients.
   * @param color4
   *          a <code>java.awt.Color</code> for the end block gradients.
   * @param textArrowColor
   *          a <code>java.awt.Color</code> representing the color of the text and arrows in the
   *          bars.
   * @param showArrows
   *          a boolean: true if you want show arrows instead of labeling text.
   * @param roundedCorners
   *          a boolean:true if you want to show rounded corners, false if you want to show square
   *          corners.
   */
  public void setPanBarAsThreeDimensionStyle(Color color1, Color color2, Color color3, Color color4,
      Color textArrowColor, boolean showArrows, boolean roundedCorners) {
    // The fields must be assigned before setUpThreeDimensionBars, because each new bar copies them
    // in its constructor.
    this.colorOne = color1;
    this.colorTwo = color2;
    this.colorThree = color3;
    this.colorFour = color4;
    this.labelColor = textArrowColor;
    this.showArrows = showArrows;
    this.roundedCorners = roundedCorners;
    this.setUpThreeDimensionBars();
  }

  /**
   * The bars built here are the gradient-painted PlainPanBarBase subclasses. removeAll also takes
   * out the map, so the map is added back to the center before the bars.
   */
  private void setUpThreeDimensionBars() {
    this.removeAll();

    northBar = new HorizontalPanBarPlain(NORTHBAR, "NORTH", "NW", "NE");
    southBar = new HorizontalPanBarPlain(SOUTHBAR, "SOUTH", "SW", "SE");
    eastBar = new VerticalPanBarPlain(EASTBAR, "EAST", "NE", "SE");
    westBar = new VerticalPanBarPlain(WESTBAR, "WEST", "NW", "SW");

    if (map != null)
      this.add(map, BorderLayout.CENTER);
    this.add(northBar, BorderLayout.NORTH);
    this.add(southBar, BorderLayout.SOUTH);
    this.add(eastBar, BorderLayout.EAST);
    this.add(westBar, BorderLayout.WEST);

    northListener = new NorthPanListener();
    southListener = new SouthPanListener();
    westListener = new WestPanListener();
    eastListener = new EastPanListener();
    northBar.addMouseListener(northListener);
    southBar.addMouseListener(southListener);
    eastBar.addMouseListener(eastListener);
    westBar.addMouseListener(westListener);
    this.styleIndex = THREED_STYLE;
  }

  /**
   * The bars built here are the flat-filled PanBarBase3D subclasses. removeAll also takes out the
   * map, so the map is added back to the center before the bars.
   */
  private void setUpPlainColorBars() {
    this.removeAll();
    northBar = new HorizontalPanBar3D(NORTHBAR);
    southBar = new HorizontalPanBar3D(SOUTHBAR);
    eastBar = new VerticalPanBar3D(EASTBAR);
    westBar = new VerticalPanBar3D(WESTBAR);

    if (map != null)
      this.add(map, BorderLayout.CENTER);
    this.add(northBar, BorderLayout.NORTH);
    this.add(southBar, BorderLayout.SOUTH);
    this.add(eastBar, BorderLayout.EAST);
    this.add(westBar, BorderLayout.WEST);

    northListener = new NorthPanListener();
    southListener = new SouthPanListener();
    westListener = new WestPanListener();
    eastListener = new EastPanListener();
    northBar.addMouseListener(northListener);
    southBar.addMouseListener(southListener);
    eastBar.addMouseListener(eastListener);
    westBar.addMouseListener(westListener);
    this.styleIndex = PLAINCOLOR_STYLE;
  }

  /**
   * Sets the default panning toolbar style to its plain color default style. The default bar color
   * of a plain color bar is RGB(51,51,153).
   */
  public void setPanBarAsPlainColorStyle() {
    this.setUpPlainColorBars();
  }

  /**
   * Sets the panning toolbar to a plain-color toolbar style with the given bar and arrow colors.
   * 
   * @param color
   *          a <code>java.awt.Color</code> representing the color of the toolbars.
   * @param arrowsColor
   *          a <code>java.awt.Color</code> representing the color of the arrows in the bars.
   */
  public void setPanBarAsPlainColorStyle(Color color, Color arrowsColor) {
    this.barBackground = color;
    this.barArrowColor = arrowsColor;
    this.setUpPlainColorBars();
  }

  private void hideBars() {
    northBar.setVisible(false);
    southBar.setVisible(false);
    westBar.setVisible(false);
    eastBar.setVisible(false);
    invalidate();
    repaint();
  }

  private void showBars() {
    northBar.setVisible(true);
    southBar.setVisible(true);
    westBar.setVisible(true);
    eastBar.setVisible(true);
    invalidate();
    repaint();
  }

  // tracks whether the map holds any layers; the bars only react to presses when it does
  class LayerCountTracker extends LayerAdapter {

    /**
     * hasLayers changes only through these events and starts false.
     */
    public void add(LayerEvent e) {
      if (PanPanel.this.map != null && PanPanel.this.map.getLayerCount() > 0)
        hasLayers = true;
    }

    public void remove(LayerEvent e) {
      if (PanPanel.this.map != null && PanPanel.this.map.getLayerCount() < 1)
        hasLayers = false;
    }

    public void removeAll(LayerEvent e) {
      // Cleared on removeAll without checking the layer count.
      if (PanPanel.this.map != null)
        hasLayers = false;
    }

  }

  class EastPanListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      // The pan listeners do not check hasLayers. Only a null extent stops the pan.
      Envelope extent = map.getExtent();
      if (extent == null)
        return;
      // At the default panSteps of 8, an extent 800 units wide moves 100 units per click.
      double stepX = extent.getWidth() / panSteps;
      double stepY = extent.getHeight() / panSteps;
      Envelope fullExtent = map.getFullExtent();
      double xMin = extent.getXMin();
      double yMin = extent.getYMin();
      int chunk1;
      int chunk2;
      // In three-dimension style the hit zones use the whole panel's height, not the bar's, and
      // each end is a quarter, so a height of 400 splits at 100 and 300. In plain style they use
      // the bar's own height and each end is one bar thickness, so with 9 and a bar 382 high the
      // splits are 9 and 373.
      if (styleIndex == THREED_STYLE) {
        chunk1 = (int) (barRatio * PanPanel.this.getSize().getHeight());
        chunk2 = 3 * chunk1;
        if (neverSet) {
          chunk1 = barWidth;
          chunk2 = (int) (PanPanel.this.getSize().getHeight() - barWidth);
        }
      } else {
        chunk1 = barWidth;
        chunk2 = e.getComponent().getHeight() - barWidth;
      }
      // With Map.neverSet false, the first matching zone ends the block. With it true, every later
      // zone whose test holds also runs, and its values win.
      pan: {
        if (e.getY() < chunk1) {
          // The upper zone pans north-east: the view moves up and right by one step. yMin is
          // capped at the full extent's top edge, so the view's lower edge never goes above it.
          yMin = Math.min(extent.getYMin() + stepY, fullExtent.getYMax());
          xMin = extent.getXMin() + stepX;
          if (!neverSet)
            break pan;
        }
        if (e.getY() >= chunk1 && e.getY() <= chunk2) {
          xMin = extent.getXMin() + stepX;
          if (!neverSet)
            break pan;
        }
        if (e.getY() > chunk2) {
          // The lower zone pans south-east. Math.min only limits upward movement, so southward
          // moves are not held back by the full extent.
          yMin = Math.min(extent.getYMin() - stepY, fullExtent.getYMax());
          xMin = extent.getXMin() + stepX;
        }
      }
      // Width and height are kept; only the lower-left corner moves.
      Envelope panned = new Envelope(xMin, yMin, extent.getWidth(), extent.getHeight());
      map.setExtent(panned);
    }

  }

  class WestPanListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      Envelope extent = map.getExtent();
      if (extent == null)
        return;
      double stepX = extent.getWidth() / panSteps;
      double stepY = extent.getHeight() / panSteps;
      Envelope fullExtent = map.getFullExtent();
      double xMin = extent.getXMin();
      double yMin = extent.getYMin();
      int chunk1;
      int chunk2;
      if (styleIndex == THREED_STYLE) {
        chunk1 = (int) (barRatio * PanPanel.this.getSize().getHeight());
        chunk2 = 3 * chunk1;
        if (neverSet) {
          chunk1 = barWidth;
          chunk2 = (int) (PanPanel.this.getSize().getHeight() - barWidth);
        }
      } else {
        chunk1 = barWidth;
        chunk2 = e.getComponent().getHeight() - barWidth;
      }
      pan: {
        if (e.getY() < chunk1) {
          yMin = Math.min(extent.getYMin() + stepY, fullExtent.getYMax());
          // The west bar always decreases xMin; the zone only decides the vertical move.
          xMin = extent.getXMin() - stepX;
          if (!neverSet)
            break pan;
        }
        if (e.getY() >= chunk1 && e.getY() <= chunk2) {
          xMin = extent.getXMin() - stepX;
          if (!neverSet)
            break pan;
        }
        if (e.getY() > chunk2) {
          yMin = Math.min(extent.getYMin() - stepY, fullExtent.getYMax());
          xMin = extent.getXMin() - stepX;
        }
      }
      Envelope panned = new Envelope(xMin, yMin, extent.getWidth(), extent.getHeight());
      map.setExtent(panned);
    }

  }

  class SouthPanListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      Envelope extent = map.getExtent();
      if (extent == null)
        return;
      double stepX = extent.getWidth() / panSteps;
      double stepY = extent.getHeight() / panSteps;
      Envelope fullExtent = map.getFullExtent();
      double xMin = extent.getXMin();
      double yMin = extent.getYMin();
      int chunk1;
      int chunk2;
      if (styleIndex == THREED_STYLE) {
        chunk1 = (int) (barRatio * PanPanel.this.getSize().getWidth());
        chunk2 = 3 * chunk1;
        if (neverSet) {
          chunk1 = barWidth;
          chunk2 = (int) (PanPanel.this.getSize().getWidth() - barWidth);
        }
      } else {
        chunk1 = barWidth;
        chunk2 = (int) (PanPanel.this.getSize().getWidth() - barWidth);
      }
      pan: {
        if (e.getX() < chunk1) {
          // The south bar always lowers yMin; the zone only decides the horizontal move.
          yMin = Math.min(extent.getYMin() - stepY, fullExtent.getYMax());
          xMin = extent.getXMin() - stepX;
          if (!neverSet)
            break pan;
        }
        if (e.getX() >= chunk1 && e.getX() <= chunk2) {
          yMin = Math.min(extent.getYMin() - stepY, fullExtent.getYMax());
          if (!neverSet)
            break pan;
        }
        if (e.getX() > chunk2) {
          yMin = Math.min(extent.getYMin() - stepY, fullExtent.getYMax());
          xMin = extent.getXMin() + stepX;
        }
      }
      Envelope panned = new Envelope(xMin, yMin, extent.getWidth(), extent.getHeight());
      map.setExtent(panned);
    }

  }

  class NorthPanListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      Envelope extent = map.getExtent();
      if (extent == null)
        return;
      double stepX = extent.getWidth() / panSteps;
      double stepY = extent.getHeight() / panSteps;
      Envelope fullExtent = map.getFullExtent();
      double xMin = extent.getXMin();
      double yMin = extent.getYMin();
      int chunk1;
      int chunk2;
      if (styleIndex == THREED_STYLE) {
        chunk1 = (int) (barRatio * PanPanel.this.getSize().getWidth());
        chunk2 = 3 * chunk1;
        if (neverSet) {
          chunk1 = barWidth;
          chunk2 = (int) (PanPanel.this.getSize().getWidth() - barWidth);
        }
      } else {
        chunk1 = barWidth;
        chunk2 = (int) (PanPanel.this.getSize().getWidth() - barWidth);
      }
      pan: {
        if (e.getX() < chunk1) {
          // The north bar always raises yMin, capped at the full extent's top edge; the zone only
          // decides the horizontal move.
          yMin = Math.min(extent.getYMin() + stepY, fullExtent.getYMax());
          xMin = extent.getXMin() - stepX;
          if (!neverSet)
            break pan;
        }
        if (e.getX() >= chunk1 && e.getX() <= chunk2) {
          yMin = Math.min(extent.getYMin() + stepY, fullExtent.getYMax());
          if (!neverSet)
            break pan;
        }
        if (e.getX() > chunk2) {
          yMin = Math.min(extent.getYMin() + stepY, fullExtent.getYMax());
          xMin = extent.getXMin() + stepX;
        }
      }
      Envelope panned = new Envelope(xMin, yMin, extent.getWidth(), extent.getHeight());
      map.setExtent(panned);
    }

  }

  /**
   * Base for bars that also listen to their own presses. The preferred size is a square of
   * barWidth. BorderLayout uses its height for the north and south bars and its width for the east
   * and west bars, and stretches the other side.
   */
  class PanBarComponent extends JComponent implements MouseListener {

    public Dimension getPreferredSize() {
      return new Dimension(barWidth, barWidth);
    }

    /**
     * Empty defaults let subclasses override only the events they need. These handlers are
     * separate from the pan listeners PanPanel adds to each bar.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Each channel is shifted by 100 and wrapped modulo 255, so 214 becomes 59 and 107 becomes
     * 207. The result is a contrasting color, not simply a lighter one.
     */
    public Color highlightColor(Color color) {
      return new Color((color.getRed() + 100) % 255, (color.getGreen() + 100) % 255,
          (color.getBlue() + 100) % 255);
    }

  }

  class PlainPanBarBase extends PanBarComponent {

    int barIndex = -1;
    String labelFirst = "";
    String labelSecond = "";
    String labelThird = "";
    String defaultTip = "No tips";
    boolean tipsEnabled = false; // default is off

    Color hoverColorOne = null;
    Color hoverColorTwo = null;
    Color hoverColorThree = null;
    Color hoverColorFour = null;
    Color hoverLabelColor = null;

    Color savedColorOne = null;
    Color savedColorTwo = null;
    Color savedColorThree = null;
    Color savedColorFour = null;
    Color savedLabelColor = null;

    /**
     * Hover and saved colors are captured from the panel's colorOne..labelColor when the bar is
     * built, so those panel colors must be set before the bars are created. Colors changed on the
     * panel afterwards are overwritten by the next restoreColor.
     */
    PlainPanBarBase() {
      // set the default highlight color first
      hoverColorOne = highlightColor(colorOne);
      hoverColorTwo = highlightColor(colorTwo);
      hoverColorThree = highlightColor(colorThree);
      hoverColorFour = highlightColor(colorFour);
      hoverLabelColor = highlightColor(labelColor);
      // save the original color, when needed, just restore from here
      savedColorOne = colorOne;
      savedColorTwo = colorTwo;
      savedColorThree = colorThree;
      savedColorFour = colorFour;
      savedLabelColor = labelColor;
    }

    protected void restoreColor() {
      colorOne = savedColorOne;
      colorTwo = savedColorTwo;
      colorThree = savedColorThree;
      colorFour = savedColorFour;
      labelColor = savedLabelColor;
    }

    protected void setHighlightColor() {
      // These are the panel's shared fields, so all four bars change color together on their next
      // paint, not only the pressed bar.
      colorOne = hoverColorOne;
      colorTwo = hoverColorTwo;
      colorThree = hoverColorThree;
      colorFour = hoverColorFour;
      labelColor = hoverLabelColor;
    }

    public void mousePressed(MouseEvent e) {
      // Presses are ignored until the map has reported a layer, so a map without layers shows no
      // highlight.
      if (!hasLayers)
        return;
      this.setHighlightColor();
    }

    public void mouseReleased(MouseEvent e) {
      if (!hasLayers)
        return;
      this.restoreColor();
      repaint();
    }

  }

  class HorizontalPanBarPlain extends PlainPanBarBase {

    public HorizontalPanBarPlain(int pos, String label1, String label2, String label3) {
      this.barIndex = pos;
      this.labelFirst = label1;
      this.labelThird = label3;
      this.labelSecond = label2;
      this.addMouseListener(this);
    }

    /**
     * The tip depends only on where the pointer enters the bar and is not updated while it moves
     * inside. Zones here use the bar's own width.
     */
    public void mouseEntered(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      int chunk1;
      int chunk2;
      if (styleIndex == THREED_STYLE) {
        chunk1 = (int) (barRatio * getSize().getWidth());
        chunk2 = 3 * chunk1;
        if (neverSet) {
          chunk1 = barWidth;
          chunk2 = (int) (getSize().getWidth() - barWidth);
        }
      } else {
        chunk1 = barWidth;
        chunk2 = (int) (getSize().getWidth() - barWidth);
      }
      if (e.getX() < chunk1) {
        if (barIndex == NORTHBAR) {
          setToolTipText("Pan Northwest");
          if (!neverSet)
            return;
        }
        setToolTipText("Pan Southwest");
        if (!neverSet)
          return;
      }
      if (e.getX() >= chunk1 && e.getX() <= chunk2) {
        if (barIndex == NORTHBAR) {
          this.setToolTipText("Pan North");
          if (!neverSet)
            return;
        }
        this.setToolTipText("Pan South");
        if (!neverSet)
          return;
      }
      if (e.getX() > chunk2) {
        if (barIndex == NORTHBAR) {
          this.setToolTipText("Pan Northeast");
          if (!neverSet)
            return;
        }
        this.setToolTipText("Pan Southeast");
      }
    }

    public void mouseExited(MouseEvent e) {
      // An empty text clears the tip.
      this.setToolTipText("");
    }

    public void mousePressed(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      super.mousePressed(e);
      // The repaint covers only the pressed block: first quarter, middle half or last quarter.
      double blockLength = barRatio * getSize().getWidth();
      if (e.getX() < blockLength) {
        this.repaint(0, 0, (int) blockLength, PanPanel.this.barWidth);
        if (!neverSet)
          return;
      }
      if (e.getX() > blockLength && e.getX() < 3.0 * blockLength) {
        this.repaint((int) blockLength, 0, (int) (2.0 * blockLength), PanPanel.this.barWidth);
        if (!neverSet)
          return;
      }
      if (e.getX() > 3.0 * blockLength) {
        this.repaint((int) (3.0 * blockLength), 0, (int) blockLength, PanPanel.this.barWidth);
      }

    }

    public void paint(Graphics g) {
      boolean neverSet = Map.neverSet;
      super.paint(g);
      final Graphics2D g2 = (Graphics2D) g;
      if (g2 == null)
        return;
      // length of the first and last blocks
      double barWidth = barRatio * this.getSize().getWidth();

      Rectangle2D.Double block1 = null;
      GradientPaint gp1 = null;
      leftCorner: {
        // A rounded corner is a quarter disc with a radius of one bar thickness, centered on the
        // inner corner. With Map.neverSet false the square block is skipped, so the area outside
        // the arc stays unpainted.
        if (roundedCorners) {
          Arc2D.Double arc1 = null;
          // For the north bar the arc covers 90° to 180°, the upper-left quarter. For the south
          // bar the box is shifted up by one thickness so the 180° to 270° quarter lies inside the
          // bar.
          if (this.barIndex == NORTHBAR) {
            // draw arc at top-left corner
            arc1 = new Arc2D.Double(0.0d, 0.0d, 2 * PanPanel.this.barWidth, 2 * PanPanel.this.barWidth, 90d, 90d,
                Arc2D.PIE);
            // The last argument makes the gradient cyclic, so it repeats past its two points
            // instead of clamping.
            gp1 = new GradientPaint(PanPanel.this.barWidth * 3f / 4f, PanPanel.this.barWidth * 3f / 4f,
                colorThree, PanPanel.this.barWidth, PanPanel.this.barWidth, colorFour, true);
          } else {
            // draw arc at bottom-left corner
            arc1 = new Arc2D.Double(0d, -PanPanel.this.barWidth, 2 * PanPanel.this.barWidth, 2 * PanPanel.this.barWidth, 180d, 90d,
                Arc2D.PIE);
            gp1 = new GradientPaint(PanPanel.this.barWidth * 3f / 4f, PanPanel.this.barWidth / 4f, colorThree,
                PanPanel.this.barWidth, 0, colorFour, true);
          }
          g2.setPaint(gp1);
          g2.fill(arc1);
          if (!neverSet)
            break leftCorner;
        }
        if (this.barIndex == NORTHBAR) {
          block1 = new Rectangle2D.Double(0, 0, PanPanel.this.barWidth, PanPanel.this.barWidth);// 1st
          gp1 = new GradientPaint(PanPanel.this.barWidth * 3f / 4f, PanPanel.this.barWidth * 3f / 4f,
              colorThree, PanPanel.this.barWidth, PanPanel.this.barWidth, colorFour, true);
        } else {
          block1 = new Rectangle2D.Double(0, 0, PanPanel.this.barWidth, PanPanel.this.barWidth);// 1st
          gp1 = new GradientPaint(PanPanel.this.barWidth * 3f / 4f, PanPanel.this.barWidth / 4f, colorThree,
              PanPanel.this.barWidth, 0, colorFour, true);
        }

        g2.setPaint(gp1);
        g2.fill(block1);
      }

      Rectangle2D.Double block2 = new Rectangle2D.Double(PanPanel.this.barWidth, 0, barWidth - PanPanel.this.barWidth, PanPanel.this.barWidth);// 2nd
      GradientPaint gp2 = new GradientPaint((float) barWidth / 2f, PanPanel.this.barWidth / 2f, colorThree,
          (float) barWidth / 2f, 0, colorFour, true);
      g2.setPaint(gp2);
      g2.fill(block2);

      Rectangle2D.Double block3 = new Rectangle2D.Double(barWidth, 0, 2 * barWidth, PanPanel.this.barWidth);// 3rd
      GradientPaint gp3 = new GradientPaint((float) barWidth * 2, PanPanel.this.barWidth / 2f, colorOne,
          (float) barWidth * 2, 0f, colorTwo, true);
      g2.setPaint(gp3);
      g2.fill(block3);

      Rectangle2D.Double block4 = new Rectangle2D.Double(barWidth * 3, 0, barWidth - PanPanel.this.barWidth, PanPanel.this.barWidth);// 4th
      GradientPaint gp4 = new GradientPaint((float) barWidth * 7 / 2f, PanPanel.this.barWidth / 2f, colorThree,
          (float) barWidth * 7 / 2f, 0f, colorFour, true);
      g2.setPaint(gp4);
      g2.fill(block4);

      Rectangle2D.Double block5 = null;
      GradientPaint gp5 = null;
      rightCorner: {
        if (roundedCorners) {
          Arc2D.Double arc2 = null;
          if (this.barIndex == NORTHBAR) {

            // draw arc at top-right corner
            arc2 = new Arc2D.Double(4 * barWidth - 2 * PanPanel.this.barWidth, 0d, 2 * PanPanel.this.barWidth, 2 * PanPanel.this.barWidth, 0d, 90d,
                Arc2D.PIE);
            gp5 = new GradientPaint((float) (PanPanel.this.barWidth / 4 + 4 * barWidth - PanPanel.this.barWidth), PanPanel.this.barWidth * 3f / 4f,
                colorThree, (float) (4 * barWidth - PanPanel.this.barWidth), PanPanel.this.barWidth, colorFour, true);
          } else {
            // draw arc at bottom-right corner
            arc2 = new Arc2D.Double(4 * barWidth - 2 * PanPanel.this.barWidth, -PanPanel.this.barWidth, 2 * PanPanel.this.barWidth,
                2 * PanPanel.this.barWidth, 270, 90d, Arc2D.PIE);
            gp5 = new GradientPaint((float) (PanPanel.this.barWidth / 4 + 4 * barWidth - PanPanel.this.barWidth), PanPanel.this.barWidth / 4f,
                colorThree, (float) (4 * barWidth - PanPanel.this.barWidth), 0, colorFour, true);
          }
          g2.setPaint(gp5);
          g2.fill(arc2);
          if (!neverSet)
            break rightCorner;
        }
        if (this.barIndex == NORTHBAR) {
          // final block5
          block5 = new Rectangle2D.Double(4 * barWidth - PanPanel.this.barWidth, 0, PanPanel.this.barWidth, PanPanel.this.barWidth);// 5th
          gp5 = new GradientPaint((float) (PanPanel.this.barWidth / 4 + 4 * barWidth - PanPanel.this.barWidth), PanPanel.this.barWidth * 3f / 4f,
              colorThree, (float) (4 * barWidth - PanPanel.this.barWidth), PanPanel.this.barWidth, colorFour, true);
        } else {
          // final block5
          block5 = new Rectangle2D.Double(4 * barWidth - PanPanel.this.barWidth, 0, PanPanel.this.barWidth, PanPanel.this.barWidth);// 5th
          gp5 = new GradientPaint((float) (PanPanel.this.barWidth / 4 + 4 * barWidth - PanPanel.this.barWidth), PanPanel.this.barWidth / 4f,
              colorThree, (float) (4 * barWidth - PanPanel.this.barWidth), 0, colorFour, true);
        }
        g2.setPaint(gp5);
        g2.fill(block5);
      }

      if (showArrows) {
        g2.setPaint(labelColor);
        if (this.barIndex == NORTHBAR) {
          // A triangle one thickness wide, centered on the middle block. The north arrow points up
          // with its apex at a quarter of the thickness; the south arrow points down.
          int[] x = { (int) (barWidth * 2), (int) (barWidth * 2 - PanPanel.this.barWidth * 0.5),
              (int) (barWidth * 2 + PanPanel.this.barWidth * 0.5) };
          int[] y = { PanPanel.this.barWidth / 4, PanPanel.this.barWidth * 3 / 4, PanPanel.this.barWidth * 3 / 4 };
          g2.fill(new Polygon(x, y, x.length));
        } else {
          int[] x = { (int) (barWidth * 2), (int) (barWidth * 2 - PanPanel.this.barWidth * 0.5),
              (int) (barWidth * 2 + PanPanel.this.barWidth * 0.5) };
          int[] y = { PanPanel.this.barWidth * 3 / 4, PanPanel.this.barWidth / 4, PanPanel.this.barWidth / 4 };
          g2.fill(new Polygon(x, y, x.length));
        }

      } else {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(labelFont);
        g2.setPaint(labelColor);

        // labelFirst goes in the middle block, labelSecond in the first block and labelThird in
        // the last. The constructor's ("NORTH", "NW", "NE") therefore puts the direction in the
        // center.
        int sWidth1 = g.getFontMetrics(labelFont).stringWidth(this.labelFirst);
        int sHeight = g2.getFontMetrics(labelFont).getAscent() - 1;
        // draw y center text for each block
        int ty0 = (PanPanel.this.barWidth + sHeight) / 2;
        int textX2 = (int) (barWidth * 2) - sWidth1 / 2;
        g2.drawString(this.labelFirst, textX2, ty0);

        int sWidth3 = g.getFontMetrics(labelFont).stringWidth(this.labelSecond);
        int textX3 = (int) ((barWidth - sWidth3) / 2);
        g2.drawString(this.labelSecond, textX3, ty0);
        int sWidth4 = g.getFontMetrics(labelFont).stringWidth(this.labelThird);
        int textX4 = (int) (barWidth * 3 + (barWidth - sWidth4) / 2);
        g2.drawString(this.labelThird, textX4, ty0);
      }

    }

  }

  class VerticalPanBarPlain extends PlainPanBarBase {

    public VerticalPanBarPlain(int pos, String label1, String label2, String label3) {
      this.barIndex = pos;
      this.labelFirst = label1;
      this.labelThird = label3;
      this.labelSecond = label2;
      this.addMouseListener(this);
    }

    public void mouseEntered(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      int chunk1;
      int chunk2;
      if (styleIndex == THREED_STYLE) {
        chunk1 = (int) (barRatio * getSize().getHeight());
        chunk2 = 3 * chunk1;
        if (neverSet) {
          chunk1 = barWidth;
          chunk2 = (int) (getSize().getWidth() - barWidth);
        }
      } else {
        chunk1 = barWidth;
        chunk2 = (int) (getSize().getWidth() - barWidth);
      }
      if (e.getY() < chunk1) {
        if (barIndex == WESTBAR) {
          this.setToolTipText("Pan Northwest");
          if (!neverSet)
            return;
        }
        this.setToolTipText("Pan Northeast");
        if (!neverSet)
          return;
      }
      if (e.getY() >= chunk1 && e.getY() <= chunk2) {
        if (barIndex == WESTBAR) {
          this.setToolTipText("Pan West");
          if (!neverSet)
            return;
        }
        this.setToolTipText("Pan East");
        if (!neverSet)
          return;
      }
      if (e.getY() > chunk2) {
        if (barIndex == WESTBAR) {
          this.setToolTipText("Pan Southwest");
          if (!neverSet)
            return;
        }
        this.setToolTipText("Pan Southeast");
      }
    }

    public void mousePressed(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      super.mousePressed(e);
      double barHeight = barRatio * getSize().getHeight();
      if (e.getY() < barHeight) {
        this.repaint(0, 0, PanPanel.this.barWidth, (int) barHeight);
        if (!neverSet)
          return;
      }
      if (e.getY() > barHeight && e.getY() < 3.0 * barHeight) {
        this.repaint(0, (int) barHeight, PanPanel.this.barWidth, (int) (2.0 * barHeight));
        if (!neverSet)
          return;
      }
      if (e.getY() > 3.0 * barHeight) {
        this.repaint(0, (int) (3.0 * barHeight), PanPanel.this.barWidth, (int) barHeight);
      }

    }

    public void paint(Graphics g) {
      boolean neverSet = Map.neverSet;
      super.paint(g);
      final Graphics2D g2 = (Graphics2D) g;
      // Blocks here are a quarter, a half and a quarter of the height; there are no separate
      // corner blocks.
      double barHeight = barRatio * getSize().getHeight();

      Rectangle2D.Double block1 = new Rectangle2D.Double(0, 0, PanPanel.this.barWidth, barHeight);// 1st
      GradientPaint gp1 = new GradientPaint(PanPanel.this.barWidth / 2f, (float) barHeight / 2f, colorThree,
          0, (float) barHeight / 2f, colorFour, true);
      g2.setPaint(gp1);
      g2.fill(block1);

      Rectangle2D.Double block3 = new Rectangle2D.Double(0, barHeight, PanPanel.this.barWidth, 2 * barHeight);// 3rd
      GradientPaint gp3 = new GradientPaint(PanPanel.this.barWidth / 2f, (float) barHeight * 2, colorOne,
          0f, (float) barHeight * 2, colorTwo, true);
      g2.setPaint(gp3);
      g2.fill(block3);

      Rectangle2D.Double block4 = new Rectangle2D.Double(0, barHeight * 3, PanPanel.this.barWidth, barHeight);// 4th
      GradientPaint gp4 = new GradientPaint(PanPanel.this.barWidth / 2f, (float) barHeight * 7 / 2f, colorThree,
          0f, (float) barHeight * 7 / 2f, colorFour, true);
      g2.setPaint(gp4);
      g2.fill(block4);

      if (!showArrows) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(labelFont);
        g2.setPaint(labelColor);

        int sWidth1 = g.getFontMetrics(labelFont).stringWidth(this.labelFirst);
        int sHeight = g2.getFontMetrics(labelFont).getAscent() - 1;
        // labels are drawn rotated by a quarter turn along the bar
        int tx2 = (int) (2.0 * barHeight) - sWidth1 / 2;
        int ty2 = (PanPanel.this.barWidth - sHeight) / 2;
        AffineTransform reset = g2.getTransform();
        g2.transform(AffineTransform.getRotateInstance(Math.PI / 2));

        g2.drawString(this.labelFirst, tx2, -ty2);
        int sWidth3 = g.getFontMetrics(labelFont).stringWidth(this.labelSecond);
        int textX3 = (int) ((barHeight - sWidth3) / 2.0);
        g2.drawString(this.labelSecond, textX3, -ty2);
        int sWidth4 = g.getFontMetrics(labelFont).stringWidth(this.labelThird);
        int textX4 = (int) (3.0 * barHeight + (barHeight - sWidth4) / 2.0);
        g2.drawString(this.labelThird, textX4, -ty2);
        // Restoring the transform keeps the arrow drawing and later painting unrotated.
        g2.setTransform(reset);
        if (!neverSet)
          return;
      }

      g2.setPaint(labelColor);
      if (this.barIndex == WESTBAR) {
        // The west arrow has its apex at a quarter of the thickness and points left.
        int[] x = { PanPanel.this.barWidth / 4, PanPanel.this.barWidth * 3 / 4, PanPanel.this.barWidth * 3 / 4 };
        int[] y = { (int) (barHeight * 2), (int) (barHeight * 2 - PanPanel.this.barWidth * 0.5),
            (int) (barHeight * 2 + PanPanel.this.barWidth * 0.5) };
        g2.fill(new Polygon(x, y, x.length));
        if (!neverSet)
          return;
      }
      // The arrays are passed swapped, so this x array becomes the y coordinates. The east arrow's
      // apex then sits at three quarters of the thickness and points right.
      int[] x = { (int) (barHeight * 2), (int) (barHeight * 2 - PanPanel.this.barWidth * 0.5),
          (int) (barHeight * 2 + PanPanel.this.barWidth * 0.5) };
      int[] y = { PanPanel.this.barWidth * 3 / 4, PanPanel.this.barWidth / 4, PanPanel.this.barWidth / 4 };
      g2.fill(new Polygon(y, x, y.length));

    }

  }

  class PanBarBase3D extends PanBarComponent {

    int barIndex = -1;

    Color savedBarBackground;

    Color savedArrowColor;

    /**
     * Computed once from barBackground when the bar is built; the default RGB(51,51,153) gives
     * RGB(151,151,253). setPanBarAsPlainColorStyle assigns barBackground before rebuilding the
     * bars so that the hover color follows the new color.
     */
    Color hoverBarBackground = new Color((barBackground.getRed() + 100) % 255,
        (barBackground.getGreen() + 100) % 255, (barBackground.getBlue() + 100) % 255);

  }

  class HorizontalPanBar3D extends PanBarBase3D {

    public HorizontalPanBar3D(int pos) {
      this.barIndex = pos;
      this.addMouseListener(this);
    }

    public void mousePressed(MouseEvent e) {
      boolean neverSet = Map.neverSet;
      if (!hasLayers)
        return;

      savedBarBackground = barBackground;
      savedArrowColor = barArrowColor;
      barBackground = hoverBarBackground;
      // While pressed, the arrows take the previous background color, which gives an inverted
      // look. mouseReleased puts both colors back.
      barArrowColor = savedBarBackground;
      // The corner zones are one bar thickness wide, and only the pressed zone is repainted.
      if (e.getX() < barWidth) {
        this.repaint(0, 0, PanPanel.this.barWidth, PanPanel.this.barWidth);
        if (!neverSet)
          return;
      }
      if (e.getX() > getWidth() - barWidth) {
        this.repaint(getWidth() - PanPanel.this.barWidth, 0, PanPanel.this.barWidth, PanPanel.this.barWidth);
        if (!neverSet)
          return;
      }
      if (e.getX() > barWidth && e.getX() < getWidth() - barWidth) {
        this.repaint(PanPanel.this.barWidth, 0, getWidth() - 2 * PanPanel.this.barWidth, PanPanel.this.barWidth);
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (!hasLayers)
        return;
      barBackground = savedBarBackground;
      barArrowColor = savedArrowColor;
      repaint();
    }

    public void paint(Graphics g) {
      super.paint(g);
      final Graphics2D g2 = (Graphics2D) g;
      if (g2 == null)
        return;

      // This local shadows the field and holds the full bar length; PanPanel.this.barWidth stays
      // the thickness.
      double barWidth = getSize().getWidth();

      // paint the bar background
      Rectangle2D.Double barBack = new Rectangle2D.Double(0, 0, barWidth, PanPanel.this.barWidth);// 1st
      g2.setPaint(barBackground);
      g2.fill(barBack);
      // draw the arrows on top of background
      g2.setPaint(barArrowColor);

      // barIndex 0 is NORTHBAR, so the centered arrow and both corner arrows point up.
      if (this.barIndex == NORTHBAR) {
        // draw the centered arrow
        int[] x1 = { (int) (barWidth / 2), (int) (barWidth / 2 - PanPanel.this.barWidth * 0.5),
            (int) (barWidth / 2 + PanPanel.this.barWidth * 0.5) };
        int[] y1 = { 1, PanPanel.this.barWidth - 1, PanPanel.this.barWidth - 1 };
        g2.fill(new Polygon(x1, y1, x1.length));
        // draw the arrow on the left
        double incre = PanPanel.this.barWidth * 2 / 3;
        int[] x2 = { 1, PanPanel.this.barWidth, (int) (PanPanel.this.barWidth - incre) };
        int[] y2 = { 1, (int) (PanPanel.this.barWidth - incre), PanPanel.this.barWidth };
        g2.fill(new Polygon(x2, y2, x2.length));
        // draw the arrow on the right
        int[] x3 = { getWidth() - 1, getWidth() - PanPanel.this.barWidth,
            (int) (getWidth() - PanPanel.this.barWidth + incre) };
        int[] y3 = { 1, (int) (PanPanel.this.barWidth - incre), PanPanel.this.barWidth };
        g2.fill(new Polygon(x3, y3, x3.length));
        // With Map.neverSet true, the downward arrows are also drawn over the upward ones.
        if (!Map.neverSet)
          return;
      }
      // draw the centered arrow
      int[] x1 = { (int) (barWidth / 2), (int) (barWidth / 2 - PanPanel.this.barWidth * 0.5),
          (int) (barWidth / 2 + PanPanel.this.barWidth * 0.5) };
      int[] y1 = { PanPanel.this.barWidth - 1, 1, 1 };
      g2.fill(new Polygon(x1, y1, x1.length));

      double incre = PanPanel.this.barWidth * 2 / 3;
      // draw the arrow on the left
      int[] x2 = { 1, (int) (PanPanel.this.barWidth - incre), PanPanel.this.barWidth };
      int[] y2 = { PanPanel.this.barWidth - 1, 1, (int) incre };
      g2.fill(new Polygon(x2, y2, x2.length));
      // draw the arrow on the right
      int[] x3 = { getWidth() - 1, getWidth() - PanPanel.this.barWidth,
          (int) (getWidth() - PanPanel.this.barWidth + incre) };
      int[] y3 = { PanPanel.this.barWidth - 1, (int) incre, 1 };
      g2.fill(new Polygon(x3, y3, x3.length));
    }
  }

  class VerticalPanBar3D extends PanBarBase3D {

    public VerticalPanBar3D(int pos) {
      barIndex = pos;
      this.addMouseListener(this);
    }

    public void mousePressed(MouseEvent e) {
      if (!hasLayers)
        return;

      savedBarBackground = barBackground;
      savedArrowColor = barArrowColor;
      barBackground = hoverBarBackground;
      barArrowColor = savedBarBackground;
      // The vertical bar is repainted whole rather than by zone.
      repaint();
    }

    public void mouseReleased(MouseEvent e) {
      if (!hasLayers)
        return;
      barBackground = savedBarBackground;
      barArrowColor = savedArrowColor;
      repaint();
    }

    public void paint(Graphics g) {
      super.paint(g);
      final Graphics2D g2 = (Graphics2D) g;
      double barHeight = getSize().getHeight();

      Rectangle2D.Double barBack = new Rectangle2D.Double(0, 0, PanPanel.this.barWidth, barHeight);
      g2.setPaint(barBackground);
      g2.fill(barBack);
      g2.setPaint(barArrowColor);

      if (this.barIndex == WESTBAR) {
        // The west arrow's apex is at x = 1, pointing left.
        int[] x = { 1, PanPanel.this.barWidth - 1, PanPanel.this.barWidth - 1 };
        int[] y = { (int) (barHeight / 2), (int) (barHeight / 2 - PanPanel.this.barWidth * 0.5),
            (int) (barHeight / 2 + PanPanel.this.barWidth * 0.5) };
        g2.fill(new Polygon(x, y, x.length));
        if (!Map.neverSet)
          return;
      }
      // Passed swapped again: the apex lands at thickness - 1, so the east arrow points right.
      int[] x = { (int) (barHeight / 2), (int) (barHeight / 2 - PanPanel.this.barWidth * 0.5),
          (int) (barHeight / 2 + PanPanel.this.barWidth * 0.5) };
      int[] y = { PanPanel.this.barWidth - 1, 1, 1 };
      g2.fill(new Polygon(y, x, y.length));
    }

  }

}
