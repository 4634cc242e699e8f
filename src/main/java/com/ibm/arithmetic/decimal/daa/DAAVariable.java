package com.ibm.arithmetic.decimal.daa;

import com.ibm.arithmetic.decimal.DecimalPrecision;
import com.ibm.arithmetic.decimal.GenericDecimalVariable;

import javax.validation.constraints.NotNull;

/**
 * The implementation of {@link com.ibm.arithmetic.decimal.DecimalVariable} for COBOL-compliant decimal, backed by DAA {@link DAADecimal}.
 */
public final class DAAVariable extends GenericDecimalVariable<DAADecimal> {
  public static final String COPYRIGHT = "© Copyright Sample Vendor 2023, 2024";

  /**
   * Default <b>SerialVersionUID</b>.
   */
  private static final long serialVersionUID = 1237576563864217591L;

  /**
   * Create an instance holding 0 with the given precision against/within which operations should occur.
   *
   * @param decimalPrecision Digits of precision and scale, with or without sign.
   */
  @NotNull
  public DAAVariable(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision) {
    super(decimalPrecision);
  }

  @NotNull
  public DAAVariable(@NotNull final DAADecimal value) {
    super(value);
  }

  /**
   * Create an instance with the given initial value.
   * <p>
   * The given value is coerced (for precision) before being stored.
   * </p>
   *
   * @param decimalPrecision Digits of precision and scale, with or without sign.
   * @param value            Initial (and default) value for this variable.
   */
  @NotNull
  public DAAVariable(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, @NotNull final DAADecimal value) {
    super(decimalPrecision, value);
  }
}
