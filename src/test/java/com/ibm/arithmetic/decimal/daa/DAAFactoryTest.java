/*
 * Checks DAADecimal creation through DAAFactory: from longs, scaled longs, doubles, BigDecimals,
 * text and Numbers; fitting into a target DAAPrecision by truncation or half-up rounding;
 * rejection of malformed text, a negative scale and too many whole digits; and the precision given
 * to zero and to BigDecimals with a negative scale.
 */
package com.ibm.arithmetic.decimal.daa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class DAAFactoryTest {
  private static final DAAFactory F = DAAFactory.INSTANCE;
  /**
   * Five digits with two decimals, signed, leave room for 3 whole digits.
   */
  private static final DAAPrecision P52 = new DAAPrecision(5, 2, true);

  @Test
  void createsDecimalsFromEachSource() {
    assertEquals("-42", F.createDecimal(-42L).toString());
    // The long is read as unscaled digits with scale 2, so 1234 becomes 12.34.
    assertEquals("12.34", F.createDecimal(1234L, 2).toString());
    assertEquals("0.5", F.createDecimal(0.5).toString());
    assertEquals("12.50", F.createDecimal(new BigDecimal("12.50")).toString());
    assertEquals("-0.025", F.createDecimal("-0.025").toString());
    assertEquals("7", F.createDecimal((Number) Integer.valueOf(7)).toString());
    assertEquals("0 1 2", F.zero() + " " + F.one() + " " + F.two());
  }

  @Test
  void targetPrecisionTruncatesOrRounds() {
    // High-order whole digits are dropped; fraction digits are truncated, or rounded half up.
    assertEquals("345.67", F.createDecimal(P52, new BigDecimal("12345.678")).toString());
    // For 12345.678 into P52, the whole part keeps only its low 3 digits, 345, and .678 truncates
    // to .67 or rounds to .68.
    assertEquals("345.68", F.createDecimalWithRounding(P52, new BigDecimal("12345.678")).toString());
    // A long gets the precision's two decimals, so 12345 becomes 345.00.
    assertEquals("345.00", F.createDecimal(P52, 12345L).toString());
    assertEquals("1.23", F.createDecimal(P52, 1.239).toString());
    assertEquals("1.23", F.createDecimal(P52, "1.239").toString());
    assertEquals("1.23", F.createDecimal(P52, 1239L, 3).toString());
    assertEquals("1.24", F.createDecimalWithRounding(P52, 1239L, 3).toString());
    assertEquals("345.67", P52.coerce(F.createDecimal("12345.678")).toString());
    // round keeps the sign and rounds the magnitude, giving -345.68.
    assertEquals("-345.68", P52.round(F.createDecimal("-12345.678")).toString());
    assertEquals(P52, P52.coerce(7L).getDecimalPrecision());
    // The unsigned precision, third argument false, drops the sign, so -5 is held as 5.
    assertEquals("5", F.createDecimal(new DAAPrecision(3, 0, false), -5L).toString());
  }

  @Test
  void malformedTextIsRejected() {
    assertThrows(IllegalArgumentException.class, () -> F.createDecimal("1.2.3"));
    assertThrows(IllegalArgumentException.class, () -> F.createDecimal("12a"));
    // A negative scale for the scaled-long form is rejected.
    assertThrows(IllegalArgumentException.class, () -> F.createDecimal(1L, -1));
    // More than 253 whole digits can't be held, whatever the scale.
    assertThrows(IllegalArgumentException.class, () -> F.createDecimal(new BigDecimal("9".repeat(254) + ".5")));
  }

  @Test
  void zeroTextKeepsItsDigit() {
    for (String zero : new String[] {"0", "-0"}) {
      DAADecimal value = F.createDecimal(zero);
      assertEquals("0", value.toString());
      assertEquals(1, value.getDecimalPrecision().getPrecision());
      assertEquals(0, value.getDecimalPrecision().getScale());
    }
  }

  @Test
  void negativeScaleBigDecimalGivesTheFullValue() {
    assertEquals("1200", F.createDecimal(new BigDecimal("1.2E+3")).toString());
    assertEquals("50", F.createDecimal(new BigDecimal("5E+1")).toString());
    DAAPrecision p61 = new DAAPrecision(6, 1, true);
    assertEquals("1200.0", F.createDecimal(p61, new BigDecimal("1.2E+3")).toString());
    assertEquals("1200.0", F.createDecimalWithRounding(p61, new BigDecimal("1.2E+3")).toString());
  }
}
