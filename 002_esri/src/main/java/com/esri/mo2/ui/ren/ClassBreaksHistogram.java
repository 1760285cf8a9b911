package com.esri.mo2.ui.ren;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.MissingResourceException;

import javax.swing.GrayFilter;
import javax.swing.JPanel;

/**
 * A histogram of values divided into class breaks. The break lines can be dragged to new values.
 *
 */

public class ClassBreaksHistogram extends JPanel {
  private int[] counts; // the bins
  private Number[] breaks; // the bin edges
  private int[] pixelBreaks;
  private Number[] values; // the data
  private Color[]		colors; // colour of each bin

  private double 		barWidth = 5f;
  private BufferedImage	image;
  private boolean		enabled = false;
  // value bar fill and outline
  private Color 		barFill = new Color(0, 0, 0, 100);
  private Color 		barOutline = new Color(0, 0, 0, 255);

  private double		minValue;
  private double		maxValue;

  private int			width = 400;
  private int			height = 400;
  private boolean deferRendering = false;
  private int selectedBreak = 1;
  private int margin = 6;

  private static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  private static String tooManyRecordsMessage = "Therer are too many records for the selected layer.";
    private static String omittedMessage = "The histogram is omitted.";
    private static String intervalRecordsText = Resource.getBundleText("IntervalRecords");

  private LinkedList listeners = new LinkedList();
  private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
  private Color selectionColor = Color.red;
  private boolean dragging = false;
  private int dragY;
  private int selectedBreakIndex;

  private boolean hovering = false;
  private int upperLimitY;
  private int lowerLimitY;
    /**
   * Construct using an array of ClassBreaks and an array of values to be binned.
   */
  public ClassBreaksHistogram(ClassBreaks[] breaks, Number[] values) {
    initialize(breaks, values);
  }
  /**
   * Construct using an array of ClassBreaks and an array of values to be binned.
   */
  public ClassBreaksHistogram(ClassBreaks[] breaks, Number[] values, boolean deferRendering) {
    this.deferRendering = deferRendering;
    initialize(breaks, values);
  }
  /**
   * Construct using an array of ClassBreaks, an array of values to be binned, and preferred width and height dimensions in pixels.
   */
  public ClassBreaksHistogram(ClassBreaks[] breaks, Number[] values, int width, int height) {
    if (width > 0 && height > 0) {
      this.width = width;
      this.height = height;
    }
    initialize(breaks, values);
  }
  /**
   * Construct using an array of ClassBreaks, an array of values to be binned, and preferred width and height dimensions in pixels.
   */
  public ClassBreaksHistogram(ClassBreaks[] breaks, Number[] values, int width, int height, boolean deferRendering) {
    this.deferRendering = deferRendering;
    if (width > 0 && height > 0) {
      this.width = width;
      this.height = height;
    }
    initialize(breaks, values);
  }

  /**
   * Requires non-empty classBreaks and values. breaks holds the class edges, one more than the
   * number of classes, so class c spans breaks[c] to breaks[c+1].
   */
  private void initialize(ClassBreaks[] classBreaks, Number[] values) {
    this.addMouseListener(new BreakMouseListener());
    this.addMouseMotionListener(new BreakMotionListener());

    breaks = new Number[classBreaks.length + 1];
    // check order of breaks
    if (classBreaks[0].getRange().getLower().compareTo(classBreaks[classBreaks.length-1].getRange().getUpper()) < 0) {
      breaks[0] = (Number)classBreaks[0].getRange().getLower();
      for (int i = 1; i <= classBreaks.length; i++) {
        breaks[i] = (Number)classBreaks[i-1].getRange().getUpper();
      }
    } else {
    breaks[breaks.length - 1] = (Number)classBreaks[classBreaks.length - 1].getRange().getUpper();
    for (int i = classBreaks.length; i > 0; i--) {
      breaks[i-1] = (Number)classBreaks[i-1].getRange().getLower();
    }
  }
    colors = new Color[classBreaks.length];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = classBreaks[i].getColor();
    }

    this.values = values;
    // This sorts the caller's array in place, so its order changes. The elements must be mutually
    // comparable. After sorting, the first and last elements give minValue and maxValue.
    Arrays.sort(this.values);

    if (width == 0 || height == 0) {
      width = 300;
      height = 200;
    }
    this.setPreferredSize(new Dimension(width, height));

    // One entry per interior edge. For example, 3 classes give 4 edges and 2 entries.
    pixelBreaks = new int[breaks.length-2];

    minValue = this.values[0].doubleValue();
    maxValue = this.values[this.values.length-1].doubleValue();

    // When rendering is deferred, image stays null. paint only re-renders when rendering
    // is not deferred, so it shows the message text instead of bars.
    counts = new int[breaks.length];
    if (!deferRendering) {
      renderBarImage();
      countValues();
    }
    try {

        // These fields are static, so the loaded texts apply to every instance. If a key is
        // missing, the English defaults stay and the exception is logged.
        tooManyRecordsMessage = Resource.getBundleText ("NoHistogramMessage1");
        omittedMessage = Resource.getBundleText ("NoHistogramMessage2");
       } catch (MissingResourceException mre) {
        MessageCentre.get ().log (this, mre);
       }
  }

/**
 * Count the values in the bins.
 */
    private void countValues() {
        // Bins are half-open [lower, upper), except the last, which also takes a value equal to the
        // top edge. With edges 0, 10, 20, the value 20 is counted in the last bin.
        for (int c = 0; c < counts.length; c++) {
            counts[c] = 0;
        }

        // count the values using a simple linear search over the bins

        for ( int i = 0; i < values.length; i++) {
              double v = values[i].doubleValue();
              for (int c = 0; c < breaks.length - 1; c++) {
                double lower = breaks[c].doubleValue();
                double upper = breaks[c + 1].doubleValue();
                if (v >= lower && (v < upper || (c == breaks.length - 2 && v == upper))) {
                  counts[c]++;
                  break;
                }
              }
        }
     }
  /**
   * Render this control.
   */
    public void paint(Graphics g) {
      g.setColor(Color.LIGHT_GRAY);
      g.fillRect(0,0, getWidth() + 2, getHeight() +  2);
      // Half the margin goes on each side. A 406x306 component gives a 400x300 plot area drawn at
      // offset 3. The bar image is rebuilt whenever the size changes.
      int offset = margin / 2;
      int width1 = getWidth();
      int height1  = getHeight();
      if (width + margin != width1 || height + margin != height1) {
        width = width1 - margin;
        height = height1 -margin;
        if (!deferRendering) {
          renderBarImage();
        }
      }
        if (image != null) {
          drawBars(g, offset);

          if (enabled) {
            g.drawImage(image, offset,offset, width, height, this);
          } else
            g.drawImage(GrayFilter.createDisabledImage(image),offset,offset, width, height, this);
            drawLabels(g, offset);
            drawSelection(g, offset);
        } else {
            g.setColor(Color.red);
            g.drawString(tooManyRecordsMessage,  10, 20);
            g.drawString(omittedMessage,  10, 30);

        }
    }


    private	void drawLabels(Graphics g, int offset) {
        // map is pixels per data unit, and y = (maxValue - v) * map, so larger values sit higher.
        // With min 0, max 100 and height 400, the value 75 is drawn at row 100 plus the offset.
        double map = height/(maxValue-minValue);
        for (int i = 0; i < breaks.length-1; i++) {
          g.setColor(colors[i]);
          int yoffset = (int)((maxValue - breaks[i].doubleValue()) * map + offset);
          g.setColor(colors[i].darker());
          g.drawString(breaks[i].toString() + " (" + counts[i]+ " " + intervalRecordsText + ")", 30, yoffset-5);
        }
    }

    /**
     * Fills each class band behind the bar image, which paint draws afterwards. Labels and the
     * drag line are drawn over both.
     */
    private	void drawBars(Graphics g, int offset) {
        double value = maxValue -breaks[0].doubleValue();
        int barCount = 0;
        double map = height/(maxValue-minValue);
      for (int i = 0; i < breaks.length-1; i++) {
        g.setColor(colors[i]);
        double value2 = maxValue-breaks[i+1].doubleValue();
        int y = (int)(value*map);
        int y2 = (int)(value2*map);

        if (barCount < pixelBreaks.length) {
          pixelBreaks[barCount++] = (int)value2;
        }
        g.fillRect(offset, y2+offset, width, y - y2);

        if (i == selectedBreak) {
          g.setColor(colors[i].darker().darker());
          g.drawLine(offset, y+offset, width+offset, y+offset);
        }
        value = value2;

      }
    }

        	/**
	 * Provide the visual to show the new histogram cut.
	 */
    private	void drawSelection(Graphics g, int offset) {
      if (dragging) {
        g.setColor(selectionColor);
        // The line is drawn only strictly between the neighbouring edges' rows.
        if (dragY > lowerLimitY && dragY < upperLimitY) {
          g.drawLine(offset, dragY, width+offset, dragY);
          g.drawString(numberFormat.format(valueAtCursor()), 30, dragY-5);
        }
      }
    }

    /**
     * Inverts the mapping used for drawing. With map 4 and margin 6, row 103 gives maxValue - 25.
     * Rows outside the limits are pulled 2 pixels inside first, so a release past a neighbour
     * yields a value just inside it.
     */
    private double valueAtCursor() {
      double map = height/(maxValue-minValue);
      int y = dragY;
      if (dragY > upperLimitY)
        y = upperLimitY - 2;
      if (dragY < lowerLimitY)
        y = lowerLimitY + 2;
      return maxValue - ((y - (margin/2))/map);
    }


  /**
   * Set the control as enabled or disabled.
   * A visual clue that appearance has changed.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    this.enabled = enabled;
    this.repaint();
  }

  /**
   * Signal which value (bar) is selected.
   */
  public void setSelectedBreak(int selectedBreak) {
    this.selectedBreak = selectedBreak;
  }

  /**
   * Render the histogram to an image.
   */
  private void renderBarImage() {
      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics g = image.getGraphics();
      // A transparent background lets the class bands drawn beneath show through.
      g.setColor(new Color(255,255,255,0));
      g.fillRect(0,0,width,height);
      double map = height/(maxValue-minValue);

      // With more values than pixels, rep consecutive sorted values are averaged into one 1-pixel
      // bar. For example, width 400 with 1000 values gives barWidth 0.4 and rep 2.
      barWidth = (double) width / values.length;
      int wid = 1;
      int rep = 1;

      if (barWidth < 1) {
          rep = (int) (1 / barWidth);
      } else
          wid = (int) barWidth;
      // squeeze many values into a single bar
      for ( int i = 0; i < values.length; i+=rep) {
            double total = 0;
          int count = 0;
          for (int j = i; j < i + rep && j < values.length; j++) {
            double v = values[j].doubleValue();
            total += v;
            count++;
          }
            int yy = (int)((maxValue-(total / count)) * map);
          int hh = height-yy;
          // The largest value maps to row 0 of a full-height bar; the minimum value gives hh 0.
          if (hh == 0)
            hh++; // always draw at least one pixel

          g.setColor(barFill);

            g.fillRect((int)(i * barWidth),yy, wid, hh);
          g.setColor(barOutline);
          if (wid > 2)
            g.drawRect((int)(i * barWidth),yy, wid, hh);

      }
  }
  /**
   * Update the colour to be used to paint this control.
   */
  public void updateColors() {
    repaint();
  }

  /**
   * Inner class handles pressing and releasing the mouse to move a histogram cut point
   */
  private class BreakMouseListener implements MouseListener{

    public void mouseClicked(MouseEvent event) {

    }

    public void mouseEntered(MouseEvent event) {

    }

    public void mouseExited(MouseEvent event) {

    }

    public void mousePressed(MouseEvent event) {
      // A drag starts only if the last mouse move found the cursor on an edge.
      if (hovering) {
        dragY = event.getY();
        dragging = true;
      }
    }

    public void mouseReleased(MouseEvent event) {
      if (dragging) {
          // Listeners are told the edge index and the cursor value converted to that edge's boxed
          // type. The histogram does not store the value itself. The recount afterwards uses
          // breaks as the listeners left them.
          ClassBreakEvent cpe = new ClassBreakEvent(ClassBreaksHistogram.this, selectedBreakIndex, toBreakType(valueAtCursor()));
          synchronized (listeners) {
            for (int i=0; i< listeners.size(); i++) {
              ClassBreakListener listener = (ClassBreakListener)((WeakReference)listeners.get(i)).get();
              // the listener may already have been garbage collected
              if (listener != null) {
                listener.classBreakChanged(cpe);
              }
            }
          }
          countValues();
          ClassBreaksHistogram.this.repaint();
      }
        // Cleared on every release, so each drag ends here.
        dragging = false;
    }

    /**
     * Integral types truncate toward zero, so 12.9 becomes 12 for Long. Any other Number subclass
     * yields null.
     */
    private Number toBreakType(double cut) {
        Number ret = null;
        Class c = getRangeInterval(selectedBreakIndex).getClass();

        // Each Class object is looked up once and cached in a static field. loadClass turns
        // ClassNotFoundException into NoClassDefFoundError.
        if (c.equals(longClass == null ? (longClass = loadClass("java.lang.Long")) : longClass)) {
            ret = new Long((long) cut);
        }
        if (c.equals(shortClass == null ? (shortClass = loadClass("java.lang.Short")) : shortClass)) {
            ret = new Short((short) cut);
        }
        if (c.equals(doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass)) {
            ret = new Double(cut);
        }
        if (c.equals(integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)) {
            ret = new Integer((int) cut);
        }
        if (c.equals(floatClass == null ? (floatClass = loadClass("java.lang.Float")) : floatClass)) {
            ret = new Float((float) cut);
        }
        if (c.equals(byteClass == null ? (byteClass = loadClass("java.lang.Byte")) : byteClass)) {
            ret = new Byte((byte) cut);
        }

        if (c.equals(bigIntegerClass == null ? (bigIntegerClass = loadClass("java.math.BigInteger")) : bigIntegerClass)) {
            ret = new BigDecimal(cut).toBigInteger();
        }
        if (c.equals(bigDecimalClass == null ? (bigDecimalClass = loadClass("java.math.BigDecimal")) : bigDecimalClass)) {
            ret = new BigDecimal(cut);
        }
        return ret;

    }
  }

  /**
   * Inner class provides the mouse motion highlighting (histogram cut point)
   */
  private class BreakMotionListener implements MouseMotionListener{


    /**
     * An edge is hit when the cursor is within one pixel of its row. Edge 0 is never selectable,
     * and if edges overlap, the last match wins. The limits are the rows of the edges on either
     * side, so a drag cannot cross them.
     */
    public void mouseMoved(MouseEvent event) {
      hovering = false;
      double map = height/(maxValue-minValue);
      for (int i = 0; i < breaks.length-1; i++) {
        double value2 = maxValue-breaks[i+1].doubleValue();
        int y2 = (int)(value2*map);
        int py = event.getY() - (margin/2);
        if (py < y2+2 && py > y2-2) {
          hovering = true;
          selectionColor = colors[i].brighter().brighter();
          upperLimitY = (int)((maxValue-breaks[i].doubleValue())*map + (margin/2));
          lowerLimitY = y2; // normal case
          if (i < breaks.length-2) { // not the last bin: limit by the next break
            lowerLimitY = (int)((maxValue-breaks[i+2].doubleValue())*map + (margin / 2));
          }
          selectedBreakIndex = i + 1;
        }

      }
      if (hovering) {
        ClassBreaksHistogram.this.setCursor(crosshairCursor);
      } else
        ClassBreaksHistogram.this.setCursor(defaultCursor);
    }

    public void mouseDragged(MouseEvent event) {
      dragY = event.getY();
      // Hovering is cleared so that a new press needs a fresh mouse move onto an edge.
      hovering = false;
      ClassBreaksHistogram.this.repaint();
    }

  }

  /**
   * Return the count of colours / ranges in this histogram.
   */
  public int getRangeCount() {
    return colors.length;
  }

  /**
   * Return the break value at the specified index, or null if the index is out of range.
   */
  public Number getRangeInterval(int interval) {
    try {
      return breaks[interval];
    } catch (IndexOutOfBoundsException ioobe) {
      return null;
    }
  }

  /**
   * Return the array of break values of the histogram.
   */
  public Number[] getRangeBreaks() {
    // This returns the internal array, not a copy. Writing into it changes the histogram without a
    // repaint.
    return breaks;
  }
  /**
    * Set a single histogram break to the specified value.
    */
  public void setRangeBreak(int interval, Number value) {
    // An out-of-range index is ignored. The counts are not recomputed; the component is only
    // repainted.
    if (interval > -1 && interval < breaks.length) {
        breaks[interval] = value;
        updateColors();
    }
  }

  /**
   * Add a ClassBreak Listener
   */
  public void addClassBreakListener(ClassBreakListener cpl) {
    // Only a weak reference is kept. Callers must hold their own reference, or the listener can be
    // collected and silently stop receiving events.
    WeakReference ref = new WeakReference(cpl);
    listeners.add(ref);
  }

    static Class loadClass(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException cnfex) {
            throw new NoClassDefFoundError(cnfex.getMessage());
        }
    }

    static Class longClass;
    static Class shortClass;
    static Class doubleClass;
    static Class integerClass;
    static Class floatClass;
    static Class byteClass;

    static Class bigIntegerClass;
    static Class bigDecimalClass;


}
