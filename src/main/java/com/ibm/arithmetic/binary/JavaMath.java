package com.ibm.arithmetic.binary;

/* --------------------------------------------------------------------------------------------- */

/**
 * Extensions to the Java class Math.
 */
@SuppressWarnings("unused")
public final class JavaMath {

  public static final String COPYRIGHT = "© Copyright Example Corp. 2023, 2024";

  /* --------------------------------------------------------- */

  private JavaMath() {
    //noinspection ProhibitedExceptionThrown
    throw new AssertionError("Cannot create objects of class JavaMath");
  } //constructor()

  /* --------------------------------------------------------- */

  /**
   * Performs rounded integer division. Returns the correctly rounded result for positive,
   * negative, and zero arguments. Halves are rounded away from zero.
   */
  public static int roundDiv(final int x, final int y) {
    // The sign bit of x ^ y is set exactly when x and y have opposite signs. Moving the dividend
    // half a divisor away from zero before the truncating division rounds halves away from zero.
    // Examples: roundDiv(7, 2) is 8 / 2 = 4, roundDiv(-7, 2) is -8 / 2 = -4, and roundDiv(5, 3) is
    // 6 / 3 = 2. A zero divisor throws ArithmeticException.
    if ((x ^ y) < 0) {
      return (x - y / 2) / y;
    } else {
      return (x + y / 2) / y;
    }
  } //roundDiv()

  /* --------------------------------------------------------- */

  /**
   * Performs rounded long integer division. Returns the correctly rounded result for positive,
   * negative, and zero arguments. Halves are rounded away from zero.
   */
  public static long roundDiv(final long x, final long y) {
    if ((x ^ y) < 0L) {
      return (x - y / 2) / y;
    } else {
      return (x + y / 2) / y;
    }
  } //roundDiv()

  /* --------------------------------------------------------- */

  /**
   * Returns the closest int to the argument. Halves are rounded away from zero.
   * Values outside the int range are truncated like a conversion from long to int.
   * @param a The value to be rounded to an integer.
   * @return The value of the argument rounded to the nearest int value.
   */
  @SuppressWarnings("unused")
  public static int roundToInt(final double a) {
    //Math.round() rounds halves up (Math.round(-.5) is 0), so negative values
    //are rounded on their absolute value to round halves away from zero.
    if (a >= 0.0) {
      // Math.round returns a long, and the int cast keeps only its low 32 bits. NaN fails the test
      // above and ends up as 0.
      return (int) Math.round(a);
    } else {
      return -(int) Math.round(-a);
    }
  } //roundToInt()

  /* --------------------------------------------------------- */

  /**
   * Returns the closest long to the argument. Halves are rounded away from zero.
   * @param a The value to be rounded to an integer.
   * @return The value of the argument rounded to the nearest long integer value.
   */
  @SuppressWarnings("unused")
  public static long roundToLong(final double a) {
    //Math.round() rounds halves up (Math.round(-.5) is 0), so negative values
    //are rounded on their absolute value to round halves away from zero.
    if (a >= 0.0) {
      return Math.round(a);
    } else {
      // For a = -2.5, Math.round(-a) is 3, so the result is -3.
      return -Math.round(-a);
    }
  } //roundToLong()

  /* --------------------------------------------------------- */

}

/* --------------------------------------------------------------------------------------------- */
