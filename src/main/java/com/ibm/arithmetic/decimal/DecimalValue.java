package com.ibm.arithmetic.decimal;

import com.ibm.arithmetic.decimal.edit.Formatter;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

/* --------------------------------------------------------------------------------------------- */

/**
 * Specifies the number class that is used throughout the decimal library.
 * @param <DecimalValueImpl> Specifies the actual numeric class being derived.
 *                           Using this generic type argument allows us to work
 *                           on number-specific class functions rather than on
 *                           generics (e.g. return types of functions are not generic).
 */
public abstract class DecimalValue<DecimalValueImpl extends DecimalValue<DecimalValueImpl>>
  extends Number implements Comparable<DecimalValueImpl> {

  public static final String COPYRIGHT = "© Copyright Example Corp. 2023, 2024";

  /**
   * Number is Serializable. Changing this id makes instances serialized earlier fail to
   * deserialize.
   */
  private static final long serialVersionUID = -8408291533848576705L;

  /**
   * Only subclasses create values; they supply the precision, the factory and the arithmetic.
   */
  protected DecimalValue() {}

  /** Returns the decimal specification. */
  @NotNull
  public abstract DecimalPrecision<DecimalValueImpl> getDecimalPrecision();

  /* --------------------------------------------------------- */

  /**
   * Returns a factory for creating values of this type.
   */
  @NotNull
  public abstract NumberFactory<DecimalValueImpl> getFactory();

  /* --------------------------------------------------------- */
  /* Retrieval functions (for use with other libraries)        */
  /* --------------------------------------------------------- */

  /**
   * Returns the value as BigDecimal. Typically, this function is used if
   * another library that is not aware of this class hierarchy requires
   * to be passed a BigDecimal.
   * @return The value of this object as BigDecimal.
   */
  @NotNull
  public abstract BigDecimal asBigDecimal();

  /* --------------------------------------------------------- */

  /**
   * Returns the number represented by this object as a double. If
   * this object does not have an exact representation as double, the
   * closest value will be returned.
   * <p>
   * This function is intended to work with Java functions that do not
   * have an equivalent in the BigDecimal world. Better not use unless
   * necessary, and even then you should consider forward conversion
   * errors.
   * </p>
   * @return The number represented by this object as a double.
   */
  public abstract double asDouble();

  /* --------------------------------------------------------- */
  /* Mathematical functions                                    */
  /* --------------------------------------------------------- */

  /**
   * Adds the provided decimal number to this decimal number and returns
   * the sum.
   */
  @NotNull
  public abstract DecimalValueImpl plus(@NotNull final DecimalValueImpl addend);

  /* --------------------------------------------------------- */

  /**
   * Subtracts the provided decimal number from this decimal number and
   * returns the difference.
   */
  @NotNull
  public abstract DecimalValueImpl minus(@NotNull final DecimalValueImpl subtrahend);

  /* --------------------------------------------------------- */

  /**
   * Multiplies this decimal number with the provided decimal number and
   * returns the product.
   */
  @NotNull
  public abstract DecimalValueImpl times(@NotNull final DecimalValueImpl multiplier);

  /* --------------------------------------------------------- */

  /**
   * Divides this decimal number by the provided decimal number and returns
   * the quotient.
   * @param divisor     The number that is divided into this number.
   * @param targetScale If >= 0, then the result will have at least that
   *                    many after-decimal fraction digits.
   * @param round       If true, then the result will be rounded. If false,
   *                    the result will be truncated. We only use this argument
   *                    if targetScale >= 0.
   * @return The quotient of this number divided by the divisor.
   */
  @NotNull
  public abstract DecimalValueImpl dividedBy(@NotNull final DecimalValueImpl divisor,
                                             int targetScale, boolean round);

  /* --------------------------------------------------------- */

  /**
   * Divides this decimal number by the provided decimal number and returns
   * the quotient without a target scale.
   */
  @NotNull
  public DecimalValueImpl dividedBy(@NotNull final DecimalValueImpl divisor) {
    // A target scale of -1 means no target scale; the round flag is then ignored, so false has no
    // effect.
    return dividedBy(divisor, -1, false);
  }

  /* --------------------------------------------------------- */

  /**
   * Raises this number to the power of the exponent and returns the result
   * without modifying this object.
   *
   * @param exponent The exponent raised to the power.
   * @return The power.
   */
  @NotNull
  public abstract DecimalValueImpl toThePowerOf(@NotNull final DecimalValueImpl exponent);

  /* --------------------------------------------------------- */

  /**
   * Raises this number to the power of the exponent and returns the raised
   * number. This function does not assume that the current number is an integer.
   * The result will always be a double and thereby have limited precision.
   * @param exponent The exponent raised to the power.
   * @return The power.
   */
  public double toThePowerOf(final double exponent) {
    //There is no Math.pow() counterpart to arbitrary powers with exponent being
    //fraction. Therefore, we must return this as a double.
    return Math.pow(asDouble(), exponent);
  } //toThePowerOf()

  /* --------------------------------------------------------- */

  /**
   * Returns the square root of the instance number as a double. Negative
   * values yield NaN. Type decimal does not know about NaNs. Therefore, we
   * return just a double and let the calling function decide on
   * treatment of NaNs and infinity.
   * @return The square root of the number.
   */
  public double sqrt() {
    //API NOTE: We cannot do better than double here as the result will be an irrational
    //number in most cases.
    return Math.sqrt(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns the trigonometric sine of an angle (see {@link Math#sin(double)} for details).
   * Special cases:
   * <ul>
   * <li>If the argument is NaN or an infinity, then the result is NaN.
   * <li>If the argument is zero, then the result is a zero with the same sign as the
   *     argument.
   * </ul>
   * API NOTE: Type decimal cannot represent a NaN. Therefore, the function returns
   * type double and lets the calling function decide on handling of NaNs and infinity.
   * @return The sine of the instance value.
   */
  public double sin() {
    // The argument is in radians. The decimal first goes through asDouble(), so digits beyond
    // double precision are lost before sin is computed; the same holds for every double-returning
    // function below.
    return Math.sin(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns the trigonometric cosine of an angle (see {@link Math#cos(double)} for details).
   * Special cases:
   * <ul>
   * <li>If the argument is NaN or an infinity, then the result is NaN.
   * </ul>
   * API NOTE: Type decimal cannot represent a NaN. Therefore, the function returns
   * type double and lets the calling function decide on handling of NaNs and infinity.
   * @return The cosine of the instance value.
   */
  public double cos() {
    // The result lies in [-1, 1]. It is NaN only if asDouble() yields an infinity or NaN.
    return Math.cos(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns the trigonometric tangent of an angle (see {@link Math#tan(double)} for details).
   * Special cases:
   * <ul>
   * <li>If the argument is NaN or an infinity, then the result is NaN.
   * <li>If the argument is zero, then the result is a zero with the same sign as the
   *     argument.
   * </ul>
   * API NOTE: Type decimal cannot represent a NaN. Therefore, the function returns
   * type double and lets the calling function decide on handling of NaNs and infinity.
   * @return The tangens of the instance value.
   */
  public double tan() {
    // An odd multiple of pi/2 has no exact double, so the result there is a large finite value
    // rather than infinity.
    return Math.tan(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns the trigonometric arc-sine of an angle (see {@link Math#asin(double)}
   * for details).
   * Special cases:
   * <ul>
   * <li>If the argument is NaN or an infinity, then the result is NaN.
   * <li>If the argument is zero, then the result is a zero with the same sign as the
   *     argument.
   * </ul>
   * API NOTE: Type decimal cannot represent a NaN. Therefore, the function returns
   * type double and lets the calling function decide on handling of NaNs and infinity.
   * @return The arc-sine of the instance value.
   */
  public double asin() {
    // The result is NaN when the value lies outside [-1, 1]; otherwise it lies in [-pi/2, pi/2].
    return Math.asin(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns the trigonometric arc-cosine of an angle (see {@link Math#acos(double)}
   * for details).
   * Special cases:
   * <ul>
   * <li>If the argument is NaN or an infinity, then the result is NaN.
   * </ul>
   * API NOTE: Type decimal cannot represent a NaN. Therefore, the function returns
   * type double and lets the calling function decide on handling of NaNs and infinity.
   * @return The arc-cosine of the instance value.
   */
  public double acos() {
    // The result is NaN when the value lies outside [-1, 1]; otherwise it lies in [0, pi].
    return Math.acos(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns the trigonometric arc-tangent of an angle (see {@link Math#atan(double)}
   * for details).
   * Special cases:
   * <ul>
   * <li>If the argument is NaN, then the result is NaN.
   * <li>If the argument is zero, then the result is a zero with the same sign as the
   *     argument.
   * </ul>
   * API NOTE: Type decimal cannot represent a NaN. Therefore, the function returns
   * type double and lets the calling function decide on handling of NaNs and infinity.
   * @return The arc-tangent of the instance value.
   */
  public double atan() {
    // The result is defined for every finite value and lies in [-pi/2, pi/2].
    return Math.atan(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Converts an angle measured in degrees to an approximately equivalent
   * angle measured in radians.  The conversion from degrees to radians
   * is generally inexact; users should <i>not</i> expect
   * {@code cos(toRadians(90.0))} to exactly equal {@code 0.0}.
   *
   * @return the measurement of this angle in radians.
   */
  public double toRadians() {
    // Example: 180 gives 3.141592653589793, the double closest to pi.
    return Math.toRadians(asDouble());
  } //toRadians()

  /* --------------------------------------------------------- */

  /**
   * Converts an angle measured in radians to an approximately equivalent
   * angle measured in degrees.  The conversion from radians to degrees is
   * generally inexact.
   * @return the measurement of this angle in degrees.
   */
  public double toDegrees() {
    // Example: 1 gives about 57.29577951308232.
    return Math.toDegrees(asDouble());
  } //toDegrees()

  /* --------------------------------------------------------- */

  /**
   * Returns Euler's number e raised to the power of the instance's value
   * (see {@link Math#exp(double)} for details).
   * API NOTE: The function returns type double and lets the calling function
   * decide on handling of overflow to infinity.
   * @return exp(x)
   */
  public double exp() {
    // The result overflows to infinity above about 709.78 and underflows to 0.0 below about
    // -745.13.
    return Math.exp(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * @see Math#log(double)
   */
  public double log() {
    // This is the natural logarithm: 0 gives negative infinity, and negative values give NaN.
    return Math.log(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * @see Math#log10(double).
   */
  public double log10() {
    // The special cases are the same as for log(). An exact power of ten 10^n gives exactly n,
    // e.g. 1000 gives 3.0.
    return Math.log10(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * @see Math#cbrt(double).
   */
  public double cbrt() {
    // Unlike sqrt(), this is defined for negative values: -8 gives -2.0.
    return Math.cbrt(asDouble());
  }

  /* --------------------------------------------------------- */

  /**
   * Returns a decimal object that holds the absolute value of this number.
   * @return The absolute value of this object.
   */
  @NotNull
  public abstract DecimalValueImpl abs();

  /* --------------------------------------------------------- */

  /**
   * Negates this number and returns it.
   * @return '-this'.
   */
  @NotNull
  public abstract DecimalValueImpl negated();

  /* --------------------------------------------------------- */

  /**
   * Returns true if this object holds the value zero and returns
   * false, otherwise. The value will be zero, regardless of the
   * sign and/or scale.
   * @return Returns true if this object is zero.
   */
  public abstract boolean isZero();

  /* --------------------------------------------------------- */

  /**
   * Returns true if this object holds the value one and returns
   * false, otherwise. The value will be one if the sign is positive,
   * decimals are zero, and integers are one.
   * @return Returns true if this object is one.
   */
  public abstract boolean isOne();

  /* --------------------------------------------------------- */

  /**
   * Returns true if this object holds a number > zero,
   * and false, otherwise.
   * @return true, if this object holds the number > zero, or false, otherwise
   */
  public abstract boolean isPositive();

  /* --------------------------------------------------------- */

  /**
   * Returns true if this object holds a number < zero or returns
   * false, otherwise.
   * @return true, if this instance holds a number < zero, or
   *         false, otherwise
   */
  public abstract boolean isNegative();

  /* --------------------------------------------------------- */

  /**
   * Returns the signum function of this decimal value.
   * @return -1, 0 or 1 as the value of this decimal is negative,
   *  zero or positive.
   */
  public abstract int sign();

  /* --------------------------------------------------------- */

  /**
   * Returns the largest (closest to positive infinity)
   * value that is not greater than this decimal value and
   * which is equal to a decimal with scale zero.
   */
  public abstract @NotNull DecimalValueImpl floor();

  /* --------------------------------------------------------- */

  /**
   * Returns the remainder of integer-divide 'this' by divisor.  The returned
   * remainder has the same sign as 'this' but is smaller in absolute value
   * than the divisor.
   * @param divisor The modulus.
   * @return The remainder of 'this' divided by the divisor.
   * @throws ArithmeticException if divisor == 0 (integer division by zero)
   */
  public abstract @NotNull DecimalValueImpl remainder(@NotNull final DecimalValueImpl divisor);

  /* --------------------------------------------------------- */

  /**
   * Returns "this mod modulus", which always is a non-negative number,
   * specifically: ((this < 0) ? (this.remainder(modulus).plus(modulus)) : (this.remainder(modulus)).
   * @param divisor The modulus.
   * @return "this mod modulus".
   * @throws ArithmeticException if modulus == 0 (integer division by zero)
   */
  public abstract @NotNull DecimalValueImpl unsignedMod(@NotNull final DecimalValueImpl divisor);

  /* --------------------------------------------------------- */

  /**
   * Returns "this signedMod divisor"; the sign of a nonzero result is always the same as the
   * sign of the divisor (e.g., -3 mod 5 is +2).
   * @param divisor This must be a nonzero value.
   * @return this signedMod divisor.
   * @throws ArithmeticException if modulus == 0 (integer division by zero)
   */
  public abstract @NotNull DecimalValueImpl mod(@NotNull final DecimalValueImpl divisor);

  /* --------------------------------------------------------- */

  /**
   * Rounds this decimal number to the specified precision.
   *
   * @param decimalPrecision The specification of the rounding target.
   * @return Returns the rounded value.
   */
  @NotNull
  public DecimalValueImpl round(@NotNull final DecimalPrecision<DecimalValueImpl> decimalPrecision) {
    // The unchecked cast holds only if each subclass names itself as the type argument, as in Foo
    // extends DecimalValue<Foo>. Otherwise the spec receives a value of the wrong class.
    return decimalPrecision.round((DecimalValueImpl) this);
  } //round()

  /* --------------------------------------------------------- */

  /**
   * Returns a decimal with the target scale whose absolute value is less than
   * or equal to that of this decimal. A positive value for targetScale removes all
   * digits from the decimal at positions smaller than the specified
   * scale. This results in the truncation of all fraction digits, if
   * any are present. A non-positive value for scale does not only
   * truncate any fraction digits, but it also replaces any of the
   * whole number digits, which are at positions left to the decimal
   * point and equal or smaller than the specified scale, by a zero.
   * <ul>
   * <li>truncate of '79.271' with scale of '+1' results in '79.2'
   * <li>truncate of '17.13' with scale of '+3' results in '17.13'
   * <li>truncate of '+1234.5' with scale of '-4' results in '0'
   * <li>truncate of '-56.7' with scale of '0' results in '-56'
   * <li>truncate of '-56.234' with scale of '-1' results in '-50'
   * </ul>
   * @param targetScale Position after the decimal dot from which on the digits are truncated.
   * @return An object, whose whole number digits and fraction digits before and
   * at the specified scale exactly match those of the source object. The result
   * may be different, if values of digits were changed at positions that are
   * smaller than the target scale.
   */
  @NotNull
  public abstract DecimalValueImpl truncate(final int targetScale);

  /* --------------------------------------------------------- */

  /**
   * Discard any fraction digits, same as truncate(0).
   * @return The truncation.
   */
  @NotNull
  public DecimalValueImpl truncate() { return truncate(0); }

  /* --------------------------------------------------------- */
  /* String conversion functions                               */
  /* --------------------------------------------------------- */

  /**
   * Formats this decimal number as specified by the formatter.
   * @param formatter The format specification.
   * @return The formatted string.
   */
  @NotNull
  public abstract String format(@NotNull final Formatter formatter);

  /* --------------------------------------------------------- */
  /* Comparison functions                                      */
  /* --------------------------------------------------------- */

  /**
   * Compares this value numerically to a decimal value.
   *
   * @param other The comparison value.
   * @return The relation between this decimal and the argument decimal.
   */
  @Override
  public abstract int compareTo(@NotNull final DecimalValueImpl other);

  /**
   * Compares this value with any other Number value.
   * @param other The comparison value.
   * @return The relation between this decimal and the argument number.
   * @see #compareTo(DecimalValue)
   */
  public abstract int compareTo(@NotNull final Number other);

  /* --------------------------------------------------------- */
  /* Equality comparison functions                             */
  /* --------------------------------------------------------- */

  /**
   * Tests this value for strict equality with another object. For numeric
   * comparisons use {@link #compareTo(Object)}.
   *
   * @param other The object to compare with.
   * @return true if the objects are strictly equal, false otherwise.
   */
  public abstract boolean strictEquals(final Object other);

  /* --------------------------------------------------------------------- */

  /**
   * Adds the provided decimal value to this decimal value and returns
   * the result without modifying the instance.
   */
  @NotNull
  public DecimalValueImpl plus(@NotNull final DecimalVariable<DecimalValueImpl> addend) {
    // The variable's current value is read once; neither the variable nor this value is
    // reassigned. The same holds for the other DecimalVariable overloads below.
    return plus(addend.get());
  }

  /* --------------------------------------------------------------------- */

  /**
   * Subtracts the provided decimal value from this decimal value and returns
   * the result without modifying the instance.
   */
  @NotNull
  public DecimalValueImpl minus(@NotNull final DecimalVariable<DecimalValueImpl> subtrahend) {
    return minus(subtrahend.get());
  }

  /* --------------------------------------------------------------------- */

  /**
   * Multiplies the provided decimal value with this decimal value and returns
   * the result without modifying the instance.
   */
  @NotNull
  public DecimalValueImpl times(@NotNull final DecimalVariable<DecimalValueImpl> multiplier) {
    return times(multiplier.get());
  }

  /* --------------------------------------------------------------------- */

  /**
   * Divides this decimal value by the provided decimal value and returns
   * the result without modifying the instance.
   * @param divisor     The value that is divided into this value.
   * @param targetScale If >= 0, then the result will have at least that
   *                    many after-decimal fraction digits.
   * @param round       If true, then the result will be rounded. If false,
   *                    the result will be truncated. We only use this argument
   *                    if targetScale >= 0.
   * @return The quotient of this value divided by the divisor.
   */
  @NotNull
  public DecimalValueImpl dividedBy(@NotNull final DecimalVariable<DecimalValueImpl> divisor,
                                    final int targetScale, final boolean round) {
    // The divisor is read before dividing, so targetScale and round behave exactly as in the value
    // overload.
    return dividedBy(divisor.get(), targetScale, round);
  }

  /* --------------------------------------------------------------------- */

  /**
   * Divides the decimal value of this object by the provided decimal value and returns
   * the result without modifying the instance, without a target scale.
   */
  @NotNull
  public DecimalValueImpl dividedBy(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    // This ends in the value overload with targetScale -1, so round is ignored.
    return dividedBy(divisor, -1, false);
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl toThePowerOf(@NotNull final DecimalVariable<DecimalValueImpl> exponent) {
    // The exponent is read once, so a variable holding this very value gives this^this.
    return toThePowerOf(exponent.get());
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl remainder(final long modulus) {
    // The long modulus is converted with this value's factory, so both operands share the
    // implementation type. A zero modulus reaches remainder(), whose contract throws
    // ArithmeticException.
    return remainder(getFactory().createDecimal(modulus));
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl unsignedMod(final long modulus) {
    // The conversion is as in remainder(long). The result is non-negative per the unsignedMod
    // contract, e.g. -3 with modulus 5 gives -3 + 5 = 2.
    return unsignedMod(getFactory().createDecimal(modulus));
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl mod(final long modulus) {
    // The conversion is as in remainder(long). A nonzero result takes the sign of the modulus: -3
    // mod 5 gives 2, and 3 mod -5 gives -2.
    return mod(getFactory().createDecimal(modulus));
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl remainder(@NotNull final DecimalVariable<DecimalValueImpl> modulus) {
    // The modulus is read once; a variable holding zero throws as in the value overload.
    return remainder(modulus.get());
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl unsignedMod(@NotNull final DecimalVariable<DecimalValueImpl> modulus) {
    return unsignedMod(modulus.get());
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl mod(@NotNull final DecimalVariable<DecimalValueImpl> modulus) {
    return mod(modulus.get());
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl plus(final long addend) {
    // The long is converted with this value's factory, so plus() sees two values of the same
    // implementation type.
    return plus(getFactory().createDecimal(addend));
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl minus(final long subtrahend) {
    // The conversion is the same as in plus(long).
    return minus(getFactory().createDecimal(subtrahend));
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public DecimalValueImpl times(final long multiplier) {
    // The conversion is the same as in plus(long).
    return times(getFactory().createDecimal(multiplier));
  }

  /* --------------------------------------------------------------------- */

  /**
   * Divides this decimal value by the provided integer value and returns
   * the result without modifying the instance.
   * @param divisor     The value that is divided into this value.
   * @param targetScale If >= 0, then the result will have at least that
   *                    many after-decimal fraction digits.
   * @param round       If true, then the result will be rounded. If false,
   *                    the result will be truncated. We only use this argument
   *                    if targetScale >= 0.
   * @return The quotient of this value divided by the divisor.
   */
  @NotNull
  public DecimalValueImpl dividedBy(final long divisor, final int targetScale, final boolean round) {
    //Implementation NOTE: convert and call base implementation.
    return dividedBy(getFactory().createDecimal(divisor), targetScale, round);
  }

  /**
   * A target scale of -1 means no target scale, as in dividedBy(divisor); round is then ignored.
   */
  @NotNull
  public DecimalValueImpl dividedBy(final long divisor) {
    //Implementation NOTE: convert and call base implementation.
    return dividedBy(divisor, -1, false);
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  public abstract DecimalValueImpl toThePowerOf(final long exponent);

  /* --------------------------------------------------------------------- */

  /**
   * Rounds this number to the target scale, where zero represents an integer.
   *
   * @param targetScale The target scale, zero or greater.
   * @return The resulting value having the target scale.
   */
  @NotNull
  public abstract DecimalValueImpl roundToScale(final int targetScale);

  /* --------------------------------------------------------------------- */

  /**
   * Convenience function, same as roundToScale(0).
   *
   * @return The resulting value rounded to integer.
   */
  @NotNull
  public DecimalValueImpl round() {
    // This differs from truncate(): truncate() drops the fraction toward zero (-56.7 gives -56),
    // whereas this rounds the way roundToScale does.
    return roundToScale(0);
  }

} //class DecimalValue

/* --------------------------------------------------------------------------------------------- */
