/*
 * Declares one method through which an implementation supplies a string.
 */
package com.welritor.erp.library.utils;

public interface WordSort {
    String getWord() ;

}
