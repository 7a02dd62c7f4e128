/*
 * RecyclerView adapter that shows BillNodeItems as caption/value rows. bindData copies the items,
 * sorts them by sortIndex, and records the indexes of the items that are not hidden. Every adapter
 * position is mapped through that index list, so hidden items take no row. Rows whose item has a
 * jump type show a nav indicator.
 */
package com.welritor.erp.library.ui.bill;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.erp.library.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BillNodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View root;
        View clickTarget;

        TextView captionView;
        TextView valueView;
        View navView;

        public ViewHolder(View root) {
            super(root);
            this.root = root;
            this.clickTarget = root;
            this.captionView = root.findViewById(R.id.caption);
            this.valueView = root.findViewById(R.id.value);
            this.navView = root.findViewById(R.id.nav);
        }
    }

    private final ArrayList<BillNodeItem> items = new ArrayList<>();
    /**
     * Maps each adapter position to an index into items; rebuilt only by bindData after sorting.
     */
    private final ArrayList<Integer> visibleIndexes = new ArrayList<>();

    public BillNodeAdapter() {

    }

    public void bindData(ArrayList<BillNodeItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }

        // Collections.sort is stable, so items with equal sortIndex keep their incoming order:
        // sortIndex values 2,1,1 from items A,B,C become B,C,A.
        Collections.sort(this.items, new Comparator<BillNodeItem>() {
            @Override
            public int compare(BillNodeItem lhs, BillNodeItem rhs) {
                if (lhs.sortIndex > rhs.sortIndex) {
                    return 1;
                } else if (lhs.sortIndex < rhs.sortIndex) {
                    return -1;
                }
                return 0;
            }
        });

        visibleIndexes.clear();
        int size = this.items.size();
        for (int position = 0; position < size; position++) {
            BillNodeItem item = this.items.get(position);
            if (!item.isHidden) {
                visibleIndexes.add(position);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * With items ordered hidden, visible, visible, position 0 returns items[1].
     */
    public BillNodeItem getItem(int position) {
        int index = visibleIndexes.get(position);
        return items.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bill_node, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BillNodeItem item = getItem(position);
        viewHolder.captionView.setText(item.caption);
        viewHolder.valueView.setText(item.value);

        // Without a jump type the nav view keeps its space but is invisible, and the listener is
        // cleared so a recycled holder does not keep one from an earlier item.
        if (TextUtils.isEmpty(item.jumpType)) {
            viewHolder.navView.setVisibility(View.INVISIBLE);
            viewHolder.clickTarget.setOnClickListener(null);
        } else {
            viewHolder.navView.setVisibility(View.VISIBLE);
            viewHolder.clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return visibleIndexes.size();
    }
}
