/*
 * Pins the pattern checks in IsRegularUtils with accepted and rejected samples for mobile numbers,
 * e-mail addresses, passwords, all-digit and all-letter strings, and ID numbers. The samples sit
 * just inside and just outside each length and character rule.
 */
package com.example.jihuojie.jihuojiepro.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IsRegularUtilsTest {

    @Test
    public void mobileIsElevenDigitsStartingWith1AndThreeToNine() {
        assertTrue(IsRegularUtils.isMobileNO("13800000000"));
        assertTrue(IsRegularUtils.isMobileNO("19912345678"));
        // A second digit of 2 fails, and so do 10 or 12 digits and a trailing letter, so the whole
        // string must match.
        assertFalse(IsRegularUtils.isMobileNO("12800000000"));
        assertFalse(IsRegularUtils.isMobileNO("1380000000"));
        assertFalse(IsRegularUtils.isMobileNO("138000000001"));
        assertFalse(IsRegularUtils.isMobileNO("1380000000a"));
        assertFalse(IsRegularUtils.isMobileNO(""));
    }

    @Test
    public void emailNeedsNameAtDomainDotSuffix() {
        assertTrue(IsRegularUtils.isEmailNO("user.name@mail.example.com"));
        assertTrue(IsRegularUtils.isEmailNO("a_b-1@qq.com"));
        // Rejected: a domain without a dot suffix, no @, an empty name, and an empty domain label.
        assertFalse(IsRegularUtils.isEmailNO("user@mail"));
        assertFalse(IsRegularUtils.isEmailNO("usermail.com"));
        assertFalse(IsRegularUtils.isEmailNO("@mail.com"));
        assertFalse(IsRegularUtils.isEmailNO("user@.com"));
        assertFalse(IsRegularUtils.isEmailNO("13800000000"));
    }

    /** What ForgotPasswordActivity and ResetActivity accept: 6-20 letters and digits, both kinds present. */
    private static boolean accepted(String p) {
        // isPasswordNO covers length and characters, while the two negations reject passwords made
        // only of letters or only of digits.
        return IsRegularUtils.isPasswordNO(p) && !IsRegularUtils.isEnglishNo(p) && !IsRegularUtils.isNumNo(p);
    }

    @Test
    public void passwordIsSixToTwentyLettersAndDigitsMixed() {
        assertTrue(accepted("abc123"));
        assertTrue(accepted("A1b2C3d4E5f6G7h8I9j0"));
        // Lengths 5 and 21 fail while 6 and 20 pass; a space or an underscore is outside the
        // allowed characters.
        assertFalse(accepted("ab12c"));
        assertFalse(accepted("A1b2C3d4E5f6G7h8I9j0k"));
        assertFalse(accepted("abcdef"));
        assertFalse(accepted("123456"));
        assertFalse(accepted("abc 123"));
        assertFalse(accepted("abc_123"));
    }

    @Test
    public void numAndEnglishAreWholeStringChecks() {
        assertTrue(IsRegularUtils.isNumNo("7"));
        assertTrue(IsRegularUtils.isNumNo("20180101"));
        assertFalse(IsRegularUtils.isNumNo("A"));
        assertFalse(IsRegularUtils.isNumNo("12a"));
        // Empty strings fail both checks, so at least one character is needed.
        assertFalse(IsRegularUtils.isNumNo(""));
        assertTrue(IsRegularUtils.isEnglishNo("Abc"));
        assertFalse(IsRegularUtils.isEnglishNo("Abc1"));
        assertFalse(IsRegularUtils.isEnglishNo(""));
    }

    @Test
    public void idNumberIsSeventeenDigitsThenADigitOrX() {
        // 18 characters in all: seventeen digits, then a digit or X. Seventeen characters fail,
        // and so does a letter among the first seventeen.
        assertTrue(IsRegularUtils.isIdNumber("11010519491231002X"));
        assertTrue(IsRegularUtils.isIdNumber("110105194912310021"));
        assertFalse(IsRegularUtils.isIdNumber("11010519491231002"));
        assertFalse(IsRegularUtils.isIdNumber("1101051949123100AX"));
    }
}
