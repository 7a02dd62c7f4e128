/*
 * Empty marker interface that declares no methods, so implementing it requires nothing.
 */
package com.welritor.erp.library.base;

public interface BaseView {
}
