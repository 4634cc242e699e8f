package com.ibm.arithmetic.decimal.cobol;

import com.ibm.arithmetic.decimal.DecimalValue;
import com.ibm.arithmetic.decimal.NumberFactory;

import javax.validation.constraints.NotNull;

/**
 * Converts String (in COBOL) data, padded with blanks on either side, to a decimal value of the given factory.
 *
 * @param <DecimalValueImpl> The Java class implementing the desired {@link DecimalValue}.
 */
public abstract class StringToDecimal<DecimalValueImpl extends DecimalValue<DecimalValueImpl>> {
  public static final String COPYRIGHT = "© Copyright Sample Vendor 2023, 2024";

  /**
   * The factory that creates the converted values.
   */
  @NotNull
  private final NumberFactory<DecimalValueImpl> factory;

  protected StringToDecimal(@NotNull final NumberFactory<DecimalValueImpl> factory) {
    this.factory = factory;
  }

  /**
   * Converts the text, without its padding blanks, to a decimal value, e.g. " 12.50 " gives 12.50.
   *
   * @param value Text of a number, such as "-12.50", optionally padded with blanks.
   * @return The decimal value of the text.
   * @throws IllegalArgumentException if the text is not a decimal number.
   */
  @NotNull
  public DecimalValueImpl convert(@NotNull final String value) {
    return factory.createDecimal(value.strip());
  }
}
