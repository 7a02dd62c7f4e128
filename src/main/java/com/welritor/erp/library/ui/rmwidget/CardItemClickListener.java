/*
 * Callback that receives the position of a clicked card item.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface CardItemClickListener {
    void setOnItemClick(int position);
}
