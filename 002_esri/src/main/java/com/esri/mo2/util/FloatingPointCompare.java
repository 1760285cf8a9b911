package com.esri.mo2.util;

/**
 * Compares doubles with an absolute tolerance, so that values a rounding error apart count as
 * equal. The two-argument forms use DEFAULT_TOLERANCE.
 */
public final class FloatingPointCompare {

  public static final double DEFAULT_TOLERANCE = 1.0e-10;

  private FloatingPointCompare() {
  }

  public static boolean eq(double a, double b, double tolerance) {
    return Math.abs(a - b) <= tolerance;
  }

  public static boolean eq(double a, double b) {
    return eq(a, b, DEFAULT_TOLERANCE);
  }

  public static boolean ne(double a, double b, double tolerance) {
    return !eq(a, b, tolerance);
  }

  public static boolean ne(double a, double b) {
    return !eq(a, b);
  }

  /**
   * a is less than b by more than the tolerance.
   */
  public static boolean lt(double a, double b) {
    return a < b - DEFAULT_TOLERANCE;
  }

  public static boolean le(double a, double b) {
    return a <= b + DEFAULT_TOLERANCE;
  }

  public static boolean gt(double a, double b) {
    return a > b + DEFAULT_TOLERANCE;
  }

  public static boolean ge(double a, double b) {
    return a >= b - DEFAULT_TOLERANCE;
  }
}
