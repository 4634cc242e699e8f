/*
 * Exercises DAADecimal end to end on DAAFactory-made values: arithmetic with decimal, long and
 * DAAVariable operands, division and modulus rules, powers, truncation and rounding, zero
 * trimming, comparisons, predicates and conversions out. Results are mostly checked through
 * toString, so the asserts also pin the scale each operation keeps.
 */
package com.ibm.arithmetic.decimal.daa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class DAADecimalTest {
  private static final DAAFactory F = DAAFactory.INSTANCE;

  private static DAADecimal d(String value) {
    return F.createDecimal(value);
  }

  @Test
  void arithmetic() {
    assertEquals("3.75", d("1.5").plus(d("2.25")).toString());
    assertEquals("-0.75", d("1.5").minus(d("2.25")).toString());
    // The product's scale is the sum of the operand scales, 1 + 2 = 3, giving 3.375 exactly.
    assertEquals("3.375", d("1.5").times(d("2.25")).toString());
    // The last argument picks rounding: 1/3 truncated to 2 places is 0.33, while 2/3 rounded is
    // 0.67.
    assertEquals("0.33", d("1").dividedBy(d("3"), 2, false).toString());
    assertEquals("0.67", d("2").dividedBy(d("3"), 2, true).toString());
    // The dropped digits 55 are at least a half, so 1.2355 rounds up to 1.24.
    assertEquals("1.24", d("1.2355").dividedBy(d("1"), 2, true).toString());
    // Division without a scale is checked with compareTo, so the scale of its result is left open.
    assertEquals(0, d("0.25").compareTo(d("1").dividedBy(d("4"))));
    // remainder keeps the dividend's sign (-7.5 = -3 × 2 - 1.5); mod takes the divisor's sign,
    // giving 0.5 and -1.5; unsignedMod gives the magnitude 1.5.
    assertEquals("-1.5", d("-7.5").remainder(d("2")).toString());
    assertEquals("0.5", d("-7.5").mod(d("2")).toString());
    assertEquals("-1.5", d("7.5").mod(d("-3")).toString());
    assertEquals("1.5", d("7.5").unsignedMod(d("-3")).toString());
    assertEquals("3.375", d("1.5").toThePowerOf(d("3")).toString());
    assertEquals("3.375", d("1.5").toThePowerOf(3L).toString());
    // A fractional exponent gives an inexact result, so it is compared as a double within 1e-6.
    assertEquals(5.656854, d("2").toThePowerOf(d("2.5")).doubleValue(), 1e-6);
    assertEquals("1.5", d("-1.5").abs().toString());
    assertEquals("-1.5", d("1.5").negated().toString());
    // floor moves toward negative infinity: -1.5 gives -2 and 0.5 gives 0.
    assertEquals("-2", d("-1.5").floor().toString());
    assertEquals("0", d("0.5").floor().toString());
    assertEquals(0x0F, DAAFactory.UNSIGNED_ZERO_VALUE[0], "the shared zero keeps its unsigned nibble");
    // truncate drops digits toward zero, so -1.25 becomes -1.2, not -1.3; roundToScale and round
    // move halves away from zero.
    assertEquals("-1.2", d("-1.25").truncate(1).toString());
    assertEquals("12.35", d("12.345").roundToScale(2).toString());
    assertEquals("-13", d("-12.5").round().toString());
  }

  @Test
  void longAndVariableOverloads() {
    DAAVariable three = new DAAVariable(d("3"));
    assertEquals("4.5", d("1.5").plus(3L).toString());
    assertEquals("-1.5", d("1.5").minus(three).toString());
    assertEquals("4.5", d("1.5").times(three).toString());
    assertEquals("0.5", d("1.5").dividedBy(3L, 1, false).toString());
    assertEquals("0.5", d("1.5").dividedBy(three, 1, false).toString());
    assertEquals("1", d("7").remainder(3L).toString());
    assertEquals("2", d("-7").mod(three).toString());
    assertEquals("8", d("2").toThePowerOf(three).toString());
  }

  @Test
  void divisionOrModulusByZeroThrows() {
    // A zero divisor throws for division, remainder and mod alike, even when it carries a scale,
    // as 0.0 does.
    assertThrows(ArithmeticException.class, () -> d("1").dividedBy(d("0"), 2, true));
    assertThrows(ArithmeticException.class, () -> d("1").remainder(d("0.0")));
    assertThrows(ArithmeticException.class, () -> d("1").mod(d("0")));
  }

  @Test
  void quotientKeepsWholeDigitsForSmallDivisors() {
    assertEquals("200.00", d("1").dividedBy(d("0.005"), 2, false).toString());
    assertEquals("1234567.00", d("12345.67").dividedBy(d("0.01"), 2, false).toString());
    assertEquals("1000.00", d("1").dividedBy(d("0.001"), 2, true).toString());
  }

  @Test
  void negativeIntegralExponents() {
    assertEquals("0.5", d("2").toThePowerOf(d("-1")).toString());
    assertEquals("0.25", d("2").toThePowerOf(d("-2")).toString());
    assertEquals("0.25", d("2").toThePowerOf(-2L).toString());
    assertEquals(0, d("0.125").compareTo(d("4").toThePowerOf(d("-1.5"))));
    assertEquals("1024", d("2").toThePowerOf(d("10.00")).toString());
  }

  @Test
  void truncateToNegativeScaleZeroesWholeDigits() {
    assertEquals("-50", d("-56.234").truncate(-1).toString());
    assertEquals("0", d("1234.5").truncate(-4).toString());
  }

  @Test
  void trimsZeros() {
    assertEquals("20", d("20.0").trimTrailingZeros().toString());
    assertEquals("10", d("10.00").trimTrailingZeros().toString());
    assertEquals("1.5", d("1.500").trimTrailingZeros().toString());
    assertEquals("0", d("0.00").trimTrailingZeros().toString());
    DAADecimal seven = F.createDecimal(new DAAPrecision(5, 2, true), 7L).trimLeadingZeros();
    assertEquals("7.00", seven.toString());
    assertEquals(3, seven.getDecimalPrecision().getPrecision());
  }

  @Test
  void comparisonAndPredicates() {
    assertEquals(1, d("1.5").compareTo(d("1.25")));
    assertEquals(-1, d("-1.5").compareTo(d("1.25")));
    assertEquals(0, d("2").compareTo(2.0));
    assertEquals(-1, d("2").compareTo(3L));
    assertEquals(1, d("2").compareTo(new BigDecimal("1.99")));
    assertEquals(d("10"), d("10.00"));
    assertEquals(d("10").hashCode(), d("10.00").hashCode());
    assertNotEquals(d("10"), d("-10"));
    assertTrue(d("1.5").strictEquals(d("1.5")));
    assertFalse(d("1.5").strictEquals(d("1.50")));
    assertTrue(d("0.00").isZero());
    assertTrue(d("1.0").isOne());
    assertFalse(d("-1").isOne());
    assertFalse(d("1.01").isOne());
    assertTrue(d("0.1").isPositive());
    assertTrue(d("-0.1").isNegative());
    assertFalse(d("0").isPositive() || d("0").isNegative());
    assertEquals(-1, d("-3").sign());
    assertEquals(0, d("0.0").sign());
  }

  @Test
  void conversionsOut() {
    DAADecimal value = F.createDecimal(new DAAPrecision(5, 2, true), new BigDecimal("-12.75"));
    assertEquals("-12.75", value.toString());
    // toPreciseString pads to all 5 digits of the precision, while toString drops the leading
    // zero.
    assertEquals("-012.75", value.toPreciseString());
    assertEquals(new BigDecimal("-12.75"), value.asBigDecimal());
    // intValue truncates toward zero, -12.75 giving -12; longValue keeps all 12 whole digits.
    assertEquals(-12, value.intValue());
    assertEquals(123456789012L, d("123456789012.9").longValue());
    assertEquals(-12.75f, value.floatValue());
    assertEquals(-12.75, value.doubleValue());
    DAADecimal four = d("4");
    // Each Math-style method is compared exactly with java.lang.Math on the double value; 4^1.5 =
    // 8.
    assertEquals(2.0, four.sqrt());
    assertEquals(Math.sin(4), four.sin());
    assertEquals(Math.cos(4), four.cos());
    assertEquals(Math.tan(4), four.tan());
    assertEquals(Math.asin(0.5), d("0.5").asin());
    assertEquals(Math.acos(0.5), d("0.5").acos());
    assertEquals(Math.atan(4), four.atan());
    assertEquals(Math.toRadians(4), four.toRadians());
    assertEquals(Math.toDegrees(4), four.toDegrees());
    assertEquals(Math.exp(4), four.exp());
    assertEquals(Math.log(4), four.log());
    assertEquals(Math.log10(4), four.log10());
    assertEquals(Math.cbrt(4), four.cbrt());
    assertEquals(8.0, four.toThePowerOf(1.5));
  }
}
