/*
 * Builds packed-decimal DAADecimal values from BigDecimal, long, double, String and other Number
 * inputs, and wraps them in DAAVariable instances. Overloads without a target precision size the
 * result to the digits the input needs; overloads with a target precision either truncate the
 * packed bytes when the value does not conform to the target or expand them to the target's digit
 * layout, while the createDecimalWithRounding overloads round instead. Unsigned targets take the
 * absolute value first, and Long.MIN_VALUE, whose magnitude has no long form, is built from a
 * fixed packed constant. DAAPrecision returns the single INSTANCE as its factory.
 */
package com.ibm.arithmetic.decimal.daa;

import com.ibm.arithmetic.decimal.DecimalPrecision;
import com.ibm.arithmetic.decimal.DecimalValue;
import com.ibm.arithmetic.decimal.NumberFactory;
import com.ibm.dataaccess.DecimalData;
import com.ibm.dataaccess.PackedDecimal;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.constraints.NotNull;

/**
 * The implementation of {@link com.ibm.arithmetic.decimal.NumberFactory} for COBOL-compliant decimal that uses DAA's packed decimal
 * representation and operations.
 */
public final class DAAFactory extends NumberFactory<DAADecimal> {
  public static final String COPYRIGHT = "© Copyright Sample Vendor 2023, 2024";
  /**
   * Prevent instantiation.
   */
  private DAAFactory() {
    // Nothing to do.
  }

  /**
   * The single (immutable) instance of this class, used statically whenever an {@link NumberFactory} instance is needed.
   */
  @NotNull
  public static final DAAFactory INSTANCE = new DAAFactory();
  /**
   * A compiled regular expression {@link Pattern} suitable for decomposing and validating a decimal number in string form.
   */
  private final static Pattern decimalPattern = Pattern.compile("^([+-]?)(\\d*)\\." + "?(\\d*)$");
  /**
   * The number of significant digits kept when converting a double value to a decimal.
   */
  final static int MAX_SIZE_FOR_DOUBLE = 17;
  /**
   * A {@link MathContext} instance for use with double values.
   */
  private final static MathContext MATH_CONTEXT_FOR_DOUBLE = new MathContext(MAX_SIZE_FOR_DOUBLE);
  /**
   * The maximum allowable precision for a decimal.
   */
  public static final int MAX_PRECISION = 253;

  /**
   * A pre-allocated DAA packed decimal representation of "1", with precision 1.
   */
  @NotNull
  public static final DAADecimal ONE = new DAADecimal(new byte[]{0x1C}, new DAAPrecision(1, 0, true));
  /**
   * A pre-allocated DAA packed decimal representation of the unsigned "0".
   *
   * @see #ZERO
   */
  @NotNull
  final static byte[] UNSIGNED_ZERO_VALUE = new byte[]{0x0F};
  /**
   * A pre-allocated DAA packed decimal representation of the signed "0".
   *
   * @see #ZERO
   */
  @NotNull
  final static byte[] SIGNED_ZERO_VALUE = new byte[]{0x0C};
  /**
   * A pre-allocated DAA decimal representation of "0".
   *
   * @see #UNSIGNED_ZERO_VALUE
   */
  @NotNull
  public static final DAADecimal ZERO = new DAADecimal(UNSIGNED_ZERO_VALUE, new DAAPrecision(1, 0, false));
  /**
   * The pre-allocated representation of "-1", with precision 1.
   */
  @NotNull
  public static final DAADecimal MINUS_ONE = new DAADecimal(new byte[]{0x1D}, new DAAPrecision(1, 0, true));
  /**
   * The pre-allocated representation of "2", with precision 1.
   */
  @NotNull
  public static final DAADecimal TWO = new DAADecimal(new byte[]{0x2C}, new DAAPrecision(1, 0, true));
  /**
   * The magnitude of the Java {@link Long#MIN_VALUE} in packed decimal form - necessary because the absolute value of Long.MIN_VALUE
   * causes overflow.
   */
  @NotNull
  private static final byte[] LONG_MIN_VALUE = new byte[]{
      (byte) 0x92, 0x23, 0x37, 0x20,
      0x36, (byte) 0x85, 0x47, 0x75, (byte) 0x80,
      (byte) 0x8C
  };
  /**
   * The precision of the Java {@link Long#MIN_VALUE}.
   *
   * @see #LONG_MIN_VALUE
   */
  private static final int LONG_MIN_VALUE_PRECISION = 19;
  /**
   * Returns a {@link DAADecimal} representing <b>+Long.MIN_VALUE</b>.
   *
   * @param scale Scale of resulting DAADecimal.
   *
   * @return Representation of +Long.MIN_VALUE.
   */
  private DAADecimal createLongMinAsUnsignedDecimal(int scale) {
    // Used by the unsigned paths for Long.MIN_VALUE, where Math.abs would return the same negative
    // number; the same 19 packed digits are read with the given scale, so a scale of 2 yields the
    // magnitude divided by 100.
    return new DAADecimal(LONG_MIN_VALUE, LONG_MIN_VALUE_PRECISION, scale, false);
  }

  /**
   * Length of the internal decimal if this value were represented as unpacked character data.
   *
   * @param value What to evaluate
   *
   * @return number of digits in the decimal
   */
  static int countDigits(long value) {
    // Zero is counted as one digit.
    if (value == 0) {
      return 1;
    } else if (value == Long.MIN_VALUE) {
      // Math.abs(Long.MIN_VALUE) stays negative, so counting its string would also count the minus
      // sign and give 20 instead of 19.
      return LONG_MIN_VALUE_PRECISION;
    } else {
      // The sign is dropped before counting, so -12345 gives "12345" and a count of 5.
      return Long.toString(Math.abs(value)).length();
    }
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final BigDecimal value) {
    // The packed conversion reads the unscaled value, so a negative scale is first written out as zeros: 1.2E+3 gives 1200.
    BigDecimal valueBD = value.scale() < 0 ? value.setScale(0) : value;
    // The precision is taken from the (non-negative-scale) value itself, and the packed bytes are
    // written with exactly that many digits.
    DecimalPrecision<DAADecimal> currentPrecision = DAADecimal.calculatePrecision(valueBD, true);
    byte[] packedDecimal = DAADecimal.convertToPackedDecimal(valueBD, currentPrecision.getPrecision());
    return new DAADecimal(packedDecimal, currentPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, @NotNull final BigDecimal value) {
    BigDecimal valueBD = value.scale() < 0 ? value.setScale(0) : value;
    // An unsigned target cannot hold a sign, so the magnitude is used.
    if (!decimalPrecision.isSigned()) {
      valueBD = valueBD.abs();
    }
    DecimalPrecision<DAADecimal> currentPrecision = DAADecimal.calculatePrecision(valueBD, false);
    byte[] packedDecimal = DAADecimal.convertToPackedDecimal(valueBD, currentPrecision.getPrecision());
    // A value that does not fit the target's digits is cut down by truncateBytes, not rounded; the
    // early return skips the expansion below.
    if (!DAADecimal.conforms(currentPrecision, decimalPrecision)) {
      return new DAADecimal(DAADecimal.truncateBytes(packedDecimal, currentPrecision.getPrecision(),
          currentPrecision.getScale(), decimalPrecision.getPrecision(), decimalPrecision.getScale()), decimalPrecision);
    }

    // Integer-digit counts drive the expansion: a target of precision 7, scale 2 has 5 integer
    // digits, and a value measured as precision 3, scale 1 has 2, so the bytes are widened from 3
    // digits to 7 with the integer part aligned.
    final int targetInt = decimalPrecision.getPrecision() - decimalPrecision.getScale();
    final int currentInt = currentPrecision.getPrecision() - currentPrecision.getScale();
    packedDecimal = DAADecimal.expandValueToMatchPrecision(packedDecimal, currentPrecision.getPrecision(), currentInt,
        decimalPrecision.getPrecision(), targetInt);
    return new DAADecimal(packedDecimal, decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, @NotNull DAADecimal value) {
    // The sign is only stripped when the target is unsigned and the value's own precision is
    // signed; an already unsigned value passes as is.
    if (!decimalPrecision.isSigned() && value.getDecimalPrecision().isSigned()) {
      value = value.abs();
    }
    // Non-conforming values are truncated to the target, mirroring the BigDecimal overload.
    if (!DAADecimal.conforms(value.getDecimalPrecision(), decimalPrecision)) {
      return new DAADecimal(DAADecimal.truncateBytes(value, decimalPrecision), decimalPrecision);
    }

    final int targetInt = decimalPrecision.getPrecision() - decimalPrecision.getScale();
    final int currentInt = value.getDecimalPrecision().getPrecision() - value.getDecimalPrecision().getScale();
    // Pads the existing packed bytes out to the target's precision, keeping integer and fraction
    // digits aligned.
    byte[] newBytes = DAADecimal
        .expandValueToMatchPrecision(value.getValue(), value.getDecimalPrecision().getPrecision(), currentInt,
            decimalPrecision.getPrecision(), targetInt);

    return new DAADecimal(newBytes, decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(final long value) {
    // The result is signed with scale 0 and just enough digits for the value.
    DecimalPrecision<DAADecimal> currentPrecision = calculatePrecision(value);
    byte[] packedDecimal = DAADecimal.convertToPackedDecimal(value, currentPrecision.getPrecision());
    return new DAADecimal(packedDecimal, currentPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, final double value) {
    // Builds the value at its own size first, then lets the target precision coerce it.
    return decimalPrecision.coerce(createDecimal(value));
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(final double value) {
    // The double is rounded to 17 significant digits, half-up by the MathContext default, before
    // any packing.
    BigDecimal valueBD = new BigDecimal(value, MATH_CONTEXT_FOR_DOUBLE);
    DecimalPrecision<DAADecimal> currentPrecision = DAADecimal.calculatePrecision(valueBD, true);
    int calculatedPrecision = currentPrecision.getPrecision();
    final int valueScale = valueBD.scale();
    // A positive scale is reset to the computed precision's scale with half-up rounding; a scale
    // of exactly 0 falls through to the plain conversion at the end.
    if (valueScale > 0) {
      valueBD = valueBD.setScale(currentPrecision.getScale(), RoundingMode.HALF_UP);
    } else if (valueScale < 0) {
      byte[] leftShiftedPackedDecimal = new byte[DAADecimal.precisionToArrayLength(calculatedPrecision)];
      PackedDecimal.shiftLeftPackedDecimal(leftShiftedPackedDecimal, 0, calculatedPrecision,
          DAADecimal.convertToPackedDecimal(valueBD, MAX_SIZE_FOR_DOUBLE), 0, MAX_SIZE_FOR_DOUBLE,
          calculatedPrecision - MAX_SIZE_FOR_DOUBLE, false);
      return new DAADecimal(leftShiftedPackedDecimal, currentPrecision);
    }
    return new DAADecimal(DAADecimal.convertToPackedDecimal(valueBD, calculatedPrecision), currentPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, @NotNull final String valueString) {
    // Parses the string at its own size first, then coerces it to the target precision.
    return decimalPrecision.coerce(createDecimal(valueString));
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final String valueString) {
    // The pattern allows an optional sign, whole digits, an optional point and fraction digits;
    // anything else, such as an exponent or spaces, is rejected.
    Matcher matcher = decimalPattern.matcher(valueString);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Improper input value string (" + valueString + ")");
    }

    String sign = matcher.group(1);
    String wholePart = matcher.group(2);
    String fractionPart = matcher.group(3);

    int incomingWholeDigits = wholePart.length();
    int indexAfterPreceding0sOfWholePart;
    // Counts leading zeros of the whole part; the loop body is empty because the index itself is
    // the result.
    for (indexAfterPreceding0sOfWholePart = 0; indexAfterPreceding0sOfWholePart < incomingWholeDigits
        && wholePart.charAt(indexAfterPreceding0sOfWholePart) == '0'; indexAfterPreceding0sOfWholePart++) {
      // Nothing to do.
    }
    int fractionDigits = fractionPart.length();
    // Leading zeros are dropped except for the lone string "0", which keeps one whole digit:
    // "007.5" gives 1 whole digit, "0.25" gives 0, and "0" gives 1.
    final int wholeDigits =
        indexAfterPreceding0sOfWholePart == 1 && incomingWholeDigits == 1 && fractionDigits == 0 ? 1 :
            incomingWholeDigits - indexAfterPreceding0sOfWholePart;

    // Detect overall precision excess
    if (wholeDigits > MAX_PRECISION) {
      throw new IllegalArgumentException(
          "Required whole part precision " + wholeDigits + " is larger than the supported maximum (" + MAX_PRECISION + ")");
    }
    // Truncate incoming excess fractional part based on precision excess
    if (wholeDigits + fractionDigits > MAX_PRECISION) {
      fractionDigits = MAX_PRECISION - wholeDigits;
    }

    final int totalDigits = wholeDigits + fractionDigits;
    // +1 for sign...
    char[] unicodeDecimal = new char[totalDigits + 1];
    // An absent sign is written as '+', so unsigned input still yields a signed result.
    unicodeDecimal[0] = !sign.isEmpty() ? sign.charAt(0) : '+';

    // Copies only the last wholeDigits characters of the whole part, which skips the leading zeros
    // counted above.
    wholePart.getChars(incomingWholeDigits - wholeDigits, incomingWholeDigits, unicodeDecimal, 1);
    // Fraction digits follow the whole digits, starting right after the sign and whole part.
    fractionPart.getChars(0, fractionDigits, unicodeDecimal, wholeDigits + 1);
    byte[] packedDecimal = new byte[DAADecimal.precisionToArrayLength(totalDigits)];
    // Unicode decimal type with the sign as a separate leading character
    DecimalData.convertUnicodeDecimalToPackedDecimal(unicodeDecimal,
        0, packedDecimal, 0, totalDigits, 6);

    // Precision is the number of kept digits and scale the number of kept fraction digits, always
    // signed.
    final DecimalPrecision<DAADecimal> decimalPrecision = new DAAPrecision(totalDigits, fractionDigits, true);

    return new DAADecimal(packedDecimal, decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final Number value) {
    DAADecimal decimalValue;
    // A DAADecimal is returned as the same object; any other DecimalValue implementation is
    // refused because its representation differs.
    if (value instanceof DecimalValue) {
      if (value instanceof DAADecimal) {
        decimalValue = (DAADecimal) value;
      } else {
        throw new IllegalArgumentException("DAAFactory does not support " + value.getClass().getTypeName());
      }
    } else if (value instanceof Integer || value instanceof Long) {
      decimalValue = createDecimal(value.longValue());
    } else if (value instanceof Float || value instanceof Double) {
      decimalValue = createDecimal(value.doubleValue());
    } else if (value instanceof BigDecimal) {
      decimalValue = createDecimal((BigDecimal) value);
    } else {
      // Other Number types, such as Short, Byte or BigInteger, are refused.
      throw new IllegalArgumentException("DAAFactory does not support " + value.getClass().getTypeName());
    }
    return decimalValue;
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, final long value) {
    long valueVar = value;
    // For unsigned targets the value is made non-negative; Long.MIN_VALUE is diverted because
    // Math.abs cannot negate it.
    if (!decimalPrecision.isSigned()) {
      if (valueVar == Long.MIN_VALUE) {
        return createDecimal(decimalPrecision, createLongMinAsUnsignedDecimal(0));
      } else {
        valueVar = Math.abs(valueVar);
      }
    }
    int currentPrecision = countDigits(valueVar);
    byte[] packedDecimal = DAADecimal.convertToPackedDecimal(valueVar, currentPrecision);
    // The sign is read back from the packed bytes, so it reflects the value after any absolute
    // value was taken.
    boolean isSigned = DAADecimal.isPackedDecimalSigned(packedDecimal);
    // The value has scale 0, so conformance compares its digit count and sign against the target's
    // precision, scale and sign.
    if (!DAADecimal.conforms(currentPrecision, 0, isSigned, decimalPrecision.getPrecision(), decimalPrecision.getScale(),
        decimalPrecision.isSigned())) {
      packedDecimal = DAADecimal.truncateBytes(packedDecimal, currentPrecision, 0, decimalPrecision.getPrecision(), decimalPrecision.getScale());
      return new DAADecimal(packedDecimal, decimalPrecision);
    }

    final int targetInt = decimalPrecision.getPrecision() - decimalPrecision.getScale();
    // With scale 0 every digit is an integer digit.
    final int currentInt = currentPrecision;
    packedDecimal = DAADecimal
        .expandValueToMatchPrecision(packedDecimal, currentPrecision, currentInt, decimalPrecision.getPrecision(), targetInt);
    return new DAADecimal(packedDecimal, decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(final long value, final int scale) {
    // The long is the unscaled value, so a negative scale would mean digits left of the point and
    // is refused.
    if (scale < 0) {
      throw new IllegalArgumentException("Scale must be non-negative");
    }
    // Precision is at least the scale so the fraction digits fit: value 5 with scale 3 gets
    // precision 3 and represents 0.005.
    int currentPrecision = Math.max(countDigits(value), scale);
    byte[] packedDecimal = DAADecimal.convertToPackedDecimal(value, currentPrecision);
    return new DAADecimal(packedDecimal, currentPrecision, scale, DAADecimal.isPackedDecimalSigned(packedDecimal));
  }

  @Override
  @NotNull
  public DAADecimal createDecimal(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, final long value, final int scale) {
    long valueVar = value;
    if (scale < 0) {
      throw new IllegalArgumentException("Scale must be non-negative");
    }

    if (!decimalPrecision.isSigned()) {
      if (valueVar == Long.MIN_VALUE) {
        // The Long.MIN_VALUE magnitude is built with the requested scale and then fitted to the
        // target by the DAADecimal overload.
        return createDecimal(decimalPrecision, createLongMinAsUnsignedDecimal(scale));
      } else {
        valueVar = Math.abs(valueVar);
      }
    }
    // The same precision rule as the unscaled overload: the larger of the digit count and the
    // scale.
    int currentPrecision = Math.max(countDigits(valueVar), scale);
    byte[] packedDecimal = DAADecimal.convertToPackedDecimal(valueVar, currentPrecision);
    boolean isSigned = DAADecimal.isPackedDecimalSigned(packedDecimal);
    if (!DAADecimal.conforms(currentPrecision, scale, isSigned, decimalPrecision.getPrecision(), decimalPrecision.getScale(),
        decimalPrecision.isSigned())) {
      packedDecimal = DAADecimal.truncateBytes(packedDecimal, currentPrecision, scale, decimalPrecision.getPrecision(), decimalPrecision.getScale());
      return new DAADecimal(packedDecimal, decimalPrecision);
    }

    final int targetInt = decimalPrecision.getPrecision() - decimalPrecision.getScale();
    // Integer digits are the precision minus the scale, e.g. 5 digits with scale 2 leave 3.
    final int currentInt = currentPrecision - scale;
    packedDecimal = DAADecimal
        .expandValueToMatchPrecision(packedDecimal, currentPrecision, currentInt, decimalPrecision.getPrecision(), targetInt);
    return new DAADecimal(packedDecimal, decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimalWithRounding(@NotNull DecimalPrecision<DAADecimal> decimalPrecision, long value, int scale) {
    // The value is first built at its own size, sign removed for unsigned targets, then roundBytes
    // rounds it to the target precision instead of truncating.
    DAADecimal decimalValue;
    if (!decimalPrecision.isSigned()) {
      if (value == Long.MIN_VALUE) {
        decimalValue = createLongMinAsUnsignedDecimal(scale);
      } else {
        decimalValue = createDecimal(Math.abs(value), scale);
      }
    } else {
      decimalValue = createDecimal(value, scale);
    }
    return new DAADecimal(DAADecimal.roundBytes(decimalValue, decimalPrecision), decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimalWithRounding(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision,
      @NotNull DAADecimal value) {
    // Unsigned targets round the magnitude; signed targets round the value unchanged.
    @NotNull DAADecimal toRound = decimalPrecision.isSigned() ? value : value.abs();
    return new DAADecimal(DAADecimal.roundBytes(toRound, decimalPrecision), decimalPrecision);
  }

  @Override
  @NotNull
  public DAADecimal createDecimalWithRounding(@NotNull DecimalPrecision<DAADecimal> decimalPrecision, @NotNull BigDecimal value) {
    // The absolute value is taken on the BigDecimal before packing when the target is unsigned.
    DAADecimal decimalValue = decimalPrecision.isSigned() ? createDecimal(value) : createDecimal(value.abs());
    return new DAADecimal(DAADecimal.roundBytes(decimalValue, decimalPrecision), decimalPrecision);
  }

  @Override
  @NotNull
  public DAAVariable createDecimalVariable(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision) {
    // The variable starts at zero within the given precision.
    return new DAAVariable(decimalPrecision);
  }

  @Override
  @NotNull
  public DAAVariable createDecimalVariable(@NotNull final DAADecimal value) {
    // The variable takes its precision from the given value.
    return new DAAVariable(value);
  }

  @Override
  @NotNull
  public DAAVariable createDecimalVariable(@NotNull final DecimalPrecision<DAADecimal> decimalPrecision, @NotNull final DAADecimal value) {
    // The value is coerced to the given precision when stored.
    return new DAAVariable(decimalPrecision, value);
  }

  @Override
  public DAADecimal zero() {
    // The same shared constant is returned on every call, so callers must not alter its bytes.
    return ZERO;
  }

  @Override
  public DAADecimal one() {
    return ONE;
  }

  @Override
  public DAADecimal two() {
    return TWO;
  }

  /**
   * Returns the maximum decimal precision supported by this instance.
   *
   * @return The maximum allowable precision, in digits, supported by this implementation.
   */
  @Override
  public int getMaximumPrecision() {
    // Also the limit that createDecimal(String) enforces on the total digit count.
    return MAX_PRECISION;
  }

  /**
   * Calculate the signed, zero-scale precision required to represent the given long value.
   *
   * @param value Value to be represented.
   *
   * @return Minimum required precision.
   */
  @NotNull
  DecimalPrecision<DAADecimal> calculatePrecision(final long value) {
    // Long.MIN_VALUE counts as 19 digits here as well, via countDigits.
    final int intSize = countDigits(value);
    return new DAAPrecision(intSize, 0, true);
  }
}
