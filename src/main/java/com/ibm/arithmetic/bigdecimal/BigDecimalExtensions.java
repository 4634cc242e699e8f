package com.ibm.arithmetic.bigdecimal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.validation.constraints.NotNull;

/* --------------------------------------------------------------------------------------------- */

/**
 * Java Math extensions that deal with BigDecimal.
 */
public class BigDecimalExtensions {

  public static final String COPYRIGHT = "© Copyright Example Corp. 2023, 2024";

  /* --------------------------------------------------------- */

  /**
   * Cannot create objects, class has only static methods.
   */
  private BigDecimalExtensions() {
    //noinspection ProhibitedExceptionThrown
    throw new AssertionError("Cannot create objects of class BigDecimalExtensionsf");
  } //constructor()

  /* --------------------------------------------------------- */

  /**
   * Implements pow with a BigDecimal argument. We try to work with BigDecimal as much as
   * possible and only resort to type double if necessary.
   */
  @NotNull
  public static BigDecimal pow(
    @NotNull final BigDecimal base, @NotNull final BigDecimal exponent) {

    // BigDecimal.equals also compares scale, so an exponent of 0.00 does not match here. It still
    // yields 1, because intValueExact below gives 0.
    if (exponent.equals(BigDecimal.ZERO)) {
      return BigDecimal.ONE;
    }
    if (exponent.equals(BigDecimal.ONE)) {
      return base;
    }

    int intExponent = -1;
    try {
      intExponent = exponent.intValueExact();
    } catch (final ArithmeticException exc) {
      //can ignore
    }
    if (intExponent >= 0) {
      //Trivial scenario. We can compute the power using BigDecimal.
      return base.pow(intExponent);
    }

    // DOWN truncates toward zero: 2.75 gives 2 and -2.75 gives -2.
    final BigDecimal expIntPart = exponent.setScale(0, RoundingMode.DOWN);
    boolean useDouble = false;
    try {
      //If the integer part of the exponent does not fit into an int, we must fall back to double
      intExponent = expIntPart.intValueExact();
    } catch (final ArithmeticException exc) {
      useDouble = true;
    }
    // This branch runs when the exponent is -1 or below, or when its integer part lies outside the
    // int range; the whole power then comes from Math.pow in double precision. An exponent in (-1,
    // 0), such as -0.5, has integer part 0 and takes the general path below with a negative
    // fraction.
    if (useDouble || (intExponent < 0)) {
      //Integer part of the exponent is negative or does not fit into an int, we must use Math.pow().
      final double result = Math.pow(base.doubleValue(), exponent.doubleValue());
      // NaN (a negative base with a fractional exponent) and infinity (overflow, or a zero base
      // with a negative exponent) cannot become a BigDecimal, so both are reported as
      // ArithmeticException.
      if (!Double.isFinite(result)) {
        throw new ArithmeticException("Cannot compute pow(" + base + ", " + exponent + ")");
      }
      return BigDecimal.valueOf(result);
    }

    //General scenario. We express x^(y+z) as x^y*x^z, where y is the integer part
    //and z is the fractional part of the exponent.
    //The integer part we can compute with BigDecimal.pow() and the fractional
    //part using Math.pow().
    final BigDecimal integralPower = base.pow(intExponent);
    final double exponentFraction = exponent.subtract(new BigDecimal(intExponent)).doubleValue();
    final double fractionalPower = Math.pow(base.doubleValue(), exponentFraction);
    if (!Double.isFinite(fractionalPower)) {
      throw new ArithmeticException("Cannot compute pow(" + base + ", " + exponent + ")");
    }
    final BigDecimal fractionalPowerBD = BigDecimal.valueOf(fractionalPower);
    // Example: 2^2.5 is computed as 4 times Math.pow(2.0, 0.5), about 5.656854. Only the
    // fractional factor carries double rounding error.
    return integralPower.multiply(fractionalPowerBD);

  } //pow()

  /* --------------------------------------------------------- */

} //class BigDecimalExtensions

/* --------------------------------------------------------------------------------------------- */
