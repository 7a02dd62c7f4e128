/*
 * Extends RecyclerView with an empty view that replaces the list whenever the adapter has no
 * items, and with over-scroll glows made by a custom factory. setAdapter moves a single data
 * observer from the old adapter to the new one, and inserts, removals and full changes rerun
 * checkIfEmpty. The factory reads glowColor when it creates each glow. The top glow also reads
 * topGlowOffset every time it draws.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EdgeEffect;

/**
 * A RecyclerView with an empty view (shown instead of the list while the adapter has no items)
 * and a tinted over-scroll glow whose top edge can be moved down.
 */
public class RecyclerListView extends RecyclerView {

    private View emptyView;
    private int glowColor;
    private int topGlowOffset;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerListView(Context context) {
        super(context);
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                // Captured once per effect; only the top glow is shifted.
                final boolean top = direction == DIRECTION_TOP;
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext()) {
                    @Override
                    public boolean draw(Canvas canvas) {
                        if (!top || topGlowOffset == 0) {
                            return super.draw(canvas);
                        }
                        canvas.save();
                        // Shifts the glow down by the offset. save and restore keep the shift from
                        // reaching later drawing on the canvas.
                        canvas.translate(0, topGlowOffset);
                        boolean result = super.draw(canvas);
                        canvas.restore();
                        return result;
                    }
                };
                // A colour of 0 keeps the platform glow colour; EdgeEffect.setColor exists only
                // from Lollipop on.
                if (glowColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    edgeEffect.setColor(glowColor);
                }
                return edgeEffect;
            }
        });
    }

    public void setGlowColor(int color) {
        glowColor = color;
    }

    public void setTopGlowOffset(int offset) {
        topGlowOffset = offset;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaches from the old adapter first, so its later changes no longer toggle the
            // views.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter exist. setEmptyView and setAdapter
        // both call it, so they can be called in either order.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the empty view
        // shows.
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }
}
