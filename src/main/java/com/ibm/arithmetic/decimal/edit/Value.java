package com.ibm.arithmetic.decimal.edit;

import com.ibm.dataaccess.DecimalData;

import java.math.BigDecimal;
import java.nio.ByteBuffer;

import javax.validation.constraints.NotNull;

/**
 * A decimal value held as one digit per byte (external decimal), together with its scale.
 */
public class Value {
  public static final String COPYRIGHT = "© Copyright IBM Corp. 2023, 2024";

  /**
   * PAD_MASK selects the high nibble of a byte, and DATA_MASK the low nibble that holds the digit.
   */
  private final static byte PAD_MASK = (byte) 0xf0;
  private final static byte DATA_MASK = (byte) 0x0f;

  @NotNull
  private final ByteBuffer data;
  private final int scale;

  private Value(@NotNull ByteBuffer data, int scale) {
    this.data = data;
    this.scale = scale;
  }

  /**
   * Generates Value object wrapper from packed decimal bytes.
   * @param data Raw bytes of value.
   * @param precision Digits in value.
   * @param scale Location of the decimal point within the value: the scale negated, as in fromBigDecimal, e.g. -2
   *              for two fraction digits.
   * @return Value object wrapper for storage
   */
  @NotNull
  public static Value fromBCD(@NotNull byte[] data, int precision, int scale){
    // One byte per digit, so size() equals precision; the scale is stored as given.
    ByteBuffer buffer = ByteBuffer.allocate(precision);
    DecimalData.convertPackedDecimalToExternalDecimal(data, 0, buffer.array(), 0, precision, 2);
    return new Value(buffer, scale);
  }

  /**
   * Generates Value object wrapper to normalize the output of BigDecimal values so that they are properly sized.
   * @param dec BigDecimal object to be stored in this wrapper
   * @return Value object wrapper for storage
   */
  @NotNull
  public static Value fromBigDecimal(@NotNull BigDecimal dec) {
    // A fraction's leading zeros are kept as digits, as in fromBCD: 0.0012 gives 0012.
    int precision = Math.max(dec.precision(), dec.scale());
    ByteBuffer data = ByteBuffer.allocate(precision);
    DecimalData.convertBigDecimalToExternalDecimal(dec, data.array(), 0, precision, true, 2);
    // The scale is stored negated. For example, 123.45 has precision 5 and scale 2, stored as -2,
    // so scaledSize() is 3.
    return new Value(data, -dec.scale());
  }

  /**
   * Return the desired number of digits from the internal format buffer as a string of decimal digits.
   * @param position The first digit we want to obtain.
   * @param requested The maximum number of digits we want starting from the position index. This is capped at the
   *                  number of digits remaining after the position index.
   * @return At most requested digits from the internal buffer, as a string.
   */
  @NotNull
  String get(int position, int requested) {
    // Get the position and zoom forward, keeping only the digit nibble of each byte
    int digits = Math.min(requested, Math.max(0, size() - position));
    // A position at or past the end yields an empty string. For example, size 5, position 3 and
    // requested 4 give 2 digits.
    StringBuilder acc = new StringBuilder(digits);
    for (int n = 0; n < digits; n++) {
      // The masked byte is an int, so each digit is appended as its decimal value.
      acc.append(DATA_MASK & data.get(position));
      position++;
    }
    return acc.toString();
  }

  /**
   * The actual length of the type.
   * @return number of bytes in the value buffer.
   */
  public int size() {
    return data.array().length;
  }

  /**
   * The size of the type after accounting for scale.
   * @return Amount of data and location of the relative decimal point represented as one integer.
   */
  int scaledSize() {
    return this.size() + scale;
  }

  /**
   * If the sign of the value is non-negative.
   * @return A boolean representing the positivity of the signed decimal value.
   */
  boolean isNonNegative() {
    // The high nibble of the leading byte holds the sign; 0xC marks a positive value
    byte signByte = (byte) (PAD_MASK & data.get(0));
    // The cast keeps the constant in byte range; as an int, 0xc0 is 192, which no byte value can
    // equal.
    return signByte == (byte) 0xc0;
  }

  /**
   * Iterates forward and finds if the non-fractional section of a real number value is zero.
   * @param bound The location of the decimal point.
   * @return True if all non-fractional digits are zero (aka: a consumer wouldn't consume)
   */
  boolean allZeros(int bound) {
    // A bound past the buffer is capped, and a bound of zero or less checks nothing and returns
    // true. Only digit nibbles are tested, so the sign nibble is ignored.
    int length = Math.min(data.array().length, bound);
    for (int i = 0; i < length; i++) {
      if ((DATA_MASK & data.get(i)) != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Return a human friendly version of the value (the digit nibble of each byte as hexadecimal, plus the scale).
   * @return the value as a String.
   */
  @Override
  public String toString() {
    var sb = new StringBuilder();
    sb.append("{ Value: data: [ ");
    for (int n = 0; n < data.array().length; n++) {
      // Unsigned conversion avoids sign-extension of the byte
      sb.append("0x").append(Integer.toString(DATA_MASK & Byte.toUnsignedInt(data.get(n)), 16)).append(" ");
    }
    sb.append("]");

    sb.append(" scale: ").append(scale);

    sb.append(" }");
    return sb.toString();
  }
}
