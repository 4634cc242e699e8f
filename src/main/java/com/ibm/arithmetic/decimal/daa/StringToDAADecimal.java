package com.ibm.arithmetic.decimal.daa;

import com.ibm.arithmetic.decimal.cobol.StringToDecimal;

import javax.validation.constraints.NotNull;

/**
 * Utility class to facilitate conversion of a String (in COBOL) data to a packed decimal value formatted using the DAA {@link DAADecimal}.
 */
public final class StringToDAADecimal extends StringToDecimal<DAADecimal> {
  public StringToDAADecimal() {
    super(DAAFactory.INSTANCE);
  }

  /**
   * A pre-allocated instance of this class.
   */
  @NotNull
  public static final StringToDecimal<?> INSTANCE = new StringToDAADecimal();
}
