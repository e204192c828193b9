/*
 * Static format checks; each returns false for null instead of throwing, and matches() requires
 * the whole string to fit the pattern.
 */
package com.example.jihuojie.jihuojiepro.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class IsRegularUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern ENGLISH = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern NUM = Pattern.compile("^[0-9]+$");

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        // e.g. 13812345678 passes; 12812345678 fails on its second digit, and a 10-digit number
        // fails on length.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Needs at least one dot after the @ and a last part of two or more letters, so a bare host
     * name after the @ is rejected.
     */
    public static boolean isEmailNO(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 6-20 位字母或数字。调用方另用 isEnglishNo、isNumNo 排除纯字母和纯数字，即须字母加数字
     */
    public static boolean isPasswordNO(String password) {
        // e.g. abc123 passes; abc12 is too short, and abc_123 has a disallowed underscore.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 全是英文字母
     */
    public static boolean isEnglishNo(String str) {
        return str != null && ENGLISH.matcher(str).matches();
    }

    /**
     * 全是数字
     */
    public static boolean isNumNo(String str) {
        return str != null && NUM.matcher(str).matches();
    }

    /**
     * 18 位身份证号：前 17 位是数字，最后一位是数字或 X
     */
    public static boolean isIdNumber(String idnum) {
        // A lowercase x in the last place is accepted through toUpperCase; the first 17 characters
        // must all be digits.
        return idnum != null && idnum.length() == 18 && isNumNo(idnum.substring(0, 17))
                && (Character.isDigit(idnum.charAt(17)) || Character.toUpperCase(idnum.charAt(17)) == 'X');
    }
}
