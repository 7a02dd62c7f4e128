/*
 * Declares the two hooks a presenter implements: subscribe and unSubscribe.
 */
package com.welritor.erp.library.base;

public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
