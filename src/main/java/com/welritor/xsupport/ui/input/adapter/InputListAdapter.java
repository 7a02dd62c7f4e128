package com.welritor.xsupport.ui.input.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.xsupport.ui.cell.HeaderCell;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.field.base.BaseField;

public class InputListAdapter extends BaseInputAdapter {

    /**
     * Holds the item count, not a position, and only setDataSource sets it.
     */
    private int position;
    private com.welritor.xsupport.ui.input.adapter2.InputAdapter dataSource;

    @Override
    public void setDataSource(com.welritor.xsupport.ui.input.adapter2.InputAdapter dataSource) {
        position = 0;
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            // The count is taken once here. Later changes in the data source show only after
            // setDataSource is called again; a null source gives an empty list.
            position += this.dataSource.countItems(position);
        }
        // Runs after the count is updated, so RecyclerView reads the new getItemCount.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data source this stays -1, which falls through to the default TextDetailCell.
        int viewType = -1;
        if (dataSource != null) {
            viewType = dataSource.getItemType(position);
            if (viewType != -1) {
                return viewType;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;

        // The types listed here all share TextDetailCell, including StringInput 119, ExtraInput
        // 121 and SeparatorInput 122.
        if (viewType == 110 || viewType == 109
                || viewType == 119
                || viewType == 121
                || viewType == 122) {
            view = new TextDetailCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else if (viewType == 102) {
            // Type 102 is PairInput.
            view = new TextCheckCaptionCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else if (viewType == 106) {
            // Type 106 is a spacer: it gets no white background and a fixed 16dp height.
            view = new EmptyCell(viewGroup.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((EmptyCell) view).setHeight(AndroidUtilities.dp(16));
            return new InputViewHolder(view);
        } else if (viewType == 103
                || viewType == 111
                || viewType == 104
                || viewType == 108
                || viewType == 107
                || viewType == 112
                || viewType == 113
                || viewType == 114
                || viewType == 115
                || viewType == 117
                || viewType == 120) {

            // Covers DateInput 103, SimpleInput 104, NumberInput 113 and TemplateInput 115, among
            // others.
            view = new TextValueCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else if (viewType == 101) {
            view = new HeaderCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else {
            // Unlisted types, including -1 and CheckedDateInput's 105, fall back to
            // TextDetailCell.
            view = new TextDetailCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (dataSource != null) {
            // A new callback is made on each bind and reads the adapter listener at click time, so
            // setListener after binding still takes effect.
            dataSource.bindViewHolder(viewHolder, i, new com.welritor.xsupport.ui.input.adapter2.InputAdapter.OnInputItemListener() {
                @Override
                public void onItemClick(BaseField field) {
                    if (InputListAdapter.this.listener != null) {
                        InputListAdapter.this.listener.onClick(field);
                    }
                }

                @Override
                public void onItemLongClick(BaseField field) {
                    if (InputListAdapter.this.listener != null) {
                        InputListAdapter.this.listener.onLongClick(field);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the count cached by setDataSource, not a live query.
        return position;
    }

    /**
     * Only wraps the view; all binding goes through the data source.
     */
    private class InputViewHolder extends RecyclerView.ViewHolder {
        public InputViewHolder(View itemView) {
            super(itemView);
        }
    }
}
