/*
 * Checks DAAFactory's statistics and finance helpers: extremes, sum, mean, range, midrange,
 * median, variance and deviation over decimals or plain Numbers, plus annuity and present value,
 * with a negative rate or an empty array rejected.
 */
package com.ibm.arithmetic.decimal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.arithmetic.decimal.daa.DAADecimal;
import com.ibm.arithmetic.decimal.daa.DAAFactory;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class NumberFactoryTest {
  private static final DAAFactory F = DAAFactory.INSTANCE;

  private static DAADecimal d(String value) {
    return F.createDecimal(value);
  }

  @Test
  void statistics() {
    DAADecimal[] values = {d("3"), d("1.5"), d("4"), d("1.5"), d("5")};
    assertEquals("5", F.max(values[0], values[1], values[2], values[3], values[4]).toString());
    // Each call gets its own clone, so no call can alter the array that later asserts read.
    assertEquals("1.5", F.min(values.clone()).toString());
    assertEquals("15.0", F.sum(values.clone()).toString());
    assertEquals(0, d("3").compareTo(F.mean(values.clone())));
    assertEquals("3.5", F.range(values.clone()).toString());
    assertEquals("3.25", F.midrange(values.clone()).toString());
    assertEquals("3", F.median(values.clone()).toString());
    // The mean is 3; the squared deviations 0 + 2.25 + 1 + 2.25 + 4 = 9.5, divided by all 5
    // values, give 1.9.
    assertEquals(1.9, F.variance(3, 1.5, 4, 1.5, 5), 1e-12);
    assertEquals(Math.sqrt(1.9), F.stddev(new Number[] {3, 1.5, 4, 1.5, 5}), 1e-12);
    assertEquals(4, F.indexOfMax(values.clone()));
    assertEquals(1, F.indexOfMin(values[0], values[1], values[2], values[3], values[4]));
    assertEquals(2.5, F.median(1, 4, 2, 3).doubleValue());
    assertEquals(5.0, F.maxAsDouble(1, 2.5f, 5L));
    assertEquals(new BigDecimal("4.5"), F.sumUniversal(2L, new BigDecimal("2.5")));
    // 0.1 / (1 - 1.1^-2) = 0.1 / 0.173554 ≈ 0.576190.
    assertEquals(0.576190, F.annuity(0.1, 2), 1e-6);
    // 110 / 1.1 + 121 / 1.21 = 100 + 100 = 200.
    assertEquals(200.0, F.presentValue(0.1, 110, 121), 1e-9);
    assertThrows(IllegalArgumentException.class, () -> F.annuity(-0.1, 2));
    assertThrows(IllegalArgumentException.class, () -> F.max(new DAADecimal[0]));
  }

  @Test
  void midrangeKeepsTheHalf() {
    // Halving adds one decimal: (0.15 + 0.20) / 2 = 0.175.
    assertEquals("1.5", F.midrange(d("1"), d("2")).toString());
    assertEquals("0.175", F.midrange(d("0.15"), d("0.20")).toString());
  }
}
