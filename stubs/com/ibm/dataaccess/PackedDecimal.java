/*
 * Stand-in for the outside packed-decimal API com.ibm.dataaccess (class PackedDecimal), which no reachable
 * registry serves. It holds only the static methods this library calls and does the work with
 * java.math.BigInteger, reading and writing through DecimalData.
 */
package com.ibm.dataaccess;

import java.math.BigInteger;
import java.util.function.BinaryOperator;

/**
 * Arithmetic, shifts and comparisons on packed decimals given as (array, offset, precision).
 * With checkOverflow a result longer than the target precision throws ArithmeticException;
 * without it the high-order digits are dropped.
 */
public final class PackedDecimal {
  private PackedDecimal() {
  }

  private static BigInteger read(byte[] packed, int offset, int precision) {
    return DecimalData.readPacked(packed, offset, precision);
  }

  /** Applies the operation to the two operands and writes the result. */
  private static void apply(BinaryOperator<BigInteger> operation, byte[] result, int resultOffset, int resultPrecision,
      byte[] op1, int op1Offset, int op1Precision, byte[] op2, int op2Offset, int op2Precision, boolean checkOverflow) {
    BigInteger value = operation.apply(read(op1, op1Offset, op1Precision), read(op2, op2Offset, op2Precision));
    DecimalData.writePacked(value, result, resultOffset, resultPrecision, checkOverflow);
  }

  public static void addPackedDecimal(byte[] result, int resultOffset, int resultPrecision, byte[] op1, int op1Offset,
      int op1Precision, byte[] op2, int op2Offset, int op2Precision, boolean checkOverflow) {
    apply(BigInteger::add, result, resultOffset, resultPrecision, op1, op1Offset, op1Precision, op2, op2Offset,
        op2Precision, checkOverflow);
  }

  public static void subtractPackedDecimal(byte[] result, int resultOffset, int resultPrecision, byte[] op1,
      int op1Offset, int op1Precision, byte[] op2, int op2Offset, int op2Precision, boolean checkOverflow) {
    apply(BigInteger::subtract, result, resultOffset, resultPrecision, op1, op1Offset, op1Precision, op2, op2Offset,
        op2Precision, checkOverflow);
  }

  public static void multiplyPackedDecimal(byte[] result, int resultOffset, int resultPrecision, byte[] op1,
      int op1Offset, int op1Precision, byte[] op2, int op2Offset, int op2Precision, boolean checkOverflow) {
    apply(BigInteger::multiply, result, resultOffset, resultPrecision, op1, op1Offset, op1Precision, op2, op2Offset,
        op2Precision, checkOverflow);
  }

  /** Integer quotient, truncated toward zero; a zero divisor throws ArithmeticException. */
  public static void dividePackedDecimal(byte[] result, int resultOffset, int resultPrecision, byte[] op1,
      int op1Offset, int op1Precision, byte[] op2, int op2Offset, int op2Precision, boolean checkOverflow) {
    apply(BigInteger::divide, result, resultOffset, resultPrecision, op1, op1Offset, op1Precision, op2, op2Offset,
        op2Precision, checkOverflow);
  }

  /** Remainder with the dividend's sign; a zero divisor throws ArithmeticException. */
  public static void remainderPackedDecimal(byte[] result, int resultOffset, int resultPrecision, byte[] op1,
      int op1Offset, int op1Precision, byte[] op2, int op2Offset, int op2Precision, boolean checkOverflow) {
    apply(BigInteger::remainder, result, resultOffset, resultPrecision, op1, op1Offset, op1Precision, op2, op2Offset,
        op2Precision, checkOverflow);
  }

  /** Appends shiftAmount zero digits to the source value. */
  public static void shiftLeftPackedDecimal(byte[] destination, int destinationOffset, int destinationPrecision,
      byte[] source, int sourceOffset, int sourcePrecision, int shiftAmount, boolean checkOverflow) {
    BigInteger shifted = read(source, sourceOffset, sourcePrecision).multiply(BigInteger.TEN.pow(shiftAmount));
    DecimalData.writePacked(shifted, destination, destinationOffset, destinationPrecision, checkOverflow);
  }

  /** Drops the shiftAmount low digits; with round, a first dropped digit of 5 or more adds one to the magnitude. */
  public static void shiftRightPackedDecimal(byte[] destination, int destinationOffset, int destinationPrecision,
      byte[] source, int sourceOffset, int sourcePrecision, int shiftAmount, boolean round, boolean checkOverflow) {
    BigInteger value = read(source, sourceOffset, sourcePrecision);
    BigInteger magnitude = value.abs();
    BigInteger shifted = magnitude.divide(BigInteger.TEN.pow(shiftAmount));
    if (round && shiftAmount > 0
        && magnitude.divide(BigInteger.TEN.pow(shiftAmount - 1)).mod(BigInteger.TEN).intValue() >= 5) {
      shifted = shifted.add(BigInteger.ONE);
    }
    DecimalData.writePacked(value.signum() < 0 ? shifted.negate() : shifted, destination, destinationOffset,
        destinationPrecision, checkOverflow);
  }

  public static void movePackedDecimal(byte[] destination, int destinationOffset, int destinationPrecision,
      byte[] source, int sourceOffset, int sourcePrecision, boolean checkOverflow) {
    DecimalData.writePacked(read(source, sourceOffset, sourcePrecision), destination, destinationOffset,
        destinationPrecision, checkOverflow);
  }

  public static boolean equalsPackedDecimal(byte[] op1, int op1Offset, int op1Precision, byte[] op2, int op2Offset,
      int op2Precision) {
    return read(op1, op1Offset, op1Precision).equals(read(op2, op2Offset, op2Precision));
  }

  public static boolean greaterThanPackedDecimal(byte[] op1, int op1Offset, int op1Precision, byte[] op2,
      int op2Offset, int op2Precision) {
    return read(op1, op1Offset, op1Precision).compareTo(read(op2, op2Offset, op2Precision)) > 0;
  }
}
