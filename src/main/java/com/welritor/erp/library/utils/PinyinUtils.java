package com.welritor.erp.library.utils;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, for sorting by letter. It uses the GB2312 code of a
 * character: the level-1 characters of GB2312 (the 3755 common ones) are ordered by pinyin, so
 * the range a code falls in gives the initial. Latin letters are upper-cased; other characters
 * (digits, rare characters, signs) are kept as they are.
 */
public class PinyinUtils {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * First GB2312 code of each initial, in the order of LETTERS; the last entry ends the range.
     */
    private static final int[] BOUNDS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * The initial of each character, e.g. "采购单" gives "CGD" and "ab1" gives "AB1"; null gives
     * "".
     */
    public String string2Alpha(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder alpha = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            alpha.append(char2Alpha(text.charAt(i)));
        }
        return alpha.toString();
    }

    private char char2Alpha(char ch) {
        if (ch < 0x80) {
            return Character.toUpperCase(ch);
        }
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length != 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        return ch;
    }
}
