/*
 * Models a printed page: its width and height in a current unit, orientation, printer margins, an
 * optional printable area, and scale factors recording how the last resize changed each dimension.
 * Each mutator validates its input and updates the fields. When something changed, it then
 * notifies the registered PageListeners through the matching fire method, so listeners see the new
 * values. The unit itself lives in the PageSize object, and width, height and margins are held in
 * that unit, which is why a unit change converts them all together.
 */
package com.esri.mo2.ui.lyt;

import java.util.Vector;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

public class Page
{
  private double width;
  private double height;
  /**
   * Unit names come from resource text. getUnitInInt matches them by reference, so callers must
   * pass these constants themselves rather than an equal string.
   */
  public static final String POINTS = PageLayout.getResourceText("Page_Unit_Points");
  public static final String INCHES = PageLayout.getResourceText("Page_Unit_Inches");
  public static final String CENTIMETERS = PageLayout.getResourceText("Page_Unit_Centimeters");
  public static final String MILLIMETERS = PageLayout.getResourceText("Page_Unit_Millimeters");
  private Vector listeners;
  private PageSizeName pageSizeName = PageSizeName.CUSTOM;
  private PageSize pageSize;
  private boolean scaleElements;
  private boolean printerMarginVisible;
  private float printerXMargin = 0.0F;
  private float printerYMargin = 0.0F;
  /**
   * Ratios of new to old width and height from the most recent size, orientation or page-size
   * change; 1.0 until then.
   */
  private double xScale;
  private double yScale;
  private OrientationRequested orientation = OrientationRequested.PORTRAIT;
  private MediaPrintableArea printableArea;

  /**
   * Defaults to the NA_LETTER page size, in that size's own unit.
   */
  public Page()
  {
    this(PageSizeName.NA_LETTER);
  }

  public Page(PageSizeName ps) {
    pageSizeName = ps;
    pageSize = ps.getPageSize();
    width = pageSize.getSize(pageSize.getUnit())[0];
    height = pageSize.getSize(pageSize.getUnit())[1];
    initialize();
  }

  public Page(float width, float height) {
    this(width, height, PageSizeName.CUSTOM);
  }

  private Page(float width, float height, PageSizeName ps) {
    this(width, height, ps, PageSize.PTS);
  }

  /**
   * Rejects non-positive sizes and unknown units, and a null name falls back to CUSTOM; the public
   * float constructor passes points.
   */
  private Page(float width, float height, PageSizeName ps, int unit) {
    if ((width <= 0.0D) || (height <= 0.0D) || (!PageSize.isUnitValid(unit))) {
      throw new IllegalArgumentException();
    }

    if (ps == null) {
      pageSizeName = PageSizeName.CUSTOM;
    }
    else {
      pageSizeName = ps;
    }

    this.width = width;
    this.height = height;

    pageSize = new PageSize(width, height, unit);

    initialize();
  }

  private void initialize() {
    scaleElements = true;
    printerMarginVisible = true;
    listeners = new Vector(5);
    xScale = 1.0D;
    yScale = 1.0D;
  }

  public double getHeight() {
    return height;
  }

  public double getWidth() {
    return width;
  }

  /**
   * The new size is taken in the current unit. updateScales must run before the fields are
   * overwritten so that it divides by the old size: a width going from 612 to 306 gives xScale
   * 0.5. The PageSize object is left unchanged.
   */
  public void setSize(double w, double h) {
    if ((w <= 0.0D) || (h <= 0.0D)) {
      throw new IllegalArgumentException("page size must be greater than 0!");
    }

    updateScales(w, h);

    width = w;
    height = h;

    firePageSizeChangedEvent(new PageEvent(this));
  }

  public PageSize getSize() {
    return pageSize;
  }

  public OrientationRequested getOrientation() {
    return orientation;
  }

  /**
   * Only portrait and landscape are accepted. A real change swaps width with height and the X with
   * the Y printer margin, and the scales become swapped over old: 612 x 792 turning landscape
   * gives xScale 792/612 ≈ 1.29 and yScale ≈ 0.77. Setting the current orientation again fires
   * nothing.
   */
  public void setOrientation(OrientationRequested orientation) {
    if ((orientation != OrientationRequested.LANDSCAPE) &&
      (orientation != OrientationRequested.PORTRAIT)) {
      throw new IllegalArgumentException();
    }

    if (orientation != this.orientation) {
      this.orientation = orientation;
      double temp;
      updateScales(height, width);
      temp = width;
      width = height;
      height = temp;
      float tempMargin = printerXMargin;
      printerXMargin = printerYMargin;
      printerYMargin = tempMargin;

      firePageOrientationChangedEvent(new PageEvent(this));
    }
  }

  public String getUnit() {
    return getUnitInString(pageSize.getUnit());
  }

  public void setUnit(String unit) {
    setUnit(getUnitInInt(unit));
  }

  /**
   * Width, height and margins are converted while pageSize still reports the old unit, because
   * getLengthInUnit reads that as the source; pageSize.setUnit then converts its own stored size.
   * For example, 8.5 inches becomes 612 points. An unchanged unit is a no-op with no event.
   */
  public void setUnit(int intUnit) {
    if (!PageSize.isUnitValid(intUnit)) {
      throw new IllegalArgumentException();
    }

    if (pageSize.getUnit() != intUnit) {
      width = PageSize.getLengthInUnit(width, pageSize.getUnit(), intUnit);
      height = PageSize.getLengthInUnit(height, pageSize.getUnit(), intUnit);

      printerXMargin = (float)PageSize.getLengthInUnit(printerXMargin, pageSize.getUnit(), intUnit);
      printerYMargin = (float)PageSize.getLengthInUnit(printerYMargin, pageSize.getUnit(), intUnit);

      pageSize.setUnit(intUnit);

      firePageUnitChangedEvent(new PageEvent(this));
    }
  }

  public float getPrinterXMargin() {
    return printerXMargin;
  }

  /**
   * The new margin is read in the current page unit, and the other margin is kept.
   */
  public void setPrinterXMargin(float xMargin) {
    setPrinterMargin(xMargin, getPrinterYMargin(), pageSize.getUnit());
  }

  public float getPrinterYMargin() {
    return printerYMargin;
  }

  public void setPrinterYMargin(float yMargin) {
    setPrinterMargin(getPrinterXMargin(), yMargin, pageSize.getUnit());
  }

  public void setScaleElements(boolean scaleElements) {
    this.scaleElements = scaleElements;
  }

  public boolean isScaleElements() {
    return scaleElements;
  }

  /**
   * Fires a property event only when the flag actually changes.
   */
  public void setPrinterMarginVisible(boolean visible) {
    if (printerMarginVisible != visible) {
      printerMarginVisible = visible;

      firePagePropertyChangedEvent(new PageEvent(this));
    }
    printerMarginVisible = visible;
  }

  public boolean isPrinterMarginVisible() {
    return printerMarginVisible;
  }

  /**
   * Margins may be given in any valid unit and are stored in the page unit; an event fires only if
   * either converted value differs from the stored one.
   */
  public void setPrinterMargin(float xMargin, float yMargin, int unit) {
    if ((xMargin < 0.0F) || (yMargin < 0.0F) || (!PageSize.isUnitValid(unit))) {
      throw new IllegalArgumentException();
    }

    float xm = (float)PageSize.getLengthInUnit(xMargin, unit, pageSize.getUnit());
    float ym = (float)PageSize.getLengthInUnit(yMargin, unit, pageSize.getUnit());

    boolean testResult = false;

    if (printerXMargin != xm) {
      printerXMargin = xm;
      testResult = true;
    }

    if (printerYMargin != ym) {
      printerYMargin = ym;
      testResult = true;
    }

    if (testResult) {
      firePrinterMarginChangedEvent(new PageEvent(this));
      // When a printable area is set, its full span is recovered as width plus twice its origin,
      // and the area is rebuilt symmetrically with the new margins. For example, x 0.25 and width
      // 8.0 give a span of 8.5, so a 0.5 margin yields width 7.5 at x 0.5.
      if (printableArea != null)
      {
        int printableUnit = pageSize.getUnit();
        float h = printableArea.getHeight(printableUnit);
        float w = printableArea.getWidth(printableUnit);
        float x = printableArea.getX(printableUnit);
        float y = printableArea.getY(printableUnit);
        float xOffset = w + 2.0F * x;
        float yOffset = h + 2.0F * y;

        w = xOffset - 2.0F * printerXMargin;
        h = yOffset - 2.0F * printerYMargin;

        printableArea = new MediaPrintableArea(printerXMargin, printerYMargin, w, h, printableUnit);
      }
    }
  }

  /**
   * Converts the stored width from the current page unit; the height and margin getters below work
   * the same way.
   */
  public double getWidthInUnit(int unit)
  {
    if (!PageSize.isUnitValid(unit)) {
      throw new IllegalArgumentException();
    }
    return PageSize.getLengthInUnit(width, pageSize.getUnit(), unit);
  }

  public double getWidthInUnit(String unit) {
    return getWidthInUnit(getUnitInInt(unit));
  }

  public double getHeightInUnit(String unit)
  {
    return getHeightInUnit(getUnitInInt(unit));
  }

  public double getHeightInUnit(int unit) {
    if (!PageSize.isUnitValid(unit)) {
      throw new IllegalArgumentException();
    }
    return PageSize.getLengthInUnit(height, pageSize.getUnit(), unit);
  }

  public float getPrinterYMarginInUnit(int unit) {
    if (!PageSize.isUnitValid(unit)) {
      throw new IllegalArgumentException();
    }
    return (float)PageSize.getLengthInUnit(printerYMargin, pageSize.getUnit(), unit);
  }

  public float getPrinterYMarginInUnit(String unit)
  {
    return getPrinterYMarginInUnit(getUnitInInt(unit));
  }

  public float getPrinterXMarginInUnit(int unit) {
    if (!PageSize.isUnitValid(unit)) {
      throw new IllegalArgumentException();
    }
    return (float)PageSize.getLengthInUnit(printerXMargin, pageSize.getUnit(), unit);
  }

  public float getPrinterXMarginInUnit(String unit) {
    return getPrinterXMarginInUnit(getUnitInInt(unit));
  }

  /**
   * Adds a listener once; a listener already present by equals() is ignored.
   */
  public void addPageListener(PageListener pageListener) {
    boolean found = false;

    for (int i = 0; i < listeners.size(); i++)
      if (listeners.get(i).equals(pageListener)) {
        found = true;

        break;
      }
    if (!found)
      listeners.add(pageListener);
  }

  public void removePageListener(PageListener pageListener)
  {
    listeners.remove(pageListener);
  }

  public PageSizeName getPageSizeName() {
    return pageSizeName;
  }

  /**
   * Ignores a null name or one without a size. The new PageSize is converted to the current unit
   * before its dimensions are read and swapped when the page is landscape, and the scales become
   * new over old dimensions.
   */
  public void setPageSizeName(PageSizeName pageSizeName) {
    if ((pageSizeName == null) || (pageSizeName.getPageSize() == null)) {
      return;
    }

    int unit = pageSize.getUnit();

    this.pageSizeName = pageSizeName;
    pageSize = pageSizeName.getPageSize();
    pageSize.setUnit(unit);

    double oldWidth = width;
    double oldHeight = height;
    width = pageSize.getSize(pageSize.getUnit())[0];
    height = pageSize.getSize(pageSize.getUnit())[1];

    if (orientation == OrientationRequested.LANDSCAPE) {
      double temp = width;
      width = height;
      height = temp;

      float tempMargin = printerXMargin;
      printerXMargin = printerYMargin;
      printerYMargin = tempMargin;
    }

    xScale = (width / oldWidth);
    yScale = (height / oldHeight);

    firePageSizeChangedEvent(new PageEvent(this));
  }

  public double getXScale() {
    return xScale;
  }

  public double getYScale() {
    return yScale;
  }

  /**
   * Maps a unit code to its resource-text name; any code other than the four units throws.
   */
  public static final String getUnitInString(int intUnit)
  {
    String unit;
    if (intUnit == PageSize.CM)
      unit = CENTIMETERS;
    else if (intUnit == PageSize.INCH)
      unit = INCHES;
    else if (intUnit == PageSize.MM)
      unit = MILLIMETERS;
    else if (intUnit == PageSize.PTS) {
      unit = POINTS;
    }
    else {
      throw new IllegalArgumentException("Invalid page units");
    }
    return unit;
  }

  public static final int getUnitInInt(String stringUnit)
  {
    int unit;
    if (stringUnit == CENTIMETERS)
      unit = PageSize.CM;
    else if (stringUnit == INCHES)
      unit = PageSize.INCH;
    else if (stringUnit == MILLIMETERS)
      unit = PageSize.MM;
    else if (stringUnit == POINTS) {
      unit = PageSize.PTS;
    }
    else {
      throw new IllegalArgumentException("Invalid page units");
    }
    return unit;
  }

  /**
   * Converts between named units; both names must be the unit constants above.
   */
  public static final double getLengthInUnit(double length, String fromUnit, String toUnit)
  {
    return PageSize.getLengthInUnit(length, getUnitInInt(fromUnit), getUnitInInt(toUnit));
  }

  public MediaPrintableArea getPrintableArea() {
    return printableArea;
  }

  /**
   * A null area is ignored. Otherwise the area is stored and its origin, read in the page unit,
   * becomes the printer margins, with an event only if a margin changed.
   */
  public void setPrintableArea(MediaPrintableArea printableArea) {
    if (printableArea != null) {
      this.printableArea = printableArea;
      float x1 = printableArea.getX(pageSize.getUnit());
      float y1 = printableArea.getY(pageSize.getUnit());
      boolean testResult = false;

      if (printerXMargin != x1) {
        printerXMargin = x1;
        testResult = true;
      }

      if (printerYMargin != y1) {
        printerYMargin = y1;
        testResult = true;
      }

      if (testResult)
        firePrinterMarginChangedEvent(new PageEvent(this));
    }
  }

  protected Vector getPageListeners()
  {
    return listeners;
  }

  /**
   * Each fire method calls every registered listener in registration order while holding this
   * page's monitor.
   */
  protected void firePageSizeChangedEvent(PageEvent e) {
    synchronized (this) {
      for (int i = 0; i < listeners.size(); i++) {
        ((PageListener)listeners.elementAt(i)).pageSizeChanged(e);
      }
    }
  }

  protected void firePageOrientationChangedEvent(PageEvent e) {
    synchronized (this) {
      for (int i = 0; i < listeners.size(); i++) {
        ((PageListener)listeners.elementAt(i)).pageOrientationChanged(e);
      }
    }
  }

  protected void firePrinterMarginChangedEvent(PageEvent e) {
    synchronized (this) {
      for (int i = 0; i < listeners.size(); i++) {
        ((PageListener)listeners.elementAt(i)).printerMarginChanged(e);
      }
    }
  }

  protected void firePagePropertyChangedEvent(PageEvent e) {
    synchronized (this) {
      for (int i = 0; i < listeners.size(); i++) {
        ((PageListener)listeners.elementAt(i)).pagePropertyChanged(e);
      }
    }
  }

  protected void firePageUnitChangedEvent(PageEvent e) {
    synchronized (this) {
      for (int i = 0; i < listeners.size(); i++) {
        ((PageListener)listeners.elementAt(i)).pageUnitChanged(e);
      }
    }
  }

  /**
   * Ratios of the requested size to the current fields; callers run this before assigning the new
   * size.
   */
  private void updateScales(double w, double h) {
    xScale = (w / width);
    yScale = (h / height);
  }
}
