package com.welritor.xsupport.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Upper-case pinyin of a text, one token per character: a Chinese character gives its pinyin
 * ("爱" gives "AI"), any other character stands for itself.
 */
public class PinYin {

    private static Transliterator transliterator;

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /**
     * Fills element with the tokens of text and their first letters. A null or empty text leaves
     * it empty.
     */
    public static void getPinYin(String text, PinYinElement element) {
        element.tokenPinyinList.clear();
        StringBuilder firstChars = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                String ch = new String(Character.toChars(codePoint));
                i += ch.length();
                String token = ch;
                if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                    token = getTransliterator().transliterate(ch).trim();
                }
                token = token.toUpperCase(Locale.ROOT);
                if (token.length() > 0) {
                    element.tokenPinyinList.add(token);
                    firstChars.append(token.charAt(0));
                }
            }
        }
        element.tokenFirstChars = firstChars.toString();
    }

    public static class PinYinElement {
        /**
         * First letter of every token, e.g. "AA" for "啊爱".
         */
        public String tokenFirstChars = "";
        /**
         * One entry per character, e.g. "A", "AI" for "啊爱".
         */
        public final List<String> tokenPinyinList = new ArrayList<>();
    }
}
