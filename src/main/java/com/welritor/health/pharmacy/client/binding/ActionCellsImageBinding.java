/*
 * Abstract holder for a screen with two ActionCell views, a CloudImageView, a RecyclerView, and
 * title and subtitle text. A subclass finds these views and passes them to the constructor, which
 * keeps them in final public fields.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.ui.cells.ActionCell;
import com.welritor.images.ui.CloudImageView;

/**
 * 左右ActionCell 基类
 */
public abstract class ActionCellsImageBinding extends ViewDataBinding {

    public final ActionCell cellLeft;
    public final ActionCell cellRight;
    public final CloudImageView cloudImage;
    public final RecyclerView recycler;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observable fields the
     * subclass tracks. The view arguments are stored as given, nulls included.
     */
    protected ActionCellsImageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      ActionCell cellLeft, ActionCell cellRight,
                                      CloudImageView cloudImage, RecyclerView recycler,
                                      TextView titleText, TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.cellLeft = cellLeft;
        this.cellRight = cellRight;
        this.cloudImage = cloudImage;
        this.recycler = recycler;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
