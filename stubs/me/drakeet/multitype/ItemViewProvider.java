/*
 * Stand-in for multitype 2.x's ItemViewProvider (the served multitype 3.4.4 renamed it ItemViewBinder): the
 * 2.x-style providers of the tree extend it and are registered on the 3.x MultiTypeAdapter.
 */
package me.drakeet.multitype;

import android.support.v7.widget.RecyclerView;

public abstract class ItemViewProvider<C, V extends RecyclerView.ViewHolder> extends ItemViewBinder<C, V> {
}
