/*
 * Shows a form in a RecyclerView by handing nearly all the work to an external data source.
 * setDataSource fixes the item count and triggers a full refresh. The RecyclerView then asks the
 * source for each position's view type, builds a cell for that type here, and asks the source to
 * bind it. Clicks on bound items come back through a per-bind callback that forwards them to the
 * listener inherited from BaseInputAdapter. The item count is cached, so changes in the source
 * only appear after setDataSource is called again.
 */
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

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SELECT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SOURCE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DIVIDER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_ERP_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_HEADER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_RELATION;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_DECIMAL;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_ID_CARD;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_PHONE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_SINGLE;

public class InputListAdapter extends BaseInputAdapter {

    /**
     * Cached item count, not a list position; it is set only in setDataSource and read by
     * getItemCount.
     */
    private int position;
    private com.welritor.xsupport.ui.input.adapter2.InputAdapter dataSource;

    @Override
    public void setDataSource(com.welritor.xsupport.ui.input.adapter2.InputAdapter dataSource) {
        // The count is reset first so that a null source leaves an empty list. With a source, the
        // count becomes whatever countItems returns when passed 0, e.g. a return of 5 gives five
        // rows.
        position = 0;
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            position += this.dataSource.countItems(position);
        }
        // Full refresh, since both the source and the count may have changed at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to -1 when no source is set. Otherwise the source's value is returned whether
        // or not it is -1, and -1 lands in the default branch of onCreateViewHolder.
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

        // Every branch sets full width and wrapped height, and all but the divider paint a white
        // background. Type 122 is the value SeparatorInput passes as its type, so separators share
        // the detail cell with lookup and data rows.
        if (viewType == INPUT_TYPE_VALUE || viewType == INPUT_TYPE_MULTIPLE_LOOKUP
                || viewType == INPUT_TYPE_DATA_SOURCE
                || viewType == INPUT_TYPE_DATA_SELECT
                || viewType == 122) {
            view = new TextDetailCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else if (viewType == INPUT_TYPE_CHECKBOX) {
            view = new TextCheckCaptionCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else if (viewType == INPUT_TYPE_DIVIDER) {
            view = new EmptyCell(viewGroup.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((EmptyCell) view).setHeight(AndroidUtilities.dp(16));
            return new InputViewHolder(view);
        } else if (viewType == INPUT_TYPE_DATE
                || viewType == INPUT_TYPE_VALUE_SINGLE
                || viewType == INPUT_TYPE_TIME
                || viewType == INPUT_TYPE_LOOKUP
                || viewType == INPUT_TYPE_VALUE_DECIMAL
                || viewType == INPUT_TYPE_VALUE_PHONE
                || viewType == INPUT_TYPE_VALUE_NUMBER
                || viewType == INPUT_TYPE_VALUE_ID_CARD
                || viewType == INPUT_TYPE_VALUE_NUMBER_UNIT
                || viewType == INPUT_TYPE_RELATION
                || viewType == INPUT_TYPE_ERP_VALUE) {

            view = new TextValueCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else if (viewType == INPUT_TYPE_HEADER) {
            view = new HeaderCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        } else {
            view = new TextDetailCell(viewGroup.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new InputViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Without a source the holder is left as created. With one, a new callback is built on
        // each bind and reads this adapter's listener at click time, so calling setListener after
        // binding still takes effect, and a null listener drops clicks silently.
        if (dataSource != null) {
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
        // Returns the count cached by setDataSource instead of asking the source each time.
        return position;
    }

    /**
     * Bare holder: all state lives in the cell view and in what the data source binds to it.
     */
    private class InputViewHolder extends RecyclerView.ViewHolder {
        public InputViewHolder(View itemView) {
            super(itemView);
        }
    }
}
