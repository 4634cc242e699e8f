package com.ibm.arithmetic.decimal.daa;

import com.ibm.arithmetic.decimal.DecimalPrecision;
import com.ibm.arithmetic.decimal.NumberFactory;

/**
 * The implementation of {@link com.ibm.arithmetic.decimal.DecimalPrecision} for COBOL-compliant decimal by delegating to {@link DAAFactory}.
 */
public final class DAAPrecision extends DecimalPrecision<DAADecimal> {
  public static final String COPYRIGHT = "© Copyright Sample Vendor 2023, 2024";

  /**
   * Create an instance with the given precision and scale.
   *
   * @param precision Number of digits in the unscaled value of the associated {@link DAADecimal}.
   * @param scale     Number of digits to the right of the decimal point (radix point).
   * @param isSigned  True if support for negative numbers is needed; false otherwise.
   */
  public DAAPrecision(final int precision, final int scale, final boolean isSigned) {
    super(precision, scale, isSigned);
  }

  @Override
  protected NumberFactory<DAADecimal> getFactory() {
    return DAAFactory.INSTANCE;
  }
}
