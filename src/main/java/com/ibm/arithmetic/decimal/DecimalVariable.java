package com.ibm.arithmetic.decimal;

import com.ibm.arithmetic.decimal.edit.Formatter;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

/* --------------------------------------------------------------------------------------------- */

/**
 * Interfaces the numeric variables that are being used throughout the decimal library.
 */
@SuppressWarnings("unused")
public interface DecimalVariable<DecimalValueImpl extends DecimalValue<DecimalValueImpl>> {

  /* --------------------------------------------------------------------- */
  /* Value management                                                      */
  /* --------------------------------------------------------------------- */

  /**
   * Returns the current value of this variable.
   */
  @NotNull
  DecimalValueImpl get();

  /* --------------------------------------------------------------------- */

  /**
   * Returns the specification of this instance's number.
   */
  @NotNull
  DecimalPrecision<DecimalValueImpl> getDecimalPrecision();

  /* --------------------------------------------------------------------- */
  /* Assignment interface                                                  */
  /* --------------------------------------------------------------------- */

  void set(@NotNull final DecimalValueImpl value);

  /* --------------------------------------------------------------------- */

  /**
   * Assigns the long argument to this instance.
   * @param value Any unrounded value.
   */
  default void set(final long value) {
    set(get().getFactory().createDecimal(value));
  }

  /* --------------------------------------------------------------------- */

  /**
   * Assigns the double argument to this instance.
   * @param value Any unrounded value.
   */
  default void set(final double value) {
    set(get().getFactory().createDecimal(value));
  }

  /* --------------------------------------------------------------------- */

  /**
   * Assigns the Number argument to this instance.
   * @param value Any unrounded value.
   */
  default void set(@NotNull final Number value) {
    set(get().getFactory().createDecimal(value));
  }

  /* --------------------------------------------------------------------- */

  /**
   * Assigns the BigDecimal argument to this instance.
   * @param value Any unrounded value.
   */
  default void set(@NotNull final BigDecimal value) {
    set(get().getFactory().createDecimal(value));
  }

  /* --------------------------------------------------------------------- */

  void setRounded(@NotNull final DecimalValueImpl value);

  /* --------------------------------------------------------------------- */
  /* Summation interface                                                   */
  /* --------------------------------------------------------------------- */

  void add(@NotNull final DecimalValueImpl addend);

  /* --------------------------------------------------------------------- */

  void addRounded(@NotNull final DecimalValueImpl addend);

  /* --------------------------------------------------------------------- */

  void add(@NotNull final DecimalVariable<DecimalValueImpl> addend);

  /* --------------------------------------------------------------------- */

  void addRounded(@NotNull final DecimalVariable<DecimalValueImpl> addend);

  /* --------------------------------------------------------------------- */
  /* Subtraction interface                                                 */
  /* --------------------------------------------------------------------- */

  void subtract(@NotNull final DecimalValueImpl subtrahend);

  /* --------------------------------------------------------------------- */

  void subtractRounded(@NotNull final DecimalValueImpl subtrahend);

  /* --------------------------------------------------------------------- */

  void subtract(@NotNull final DecimalVariable<DecimalValueImpl> subtrahend);

  /* --------------------------------------------------------------------- */

  void subtractRounded(@NotNull final DecimalVariable<DecimalValueImpl> subtrahend);

  /* --------------------------------------------------------------------- */
  /* Multiplication interface                                              */
  /* --------------------------------------------------------------------- */

  void multiply(@NotNull final DecimalValueImpl multiplier);

  /* --------------------------------------------------------------------- */

  void multiplyRounded(@NotNull final DecimalValueImpl multiplier);

  /* --------------------------------------------------------------------- */

  void multiply(@NotNull final DecimalVariable<DecimalValueImpl> multiplier);

  /* --------------------------------------------------------------------- */

  void multiplyRounded(@NotNull final DecimalVariable<DecimalValueImpl> multiplier);

  /* --------------------------------------------------------------------- */
  /* Division interface                                                    */
  /* --------------------------------------------------------------------- */

  default void divide(final DecimalValueImpl divisor) {
    //overloaded with fixed scale and non-rounding division
    set(get().dividedBy(divisor, getDecimalPrecision().getScale(), /* round */ false));
  }

  /**
   * Unlike divide(divisor), which always uses this variable's own scale and truncates, this uses
   * the caller's targetScale and round flag. With targetScale -1 the quotient has no target scale.
   */
  default void divide(final DecimalValueImpl divisor, final int targetScale, final boolean round) {
    set(get().dividedBy(divisor, targetScale, round));
  }

  void divideRounded(@NotNull final DecimalValueImpl divisor);

  /* --------------------------------------------------------------------- */

  default void divide(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    //overloaded with fixed scale and non-rounding division
    divide(divisor.get());
  }

  default void divide(@NotNull final DecimalVariable<DecimalValueImpl> divisor,
                      final int targetScale, final boolean rounded) {
    // The divisor is read before this variable is updated, so dividing a variable by itself uses
    // the same value on both sides.
    divide(divisor.get(), targetScale, rounded);
  }

  default void divideRounded(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    divideRounded(divisor.get());
  }

  /* --------------------------------------------------------------------- */
  /* Dividing-into interface (divisor is 'this')                           */
  /* --------------------------------------------------------------------- */

  default void divideInto(final long dividend, final int targetScale, final boolean round) {
    set(get().getFactory().createDecimal(dividend).dividedBy(get(), targetScale, round));
  }

  /**
   * Here this variable is the divisor, and the quotient replaces its value. The scale is this
   * variable's, not the dividend's, and the quotient is truncated: with scale 2, divideInto(10) on
   * a variable holding 3 stores 3.33.
   */
  default void divideInto(final DecimalValueImpl dividend) {
    //overloaded with fixed scale and non-rounding division
    set(dividend.dividedBy(get(), getDecimalPrecision().getScale(), /* round */ false));
  }

  /**
   * This works as above, but the caller's targetScale and round replace this variable's scale and
   * truncation.
   */
  default void divideInto(final DecimalValueImpl dividend, final int targetScale,
                          final boolean round) {
    set(dividend.dividedBy(get(), targetScale, round));
  }

  /**
   * This uses this variable's scale, not the scale of the dividend variable.
   */
  default void divideInto(@NotNull final DecimalVariable<DecimalValueImpl> dividend) {
    //overloaded with fixed scale and non-rounding division
    divideInto(dividend.get());
  }

  default void divideInto(@NotNull final DecimalVariable<DecimalValueImpl> dividend,
                          final int targetScale, final boolean round) {
    divideInto(dividend.get(), targetScale, round);
  }

  void divideIntoRounded(@NotNull final DecimalValueImpl dividend);

  default void divideIntoRounded(@NotNull final DecimalVariable<DecimalValueImpl> dividend) {
    divideIntoRounded(dividend.get());
  }

  /* --------------------------------------------------------------------- */
  /* Power interface                                                       */
  /* --------------------------------------------------------------------- */

  /**
   * Adjusts the value of this instance to base^exponent, where base is the
   * current value of this instance.
   * @param exponent The exponent to raise this instance's value to.
   */
  void raiseToPower(@NotNull final DecimalValueImpl exponent);

  /* --------------------------------------------------------------------- */

  /**
   * Adjusts the value of this instance to the rounded result of base^exponent,
   * where base is the current value of this instance.
   * @param exponent The exponent to raise this instance's value to.
   */
  void raiseToPowerRounded(@NotNull final DecimalValueImpl exponent);

  /* --------------------------------------------------------------------- */

  void raiseToPower(@NotNull final DecimalVariable<DecimalValueImpl> exponent);

  /* --------------------------------------------------------------------- */

  void raiseToPowerRounded(@NotNull final DecimalVariable<DecimalValueImpl> exponent);

  /* --------------------------------------------------------------------- */
  /* Arithmetics interface (without modifying the operands)                */
  /* --------------------------------------------------------------------- */

  /**
   * Adds the provided decimal value to the value stored in this decimal variable and
   * returns the result without modifying the instance.
   */
  @NotNull
  default DecimalValueImpl plus(@NotNull final DecimalValueImpl addend) {
    // No set() is called, so the variable keeps its value; use add() to store the sum. The same
    // holds for the other value-returning arithmetic methods below.
    return get().plus(addend);
  }

  @NotNull
  default DecimalValueImpl minus(@NotNull final DecimalValueImpl subtrahend) {
    return get().minus(subtrahend);
  }

  @NotNull
  default DecimalValueImpl times(@NotNull final DecimalValueImpl multiplier) {
    return get().times(multiplier);
  }

  @NotNull
  default DecimalValueImpl dividedBy(@NotNull final DecimalValueImpl divisor,
                                     final int targetScale, final boolean round) {
    // targetScale and round are passed through unchanged, and the variable keeps its value.
    return get().dividedBy(divisor, targetScale, round);
  }

  @NotNull
  default DecimalValueImpl dividedBy(@NotNull final DecimalValueImpl divisor) {
    // Unlike divide(), this returns the quotient with no target scale (-1) instead of this
    // variable's scale, and does not store it.
    return dividedBy(divisor, -1, false);
  }

  @NotNull
  default DecimalValueImpl toThePowerOf(@NotNull final DecimalValueImpl exponent) {
    return get().toThePowerOf(exponent);
  }

  /* --------------------------------------------------------------------- */

  @NotNull default DecimalValueImpl plus(final long addend) {
    return get().plus(addend);
  }

  @NotNull default DecimalValueImpl minus(final long subtrahend) {
    return get().minus(subtrahend);
  }

  @NotNull default DecimalValueImpl times(final long multiplier) {
    return get().times(multiplier);
  }

  @NotNull default DecimalValueImpl dividedBy(final long divisor,
                                              final int targetScale, final boolean round) {
    return get().dividedBy(divisor, targetScale, round);
  }

  @NotNull default DecimalValueImpl dividedBy(final long divisor) {
    // This calls the value's long overload directly with targetScale -1, so round is ignored.
    return get().dividedBy(divisor, -1, false);
  }

  @NotNull default DecimalValueImpl toThePowerOf(final long exponent) {
    return get().toThePowerOf(exponent);
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  default DecimalValueImpl plus(@NotNull final DecimalVariable<DecimalValueImpl> addend) {
    return get().plus(addend.get());
  }

  @NotNull
  default DecimalValueImpl minus(@NotNull final DecimalVariable<DecimalValueImpl> subtrahend) {
    return get().minus(subtrahend.get());
  }

  @NotNull
  default DecimalValueImpl times(@NotNull final DecimalVariable<DecimalValueImpl> multiplier) {
    return get().times(multiplier.get());
  }

  @NotNull default DecimalValueImpl dividedBy(@NotNull final DecimalVariable<DecimalValueImpl> divisor,
                                              final int targetScale, final boolean round) {
    return get().dividedBy(divisor.get(), targetScale, round);
  }

  @NotNull default DecimalValueImpl dividedBy(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    return dividedBy(divisor, -1, false);
  }

  @NotNull default DecimalValueImpl toThePowerOf(@NotNull final DecimalVariable<DecimalValueImpl> exponent) {
    return get().toThePowerOf(exponent.get());
  }

  //API NOTE: We use type 'double' here for both the result and the exponent
  //rather than BigDecimal.
  @NotNull default double toThePowerOf(@NotNull final double exponent) {
    // The result may be NaN or infinity, e.g. a negative value raised to 0.5 gives NaN, so callers
    // must check it.
    return get().toThePowerOf(exponent);
  }

  /* --------------------------------------------------------------------- */
  /* Arithmetics helpers                                                   */
  /* --------------------------------------------------------------------- */

  default void add(final long addend) {
    // The long is converted with the factory of the current value, so get() must already hold a
    // value. The set() overloads above rely on the same rule.
    add(get().getFactory().createDecimal(addend));
  }

  default void addRounded(final long addend) {
    addRounded(get().getFactory().createDecimal(addend));
  }

  default void subtract(final long subtrahend) {
    subtract(get().getFactory().createDecimal(subtrahend));
  }

  default void subtractRounded(final long subtrahend) {
    subtractRounded(get().getFactory().createDecimal(subtrahend));
  }

  default void multiply(final long multiplier) {
    multiply(get().getFactory().createDecimal(multiplier));
  }

  default void multiplyRounded(final long multiplier) {
    multiplyRounded(get().getFactory().createDecimal(multiplier));
  }

  /* --------------------------------------------------------------------- */
  /* Overloaded division interface with different divisors                  */
  /* --------------------------------------------------------------------- */

  default void divide(final long divisor) {
    // This goes through divide(DecimalValueImpl), so the quotient gets this variable's scale and
    // is truncated.
    divide(get().getFactory().createDecimal(divisor));
  }

  /**
   * Divides the value of this variable by the provided integer and stores
   * the quotient in this variable.
   */
  default void divide(final long divisor, final int targetScale, final boolean round) {
    set(get().dividedBy(divisor, targetScale, round));
  }

  default void divideRounded(final long divisor) {
    // After conversion, scale and rounding are left to the abstract divideRounded.
    divideRounded(get().getFactory().createDecimal(divisor));
  }

  /* --------------------------------------------------------------------- */
  /* Overloaded division interface with different dividends                */
  /* --------------------------------------------------------------------- */

  default void divideInto(final long dividend) {
    // As in divideInto(DecimalValueImpl), this variable is the divisor, and its scale and
    // truncation apply.
    divideInto(get().getFactory().createDecimal(dividend));
  }

  default void divideIntoRounded(final long dividend) {
    divideIntoRounded(get().getFactory().createDecimal(dividend));
  }

  /* --------------------------------------------------------------------- */
  /* Overloaded power-functions interface with different powers             */
  /* --------------------------------------------------------------------- */

  default void raiseToPower(final long exponent) {
    // Only integral exponents arrive here; a fractional exponent needs
    // raiseToPower(DecimalValueImpl).
    raiseToPower(get().getFactory().createDecimal(exponent));
  }

  default void raiseToPowerRounded(final long exponent) {
    raiseToPowerRounded(get().getFactory().createDecimal(exponent));
  }

  /* --------------------------------------------------------------------- */
  /* Number retrieval interface                                            */
  /* --------------------------------------------------------------------- */

  /**
   * Formats the decimal number as specified by format.
   * @param formatter The format specification.
   * @return The formatted string.
   */
  @NotNull
  default String format(@NotNull final Formatter formatter) {
    // This formats the value held at the time of the call.
    return get().format(formatter);
  }

  /* --------------------------------------------------------------------- */

  /**
   * Returns the value as BigDecimal. Typically, this function is used if
   * another library that is not aware of this class hierarchy requires
   * to be passed a BigDecimal.
   * @return The value of this object as BigDecimal.
   */
  @NotNull
  default BigDecimal asBigDecimal() {
    return get().asBigDecimal();
  }

  /* --------------------------------------------------------------------- */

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
  default double asDouble() {
    // Digits beyond double precision are lost, as in DecimalValue.asDouble().
    return get().asDouble();
  }

  /* --------------------------------------------------------------------- */
  /* Mathematical functions of a single instance                           */
  /* --------------------------------------------------------------------- */

  default double sqrt() {
    // A negative value gives NaN, which callers must handle because decimals cannot hold it.
    return get().sqrt();
  }

  default double sin() {
    return get().sin();
  }

  default double cos() {
    return get().cos();
  }

  default double tan() {
    return get().tan();
  }

  default double asin() {
    return get().asin();
  }

  default double acos() {
    return get().acos();
  }

  default double atan() {
    return get().atan();
  }

  default double toRadians() {
    return get().toRadians();
  }

  default double toDegrees() {
    return get().toDegrees();
  }

  default double exp() {
    return get().exp();
  }

  default double log() {
    // 0 gives negative infinity, and negative values give NaN.
    return get().log();
  }

  default double log10() {
    return get().log10();
  }

  default double cbrt() {
    return get().cbrt();
  }

  @NotNull
  default DecimalValueImpl abs() {
    // No set() is called, so this variable keeps its sign; store the result explicitly if needed.
    return get().abs();
  }

  @NotNull
  default DecimalValueImpl negated() {
    return get().negated();
  }

  default boolean isZero() {
    return get().isZero();
  }

  default boolean isOne() {
    return get().isOne();
  }

  default boolean isPositive() {
    return get().isPositive();
  }

  default boolean isNegative() {
    return get().isNegative();
  }

  /**
   * The result is always -1, 0 or 1.
   */
  default int sign() {
    return get().sign();
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  default DecimalValueImpl floor() { return get().floor(); }

  /* --------------------------------------------------------------------- */
  /* Remainder and modulus                                                 */
  /* --------------------------------------------------------------------- */

  @NotNull
  default DecimalValueImpl remainder(@NotNull final DecimalValueImpl divisor) {
    return get().remainder(divisor);
  }

  @NotNull
  default DecimalValueImpl unsignedMod(@NotNull final DecimalValueImpl divisor) {
    return get().unsignedMod(divisor);
  }

  @NotNull
  default DecimalValueImpl mod(@NotNull final DecimalValueImpl divisor) {
    return get().mod(divisor);
  }

  /* --------------------------------------------------------------------- */

  /**
   * See {@link DecimalValue#round(DecimalPrecision)}.
   */
  @NotNull
  default DecimalValueImpl round(@NotNull final DecimalPrecision<DecimalValueImpl> decimalPrecision) {
    return get().round(decimalPrecision);
  }

  /* --------------------------------------------------------------------- */

  @NotNull
  default DecimalValueImpl truncate(final int targetScale) {
    return get().truncate(targetScale);
  }

  /* --------------------------------------------------------------------- */

  /**
   * Discard any fraction digits, same as truncate(0).
   * @return The truncation.
   */
  @NotNull
  default DecimalValueImpl truncate() {
    return get().truncate();
  }

  /* --------------------------------------------------------------------- */

  default boolean strictEquals(final Object other) {
    return get().strictEquals(other);
  }

  /* --------------------------------------------------------------------- */
  /* Mathematical operations with other decimal variables                  */
  /* --------------------------------------------------------------------- */

  @NotNull
  default DecimalValueImpl remainder(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    // The variable itself is passed on, and DecimalValue reads divisor.get() once.
    return get().remainder(divisor);
  }

  @NotNull
  default DecimalValueImpl unsignedMod(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    return get().unsignedMod(divisor);
  }

  @NotNull
  default DecimalValueImpl mod(@NotNull final DecimalVariable<DecimalValueImpl> divisor) {
    return get().mod(divisor);
  }

  /* --------------------------------------------------------------------- */
  /* Overloaded mathematical operations with different divisors            */
  /* --------------------------------------------------------------------- */

  @NotNull
  default DecimalValueImpl remainder(final long divisor) {
    return get().remainder(divisor);
  }

  @NotNull
  default DecimalValueImpl unsignedMod(final long divisor) {
    return get().unsignedMod(divisor);
  }

  @NotNull
  default DecimalValueImpl mod(final long divisor) {
    return get().mod(divisor);
  }

  /* --------------------------------------------------------------------- */
  /* Overloaded Number interface for target-type adaption                  */
  /* --------------------------------------------------------------------- */

  int intValue();

  /**
   * These have the same signatures as in Number, so an implementing class that extends Number
   * already provides them, and narrowing follows that class.
   */
  short shortValue();

  byte byteValue();

  long longValue();

  float floatValue();

  double doubleValue();

  /* --------------------------------------------------------------------- */

} //interface DecimalVariable

/* --------------------------------------------------------------------------------------------- */
