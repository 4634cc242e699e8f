package com.ibm.arithmetic.decimal.daa;

import com.ibm.arithmetic.decimal.DecimalPrecision;
import com.ibm.arithmetic.decimal.DecimalValue;
import com.ibm.arithmetic.decimal.NumberFactory;
import com.ibm.arithmetic.decimal.edit.Formatter;
import com.ibm.arithmetic.decimal.edit.Value;
import com.ibm.dataaccess.DecimalData;
import com.ibm.dataaccess.PackedDecimal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import javax.validation.constraints.NotNull;

/**
 * DAADecimal implementation of the DecimalValue interface backed by a packed decimal byte array.
 * <p>
 * The DAADecimal type has the following characteristics:
 * <ul>
 * <li>Can hold values with a precision of up to 253 digits.</li>
 * <li>Always stores the value's sign as the low-order nibble in the value (packed decimal).</li>
 * <li>When arithmetic operations (plus, minus) cause the result to exceed this
 * precision, then the resulting value will be truncated accordingly.</li>
 * </ul>
 *
 */
public final class DAADecimal extends DecimalValue<DAADecimal> {

    private static final long serialVersionUID = 5194470761217845900L;

    public static final String COPYRIGHT = "© Copyright Example Org 2023, 2024";

    /**
     * Packed decimal, two digits per byte, most significant first. The last byte holds the lowest
     * digit in its high nibble and the sign in its low nibble. The array may hold extra leading
     * zero digits beyond the declared precision.
     */
    @NotNull
    private final byte[] value;

    @NotNull
    private final DecimalPrecision<DAADecimal> decimalPrecision;


    private static final byte HIGHER_NIBBLE_MASK = (byte)0xF0;
    private static final byte LOWER_NIBBLE_MASK  = 0x0F;
    /**
     * Sign nibbles: 0xF unsigned, 0xD minus, 0xC plus.
     */
    private static final byte PACKED_UNSIGNED    = 0xF;
    private static final byte PACKED_MINUS       = 0xD;
    private static final byte PACKED_PLUS        = 0xC;


    /**
     * Constructs the initial DAADecimal value
     *
     * <p>This constructor is package protected; users should never create DAADecimal instances directly,
     * but should only use the methods provided by the DAA factory.
     */
    DAADecimal(@NotNull byte[] value, @NotNull DecimalPrecision<DAADecimal> decimalPrecision) {
        // Only the precision is checked against 253. Scale and sign do not affect the outcome.
        if (!conformsToMaxPrecision(decimalPrecision.getPrecision(), decimalPrecision.getScale(), isPackedDecimalSigned(value))) {
            throw new IllegalArgumentException("Value has precision " + decimalPrecision.getPrecision()
                    + ", which is larger than maximum precision for DAADecimal ");
        }
        // The array is kept without copying, so it must not change afterwards. abs and negated
        // clone it before editing the sign.
        this.value = value;
        this.decimalPrecision = decimalPrecision;
    }

    @NotNull
    static byte[] expandValueToMatchPrecision(@NotNull byte[] value,
                                              int currentPrecision,
                                              int currentIntSize,
                                              int targetPrecision,
                                              int targetIntSize) {
        // optimization: precision does not change
        if (targetPrecision == currentPrecision && targetIntSize == currentIntSize) {
            // Returns the caller's own array, not a copy.
            return value;
        }

        byte[] newArray = new byte[precisionToArrayLength(targetPrecision)];

        int targetScale = targetPrecision - targetIntSize;
        int currentScale = currentPrecision - currentIntSize;
        int scaleDelta = targetScale - currentScale;
        // The scale difference is appended as trailing zeros. Example: 12.3 (precision 3, 2 whole
        // digits) to precision 5 with 2 whole digits gives 12.300.
        PackedDecimal.shiftLeftPackedDecimal(newArray,
                                             0,
                                             targetPrecision,
                                             value,
                                             0,
                                             currentPrecision,
                                             scaleDelta,
                                             false);
        return newArray;
    }

    /**
     * Creates a DAADecimal value from the provided arrays while ensuring the value conforms
     * to the maximum allowed precision (253). If the value provided exceeds it, the fractional
     * digits are dropped first and then, if needed, the high-order whole digits, without rounding.
     */
    DAADecimal(@NotNull byte[] value, int precision, int scale, boolean isSigned) {
        assert precision >= scale;
        if (precision < 0 || scale < 0) {
            throw new IllegalArgumentException("Precision and scale must be non-negative");
        }
        // Only a precision above 253 leads to truncation.
        if (conformsToMaxPrecision(precision, scale, isSigned) == false) {
            // truncate digits to the maximum allowed precision required
            DAADecimal truncatedValue = truncateToMaxPrecision(value, precision, scale);
            // truncateToMaxPrecision builds a conforming instance, and its fields are taken over.
            this.value = truncatedValue.value;
            decimalPrecision = truncatedValue.getDecimalPrecision();
        } else {
            decimalPrecision = new DAAPrecision(precision, scale, isSigned);
            this.value = value;
        }
    }

    /**
     * Create an instance of DAADecimal with all leading zeroes trimmed.
     * @return An instance of this with trimmed leading zeroes.
     */
    @NotNull
    public DAADecimal trimLeadingZeros() {
        return trimZeros(true, false);
    }

    /**
     * Create an instance of this with all trailing zeroes trimmed.
     * @return DAADecimal instance with all trailing zeros trimmed.
     */
    @NotNull
    public DAADecimal trimTrailingZeros() {
        return trimZeros(false, true);
    }

    @NotNull
    private DAADecimal trimZeros(boolean trimLeadingZeros, boolean trimTrailingZeros) {
        byte[] value = this.value;
        int precision = this.decimalPrecision.getPrecision();
        int scale = this.decimalPrecision.getScale();

        if (trimLeadingZeros) {
            // The count covers the whole array, so leading zeros beyond the declared precision go
            // as well.
            int actualPrecision = calculatePrecision(value, scale);
            assert actualPrecision <= precision;
            if (actualPrecision < precision) {
                value = trimLeadingDigits(value, actualPrecision);
                precision = actualPrecision;
            }
        }

        if (trimTrailingZeros) {
            if (scale > 0) {
                // Example: 1.500 with scale 3 gives 1, so two digits are trimmed.
                int actualScale = calculateFractionSize(value, scale);
                assert actualScale <= scale;
                if (actualScale < scale) {
                    value = trimTrailingDigits(value, precision, scale - actualScale);
                    // when trailing digits are trimmed (scale is reduced), the precision is reduced
                    // to match the reduced scale.
                    precision = Math.max(0, precision - scale) + actualScale;
                    scale = actualScale;
                }
            }
        }

        // No digit is left, so the shared ZERO instance is returned.
        if (precision == 0) {
            return DAAFactory.ZERO;
        }
        if (precision != this.decimalPrecision.getPrecision()) {
            return new DAADecimal(value, new DAAPrecision(precision, scale, isPackedDecimalSigned(value)));
        } else {
            return this;
        }
    }

    /**
     * Internal method for retrieving the packed decimal representation of this value. Guaranteed not to be null.
     * @return a non-null byte array containing a packed decimal representation of this value.
     * This array may have leading zeros but must have the correct number of fractional digits as advised by its
     * associated objects decimal precision and scale.
     */
    @NotNull
    byte[] getValue() {
        return value;
    }

    /**
     * Truncates the provided input to fit within the maximum precision of 253 digits.
     */
    @NotNull
    static DAADecimal truncateToMaxPrecision(@NotNull byte[] value,
                                             int currentPrecision,
                                             int currentScale) {

        int currentIntSize = currentPrecision - currentScale;
        // Fraction digits are given up first: the scale keeps only what remains after the whole
        // part. Example: 250 whole digits and scale 10 keep scale 3, precision 253. With 300 whole
        // digits the scale becomes 0 and the 47 high-order digits are dropped.
        int desiredScale = Math.min(currentScale, Math.max(0, DAAFactory.MAX_PRECISION - currentIntSize));
        int desiredIntSize = DAAFactory.MAX_PRECISION - desiredScale;
        int desiredPrecision = Math.min(currentIntSize, desiredIntSize) + desiredScale;

        byte[] truncatedValue =  roundBytes(value, currentPrecision, currentScale, desiredPrecision, desiredScale, false);

        // desiredPrecision never exceeds 253, so this constructor call takes the non-truncating
        // branch.
        return new DAADecimal(truncatedValue, desiredPrecision, desiredScale, isPackedDecimalSigned(truncatedValue));
    }

    /**
     * Converts the value into a byte array with digits formatted with the pre-requisite precision and scale
     * prior to converting the DAADecimal to its packed decimal form.
     * <p>Precondition: <code>targetDecimalPrecision</code> has a scale smaller/equal to the value's scale
     * and a precision matching/larger to the value's whole part space (precision - scale).
     */
    @NotNull
    static byte[] roundBytes(@NotNull DAADecimal value, @NotNull DecimalPrecision<DAADecimal> targetDecimalPrecision) {
        // Same conversion as truncateBytes, but dropped fraction digits are rounded half up.
        return roundBytes(value.getValue(),
                value.getDecimalPrecision().getPrecision(),
                value.getDecimalPrecision().getScale(),
                targetDecimalPrecision.getPrecision(),
                targetDecimalPrecision.getScale(), true);
    }

    /**
     * Converts the value into a byte array with digits formatted with the pre-requisite precision and scale
     * prior to converting the DAADecimal to its packed decimal form.
     * <p>Precondition: <code>targetDecimalPrecision</code> has a scale smaller/equal to the value's scale
     * and a precision matching/larger to the value's whole part space (precision - scale).
     */
    @NotNull
    static byte[] truncateBytes(@NotNull DAADecimal value, @NotNull DecimalPrecision<DAADecimal> targetDecimalPrecision) {
        return roundBytes(value.getValue(),
                value.getDecimalPrecision().getPrecision(),
                value.getDecimalPrecision().getScale(),
                targetDecimalPrecision.getPrecision(),
                targetDecimalPrecision.getScale(), false);
    }

    @NotNull
    static byte[] truncateBytes(@NotNull byte[] value, int currentPrecision, int currentScale, int targetPrecision, int targetScale) {
        return roundBytes(value, currentPrecision, currentScale, targetPrecision, targetScale, false);
    }


    @NotNull
    static byte[] roundBytes(@NotNull byte[] value,
                             int currentPrecision,
                             int currentScale,
                             int targetPrecision,
                             int targetScale,
                             boolean roundHalfUp) {
        int currentIntSize = currentPrecision - currentScale;
        int targetIntSize = targetPrecision - targetScale;

        // Positive when the target has fewer whole digits than the value. Those high-order digits
        // are discarded, never rounded. Example: 123.456 (precision 6, scale 3) to precision 4,
        // scale 2 drops the 1 and gives 23.45, or 23.46 when rounding half up.
        int intTruncateAmount = currentIntSize - targetIntSize;
        int fracTruncateAmount = currentScale - targetScale;

        // A target with no digits at all returns DAAFactory.UNSIGNED_ZERO_VALUE itself rather than
        // a new array, so the result must not be written to.
        if (targetPrecision == 0 && targetScale == 0) {
            return DAAFactory.UNSIGNED_ZERO_VALUE;
        }

        /*
            First truncate the int part if needed. This involves 'popping out' a sub-range of the packed decimal
            to avoid overflows later when 'moving'
         */
        byte[] shiftedPackedDecimal;

        if (intTruncateAmount > 0) {
            byte[] tmpArray = new byte[value.length];
            /*
                Left shift the number to 'pop out' of the array the most significant digits to be
                truncated, then right shift it back into place.
             */
            shiftedPackedDecimal = new byte[value.length];
            // A left shift by intTruncateAmount within the same precision pushes the surplus
            // high-order digits out. The right shift by the same amount brings the rest back
            // with leading zeros. Example: 123456 with amount 1 becomes 234560 and then
            // 023456.
            PackedDecimal.shiftLeftPackedDecimal(tmpArray,
                    0,
                    currentPrecision,
                    value,
                    0, // start at
                    currentPrecision,
                    intTruncateAmount,
                    false);

            // we have popped out a sub-range of the packed decimal array
            PackedDecimal.shiftRightPackedDecimal(shiftedPackedDecimal,
                    0,
                    currentPrecision,
                    tmpArray,
                    0, // start at
                    currentPrecision,
                    intTruncateAmount,
                    false, // no round here
                    false);
        } else {
            // No whole digits to drop, so the input array is reused. It may come back
            // unchanged below, so the result can be the caller's own array.
            shiftedPackedDecimal = value;
        }

        /*
           NOTE: at this point, the shifted decimal array used as input for the next operations
           may be bigger than required
         */

        /*
            Precision and scale are any unsigned positive numbers. However returned arrays:
            - Once a precision has been determined (>0), another byte must be added to it to hold
              the sign byte.
         */
        int newPackedDecimalArrayLength = ((targetPrecision / 2) + 1);
        byte[] newPackedDecimal;
        // The int part has been correctly truncated if needed, move the precision to adjust the scale if needed.
        if (fracTruncateAmount > 0) {
            newPackedDecimal = new byte[newPackedDecimalArrayLength];

            // Dropping fraction digits. This right shift both removes them and narrows the
            // value to targetPrecision, and it is the only place where roundHalfUp can change
            // a digit.
            PackedDecimal.shiftRightPackedDecimal(newPackedDecimal,
                    0,
                    targetPrecision,
                    shiftedPackedDecimal,
                    0, // start at
                    currentPrecision,
                    fracTruncateAmount,
                    roundHalfUp, // round
                    false); // no overflow check
        }

        else if (fracTruncateAmount < 0) { // add trailing zeros
            newPackedDecimal = new byte[newPackedDecimalArrayLength];
            // The target scale is larger, so -fracTruncateAmount zeros are appended on the
            // right. Example: 12.3 to scale 3 gives 12.300.
            PackedDecimal.shiftLeftPackedDecimal(newPackedDecimal,
                    0,
                    targetPrecision,
                    shiftedPackedDecimal,
                    0, // start at
                    currentPrecision,
                    Math.abs(fracTruncateAmount),
                    roundHalfUp);
        } else {
            // Same scale, so only the array length changes. Keeping the last bytes keeps the
            // low-order digits and the sign nibble. The dropped leading bytes are expected to
            // hold only zeros.
            if (shiftedPackedDecimal.length > newPackedDecimalArrayLength) {
                // copy the outermost range of the packed decimal
                newPackedDecimal = Arrays.copyOfRange(shiftedPackedDecimal,
                        shiftedPackedDecimal.length - newPackedDecimalArrayLength,
                        shiftedPackedDecimal.length);
            }
            else if (shiftedPackedDecimal.length < newPackedDecimalArrayLength) { // add leading 0s
                // The shorter array gets zero bytes in front, so digits and sign stay
                // right-aligned.
                newPackedDecimal = new byte[newPackedDecimalArrayLength];
                int padLen = newPackedDecimalArrayLength - shiftedPackedDecimal.length;
                Arrays.fill(newPackedDecimal,0, padLen, (byte)0x00);
                System.arraycopy(shiftedPackedDecimal,0, newPackedDecimal,
                        padLen,
                        shiftedPackedDecimal.length);
            } else {
                //  the arrays do match
                newPackedDecimal = shiftedPackedDecimal;
            }

        }
        // This may be the input array itself, a new array, or the shared zero array. Callers
        // must treat it as read-only.
        return newPackedDecimal;
    }

    /**
     * Truncates this DAADecimal to the specified targetScale. The returned DAADecimal
     * has its precision reduced by the number of dropped fractional digits.
     *
     * @param targetScale the target scale
     * @return the newly created DAADecimal result of truncating this instance to the required scale.
     */
    @Override
    @NotNull
    public DAADecimal truncate(int targetScale) {
        if (this.decimalPrecision.getScale() <= targetScale) {
            return this;
        }
        if (targetScale < 0) {
            // Whole digits up to position -targetScale become zeros: -56.234 with scale -1 gives -50.
            return DAAFactory.INSTANCE.createDecimal(asBigDecimal().setScale(targetScale, RoundingMode.DOWN).setScale(0));
        }
        // build the result precision and scale based on the values of this instance
        // but overriding the value for the scale based on the provided scale
        int currentPrecision = this.decimalPrecision.getPrecision();
        int currentScale = this.decimalPrecision.getScale();
        int delta = currentScale - targetScale; // always > 0
        // when the result value scale is less than the DAADecimal current scale,
        // then the new number of digits used to store the truncated result is the current
        // precision - delta between the current precision and the provided scale
        byte[] truncatedValue =  truncateBytes(value, currentPrecision, currentScale, currentPrecision - delta, targetScale);
        // When no digit remains, e.g. 0.5 truncated to scale 0, the bytes have precision 0 and
        // Math.max keeps one digit. Signedness comes from this instance, not from the bytes.
        return new DAADecimal(truncatedValue, Math.max(1,currentPrecision - delta), targetScale, decimalPrecision.isSigned());
    }

    /**
     * Rounds this DAADecimal half up to the specified targetScale. The returned DAADecimal has its precision
     * reduced by the number of dropped fractional digits.
     *
     * @param targetScale   the target scale (number of fractional digits)
     * @return the newly created DecimalValue result from rounding this instance to the target scale.
     */
    @Override
    @NotNull
    public DAADecimal roundToScale(int targetScale) {
        if (this.decimalPrecision.getScale() <= targetScale) {
            return this;
        }
        // build the result precision and scale based on the values of this instance
        int currentPrecision = this.decimalPrecision.getPrecision();
        int currentScale = this.decimalPrecision.getScale();
        int delta = currentScale - targetScale; // always > 0
        // Rounding half up: 12.345 to scale 2 gives 12.35.
        byte[] roundedValue =  roundBytes(value, currentPrecision, currentScale, currentPrecision - delta, targetScale, true);
        // Unlike truncate, signedness is read from the rounded bytes.
        return new DAADecimal(roundedValue, currentPrecision - delta, targetScale, isPackedDecimalSigned(roundedValue));
    }

    /**
     * Determines the number of "whole" digits of a number based on the number's string representation.
     *
     * @param value the non-null string representation of the number whose integer part precision is to be determined
     * @param decimalPointIndex the index of the number's decimal point (".")
     * @param isNegative specifies if the number is negative
     * @return the number of whole digits in the value being tested
     */
    static int calculateIntSize(@NotNull String value, int decimalPointIndex, boolean isNegative) {
        int leadingSignOffset = (isNegative ? 1 : 0);
        // A "0." right after any sign is a zero whole part and is not counted: "-0.25" gives 0 and
        // "-12.3" gives 2.
        boolean leadingZero = leadingSignOffset == value.indexOf("0.", leadingSignOffset);
        return decimalPointIndex - leadingSignOffset - (leadingZero ? 1 : 0);
    }

    /**
     * Converts the provided value into packed decimal.
     * @param value any non-null BigDecimal value.
     * @param precision the required final precision of the packed decimal value. If the packed decimal
     *                  value is able to hold more digits than the specified precision, then
     *                  the packed decimal output will be zero padded.
     * @return a byte array holding a packed decimal representation of the provided BigDecimal value.
     */
    @NotNull
    static byte[] convertToPackedDecimal(@NotNull BigDecimal value, int precision) {
        byte[] packedDecimal = new byte[precisionToArrayLength(precision)];
        DecimalData.convertBigDecimalToPackedDecimal(value, packedDecimal, 0, precision, true);
        return packedDecimal;
    }

    /**
     * Converts the provided long into packed decimal.
     * @param value any long value.
     * @param precision the required final precision of the packed decimal value. If the packed decimal
     *                  value is able to hold more digits than the specified precision, then
     *                  the packed decimal output will be zero padded.
     * @return a byte array holding a packed decimal representation of the provided long value.
     */
    @NotNull
    static byte[] convertToPackedDecimal(long value, int precision) {
        byte[] packedDecimal = new byte[precisionToArrayLength(precision)];
        DecimalData.convertLongToPackedDecimal(value, packedDecimal, 0, precision, true);
        return packedDecimal;
    }

    /**
     * Determines the precision of a number based on its string representation.
     *
     * @param value the non-null string representation of the number
     * @return the precision of the value being tested
     */
    @NotNull
    static DecimalPrecision<DAADecimal> calculatePrecision(@NotNull String value) {
        // An empty string throws from charAt(0).
        boolean hasNegativeSign = (value.charAt(0) == '-');
        int decimalPointIndex = value.indexOf('.');
        final int fracSize;

        if (decimalPointIndex < 0) {
            fracSize = 0;
            decimalPointIndex = value.length();
        } else {
            // Example: "12.345" has length 6 and the point at 2, so fracSize is 3.
            fracSize = (value.length() - decimalPointIndex) - 1;
        }
        // builds the precision for handling the entire value
        int intSize = calculateIntSize(value, decimalPointIndex, hasNegativeSign);
        // "-0.25" gives precision 2 and scale 2. The result is always signed.
        return new DAAPrecision(intSize + fracSize, fracSize, true);
    }

    /**
     * Create a precision instance based on the number of digits found in the whole part and
     * fractional part of the BigDecimal value.
     *
     * The precision of the number will be determined from the number of whole digits plus the value's
     * scale if >= 0 (or dealt independently as a suffix if the scale < 0)
     *
     * @param bigDecimalValue a non-null big decimal value.
     * @param strictPrecision if true, a required precision exceeding 253 digits is rejected.
     * @return a DecimalPrecision instance representing the required precision (and scale) to
     * hold the BigDecimal value
     */
    @NotNull
    static DecimalPrecision<DAADecimal> calculatePrecision(@NotNull BigDecimal bigDecimalValue, boolean strictPrecision) {
        int digitCount = bigDecimalValue.precision();
        int scaleValue = bigDecimalValue.scale();
        // RoundingMode.DOWN drops the fraction toward zero. A value below 1 yields 0, whose
        // precision is 1, so 0.005 counts one whole digit.
        BigDecimal integerPart = bigDecimalValue.setScale(0, RoundingMode.DOWN);
        int intSize = integerPart.precision(); // number of digits in the whole part of this number

        // the fraction size is derived from the number of digits and the scale:
        //  * scale >= 0: the higher of the number of digits and the scale plus the whole digits, minus the whole digits
        //  * scale < 0: the number of digits minus the scale, minus the whole digits

        int fracSize = Math.max(0, (scaleValue >= 0 ? Math.max(digitCount, scaleValue + intSize) : digitCount - scaleValue) - intSize);

        // A number with no whole part and a fraction reaching the maximum precision gets no whole digit
        if (fracSize >= DAAFactory.MAX_PRECISION && intSize == 1 && integerPart.equals(BigDecimal.ZERO)) {
            // Only a zero whole part with at least 253 fraction digits gives up its whole digit,
            // freeing one digit of the limit.
            intSize = 0;
        }

        // Examples: 12.345 gives 2 whole and 3 fraction digits, precision 5. 0.005 gives 1 + 3 =
        // 4. 1.2E+3, with scale -2, gives 4 whole digits and no fraction.
        int precision = intSize + fracSize;
        if (precision > DAAFactory.MAX_PRECISION) {
            // With a positive scale, fraction digits are cut to fit 253. An oversized whole part
            // alone is left as is here.
            if (scaleValue > 0) { // drop digits starting from the right-side of the scale
                fracSize = Math.max(0, DAAFactory.MAX_PRECISION - intSize);
                precision = intSize + fracSize;
            }
        }
        // Without strictPrecision, a precision over 253 is returned unchanged.
        if (strictPrecision && (precision > DAAFactory.MAX_PRECISION)) {
            throw new IllegalArgumentException("Required whole part precision " + precision + " is larger than the supported maximum (" + DAAFactory.MAX_PRECISION + ")");
        }

        // The precision is always signed.
        return new DAAPrecision(precision,  fracSize, true);
    }

    /**
     * This method calculates the real precision used for the stored byte array, which could differ from
     * actual precision in case there are leading packed zeros with fractional digits.
     * @param value a valid packed decimal value that may have leading zeros beyond its declared precision
     * @param scale the scale defined in the object initializing the value being passed.
     * @return the actual precision of the packed decimal value being tested.
     */
    static int calculatePrecision(@NotNull byte[] value, int scale) {
        // The precision is derived from the array length as every nibble but the sign, length*2-1,
        // e.g. 3 bytes give 5. Leading zeros beyond the declared precision are therefore trimmed
        // as well.
        int actualPrecision = calculateActualPrecision(value, ((value.length * 2) - 1), scale);
        // Zero with scale 0 counts 0 digits above. It is reported as 1, so this method always
        // returns at least 1.
        return (actualPrecision == 0 ? 1 : actualPrecision);
    }

    /**
     * Returns precision minus the leading zero digits of the whole part, but never less than
     * scale, so fraction digits, zeros included, always count. Only the first size bytes, which
     * can hold whole digits, are scanned. Example: bytes 00 12 3C with precision 5 and scale 2
     * (001.23) give 3. Bytes 0C with precision 1 and scale 0 give 0.
     */
    static int calculateActualPrecision(byte[] value, int precision, int scale) {
        int actualPrecision = precision;
        int size = (precision - scale + 1) / 2;

        // working with the most significant nibble
        int index = 0;
        byte lowerNibble = (byte)((value[index] & LOWER_NIBBLE_MASK));

        // Size is 0 when there is no whole digit to scan, e.g. precision 3 with scale 3.
        if (size == 0)
            return precision;

        // for an even precision, the high nibble of the first byte is not a digit
        if (actualPrecision % 2 == 0) {
            if (lowerNibble != 0) {
                return actualPrecision;
            } else {
                actualPrecision--;
                index++;
            }
        }

        // counting zero nibbles, starting from the most significant nibble
        for (; index < size; index++)   {
            byte higherNibble = (byte)(value[index] & HIGHER_NIBBLE_MASK);
            lowerNibble = (byte)(value[index] & LOWER_NIBBLE_MASK);
            // The decrement happens only for a zero high nibble. Once the count would reach scale
            // the scan stops, so fraction digits are kept.
            if (higherNibble == 0 && (--actualPrecision > scale)) {
                if (lowerNibble == 0) {
                    // Both nibbles of this byte are zero: two digits are removed and the scan
                    // moves to the next byte.
                    actualPrecision--;
                    continue;
                }
                return actualPrecision;
            }
            return actualPrecision;
        }

        return actualPrecision;
    }

    /**
     * Counts the fraction digits left once trailing zeros are dropped. The scan starts at the
     * lowest digit, the high nibble of the sign byte, and moves left. Example: 1.500 held as 01 50
     * 0C with scale 3 gives 1.
     */
    static int calculateFractionSize(@NotNull byte[] value, int scale) {
        int index =  value.length - 1; // start with the 1st decimal digit, from right to left
        int actualScale = scale;
        if (actualScale > 0 && (byte) (value[index] & HIGHER_NIBBLE_MASK) == 0) {
            actualScale--;
            index--;
            // each iteration checks the lower and then the higher nibble of one byte
            while (index >= 0 && actualScale >= 0 && (byte) (value[index] & LOWER_NIBBLE_MASK) == 0
                    && --actualScale >= 0 && (byte) (value[index] & HIGHER_NIBBLE_MASK) == 0) {
                actualScale--;
                index--;
            }
        }
        // The scan may step past the point when the whole part ends in zero, e.g. 20.0; the count stops at 0.
        return Math.max(0, actualScale);
    }

    /**
     * Determines whether the current DAADecimal instance conforms to the precision required as advised by the provided decimalPrecision properties.
     * <P>
     *
     * @param currentPrecision the precision of the initial value
     * @param decimalPrecision the required decimal precision for the resulting value
     *
     * @return true if conforms
     */
    static boolean conforms(@NotNull DecimalPrecision<DAADecimal> currentPrecision, @NotNull DecimalPrecision<DAADecimal> decimalPrecision) {
        return conforms(currentPrecision.getPrecision(), currentPrecision.getScale(), currentPrecision.isSigned(),
                decimalPrecision.getPrecision(), decimalPrecision.getScale(), decimalPrecision.isSigned());
    }

    /**
     * Determines whether the specified precision conforms to the maximum precision allowed (253)
     * @param currentPrecision the current precision
     * @param currentScale the current scale
     * @return true if the current precision conforms to the maximum allowed precision for the DAADecimal
     */
    static boolean conformsToMaxPrecision(int currentPrecision, int currentScale, boolean isSigned) {
        return currentPrecision <= DAAFactory.MAX_PRECISION;
    }


    /**
     * Determines whether a current precision can be used to map a decimal precision where the
     * difference between its precision and scale (whole part) is smaller or equal and its scale is smaller or equal.
     * <p>
     *
     * @return true if this instance conforms
     */
    static boolean conforms(int currentPrecision, int currentScale, boolean currentSign,
                            int targetPrecision, int targetScale, boolean targetSign) {
        // Example: precision 5, scale 2 fits precision 6, scale 3, with 3 whole digits each, but
        // not precision 5, scale 3.
        return (currentPrecision - currentScale <= (targetPrecision - targetScale)
                // comparing decimal scale values
                && (currentScale <= targetScale)
                // comparing decimal sign
                && (currentSign == targetSign));
    }

    /**
     * Examines the sign (low order nibble) to determine if a packed decimal is signed
     *
     * @param value the value to be examined
     *
     * @return true if the value is signed
     */
    static boolean isPackedDecimalSigned(@NotNull byte[] value) {
        byte signByte = value[value.length - 1];
        byte signNibble = (byte)(signByte & LOWER_NIBBLE_MASK);
        // Only 0xC and 0xD count as signed. 0xF or any other nibble reads as unsigned.
        return (signNibble == PACKED_MINUS) || (signNibble == PACKED_PLUS);
    }


    /**
     * Strict equality (equality is strict as precision values of decimalValues are involved).
     * <p>
     * Performs a type check before casting the <code>other</code>
     *
     * @param other the other object being compared
     *
     * @return true if this decimalValue is the same as the <code>other</code>
     */
    @Override
    public boolean strictEquals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DAADecimal that = (DAADecimal)other;

        // Unlike equals, a differing precision or scale makes values unequal, so 1.5 and 1.50
        // differ here.
        if (!decimalPrecision.equals(that.getDecimalPrecision())) {
            return false;
        }
        return PackedDecimal.equalsPackedDecimal(value, 0, decimalPrecision.getPrecision(), that.value, 0, that.getDecimalPrecision().getPrecision());
    }

    /**
     * Returns the precision that will generate the actual semantics of this decimalValue.
     *
     * @return the precision that have been used to generate this instance
     */
    @Override
    @NotNull
    public DecimalPrecision<DAADecimal> getDecimalPrecision() {
        return decimalPrecision;
    }

    /**
     * Returns the factory instance associated with this object
     *
     * @return the factory instance associated with this object
     */
    @Override
    public NumberFactory<DAADecimal> getFactory() {
        return DAAFactory.INSTANCE;
    }

    /**
     * Returns a copy of this instance as a bigDecimal.
     *
     * @return a big decimal holding the value of this DecimalValue instance
     */
    @Override
    @NotNull
    public BigDecimal asBigDecimal() {
        return DecimalData.convertPackedDecimalToBigDecimal(value, 0, decimalPrecision.getPrecision(), decimalPrecision.getScale(), false);
    }

    /**
     * Formats according to the provided Formatter
     *
     * @param formatter the non-null formatter used to format the value
     *
     * @return the formatted String representation of this value
     */
    @Override
    @NotNull
    public String format(@NotNull Formatter formatter) {
        // Counted over the whole array, so leading zeros beyond the declared precision are dropped
        // as well.
        int trim = calculatePrecision(value, decimalPrecision.getScale()); // actual precision without leading zeros
        int scale = decimalPrecision.getScale();
        // leading zeros are removed, the fractional digits are kept
        Value v = Value.fromBCD(trimLeadingDigits(value, trim), Math.max(1, trim), -scale);
        return formatter.format(v);
    }

    /**
     * Returns a copy of this instance as a double. Precision may be lost.
     *
     * @return the double value of this DecimalValue instance.
     */
    @Override
    public double asDouble() {
        return asBigDecimal().doubleValue();
    }

    /**
     * Bytes for precision digits plus the sign nibble. 5 digits need 3 bytes, and 4 digits also
     * need 3, leaving the first high nibble unused.
     */
    static int precisionToArrayLength(int precision) {
        return precision / 2 + 1;
    }

    /**
     * Drops the leading bytes of the packed value that are not needed for the given precision.
     * @param value the number
     * @param precision the number precision
     * @return a copy of the sub-array of int part
     */
    @NotNull
    static byte[] trimLeadingDigits(@NotNull byte[] value, int precision) {
        // Keeps the last bytes, which hold the low-order digits and the sign, e.g. precision 3
        // keeps 2 bytes. A precision the array cannot hold gives a negative start and copyOfRange
        // throws.
        int index = value.length - precisionToArrayLength(precision);
        return Arrays.copyOfRange(value, index, value.length);
    }

    /**
     * Produces a copy of the provided <code>source</code> byte array while trimming a number of digits from
     * its right side.
     *
     * @param source the source packed decimal
     * @return the a new truncated packed decimal instance
     */
    @NotNull
    static byte[] trimTrailingDigits(@NotNull byte[] source,
                                     int sourcePrecision,
                                     int digitsToTrim) {
        if (digitsToTrim < 0 || sourcePrecision < digitsToTrim)
            throw new IllegalArgumentException("digitsToTrim must be a positive integer less than or equal to sourcePrecision");
        // Example: 12.34 held with precision 4, trimming 2, gives 12 in a 2-byte array.
        int newPrecision = sourcePrecision - digitsToTrim;

        @NotNull byte[] newResult = new byte[precisionToArrayLength(newPrecision)];


        PackedDecimal.shiftRightPackedDecimal(newResult,
                0,
                newPrecision,
                source,
                0, // start at
                sourcePrecision,
                digitsToTrim,
                false, // round
                true); // check overflow
        return newResult;
    }


    /**
     * Sums two DAADecimal values. Results exceeding the maximum precision are truncated.
     *
     * @param addend the DAADecimal value to be added to this value
     * @return a DecimalValue instance as the result of adding the provided addend to this instance
     */
    @Override
    @NotNull
    public DAADecimal plus(@NotNull DAADecimal addend) {

        int firstAddendIntSize = (this.decimalPrecision.getPrecision() - this.decimalPrecision.getScale());
        int secondAddendIntSize = (addend.getDecimalPrecision().getPrecision() - addend.getDecimalPrecision().getScale());

        // Two extra whole digits give headroom for the carry, and unused leading zeros are trimmed
        // afterwards. Example: 999 + 999 is computed at precision 5 and trimmed to 1998, precision
        // 4.
        int resultIntSize = Math.max(firstAddendIntSize, secondAddendIntSize) + 2;
        int resultScale = Math.max(this.decimalPrecision.getScale(), addend.getDecimalPrecision().getScale());
        int resultPrecision = resultIntSize + resultScale;

        byte[] firstAddendValue = value;
        byte[] secondAddendValue = addend.value;



        int scaleDifference = this.decimalPrecision.getScale() - addend.getDecimalPrecision().getScale();

        int firstAddendPrecision = this.decimalPrecision.getPrecision();
        int secondAddendPrecision = addend.getDecimalPrecision().getPrecision();

        // Left-shift the addend with the smaller scale so both have the same scale and adapt the number
        // of digits used to represent its storage before adding the 2 values
        if (scaleDifference < 0) {
            // Example, 1.5 + 2.25: the first addend becomes 1.50 with precision 1 + 2 = 3.
            firstAddendPrecision = firstAddendIntSize + addend.getDecimalPrecision().getScale();

            firstAddendValue = addTrailingZeros(firstAddendValue, Math.abs(scaleDifference),
                    this.decimalPrecision.getPrecision(),
                    firstAddendPrecision);
        } else if (scaleDifference > 0) {
            secondAddendPrecision = secondAddendIntSize + this.decimalPrecision.getScale();

            secondAddendValue = addTrailingZeros(secondAddendValue, scaleDifference,
                    addend.getDecimalPrecision().getPrecision(),
                    secondAddendPrecision);
        }

        byte[] result = new byte[precisionToArrayLength(resultPrecision)];

        PackedDecimal.addPackedDecimal(result,
                0,
                resultPrecision,
                firstAddendValue,
                0,
                firstAddendPrecision,
                secondAddendValue,
                0,
                secondAddendPrecision,
                false);

        // Counted from the result array, whatever its length, and never below resultScale.
        int actualPrecision = calculatePrecision(result, resultScale);

        // this value contains leading zeros
        if (actualPrecision != resultPrecision) {
            result = trimLeadingDigits(result, actualPrecision);
        }

        boolean isResultSigned = isPackedDecimalSigned(result);
        // Two operands near 253 digits plus headroom can exceed the limit. Truncation then drops
        // fraction digits first.
        if (conformsToMaxPrecision(actualPrecision, resultScale, isResultSigned) == false) {
            return truncateToMaxPrecision(result, actualPrecision, resultScale);
        }

        return new DAADecimal(result, actualPrecision, resultScale, isResultSigned);
    }

    /**
     * Takes the difference of two DAADecimal values. Results exceeding the maximum precision are truncated.
     *
     * @param subtrahend the DAADecimal value to be subtracted from this value
     * @return a DecimalValue instance as the result of subtracting the provided subtrahend from this instance
     */
    @Override
    @NotNull
    public DAADecimal minus(@NotNull DAADecimal subtrahend) {

        int minuendIntSize = (this.decimalPrecision.getPrecision() - this.decimalPrecision.getScale());
        int subtrahendIntSize = (subtrahend.getDecimalPrecision().getPrecision() - subtrahend.getDecimalPrecision().getScale());

        // Same two-digit headroom as in plus, for borrow and sign changes.
        int resultIntSize = Math.max(minuendIntSize, subtrahendIntSize) + 2;
        int resultScale = Math.max(this.decimalPrecision.getScale(), subtrahend.getDecimalPrecision().getScale());
        int resultPrecision = resultIntSize + resultScale;

        byte[] minuendValue = value;
        byte[] subtrahendValue = subtrahend.value;


        int scaleDifference = this.decimalPrecision.getScale() - subtrahend.getDecimalPrecision().getScale();

        int minuendPrecision = this.decimalPrecision.getPrecision();
        int subtrahendPrecision = subtrahend.getDecimalPrecision().getPrecision();

        // Left-shift the operand with the smaller scale so both have the same scale
        if (scaleDifference < 0) {
            // Example, 1.5 - 2.25: the minuend becomes 1.50 with precision 3.
            minuendPrecision = minuendIntSize + subtrahend.getDecimalPrecision().getScale();

            minuendValue = addTrailingZeros(minuendValue, Math.abs(scaleDifference),
                    this.decimalPrecision.getPrecision(),
                    minuendPrecision);
        } else if (scaleDifference > 0) {
            subtrahendPrecision = subtrahendIntSize + this.decimalPrecision.getScale();
            subtrahendValue = addTrailingZeros(subtrahendValue, scaleDifference,
                    subtrahend.getDecimalPrecision().getPrecision(),
                    subtrahendPrecision);
        }
        byte[] difference = new byte[precisionToArrayLength(resultPrecision)];

        PackedDecimal.subtractPackedDecimal(difference,
                        0,
                        resultPrecision,
                        minuendValue,
                        0,
                        minuendPrecision,
                        subtrahendValue,
                        0,
                        subtrahendPrecision,
                        false);

        boolean isResultSigned = isPackedDecimalSigned(difference);

        int actualPrecision = calculatePrecision(difference, resultScale);
        if (actualPrecision == 0) {
            return DAAFactory.ZERO;
        }
        if (actualPrecision != resultPrecision) {
            difference = trimLeadingDigits(difference, actualPrecision);
        }

        // As in plus, an oversized difference loses fraction digits first.
        if (conformsToMaxPrecision(actualPrecision, resultScale, isResultSigned) == false) {
            return truncateToMaxPrecision(difference, actualPrecision, resultScale);
        }

        return new DAADecimal(difference, actualPrecision, resultScale, isResultSigned);
    }

    /**
     * Transforms the provided input value into a byte array where <code>zerosToAppend</code>
     * are added to its right side.
     * @param source the non-null source value whose precision is sourcePrecision
     * @param zerosToAppend the number of zeros to add from the right side
     * @param sourcePrecision the precision of the source value
     * @param targetPrecision the precision of the source value once adding the specified number
     *                        of trailing digits. No comments on overflow behavior
     * @return a new value whose precision is targetPrecision.
     */
    @NotNull
    byte[] addTrailingZeros(@NotNull byte[] source, int zerosToAppend, int sourcePrecision, int targetPrecision) {

        // Example: 12 with precision 2, 2 zeros appended and target precision 4, gives 1200.
        byte[] newPackedDecimal = new byte[precisionToArrayLength(targetPrecision)];

        PackedDecimal.shiftLeftPackedDecimal(newPackedDecimal,
                0,
                targetPrecision,
                source,
                0, // start at
                sourcePrecision,
                zerosToAppend,
                false);
        return newPackedDecimal;
    }

    @NotNull
    byte[] copyPackedDecimal(@NotNull byte[] source, int sourcePrecision, int targetPrecision) {

        // The value is moved into a new array of targetPrecision. A larger target leaves leading
        // zero digits.
        byte[] newPackedDecimal = new byte[precisionToArrayLength(targetPrecision)];

        PackedDecimal.movePackedDecimal(newPackedDecimal,
                0,
                targetPrecision,
                source,
                0, // start at
                sourcePrecision,
                false);
        return newPackedDecimal;
    }


    /**
     * Multiplies this instance by the multiplier and returns the result
     *
     * @param multiplier the multiplier of this instance
     *
     * @return the product of multiplying this instance with the provided <code>multiplier</code>
     */
    @Override
    @NotNull
    public DAADecimal times(@NotNull DAADecimal multiplier) {
        // total precision = #precision of the initial multiplicand# + #precision of the multiplier#
        // total scale = #the scale of the initial multiplicand# + #the scale of the multiplier#
        int resultPrecision = this.decimalPrecision.getPrecision() + multiplier.getDecimalPrecision().getPrecision();
        // Example: 1.5 × 2.25 gives precision 2 + 3 = 5 and scale 1 + 2 = 3, i.e. 03.375 before
        // trimming.
        int resultScale = this.decimalPrecision.getScale() + multiplier.getDecimalPrecision().getScale();
        byte[] result = new byte[precisionToArrayLength(resultPrecision)];

        PackedDecimal.multiplyPackedDecimal(result,
                0,
                resultPrecision,
                value,
                0,
                this.decimalPrecision.getPrecision(),
                multiplier.value,
                0,
                multiplier.getDecimalPrecision().getPrecision(),
                true);
        boolean isResultSigned = isPackedDecimalSigned(result);

        int actualPrecision = calculatePrecision(result, resultScale);
        if (actualPrecision == 0) {
            return DAAFactory.ZERO;
        }

        // this value contains leading zeros
        if (actualPrecision != resultPrecision) {
            result = trimLeadingDigits(result, actualPrecision);
        }

        // The product is not truncated here. The constructor truncates it if it exceeds 253
        // digits.
        return new DAADecimal(result, actualPrecision, resultScale, isResultSigned);
    }

    @NotNull
    private DAADecimal computeQuotient(@NotNull DAADecimal divisor, int targetScale, boolean round) {

        final int dividendPrecision = this.decimalPrecision.getPrecision();
        final int divisorPrecision = divisor.getDecimalPrecision().getPrecision();
        final int dividendScale = this.decimalPrecision.getScale();
        final int divisorScale = divisor.getDecimalPrecision().getScale();
        final int dividendIntSize = dividendPrecision - dividendScale;
        // The divisor's significant whole digits, negative for the leading zeros of a fraction: 0.005 gives -2.
        final int divisorIntSize = divisor.asBigDecimal().precision() - divisorScale;

        // The most whole digits the quotient can need, e.g. 100 / 4 gives 3 - 1 + 1 = 3 and 1 / 0.005 gives 1 + 2 + 1 = 4.
        int resultMaxIntSize = (dividendIntSize - divisorIntSize) + 1;
        // All the precision left once the whole part is reserved.
        int maxAvailableScale = DAAFactory.MAX_PRECISION - resultMaxIntSize;

        // a negative or too large target scale uses all the available fraction digits, without rounding
        boolean useMaxPrecision = targetScale >= maxAvailableScale || targetScale < 0;
        // A negative targetScale or one at or above the limit means every available fraction digit
        // is used. No room remains for a rounding digit.
        if (useMaxPrecision) {
            targetScale = maxAvailableScale;
            round = false;
        }

        // If the dividend precision + targetScale reach the maximum precision,
        // there is no room for the extra digit used for rounding
        if ((dividendPrecision + targetScale) >= DAAFactory.MAX_PRECISION) {
            round = false;
        }

        // compute one extra fractional digit used for rounding
        if (round) {
            targetScale++;
        }

        // Keeps at least dividendScale - divisorScale fraction digits, which is the scale the
        // quotient has without padding.
        int resultMaxScale = Math.max(targetScale, (dividendScale - divisorScale));
        // Example, 1 / 3 with targetScale 2 and rounding: whole size 1, targetScale becomes 3,
        // resultMaxScale 3, resultPrecision 4.
        int resultPrecision = resultMaxScale + resultMaxIntSize;
        assert resultPrecision <= DAAFactory.MAX_PRECISION;

        byte[] result;
        int resultArrayLength = precisionToArrayLength(resultPrecision);
        byte[] dividendValue = value;

        // pad the dividend with trailing zeros to obtain a quotient with the digits assigned to the resulting scale,
        // without exceeding the maximum precision
        int padding = Math.max(0,(divisorScale - dividendScale) + resultMaxScale);
        // The cap keeps the padded dividend within 253 digits. The quotient then gets fewer
        // fraction digits, and resultScale below reflects this.
        if (dividendPrecision + padding > DAAFactory.MAX_PRECISION) {
            padding = DAAFactory.MAX_PRECISION - dividendPrecision;
        }
        // For 1 / 3: padding 0 - 0 + 3 = 3, so 1000 / 3 = 333 with resultScale 3, i.e. 0.333.
        byte[] shiftedDividend = dividendValue;
        if (padding > 0) {
            shiftedDividend = addTrailingZeros(dividendValue, padding, dividendPrecision, dividendPrecision + padding);
        }
        result = new byte[resultArrayLength];

        PackedDecimal.dividePackedDecimal(result, 0, resultPrecision,
                shiftedDividend, 0, dividendPrecision + padding,
                divisor.value, 0, divisorPrecision,
                false);

        // Each padding zero adds one fraction digit to the quotient, and each divisor fraction
        // digit removes one.
        int resultScale = dividendScale + padding - divisorScale;

        byte[] postRoundingResult;
        // For 1 / 3 the extra digit is rounded away: 0.333 becomes 0.33 with scale 2.
        if (round) {
            // rounds the result that was computed with at least 1 extra fractional digit and drops the extra digits,
            // e.g. 1.2345 / 1 to scale 2 drops two
            int roundingShift = Math.max(1, resultScale - targetScale + 1);
            postRoundingResult = new byte[result.length];
            PackedDecimal.shiftRightPackedDecimal(postRoundingResult,
                    0,
                    resultPrecision,
                    result,
                    0, // start at
                    resultPrecision,
                    roundingShift,
                    true, // round
                    false); // no overflow check

            result = postRoundingResult;
            resultScale -= roundingShift;
        }
        else if (targetScale != resultMaxScale) {
            // Without rounding, fraction digits beyond targetScale are cut off.
            result = truncateBytes(result, resultPrecision, resultScale, resultPrecision, targetScale);
            resultScale = targetScale;
        }

        int actualPrecision = calculatePrecision(result, resultScale);
        if (actualPrecision == 0) {
            return DAAFactory.ZERO;
        }
        if (resultPrecision != actualPrecision) {
            result = trimLeadingDigits(result, actualPrecision);
        }
        // A quotient below 1 can trim to fewer digits than its scale. The precision is widened
        // back to the scale so precision >= scale holds, as the constructor asserts.
        if (resultScale > actualPrecision) {
            result = copyPackedDecimal(result, actualPrecision, resultScale);
            actualPrecision = resultScale;
        }
        // The quotient is always built as signed.
        return new DAADecimal(result, actualPrecision, resultScale, true);
    }

    /**
     * Performs the division of this dividend by the divisor. Leaves this instance unchanged and
     * returns the result in the new DecimalValue instance. Note this instance remains unchanged.
     *
     * @param divisor the divisor
     * @param targetScale the number of digits after the decimal point
     * @param round if true the value is rounded, otherwise is truncated to fit the scale specified
     * @return the quotient of dividing this instance by <code>divisor</code>
     */
    @Override
    @NotNull
    public DAADecimal dividedBy(@NotNull DAADecimal divisor, int targetScale, boolean round) {
        return computeQuotient(divisor, targetScale, round);
    }


    /**
     * Gets the fraction part of the provided double value. E.g. for 2.5 returns 5. If the fraction is larger than possible after applying a multiplication by 10,
     * e.g. 2.000000000002, value will be truncated to a precision supported by the hardware
     *
     * @param value an unsigned double value, whose the remainder is to be returned
     * @return the value of the <code>value</code> fraction
     */
    private long getFraction(double value) {
        int intValue = (int)value;
        double fractionValue = value - intValue;
        double tmp = fractionValue * 10.0;
        while ((fractionValue % 10) > 0 && tmp < Long.MAX_VALUE) {
            fractionValue = tmp;
            tmp = tmp * 10.0;
        }
        return (long)fractionValue;
    }


    /**
     * Generates packed decimal where the whole-part digits are represented to the left side and fractional digits at the right side
     * @param intValue the whole part
     * @param intValuePrecision the whole part precision
     * @param fraction the fractional part
     * @param fractionSize the fraction size (scale)
     * @param resultPrecision the final precision
     * @return the new new packed decimal value
     */
    @NotNull
    private static byte[] combineIntAndFraction(long intValue, int intValuePrecision, long fraction, int fractionSize, int resultPrecision) {
        byte[] packedDecimal = new byte[precisionToArrayLength(resultPrecision)];
        DecimalData.convertLongToPackedDecimal(intValue, packedDecimal, 0, intValuePrecision, false);

        byte[] fractionValueAsPackedDecimal = new byte[precisionToArrayLength(fractionSize)];
        DecimalData.convertLongToPackedDecimal(fraction, fractionValueAsPackedDecimal, 0, fractionSize, false);

        byte[] shiftedIntValue = new byte[precisionToArrayLength(resultPrecision)];
        PackedDecimal.shiftLeftPackedDecimal(shiftedIntValue, 0, resultPrecision, packedDecimal, 0, intValuePrecision, fractionSize, false);

        // sum intValue * 10^fractionSize and fractionValue
        PackedDecimal.addPackedDecimal(packedDecimal, 0, resultPrecision, shiftedIntValue, 0, resultPrecision, fractionValueAsPackedDecimal, 0, fractionSize, false);
        return packedDecimal;
    }

    /**
     * Raises this value to the power of the provided <code>exponent</code>, computing a non-integral
     * power entirely with doubles.
     *
     * @param exponent a exponent
     * @return the DecimalValue that results from raising this value to the power of <code>exponent</code>
     */
    @NotNull
    private DAADecimal toThePowerOfSimple(@NotNull DAADecimal exponent) {
        int exponentScale = exponent.getDecimalPrecision().getScale();
        if (exponent.isZero()) {
            return this.getFactory().one();
        }
        if (exponent.isOne()) {
            return this;
        }
        if (exponentScale <= 0) {
            return toIntegralPower(exponent);
        }

        if (calculateFractionSize(exponent.getValue(), exponent.getDecimalPrecision().getScale()) == 0) {
            DAADecimal intExponent = exponent.trimTrailingZeros();
            return toIntegralPower(intExponent);
        }

        // fall-back on Java implementation of Math to allow for fractional power
        double base = this.asDouble();
        double exponentDouble = exponent.asDouble();
        double resultDouble = Math.pow(base, exponentDouble);

        return DAAFactory.INSTANCE.createDecimal(resultDouble);
    }

    /**
     * Raises this value to the power of the provided <code>exponent</code>.
     * <ul>
     * <li>If the provided <code>exponent</code> is 1, then this method returns this
     * <li>If the provided <code>exponent</code> is 0, then this method returns 1
     * <li>If the provided <code>exponent</code> has a non-zero fraction, the power of the exponent's integer part
     * is computed exactly and multiplied by the power of the exponent's fraction computed with doubles.
     *</ul>
     *
     * @param exponent a exponent
     * @return the DecimalValue that results from raising this value to the power of <code>exponent</code>
     */
    @Override
    @NotNull
    public DAADecimal toThePowerOf(@NotNull DAADecimal exponent) {
        int exponentScale = exponent.getDecimalPrecision().getScale();
        if (exponent.isZero()) {
            // Any base, zero included, to the power 0 gives one.
            return this.getFactory().one();
        }
        if (exponent.isOne()) {
            return this;
        }
        if (exponentScale <= 0) {
            return toIntegralPower(exponent);
        }

        // A fraction made only of zeros, e.g. 2.00, is an integral exponent.
        if (calculateFractionSize(exponent.getValue(), exponent.getDecimalPrecision().getScale()) == 0) {
            DAADecimal intExponent = exponent.trimTrailingZeros();
            return toIntegralPower(intExponent);
        }

        // b^(n+f) = b^n × b^f. Only b^f uses doubles, e.g. 2^2.5 = 4 × 2^0.5 ≈ 4 × 1.41421.
        DAADecimal expIntPart = exponent.truncate(0);
        DAADecimal integralPower = toIntegralPower(expIntPart);

        // keep only the fractional digits of the exponent
        DAAPrecision fractionPrecision = new DAAPrecision(exponentScale, exponentScale,
                exponent.decimalPrecision.isSigned());
        DAADecimal exponentFraction = fractionPrecision.coerce(exponent);
        double exponentFractionDouble = exponentFraction.asDouble();

        // fall-back on Java implementation of Math to allow for fractional power
        double base = this.asDouble();
        double fractionalPower = Math.pow(base, exponentFractionDouble);

        // The double power is converted before the exact multiply, so its rounding error carries
        // into the product.
        @NotNull DAADecimal resultFractionValue = DAAFactory.INSTANCE.createDecimal(fractionalPower);
        return integralPower.times(resultFractionValue);
    }

    /**
     * Raises this instance to a positive power using exponentiation by squaring method.
     * @param exponent the non-null integral exponent (scale 0)
     * @return the result of raising this instance to the power of the <code>exponent</code>
     */
    private DAADecimal toIntegralPower(DAADecimal exponent) {
        assert exponent.decimalPrecision.getScale() == 0;
        if (exponent.isNegative()) {
            // b^-n = 1 / b^n, divided without a target scale and with its trailing zeros trimmed.
            return DAAFactory.ONE.dividedBy(toIntegralPower(exponent.negated())).trimTrailingZeros();
        }
        DAADecimal newValue = this;
        DAADecimal result = DAAFactory.ONE;

        // Exponentiation by squaring. For exponent 5 (binary 101), result picks up b and then b^4,
        // giving b^5.
        while (exponent.isZero() == false) {
            byte[] exponentValue = exponent.value;
            // the lowest digit is held in the high nibble of the last byte; test whether it is odd
            byte lowestDigit = (byte)(exponentValue[exponentValue.length - 1] & HIGHER_NIBBLE_MASK);
            // 0x10 is the low bit of a digit held in the high nibble.
            if ((lowestDigit & 0x10) == 0x10) {
                result = result.times(newValue);
            }
            newValue = newValue.times(newValue);
            // Halving at scale 0 without rounding drops the bit just used.
            exponent = exponent.computeQuotient(DAAFactory.TWO, 0, false);
        }

        return result;
    }

    @Override
    public DAADecimal toThePowerOf(long exponent) {
        if (exponent < 0) {
            return toIntegralPower(DAAFactory.INSTANCE.createDecimal(exponent));
        }
        DAADecimal newValue = this;
        DAADecimal result = DAAFactory.ONE;

        // Same scheme on the bits of exponent, e.g. 6 (binary 110) multiplies b^2 by b^4.
        while (exponent != 0L) {
            if ((exponent & 1L) == 1L) {
                result = result.times(newValue);
            }
            newValue = newValue.times(newValue);
            exponent = exponent / 2;
        }
        return result;
    }

    /**
     * Returns the absolute value of this instance.
     *
     * @return the absolute value
     */
    @Override
    @NotNull
    public DAADecimal abs() {
        if (isPositive() || isZero()) {
            return this;
        }
        // Cloned so this instance's array stays unchanged.
        @NotNull byte[] newBytes = value.clone();
        // Clears the sign nibble but keeps the lowest digit in the high nibble.
        newBytes[newBytes.length - 1] &= HIGHER_NIBBLE_MASK;
        newBytes[newBytes.length - 1] |= PACKED_PLUS;

        return new DAADecimal(newBytes, decimalPrecision);
    }

    /**
     * Negates the sign of this instance.
     *
     * @return the negation of this DecimalValue
     */
    @Override
    @NotNull
    public DAADecimal negated() {
        // unsigned and zero values are returned unchanged, otherwise the sign nibble is flipped
        if (this.decimalPrecision.isSigned() == false || isZero()) {
            return this;
        }
        @NotNull byte[] newBytes = value.clone();
        // Clears the sign nibble before the new one is ORed in, keeping the lowest digit.
        newBytes[newBytes.length - 1] &= HIGHER_NIBBLE_MASK;

        if (isPositive()) {
            newBytes[newBytes.length - 1] |= PACKED_MINUS;
        } else {
            newBytes[newBytes.length - 1] |= PACKED_PLUS;
        }
        return new DAADecimal(newBytes, decimalPrecision);
    }

    /**
     * @return true if all digit nibbles of this instance are zero, whatever the sign nibble.
     */
    @Override
    public boolean isZero() {
        // The sign nibble is ignored, so a minus zero counts as zero.
        byte signByte = value[value.length - 1];
        byte lsb = (byte)(signByte & HIGHER_NIBBLE_MASK);

        if (lsb != 0) {
            return false;
        }
        for (int i = 0; i < value.length - 1; i ++) {
            if (value[i] != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isOne() {
        // Positive, whole part one and fraction digits zero, whatever the scale: 1.0 is one, -1 is not.
        return compareTo(DAAFactory.ONE) == 0;
    }

    /**
     * Flags this instance as being positive if the low order nibble holds 0xC
     *
     * @return false for zero instances and for any sign nibble other than 0xC, true otherwise.
     */
    @Override
    public boolean isPositive() {
        if (isZero() ) {
            return false;
        }

        byte signByte = value[value.length - 1];
        byte signNibble = (byte)(signByte & LOWER_NIBBLE_MASK);
        // Only 0xC counts, so an unsigned 0xF value is neither positive nor negative here.
        return (signNibble == PACKED_PLUS);
    }

    /**
     * Flags this instance as being negative if the low order nibble holds 0xD
     *
     * @return false for zero instances and for any sign nibble other than 0xD, true otherwise.
     */
    @Override
    public boolean isNegative() {
        if (isZero() ) {
            return false;
        }

        byte signByte = value[value.length - 1];
        byte signNibble = (byte)(signByte & LOWER_NIBBLE_MASK);
        return (signNibble == PACKED_MINUS);
    }

    /**
     * @param other the DecimalValue with which to compare
     * @return -1, 0 or 1 if this instance is lower, equal or greater than the <b>other</b>
     */
    @Override
    public int compareTo(@NotNull DAADecimal other) {
        // align precision
        byte[] valueBeingCompared = value;
        int valuePrecision = decimalPrecision.getPrecision();

        byte[] otherValue = other.getValue();
        int otherValuePrecision = other.getDecimalPrecision().getPrecision();

        // Scales are aligned by appending zeros to the side with fewer fraction digits. Example:
        // 1.5 against 1.25 compares 150 with 125.
        int padding = other.getDecimalPrecision().getScale() - decimalPrecision.getScale();
        if (padding > 0) {
            // this value is expanded to align its scale with the other value
            valueBeingCompared = addTrailingZeros(value, padding, valuePrecision, valuePrecision + padding);
            valuePrecision += padding;
        } else if (padding < 0){
            padding = Math.abs(padding);
            otherValue =  addTrailingZeros(otherValue, padding, otherValuePrecision, otherValuePrecision + padding);
            otherValuePrecision += padding;
        }
        int returnCode;

        // Equality is tested first, since greaterThan alone cannot tell equal from smaller.
        if (PackedDecimal.equalsPackedDecimal(valueBeingCompared, 0, valuePrecision,
                otherValue, 0, otherValuePrecision)) {
            returnCode = 0;
        } else {
            returnCode = -1;
        }

        // not equal: determine which one is greater
        if (returnCode < 0) {
            returnCode = (PackedDecimal.greaterThanPackedDecimal(valueBeingCompared, 0, valuePrecision,
                    otherValue, 0, otherValuePrecision) ? 1 : -1);
        }
        return returnCode;
    }

    /**
     * Compares with an untyped number.
     * <ul>
     *     <li>Double values: compared as doubles</li>
     *     <li>DAADecimal values: compared directly</li>
     *     <li>long and BigDecimal values: converted to DAADecimal</li>
     * </ul>
     *
     * @param otherNumber any object derived from the Number class
     * @return -1 for smaller values, +1 for larger values, 0 for equal values.
     */
    @Override
    public int compareTo(@NotNull Number otherNumber) {
        switch (DAAFactory.INSTANCE.computeResultDataType(otherNumber)) {
            // The double comparison can lose decimal digits of this value.
            case DOUBLE : {
                // Double-precision floating point is used to compare values
                return Double.compare(doubleValue(), otherNumber.doubleValue());
            }
            case DECIMAL : { // direct comparison
                return compareTo((DAADecimal)otherNumber);
            }
            case LONG :
            case BIGDECIMAL : {
                return compareTo(DAAFactory.INSTANCE.createDecimal(otherNumber));
            }
            default:
                throw new IllegalArgumentException("Unsupported data type " + otherNumber.getClass().getCanonicalName() + " for compareTo() operation ");
        }
    }


    /**
     * @return -1 if this instance is negative, 0 if zero, +1 otherwise
     */
    @Override
    public int sign() {
        if (this.isZero()) {
            return 0;
        }
        byte signByte = value[value.length - 1];
        byte signNibble = (byte)(signByte & LOWER_NIBBLE_MASK);
        if (signNibble == PACKED_MINUS) {
            return -1;
        }
        // Any sign nibble other than 0xD, including 0xF, gives +1, unlike isPositive.
        return 1;
    }


    @Override
    public String toString() {
        // toPlainString never uses exponent notation.
        return asBigDecimal().toPlainString();


    }

    public String toPreciseString() {

        // convert the packed decimal to unicode decimal digits

        boolean isSigned = decimalPrecision.isSigned();
        int precision = decimalPrecision.getPrecision();
        int scale = decimalPrecision.getScale();
        // Room for every nibble: at least the precision digits plus one sign character.
        char[] unicodeDecimal = new char[value.length * 2];

        DecimalData.convertPackedDecimalToUnicodeDecimal(value, 0, unicodeDecimal, 0, precision, (isSigned ? 0b110 : 0b101));

        // A signed text starts with a sign character, which moves the point by one. Example:
        // precision 5, scale 2 gives -123.45.
        int dotPosition = (isSigned ? precision + 1 - scale : precision - scale);
        StringBuilder sb = new StringBuilder(dotPosition + (scale > 0 ? scale + 1 : 0));
        sb.append(unicodeDecimal, 0, dotPosition);

        if (scale > 0) {
            sb.append('.').append(unicodeDecimal, dotPosition, scale);
        }
        return sb.toString();
    }


    /**
     * Checks the value's fraction to determine if it is a non-zero value. The decimal precision of the value
     * being tested remains unchanged.
     * @return true if the value has non-zero digits right to the decimal point, false otherwise
     */
    boolean isFractionNonZero() {
        if (this.decimalPrecision.getScale() == 0) {
            return false;
        }
        int digitsChecked = 0;
        int index = value.length - 1; // start with the lowest byte, iterating up to the beginning of the array

        // the high nibble of the last byte is a decimal digit
        if ((value[index] & HIGHER_NIBBLE_MASK) != 0) {
            return true;
        }

        index--;
        digitsChecked ++;

        // we place ourselves on the second decimal digit
        while ((index >= 0) && digitsChecked != this.decimalPrecision.getScale()) {
            if ((value[index] & LOWER_NIBBLE_MASK) != 0) { // lower nibble of current byte
                return true;
            }

            digitsChecked++;
            if (digitsChecked == this.decimalPrecision.getScale()) {
                break;
            }
            if ((value[index] & HIGHER_NIBBLE_MASK) != 0) { // higher nibble of current byte
                return true;
            }
            digitsChecked++;
            index--;
        }
        return false;
    }

    /**
     * Calculates the remainder of the division of this instance, considered the dividend, by the modulus. The scale of the
     * result is the larger of both scales, limited by the maximum precision.
     *
     * @param modulus the value by which this DecimalValue is to be divided
     * @return the remainder of the division
     */
    @Override
    @NotNull
    public DAADecimal remainder(@NotNull DAADecimal modulus) {
        if (modulus.isZero()) {
            throw new ArithmeticException("Modulus must be non-zero");
        }

        int dividendPrecision = this.decimalPrecision.getPrecision();
        int dividendScale = this.decimalPrecision.getScale();
        int divisorPrecision = modulus.getDecimalPrecision().getPrecision();
        int divisorScale = modulus.getDecimalPrecision().getScale();

        // the final remainder value has the same number of whole digits as the divisor
        int divisorIntSize = divisorPrecision - divisorScale;
        // Example, 7.5 remainder 2: 1 whole digit and scale 1 give precision 2. The divisor is
        // padded to 20, and 75 remainder 20 = 15, i.e. 1.5.
        int resultIntSize = divisorIntSize;
        // the scale of the final value is the larger scale of both operands
        int resultFractionSize = Math.max(divisorScale, dividendScale);
        int resultAvailableFractionSize = DAAFactory.MAX_PRECISION - resultIntSize;
        if (resultFractionSize > resultAvailableFractionSize) {
            resultFractionSize = resultAvailableFractionSize;
        }

        int resultPrecision = resultIntSize + resultFractionSize;

        byte[] dividendValue = value;
        byte[] divisorValue = modulus.value;

        int padding = divisorScale - dividendScale;
        // Scale alignment is skipped if the padded operand would exceed 253 digits.
        if (padding > 0 && ((dividendPrecision + padding) <= DAAFactory.MAX_PRECISION)) {
            dividendValue = addTrailingZeros(dividendValue, padding, dividendPrecision, dividendPrecision + padding);
            dividendPrecision += padding;
        }
        else if (padding < 0 && ((divisorPrecision + padding) <= DAAFactory.MAX_PRECISION)) {
            divisorValue = addTrailingZeros(divisorValue, -padding, divisorPrecision, divisorPrecision - padding);
            divisorPrecision -= padding;
        }


        byte[] result = new byte[precisionToArrayLength(resultPrecision)];

        PackedDecimal.remainderPackedDecimal(result,
                0,
                resultPrecision,
                dividendValue,
                0,
                dividendPrecision,
                divisorValue,
                0,
                divisorPrecision,
                false);

        int actualPrecision = calculatePrecision(result, resultFractionSize);
        if (actualPrecision == 0) {
            return DAAFactory.ZERO;
        }

        if (resultPrecision != actualPrecision) {
            result = trimLeadingDigits(result, actualPrecision);
        }

        // As in division, the precision is widened to the scale so precision >= scale holds.
        if (resultFractionSize > actualPrecision) {
            result = copyPackedDecimal(result, actualPrecision, resultFractionSize);
            actualPrecision = resultFractionSize;
        }

        return new DAADecimal(result, actualPrecision, resultFractionSize, true);
    }

    /**
     * Truncates to the whole part and lowers the result if the number is negative and has a non zero decimal part.
     * @param value the non null decimal value
     * @return a truncated decimal value
     */
    @NotNull
    static DAADecimal truncateToFloor(@NotNull DAADecimal value) {
        @NotNull DAADecimal result;

        // Example: -1.5 truncates to -1, and subtracting one gives -2. -2.0 has a zero fraction
        // and stays -2.
        if (value.isNegative() && value.isFractionNonZero()) {
            result = value.truncate(0).minus(DAAFactory.ONE);
        }
        else {
            result = value.truncate(0);
        }
        // Sets the sign nibble to match the input's signedness on a copy, as result's array may be shared, e.g. the
        // factory's zero or the input's own.
        byte[] signedValue = result.value.clone();
        setSigned(signedValue, value.decimalPrecision.isSigned());
        return new DAADecimal(signedValue, result.decimalPrecision);
    }

    /** Divides the dividend by the divisor and returns the floor of the quotient. */
    @NotNull
    static DAADecimal floorDivide(@NotNull DAADecimal divisor, @NotNull DAADecimal dividend) {
        // The dividend is divided by the divisor, in that order. Scale 253 asks for every
        // available fraction digit without rounding before the floor is taken.
        DAADecimal quotient = dividend.dividedBy(divisor, DAAFactory.MAX_PRECISION, false);
        return truncateToFloor(quotient);
    }


    @Override
    @NotNull
    public DAADecimal unsignedMod(@NotNull DAADecimal modulus) {
        // With a non-negative modulus, mod returns a value from 0 up to, but not including, the
        // modulus.
        if (modulus.isNegative()) {
            modulus = modulus.abs();
        }
        return mod(modulus);
    }

    /**
     * Performs the modulus(division) of this DecimalValue by the provided modulus. The result takes
     * the sign of the modulus.<br>
     * {@link BigDecimal#remainder(BigDecimal)}
     *
     * @param modulus the non-null, non-zero modulus
     * @return the result of the modulus operation.
     */
    @Override
    @NotNull
    public DAADecimal mod(@NotNull DAADecimal modulus) {
        if (modulus.isZero()) {
            throw new ArithmeticException("Modulus must be non-zero");
        }

        boolean negateResult = modulus.isNegative();

        if (negateResult) {
            modulus = modulus.abs();
        }

        @NotNull DAADecimal result;

        // the remainder is computed on absolute values
        if (this.isNegative()) {
            result = this.abs().remainder(modulus);
        } else {
            result = this.remainder(modulus);
        }

        // Correct the remainder when it is not zero and the signs of this instance and the modulus differ
        if ((result.isZero() == false) && (negateResult ^ this.isNegative())) {
            result = modulus.minus(result);
        }

        // Apply modulus sign if needed
        return negateResult ? result.negated() : result ;
    }

    /**
     * Changes the given array in place.
     */
    private static void setSigned(byte[] value, boolean isSigned) {
        byte signByte = value[value.length - 1];
        byte signNibble = (byte)(signByte & LOWER_NIBBLE_MASK);

        // align the sign nibble with the requested signedness
        if (isSigned) {
            // replaces the PACKED_UNSIGNED nibble with PACKED_PLUS, keeping the digit in the high nibble
            if (signNibble == PACKED_UNSIGNED) {
                value[value.length - 1] = (byte)((value[value.length - 1] & HIGHER_NIBBLE_MASK) | PACKED_PLUS);
            }
        } else if (signNibble == PACKED_PLUS) {
            // C | F = F, so ORing turns plus into unsigned. A minus nibble is left unchanged.
            value[value.length - 1] |= PACKED_UNSIGNED;
        }
    }

    /**
     * Truncates the decimal part to create a DecimalValue with 0 as the fractional part and a minimum possible integer
     * part as per the semantics of the floor operation, e.g.
     * <ul>
     *     <li>1.5 returns 1</li>
     *     <li>-1.5 returns -2</li>
     * </ul>
     *
     * @return the result of the floor operation as a new DecimalValue instance.
     */
    @Override
    @NotNull
    public DAADecimal floor() {
        return truncateToFloor(this);
    }

    /**
     * @return a primitive int value representing this value, with any decimal part truncated and without any overflow handling.
     */
    @Override
    public int intValue() {
        int scale = this.decimalPrecision.getScale();
        int precision = decimalPrecision.getPrecision();

        if (scale == 0) {
            return DecimalData.convertPackedDecimalToInteger(this.value, 0, precision, false);

        } else {
            // The fraction is dropped first, e.g. 12.75 becomes 12 with precision 2.
            return DecimalData.convertPackedDecimalToInteger(truncateBytes(value, precision, scale, precision - scale, 0), 0, precision - scale, false);
        }
    }

    @Override
    public long longValue() {
        int scale = this.decimalPrecision.getScale();
        int precision = decimalPrecision.getPrecision();

        if (scale == 0) {
            return DecimalData.convertPackedDecimalToLong(this.value, 0, precision, false);

        } else {
            return DecimalData.convertPackedDecimalToLong(truncateBytes(value, precision, scale, precision - scale, 0), 0, precision - scale, false);
        }

    }

    @Override
    public float floatValue() {
        return asBigDecimal().floatValue();
    }

    @Override
    public double doubleValue() {
        return asDouble();
    }

    static int calculateIntSize(@NotNull byte[] value, int precision, int scale) {
        return calculateActualPrecision(value, precision, scale) - scale;
    }

    /**
     * Value equality: equal values with different precision and scale are considered equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DAADecimal))
            return false;
        DAADecimal that = (DAADecimal) o;

        // Whole-digit counts, leading zeros excluded, are compared first as a quick reject.
        if (calculateIntSize(value, this.getDecimalPrecision().getPrecision(), this.decimalPrecision.getScale())
                != calculateIntSize(that.value, that.getDecimalPrecision().getPrecision(), that.decimalPrecision.getScale())) {
            return false;
        }
        byte[] valueBeingCompared = value;
        int valuePrecision = decimalPrecision.getPrecision();

        byte[] otherValue = that.getValue();
        int otherValuePrecision = that.getDecimalPrecision().getPrecision();

        int padding = that.getDecimalPrecision().getScale() - decimalPrecision.getScale();
        // Aligning scales makes 1.5 equal 1.50, since both become 150.
        if (padding > 0) {
            // this value is expanded to align its scale with the other value
            valueBeingCompared = addTrailingZeros(value, padding, valuePrecision, valuePrecision + padding);
            valuePrecision += padding;
        } else if (padding < 0){
            padding = Math.abs(padding);
            otherValue =  addTrailingZeros(otherValue, padding, otherValuePrecision, otherValuePrecision + padding);
            otherValuePrecision += padding;
        }

        return PackedDecimal.equalsPackedDecimal(valueBeingCompared, 0, valuePrecision,
                otherValue, 0, otherValuePrecision);
    }

    /**
     * Computes the hashcode from the sign and the significant digits of the packed decimal.
     * The nibbles are processed from most significant to least significant.
     */
    @Override
    public int hashCode() {
        // Hashes the same digits equals compares. Leading zeros and trailing fraction zeros are
        // skipped, so 1.5 and 001.50 hash alike.
        final int declaredScale = decimalPrecision.getScale();
        int actualPrecision = calculatePrecision(value, declaredScale);
        int actualScale = calculateFractionSize(value, declaredScale);

        int result = Boolean.hashCode(isNegative());
        // Index of the byte with the most significant remaining digit. An odd count starts in a
        // high nibble: 3 digits in 2 bytes start at byte 0's high nibble, 2 digits at its low
        // nibble.
        int current = value.length - 1 - (actualPrecision / 2);
        boolean highNibble = actualPrecision % 2 == 1;
        // Stops before the trailing zero fraction digits, which number declaredScale -
        // actualScale.
        for (int i = actualPrecision; i > declaredScale - actualScale; i--) {
            final int digit;
            if (highNibble) {
                digit = (value[current] & 0xF0) >> 4;
                highNibble = false;
            } else {
                digit = value[current] & 0x0F;
                highNibble = true;
                current++;
            }

            // Adding result*31 onto result makes each step result*32 + digit.
            result += (result*31) + Integer.hashCode(digit);
        }

        return result;
    }

}
