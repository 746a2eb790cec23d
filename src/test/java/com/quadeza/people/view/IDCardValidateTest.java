/*
 * Checks what IDCardValidate.validate_effective accepts and refuses. It accepts 18-character
 * numbers whose last character matches the check digit of the first 17, and whose embedded birth
 * date exists and is neither before 1900 nor in the future. It refuses everything else tested:
 * other lengths, spaces, letters other than X, and the empty string.
 */
package com.quadeza.people.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-card rule the membership form applies before it sends an application. */
public class IDCardValidateTest {

    @Test
    public void acceptsRealNumbersWithTheirCheckDigit() {
        assertTrue(IDCardValidate.validate_effective("11010519491231002X"));
        // The check character may also be a lower-case x.
        assertTrue(IDCardValidate.validate_effective("11010519491231002x"));
        assertTrue(IDCardValidate.validate_effective("510104199001011230"));
    }

    @Test
    public void refusesABadCheckDigit() {
        // Same first 17 characters as the last accepted number; only the check digit differs.
        assertFalse(IDCardValidate.validate_effective("510104199001011234"));
        assertFalse(IDCardValidate.validate_effective("110105194912310021"));
    }

    @Test
    public void refusesDatesThatDoNotExistOrAreOutOfRange() {
        // each has the check digit its first 17 characters call for
        assertFalse(IDCardValidate.validate_effective("51010419900230123X")); // 30 February
        assertFalse(IDCardValidate.validate_effective("510104199013011238")); // month 13
        assertFalse(IDCardValidate.validate_effective("510104299901011234")); // in the future
        assertFalse(IDCardValidate.validate_effective("510104180001011230")); // before 1900
    }

    @Test
    public void refusesWrongLengthsAndOtherCharacters() {
        assertFalse(IDCardValidate.validate_effective("51010419900101123"));
        assertFalse(IDCardValidate.validate_effective("5101041990010112300"));
        // Fifteen characters are refused even though all of them are digits.
        assertFalse(IDCardValidate.validate_effective("510104900101123"));
        assertFalse(IDCardValidate.validate_effective(" 510104199001011230"));
        assertFalse(IDCardValidate.validate_effective("51010419900101123A"));
        assertFalse(IDCardValidate.validate_effective(""));
    }
}
