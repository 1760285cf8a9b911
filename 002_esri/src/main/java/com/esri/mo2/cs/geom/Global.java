package com.esri.mo2.cs.geom;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * <code>Global</code> provides definitions and methods that are used by
 * multiple Geometry classes.
 */
public class Global {
  public static final double TWO_PI = 2.0*Math.PI;
  public static final double PI_OVER_TWO = Math.PI/2.0;

  /**
   * Determines if an Envelope is valid or not
   * @param bounds The envelope to test for validity
   * @return <code>true</code> if the envelope's width and
   * height are large enough to be measured as a positive
   * value.  Otherwise returns false.
   */
  public static final boolean isValid(Envelope bounds) {
    // Double.MIN_VALUE is the smallest positive double, so a zero, negative or NaN width or height
    // is invalid.
    return bounds != null && (bounds.width >= java.lang.Double.MIN_VALUE &&
                              bounds.height >= java.lang.Double.MIN_VALUE);
  }

  /**
   * Determines if a Geometry is empty or not
   * @param geometry The geometry to test
   * @return always <code>true</code>.
   */
  public static final boolean isEmpty(Geometry geometry) {
    return true;
  }

  /**
   * Fills an Envelope with the bounding box given in the input text,
   * using a space to delimit the tokens:
   * <code>minx miny maxx maxy</code>
   */
  public static final Envelope parseEnvelope(Envelope bounds, String text)
          throws InvalidValuesException, ParseException {
    return parseEnvelope(bounds, text, " ");
  }

  /**
   * Fills an Envelope with the bounding box given in the input text:
   * <code>minx miny maxx maxy</code>.
   * The delimiter is provided as a string of characters, any one of
   * which will be treated as a delimeter.
   */
  public static final Envelope parseEnvelope(Envelope bounds, String text,
            String delimeters)
          throws InvalidValuesException, ParseException {
    StringTokenizer tokenizer = new StringTokenizer(text, delimeters);
    int ntokens = tokenizer.countTokens();
    // Exactly four tokens are required; any other count throws before parsing.
    if (ntokens != 4) {
      throw new InvalidValuesException();
    }
    double tokens[] = new double[4];
    // Parsing follows the default locale's decimal and grouping separators. parse(String) reads a
    // leading number, ignores trailing characters and throws ParseException only when no number
    // starts the token.
    NumberFormat format = NumberFormat.getInstance();
    for (int i = 0 ; i < 4 ; i++) {
      tokens[i] = format.parse(tokenizer.nextToken()).doubleValue();
    }
    // The tokens are corners, converted to width and height. Example: "0 0 10 5" gives width 10
    // and height 5. Reversed corners give a negative size, which isValid rejects.
    return initEnvelope(bounds, tokens[0], tokens[1], tokens[2]-tokens[0], tokens[3]-tokens[1]);
  }

  /**
   * Initializes a new or existing Envelope instance to parameters.
   * This method returns the newly initialized envelope, so if a null
   * was passed in it returns the newly allocated instance
   */
  private static final Envelope
  initEnvelope(
	       Envelope bounds,
	       double left, double bottom,
	       double width, double height) {

    // With a non-null bounds the caller's envelope is overwritten in place.
    if (bounds == null) {
      bounds = new Envelope();
    }
    bounds.setRect(left, bottom, width, height);
    return bounds;
  }

  /**
   * Calculates the envelope of an array of points/coordinates
   * <code>org</code>.
   * @param org Array of points/coordinates from which to calculate the
   * envelope
   * @param bounds Envelope in which to return the envleope.
   * If null, a new envelope is allocated.
   * @return The calculated envelope.
   * This method returns the newly initialized envelope, so if a null
   * was passed in it returns the newly allocated instance.
   */
  public static final Envelope calcEnvelope(Envelope bounds, Point org[]) {
    // An empty array leaves the extremes unchanged, producing a negative infinite width and
    // height, which isValid rejects.
    double left = java.lang.Double.MAX_VALUE;
    double bottom = java.lang.Double.MAX_VALUE;
    double right = -java.lang.Double.MAX_VALUE;
    double top = -java.lang.Double.MAX_VALUE;
    for (int i = 0; i < org.length ; i++) {
      if (org[i].x < left)
        left = org[i].x;
      if (org[i].x > right)
        right = org[i].x;
      if (org[i].y < bottom)
        bottom = org[i].y;
      if (org[i].y > top)
        top = org[i].y;
    }
    return initEnvelope(bounds, left, bottom, right - left, top - bottom);
  }

  /**
   * Calculates the envelope of a set of coordinates defined by the
   * corresponding elements in the arrays of X and Y ordinates.
   * @param x Array of x coordinates for the rect enclosing the
   * coordinates
   * @param y Array of y coordinates for the rect enclosing the
   * coordinates
   * @param bounds Envelope in which to return the envleope.
   * If null, a new envelope is allocated.
   * @return The calculated envelope.
   * This method returns the newly initialized envelope, so if a null
   * was passed in it returns the newly allocated instance.
   */
  public static final Envelope calcEnvelope(Envelope bounds, double x[], double y[]) {
    double left = java.lang.Double.MAX_VALUE;
    double bottom = java.lang.Double.MAX_VALUE;
    double right = -java.lang.Double.MAX_VALUE;
    double top = -java.lang.Double.MAX_VALUE;
    // y must be at least as long as x; only x.length is checked.
    for (int i = 0; i < x.length ; i++) {
      if (x[i] < left)
        left = x[i];
      if (x[i] > right)
        right = x[i];
      if (y[i] < bottom)
        bottom = y[i];
      if (y[i] > top)
        top = y[i];
    }
    return initEnvelope(bounds, left, bottom, right - left, top - bottom);
  }

  /**
   * Calculates twice the signed area formed by an array of points/coordinates
   * <code>org</code>.
   * @param org Array of points/coordinates from which to calculate the
   * area.
   * @return The calculated area.
   */
  public static final double calcArea(Point org[]) {
    double area = 0;
    // Shoelace sum. j starts at the last vertex, so the closing edge is included whether or not
    // the first point is repeated. Example: unit square (0,0),(1,0),(1,1),(0,1) gives 2, positive
    // for counterclockwise. An empty array gives 0.
    for (int j = org.length - 1, k = 0 ; k < org.length ; k++) {
      area += org[j].x * org[k].y - org[k].x * org[j].y;
      j = k;
    }
    return area;
  }

  /**
   * Calculates twice the signed area formed by a set of coordinates defined by
   * the corresponding elements in the arrays of X and Y ordinates.
   * @param x Array of x coordinates for the rect enclosing the
   * coordinates
   * @param y Array of y coordinates for the rect enclosing the
   * coordinates
   * @return The calculated area.
   */
  public static final double calcArea(double x[], double y[]) {
    double area = 0;
    for (int j = x.length - 1, k = 0 ; k < x.length ; k++) {
      area += x[j]*y[k] - x[k]*y[j];
      j = k;
    }
    return area;
  }

  /**
   * Determines if the area formed by an array of points/coordinates
   * <code>org</code> is clockwise.
   * @param org Array of points/coordinates from which to calculate the
   * area.
   * @return <code>true</code> if the area formed by the points/coordinates
   * is clockwise, or <code>false</code> if counterclockwise.
   */
  public static final boolean isClockwise(Point org[]) {
    // A degenerate ring with zero area reports false.
    return (calcArea(org) < 0.0);
  }

  /**
   * Determines if the area formed by a set of coordinates defined by
   * the corresponding elements in the arrays of X and Y ordinates is
   * clockwise.
   * @param x Array of x coordinates for the rect enclosing the
   * coordinates
   * @param y Array of y coordinates for the rect enclosing the
   * coordinates
   * @return <code>true</code> if the area formed by the points/coordinates
   * is clockwise, or <code>false</code> if counterclockwise.
   */
  public static final boolean isClockwise(double x[], double y[]) {
    return (calcArea(x, y) < 0.0);
  }

  /**
   * Returns the envelope of the bounds, widened or heightened around its
   * center so that it matches the aspect ratio of the viewport.
   */
  public static Envelope
  setAspect(
	    Envelope bounds,
	    Dimension viewport) {

    Envelope rect = bounds.getEnvelope();
    double left = rect.x;
    double bottom = rect.y;
    double width = rect.width;
    double height = rect.height;
    double wport = (double)viewport.width;
    double hport = (double)viewport.height;

    // Aspect ratios are compared by cross-multiplying, which avoids dividing by the envelope's
    // size. Example: bounds 10x5, viewport 100x100 gives new height 10 and moves y down by 2.5.
    if (height * wport < hport * width) {
      double newHeight = hport * width / wport;
      rect.height = newHeight;
      rect.y = bottom + ((height - newHeight) * 0.5);
    }
    else {
      double newWidth = wport * height / hport;
      rect.width = newWidth;
      rect.x = left + ((width - newWidth) * 0.5);
    }

    return rect;
  }

  /**
   * The entire class consists of static members; a private constructor
   * prevents instantiation.
   */
  private Global() {
  }
}
