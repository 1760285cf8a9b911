package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.ui.cmn.CheckBoxMenuItemWithAction;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The <code>ScaleBar</code> displays mouse coordinates, as text, and a graphic
 * scale bar, determined from the current cartographic scale <p>
 * 
 * To fully use the <code>ScaleBar</code>:
 * <ol>
 * <li> Associate it with a <code>Map</code> with the {@link #setMap}
 * method.
 * <li> Set the screen units with the {@link #setScreenUnit} method. Available
 * screen units are inches and centimeters.
 * <li> Set the map units with the {@link Map#setMapUnit}
 * method.
 * <li> Set the scale units with the {@link #setScaleUnit} method.
 * </ol>
 * 
 * @see Units
 * @see Map#setMapUnit Map.setMapUnit
 * 
 */

public class ScaleBar extends JComponent {

    /**
     * Set map units to decimal degrees action.
     */
    public static final String MAP_UNITS_DECIMAL_DEGREES_ACTION = "MapUnitsDecimalDegrees";

    /**
     * Set map units to feet action.
     */
    public static final String MAP_UNITS_FEET_ACTION = "MapUnitsFeet";

    /**
     * Set map units to meters action.
     */
    public static final String MAP_UNITS_METERS_ACTION = "MapUnitsMeters";

    /**
     * Set scale units to miles action.
     */
    public static final String SCALE_UNITS_MILES_ACTION = "ScaleUnitsMiles";

    /**
     * Set scale units to feet action.
     */
    public static final String SCALE_UNITS_FEET_ACTION = "ScaleUnitsFeet";

    /**
     * Set scale units to meters action.
     */
    public static final String SCALE_UNITS_METERS_ACTION = "ScaleUnitsMeters";

    /**
     * Set scale units to kilometers action.
     */
    public static final String SCALE_UNITS_KILOMETERS_ACTION = "ScaleUnitsKilometers";

    /**
     * Set scale units to nautical miles action.
     */
    public static final String SCALE_UNITS_NAUTICALMILES_ACTION = "ScaleUnitsNauticalMiles";

    /**
     * Set scale units to inches action.
     */
    public static final String SCALE_UNITS_INCHES_ACTION = "ScaleUnitsInches";

    /**
     * Set scale units to centimeters action.
     */
    public static final String SCALE_UNITS_CENTIMETERS_ACTION = "ScaleUnitsCentimeters";

    /**
     * Set scale units to decimal degress action.
     */
    public static final String SCALE_UNITS_DECIMALDEGREES_ACTION = "ScaleUnitsDecimalDegrees";

    /**
     * Set screen units to centimeters action.
     */
    public static final String SCREEN_UNITS_CENTIMETERS_ACTION = "ScreenUnitsCentimeters";

    /**
     * Set screen units to inches action.
     */
    public static final String SCREEN_UNITS_INCHES_ACTION = "ScreenUnitsInches";

    private static Image icon = new ScaleBarBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32);

    private BorderLayout layout;

    private Box contentBox;

    private Box coordinateBox;

    private ScaleLabel xLabel = new ScaleLabel(Resource
            .getBundleText("CScaleBar_X___"));

    private ScaleLabel yLabel = new ScaleLabel(Resource
            .getBundleText("CScaleBar_Y___"));

    private ScaleLabel scaleLabel = new ScaleLabel();

    private ScaleRuler ruler;

    private int screenUnit = Units.INCHES;

    private int scaleUnit = Units.FEET;

    private JPopupMenu popupMenu = null;

    private boolean popupEnabled = false;

    private Map map;

    private ActionRegistry actionRegistry;

    private double cartScale = 1.0;

    private DisplayListener displayListener;

    private static final int screenResolution = Units.getScreenResolution();

    /**
     * The value of one unit 1 expressed in unit 2. Units 1 and 2 are centimetres and inches, as in
     * setScreenUnit, so this is about 0.3937 inches per centimetre. tickCount and
     * screenPixelsPerUnit both depend on it.
     */
    private static final double unitFactor = Units.convert(1.0, Units.CENTIMETERS, Units.INCHES);

    /**
     * Pixels per centimetre, rounded to a whole pixel so tick rectangles land on pixel boundaries.
     * At 96 pixels per inch this is round(96 * 0.3937) = round(37.8) = 38.
     */
    private static final int screenPixelsPerUnit = (int) Math
            .round((screenResolution) * unitFactor);

    /**
     * Construct Blank ScaleBar bean
     */
    public ScaleBar() {
        super();

        setDoubleBuffered(false);

        layout = new BorderLayout();
        this.setLayout(layout);

        this.setBorder(BorderFactory.createRaisedBevelBorder());

        coordinateBox = new Box(BoxLayout.Y_AXIS);
        coordinateBox.setSize(new Dimension(100, 20));

        xLabel.setPreferredSize(new Dimension(100, 20));
        xLabel.setMaximumSize(new Dimension(100, 20));
        yLabel.setPreferredSize(new Dimension(100, 20));
        yLabel.setMaximumSize(new Dimension(100, 20));

        coordinateBox.add(xLabel);
        coordinateBox.add(yLabel);

        // The bundle's default unit names are compared with the bundle's unit names. With no
        // match, scaleUnit stays 3 (feet) and screenUnit stays 2 (inches).
        if (Resource.getBundleText("DefaultScaleUnits").equals(
                Resource.getBundleText("CScaleBar_Miles")))
            scaleUnit = Units.MILES;
        else if (Resource.getBundleText("DefaultScaleUnits").equals(
                Resource.getBundleText("CScaleBar_Feet")))
            scaleUnit = Units.FEET;
        else if (Resource.getBundleText("DefaultScaleUnits").equals(
                Resource.getBundleText("CScaleBar_Meters")))
            scaleUnit = Units.METERS;
        else if (Resource.getBundleText("DefaultScaleUnits").equals(
                Resource.getBundleText("CScaleBar_Kilometers")))
            scaleUnit = Units.KILOMETERS;

        if (Resource.getBundleText("DefaultScreenUnits").equals(
                Resource.getBundleText("CScaleBar_Inches")))
            screenUnit = Units.INCHES;
        else if (Resource.getBundleText("DefaultScreenUnits").equals(
                Resource.getBundleText("CScaleBar_Centimeters")))
            screenUnit = Units.CENTIMETERS;

        scaleLabel.setPreferredSize(new Dimension(100, 20));
        scaleLabel.setMaximumSize(new Dimension(100, 20));
        // With no map yet, computeScale returns 0, so this shows "1:0" until setMap calls refresh.
        scaleLabel.setText("1:" + formatScale(computeScale()));

        ruler = new ScaleRuler();

        contentBox = new Box(BoxLayout.X_AXIS);
        contentBox.add(coordinateBox);
        contentBox.add(Box.createHorizontalGlue());

        contentBox.add(scaleLabel);

        contentBox.add(Box.createHorizontalGlue());
        contentBox.add(ruler);

        add(contentBox, BorderLayout.CENTER);
    }

    /**
     * A convenience routine for adding an options menu to the scale bar that
     * allows selection of various units for the scale. The menu that pops up
     * will contain Screen, Map, and Scale unit options. Results from selecting
     * an option can be acquired with the {@link #getScaleUnit getScaleUnit},
     * {@link #getScreenUnit getScreenUnit}, and
     * {@link Map#getMapUnit getMapUnit} methods,
     * respectively. The following example shows how to set the popup menu:<p>
     * 
     * <pre>
     * ...
     * ScaleBar s1 = new ScaleBar(); 
     * // set popup menu in scalebar with ability to set 
     * // scale, screen, and map units
     * s1.setPopupMenu();
     * // add map to scalebar
     * s1.setMap(m);
     * ...
     * </pre>
     * 
     */
    public void setPopupMenu() {

        // The popup menus need the map and the action registry, which exist only after setMap. So
        // with no map yet the request is recorded in popupEnabled and carried out by setMap.
        // popupEnabled is cleared here so setMap will not add the listener again.
        if (map != null) {
            // do it now
            addPopupListener();
            popupEnabled = false;
        } else {
            // do it when map is set
            popupEnabled = true;
        }
    }

    /**
     * Add the popup menu listener
     */
    private void addPopupListener() {
        ruler.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!SwingUtilities.isRightMouseButton(e))
                    return;
                // The popup and its three menus are built on the first right click after each
                // setMap and reused
                // afterwards. Item check states come from the units at that first click and are
                // then kept by each ButtonGroup.
                if (popupMenu == null) {
                    popupMenu = new JPopupMenu();
                    popupMenu.add(constructMapUnitsMenu(true));
                    popupMenu.add(constructScaleUnitsMenu(true));
                    popupMenu.add(constructScreenUnitsMenu(true));
                }
                Util.displayPopupMenuWithinScreen(popupMenu, e);
                popupMenu.show(ruler, e.getX(), e.getY());

            }
        });
    }

    /**
     * Formats a value. Provide formatting for the x coordinate value.
     * 
     * @param value the coordinate value to format.
     * @return String the formatted value
     */
    protected String formatXLabel(double value) {
        // Hook for subclasses. Returning null selects the default number formatting in the
        // mouse-motion handler.
        return null;
    }

    /**
     * Formats a value. Provide formatting for the y coordinate value.
     * 
     * @param value the coordinate value to format.
     * @return String the formatted value
     */
    protected String formatYLabel(double value) {
        return null;
    }

    /**
     * Causes this <code>ScaleBar</code> to look at the source map.
     * <code>ScaleBar</code> will draw its scale and respond to its mouse
     * movement.
     * 
     * @param map the Map to point at
     */
    public void setMap(Map map) {

        this.map = map;
        // The registry is created per setMap call with the new map, so actions made from it act on
        // this map.
        this.actionRegistry = new ActionRegistry(this.map, this);
        popupMenu = null;
        final Map listenedMap = this.map;

        // 
        // Listen for a new mouse position
        // 
        this.map.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                if (listenedMap != ScaleBar.this.map)
                    return;
                // With no layers the labels keep their previous text and nothing is transformed.
                if (ScaleBar.this.map.getLayerset().size() == 0)
                    return;

                // Transform pixels to world coordinates
                Point pt = new Point(e.getPoint().getX(), e.getPoint().getY());
                StringBuffer buffer = new StringBuffer();
                Point pt2 = ScaleBar.this.map.transformPixelToWorld((int) pt.getX(), (int) pt
                        .getY());

                // When the pixel cannot be transformed to a world point, the coordinate labels are
                // left unchanged.
                if (pt2 == null)
                    return;

                // allow formatting of X coordinate
                String xStr = formatXLabel(pt2.getX());

                // allow formatting of Y coordinate
                String yStr = formatYLabel(pt2.getY());

                // Display chosen coordinates
                DecimalFormat formatter = new DecimalFormat();

                // A non-null result from formatXLabel or formatYLabel replaces the default
                // DecimalFormat output. The base implementations return null, so the default is
                // used unless a subclass overrides them.
                if (xStr != null) {
                    xLabel.setText("X: " + xStr);
                } else {
                    buffer = formatter.format(pt2.getX(), buffer,
                            new FieldPosition(NumberFormat.FRACTION_FIELD));
                    xLabel.setText("X: " + buffer);
                }
                // The same StringBuffer is emptied and reused for Y. This is done only after the X
                // text has already been turned into a String by setText, so X is unaffected.
                // ybuffer and buffer are the same object.
                StringBuffer ybuffer = buffer
                        .delete(0, buffer.length());

                if (yStr != null) {
                    yLabel.setText("Y: " + yStr);
                } else {
                    ybuffer = formatter.format(pt2.getY(), ybuffer,
                            new FieldPosition(NumberFormat.FRACTION_FIELD));
                    yLabel.setText("Y: " + ybuffer);
                }
                coordinateBox.repaint();
            }
        });

        // displayListener
        displayListener = new DisplayAdapter() {
            public void finish(DisplayEvent evt) {
                if (listenedMap == ScaleBar.this.map)
                    refresh();
            }
        };

        // finally, add the display listener
        this.map.addDisplayListener(displayListener);

        // invoke a display so things like scale are updated correctly.
        refresh();

        // toggle popup behavior
        if (popupEnabled) {
            addPopupListener();
            popupEnabled = false;
        }
    }

    /**
     * Returns the map to which this <code>ScaleBar</code> is listening.
     * 
     * @return the Map that this <code>ScaleBar</code> is
     *         looking at
     */
    public Map getMap() {
        return this.map;
    }

    /**
     * Paints Scale Bar.
     * 
     * @param g the graphics context
     */
    public void paintComponent(Graphics g) {
        // The whole area is filled with the background so the bevel border area and gaps between
        // children match setBGColor.
        super.paintComponent(g);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        // paint an icon in the corner in design time
        if (Beans.isDesignTime()) {
            if (icon != null) {
                g.drawImage(icon, 10, 10, null);
            }
        }
    }

    /**
     * Refreshes the data in this <code>ScaleBar</code>.
     */
    public void refresh() {
        scaleLabel.setText("1:" + formatScale(computeScale()));
        ruler.repaint();
    }

    /**
     * Returns the preferred size of this <code>ScaleBar</code>.
     * 
     * @return the preferred size for this <code>ScaleBar</code>.
     */

    public Dimension getPreferredSize() {
        int idx = 0;
        // With a map the bar matches the map's width. The height is the ruler's height plus 5
        // pixels in both cases.
        if (map == null) {
            idx = ruler.getWidth();
        } else {
            idx = map.getWidth();
        }
        return new Dimension(idx, ruler.getHeight() + 5);
    }

    /**
     * Sets the screen unit. Can be centimeters (1) or inches (2).
     * 
     * @param screenUnit the screen unit to be used
     */
    public void setScreenUnit(int screenUnit) {
        // Values other than 1 and 2 are ignored without an error, but the ruler is still
        // repainted.
        if (screenUnit == Units.CENTIMETERS || screenUnit == Units.INCHES) {
            this.screenUnit = screenUnit;
        }
        if (ruler != null)
            ruler.repaint();
    }

    /**
     * Gets the screen unit associated with this <code>ScaleBar</code>.
     * 
     * @return the screen unit associated with this <code>ScaleBar</code>
     */
    public int getScreenUnit() {
        return screenUnit;
    }

    /**
     * Sets the scale unit associated with this <code>ScaleBar</code>.
     * 
     * @param scaleUnit the scale unit to be used
     */
    public void setScaleUnit(int scaleUnit) {
        // Only codes that scaleUnitName names are accepted. Anything else throws, leaving the
        // current unit unchanged.
        switch (scaleUnit) {
        case Units.DECIMAL_DEGREES:
        case Units.CENTIMETERS:
        case Units.INCHES:
        case Units.FEET:
        case Units.MILES:
        case Units.METERS:
        case Units.KILOMETERS:
        case Units.NAUTICAL_MILES:
            this.scaleUnit = scaleUnit;
            break;
        default:
            throw new IllegalArgumentException();
        }
        if (ruler != null)
            ruler.repaint();
    }

    /**
     * Gets the scale unit associated with this <code>ScaleBar</code>.
     * 
     * @return the integer reference specifying the scale unit to be used
     * 
     */
    public int getScaleUnit() {
        return scaleUnit;
    }

    /**
     * Sets the background colour for all scale bar components
     * 
     * @param colour the Color to set background to
     */
    public void setBGColor(Color colour) {
        // The ruler and labels paint their own backgrounds, so each one must be given the colour
        // for the bar to look uniform.
        this.setBackground(colour);
        ruler.setBackground(colour);
        scaleLabel.setBackground(colour);
        xLabel.setBackground(colour);
        yLabel.setBackground(colour);
    }

    /**
     * Sets the foreground colour for all scale bar components
     * 
     * @param colour the Color to set foreground to
     */
    public void setFGColor(Color colour) {
        this.setForeground(colour);
        scaleLabel.setForeground(colour);
        xLabel.setForeground(colour);
        yLabel.setForeground(colour);
        ruler.setForeground(colour);
    }

    /**
     * Populates and returns a scale units menu.
     * 
     * @param populate populate the menu if true.
     * 
     * @return the populated or non-populated menu
     * 
     * @see #setPopupMenu
     */
    public JMenu constructScaleUnitsMenu(boolean populate) {
        ButtonGroup bgroup = new ButtonGroup();
        JMenu sMenu = new JMenu(Resource.getBundleText("CMenuBar_Scale_Units"),
                true);
        sMenu.setMnemonic(Resource.getBundleText("CMenuBar_VSScale_Mnem")
                .charAt(0));

        boolean isChecked = isScaleUnit(Units.MILES);
        String strMnemonic = null;
        String strAccelerator = null;

        // Needs setMap to have run first, because actionRegistry is created there. With populate
        // false, only actions already registered are found. Missing ones are skipped by
        // addMenuItem, so the menu can come back with fewer items.
        Action action = actionRegistry.findAction(SCALE_UNITS_MILES_ACTION,
                populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSMile_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSMile_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.FEET);
        action = actionRegistry.findAction(SCALE_UNITS_FEET_ACTION, populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSFeet_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSFeet_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.INCHES);
        action = actionRegistry.findAction(SCALE_UNITS_INCHES_ACTION, populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSInches_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSInches_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.METERS);
        action = actionRegistry
                .findAction(SCALE_UNITS_METERS_ACTION, populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSMeters_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSMeters_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.KILOMETERS);
        action = actionRegistry.findAction(SCALE_UNITS_KILOMETERS_ACTION,
                populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSKilometers_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSKilometers_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.CENTIMETERS);
        action = actionRegistry.findAction(SCALE_UNITS_CENTIMETERS_ACTION,
                populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSCenti_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSCenti_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.NAUTICAL_MILES);
        action = actionRegistry.findAction(SCALE_UNITS_NAUTICALMILES_ACTION,
                populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSNauticalMiles_Mnem");
        strAccelerator = Resource
                .getBundleText("CMenuBar_VSSNauticalMiles_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = isScaleUnit(Units.DECIMAL_DEGREES);
        action = actionRegistry.findAction(SCALE_UNITS_DECIMALDEGREES_ACTION,
                populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSDecimalDegrees_Mnem");
        strAccelerator = Resource
                .getBundleText("CMenuBar_VSSDecimalDegrees_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        return sMenu;
    }

    /**
     * Return if the current scale unit is set to the parameter value.
     * 
     * @param sUnit int indicating the kind of scale unit
     * 
     * @return boolean indicating if the current scale unit is set to the
     *         sUnits.
     */
    private boolean isScaleUnit(int sUnit) {
        return this.scaleUnit == sUnit;
    }

    /**
     * Populates and returns a map units menu.
     * 
     * @param populate populate the menu if true.
     * 
     * @return the populated or non-populated menu
     * 
     * @see #setPopupMenu
     */
    public JMenu constructMapUnitsMenu(boolean populate) {
        // Needs a map. Only map units 7, 0, 3 and 5 produce items; any other unit returns an empty
        // menu. Units 7 and 0 both check the decimal degrees item.
        ButtonGroup bgroup = new ButtonGroup();
        JMenu sMenu = new JMenu(
                Resource.getBundleText("CMenuBar_Map_Units"), true);
        Action action = null;

        // map units
        if (map.getMapUnit() == Units.UNKNOWN
                || map.getMapUnit() == Units.DECIMAL_DEGREES) {
            // set default selection to decimal degrees
            action = actionRegistry.findAction(MAP_UNITS_DECIMAL_DEGREES_ACTION,
                    populate);
            addMenuItem(sMenu, action, true, bgroup, true, null, null);
            action = actionRegistry.findAction(MAP_UNITS_FEET_ACTION,
                    populate);
            addMenuItem(sMenu, action, false, bgroup, true, null, null);
            action = actionRegistry.findAction(MAP_UNITS_METERS_ACTION,
                    populate);
            addMenuItem(sMenu, action, false, bgroup, true, null, null);
        } else if (map.getMapUnit() == Units.FEET) {
            // set default selection to feet if Map Units are in feet
            action = actionRegistry.findAction(MAP_UNITS_DECIMAL_DEGREES_ACTION,
                    populate);
            addMenuItem(sMenu, action, false, bgroup, true, null, null);
            action = actionRegistry.findAction(MAP_UNITS_FEET_ACTION,
                    populate);
            addMenuItem(sMenu, action, true, bgroup, true, null, null);
            action = actionRegistry.findAction(MAP_UNITS_METERS_ACTION,
                    populate);
            addMenuItem(sMenu, action, false, bgroup, true, null, null);
        } else if (map.getMapUnit() == Units.METERS) {
            // set default selection to meters if Map Units are in meters
            action = actionRegistry.findAction(MAP_UNITS_DECIMAL_DEGREES_ACTION,
                    populate);
            addMenuItem(sMenu, action, false, bgroup, true, null, null);
            action = actionRegistry.findAction(MAP_UNITS_FEET_ACTION,
                    populate);
            addMenuItem(sMenu, action, false, bgroup, true, null, null);
            action = actionRegistry.findAction(MAP_UNITS_METERS_ACTION,
                    populate);
            addMenuItem(sMenu, action, true, bgroup, true, null, null);
        }

        return sMenu;
    }

    /**
     * Populates and returns a screen units menu.
     * 
     * @param populate populate the menu if true.
     * 
     * @return the populated or non-populated menu
     * 
     * @see #setPopupMenu
     */
    public JMenu constructScreenUnitsMenu(boolean populate) {
        // Needs setMap first for the same reason as the scale units menu. The check follows
        // screenUnit: 1 centimetres, 2 inches.
        ButtonGroup bgroup = new ButtonGroup();
        JMenu sMenu = new JMenu(Resource
                .getBundleText("CMenuBar_Screen_Units"), true);
        sMenu.setMnemonic(Resource.getBundleText("CMenuBar_VSScreen_Mnem")
                .charAt(0));
        Action action = null;

        boolean isChecked = (screenUnit == Units.CENTIMETERS);
        String strMnemonic = null;
        String strAccelerator = null;
        action = actionRegistry.findAction(SCREEN_UNITS_CENTIMETERS_ACTION,
                populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSCenti_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSCenti_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        isChecked = (screenUnit == Units.INCHES);
        action = actionRegistry.findAction(SCREEN_UNITS_INCHES_ACTION, populate);

        strMnemonic = Resource.getBundleText("CMenuBar_VSSInches_Mnem");
        strAccelerator = Resource.getBundleText("CMenuBar_VSSInches_Acc");
        addMenuItem(sMenu, action, isChecked, bgroup, true,
                strMnemonic, strAccelerator);

        return sMenu;
    }

    /**
     * Gets an action from an extensible action registry.
     * 
     * @param id the id associated with the action
     * @return the specified action or null if the action wasn't found
     */
    public Action getAction(String id) {
        // Returns only actions already registered. Those are created lazily, by menu construction
        // or getAction(id, true).
        return actionRegistry.lookupAction(id);
    }

    /**
     * Gets an action from an extensible action registry.
     * 
     * @param id the id associated with the action
     * @param doResolve true to resolve an action
     * @return the specified action or null if the action wasn't found
     */
    public Action getAction(String id, boolean doResolve) {
        return actionRegistry.findAction(id, doResolve);
    }

    /**
     * A private routine for the handling of menu item mnemonics and
     * accelerators.
     * 
     * @param mitem the menu item object to support the mnemonic or accelerator
     * @param strMnemonic the String refernce representing the mnemonic
     * @param strAccelerator the String refernce representing the accelerator
     */
    // ScaleBar keyboard navigation
    private void setMnemonicAndAccelerator(JMenuItem mitem, String strMnemonic,
            String strAccelerator) {
        // Only the first character of the mnemonic text is used.
        if (strMnemonic != null) {
            strMnemonic = strMnemonic.trim();
            if (strMnemonic.length() >= 1)
                mitem.setMnemonic(strMnemonic.charAt(0));
        }

        if (strAccelerator != null) {
            strAccelerator.trim();
            if (strAccelerator.length() >= 1) {
                String st = new String();
                // An accelerator without a leading control, alt or shift modifier gets control
                // added. For example "M" becomes "control M". The prefix check is case-sensitive.
                if ((strAccelerator.startsWith("control"))
                        || (strAccelerator.startsWith("alt"))
                        || (strAccelerator.startsWith("shift")))
                    st = strAccelerator;
                else
                    st = "control " + strAccelerator;
                KeyStroke ks = KeyStroke.getKeyStroke(st);
                mitem.setAccelerator(ks);
            }
        }
    }

    /**
     * A private routine for the handling of adding an action to a menu.
     * 
     * @return boolean of true for a success, false otherwise
     * @param menu the menu in which to add the action
     * @param action the action to add
     * @param isChecked true if the menu item should be checked
     * @param bgroup the button group to add the created menu item
     * @param enable enables the menu item
     * @param strMnemonic the mnemonic
     * @param strAccelerator the keyboard accelerator
     */
    private boolean addMenuItem(JMenu menu, Action action, boolean isChecked,
            ButtonGroup bgroup, boolean enable, String strMnemonic,
            String strAccelerator) {
        if (action == null)
            return false;
        // Every action made by createAction has this type. An action of another Action class
        // passed here would fail the cast.
        JCheckBoxMenuItem menuItem = new CheckBoxMenuItemWithAction(
                (com.esri.mo2.ui.cmn.Action) action, isChecked);
        menuItem.setEnabled(enable);
        menu.add(menuItem);

        setMnemonicAndAccelerator(menuItem, strMnemonic, strAccelerator);

        if (bgroup != null) {
            bgroup.add(menuItem);
        }
        return true;
    }

    private final class DuplicateActionException extends Exception {
        DuplicateActionException() {
            super(Resource.getBundleText("Specified_action_id_already_exists"));
        }
    }

    /**
     * A private routine that computes the current cartographic scale.
     * 
     * @return double value of the current scale.
     */
    private double computeScale() {
        if (this.map == null)
            return 0.0;

        // The floored scale is stored in cartScale, which the ruler reads when it paints. So ruler
        // text follows the last refresh, not the map's current scale. Without a map, 0 is returned
        // and cartScale keeps its previous value, starting at 1.0.
        cartScale = Math.floor(map.getCartScale());
        return cartScale;

    }

    /**
     * A private routine for formatting the scale.
     * 
     * @return String of the formatted scale.
     * @param scale the double value of the scale to format
     */
    private String formatScale(double scale) {
        // Values above 10 lose their fraction. Smaller values keep it, so a converted scale such
        // as 0.25 still shows as 0.25 and not 0.
        if (scale > 10)
            scale = Math.floor(scale);
        StringBuffer buffer = new StringBuffer();
        DecimalFormat formatter = new DecimalFormat();
        return formatter.format(scale, buffer,
                new FieldPosition(NumberFormat.FRACTION_FIELD)).toString();
    }

    /**
     * A private class to support the a registry of actions. ActionRegistry can
     * used to lookup up actions and if the actions are not present in the
     * registry then they can be created and registered.
     */
    private final class ActionRegistry {

        private Map map;

        private ScaleBar scaleBar;

        /**
         * Keys are action ids exactly as passed to registerAction, and values are Action objects.
         */
        private Hashtable actions = new Hashtable();

        ActionRegistry(Map map, ScaleBar scaleBar) {
            this.map = map;
            this.scaleBar = scaleBar;
        }

        void registerAction(Action action, String id)
                throws DuplicateActionException {
            if (lookupAction(id) != null)
                throw new DuplicateActionException();
            actions.put(id, action);
        }

        Action removeAction(String id) {
            return (Action) actions.remove(id);
        }

        boolean hasAction(String id) {
            return actions.containsKey(id);
        }

        Action lookupAction(String id) {
            return (Action) actions.get(id);
        }

        /**
         * Lookup is by exact id. With resolve true, a missing action is created and registered.
         * With resolve false, the result is null for anything not yet registered.
         */
        Action findAction(String id, boolean resolve) {
            Action result = (Action) actions.get(id);
            if (result == null && resolve) {
                result = createAction(id);
            }
            return result;
        }

        void setActionEnabled(String id, boolean enabled) {
            Action action = lookupAction(id);
            if (action != null)
                action.setEnabled(enabled);
        }

        boolean isActionEnabled(String id) {
            Action action = lookupAction(id);
            if (action != null)
                return action.isEnabled();
            else
                return false;
        }

        /**
         * With checkUnresolved true the action is found or created. With false the registered
         * action is removed and returned, so later lookups return null until it is created again.
         */
        Action resolveAction(String id, boolean checkUnresolved) {
            if (checkUnresolved)
                return createAction(id);
            else {
                return removeAction(id);
            }
        }

        /**
         * Ids are matched here ignoring case, but stored and looked up with their exact case. So
         * ids that differ only in case get separate action instances. An unknown id returns null
         * and registers nothing.
         */
        private Action createAction(String id) {
            Action action = lookupAction(id);

            if (action != null) {
                return action;
            }

            if (id.equalsIgnoreCase(MAP_UNITS_DECIMAL_DEGREES_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Decimal_Degrees")) {
                    public void actionPerformed(ActionEvent e) {
                        // Map unit changes call refresh, which updates the scale text and repaints
                        // the ruler. Scale and screen unit actions below rely on the setters' own
                        // repaint.
                        MessageCentre.get().log(this, "", 0);
                        map.setMapUnit(Units.DECIMAL_DEGREES);
                        scaleBar.refresh();
                    }
                };
            }

            if (id.equalsIgnoreCase(MAP_UNITS_FEET_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Feet")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);
                        map.setMapUnit(Units.FEET);
                        scaleBar.refresh();
                    }
                };
            }

            if (id.equalsIgnoreCase(MAP_UNITS_METERS_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Meters")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);
                        map.setMapUnit(Units.METERS);
                        scaleBar.refresh();
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_MILES_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Miles")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScaleUnit(Units.MILES);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_FEET_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Feet")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);
                        scaleBar.setScaleUnit(Units.FEET);
                    }
                };

            }

            if (id.equalsIgnoreCase(SCALE_UNITS_METERS_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Meters")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);
                        scaleBar.setScaleUnit(Units.METERS);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_KILOMETERS_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Kilometers")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);
                        scaleBar.setScaleUnit(Units.KILOMETERS);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_NAUTICALMILES_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_NauticalMiles")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScaleUnit(Units.NAUTICAL_MILES);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_INCHES_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Inches")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScaleUnit(Units.INCHES);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_CENTIMETERS_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Centimeters")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScaleUnit(Units.CENTIMETERS);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCALE_UNITS_DECIMALDEGREES_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Decimal_Degrees")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScaleUnit(Units.DECIMAL_DEGREES);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCREEN_UNITS_CENTIMETERS_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Centimeters")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScreenUnit(Units.CENTIMETERS);
                    }
                };
            }

            if (id.equalsIgnoreCase(SCREEN_UNITS_INCHES_ACTION)) {
                action = new com.esri.mo2.ui.cmn.Action(Resource
                        .getBundleText("Actions_Inches")) {
                    public void actionPerformed(ActionEvent e) {
                        MessageCentre.get().log(this, "", 0);

                        scaleBar.setScreenUnit(Units.INCHES);
                    }
                };
            }

            // The lookup at the top of this method means a duplicate id cannot reach here from
            // this path. If one did, it would be logged and the new action still returned,
            // unregistered.
            if (action != null) {
                try {
                    registerAction(action, id);
                } catch (DuplicateActionException ex) {
                    MessageCentre.get().log(this, ex);
                }
            }
            return action;
        }
    }

    /**
     * ScaleLabel is a simple label that fills its area with its background
     * colour before painting its text.
     */
    private class ScaleLabel extends JLabel {
        // default constructors
        ScaleLabel() {
            super();
        }

        ScaleLabel(String s) {
            super(s);
        }

        // paint the background before the label itself
        public void paintComponent(java.awt.Graphics g) {
            // A JLabel is not opaque by default, so without this fill its background colour would
            // not show.
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            super.paintComponent(g);
        }

    }

    private class ScaleRuler extends JComponent {

        private Image buffer;

        private final int margin = 5;

        private int unitCount = 2;

        /**
         * Ruler length in centimetres that fits in the two-inch span. With about 0.3937 inches per
         * centimetre this is floor(2 / 0.3937) = floor(5.08) = 5. It is fixed when the ruler is
         * created because unitFactor and unitCount never change.
         */
        private int tickCount = (int) Math.floor(unitCount / unitFactor);

        ScaleRuler() {
            super();

            // The ruler does its own offscreen buffering in paintComponent.
            setDoubleBuffered(false);
            // The frame is only a source for the platform's default background colour.
            JFrame dummyFrame = new JFrame();
            setBackground(dummyFrame.getBackground());
            // Two inches of ruler plus a 5-pixel margin on each side. The 40-pixel height holds
            // the text at y 12, the bars at 17 to 22, the ticks at 22 to 25 and the labels at 37.
            setSize(new Dimension(2 * screenResolution + 10, 40));
            setPreferredSize(new Dimension(2 * screenResolution + 10, 40));
            setMaximumSize(new Dimension(2 * screenResolution + 10, 40));
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);

            // Until addNotify has created the buffer there is nothing to draw into, so only the
            // default painting happens.
            if (buffer == null)
                return;

            // Each paint clears the whole buffer to the background and redraws text and ruler, so
            // nothing from an earlier scale or unit choice is left behind.
            Graphics2D bufferGraphics = (Graphics2D) buffer.getGraphics();
            bufferGraphics.setColor(getBackground());
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            drawScaleText(bufferGraphics);
            drawRuler(bufferGraphics);

            g.drawImage(buffer, 0, 0, this);
        }

        public void addNotify() {
            super.addNotify();
            // The offscreen image is made here because createImage returns null until the
            // component is displayable. Its size is the ruler size at that moment. The ruler is
            // given a fixed size in its constructor.
            buffer = createImage(getWidth(), getHeight());
        }

        private void drawScaleText(Graphics2D g) {
            g.setColor(getForeground());

            // Arguments are positional for the bundle message: screen unit name, scale value,
            // scale unit name.
            Object[] args = new Object[] {
                    screenUnitName(getScreenUnit()),
                    formatScale(getScaleValue()),
                    scaleUnitName(getScaleUnit()) };

            String text = Resource.formatMessage("CScaleBar_ScaleRepresentation", args);
            g.drawString(text, margin, 12);
        }

        private void drawRuler(Graphics2D g) {
            if (getScreenUnit() == Units.INCHES) {
                drawTicks(g, margin, unitCount, screenResolution);
            } else if (getScreenUnit() == Units.CENTIMETERS) {
                // Centimetre ticks fill slightly less than the two-inch width, so they are centred
                // in it. At 96 dpi: 5 + (2 * 96 - 5 * 38) / 2 = 5 + (192 - 190) / 2 = 6.
                drawTicks(g, margin + (unitCount * screenResolution - tickCount
                        * screenPixelsPerUnit)
                        / 2, tickCount, screenPixelsPerUnit);
            }

        }

        private void drawTicks(Graphics2D g, int xLoc, int count,
                int pixelsPerTick) {

            // Each pass draws one black and one red segment with their ticks and labels. For a
            // count of 5 this loop draws segments 0 to 3. The odd-tick block below draws segment
            // 4, and the closing line labels 5. For inches (count 2) there is one pass and the odd
            // block is skipped.
            for (int i = 0; i < (count / 2); i++) {
                g.setColor(Color.black);
                g.fillRect(xLoc + 2 * i * pixelsPerTick, 17, pixelsPerTick, 5);
                g.setColor(Color.red);
                g.fillRect(xLoc + ((2 * i) + 1) * pixelsPerTick, 17,
                        pixelsPerTick, 5);
                g.setColor(Color.black);
                g.drawLine(xLoc + 2 * i * pixelsPerTick, 22, xLoc + 2 * i
                        * pixelsPerTick, 25);
                g.setColor(getForeground());
                // The -2 shifts each label left so the digit sits roughly over its tick. Every
                // label is drawn at baseline 37, inside the 40-pixel ruler height.
                g.drawString(new Integer(2 * i).toString(),
                        (xLoc + 2 * i * pixelsPerTick) - 2, 37);
                g.setColor(Color.black);
                g.drawLine(xLoc + ((2 * i) + 1) * pixelsPerTick, 22, xLoc
                        + ((2 * i) + 1) * pixelsPerTick, 25);
                g.setColor(getForeground());
                g.drawString(new Integer(2 * i + 1).toString(), xLoc
                        + ((2 * i) + 1) * pixelsPerTick - 2, 37);
            }
            // draw odd tick
            if ((count % 2) == 1) {
                // The last segment of an odd count is always black, so the colours keep
                // alternating after the last red segment.
                g.setColor(Color.black);
                g.fillRect(xLoc + (count - 1) * pixelsPerTick, 17,
                        pixelsPerTick, 5);
                g.drawLine(xLoc + (count - 1) * pixelsPerTick, 22, xLoc
                        + (count - 1) * pixelsPerTick, 25);
                g.setColor(getForeground());
                g.drawString(new Integer(count - 1).toString(), xLoc
                        + (count - 1) * pixelsPerTick - 2, 37);
            }
            // closing line
            g.setColor(Color.black);
            // The end tick at count * pixelsPerTick closes the ruler whether count is odd or even.
            g.drawLine(xLoc + count * pixelsPerTick, 22, xLoc + count
                    * pixelsPerTick, 25);
            g.setColor(getForeground());
            g.drawString(new Integer(count).toString(), xLoc + count
                    * pixelsPerTick - 2, 37);

        }

        /**
         * Converts the stored scale from the screen unit to the scale unit. For example, 24000
         * with screen unit inches and scale unit feet gives 2000, meaning one inch represents 2000
         * feet.
         */
        private double getScaleValue() {
            return Units.convert(cartScale, getScreenUnit(), getScaleUnit());
        }

        private String screenUnitName(int screenUnit) {
            switch (screenUnit) {
            case Units.CENTIMETERS:
                return Resource.getBundleText("CScaleBar_Centimeter");
            case Units.INCHES:
                return Resource.getBundleText("CScaleBar_Inch");
            case Units.FEET:
                return Resource.getBundleText("CScaleBar_Foot");
            case Units.MILES:
                return Resource.getBundleText("CScaleBar_Mile");
            case Units.METERS:
                return Resource.getBundleText("CScaleBar_Meter");
            case Units.KILOMETERS:
                return Resource.getBundleText("CScaleBar_Kilometer");
            default:
                return Resource.getBundleText("CScaleBar_Unknown");
            }
        }

        private String scaleUnitName(int scaleUnit) {
            switch (scaleUnit) {
            case Units.CENTIMETERS:
                return Resource.getBundleText("CScaleBar_Centimeters");
            case Units.INCHES:
                return Resource.getBundleText("CScaleBar_Inches");
            case Units.FEET:
                return Resource.getBundleText("CScaleBar_Feet");
            case Units.MILES:
                return Resource.getBundleText("CScaleBar_Miles");
            case Units.METERS:
                return Resource.getBundleText("CScaleBar_Meters");
            case Units.KILOMETERS:
                return Resource.getBundleText("CScaleBar_Kilometers");
            case Units.NAUTICAL_MILES:
                return Resource.getBundleText("CScaleBar_NauticalMiles");
            case Units.DECIMAL_DEGREES:
                return Resource.getBundleText("CScaleBar_DecimalDegress");
            default:
                return Resource.getBundleText("CScaleBar_Unknown");
            }
        }
    }
}
