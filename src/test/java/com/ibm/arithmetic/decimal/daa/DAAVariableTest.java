/*
 * Checks that a DAAVariable keeps each set or arithmetic result within its DAAPrecision: the plain
 * forms truncate extra decimals and drop high-order whole digits, while each Rounded form rounds
 * half up.
 */
package com.ibm.arithmetic.decimal.daa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class DAAVariableTest {
  private static final DAAFactory F = DAAFactory.INSTANCE;

  /** A (5,2) signed variable, i.e. PIC S9(3)V99, holding the initial value, after the operation. */
  private static String after(String initial, Consumer<DAAVariable> operation) {
    DAAVariable variable = F.createDecimalVariable(new DAAPrecision(5, 2, true), F.createDecimal(initial));
    operation.accept(variable);
    return variable.get().toString();
  }

  @Test
  void keepsEachResultWithinItsPrecision() {
    assertEquals("12.34", after("0", v -> v.set(F.createDecimal("12.345"))));
    assertEquals("12.35", after("0", v -> v.setRounded(F.createDecimal("12.345"))));
    assertEquals("456.00", after("0", v -> v.set(123456L)));
    assertEquals("1.23", after("0", v -> v.set(1.239)));
    assertEquals("7.00", after("0", v -> v.set((Number) Integer.valueOf(7))));
    assertEquals("-4.56", after("0", v -> v.set(new BigDecimal("-4.567"))));
    // 1.00 + 1.005 = 2.005, which add truncates to 2.00 and addRounded rounds to 2.01.
    assertEquals("2.00", after("1.00", v -> v.add(F.createDecimal("1.005"))));
    assertEquals("2.01", after("1.00", v -> v.addRounded(F.createDecimal("1.005"))));
    // 999.99 + 1 = 1000.99 needs 4 whole digits; the high one is dropped, leaving 0.99.
    assertEquals("0.99", after("999.99", v -> v.add(1L)));
    assertEquals("-2.34", after("1.00", v -> v.subtractRounded(F.createDecimal("3.335"))));
    // 1.50 × 1.333 = 1.9995, truncated to 1.99 or rounded to 2.00.
    assertEquals("1.99", after("1.50", v -> v.multiply(F.createDecimal("1.333"))));
    assertEquals("2.00", after("1.50", v -> v.multiplyRounded(F.createDecimal("1.333"))));
    assertEquals("3.33", after("10.00", v -> v.divide(3L)));
    assertEquals("2.50", after("10.00", v -> v.divide(new DAAVariable(F.createDecimal(4)))));
    // divideInto divides the operand by the variable: 20 / 3.00 = 6.666..., giving 6.66, or 6.67
    // when rounded.
    assertEquals("6.66", after("3.00", v -> v.divideInto(F.createDecimal(20))));
    assertEquals("6.67", after("3.00", v -> v.divideIntoRounded(20L)));
    // 1.5^3 = 3.375, truncated to 3.37 or rounded to 3.38.
    assertEquals("3.37", after("1.50", v -> v.raiseToPower(3L)));
    assertEquals("3.38", after("1.50", v -> v.raiseToPowerRounded(F.createDecimal(3))));
    // An unsigned (3,1) variable drops the sign and truncates, so -12.36 is held as 12.3.
    assertEquals("12.3", F.createDecimalVariable(new DAAPrecision(3, 1, false), F.createDecimal("-12.36")).get()
        .toString());
  }

  @Test
  void divideRoundedRoundsHalfUp() {
    // 223.70 / 3 = 74.5666..., rounded half up to 74.57 for both the decimal and the long divisor.
    assertEquals("74.57", after("223.70", v -> v.divideRounded(F.createDecimal(3))));
    assertEquals("74.57", after("223.70", v -> v.divideRounded(3L)));
  }
}
