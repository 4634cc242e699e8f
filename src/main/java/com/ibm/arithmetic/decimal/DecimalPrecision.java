package com.ibm.arithmetic.decimal;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

/* --------------------------------------------------------------------------------------------- */

/**
 * Specifies precision, scale and signedness of the decimal numbers that are
 * used throughout the decimal library.
 * @param <DecimalValueImpl> Specifies a class of type 'DecimalValue' or any
 *                           of the derived classes. Using this generic type
 *                           argument allows us to work on number-specific classes
 *                           rather than on generics.
 */
@SuppressWarnings("unused")
public abstract class DecimalPrecision<DecimalValueImpl extends DecimalValue<DecimalValueImpl>> {

  public static final String COPYRIGHT = "© Copyright Example Corp. 2023, 2024";

  /* --------------------------------------------------------- */
  /* Specification                                             */
  /* --------------------------------------------------------- */

  /**
   * Specifies the total number of relevant digits in the number
   * (before and after the decimal point).
   */
  private final int precision;

  /** Specifies the number of relevant fraction digits in the number. */
  private final int scale;

  /**
   * Specifies whether the number is signed or unsigned. If false,
   * then the number can only be positive or zero.
   */
  private final boolean isSigned;

  /* --------------------------------------------------------- */

  /**
   * Creates a decimal data type with precision and scale as specified.
   * Precision specifies the overall number of digits before and behind
   * the separator. Precision must be greater or equal zero.
   * Scale specifies the number of digits behind the separator. If scale
   * exceeds precision, precision is raised to scale. If scale is zero, the
   * decimal will always be an integer without a fraction.
   * @param precision Specifies the total number of relevant digits
   *                  before and after the separator, must be >= zero.
   * @param scale     Specifies the number of digits behind the separator,
   *                  must be >= zero. If scale is zero, the decimal will
   *                  always be without fraction.
   * @param isSigned  Specifies whether the number is signed or unsigned.
   */
  public DecimalPrecision(final int precision, final int scale, final boolean isSigned) {
    // This check runs before the max() below, so a negative precision cannot be hidden by a valid
    // scale.
    if( precision < 0 || scale < 0 ) {
      throw new IllegalArgumentException("Precision and scale must be non-negative");
    }
    // A scale larger than the precision raises the precision, so precision is never below scale:
    // (2, 4, true) stores precision 4 and scale 4.
    this.precision = Math.max(precision, scale);
    this.scale = scale;
    this.isSigned = isSigned;
  } //constructor()

  /* --------------------------------------------------------- */

  /**
   * Returns a number factory for creating values of this specification.
   * @return Returns a value factory for this specification.
   */
  @NotNull
  protected abstract NumberFactory<DecimalValueImpl> getFactory();

  /* --------------------------------------------------------- */
  /* Properties of the specification                           */
  /* --------------------------------------------------------- */

  @Override
  public boolean equals(final Object o) {
    if( this == o ) { return true; }
    // Any DecimalPrecision subclass passes this test. The cast is unchecked, and the comparison
    // only reads the fields and the factory classes.
    if( !(o instanceof DecimalPrecision) ) { return false; }
    final DecimalPrecision<DecimalValueImpl> that = (DecimalPrecision<DecimalValueImpl>) o;
    // Factory classes are compared, not factory instances, so specs with equal numbers but
    // different factory types are unequal. getFactory() is also called by hashCode and toString,
    // so subclasses must return a non-null factory whenever these are used.
    return precision == that.precision && scale == that.scale && isSigned == that.isSigned &&
      getFactory().getClass().equals(that.getFactory().getClass());
  } //equals()

  /* --------------------------------------------------------- */

  @Override
  public int hashCode() {
    int result = Integer.hashCode(precision);
    result += 31 * result + Integer.hashCode(scale);
    result += 31 * result + Boolean.hashCode(isSigned);
    result += 31 * result + getFactory().hashCode();
    return result;
  } //hashCode()

  /* --------------------------------------------------------- */

  public DecimalValueImpl coerce(@NotNull final DecimalValueImpl value) {
    return getFactory().createDecimal(this, value);
  } //coerce()

  /* --------------------------------------------------------- */

  public DecimalValueImpl coerce(@NotNull final BigDecimal value) {
    return getFactory().createDecimal(this, value);
  } //coerce()

  /* --------------------------------------------------------- */

  public DecimalValueImpl coerce(final long value) {
    return getFactory().createDecimal(this, value);
  } //coerce()

  /* --------------------------------------------------------- */

  public DecimalValueImpl round(@NotNull final DecimalValueImpl value) {
    return getFactory().createDecimalWithRounding(this, value);
  } //round()

  public DecimalValueImpl round(@NotNull final BigDecimal value) {
    return getFactory().createDecimalWithRounding(this, value);
  } //round()


  /* --------------------------------------------------------- */

  public int getPrecision() { return precision; }

  /* --------------------------------------------------------- */

  public int getScale() { return scale; }

  /* --------------------------------------------------------- */

  public boolean isSigned() { return isSigned; }

  /* --------------------------------------------------------- */

  @Override
  public String toString() {
    // The factory's class is printed, which matches what equals compares.
    return "DecimalPrecision{" +
      "precision=" + precision +
      ", scale=" + scale +
      ", isSigned=" + isSigned +
      ", getFactory()=" + getFactory().getClass() +
      '}';
  } //toString()

  /* --------------------------------------------------------- */

} //class DecimalPrecision

/* --------------------------------------------------------------------------------------------- */
