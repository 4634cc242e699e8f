/*
 * Checks BigDecimalExtensions.pow for positive integral, fractional, negative integral and
 * negative fractional exponents, and that zero raised to a negative power throws
 * ArithmeticException.
 */
package com.ibm.arithmetic.bigdecimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class BigDecimalExtensionsTest {
  @Test
  void powersForEachKindOfExponent() {
    assertEquals(new BigDecimal("3.375"), BigDecimalExtensions.pow(new BigDecimal("1.5"), new BigDecimal("3")));
    // 2^2.5 is 4 times the square root of 2, about 5.656854, so the fractional power is compared
    // within a tolerance.
    assertEquals(5.656854, BigDecimalExtensions.pow(new BigDecimal("2"), new BigDecimal("2.5")).doubleValue(), 1e-6);
    assertEquals(0.25, BigDecimalExtensions.pow(new BigDecimal("2"), new BigDecimal("-2")).doubleValue());
    assertEquals(0.5, BigDecimalExtensions.pow(new BigDecimal("4"), new BigDecimal("-0.5")).doubleValue(), 1e-12);
    assertThrows(ArithmeticException.class, () -> BigDecimalExtensions.pow(BigDecimal.ZERO, new BigDecimal("-1")));
  }
}
