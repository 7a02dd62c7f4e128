/*
 * Base binder that keeps the delegate given at construction, for subclasses that handle presses on
 * cells of type I.
 */
package com.welritor.health.application.ui.multitype;

import android.view.View;

import me.drakeet.multitype.ItemViewBinder;

public abstract class CustomItemViewBinder<I extends ItemCell, C extends View, D extends CellDelegate<I>>
        extends ItemViewBinder<I, ViewHolder<C>> {
    protected final D cellDelegate;

    public CustomItemViewBinder(D cellDelegate) {
        this.cellDelegate = cellDelegate;
    }
}
