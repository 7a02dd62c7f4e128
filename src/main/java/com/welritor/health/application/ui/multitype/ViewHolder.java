/*
 * RecyclerView holder typed by the view it wraps.
 */
package com.welritor.health.application.ui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder<T extends View> extends RecyclerView.ViewHolder {

    /**
     * @param itemView 创建view time 传入
     */

    public ViewHolder(T itemView) {
        super(itemView);
    }

    /**
     * The cast holds because the constructor only accepts a T.
     */
    public T getItemCell() {
        return (T) itemView;
    }
}
