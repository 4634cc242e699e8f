/*
 * Checks edited-picture formatting: each picture is parsed by Formatter.fromString, and
 * assertFormat applies it both to a Value from a BigDecimal and through DAADecimal.format. Cases
 * cover floating currency and sign, zero suppression, asterisk fill, CR, insertion characters, P
 * scaling, repeat counts, a DAAVariable, and malformed pictures that throw EditedPictureException.
 */
package com.ibm.arithmetic.decimal.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.arithmetic.decimal.daa.DAAFactory;
import com.ibm.arithmetic.decimal.daa.DAAPrecision;
import com.ibm.arithmetic.decimal.daa.DAAVariable;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class FormatterTest {

  /** Formats through Value.fromBigDecimal and through DAADecimal.format, which must agree. */
  private static void assertFormat(String expected, String picture, String value) throws EditedPictureException {
    Formatter formatter = Formatter.fromString(picture);
    assertEquals(expected, formatter.format(Value.fromBigDecimal(new BigDecimal(value))), picture + " " + value);
    assertEquals(expected, DAAFactory.INSTANCE.createDecimal(value).format(formatter), picture + " " + value);
  }

  @Test
  void formatsEditedPictures() throws EditedPictureException {
    // The dollar sign floats to just left of the first printed digit, so one leading position of
    // the picture stays blank.
    assertFormat(" $1,234.50", "$$$,$$9.99", "1234.5");
    assertFormat("012.50", "999.99", "12.5");
    assertFormat("-0012", "+9999", "-12");
    assertFormat("  1,234.50CR", "ZZZ,ZZ9.99CR", "-1234.5");
    assertFormat("****12.50", "**,**9.99", "12.5");
    assertFormat("12/31/99", "99/99/99", "123199");
    // The three P positions stand for low-order digits, so 12345 shows only 12.
    assertFormat("12", "99PPP", "12345");
    // An all-Z picture for a zero value gives an empty string; later, floating $ and + pictures
    // for 0.5 do the same.
    assertFormat("", "ZZZZ", "0");
    DAAVariable variable = new DAAVariable(new DAAPrecision(4, 2, true), DAAFactory.INSTANCE.createDecimal("12.5"));
    assertEquals(" 12.50", variable.format(Formatter.fromString("Z99.99")));
    assertThrows(EditedPictureException.class, () -> Formatter.fromString("9X9"));
    assertThrows(EditedPictureException.class, () -> Formatter.fromString("9(3"));
  }

  @Test
  void legalPicturesFormatCorrectly() throws EditedPictureException {
    // Leading P positions stand for assumed fraction zeros: with PP99, 0.0012 shows as 12.
    assertFormat("12", "PP99", "0.0012");
    assertFormat("5", "P9", "0.05");
    assertFormat("89", "VPP99", "0.0289");
    assertFormat("  6", "ZZZPP", "689");
    assertFormat("**6", "***PP", "689");
    assertFormat("  $6", "$$$$PP", "689");
    // A repeat count such as $(3) is the same as writing the symbol three times.
    assertFormat("  $5", "$(3)9", "5");
    assertFormat("  -5", "+(3)9", "-5");
    assertFormat("", "$$$$", "0.5");
    assertFormat("", "+++", "0.5");
    assertFormat("0  $5", "0$$$9", "5");
    assertFormat("/  $5", "/$$$9", "5");
    // With asterisk fill and a zero value, every position becomes *, including those after V.
    assertFormat("*****", "***V**", "0");
    assertFormat("*****", "**9V99", "0");
  }
}
