/*
 * Groups lists by letter through LetterSort.sortByLetter. Each method supplies a LetterSortHelp
 * whose getStr4Sort returns the text to group on: a pair's second value, a menu's name, or
 * WordSort.getWord. The result maps a Character to its items, as LetterSort builds it.
 */
package com.welritor.erp.library.utils;

import android.util.Pair;

import com.welritor.erp.library.model.MenuModel;

import java.util.List;
import java.util.Map;

public class SortUtil {
    /**
     * Only the String half of each pair supplies the sort text; the Integer half plays no part in
     * the key.
     */
    public static Map<Character, List<Pair<Integer, String>>> SortColumnByWord(List<Pair<Integer, String>> infoList) {
        LetterSort<Pair<Integer, String>> letterSort = new LetterSort<>();
        Map<Character, List<Pair<Integer, String>>> result = letterSort.sortByLetter(infoList, new LetterSortHelp<Pair<Integer, String>>() {
            @Override
            public String getStr4Sort(Pair<Integer, String> info) {
                return getPairText(info);
            }

            public String getPairText(Pair<Integer, String> info) {
                return info.second;
            }
        });
        return result;
    }

    /**
     * Menus are keyed by their name field.
     */
    public static Map<Character, List<MenuModel>> sortMenuByWord(List<MenuModel> menuList) {
        LetterSort<MenuModel> letterSort = new LetterSort<>();
        Map<Character, List<MenuModel>> result = letterSort.sortByLetter(menuList, new LetterSortHelp<MenuModel>() {
            @Override
            public String getStr4Sort(MenuModel menu) {
                return getMenuName(menu);
            }

            public String getMenuName(MenuModel menu) {
                return menu.name;
            }

        });
        return result;
    }


    /**
     * Works for any WordSort subtype, keying each item by getWord.
     */
    public static <T extends WordSort> Map<Character, List<T>> sortListByWord(List<T> wordList) {
        LetterSort<T> letterSort = new LetterSort<>();
        Map<Character, List<T>> result = letterSort.sortByLetter(
                wordList, new LetterSortHelp<T>() {
                    @Override
                    public String getStr4Sort(T object) {
                        return getSortWord(object);
                    }

                    public String getSortWord(T object) {
                        return object.getWord();
                    }
                });

        return result;
    }
}
