/*
 * Feeds a RecyclerView from a BaseWorkShop. The workshop reports how many rows it has and the view
 * type of each row, and it binds each holder itself; this adapter only decides which cell class to
 * create for each view type. View types are the input type numbers from BaseInputTemplate, so one
 * cell class can serve several input types. The workshop is handed a delegate that forwards
 * presses to the press delegate of the base adapter. The row count is cached and changes only when
 * updateAdapter runs, so updateAdapter must be called again after the workshop's rows change.
 */
package com.welritor.xsupport.ui.input.page.adapter;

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
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.BaseWorkShop;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_CHECKBOX;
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

public class ContentAdapter extends ContentBaseAdapter {

    /**
     * Cached result of the last updateAdapter call; getItemCount returns it without asking the
     * workshop again.
     */
    private int rowCount;
    /**
     * 保存输入模块
     */
    private BaseWorkShop inputWorkShop;

    /**
     * 更新列表
     */
    @Override
    public void updateAdapter(BaseWorkShop inputWorkShop) {
        // Counting restarts from zero, and the workshop is handed that start position and returns
        // how many rows it adds, so a workshop reporting 5 rows leaves rowCount at 5. With no
        // workshop the count stays 0 and the list empties.
        rowCount = 0;
        this.inputWorkShop = inputWorkShop;
        if (this.inputWorkShop != null) {
            rowCount += this.inputWorkShop.updateAdapter(rowCount);
        }
        // Every row is rebound because the adapter cannot tell which rows changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        // The workshop answers -1 for positions it does not own. That value, like a missing
        // workshop, is passed on as -1 and falls to the default cell in onCreateViewHolder.
        int nextRowTp;
        if (inputWorkShop != null) {
            nextRowTp = inputWorkShop.getRowViewType(i);
            if (nextRowTp != -1) return nextRowTp;
        }

        return -1;
    }


    // viewType 为输入项类型编号
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // These three types share TextDetailCell, the same cell the fallback branch builds for
        // unknown types such as -1.
        if (viewType == INPUT_TYPE_VALUE || viewType == INPUT_TYPE_MULTIPLE_LOOKUP || viewType == INPUT_TYPE_DATA_SOURCE) {
            TextDetailCell cell = new TextDetailCell(viewGroup.getContext());
            cell.setBackgroundColor(Color.WHITE);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = cell;
        } else if (viewType == INPUT_TYPE_CHECKBOX) {
            TextCheckCaptionCell cell = new TextCheckCaptionCell(viewGroup.getContext());
            cell.setBackgroundColor(Color.WHITE);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = cell;
        } else if (viewType == INPUT_TYPE_DIVIDER) {
            // Dividers get no white background, so the 16dp gap shows whatever is behind the list.
            EmptyCell cell = new EmptyCell(viewGroup.getContext());
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setHeight(AndroidUtilities.dp(16));
            view = cell;
        } else if (viewType == INPUT_TYPE_DATE || viewType == INPUT_TYPE_VALUE_SINGLE || viewType == INPUT_TYPE_TIME
                || viewType == INPUT_TYPE_LOOKUP || viewType == INPUT_TYPE_VALUE_DECIMAL || viewType == INPUT_TYPE_VALUE_PHONE
                || viewType == INPUT_TYPE_VALUE_NUMBER || viewType == INPUT_TYPE_VALUE_ID_CARD || viewType == INPUT_TYPE_VALUE_NUMBER_UNIT
                || viewType == INPUT_TYPE_RELATION || viewType == INPUT_TYPE_ERP_VALUE) {
            TextValueCell cell = new TextValueCell(viewGroup.getContext());
            cell.setBackgroundColor(Color.WHITE);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = cell;
        } else if (viewType == INPUT_TYPE_HEADER) {
            HeaderCell cell = new HeaderCell(viewGroup.getContext());
            cell.setBackgroundColor(Color.WHITE);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = cell;
        } else {
            TextDetailCell cell = new TextDetailCell(viewGroup.getContext());
            cell.setBackgroundColor(Color.WHITE);
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = cell;
        }
        // The holder only wraps the cell; filling it is left to the workshop in onBindViewHolder.
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (inputWorkShop != null) {
            // A fresh delegate is created for each bind and reads pressDelegate only when a press
            // happens. A delegate set after binding therefore still receives presses, and a null
            // one drops them.
            inputWorkShop.onBindViewHolder(viewHolder, i, new BaseWorkShop.Delegate() {
                @Override
                public void onCellPressed(BaseInputTemplate cellTemplate) {
                    if (pressDelegate != null) {
                        pressDelegate.onCellPressed(cellTemplate);
                    }
                }

                @Override
                public void onCellDoublePressed(BaseInputTemplate cellTemplate) {
                    if (pressDelegate != null) {
                        pressDelegate.onCellDoublePressed(cellTemplate);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    /**
     * Plain holder with no cached views, needed only because RecyclerView.ViewHolder is abstract.
     */
    private class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
