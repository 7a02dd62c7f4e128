package com.welritor.erp.library.utils;

/**
 * Supplies the text whose first converted letter picks an item's A to Z bucket.
 */
public interface LetterSortHelp<T> {
	/**
	 * @param obj
	 * @return 取不同字段为比较排序的依据
	 */
	String getStr4Sort(T obj);
}
