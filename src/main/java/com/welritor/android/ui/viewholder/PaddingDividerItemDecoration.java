package com.welritor.android.ui.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces list items apart: padding on the left, right and above each item, and below the last.
 */
public class PaddingDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public PaddingDividerItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
        outRect.set(padding, padding, padding, last ? padding : 0);
    }
}
