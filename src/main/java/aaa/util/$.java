/*
 * Static helpers shared across the bot: an approximate equality test, margin-of-error formulas,
 * conversions from arrays to primitive double arrays with optional mapping callbacks, array
 * formatting, interpolation, one-tick linear position prediction, and shaping functions that
 * squeeze values into bounded ranges.
 */
package aaa.util;

import aaa.util.math.Point;
import aaa.util.math.U;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Project utilities
 */
public final class $ {

  public static boolean eq(double a, double b) {
    // For magnitudes of 1 or more the 1e-16 tolerance is below the spacing of doubles, so there it
    // amounts to exact equality.
    return Math.abs(a - b) < 1e-16;
  }

  private static double getStandardError(double probability, int sampleSize) {
    return Math.sqrt(probability * (1 - probability) / sampleSize);
  }

  /**
   * Returns 95% accuracy margin of error; Used for statistical data analysis
   *
   * @see #getMaximumMarginOfError(int)
   */
  public static double getMarginOfError(double probability, int sampleSize) {
    // Example: p 0.5 and n 100 give standard error 0.05 and margin 0.098.
    return 1.960 * getStandardError(probability, sampleSize);
  }

  /**
   * Returns 99% accuracy maximum margin of error; Used for statistical data analysis
   *
   * @see #getMarginOfError(double, int)
   */
  public static double getMaximumMarginOfError(int sampleSize) {
    // Example: n 100 gives 1.290 * 0.1 = 0.129.
    return 1.290 * Math.sqrt(1 / (double) sampleSize);
  }

  @Contract(pure = true)
  public static double[] doubleArray(Double[] array) {
    double[] doubles = new double[array.length];
    for (int i = 0; i < doubles.length; i++) {
      // Auto-unboxing throws NullPointerException on a null element.
      doubles[i] = array[i];
    }
    return doubles;
  }

  @Contract(pure = true)
  public static <T> double[] doubleArray(T[] array, AnyToDouble<T> map) {
    double[] doubles = new double[array.length];
    for (int i = 0; i < doubles.length; i++) {
      // The mapper receives both the element and its index.
      doubles[i] = map.map(array[i], i);
    }
    return doubles;
  }

  @Contract(pure = true)
  public static double[] doubleArray(double[] array, DoubleToDouble map) {
    double[] doubles = new double[array.length];
    for (int i = 0; i < doubles.length; i++) {
      doubles[i] = map.map(array[i], i);
    }
    return doubles;
  }

  @NotNull
  public static String toString(double[] array) {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    if (array.length > 0) {
      // %g prints six significant digits in the default locale, e.g. 0.5 becomes 0.500000.
      sb.append(String.format("%g", array[0]));
      for (int i = 1; i < array.length; i++) {
        sb.append(String.format(", %g", array[i]));
      }
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Returns interpolated value between min and max
   *
   * @param a interpolation min
   * @param b interpolation max
   * @param t amount to interpolate
   * @return interpolated value between min and max
   */
  public static double interpolate(double a, double b, double t) {
    // t is not clamped; values outside 0..1 extrapolate. Example: a 10, b 20, t 0.25 gives 12.5.
    return a * (1 - t) + b * t;
  }

  public static <T> void doNothing(T anything) {
  }

  public static int nonZeroSign(double v) {
    // Zero counts as positive.
    return v >= 0 ? 1 : -1;
  }

  public static Point getLinearNextPos(Point pos, double heading, double velocity) {
    // Moves pos by one tick of velocity along heading.
    return U.project(pos, heading, velocity);
  }

  public static double concaveShape(double x, double a) {
    // Maps 0 to 0 and 1 to 1 with a concave curve between; example: a 1, x 0.5 gives (1 - 1/1.5) *
    // 2 = 0.667.
    return (1 - 1 / (1 + a * x)) * (1 + a) / a;
  }

  public static double rangeNormalize(double x, double a, double b) {
    // Maps a to 0 and b to 1 without clamping.
    return (x - a) / (b - a);
  }

  public static double unboundedNormalize(double x) {
    // 0 maps to 0, 1 to 0.5, and large x approaches 1.
    return 1 - 1 / (1 + x);
  }

  public static double signedNormalize(double x) {
    // Maps -1..1 onto 0..1.
    return (1 + x) / 2;
  }

  public static double concaveShapeSigned(double x, double a) {
    // Shapes the magnitude, restores the sign, then shifts: -1 gives 0, 0 gives 0.5, 1 gives 1.
    return signedNormalize(Math.signum(x) * concaveShape(Math.abs(x), a));
  }

  public interface DoubleToDouble {
    double map(double x, int index);
  }

  public interface AnyToDouble<T> {
    double map(T x, int index);
  }
}
