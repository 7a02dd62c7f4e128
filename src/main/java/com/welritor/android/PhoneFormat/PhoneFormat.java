package com.welritor.android.PhoneFormat;

import android.text.TextUtils;

/**
 * Formats phone numbers for display. Numbers of the default country "86" with 11 digits are
 * grouped 3-4-4 ("138 1234 5678"); any other number is shown as its digits.
 */
public class PhoneFormat {
    private static volatile PhoneFormat Instance;

    private String defaultCountry = "";

    public static PhoneFormat getInstance() {
        PhoneFormat localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhoneFormat.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhoneFormat();
                }
            }
        }
        return localInstance;
    }

    /**
     * Sets the calling code of the default country, e.g. "86".
     */
    public void init(String countryCode) {
        defaultCountry = countryCode == null ? "" : countryCode;
    }

    public String format(String phone) {
        String digits = stripExceptNumbers(phone);
        if ("86".equals(defaultCountry) && digits.length() == 11) {
            return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
        }
        return digits;
    }

    public static String stripExceptNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
