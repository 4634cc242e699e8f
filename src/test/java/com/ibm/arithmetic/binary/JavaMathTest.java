/*
 * Checks that JavaMath's rounding division and double-to-integer rounding move exact halves away
 * from zero for either sign, e.g. 7/2 = 3.5 gives 4 and -7/2 gives -4.
 */
package com.ibm.arithmetic.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JavaMathTest {
  @Test
  void roundsHalvesAwayFromZero() {
    assertEquals(4, JavaMath.roundDiv(7, 2));
    assertEquals(-4, JavaMath.roundDiv(-7, 2));
    assertEquals(-4L, JavaMath.roundDiv(7L, -2L));
    assertEquals(2, JavaMath.roundDiv(5, 3));
    assertEquals(-3, JavaMath.roundToInt(-2.5));
    assertEquals(3, JavaMath.roundToInt(2.5));
    assertEquals(-3L, JavaMath.roundToLong(-2.5));
    assertEquals(2L, JavaMath.roundToLong(2.4));
  }
}
