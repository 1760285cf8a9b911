package com.esri.mo2.cs.geom;

/**
 * Compares doubles with a tolerance relative to their size: TOLERANCE times the larger magnitude,
 * but never less than TOLERANCE itself, so that values near zero are compared absolutely.
 */
public final class RelativeCompare {

  public static final double TOLERANCE = 1.0e-10;

  private RelativeCompare() {
  }

  private static double tolerance(double a, double b) {
    return TOLERANCE * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
  }

  public static boolean eq(double a, double b) {
    return Math.abs(a - b) <= tolerance(a, b);
  }

  public static boolean ne(double a, double b) {
    return !eq(a, b);
  }

  /**
   * a is less than b by more than the tolerance.
   */
  public static boolean lt(double a, double b) {
    return a < b - tolerance(a, b);
  }

  public static boolean le(double a, double b) {
    return a <= b + tolerance(a, b);
  }

  public static boolean gt(double a, double b) {
    return a > b + tolerance(a, b);
  }

  public static boolean ge(double a, double b) {
    return a >= b - tolerance(a, b);
  }
}
