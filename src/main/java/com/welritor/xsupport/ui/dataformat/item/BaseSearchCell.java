/*
 * Base for items that can be filtered by keyword. The constructor stores the search text and fills
 * a PinYin.PinYinElement from it once. isMatching then tries the plain text, the first-letter
 * string and the full pinyin tokens in that order, and stops at the first hit.
 */
package com.welritor.xsupport.ui.dataformat.item;

import android.text.TextUtils;

import com.welritor.xsupport.pinyin.PinYin;

/**
 * 支持搜索的基类
 */
public abstract class BaseSearchCell extends BaseItem {

    /**
     * Filled by PinYin.getPinYin in the constructor; both token searches read its tokenFirstChars
     * and tokenPinyinList.
     */
    protected final PinYin.PinYinElement pinyinElement = new PinYin.PinYinElement();
    /**
     * 要搜索的文本
     */
    protected String searchText;

    public BaseSearchCell(String searchText, int splitCount) {
        super(splitCount);

        this.searchText = searchText;

        // Pinyin is computed only here, so if a subclass later reassigns searchText, pinyinElement
        // keeps the old tokens.
        PinYin.getPinYin(searchText, pinyinElement);
    }

    public BaseSearchCell(String labelText) {
        this(labelText, 1);
    }

    /**
     * 判断是否符合搜索条件
     * @param text 普通字符串, 或者拼音字符串, 要搜索的关键字
     */
    public boolean isMatching(String text) {
        // A null or empty search text never matches, even an empty keyword.
        if (TextUtils.isEmpty(searchText)) {
            return false;
        }
        // Case-sensitive substring test; only the pinyin checks below upper-case the keyword.
        if (searchText.contains(text)) {
            return true;
        }
        //首字符查询
        if (handleTokenFirstCharsSearch(text, pinyinElement)) {
            return true;
        }
        //全拼
        if (handleTokenPinyinFullSearch(text, pinyinElement)) {
            return true;
        }

        return false;
    }

    //region ---token处理相关---

    /**
     * 首字符搜索, 比如 "啊爱" 搜索 "A" "AI" 都匹配
     */
    private boolean handleTokenFirstCharsSearch(String filter, PinYin.PinYinElement pinYinElement) {
        return pinYinElement.tokenFirstChars.contains(filter.toUpperCase());
    }

    /**
     * 全拼搜索, 比如 "啊爱" 搜索 "AI" 匹配, "BIA" 不匹配
     */
    private boolean handleTokenPinyinFullSearch(String filter, PinYin.PinYinElement pinYinElement) {
        filter = filter.toUpperCase();
        int startIndex = -1;
        int endIndex = -1;
        // Walks the tokens in order and consumes the keyword. Each token whose pinyin starts with
        // the next min(keyword, token) characters eats them, and tokens that don't match are
        // skipped without resetting. Example: tokens ZHONG, GUO with keyword ZHONGG; ZHONG eats
        // five characters and leaves G, then GUO eats G and the loop breaks.
        for (int index = 0, size = pinYinElement.tokenPinyinList.size(); index < size; index++) {
            String tokenPinyin = pinYinElement.tokenPinyinList.get(index);

            int tokenPinyinLength = tokenPinyin.length();
            int needMatchCount = Math.min(filter.length(), tokenPinyinLength);//需要匹配的字符长度
            if (tokenPinyin.startsWith(filter.substring(0, needMatchCount))) {
                if (startIndex == -1) {
                    startIndex = index;
                }
                endIndex = index + 1;
                if (filter.length() <= tokenPinyinLength) {
                    filter = "";
                    break;
                }
                filter = filter.substring(needMatchCount, filter.length());
            }
        }
        // Leftover keyword characters mean some part found no token, so there is no match.
        if (!filter.isEmpty()) {
            return false;
        }
        // Both indices are set on the first token that consumes characters, so with an empty
        // keyword left this is true whenever any token matched.
        return startIndex >= 0 && endIndex > 0;//index至少>=0
    }

    //endregion ---token处理相关---
}
