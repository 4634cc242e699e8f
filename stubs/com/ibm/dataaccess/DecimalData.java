/*
 * Stand-in for the outside packed-decimal API com.ibm.dataaccess (class DecimalData), which no reachable
 * registry serves. It holds only the static methods this library calls and does the work with
 * java.math.BigInteger and BigDecimal.
 */
package com.ibm.dataaccess;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Conversions between packed decimal (two digits a byte, sign in the low nibble of the last byte),
 * external decimal (type 2: one byte a digit, sign in the high nibble of the first byte), unicode decimal
 * (type 5: digits only; type 6: a leading '+' or '-') and Java numbers.
 */
public final class DecimalData {
  private DecimalData() {
  }

  /** Reads the p digits of a packed decimal at offset as a signed integer; 0xB and 0xD mean negative. */
  static BigInteger readPacked(byte[] packed, int offset, int precision) {
    int length = precision / 2 + 1;
    StringBuilder digits = new StringBuilder(precision + 2);
    for (int i = 0; i < length; i++) {
      int b = packed[offset + i] & 0xFF;
      if (i > 0 || precision % 2 == 1) {
        digits.append((char) ('0' + (b >> 4)));
      }
      if (i < length - 1) {
        digits.append((char) ('0' + (b & 0x0F)));
      }
    }
    int sign = packed[offset + length - 1] & 0x0F;
    BigInteger value = precision == 0 ? BigInteger.ZERO : new BigInteger(digits.toString());
    return sign == 0xB || sign == 0xD ? value.negate() : value;
  }

  /** The magnitude's low p digits as text; with checkOverflow a longer magnitude throws ArithmeticException. */
  static String fit(BigInteger value, int precision, boolean checkOverflow) {
    BigInteger limit = BigInteger.TEN.pow(precision);
    BigInteger magnitude = value.abs();
    if (magnitude.compareTo(limit) >= 0) {
      if (checkOverflow) {
        throw new ArithmeticException("Decimal overflow: " + value + " does not fit in " + precision + " digits");
      }
      magnitude = magnitude.mod(limit);
    }
    return magnitude.toString();
  }

  /** Writes value as a packed decimal of p digits at offset, signed 0xC or 0xD. */
  static void writePacked(BigInteger value, byte[] packed, int offset, int precision, boolean checkOverflow) {
    String digits = fit(value, precision, checkOverflow);
    boolean negative = value.signum() < 0 && !"0".equals(digits);
    int length = precision / 2 + 1;
    // nibble n counts from the lowest digit (n = 0, high nibble of the last byte) upwards
    for (int i = 0; i < length; i++) {
      int lowNibbleDigit = 2 * (length - 1 - i) - 1;
      int high = digitAt(digits, lowNibbleDigit + 1);
      int low = i == length - 1 ? (negative ? 0xD : 0xC) : digitAt(digits, lowNibbleDigit);
      packed[offset + i] = (byte) ((high << 4) | low);
    }
  }

  private static int digitAt(String digits, int fromRight) {
    int index = digits.length() - 1 - fromRight;
    return index >= 0 ? digits.charAt(index) - '0' : 0;
  }

  public static void convertBigDecimalToPackedDecimal(BigDecimal value, byte[] packed, int offset, int precision,
      boolean checkOverflow) {
    writePacked(value.unscaledValue(), packed, offset, precision, checkOverflow);
  }

  public static void convertLongToPackedDecimal(long value, byte[] packed, int offset, int precision,
      boolean checkOverflow) {
    writePacked(BigInteger.valueOf(value), packed, offset, precision, checkOverflow);
  }

  public static BigDecimal convertPackedDecimalToBigDecimal(byte[] packed, int offset, int precision, int scale,
      boolean checkOverflow) {
    return new BigDecimal(readPacked(packed, offset, precision), scale);
  }

  public static int convertPackedDecimalToInteger(byte[] packed, int offset, int precision, boolean checkOverflow) {
    BigInteger value = readPacked(packed, offset, precision);
    return checkOverflow ? value.intValueExact() : value.intValue();
  }

  public static long convertPackedDecimalToLong(byte[] packed, int offset, int precision, boolean checkOverflow) {
    BigInteger value = readPacked(packed, offset, precision);
    return checkOverflow ? value.longValueExact() : value.longValue();
  }

  /** External decimal type 2 only: 0xF0 | digit a byte, the sign (0xC or 0xD) in the high nibble of the first. */
  private static void writeExternal(BigInteger value, byte[] external, int offset, int precision,
      boolean checkOverflow, int decimalType) {
    if (decimalType != 2) {
      throw new IllegalArgumentException("Unsupported external decimal type " + decimalType);
    }
    String digits = fit(value, precision, checkOverflow);
    boolean negative = value.signum() < 0 && !"0".equals(digits);
    for (int i = 0; i < precision; i++) {
      external[offset + i] = (byte) (0xF0 | digitAt(digits, precision - 1 - i));
    }
    if (precision > 0) {
      external[offset] = (byte) ((negative ? 0xD0 : 0xC0) | (external[offset] & 0x0F));
    }
  }

  public static void convertPackedDecimalToExternalDecimal(byte[] packed, int packedOffset, byte[] external,
      int externalOffset, int precision, int decimalType) {
    writeExternal(readPacked(packed, packedOffset, precision), external, externalOffset, precision, true,
        decimalType);
  }

  public static void convertBigDecimalToExternalDecimal(BigDecimal value, byte[] external, int offset, int precision,
      boolean checkOverflow, int decimalType) {
    writeExternal(value.unscaledValue(), external, offset, precision, checkOverflow, decimalType);
  }

  /** Unicode decimal type 5 is p digit chars; type 6 is a '+' or '-' char followed by p digit chars. */
  public static void convertPackedDecimalToUnicodeDecimal(byte[] packed, int packedOffset, char[] unicode,
      int unicodeOffset, int precision, int decimalType) {
    BigInteger value = readPacked(packed, packedOffset, precision);
    String digits = fit(value, precision, true);
    if (decimalType == 6) {
      unicode[unicodeOffset++] = value.signum() < 0 ? '-' : '+';
    }
    for (int i = 0; i < precision; i++) {
      unicode[unicodeOffset + i] = (char) ('0' + digitAt(digits, precision - 1 - i));
    }
  }

  public static void convertUnicodeDecimalToPackedDecimal(char[] unicode, int unicodeOffset, byte[] packed,
      int packedOffset, int precision, int decimalType) {
    boolean negative = false;
    if (decimalType == 6) {
      negative = unicode[unicodeOffset++] == '-';
    }
    BigInteger value = precision == 0 ? BigInteger.ZERO : new BigInteger(new String(unicode, unicodeOffset, precision));
    writePacked(negative ? value.negate() : value, packed, packedOffset, precision, true);
  }
}
