/*
 * Checks that StringToDAADecimal strips blanks on both sides before parsing, matching
 * createDecimal of the bare text, and that a blank inside the number throws
 * IllegalArgumentException.
 */
package com.ibm.arithmetic.decimal.daa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class StringToDAADecimalTest {
  @Test
  void convertsPaddedCobolText() {
    assertEquals(DAAFactory.INSTANCE.createDecimal("12.50"), StringToDAADecimal.INSTANCE.convert(" 12.50 "));
    assertEquals("-3", StringToDAADecimal.INSTANCE.convert("-3   ").toString());
    assertThrows(IllegalArgumentException.class, () -> StringToDAADecimal.INSTANCE.convert(" 1 2 "));
  }
}
