/*
 * Callback that receives the position of a card item's extra action.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface CardItemExtraClickListener {
    void setOnItemExtraClick(int position);
}
