package com.ibm.arithmetic.decimal;

import javax.validation.constraints.NotNull;

/**
 * An implementation of {@link DecimalVariable} that is agnostic w.r.t. the underlying decimal implementation.
 * <p>
 * Users should use the appropriate factory for their decimal implementation to instantiate objects of this type by calling either
 * {@link NumberFactory#createDecimalVariable(DecimalPrecision)} or {@link NumberFactory#createDecimalVariable(DecimalValue)}.
 * </p>
 * Every value stored in this variable is first coerced or rounded to the variable's {@link DecimalPrecision}.
 *
 * @param <DecimalValueImpl> The Java class implementing the desired {@link DecimalValue}.
 */
public class GenericDecimalVariable<DecimalValueImpl extends DecimalValue<DecimalValueImpl>> extends Number implements DecimalVariable<DecimalValueImpl> {
  public static final String COPYRIGHT = "© Copyright Sample Vendor 2023, 2024";

  /**
   * Default <b>SerialVersionUID</b>.
   */
  private static final long serialVersionUID = -7414881384699062737L;

  /**
   * The decimal precision against/within which operations must occur.
   */
  @NotNull
  private final DecimalPrecision<DecimalValueImpl> decimalPrecision;

  /**
   * Value for this decimal; must be within the bounds of the decimal precision.
   *
   * @see #decimalPrecision
   */
  @NotNull
  private DecimalValueImpl value;

  /**
   * Instantiate this variable with a value of 0 within the given precision.
   *
   * @param decimalPrecision Digits of precision and scale, w/optional sign.
   */
  public GenericDecimalVariable(@NotNull final DecimalPrecision<DecimalValueImpl> decimalPrecision) {
    this.decimalPrecision = decimalPrecision;
    this.value = decimalPrecision.coerce(0L);
  }

  /**
   * Instantiate this variable with a copy of the precision and value of the given decimal.
   * <p>
   * The given value is coerced (for precision) before being stored.
   * </p>
   *
   * @param value Value from which this variable is to be created.
   */
  public GenericDecimalVariable(@NotNull final DecimalValueImpl value) {
    this.decimalPrecision = value.getDecimalPrecision();
    this.value = decimalPrecision.coerce(value);
  }

  /**
   * Instantiate this variable with the given initial value.
   * <p>
   * The given value is coerced (for precision) before being stored.
   * </p>
   *
   * @param decimalPrecision Digits of precision and scale, w/or w/o sign.
   * @param value            Initial (and default) value for this variable.
   */
  public GenericDecimalVariable(@NotNull final DecimalPrecision<DecimalValueImpl> decimalPrecision,
      @NotNull final DecimalValueImpl value) {
    this.decimalPrecision = decimalPrecision;
    this.value = decimalPrecision.coerce(value);
  }

  @Override
  @NotNull
  public DecimalValueImpl get() {
    return value;
  }

  @Override
  public void set(@NotNull final DecimalValueImpl value) {
    if (value == null) {
      throw new IllegalArgumentException("Assigned value must not be null");
    }
    this.value = decimalPrecision.coerce(value);
  }

  @Override
  public void setRounded(@NotNull final DecimalValueImpl value) {
    if (value == null) {
      throw new IllegalArgumentException("Assigned value must not be null");
    }
    this.value = decimalPrecision.round(value);
  }

  @Override
  @NotNull
  public DecimalPrecision<DecimalValueImpl> getDecimalPrecision() {
    return decimalPrecision;
  }

  @Override
  public void add(@NotNull DecimalValueImpl addend) {
    set(value.plus(addend));
  }

  @Override
  public void addRounded(@NotNull DecimalValueImpl addend) {
    setRounded(value.plus(addend));
  }

  @Override
  public void add(@NotNull DecimalVariable<DecimalValueImpl> addend) {
    add(addend.get());
  }

  @Override
  public void addRounded(@NotNull DecimalVariable<DecimalValueImpl> addend) {
    addRounded(addend.get());
  }

  @Override
  public void subtract(@NotNull DecimalValueImpl subtrahend) {
    set(value.minus(subtrahend));
  }

  @Override
  public void subtractRounded(@NotNull DecimalValueImpl subtrahend) {
    setRounded(value.minus(subtrahend));
  }

  @Override
  public void subtract(@NotNull DecimalVariable<DecimalValueImpl> subtrahend) {
    subtract(subtrahend.get());
  }

  @Override
  public void subtractRounded(@NotNull DecimalVariable<DecimalValueImpl> subtrahend) {
    subtractRounded(subtrahend.get());
  }

  @Override
  public void multiply(@NotNull DecimalValueImpl multiplier) {
    set(value.times(multiplier));
  }

  @Override
  public void multiplyRounded(@NotNull DecimalValueImpl multiplier) {
    setRounded(value.times(multiplier));
  }

  @Override
  public void multiply(@NotNull DecimalVariable<DecimalValueImpl> multiplier) {
    multiply(multiplier.get());
  }

  @Override
  public void multiplyRounded(@NotNull DecimalVariable<DecimalValueImpl> multiplier) {
    multiplyRounded(multiplier.get());
  }

  @Override
  public void divideRounded(@NotNull final DecimalValueImpl divisor) {
    setRounded(value.dividedBy(divisor, Math.max(253, decimalPrecision.getScale() + 1), false));
  }

  @Override
  public void divideIntoRounded(@NotNull final DecimalValueImpl dividend) {
    setRounded(dividend.dividedBy(value, Math.max(253, decimalPrecision.getScale() + 1), false));
  }

  @Override
  public void raiseToPower(@NotNull DecimalValueImpl exponent) {
    set(value.toThePowerOf(exponent));
  }

  @Override
  public void raiseToPowerRounded(@NotNull DecimalValueImpl exponent) {
    setRounded(value.toThePowerOf(exponent));
  }

  @Override
  public void raiseToPower(@NotNull DecimalVariable<DecimalValueImpl> exponent) {
    raiseToPower(exponent.get());
  }

  @Override
  public void raiseToPowerRounded(@NotNull DecimalVariable<DecimalValueImpl> exponent) {
    raiseToPowerRounded(exponent.get());
  }

  @Override
  public String toString() {
    return "DecimalVariable{value=" + value + ", decimalPrecision=" + decimalPrecision + '}';
  }

  @Override
  public int intValue() {
    return get().intValue();
  }

  @Override
  public long longValue() {
    return get().longValue();
  }

  @Override
  public float floatValue() {
    return get().floatValue();
  }

  @Override
  public double doubleValue() {
    return get().doubleValue();
  }
}
