package com.ibm.arithmetic.decimal;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;
import java.util.stream.Stream;

import javax.validation.constraints.NotNull;

/**
 * Abstract factory for creating DecimalValue instances
 */
public abstract class NumberFactory<DecimalValueImpl extends DecimalValue<DecimalValueImpl>> {

  /** The copyright statement includes details of copyright ownership and date */
  public static final String COPYRIGHT = "\u00A9 Copyright Example Holdings 2023, 2024"; 

  protected NumberFactory() {
  }

  /**
   * Return the maximum supported precision of the decimal type.
   *
   * @return the maximum supported precision of the decimal type.
   */
  public abstract int getMaximumPrecision();

  /**
   * Create a new decimal value with integer precision, equal to the DECIMAL representation of the
   * specified long.
   *
   * @param value the value that will be represented by the new instance.
   * @return a new instance representing the exact DECIMAL value of the
   *     specified long.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(long value);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified long round to the supplied scale. The long is assumed to represent a DECIMAL
   * value scaled to the passed scale. for example passing createDecimal(precision, 12345, 2) is
   * equivalent to createDecimal(precision, 123.45) and createDecimal(precision, "123.45");
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @param value the value that will be represented by the instance.
   * @param scale the scale that will be rounded to the supplied precision.
   * @return a new instance representing the exact DECIMAL value of the specified long;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, long value, int scale);

  /**
   * Create a new decimal value with the largest supported precision, equal to the DECIMAL
   * representation of the specified long scaled by the specified scale.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown.
   *
   * @param value the value that will be represented by the instance.
   * @param scale scaling length to be applied to the long value
   * @return a new instance representing the exact DECIMAL value of the specified long;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(long value, int scale);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified long.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @param value the value that will be represented by the instance.
   * @return a new instance representing the exact DECIMAL value of the specified long;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, long value);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified double, rounded to the specified precision. Note that double values are not
   * stored exactly, so the representation will be rounded to the supplied precision.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown. This method can throw if the value is NaN or +/-Infinity.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @param value the value that will be rounded and represented by the new instance.
   * @return a new instance representing the DECIMAL value of the specified double;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, double value);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified double, rounded to the largest supported precision. Note that double values are
   * not stored exactly, so the representation will be rounded to the supplied precision.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown. This method can throw if the value is NaN or +/-Infinity.
   *
   * @param value the value that will be rounded and represented by the new instance.
   * @return a new instance representing the DECIMAL value of the specified double;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(double value);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified value, without performing any rounding. If the scale of the supplied value is
   * larger than the specified precision, an exception will be thrown.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @param value the value that will be represented by the instance.
   * @return a new instance representing the exact DECIMAL value of the specified value;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, @NotNull DecimalValueImpl value);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified decimal, round to the supplied precision.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown. If the BigDecimal has a larger scale than the result scale, the value will be rounded.
   *
   * @param precision target result precision
   * @param decimalValue the value that will be represented by the new instance.
   * @return a new instance representing the DECIMAL value of the specified decimal.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(
      @NotNull DecimalPrecision<DecimalValueImpl> precision,
      @NotNull BigDecimal decimalValue);

  /**
   * Create a new decimal value with the largest supported precision, equal to the DECIMAL
   * representation of the specified decimal, round to the supplied precision.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown. If the BigDecimal has a larger scale than the result scale, the value will be rounded.
   *
   * @param value the value that will be represented by the new instance.
   * @return a new instance representing the DECIMAL value of the specified decimal;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(@NotNull BigDecimal value);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified decimal String
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown. If the value has a larger scale than the result scale, the value will be rounded.
   *
   * @param precision target result precision
   * @param decimalValue string representation of value that will be represented by the new
   *     instance.
   * @return a new instance representing the DECIMAL value of the specified string.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, @NotNull String decimalValue);

  /**
   * Create a new decimal value with the largest supported precision, equal to the DECIMAL
   * representation of the specified decimal String
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown. If the value has a larger scale than the result scale, the value will be rounded.
   *
   * @param decimalValue string representation of value that will be represented by the new
   *     instance.
   * @return a new instance representing the DECIMAL value of the specified string.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(@NotNull String decimalValue);

  /**
   * Create a new decimal value with the largest supported precision, equal to the DECIMAL
   * representation of the passed numerical value with arbitrary precision
   *
   * <p>If the precision of the passed value exceeds the supported precision, it will be rounded
   *
   * @param numericalValue value that will be represented by the new instance.
   * @return a new instance representing the DECIMAL value of the specified number.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimal(@NotNull Number numericalValue);

  /**
   * Create a new decimal value with the specified precision, equal to the decimal representation of
   * the specified decimal, round to the supplied precision. This method allows decimal values of a
   * larger precision to be rounded into a smaller (smaller integer and scale) value.
   *
   * <p>If the resulting value does not fit within the precision of the result decimal, an exception
   * will be thrown. If the input decimal has a larger scale than the result scale, the value will
   * be rounded.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @param decimalValue the value that will be represented by the new instance.
   * @return a new instance representing the rounded DECIMAL value of the specified decimal.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimalWithRounding(
      @NotNull DecimalPrecision<DecimalValueImpl> precision,
      @NotNull DecimalValueImpl decimalValue);

  /**
   * Create a new decimal value with the specified precision, equal to the decimal representation of
   * the specified decimal, round to the supplied precision. This method allows decimal values of a
   * larger precision to be rounded into a smaller (smaller integer and scale) value.
   *
   * <p>If the resulting value does not fit within the precision of the result decimal, an exception
   * will be thrown. If the input decimal has a larger scale than the result scale, the value will
   * be rounded.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @param decimalValue the value that will be represented by the new instance.
   * @return a new instance representing the rounded DECIMAL value of the specified decimal.
   */
  @NotNull
  public abstract DecimalValueImpl createDecimalWithRounding(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, @NotNull BigDecimal decimalValue);

  /**
   * Create a new decimal value with the specified precision, equal to the DECIMAL representation of
   * the specified long scaled by the specified scale, rounded to the supplied precision.
   *
   * <p>If the value does not fit within the precision of the result decimal, an exception will be
   * thrown.
   *
   * @param precision the new precision
   * @param value the value that will be represented by the instance.
   * @param scale scaling length to be applied to the long value
   * @return a new instance representing the rounded DECIMAL value of the specified long;
   */
  @NotNull
  public abstract DecimalValueImpl createDecimalWithRounding(
      @NotNull DecimalPrecision<DecimalValueImpl> precision, long value, int scale);

  /**
   * Create a new decimal variable with the specified precision, initialised to zero.
   *
   * @param precision the precision to which the valued is to be rounded.
   * @return a new decimal variable representing zero, with the specified precision.
   */
  @NotNull
  public abstract DecimalVariable<DecimalValueImpl> createDecimalVariable(
      @NotNull DecimalPrecision<DecimalValueImpl> precision);

  /**
   * Create a decimal variable with the same decimal precision as the supplied decimal value, and
   * initialised with the same value.
   *
   * @param decimalValue The decimal variable is initialised with this value, and it has the same
   *     decimal precision.
   * @return a new decimal variable with the same precision as the passed value.
   */
  @NotNull
  public abstract DecimalVariable<DecimalValueImpl> createDecimalVariable(
      @NotNull DecimalValueImpl decimalValue);

  /**
   * Divisor used when halving BigDecimal sums for midrange and median.
   */
  public static final BigDecimal BIG_DECIMAL_TWO = new BigDecimal(2);
  // Used to pick random pivots in the quick select helpers
  private static final Random rand = new Random();
  private static final int DIVISOR_PRECISION = 31;
  /**
   * The precision counts significant digits, not decimal places. For example, 2/3 becomes
   * 0.6666666666666666666666666666667 (31 digits, the last rounded HALF_UP).
   */
  private static final MathContext DIVISOR_MATH_CONTEXT = new MathContext(DIVISOR_PRECISION, RoundingMode.HALF_UP);

  /**
   * Create a decimal variable with the specified precision, and initialised with the supplied value.
   *
   * @param decimalPrecision the precision of the new decimal variable
   * @param decimalValue a value assigned to the variable
   * @return a new decimal variable with the specified precision holding the passed value.
   */
  @NotNull
  public DecimalVariable<DecimalValueImpl> createDecimalVariable(
      @NotNull DecimalPrecision<DecimalValueImpl> decimalPrecision,
      @NotNull DecimalValueImpl decimalValue) {
    // The variable is created at decimalPrecision first, so it takes that precision rather than
    // decimalValue's own. The one-argument overload copies the value's precision instead.
    DecimalVariable<DecimalValueImpl> result = this.createDecimalVariable(decimalPrecision);
    result.set(decimalValue);
    return result;
  }

  /**
   * Returns the zero value decimal with the implementation specific decimal precision allowed
   * (default largest possible)
   *
   * @return implementation specific zero value
   */
  @NotNull
  public abstract DecimalValueImpl zero();

  /**
   * Returns the value one with the implementation specific decimal precision allowed (default
   * largest possible)
   *
   * @return implementation specific one value
   */
  @NotNull
  public abstract DecimalValueImpl one();

  /**
   * Returns the value two with the implementation specific decimal precision allowed (default
   * largest possible)
   *
   * @return implementation specific two value
   */
  @NotNull
  public abstract DecimalValueImpl two();

  // The enum NumericDataType represents the numeric data types handled by this class,
  // in order of increasing rank.
  public enum NumericDataType {
    /**
     * Constants are listed in rank order, but computeResultDataType codes the promotion explicitly
     * rather than by ordinal. Adding a constant means adding a branch there and a case in every
     * switch over this enum.
     */
    LONG,
    BIGDECIMAL,
    DECIMAL,
    DOUBLE
  }

  /** Returns the maximum scale of all inputs */
  @SafeVarargs
  public final int maxScale(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    // firstValue guarantees at least one input, so no lower bound is needed.
    int maxScale = firstValue.getDecimalPrecision().getScale();
    for (DecimalValueImpl value : otherValues) {
      maxScale = Math.max(maxScale, value.getDecimalPrecision().getScale());
    }
    return maxScale;
  }

  /** Returns the maximum scale of all inputs, or 0 if there are none */
  public int maxScale(DecimalValueImpl[] values) {
    // Starting at 0 makes an empty array give 0, and negative scales are reported as 0.
    int maxScale = 0; // just set to a min value of 0
    for (DecimalValueImpl value : values) {
      maxScale = Math.max(maxScale, value.getDecimalPrecision().getScale());
    }
    return maxScale;
  }

  /** Returns the data type category of a number within the type hierarchy of this class. */
  protected NumericDataType computeNumericDataType(Number value) {
    // Only Integer and Long count as LONG. Short, Byte, Float, BigInteger and any other Number
    // fall through to DOUBLE, so the universal methods compare and combine them as doubles.
    if (value instanceof Integer || value instanceof Long) {
      return NumericDataType.LONG;
    } else if (value instanceof BigDecimal) {
      return NumericDataType.BIGDECIMAL;
    } else if (value instanceof DecimalValue) {
      return NumericDataType.DECIMAL;
    } else {
      // Cover all double types
      return NumericDataType.DOUBLE;
    }
  }

  /**
   * Returns overall data type of a group of numbers. For simplicity, this method creates a stream
   * from varargs number.
   */
  public NumericDataType computeResultDataType(Number firstValue, Number... values) {
    // An explicit null passed as the varargs array is treated as no further values, and the result
    // is then the type of firstValue alone.
    Stream<Number> stream = values != null ? Arrays.stream(values) : Stream.empty();
    return computeResultDataType(firstValue, stream);
  }

  /** Returns overall data type of a group of numbers. */
  protected NumericDataType computeResultDataType(Number firstValue, Stream<Number> values) {
    // The result is the highest-ranked type seen, in the order LONG < BIGDECIMAL < DECIMAL <
    // DOUBLE. For example, Long and BigDecimal give BIGDECIMAL, Integer and Double give DOUBLE,
    // and once DOUBLE appears it stays DOUBLE.
    NumericDataType resultType = computeNumericDataType(firstValue);
    for (Iterator<Number> it = values.iterator(); it.hasNext(); ) {
      Number value = it.next();
      NumericDataType nextType = computeNumericDataType(value);
      if (resultType == NumericDataType.DOUBLE || nextType == NumericDataType.DOUBLE) {
        resultType = NumericDataType.DOUBLE;
      } else if (resultType == NumericDataType.DECIMAL || nextType == NumericDataType.DECIMAL) {
        resultType = NumericDataType.DECIMAL;
      } else if (resultType == NumericDataType.BIGDECIMAL || nextType == NumericDataType.BIGDECIMAL) {
        resultType = NumericDataType.BIGDECIMAL;
      } else {
        resultType = NumericDataType.LONG;
      }
    }
    return resultType;
  }

  /** Returns overall data type of an array of numbers. */
  protected NumericDataType computeResultDataType(Number[] values) {
    // The assert runs only with assertions enabled. Without them an empty array fails at values[0]
    // with ArrayIndexOutOfBoundsException.
    assert values != null && values.length != 0
        : "Array should have at least one element to compute datatype";
    return computeResultDataType(values[0], Arrays.stream(values).skip(1));
  }

  /**
   * Converts a numerical value to Decimal type
   *
   * @param value of arbitrary precision
   * @return converted value
   */
  protected BigDecimal asBigDecimal(Number value) {
    switch (computeNumericDataType(value)) {
      case LONG:
        // Integer and Long convert exactly.
        return BigDecimal.valueOf(value.longValue());
      case BIGDECIMAL:
        // The same BigDecimal instance is returned, with no rounding or rescaling.
        return (BigDecimal) value;
      case DECIMAL:
        return ((DecimalValue<?>) value).asBigDecimal();
      case DOUBLE:
        // BigDecimal.valueOf(double) goes through Double.toString, so 0.1 becomes 0.1, not its
        // full binary expansion. NaN and the infinities throw NumberFormatException.
        return BigDecimal.valueOf(value.doubleValue());
      default:
        // Every constant is handled above, so this is reached only if the enum gains a value.
        assert false : "Shouldn't reach this point";
        throw new AssertionError("Unsupported data type");
    }
  }

  // Define variadic methods since varargs are more convenient for simple calls
  // As well as methods with name overloads to satisfy arrays vs varargs ambiguity

  // Define max functions

  /** Method to find maximum int in a list of integers */
  public int max(int firstValue, int... otherValues) {
    // An explicit null or empty varargs array leaves firstValue as the answer.
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int maxVal = firstValue;
    for (int other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  /** Method to find maximum long in a list of long */
  public long max(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    long maxVal = firstValue;
    for (long other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  /** Method to find maximum float in a list of float */
  public float max(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    float maxVal = firstValue;
    for (float other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  /** Method to find maximum double in a list of doubles */
  public double max(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    double maxVal = firstValue;
    // A NaN firstValue is returned unchanged, because no comparison against it is true. Later NaNs
    // are never picked.
    for (double other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  /** Method to find maximum big decimal in a list of big decimals */
  @NotNull
  public BigDecimal max(BigDecimal firstValue, BigDecimal... otherValues) {
    return maxOfNumericalValues(firstValue, otherValues);
  }

  /** Method to find maximum decimal in a list of decimals */
  @NotNull
  public DecimalValueImpl max(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    return maxOfNumericalValues(firstValue, otherValues);
  }

  /** Nested method to find the maximum of arbitrary number of comparable values */
  private <T extends Comparable<T>> T maxOfNumericalValues(T firstValue, T... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    T maxVal = firstValue;
    for (T other : otherValues) {
      // compareTo ignores BigDecimal scale, so 2.0 and 2.00 tie and the earlier one is kept.
      if (maxVal.compareTo(other) < 0) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  /**
   * Returns a maximum numerical value in a list which has arbitrary numerical type. Use with
   * caution: even if original values are of integer type, the method will return their maximum as a
   * double
   */
  public double maxAsDouble(Number firstValue, Number... otherValues) {
    // Longs beyond 2^53 lose precision as doubles. 9007199254740993L becomes 9007199254740992.0
    // and ties with 2^53, so the first of the two wins.
    if (otherValues == null || otherValues.length == 0) {
      return firstValue.doubleValue();
    }
    double maxVal = firstValue.doubleValue();
    for (Number other : otherValues) {
      if (maxVal < other.doubleValue()) {
        maxVal = other.doubleValue();
      }
    }
    return maxVal;
  }

  /**
   * Returns a maximum numerical value in a list which has arbitrary numerical type. Type of the
   * result is derived from the types of values in inputs.
   */
  @NotNull
  public Number maxUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    Number result = firstValue;
    for (Number other : otherValues) {
      // The comparison type is chosen for each pair of the running result and the next value.
      // Longs are compared as long until a BigDecimal, decimal or double appears in the pair.
      switch (computeResultDataType(result, other)) {
        case LONG:
          if (result.longValue() < other.longValue()) {
            // result keeps the original input object, so the returned type is that of the winning
            // input, not the promoted type. Ties keep the earlier value.
            result = other;
          }
          break;
        case BIGDECIMAL:
          {
            // In this branch the operand that is not a BigDecimal is an Integer or Long, and it is
            // converted through createDecimal before comparison.
            BigDecimal bd1 =
                (result instanceof BigDecimal)
                    ? ((BigDecimal) result)
                    : createDecimal(result).asBigDecimal();
            BigDecimal bd2 =
                (other instanceof BigDecimal)
                    ? ((BigDecimal) other)
                    : createDecimal(other).asBigDecimal();
            if (bd1.compareTo(bd2) < 0) {
              result = other;
            }
            break;
          }
        case DECIMAL:
          {
            // In this branch each operand is a DecimalValue, BigDecimal, Integer or Long. The
            // non-decimal ones go through createDecimal at the largest supported precision.
            DecimalValue<?> dv1 =
                (result instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) result
                    : createDecimal(result);
            DecimalValue<?> dv2 =
                (other instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) other
                    : createDecimal(other);
            if (dv1.compareTo(dv2) < 0) {
              result = other;
            }
            break;
          }
        case DOUBLE:
          // Comparisons with NaN are false, so a NaN after the first position is never chosen, and
          // a NaN result stays only if it came first.
          if (result.doubleValue() < other.doubleValue()) {
            result = other;
          }
          break;
      }
    }
    return result;
  }

  public int max(int[] values) {
    // The array overloads throw on an empty array. The varargs overloads always have firstValue to
    // return.
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    int maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  public long max(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    long maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  public float max(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    float maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  public double max(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    double maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  @NotNull
  public DecimalValueImpl max(DecimalValueImpl[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    DecimalValueImpl maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      DecimalValueImpl other = values[i];
      if (maxVal.compareTo(other) < 0) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  @NotNull
  public BigDecimal max(BigDecimal[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    BigDecimal maxVal = values[0];
    for (BigDecimal other : values) {
      if (maxVal.compareTo(other) < 0) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  public double maxAsDouble(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    double maxVal = values[0].doubleValue();
    for (int i = 1; i < values.length; i++) {
      double other = values[i].doubleValue();
      if (maxVal < other) {
        maxVal = other;
      }
    }
    return maxVal;
  }

  @NotNull
  public Number maxUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    Number result = values[0];
    for (int i = 1; i < values.length; i++) {
      Number other = values[i];
      // Same per-pair promotion as the varargs maxUniversal. The winning input object itself is
      // returned.
      switch (computeResultDataType(result, other)) {
        case LONG:
          if (result.longValue() < other.longValue()) {
            result = other;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal bd1 =
                (result instanceof BigDecimal)
                    ? ((BigDecimal) result)
                    : createDecimal(result).asBigDecimal();
            BigDecimal bd2 =
                (other instanceof BigDecimal)
                    ? ((BigDecimal) other)
                    : createDecimal(other).asBigDecimal();
            if (bd1.compareTo(bd2) < 0) {
              result = other;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> dv1 =
                (result instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) result
                    : createDecimal(result);
            DecimalValue<?> dv2 =
                (other instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) other
                    : createDecimal(other);
            if (dv1.compareTo(dv2) < 0) {
              result = other;
            }
            break;
          }
        case DOUBLE:
          if (result.doubleValue() < other.doubleValue()) {
            result = other;
          }
          break;
      }
    }
    return result;
  }

  // Define min functions

  /**
   * Finds a minimum value in a list of integers.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum integer in the arguments
   */
  public int min(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int minVal = firstValue;
    for (int other : otherValues) {
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in a list of longs.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum long in the arguments
   */
  public long min(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    long minVal = firstValue;
    for (long other : otherValues) {
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in a list of floats.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum float in the arguments
   */
  public float min(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    float minVal = firstValue;
    for (float other : otherValues) {
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in a list of doubles.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum double in the arguments
   */
  public double min(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    double minVal = firstValue;
    for (double other : otherValues) {
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in a list of BigDecimals.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum BigDecimal in the arguments
   */
  @NotNull
  public BigDecimal min(BigDecimal firstValue, BigDecimal... otherValues) {
    return minOfNumericalValues(firstValue, otherValues);
  }

  /**
   * Finds a minimum value in a list of decimal values.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum decimal in the arguments
   */
  @NotNull
  public DecimalValueImpl min(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    return minOfNumericalValues(firstValue, otherValues);
  }

  /**
   * Finds a minimum value in a list of arbitrary comparable values.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum comparable value in arguments
   */
  private <T extends Comparable<T>> T minOfNumericalValues(T firstValue, T... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    T minVal = firstValue;
    for (T other : otherValues) {
      // compareTo ignores BigDecimal scale, so with 2.0 and 2.00 the earlier value is returned.
      if (minVal.compareTo(other) > 0) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum numerical value in a list of values of any numarical type. Inefficient method
   * as all the inputs will be cast to doubles. Method always returns double type result.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum numerical value (as double) in arguments
   */
  public double minAsDouble(Number firstValue, Number... otherValues) {
    // An explicit null or empty varargs array yields firstValue as a double.
    if (otherValues == null || otherValues.length == 0) {
      return firstValue.doubleValue();
    }
    double minVal = firstValue.doubleValue();
    for (Number other : otherValues) {
      if (minVal > other.doubleValue()) {
        minVal = other.doubleValue();
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum numerical value in a list of arbitrary numerical type. Type of the result is
   * derived from the types of values in inputs.
   *
   * @param firstValue first input argument
   * @param otherValues other arguments
   * @return minimum value in the list of values of any numerical type
   */
  @NotNull
  public Number minUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    Number result = firstValue;
    for (Number other : otherValues) {
      // Same per-pair promotion as maxUniversal, with the comparisons reversed. The winning input
      // object itself is returned.
      switch (computeResultDataType(result, other)) {
        case LONG:
          if (result.longValue() > other.longValue()) {
            result = other;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal bd1 =
                (result instanceof BigDecimal)
                    ? ((BigDecimal) result)
                    : createDecimal(result).asBigDecimal();
            BigDecimal bd2 =
                (other instanceof BigDecimal)
                    ? ((BigDecimal) other)
                    : createDecimal(other).asBigDecimal();
            if (bd1.compareTo(bd2) > 0) {
              result = other;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> dv1 =
                (result instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) result
                    : createDecimal(result);
            DecimalValue<?> dv2 =
                (other instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) other
                    : createDecimal(other);
            if (dv1.compareTo(dv2) > 0) {
              result = other;
            }
            break;
          }
        case DOUBLE:
          if (result.doubleValue() > other.doubleValue()) {
            result = other;
          }
          break;
      }
    }
    return result;
  }

  /**
   * Finds a minimum value in an array of integers.
   *
   * @param values array of integers
   * @return minimum integer in the array
   */
  public int min(int[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    int minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in an array of long values.
   *
   * @param values array of long values
   * @return minimum long in the array
   */
  public long min(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    long minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in an array of floats.
   *
   * @param values array of floats
   * @return minimum float in the array
   */
  public float min(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    float minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in an array of doubles.
   *
   * @param values array of doubles
   * @return minimum double in the array
   */
  public double min(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    double minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum value in an array of BigDecimals.
   *
   * @param values array of BigDecimals
   * @return minimum BigDecimal in the array
   */
  @NotNull
  public BigDecimal min(BigDecimal[] values) {
    return minOfNumericalValues(values);
  }

  /**
   * Finds a minimum value in an array of decimal values.
   *
   * @param values array of decimal values
   * @return minimum decimal value in array
   */
  @NotNull
  public DecimalValueImpl min(DecimalValueImpl[] values) {
    return minOfNumericalValues(values);
  }

  /**
   * Finds a minimum value in an array of arbitrary comparable values.
   *
   * @param values array of comparable values
   * @return minimum comparable value in array
   */
  private <T extends Comparable<T>> T minOfNumericalValues(T[] values) {
    if (values == null || values.length == 0) {
      // Unlike the varargs helper, an empty array has no value to fall back on, so it is rejected.
      throw new IllegalArgumentException("Array must have at least one element");
    }
    T minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      T other = values[i];
      if (minVal.compareTo(other) > 0) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum numerical value of any arbitrary numerical type in an array. Inefficient method
   * as all the inputs will be cast to doubles. Method always returns double type result.
   *
   * @param values array of numerical values
   * @return minimum value as a double
   */
  public double minAsDouble(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    double minVal = values[0].doubleValue();
    for (int i = 1; i < values.length; i++) {
      double other = values[i].doubleValue();
      if (minVal > other) {
        minVal = other;
      }
    }
    return minVal;
  }

  /**
   * Finds a minimum numerical value of any arbitrary numerical type in an array. Type of the result
   * is derived from the types of values in inputs.
   *
   * @param values array of arbitrary numerical values
   * @return minimum value of any numerical type
   */
  @NotNull
  public Number minUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Array must have at least one element");
    }
    Number result = values[0];
    for (int i = 1; i < values.length; i++) {
      Number other = values[i];
      // Same per-pair promotion as the varargs minUniversal. Ties keep the earlier value.
      switch (computeResultDataType(result, other)) {
        case LONG:
          if (result.longValue() > other.longValue()) {
            result = other;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal bd1 =
                (result instanceof BigDecimal)
                    ? ((BigDecimal) result)
                    : createDecimal(result).asBigDecimal();
            BigDecimal bd2 =
                (other instanceof BigDecimal)
                    ? ((BigDecimal) other)
                    : createDecimal(other).asBigDecimal();
            if (bd1.compareTo(bd2) > 0) {
              result = other;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> dv1 =
                (result instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) result
                    : createDecimal(result);
            DecimalValue<?> dv2 =
                (other instanceof DecimalValue<?>)
                    ? (DecimalValue<?>) other
                    : createDecimal(other);
            if (dv1.compareTo(dv2) > 0) {
              result = other;
            }
            break;
          }
        case DOUBLE:
          if (result.doubleValue() > other.doubleValue()) {
            result = other;
          }
          break;
      }
    }
    return result;
  }

  // Define sum functions

  /**
   * Finds a sum of values of an integer type.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments
   */
  public int sum(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int sum = firstValue;
    for (int other : otherValues) {
      // int addition wraps on overflow, so Integer.MAX_VALUE + 1 yields Integer.MIN_VALUE here.
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of values of long type.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments
   */
  public long sum(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    long sum = firstValue;
    for (long other : otherValues) {
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of values of float type.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments
   */
  public float sum(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    float sum = firstValue;
    for (float other : otherValues) {
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of values of double type.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments
   */
  public double sum(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    double sum = firstValue;
    for (double other : otherValues) {
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of values of BigDecimal type.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments
   */
  @NotNull
  public BigDecimal sum(BigDecimal firstValue, BigDecimal... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    BigDecimal sum = firstValue;
    for (BigDecimal other : otherValues) {
      // BigDecimal addition is exact, and the result scale is the larger input scale. For example,
      // 1.5 + 2.25 = 3.75.
      sum = sum.add(other);
    }
    return sum;
  }

  /**
   * Finds a sum of values of DecimalValue type.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments
   */
  @NotNull
  public DecimalValueImpl sum(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    DecimalValueImpl sum = firstValue;
    for (DecimalValueImpl other : otherValues) {
      // Each plus combines the running total with the next value, so the precision of the result
      // follows from DecimalValue.plus applied left to right.
      sum = sum.plus(other);
    }
    return sum;
  }

  /**
   * Finds a sum of values of any arbitrary numerical type. Inefficient approach as all the values
   * are cast to double type. Use with caution! Method always returns double type result.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments as double
   */
  public double sumAsDouble(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue.doubleValue();
    }
    double sum = firstValue.doubleValue();
    for (Number other : otherValues) {
      sum += other.doubleValue();
    }
    return sum;
  }

  /**
   * Finds a sum of values of arbitrary numerical type. Type of the result is derived from the types
   * of values in inputs.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return sum of the arguments of any numerical type
   */
  @NotNull
  public Number sumUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    // The result type is the highest rank among all inputs. Every operand is then converted to
    // that type before adding.
    switch (computeResultDataType(firstValue, otherValues)) {
      case LONG:
        {
          long longResult = firstValue.longValue();
          for (Number other : otherValues) {
            longResult += other.longValue();
          }
          // The sum is returned as a boxed Long even when every input was an Integer. For example,
          // 1 and 2 give Long 3.
          return longResult;
        }
      case BIGDECIMAL:
        {
          // A non-BigDecimal operand here is an Integer or Long. It is converted through
          // createDecimal and then added exactly.
          BigDecimal bdResult =
              (firstValue instanceof BigDecimal)
                  ? ((BigDecimal) firstValue)
                  : createDecimal(firstValue).asBigDecimal();
          for (Number other : otherValues) {
            bdResult =
                bdResult.add(
                    other instanceof BigDecimal
                        ? ((BigDecimal) other)
                        : createDecimal(other).asBigDecimal());
          }
          return bdResult;
        }
      case DECIMAL:
        {
          // Every operand, including one already a DecimalValue, passes through
          // createDecimal(Number) at the largest supported precision.
          DecimalValueImpl dvResult = createDecimal(firstValue);
          for (Number other : otherValues) {
            dvResult = dvResult.plus(createDecimal(other));
          }
          return dvResult;
        }
      case DOUBLE:
        return sumAsDouble(firstValue, otherValues);
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for sumUniversal()");
  }

  /**
   * Finds a sum of integers in an array.
   *
   * @param values array of integers
   * @return sum of integers in the array
   */
  public int sum(int[] values) {
    if (values == null || values.length == 0) {
      // An empty or null array sums to zero of the element type. This differs from max, min and
      // mean, which throw.
      return 0;
    }
    int sum = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of long values in an array.
   *
   * @param values array of long values
   * @return sum of values
   */
  public long sum(long[] values) {
    if (values == null || values.length == 0) {
      return 0;
    }
    long sum = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of float values in an array.
   *
   * @param values array of float values
   * @return sum of values
   */
  public float sum(float[] values) {
    if (values == null || values.length == 0) {
      return 0;
    }
    float sum = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of double values in an array.
   *
   * @param values array of double values
   * @return sum of values
   */
  public double sum(double[] values) {
    if (values == null || values.length == 0) {
      return 0;
    }
    double sum = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of BigDecimals in an array.
   *
   * @param values values of BigDecimals
   * @return sum of the values
   */
  @NotNull
  public BigDecimal sum(BigDecimal[] values) {
    if (values == null || values.length == 0) {
      return BigDecimal.ZERO;
    }
    BigDecimal sum = values[0];
    for (int i = 1; i < values.length; i++) {
      BigDecimal other = values[i];
      sum = sum.add(other);
    }
    return sum;
  }

  /**
   * Finds a sum of values of decimal type in an array.
   *
   * @param values values array
   * @return sum of values
   */
  @NotNull
  public DecimalValueImpl sum(DecimalValueImpl[] values) {
    if (values == null || values.length == 0) {
      // zero() has the implementation's default precision, not the precision of any input.
      return this.zero();
    }
    DecimalValueImpl sum = values[0];
    for (int i = 1; i < values.length; i++) {
      DecimalValueImpl other = values[i];
      sum = sum.plus(other);
    }
    return sum;
  }

  /**
   * Finds a sum of values of any numerical type in an array. Inefficient approach represents all
   * the values as doubles before the sum. Method always returns double type as a result.
   *
   * @param values array of values of any numerical type
   * @return sum of values as double
   */
  public double sumAsDouble(Number[] values) {
    if (values == null || values.length == 0) {
      return 0.0;
    }
    double sum = values[0].doubleValue();
    for (int i = 1; i < values.length; i++) {
      double other = values[i].doubleValue();
      sum += other;
    }
    return sum;
  }

  /**
   * Finds a sum of values of any numerical type in an array. Type of the result is derived from the
   * types of values in inputs.
   *
   * @param values array of values of any numerical type
   * @return sum of any numerical type
   */
  @NotNull
  public Number sumUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      // An empty or null array returns the Integer 0.
      return 0;
    }
    // The result type comes from all elements, so one Double among longs makes the whole sum a
    // double.
    switch (computeResultDataType(values)) {
      case LONG:
        {
          long longResult = values[0].longValue();
          for (int i = 1; i < values.length; i++) {
            long other = values[i].longValue();
            longResult += other;
          }
          return longResult;
        }
      case BIGDECIMAL:
        {
          BigDecimal bigDecimalResult =
              (values[0] instanceof BigDecimal)
                  ? ((BigDecimal) values[0])
                  : createDecimal(values[0]).asBigDecimal();
          for (int i = 1; i < values.length; i++) {
            Number other = values[i];
            bigDecimalResult =
                bigDecimalResult.add(
                    (other instanceof BigDecimal)
                        ? (BigDecimal) other
                        : createDecimal(other).asBigDecimal());
          }
          return bigDecimalResult;
        }
      case DECIMAL:
        {
          DecimalValueImpl result = createDecimal(values[0]);
          for (int i = 1; i < values.length; i++) {
            DecimalValueImpl other = createDecimal(values[i]);
            result = result.plus(other);
          }
          return result;
        }
      case DOUBLE:
        return sumAsDouble(values);
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for sumUniversal()");
  }

  // Define mean functions

  /**
   * Finds a mean of integer values.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  @NotNull
  public DecimalValueImpl mean(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return createDecimal(firstValue);
    }
    // The sum is accumulated in long so that ints cannot overflow. Two Integer.MAX_VALUE give
    // 4294967294.
    long sum = firstValue;
    for (int other : otherValues) {
      sum += other;
    }
    // The count includes firstValue. The result is a decimal, so the mean of 1 and 2 is 1.5, not
    // 1.
    return createDecimal(sum).dividedBy(createDecimal(otherValues.length + 1));
  }

  /**
   * Finds a mean of long values.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  @NotNull
  public DecimalValueImpl mean(long firstValue, long... otherValues) {
    // The sum is accumulated as decimals, so large longs do not wrap as a long sum would.
    DecimalValueImpl sum = createDecimal(firstValue);
    if (otherValues == null || otherValues.length == 0) {
      return sum;
    }
    for (long other : otherValues) {
      sum = sum.plus(createDecimal(other));
    }
    return sum.dividedBy(createDecimal(otherValues.length + 1));
  }

  /**
   * Finds a mean of float values.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  public float mean(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    // The divisor counts firstValue, and the division is done in float.
    return sum(firstValue, otherValues) / (otherValues.length + 1);
  }

  /**
   * Finds a mean of double values.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  public double mean(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    return sum(firstValue, otherValues) / (otherValues.length + 1);
  }

  /**
   * Finds a mean of decimal values.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  @NotNull
  public BigDecimal mean(BigDecimal firstValue, BigDecimal... otherValues) {
    // A single value is returned unchanged, without the 31-digit rounding. For example, the mean
    // of 1, 1, 2 is 4/3 = 1.333… to 31 significant digits.
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    // MathContext is needed as the decimal ratio may not terminate
    // Specifying DIVISOR_PRECISION digits as a precision and a RoundingMode
    return sum(firstValue, otherValues)
        .divide(BigDecimal.valueOf(otherValues.length + 1), DIVISOR_MATH_CONTEXT);
  }

  /**
   * Finds a mean of DecimalValues.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  @NotNull
  public DecimalValueImpl mean(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      // A single value returns the same instance, with no rounding.
      return firstValue;
    }
    return sum(firstValue, otherValues).dividedBy(createDecimal(otherValues.length + 1));
  }

  /**
   * Finds a mean of numeric values of arbitrary numerical type. The types of values are cast to
   * doubles.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  public Double meanAsDouble(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue.doubleValue();
    }
    // The divisor counts firstValue. All inputs are first converted to double.
    return sumAsDouble(firstValue, otherValues) / (otherValues.length + 1);
  }

  /**
   * Finds a mean of any numerical type values. Type of the result is derived from the types of
   * values in inputs.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return mean of the values
   */
  @NotNull
  public Number meanUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    switch (computeResultDataType(firstValue, otherValues)) {
      // LONG shares the decimal branch, so the mean of integers is exact to the decimal precision.
      // Long 1 and Long 2 give 1.5.
      case LONG:
      case DECIMAL:
        {
          DecimalValueImpl sum = createDecimal(firstValue);
          for (Number other : otherValues) {
            sum = sum.plus(createDecimal(other));
          }
          return sum.dividedBy(createDecimal(otherValues.length + 1));
        }
      case BIGDECIMAL:
        {
          BigDecimal sumBD =
              (firstValue instanceof BigDecimal)
                  ? ((BigDecimal) firstValue)
                  : createDecimal(firstValue).asBigDecimal();
          for (Number other : otherValues) {
            sumBD =
                sumBD.add(
                    other instanceof BigDecimal
                        ? ((BigDecimal) other)
                        : createDecimal(other).asBigDecimal());
          }
          // The sum is exact, and only the division rounds, to 31 significant digits HALF_UP.
          return sumBD.divide(BigDecimal.valueOf(otherValues.length + 1), DIVISOR_MATH_CONTEXT);
        }
      case DOUBLE:
        return sumAsDouble(firstValue, otherValues) / (otherValues.length + 1);
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for meanUniversal()");
  }

  /**
   * Finds a mean of integer values.
   *
   * @param values a list of integer values
   * @return mean of the values
   */
  @NotNull
  public DecimalValueImpl mean(int[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    long sum = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      sum += other;
    }
    // Dividing as decimals keeps a fractional mean. For example, 1, 2, 2 give 5/3.
    return createDecimal(sum).dividedBy(createDecimal(values.length));
  }

  /**
   * Finds a mean of long values.
   *
   * @param values a list of long values
   * @return mean of the values
   */
  @NotNull
  public DecimalValueImpl mean(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    DecimalValueImpl sum = createDecimal(values[0]);
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      sum = sum.plus(createDecimal(other));
    }
    return sum.dividedBy(createDecimal(values.length));
  }

  /**
   * Finds a mean of float values.
   *
   * @param values a list of float values
   * @return mean of the values
   */
  public float mean(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    return sum(values) / values.length;
  }

  /**
   * Finds a mean of double values.
   *
   * @param values a list of double values
   * @return mean of the values
   */
  public double mean(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    return sum(values) / values.length;
  }

  /**
   * Finds a mean of decimal values.
   *
   * @param values a list of decimal values
   * @return mean of the values
   */
  @NotNull
  public BigDecimal mean(BigDecimal[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    // The sum is exact, and only the division rounds, to 31 significant digits.
    return sum(values).divide(BigDecimal.valueOf(values.length), DIVISOR_MATH_CONTEXT);
  }

  /**
   * Finds a mean of DecimalValues.
   *
   * @param values a list of DecimalValues
   * @return mean of the values
   */
  @NotNull
  public DecimalValueImpl mean(DecimalValueImpl[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    return sum(values).dividedBy(createDecimal(values.length));
  }

  /**
   * Finds a mean of values of arbitrary numerical type. The types of values are cast to double.
   *
   * @param values a list of numerical values
   * @return mean of the values
   */
  public Double meanAsDouble(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    return sumAsDouble(values) / values.length;
  }

  /**
   * Finds a mean of values of arbitrary numerical type. Type of the result is derived from the
   * types of values in inputs.
   *
   * @param values a list of numerical values
   * @return mean of the values
   */
  @NotNull
  public Number meanUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for mean");
    }
    switch (computeResultDataType(values)) {
      // Integer and Long inputs are averaged as decimals, so the result is never truncated to a
      // whole number.
      case LONG:
      case DECIMAL:
        {
          DecimalValueImpl sum = createDecimal(values[0]);
          for (int i = 1; i < values.length; i++) {
            sum = sum.plus(createDecimal(values[i]));
          }
          return sum.dividedBy(createDecimal(values.length));
        }
      case BIGDECIMAL:
        {
          Number firstValue = values[0];
          BigDecimal sumBD =
              (firstValue instanceof BigDecimal)
                  ? ((BigDecimal) firstValue)
                  : createDecimal(firstValue).asBigDecimal();
          for (int i = 1; i < values.length; i++) {
            Number other = values[i];
            sumBD =
                sumBD.add(
                    other instanceof BigDecimal
                        ? (BigDecimal) other
                        : createDecimal(other).asBigDecimal());
          }
          return sumBD.divide(BigDecimal.valueOf(values.length), DIVISOR_MATH_CONTEXT);
        }
      case DOUBLE:
        // The double mean is recomputed from the full array, not from the type branch above.
        return meanAsDouble(values);
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for meanUniversal()");
  }

  // Define range functions

  /**
   * Finds a range of values of integer type
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  public int range(int firstValue, int... otherValues) {
    // A single value has zero range.
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int low = firstValue;
    int high = firstValue;
    for (int other : otherValues) {
      // low never exceeds high, so a value below low cannot also be above high, and the else-if
      // skips no case.
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values of long type
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  public long range(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    long low = firstValue;
    long high = firstValue;
    for (long other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values of float type
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  public float range(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    float low = firstValue;
    float high = firstValue;
    for (float other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values of double type
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  public double range(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    double low = firstValue;
    double high = firstValue;
    for (double other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values of decimal value type
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  @NotNull
  public BigDecimal range(BigDecimal firstValue, BigDecimal... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return BigDecimal.ZERO;
    }
    BigDecimal low = firstValue;
    BigDecimal high = firstValue;
    for (BigDecimal other : otherValues) {
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    return high.subtract(low);
  }

  /**
   * Finds a range of values of DFP type
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  @NotNull
  public DecimalValueImpl range(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      // zero() has the implementation's default precision, whatever the input precision.
      return this.zero();
    }
    DecimalValueImpl low = firstValue;
    DecimalValueImpl high = firstValue;
    for (DecimalValueImpl other : otherValues) {
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    return high.minus(low);
  }

  /**
   * Finds a range of values of arbitrary numerical type. Uses double type as an intermediate helper
   * type. Use with caution! Method always returns double type as result.
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  public double rangeAsDouble(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0.0;
    }
    double low = firstValue.doubleValue();
    double high = firstValue.doubleValue();
    for (Number other : otherValues) {
      double otherDouble = other.doubleValue();
      if (otherDouble < low) {
        low = otherDouble;
      } else if (otherDouble > high) {
        high = otherDouble;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values of arbitrary numerical type. Type of the result is derived from the
   * types of values in inputs.
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return range of the values
   */
  @NotNull
  public Number rangeUniversal(Number firstValue, Number... otherValues) {
    // A single value has zero range. The zero returned matches that value's type class.
    if (otherValues == null || otherValues.length == 0) {
      // If empty, then high == low, then the result should be 0 anyway
      switch (computeNumericDataType(firstValue)) {
        case LONG:
          return 0;
        case BIGDECIMAL:
          return BigDecimal.ZERO;
        case DECIMAL:
          return this.zero();
        case DOUBLE:
          return 0.0;
      }
      assert false : "Shouldn't reach this point";
    }
    // high and low are original input objects, so their own types decide the subtraction below.
    Number high = maxUniversal(firstValue, otherValues);
    Number low = minUniversal(firstValue, otherValues);
    // Only the extreme values decide the type. High Long 5 and low BigDecimal 1.5 give the
    // BigDecimal 3.5.
    switch (computeResultDataType(high, low)) {
      case LONG:
        return high.longValue() - low.longValue();
      case BIGDECIMAL:
        {
          // A Long high or low is converted exactly by asBigDecimal.
          BigDecimal highBD = (high instanceof BigDecimal) ? (BigDecimal) high : asBigDecimal(high);
          BigDecimal lowBD = (low instanceof BigDecimal) ? (BigDecimal) low : asBigDecimal(low);
          return highBD.subtract(lowBD);
        }
      case DECIMAL:
        // Both extremes pass through createDecimal at the largest supported precision before
        // subtracting.
        return createDecimal(high).minus(createDecimal(low));
      case DOUBLE:
        return high.doubleValue() - low.doubleValue();
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for rangeUniversal()");
  }

  /**
   * Finds a range of values in an array of integers
   *
   * @param values array of integer values
   * @return range of the values in the array
   */
  public int range(int[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    int low = values[0];
    int high = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values in an array of long values
   *
   * @param values array of long values
   * @return range of the values in the array
   */
  public long range(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    long low = values[0];
    long high = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values in an array of float values
   *
   * @param values array of float values
   * @return range of the values in the array
   */
  public float range(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    float low = values[0];
    float high = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values in an array of double values
   *
   * @param values array of double values
   * @return range of the values in the array
   */
  public double range(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    double low = values[0];
    double high = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values in an array of decimal values
   *
   * @param values array of decimal values
   * @return range of the values in the array
   */
  @NotNull
  public BigDecimal range(BigDecimal[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    BigDecimal low = values[0];
    BigDecimal high = values[0];
    for (int i = 1; i < values.length; i++) {
      BigDecimal other = values[i];
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    return high.subtract(low);
  }

  /**
   * Finds a range of values in an array of decimal values
   *
   * @param values array of decimal values
   * @return range of the values in the array
   */
  @NotNull
  public DecimalValueImpl range(DecimalValueImpl[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    DecimalValueImpl low = values[0];
    DecimalValueImpl high = values[0];
    for (int i = 1; i < values.length; i++) {
      DecimalValueImpl other = values[i];
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    return high.minus(low);
  }

  /**
   * Finds a range of values of any numerical type in an array using double type intermediate
   * helpers. Use with caution! Method always returns double type result.
   *
   * @param values array of numeric values of any numerical type
   * @return range of the values in the array
   */
  public double rangeAsDouble(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    double low = values[0].doubleValue();
    double high = values[0].doubleValue();
    for (int i = 1; i < values.length; i++) {
      double otherDouble = values[i].doubleValue();
      if (otherDouble < low) {
        low = otherDouble;
      } else if (otherDouble > high) {
        high = otherDouble;
      }
    }
    return high - low;
  }

  /**
   * Finds a range of values of any numerical type in an array. Type of the result is derived from
   * the types of values in inputs.
   *
   * @param values array of numeric values of any numerical type
   * @return range of the values in the array
   */
  @NotNull
  public Number rangeUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for range");
    }
    // high and low keep their input types, which decide the subtraction type below.
    Number high = maxUniversal(values);
    Number low = minUniversal(values);
    switch (computeResultDataType(high, low)) {
      case LONG:
        return high.longValue() - low.longValue();
      case BIGDECIMAL:
        {
          BigDecimal highBD = (high instanceof BigDecimal) ? (BigDecimal) high : asBigDecimal(high);
          BigDecimal lowBD = (low instanceof BigDecimal) ? (BigDecimal) low : asBigDecimal(low);
          return highBD.subtract(lowBD);
        }
      case DECIMAL:
        return createDecimal(high).minus(createDecimal(low));
      case DOUBLE:
        return high.doubleValue() - low.doubleValue();
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for rangeUniversal()");
  }

  // Define midrange functions

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return a midrange of the values
   */
  @NotNull
  public DecimalValueImpl midrange(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return createDecimal(firstValue);
    }
    // long type is needed to avoid possible integer overflow
    long low = firstValue;
    // Since the sum is in long it cannot wrap. Halving a whole number needs at most one decimal
    // place, so scale 1 is exact. For example, 7 and 4 give 11/2 = 5.5.
    long high = firstValue;
    for (int other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    // As for a general case, midrange of integer can be of any type
    // Additional rounding is used in `dividedBy` method to deal with this
    return createDecimal(high + low).dividedBy(two(), 1, /*roundedResult*/ true);
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return a midrange of the values
   */
  @NotNull
  public DecimalValueImpl midrange(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return createDecimal(firstValue);
    }
    long low = firstValue;
    // Adding as decimals avoids the long overflow that summing two values near Long.MAX_VALUE
    // would cause.
    long high = firstValue;
    for (long other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    // As for a general case, midrange of integer can be of any type
    // Additional rounding is used in `dividedBy` method to deal with this
    return createDecimal(high).plus(createDecimal(low)).dividedBy(two(), 1, /*roundedResult*/ true);
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return a midrange of the values
   */
  public float midrange(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    float low = firstValue;
    float high = firstValue;
    for (float other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return (low + high) / 2;
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return a midrange of the values
   */
  public double midrange(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    double low = firstValue;
    double high = firstValue;
    for (double other : otherValues) {
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return (low + high) / 2;
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return a midrange of the values
   */
  @NotNull
  public BigDecimal midrange(BigDecimal firstValue, BigDecimal... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    // The sum is exact, and halving rounds to 31 significant digits. For example, 1.1 and 2.4 give
    // 1.75.
    BigDecimal low = firstValue;
    BigDecimal high = firstValue;
    for (BigDecimal other : otherValues) {
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    // It is safe to use DIVISOR_MATH_CONTEXT here as divisor is constant (TWO)
    return high.add(low).divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT);
  }

  /**
   * Midrange of DFPs is defined as (MAX + MIN)/2
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return a midrange of the values
   */
  @NotNull
  public DecimalValueImpl midrange(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    DecimalValueImpl low = firstValue;
    DecimalValueImpl high = firstValue;
    for (DecimalValueImpl other : otherValues) {
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    // The result is rounded to the larger scale of high and low plus one in `dividedBy` method

    return high.plus(low).dividedBy(two(), maxScale(high, low) + 1, /*roundedResult*/ true);
  }

  /**
   * Finds a midrange of values of any numerical type. Use with caution: use a double as a helper
   * type. Method always returns double type result.
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return midrange of the values as double
   */
  public double midrangeAsDouble(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue.doubleValue();
    }
    double low = firstValue.doubleValue();
    double high = firstValue.doubleValue();
    for (Number other : otherValues) {
      double otherDouble = other.doubleValue();
      if (otherDouble < low) {
        low = otherDouble;
      } else if (otherDouble > high) {
        high = otherDouble;
      }
    }
    return (high + low) / 2;
  }

  /**
   * Finds a midrange of values of any numerical type in a list. Type of the result is derived from
   * the types of values in the list.
   *
   * @param firstValue a first value
   * @param otherValues other values
   * @return midrange of the values
   */
  @NotNull
  public Number midrangeUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    // MAX and MIN are safe to use
    Number high = maxUniversal(firstValue, otherValues);
    Number low = minUniversal(firstValue, otherValues);
    // As for a general case, midrange of integer can be of any type
    // Avoid lower data type as the result to avoid possible rounding errors.
    // Additional rounding is used in `dividedBy` method for decimal case
    switch (computeResultDataType(high, low)) {
      case LONG:
        // Long extremes yield a decimal with scale 1. For example, 3 and 4 give 3.5.
        return createDecimal(high).plus(createDecimal(low)).dividedBy(two(), 1, /*roundedResult*/ true);
      case BIGDECIMAL:
        {
          BigDecimal highBD = (high instanceof BigDecimal) ? (BigDecimal) high : asBigDecimal(high);
          BigDecimal lowBD = (low instanceof BigDecimal) ? (BigDecimal) low : asBigDecimal(low);
          // It is safe to use DIVISOR_MATH_CONTEXT here as divisor is constant (TWO)
          return highBD.add(lowBD).divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT);
        }
      // Halving adds at most one decimal place. For example, 0.15 and 0.20 sum to 0.35, which
      // halves to 0.175 at scale 2 + 1.
      case DECIMAL:
        // Additional rounding with result scale + 1 is used in `dividedBy` method to deal with this
        return createDecimal(high).plus(createDecimal(low))
            .dividedBy(two(), maxScale(createDecimal(high), createDecimal(low)) + 1, /*roundedResult*/ true);
      case DOUBLE:
        return (high.doubleValue() + low.doubleValue()) / 2;
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for midrangeUniversal()");
  }

  /**
   * Finds a midrange of integer values in an array.
   *
   * @param values values in an array
   * @return midrange of the values
   */
  @NotNull
  public DecimalValueImpl midrange(int[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    // long type is needed to avoid possible integer overflow
    long low = values[0];
    // Holding ints in long lets high + low exceed the int range without wrapping.
    long high = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    // As for a general case, midrange of integer can be of any type
    // Additional rounding is used in `dividedBy` method to deal with this
    return createDecimal(high + low).dividedBy(two(), 1, /*roundedResult*/ true);
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  @NotNull
  public DecimalValueImpl midrange(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    long low = values[0];
    long high = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    // As for a general case, midrange of integer can be of any type
    // Additional rounding is used in `dividedBy` method to deal with this
    return createDecimal(high).plus(createDecimal(low)).dividedBy(two(), 1, /*roundedResult*/ true);
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  public float midrange(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    float low = values[0];
    float high = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return (low + high) / 2;
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  public double midrange(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    double low = values[0];
    double high = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return (low + high) / 2;
  }

  /**
   * Midrange is defined as (MAX + MIN)/2
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  @NotNull
  public DecimalValueImpl midrange(DecimalValueImpl[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    // The result is rounded at one more than the larger input scale. For example, 0.15 and 0.20
    // give 0.175.
    DecimalValueImpl low = values[0];
    DecimalValueImpl high = values[0];
    for (int i = 1; i < values.length; i++) {
      DecimalValueImpl other = values[i];
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    // As for a general case, midrange of DecimalValue can be of any type
    // Additional rounding with result scale + 1 is used in `dividedBy` method to deal with this
    return high.plus(low).dividedBy(two(), maxScale(high, low) + 1, 
                                          /*roundedResult*/ true);
  }

  /**
   * Finds a midrange of decimal values in an array
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  @NotNull
  public BigDecimal midrange(BigDecimal[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    // The sum is exact, and halving rounds to 31 significant digits.
    BigDecimal low = values[0];
    BigDecimal high = values[0];
    for (int i = 1; i < values.length; i++) {
      BigDecimal other = values[i];
      if (other.compareTo(low) < 0) {
        low = other;
      } else if (other.compareTo(high) > 0) {
        high = other;
      }
    }
    // It is safe to use DIVISOR_MATH_CONTEXT here as divisor is constant (TWO)
    return high.add(low).divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT);
  }

  /**
   * Finds a midrange of values in an array using a double as a helper type. Use with caution!
   * Method always returns double type.
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  public double midrangeAsDouble(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    // Can use any type as all the values will be casted to double anyway
    double low = values[0].doubleValue();
    double high = values[0].doubleValue();
    for (int i = 1; i < values.length; i++) {
      double other = values[i].doubleValue();
      if (other < low) {
        low = other;
      } else if (other > high) {
        high = other;
      }
    }
    return (high + low) / 2;
  }

  /**
   * Finds a midrange of values of any numerical type.
   *
   * @param values values in an array
   * @return a midrange of the values
   */
  @NotNull
  public Number midrangeUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for midrange");
    }
    Number high = maxUniversal(values);
    Number low = minUniversal(values);
    // High & low are safe to use
    switch (computeResultDataType(high, low)) {
      case LONG:
        // Use a DecimalValue type for the result to avoid loss of precision.
        // Implemenation-specific type is used for precision in `dividedBy` method
        return createDecimal(high).plus(createDecimal(low)).dividedBy(two(), 1, /*roundedResult*/ true);
      case BIGDECIMAL:
        {
          BigDecimal highBD = (high instanceof BigDecimal) ? (BigDecimal) high : asBigDecimal(high);
          BigDecimal lowBD = (low instanceof BigDecimal) ? (BigDecimal) low : asBigDecimal(low);
          return highBD.add(lowBD).divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT);
        }
      case DECIMAL:
        // Added 1 to correct result scale for 1/2 rounding
        return createDecimal(high).plus(createDecimal(low))
            .dividedBy(two(), maxScale(createDecimal(high), createDecimal(low)) + 1, /*roundedResult*/ true);
      case DOUBLE:
        return (high.doubleValue() + low.doubleValue()) / 2;
    }
    assert false : "Shouldn't reach this point";
    throw new AssertionError("Unsupported data types for midrangeUniversal()");
  }

  // Define variance functions
  // Default variance type is double for all parameter types as large precision is not appropricate here
  // DecimalValueImpl type may have too small a precision for large values of sums of squares

  /**
   * Calculates the population variance of values using a direct algorithm on data shifted by the
   * first value, for numerical stability.
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return variance of values
   */
  public double variance(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      // A single value has no spread, so the result is 0. The array overload throws on an empty
      // array instead.
      return 0;
    }
    
    int n = otherValues.length + 1;                           // Total number of samples
    double k = firstValue.doubleValue();                      // `First guess` at the mean is the firstValue in an array

    // sum and sumSquares will be in range of double as it is assumed that
    // difference between the input values is relatively small
    double sum = 0;                                           // Sum of all metrics after first one
    double sumSquares = 0;                                    // Summary squares of all metrics after the first one
   
    // Data may have the form: 4 3 4 5 4 4 ... 3 4,
    // which is known to produce cancellation in the sum/sumSquares formula.
    for(Number otherValue : otherValues){
      double x = otherValue.doubleValue();
      double diff = x - k;                                    // Difference between a value and the first guess          
      sum += diff;                                            // Current sum
      sumSquares += diff * diff;                              // Current sum of squares
    }
    // This is the shifted-data formula. With d = x - k, the population variance is (Σd² -
    // (Σd)²/n)/n. The first value has d = 0, so leaving it out of the loop changes neither sum,
    // but n still counts it. Example 4, 3, 5: k = 4, d = -1 and 1, sum 0, sumSquares 2, result
    // 2/3.
    return (sumSquares - (sum * sum / n )) / n;
  }

  /**
   * Calculates the population variance of values using a direct algorithm on shifted data.
   *
   * @param values values in an array
   * @return a variance of values
   */
  public double variance(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for variance");
    }

    // n counts values[0], although the loop starts at index 1, because values[0] contributes d =
    // 0.
    int n = values.length;                                    // Total number of samples
    double k = values[0].doubleValue();                       // `First guess` at the mean is the firstValue in an array

    // sum and sumSquares will be in range of double as it is assumed that
    // difference between the input values is relatively small
    double sum = 0;                                           // Sum of all metrics after first one
    double sumSquares = 0;                                    // Summary squares of all metrics after the first one
   
    // Data may have the form: 4 3 4 5 4 4 ... 3 4,
    // which is known to produce cancellation in the sum/sumSquares formula.
    for(int i = 1; i < values.length; i++){
      Number otherValue = values[i];
      double x = otherValue.doubleValue();
      double diff = x - k;                                    // Difference between a value and the first guess          
      sum += diff;                                            // Current sum
      sumSquares += diff * diff;                              // Current sum of squares
    }
    // Same formula as the varargs overload, dividing by n (population variance), not n - 1.
    // Example 2, 4: k = 2, d = 2, sum 2, sumSquares 4, result (4 - 4/2)/2 = 1.
    return (sumSquares - (sum * sum / n ) ) / n;
  }

  /**
   * Calculates standard deviation of values
   *
   * @param firstValue first value
   * @param otherValues other values
   * @return standard deviation of values
   */
  public double stddev(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      // One value has zero spread, which matches sqrt(variance) for a single input.
      return 0;
    }
    return Math.sqrt(variance(firstValue, otherValues));
  }

  /**
   * Calculates the standard deviation Stddev(x) = sqrt(Variance(x))
   *
   * @param values values in an array
   * @return a standard deviation
   */
  public double stddev(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for stddev");
    }
    return Math.sqrt(variance(values));
  }

  // Define index of Max/Min functions

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max integer
   */
  public int indexOfMax(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int maxPos = 0;
    int maxVal = firstValue;
    // i is the position in the combined list, where firstValue is index 0 and otherValues[j] is
    // index j + 1.
    int i = 1;
    for (int other : otherValues) {
      // Strict < keeps the first occurrence on ties. For floating types a NaN is never picked
      // after index 0.
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
      i++;
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max long
   */
  public int indexOfMax(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int maxPos = 0;
    long maxVal = firstValue;
    int i = 1;
    for (long other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
      i++;
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max float
   */
  public int indexOfMax(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int maxPos = 0;
    float maxVal = firstValue;
    int i = 1;
    for (float other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
      i++;
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max double
   */
  public int indexOfMax(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int maxPos = 0;
    double maxVal = firstValue;
    int i = 1;
    for (double other : otherValues) {
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
      i++;
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max BigDecimal
   */
  public int indexOfMax(BigDecimal firstValue, BigDecimal... otherValues) {
    return indexOfMaxOfNumericalValues(firstValue, otherValues);
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max decimal
   */
  public int indexOfMax(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    return indexOfMaxOfNumericalValues(firstValue, otherValues);
  }

  /**
   * Shared by the BigDecimal and DecimalValue overloads. compareTo ignores BigDecimal scale, so
   * 2.0 and 2.00 count as a tie.
   */
  protected <T extends Comparable<T>> int indexOfMaxOfNumericalValues(
      T firstValue, T... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int maxPos = 0;
    T maxVal = firstValue;
    int i = 1;
    for (T other : otherValues) {
      if (maxVal.compareTo(other) < 0) {
        maxVal = other;
        maxPos = i;
      }
      i++;
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of max of any numeric type
   */
  public int indexOfMaxUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int maxPos = 0;
    Number maxVal = firstValue;
    int i = 1;
    for (Number other : otherValues) {
      // The comparison type is chosen per pair, as in maxUniversal, while maxPos counts positions
      // in the combined list.
      switch (computeResultDataType(maxVal, other)) {
        case LONG:
          if (maxVal.longValue() < other.longValue()) {
            maxVal = other;
            maxPos = i;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal currentBD =
                (maxVal instanceof BigDecimal) ? ((BigDecimal) maxVal) : asBigDecimal(maxVal);
            BigDecimal otherBD =
                (other instanceof BigDecimal) ? ((BigDecimal) other) : asBigDecimal(other);
            if (currentBD.compareTo(otherBD) < 0) {
              maxVal = other;
              maxPos = i;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> currentDV =
                (maxVal instanceof DecimalValue<?>) ? ((DecimalValue<?>) maxVal) : createDecimal(maxVal);
            DecimalValue<?> otherDV =
                (other instanceof DecimalValue<?>) ? ((DecimalValue<?>) other) : createDecimal(other);
            if (currentDV.compareTo(otherDV) < 0) {
              maxVal = other;
              maxPos = i;
            }
            break;
          }
        case DOUBLE:
          if (maxVal.doubleValue() < other.doubleValue()) {
            maxVal = other;
            maxPos = i;
          }
          break;
      }
      i++;
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max int
   */
  public int indexOfMax(int[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for max index calculation");
    }
    int maxPos = 0;
    int maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max long
   */
  public int indexOfMax(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for max index calculation");
    }
    int maxPos = 0;
    long maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max float
   */
  public int indexOfMax(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for max index calculation");
    }
    int maxPos = 0;
    float maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max double
   */
  public int indexOfMax(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for max index calculation");
    }
    int maxPos = 0;
    double maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      if (maxVal < other) {
        maxVal = other;
        maxPos = i;
      }
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max BigDecimal
   */
  public int indexOfMax(BigDecimal[] values) {
    return indexOfMaxOfNumericalValues(values);
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max decimal
   */
  public int indexOfMax(DecimalValueImpl[] values) {
    return indexOfMaxOfNumericalValues(values);
  }

  /**
   * Index 0 is values[0]. An empty array has no index to return, so it is rejected.
   */
  protected <T extends Comparable<T>> int indexOfMaxOfNumericalValues(T[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for max index calculation");
    }
    int maxPos = 0;
    T maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      T other = values[i];
      if (maxVal.compareTo(other) < 0) {
        maxVal = other;
        maxPos = i;
      }
    }
    return maxPos;
  }

  /**
   * Index of max is a postition of a maximum value in the array. Index 0 represents a first
   * element. If the maximum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of max of any numeric type
   */
  public int indexOfMaxUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for max index calculation");
    }
    int maxPos = 0;
    Number maxVal = values[0];
    for (int i = 1; i < values.length; i++) {
      Number other = values[i];
      // Same per-pair promotion as the varargs indexOfMaxUniversal.
      switch (computeResultDataType(maxVal, other)) {
        case LONG:
          if (maxVal.longValue() < other.longValue()) {
            maxVal = other;
            maxPos = i;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal currentBD =
                (maxVal instanceof BigDecimal) ? ((BigDecimal) maxVal) : asBigDecimal(maxVal);
            BigDecimal otherBD =
                (other instanceof BigDecimal) ? ((BigDecimal) other) : asBigDecimal(other);
            if (currentBD.compareTo(otherBD) < 0) {
              maxVal = other;
              maxPos = i;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> currentDV =
                (maxVal instanceof DecimalValue<?>) ? ((DecimalValue<?>) maxVal) : createDecimal(maxVal);
            DecimalValue<?> otherDV =
                (other instanceof DecimalValue<?>) ? ((DecimalValue<?>) other) : createDecimal(other);
            if (currentDV.compareTo(otherDV) < 0) {
              maxVal = other;
              maxPos = i;
            }
            break;
          }
        case DOUBLE:
          if (maxVal.doubleValue() < other.doubleValue()) {
            maxVal = other;
            maxPos = i;
          }
          break;
      }
    }
    return maxPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min integer
   */
  public int indexOfMin(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int minPos = 0;
    int minVal = firstValue;
    // i is the position in the combined list, where firstValue is index 0.
    int i = 1;
    for (int other : otherValues) {
      // Strict > keeps the first occurrence of the minimum.
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
      i++;
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min long
   */
  public int indexOfMin(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int minPos = 0;
    long minVal = firstValue;
    int i = 1;
    for (long other : otherValues) {
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
      i++;
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min float
   */
  public int indexOfMin(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int minPos = 0;
    float minVal = firstValue;
    int i = 1;
    for (float other : otherValues) {
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
      i++;
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min double
   */
  public int indexOfMin(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int minPos = 0;
    double minVal = firstValue;
    int i = 1;
    for (double other : otherValues) {
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
      i++;
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min BigDecimal
   */
  public int indexOfMin(BigDecimal firstValue, BigDecimal... otherValues) {
    return indexOfMinOfNumericalValues(firstValue, otherValues);
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min decimal
   */
  public int indexOfMin(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    return indexOfMinOfNumericalValues(firstValue, otherValues);
  }

  /**
   * Static because it uses only compareTo, and shared by the BigDecimal and DecimalValue
   * overloads.
   */
  protected static <T extends Comparable<T>> int indexOfMinOfNumericalValues(
      T firstValue, T... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int minPos = 0;
    T minVal = firstValue;
    int i = 1;
    for (T other : otherValues) {
      if (minVal.compareTo(other) > 0) {
        minVal = other;
        minPos = i;
      }
      i++;
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param firstValue first argument
   * @param otherValues other arguments
   * @return index of min of any numeric type
   */
  public int indexOfMinUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return 0;
    }
    int minPos = 0;
    Number minVal = firstValue;
    int i = 1;
    for (Number other : otherValues) {
      // The comparison type is chosen per pair, as in minUniversal. Ties keep the earlier index.
      switch (computeResultDataType(minVal, other)) {
        case LONG:
          if (minVal.longValue() > other.longValue()) {
            minVal = other;
            minPos = i;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal currentBD =
                (minVal instanceof BigDecimal) ? ((BigDecimal) minVal) : asBigDecimal(minVal);
            BigDecimal otherBD =
                (other instanceof BigDecimal) ? ((BigDecimal) other) : asBigDecimal(other);
            if (currentBD.compareTo(otherBD) > 0) {
              minVal = other;
              minPos = i;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> currentDV =
                (minVal instanceof DecimalValue<?>) ? ((DecimalValue<?>) minVal) : createDecimal(minVal);
            DecimalValue<?> otherDV =
                (other instanceof DecimalValue<?>) ? ((DecimalValue<?>) other) : createDecimal(other);
            if (currentDV.compareTo(otherDV) > 0) {
              minVal = other;
              minPos = i;
            }
            break;
          }
        case DOUBLE:
          if (minVal.doubleValue() > other.doubleValue()) {
            minVal = other;
            minPos = i;
          }
          break;
      }
      i++;
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min int
   */
  public int indexOfMin(int[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for min index calculation");
    }
    int minPos = 0;
    int minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      int other = values[i];
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min long
   */
  public int indexOfMin(long[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for min index calculation");
    }
    int minPos = 0;
    long minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      long other = values[i];
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min float
   */
  public int indexOfMin(float[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for min index calculation");
    }
    int minPos = 0;
    float minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      float other = values[i];
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min double
   */
  public int indexOfMin(double[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for min index calculation");
    }
    int minPos = 0;
    double minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      double other = values[i];
      if (minVal > other) {
        minVal = other;
        minPos = i;
      }
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min BigDecimal
   */
  public int indexOfMin(BigDecimal[] values) {
    return indexOfMinOfNumericalValues(values);
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min decimal
   */
  public int indexOfMin(DecimalValueImpl[] values) {
    return indexOfMinOfNumericalValues(values);
  }

  /**
   * Index 0 is values[0]. An empty array is rejected because there is no position to report.
   */
  protected static <T extends Comparable<T>> int indexOfMinOfNumericalValues(T[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for min index calculation");
    }
    int minPos = 0;
    T minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      T other = values[i];
      if (minVal.compareTo(other) > 0) {
        minVal = other;
        minPos = i;
      }
    }
    return minPos;
  }

  /**
   * Index of min is a postition of a minimum value in the array. Index 0 represents a first
   * element. If the minimum value appears more than once in the array, then the position of the
   * first occurrence is returned.
   *
   * @param values an array of values
   * @return index of min of any numeric type
   */
  public int indexOfMinUniversal(Number[] values) {
    if (values == null || values.length == 0) {
      throw new IllegalArgumentException("Values must have at least one element for min index calculation");
    }
    int minPos = 0;
    Number minVal = values[0];
    for (int i = 1; i < values.length; i++) {
      Number other = values[i];
      // Same per-pair promotion as the varargs indexOfMinUniversal.
      switch (computeResultDataType(minVal, other)) {
        case LONG:
          if (minVal.longValue() > other.longValue()) {
            minVal = other;
            minPos = i;
          }
          break;
        case BIGDECIMAL:
          {
            BigDecimal currentBD =
                (minVal instanceof BigDecimal) ? ((BigDecimal) minVal) : asBigDecimal(minVal);
            BigDecimal otherBD =
                (other instanceof BigDecimal) ? ((BigDecimal) other) : asBigDecimal(other);
            if (currentBD.compareTo(otherBD) > 0) {
              minVal = other;
              minPos = i;
            }
            break;
          }
        case DECIMAL:
          {
            DecimalValue<?> currentDV =
                (minVal instanceof DecimalValue<?>) ? ((DecimalValue<?>) minVal) : createDecimal(minVal);
            DecimalValue<?> otherDV =
                (other instanceof DecimalValue<?>) ? ((DecimalValue<?>) other) : createDecimal(other);
            if (currentDV.compareTo(otherDV) > 0) {
              minVal = other;
              minPos = i;
            }
            break;
          }
        case DOUBLE:
          if (minVal.doubleValue() > other.doubleValue()) {
            minVal = other;
            minPos = i;
          }
          break;
      }
    }
    return minPos;
  }

  /**
   * Finds a median of double values using a quick select algorithm.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return the median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  public double median(double firstValue, double... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int length = otherValues.length + 1;
    double[] values = new double[length];
    values[0] = firstValue;
    // The values are copied into a fresh array because median(double[]) reorders its argument. An
    // array passed explicitly as the varargs stays untouched. firstValue takes slot 0.
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    return median(values);
  }

  /**
   * Finds a median of double values using a quick select algorithm. The passed array is reordered.
   *
   * @param values metrics values
   * @return the median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  public double median(double[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values should have at least one element for median");
    }
    int length = values.length;
    // For even length the two middle ranks are midIndex and midIndex - 1. For example, length 4
    // gives ranks 2 and 1, and length 5 gives rank 2 only.
    int midIndex = length / 2;
    // This call reorders values. The second select for the even case runs on the reordered array
    // and is still correct, because selection works by rank and not by position. The two halves
    // are halved before adding, as (a/2)+(b/2), so the result stays finite where a+b would
    // overflow to infinity near Double.MAX_VALUE.
    double midValue = quickSelectDouble(values, midIndex);
    // if the length is odd just return
    if(length % 2 != 0){
      return midValue;
    }
    // otherwise get the other middle value and return the interpolated value
    return (midValue / 2) + (quickSelectDouble(values, midIndex - 1) / 2);
  }

  /**
   * Helper function for quick select median calculation
   *
   * @param nums array of doubles
   * @param k the requested element number
   * @return the requested element
   */
  private double quickSelectDouble(double[] nums, int k){
    // Returns the value that would sit at index k if nums were sorted ascending, and reorders nums
    // in place. lk is the rank still wanted inside the current window [left, right], and it is
    // reduced whenever the window moves right.
    int lk = k;
    int left = 0;
    int right = nums.length - 1;

    while (left < right) {
        // A random pivot keeps the expected running time linear even for input that is already
        // sorted or reversed.
        int pivotIndex = rand.nextInt(right - left + 1) + left;

        assert (pivotIndex >= left && pivotIndex <= right);

        // get pivotValue but then set it to the end
        double pivotValue = nums[pivotIndex];
        // With the pivot parked at right, it becomes the first member of the equal block
        // [lowestPivot, right].
        swapDouble(nums, pivotIndex, right);

        // Partition invariant: [left, storeLow) holds values below the pivot, [storeHigh,
        // lowestPivot) holds values above it, and [lowestPivot, right] holds copies of the pivot.
        // storeLow equals i at every test, because an element that leaves position i is replaced
        // by one not yet examined.
        int storeLow = left;
        int lowestPivot = right;
        int storeHigh = right;
        for (int i = left; i < storeHigh; i++) {
            assert (storeLow >= left && storeLow <= i);
            // A NaN compares neither below nor above any value, so it is treated as equal to the
            // pivot and joins the pivot block.
            if (nums[i] < pivotValue) {
                swapDouble(nums, storeLow, i);
                storeLow += 1;
            } else if (nums[i] > pivotValue) {
                storeHigh -= 1;
                swapDouble(nums, storeHigh, i);
                // The element swapped into position i has not been examined yet, so i is stepped
                // back to test it on the next pass.
                i -= 1;
            } else { // == pivotValue
                // The equal element goes to storeHigh and then trades places with the first high
                // at lowestPivot. The pivot block grows to the left and the highs shift one place
                // left. When there are no highs, storeHigh equals lowestPivot and the second swap
                // does nothing.
                storeHigh -= 1;
                swapDouble(nums, storeHigh, i);
                // Expand the pivot region
                lowestPivot -= 1;
                swapDouble(nums, storeHigh, lowestPivot);
                i -= 1;
            }
        }

        // The window ends up physically ordered as lows, highs, pivots. In sorted order the pivots
        // come before the highs, so the high branch skips nlows + npivots ranks. Example: window 5
        // 1 5 9 3 with pivot 5 gives lows {1, 3}, pivots {5, 5} and highs {9}. Then k 0 or 1
        // searches the lows, k 2 or 3 returns 5, and k 4 searches the highs with lk 0.
        int nlows = storeLow - left;
        int npivots = right - lowestPivot + 1;
        if (lk < nlows) {
            right = storeLow - 1;
        } else if (lk < nlows + npivots) { // Inside the pivots
            // nums[right] is always a copy of the pivot, because the equal block ends at right.
            return nums[right];
        } else {
            lk -= nlows + npivots;
            left = storeLow;
            // The highs occupy [storeLow, lowestPivot - 1], which lies between the lows and the
            // pivot block.
            right = lowestPivot - 1;
        }
    }
    // The loop ends with a one-element window, and that element has the requested rank.
    return nums[left];
  }

  /**
   * Helper function for quick select median calculation
   * Swaps two entries in a doubles array
   *
   * @param nums array of doubles
   * @param i index of first swapped entry
   * @param j index of second swapped entry
   */
  protected void swapDouble(double[] nums, int i, int j) {
    double temp = nums[i];
    nums[i] = nums[j];
    nums[j] = temp;
  }

  /**
   * Helper function for quick select median calculation
   * Verifies the results of the selection
   *
   * @param nums array of double
   * @param pivot the pivot value used
   * @param left leftmost bound
   * @param endLows rightmost bound
   * @param beginHighs leftmost highs bound
   * @param endHighs highs bound
   * @param beginPivots leftmost pivot
   * @param right rightmost bound
   * @return true if successful
   */
  private boolean validateArrayDouble(double[] nums,
      double pivot, int left, int endLows, int beginHighs, int endHighs,
      int beginPivots, int right) {
    for (int i = left; i < endLows; i++) {
        if (nums[i] >= pivot) {
            return false;
        }
    }
    for (int i = beginHighs; i < endHighs; i++) {
        if (nums[i] <= pivot) {
            return false;
        }
    }

    for (int i = beginPivots; i <= right; i++) {
        if (nums[i] != pivot) {
            return false;
        }
    }
    return true;
  }

  /**
   * Finds a median of integer values using a quick select algorithm.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public DecimalValueImpl median(int firstValue, int... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return createDecimal(firstValue);
    }
    int length = otherValues.length + 1;
    int[] values = new int[length];
    values[0] = firstValue;
    // The values are copied so that quickSelectInt reorders only the local array.
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    return median(values);
  }

  /**
   * Finds a median of integer values using a quick select algorithm. The passed array is reordered.
   *
   * @param values metrics values
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public DecimalValueImpl median(int[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values should have at least one element for median");
    }
    int length = values.length;
    // For even length the two middle ints are added as decimals and halved, which needs one
    // decimal place more than the inputs. For example, 3 and 4 give 7, halved to 3.5.
    int midIndex = length / 2;
    // quickSelectInt reorders values. The result is a decimal, so an odd-length median keeps the
    // exact int value.
    DecimalValueImpl midValue1 = createDecimal(quickSelectInt(values, midIndex));

    // if the length is odd just return
    if(length % 2 != 0){
      return midValue1;
    }

    // otherwise get the other middle value and return the interpolated value
    DecimalValueImpl midValue2 = createDecimal(quickSelectInt(values, midIndex - 1));

    // As for a general case, median of integers can be of any type
    // Additional rounding is used in `dividedBy` method to deal with this
    return midValue1.plus(midValue2).dividedBy(two(), maxScale(midValue1, midValue2) + 1, /*roundedResult*/ true);
  }

  /**
   * Helper function for quick select median calculation
   *
   * @param nums array of ints
   * @param k the requested element number
   * @return the requested element
   */
  private int quickSelectInt(int[] nums, int k){
    // Same three-way partition as quickSelectDouble, using int comparisons. The returned value has
    // rank k in ascending order, and nums is reordered in place.
    int lk = k;
    int left = 0;
    int right = nums.length - 1;

    while (left < right) {
        int pivotIndex = rand.nextInt(right - left + 1) + left;

        assert (pivotIndex >= left && pivotIndex <= right);

        // get pivotValue but then set it to the end
        int pivotValue = nums[pivotIndex];
        swapInt(nums, pivotIndex, right);

        int storeLow = left;
        int lowestPivot = right;
        int storeHigh = right;
        for (int i = left; i < storeHigh; i++) {
            assert (storeLow >= left && storeLow <= i);
            if (nums[i] < pivotValue) {
                swapInt(nums, storeLow, i);
                storeLow += 1;
            } else if (nums[i] > pivotValue) {
                storeHigh -= 1;
                swapInt(nums, storeHigh, i);
                i -= 1;
            } else { // == pivotValue
                storeHigh -= 1;
                swapInt(nums, storeHigh, i);
                // Expand the pivot region
                lowestPivot -= 1;
                swapInt(nums, storeHigh, lowestPivot);
                i -= 1;
            }
        }

        int nlows = storeLow - left;
        int npivots = right - lowestPivot + 1;
        if (lk < nlows) {
            right = storeLow - 1;
        } else if (lk < nlows + npivots) { // Inside the pivots
            return nums[right];
        } else {
            lk -= nlows + npivots;
            left = storeLow;
            right = lowestPivot - 1;
        }
    }
    return nums[left];
  }

  /**
   * Helper function for quick select median calculation
   * Swaps two entries in ints array
   *
   * @param nums array of int
   * @param i index of first swapped entry
   * @param j index of second swapped entry
   */
  protected void swapInt(int[] nums, int i, int j) {
    int temp = nums[i];
    nums[i] = nums[j];
    nums[j] = temp;
  }

  /**
   * Finds a median of long values using a quick select algorithm.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public DecimalValueImpl median(long firstValue, long... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return createDecimal(firstValue);
    }
    int length = otherValues.length + 1;
    long[] values = new long[length];
    values[0] = firstValue;
    // The values are copied so that quickSelectLong reorders only the local array.
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    return median(values);
  }

  /**
   * Finds a median of long values using a quick select algorithm. The passed array is reordered.
   *
   * @param values metric values
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public DecimalValueImpl median(long[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values must have at least one element for variance");
    }
    int length = values.length;
    int midIndex = length / 2;
    // quickSelectLong reorders values. Adding the two middle values as decimals avoids the long
    // overflow that adding Long.MAX_VALUE to itself would cause.
    DecimalValueImpl midValue1 = createDecimal(quickSelectLong(values, midIndex));

    // if the length is odd just return
    if(length % 2 != 0){
      return midValue1;
    }

    // otherwise get the other middle value and return the interpolated value
    DecimalValueImpl midValue2 = createDecimal(quickSelectLong(values, midIndex - 1));

    // As for a general case, median of long values can be of any type
    // Additional rounding is used in `dividedBy` method to deal with this
    return midValue1.plus(midValue2).dividedBy(two(), maxScale(midValue1, midValue2) + 1, /*roundedResult*/ true);
  }

  /**
   * Helper function for quick select median calculation
   *
   * @param nums array of longs
   * @param k the requested element number
   * @return the requested element
   */
  private long quickSelectLong(long[] nums, int k){
    // Same three-way partition as quickSelectDouble, using long comparisons. The returned value
    // has rank k in ascending order, and nums is reordered in place.
    int lk = k;
    int left = 0;
    int right = nums.length - 1;

    while (left < right) {
        int pivotIndex = rand.nextInt(right - left + 1) + left;

        assert (pivotIndex >= left && pivotIndex <= right);

        // get pivotValue but then set it to the end
        long pivotValue = nums[pivotIndex];
        swapLong(nums, pivotIndex, right);

        int storeLow = left;
        int lowestPivot = right;
        int storeHigh = right;
        for (int i = left; i < storeHigh; i++) {
            assert (storeLow >= left && storeLow <= i);
            if (nums[i] < pivotValue) {
                swapLong(nums, storeLow, i);
                storeLow += 1;
            } else if (nums[i] > pivotValue) {
                storeHigh -= 1;
                swapLong(nums, storeHigh, i);
                i -= 1;
            } else { // == pivotValue
                storeHigh -= 1;
                swapLong(nums, storeHigh, i);
                // Expand the pivot region
                lowestPivot -= 1;
                swapLong(nums, storeHigh, lowestPivot);
                i -= 1;
            }
        }

        int nlows = storeLow - left;
        int npivots = right - lowestPivot + 1;
        if (lk < nlows) {
            right = storeLow - 1;
        } else if (lk < nlows + npivots) { // Inside the pivots
            return nums[right];
        } else {
            lk -= nlows + npivots;
            left = storeLow;
            right = lowestPivot - 1;
        }
    }
    return nums[left];
  }

  /**
   * Helper function for quick select median calculation
   *
   * Swaps two entries in longs array
   *
   * @param nums array of long
   * @param i index of first swapped entry
   * @param j index of second swapped entry
   */
  protected void swapLong(long[] nums, int i, int j) {
    long temp = nums[i];
    nums[i] = nums[j];
    nums[j] = temp;
  }

  /**
   * Finds a median of float values using a quick select algorithm.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  public float median(float firstValue, float... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int length = otherValues.length + 1;
    float[] values = new float[length];
    values[0] = firstValue;
    // The values are copied so that quickSelectFloat reorders only the local array.
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    return median(values);
  }

  /**
   * Finds a median of float values using a quick select algorithm. The passed array is reordered.
   *
   * @param values metric values
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  public float median(float[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values must have at least one element for variance");
    }
    int length = values.length;
    int midIndex = length / 2;
    // Reorders values in place. For even length each middle value is halved before adding, so two
    // values near Float.MAX_VALUE do not overflow to infinity.
    float midValue = quickSelectFloat(values, midIndex);
    // if the length is odd just return
    if(length % 2 != 0){
      return midValue;
    }
    // otherwise get the other middle value and return the interpolated value
    return (midValue / 2) + (quickSelectFloat(values, midIndex - 1) / 2);
  }

  /**
   * Helper function for quick select median calculation
   *
   * @param nums array of floats
   * @param k the requested element number
   * @return the requested element
   */
  private float quickSelectFloat(float[] nums, int k){
    // Same three-way partition as quickSelectDouble, using float comparisons. A NaN falls into the
    // pivot block because it compares neither below nor above.
    int lk = k;
    int left = 0;
    int right = nums.length - 1;

    while (left < right) {
        int pivotIndex = rand.nextInt(right - left + 1) + left;

        assert (pivotIndex >= left && pivotIndex <= right);

        // get pivotValue but then set it to the end
        float pivotValue = nums[pivotIndex];
        swapFloat(nums, pivotIndex, right);

        int storeLow = left;
        int lowestPivot = right;
        int storeHigh = right;
        for (int i = left; i < storeHigh; i++) {
            assert (storeLow >= left && storeLow <= i);
            if (nums[i] < pivotValue) {
                swapFloat(nums, storeLow, i);
                storeLow += 1;
            } else if (nums[i] > pivotValue) {
                storeHigh -= 1;
                swapFloat(nums, storeHigh, i);
                i -= 1;
            } else { // == pivotValue
                storeHigh -= 1;
                swapFloat(nums, storeHigh, i);
                // Expand the pivot region
                lowestPivot -= 1;
                swapFloat(nums, storeHigh, lowestPivot);
                i -= 1;
            }
        }

        int nlows = storeLow - left;
        int npivots = right - lowestPivot + 1;
        if (lk < nlows) {
            right = storeLow - 1;
        } else if (lk < nlows + npivots) { // Inside the pivots
            return nums[right];
        } else {
            lk -= nlows + npivots;
            left = storeLow;
            right = lowestPivot - 1;
        }
    }
    return nums[left];
  }

  /**
   * Helper function for quick select median calculation
   * Swaps two entries in floats array
   *
   * @param nums array of float
   * @param i index of first swapped entry
   * @param j index of second swapped entry
   */
  protected void swapFloat(float[] nums, int i, int j) {
    float temp = nums[i];
    nums[i] = nums[j];
    nums[j] = temp;
  }

  /**
   * Finds a median of values of decimal type using a quick select algorithm.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public BigDecimal median(@NotNull BigDecimal firstValue, @NotNull BigDecimal... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int length = otherValues.length + 1;
    BigDecimal[] values = new BigDecimal[length];
    values[0] = firstValue;
    // The values are copied so that quickSelect reorders only the local array.
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    return median(values);
  }

  /**
   * Finds a median of values of decimal type using a quick select algorithm. The passed array is
   * reordered.
   *
   * @param values metric values
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public BigDecimal median(@NotNull BigDecimal[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values should have at least one element for median");
    }
    int length = values.length;
    int midIndex = length / 2;
    // For even length each middle value is divided by two at 31 significant digits before adding.
    // For example, 1 and 2 give 0.5 + 1 = 1.5.
    BigDecimal midValue = quickSelect(values, midIndex);
    // if the length is odd just return
    if(length % 2 != 0){
      return midValue;
    }
    // otherwise get the other middle value and return the interpolated value
    return midValue.divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT)
                 .add(quickSelect(values, midIndex - 1).divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT));
  }

  /**
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public DecimalValueImpl median(DecimalValueImpl firstValue, DecimalValueImpl... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int length = otherValues.length + 1;
    // Java cannot create an array of a type parameter. An array of the erased bound DecimalValue
    // is created and cast instead, which succeeds at run time because the erasure of
    // DecimalValueImpl is DecimalValue.
    DecimalValueImpl[] values = (DecimalValueImpl[]) new DecimalValue<?>[length];
    values[0] = firstValue;
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    return median(values);
  }

  /**
   *
   * @param values metric values
   * @return median of all the passed metrics. If the number of metrics is even
   *     the middle value is interpolated
   */
  @NotNull
  public DecimalValueImpl median(DecimalValueImpl[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values should have at least one element for median");
    }
    int length = values.length;
    int midIndex = length / 2;
    // quickSelect relies only on compareTo, so it returns one of the original elements.
    DecimalValueImpl midValue1 = quickSelect(values, midIndex);

    // if the length is odd just return
    if(length % 2 != 0){
      return midValue1;
    }

    // otherwise get the other middle value and return the interpolated value
    DecimalValueImpl midValue2 = quickSelect(values, midIndex - 1);

    // As for a general case, median of DecimalValue can be of any type
    // Additional rounding with result scale + 1 is used in `dividedBy` method to deal with this
    return midValue1.plus(midValue2).dividedBy(two(), maxScale(midValue1, midValue2) + 1, /*roundedResult*/ true);
  }

  /**
   * Helper function for quick select median calculation
   *
   * @param nums array of comparable values
   * @param k the requested element number
   * @return the requested element
   */
  private <T extends Comparable<T>> T quickSelect(T[] nums, int k){
    // Same layout as quickSelectDouble, but the test is inverted: elements greater than the pivot
    // go to the low side. The selection therefore works in descending order. The median callers
    // still get the two middle values, because ranks length/2 and length/2 - 1 mirror each other.
    // For length 4, descending ranks 2 and 1 are ascending ranks 1 and 2.
    int lk = k;
    int left = 0;
    int right = nums.length - 1;

    while (left < right) {
        int pivotIndex = rand.nextInt(right - left + 1) + left;

        assert (pivotIndex >= left && pivotIndex <= right);

        // get pivotValue but then set it to the end
        T pivotValue = nums[pivotIndex];
        swap(nums, pivotIndex, right);

        int storeLow = left;
        int lowestPivot = right;
        int storeHigh = right;
        for (int i = left; i < storeHigh; i++) {
            assert (storeLow >= left && storeLow <= i);
            // The ordering comes only from compareTo. For BigDecimal, 2.0 and 2.00 compare equal
            // and land in the same pivot block.
            int compareToOutput = nums[i].compareTo(pivotValue);
            if (compareToOutput > 0) {
                swap(nums, storeLow, i);
                storeLow += 1;
            } else if (compareToOutput < 0) {
                storeHigh -= 1;
                swap(nums, storeHigh, i);
                i -= 1;
            } else if(nums[i].compareTo(pivotValue) == 0){ // == pivotValue
                storeHigh -= 1;
                swap(nums, storeHigh, i);
                // Expand the pivot region
                lowestPivot -= 1;
                swap(nums, storeHigh, lowestPivot);
                i -= 1;
            }
        }

        int nlows = storeLow - left;
        int npivots = right - lowestPivot + 1;
        if (lk < nlows) {
            right = storeLow - 1;
        } else if (lk < nlows + npivots) { // Inside the pivots
            return nums[right];
        } else {
            lk -= nlows + npivots;
            left = storeLow;
            right = lowestPivot - 1;
        }
    }
    return nums[left];
  }

  /**
   * Helper function for quick select median calculation
   * Swaps two entries in generic array
   *
   * @param array of generic elements
   * @param i index of first swapped entry
   * @param j index of second swapped entry
   */
  protected <T extends Object> void swap(T[] array, int i, int j) {
    T temp = array[i];
    array[i] = array[j];
    array[j] = temp;
  }

  /**
   * Finds a median of values of any numerical type using a quick select algorithm, computed on
   * their double representations.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return the median of all the passed metrics as a double. If the number of metrics is even
   *      the middle value is interpolated
   */
  public double medianAsDouble(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue.doubleValue();
    }
    // Convert all the values to double, even if they are of the same type as a result, as inputs can be of integer type
    // for which median value can be non integer. So the result cannot be integer anyway
    int otherValuesLength = otherValues.length;
    // Copying into a double array leaves the caller's Number values and their order untouched.
    double[] otherDoubleValues = new double[otherValuesLength];
    for(int i=0; i < otherValuesLength; i++){
      otherDoubleValues[i] = otherValues[i].doubleValue();
    }
    // Invoke (double first, double... others) variadic method
    return median(firstValue.doubleValue(), otherDoubleValues);
  }

  /**
   * Finds a median of values of any numerical type using a quick select algorithm, computed on
   * their double representations.
   *
   * @param values metric values
   * @return the median of all the passed metrics as a double. If the number of metrics is even
   *      the middle value is interpolated
   */
  public double medianAsDouble(Number[] values){
    if(values == null || values.length == 0){
      throw new IllegalArgumentException("Values should have at least one element for median");
    }
    int valuesLength = values.length;
    // Convert all the values to double, even if they are of the same type as a result, as inputs can be of integer type
    // for which median value can be non integer. So the result cannot be integer anyway
    double[] valuesDouble = new double[valuesLength];
    for(int i=0; i < valuesLength; i++){
      valuesDouble[i] = values[i].doubleValue();
    }
    return median(valuesDouble);
  }

  /**
   * Finds a median of values of any numerical type using a quick select algorithm.
   *
   * @param firstValue first metric
   * @param otherValues other metrics
   * @return the median of all the passed metrics; its type is derived from the types of the
   *      inputs. If the number of metrics is even the middle value is interpolated
   */
  @NotNull
  public Number medianUniversal(Number firstValue, Number... otherValues) {
    if (otherValues == null || otherValues.length == 0) {
      return firstValue;
    }
    int length = otherValues.length + 1;
    Number[] values = new Number[length];
    // firstValue is written to slot 0 after the copy into slots 1 onwards, giving the same order
    // as the caller's list.
    System.arraycopy(otherValues, 0, values, 1, otherValues.length);
    values[0] = firstValue;
    return medianUniversal(values);
  }

  /**
   * Finds a median of values of any numerical type using a quick select algorithm. The passed
   * array is reordered.
   *
   * @param values metric values
   * @return the median of all the passed metrics; its type is derived from the types of the
   *     inputs. If the number of metrics is even the middle value is interpolated
   */
  @NotNull
  public Number medianUniversal(Number[] values){
    int length = values.length;
    int midIndex = length / 2;
    // quickSelectNumber reorders values in place.
    Number midValue1 = quickSelectNumber(values, midIndex);

    // if the length is odd just return
    if(length % 2 != 0){
      return midValue1;
    }

    // otherwise get the other middle value and return the interpolated value
    Number midValue2 = quickSelectNumber(values, midIndex - 1);

    // Only the two middle values decide the result type. For example, Long 3 and Long 4 give the
    // decimal 3.5, not a long.
    switch(computeResultDataType(midValue1, midValue2)){
      case LONG:
      case DECIMAL:
        {
          DecimalValueImpl value1DV = (midValue1 instanceof DecimalValue<?> ? (DecimalValueImpl) midValue1 : createDecimal(midValue1));
          DecimalValueImpl value2DV = (midValue2 instanceof DecimalValue<?> ? (DecimalValueImpl) midValue2 : createDecimal(midValue2));
          // As for a general case, median of integer can be of any type
          // Additional rounding is used in `dividedBy` method to deal with this
          return value1DV.plus(value2DV).dividedBy(two(), maxScale(value1DV, value2DV) + 1, /*roundedResult*/ true);
        }
      case BIGDECIMAL:
        {
          // In this branch the other middle value is an Integer or Long. It is converted through
          // createDecimal before the exact BigDecimal addition.
          BigDecimal value1BD = (midValue1 instanceof BigDecimal ? (BigDecimal) midValue1 : createDecimal(midValue1).asBigDecimal());
          BigDecimal value2BD = (midValue2 instanceof BigDecimal ? (BigDecimal) midValue2 : createDecimal(midValue2).asBigDecimal());
          // It is safe to use DIVISOR_MATH_CONTEXT here as divisor is constant (TWO)
          return value1BD.add(value2BD).divide(BIG_DECIMAL_TWO, DIVISOR_MATH_CONTEXT);
        }
      case DOUBLE:
        // Each middle value is halved before adding, so two values near Double.MAX_VALUE stay
        // finite.
        return ((midValue1.doubleValue())/2 + (midValue2.doubleValue())/2);
      default:
        assert false : "Shouldn't reach this point";
        throw new IllegalArgumentException("Unsupported data types " + midValue1.getClass().getCanonicalName() + " or " + midValue1.getClass().getCanonicalName() + "for medianUniversal() operation");
    }
  }

  /**
   * Helper function for quick select median calculation
   *
   * @param nums array of numbers
   * @param k the requested element number
   * @return the requested element
   */
  private Number quickSelectNumber(Number[] nums, int k){
    // Same partition as quickSelect, with the same inverted test (larger values first). Each
    // non-decimal element is converted with createDecimal so that it can be compared against the
    // pivot.
    int lk = k;
    int left = 0;
    int right = nums.length - 1;

    while (left < right) {
        int pivotIndex = rand.nextInt(right - left + 1) + left;

        assert (pivotIndex >= left && pivotIndex <= right);

        // get pivotValue but then set it to the end
        Number pivotValue = nums[pivotIndex];
        swap(nums, pivotIndex, right);

        int storeLow = left;
        int lowestPivot = right;
        int storeHigh = right;
        for (int i = left; i < storeHigh; i++) {
            assert (storeLow >= left && storeLow <= i);
            // A new DecimalValue is built for every non-decimal element on every pass, so the
            // conversion cost is paid again each time the window shrinks.
            DecimalValue<?> comparableValue =
              nums[i] instanceof DecimalValue<?> ? (DecimalValue<?>) nums[i] : createDecimal(nums[i]);
            int compareToOutput = comparableValue.compareTo(pivotValue);
            if (compareToOutput > 0) {
                swap(nums, storeLow, i);
                storeLow += 1;
            } else if (compareToOutput < 0) {
                storeHigh -= 1;
                swap(nums, storeHigh, i);
                i -= 1;
            } else {
                storeHigh -= 1;
                swap(nums, storeHigh, i);
                // Expand the pivot region
                lowestPivot -= 1;
                swap(nums, storeHigh, lowestPivot);
                i -= 1;
            }
          }

        int nlows = storeLow - left;
        int npivots = right - lowestPivot + 1;
        if (lk < nlows) {
            right = storeLow - 1;
        } else if (lk < nlows + npivots) { // Inside the pivots
            return nums[right];
        } else {
            lk -= nlows + npivots;
            left = storeLow;
            right = lowestPivot - 1;
        }
    }
    return nums[left];
  }

  /** Assumes `interestRate` and all the values are absolute percentage */
  public double annuity(Number interestRate, int numberOfPeriods) {
    // annuity is the payment per period that repays 1 over numberOfPeriods at the given rate: r /
    // (1 - (1 + r)^-n). The rate is a fraction, so 5% is 0.05.
    double interestRateDbl = interestRate.doubleValue();
    if (interestRateDbl < 0) {
      throw new IllegalArgumentException(
          "The interest rate must be greater than or equal to zero.");
    }
    // n = 0 would make (1 + r)^-n equal to 1 and the denominator zero. Negative counts are
    // rejected along with it.
    if (numberOfPeriods <= 0) {
      throw new IllegalArgumentException("The number of periods must be a positive integer.");
    }
    double annuity;
    // At a zero rate the formula becomes 0/0. Its limit is simply an even split: n = 4 gives 0.25.
    if (interestRateDbl == 0.0) {
      annuity = 1.0 / numberOfPeriods;
    } else {
      // Beware of possible overflow for large negative powers!
      try {
        // Example: r = 0.1 and n = 2 give 0.1 / (1 - 1/1.21) = 0.1 / 0.173554 ≈ 0.576190.
        annuity = interestRateDbl / (1.0 - Math.pow(1 + interestRateDbl, -numberOfPeriods));
        // A positive rate so small that 1 + r rounds to 1.0 makes the denominator exactly zero and
        // the quotient infinite. The zero-rate limit 1/n is used in that case.
        if (Double.isInfinite(annuity)) {
          annuity = 1.0 / numberOfPeriods;
        }
      } catch (java.lang.ArithmeticException e) {
        annuity = 1.0 / numberOfPeriods;
      }
    }
    return annuity;
  }

  /**
   * Computes the present value of a series of periodic values.
   *
   * @param discountRate is a periodic discount rate, given as an absolute percentage: for example, a
   *     discount rate for a year with 6% per annum is represented by <code>0.06</code>
   * @param firstValue the value of the first period
   * @param otherValues the values of the following periods, one per period
   * @return present value of the varargs
   */
  public double presentValue(Number discountRate, Number firstValue, Number... otherValues) {

    double discountRateDbl = discountRate.doubleValue();
    // At -1 the divisor 1 + r is zero. Below -1 the discount factors are negative and alternate in
    // sign.
    if (discountRateDbl <= -1.0) {
      throw new IllegalArgumentException("The discount rate must be greater than -1.");
    }
    double presentValue = 0.0;
    try {
      // The first value is discounted by one full period, so each value is treated as arriving at
      // the end of its period.
      presentValue += firstValue.doubleValue() / (1.0 + discountRateDbl);
      if (otherValues == null || otherValues.length == 0) {
        return presentValue;
      }
      // n is the period number, so otherValues[0] is period 2. Example at r = 0.1 with values 110
      // and 121: 110/1.1 + 121/1.21 = 100 + 100 = 200.
      for (int n = 2; n <= (otherValues.length + 1); n++) {
        presentValue += otherValues[n - 2].doubleValue() / Math.pow(1.0 + discountRateDbl, n);
      }
    } catch (java.lang.ArithmeticException e) {
      throw new IllegalArgumentException(
          "The discount rate must be strictly greater than -1" + e.getMessage());
    }
    return presentValue;
  }
}
