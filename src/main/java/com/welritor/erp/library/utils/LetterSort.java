/*
 * Groups items into 26 lists keyed A to Z in a TreeMap, so keys iterate alphabetically and letters
 * with no items still map to an empty list.
 */
package com.welritor.erp.library.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LetterSort<T> {

	public Map<Character, List<T>> sortByLetter(List<T> list,
			LetterSortHelp<T> sortHelp) {
		PinyinUtils pinyinUtils = new PinyinUtils();
		Map<Character, List<T>> map = createLetterMap();
		for (T obj : list) {
			// 取不同字段为比较排序的依据
			String str = pinyinUtils.string2Alpha(sortHelp.getStr4Sort(obj));
			if (str.length() == 0) {
				continue;
			}
			char c = str.charAt(0);
			List<T> objectsList = map.get(c);
			// Items whose converted text starts with anything outside uppercase A–Z, such as a
			// digit, are dropped.
			if (objectsList == null) {
				continue;
			}
			objectsList.add(obj);
		}

		return map;
	}

	private Map<Character, List<T>> createLetterMap() {
		Map<Character, List<T>> result = new TreeMap<>();

		char[] zimu = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		for (char c : zimu) {
			result.put(c, new ArrayList<T>());
		}

		return result;
	}

}
