package com.welritor.android.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidlyHelper {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * A mainland mobile number: 11 digits starting with 1; spaces and dashes are ignored.
     */
    public static boolean validlyPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.replaceAll("[\\s-]", "")).matches();
    }
}
