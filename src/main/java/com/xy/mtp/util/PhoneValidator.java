/*
 * Checks user-typed contact fields against fixed patterns. Each method returns false for null or
 * empty input and trims spaces before matching, so " 123456 " counts as a zip code.
 */
package com.xy.mtp.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneValidator {
    // mobile: 11 digits starting with 1; landline: area code starting with 0, optional "-"
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A 0 plus two or three more digits, an optional "-", then seven or eight digits; with the
     * leading 0 that is 10 to 12 digits in all.
     */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    /**
     * The last domain part must be at least two letters, so an address ending in a single letter
     * or in digits fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern ZIP_CODE = Pattern.compile("^\\d{6}$");

    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String value = phone.trim();
        // Input of only spaces passes the empty check but trims to an empty string, which neither
        // pattern matches.
        return MOBILE.matcher(value).matches() || LANDLINE.matcher(value).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isZipCode(String zipCode) {
        return !TextUtils.isEmpty(zipCode) && ZIP_CODE.matcher(zipCode.trim()).matches();
    }
}
