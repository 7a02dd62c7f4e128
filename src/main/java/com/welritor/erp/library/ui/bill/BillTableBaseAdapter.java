/*
 * Base RecyclerView adapter for bill cards. It keeps the bill rows as a BillTableItem and a card
 * layout parsed from a format string. Its onCreateViewHolder routes each view type to one of four
 * abstract factories. bindData must come before appendData or getItemValue, since both use data
 * directly, and clearData sets data back to null. Subclasses supply the item counts and the
 * binding.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.extend.view.CardViewListener;
import com.welritor.erp.library.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：单据-基础类型
 */
public abstract class BillTableBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that onCreateViewHolder dispatches on. Subclasses return them from
     * getItemViewType.
     */
    protected static final int VIEW_TYPE_HEAD = 0;  //头视图
    protected static final int VIEW_TYPE_ITEM = 1;  //正常视图
    protected static final int VIEW_TYPE_FOOTER = 2;  //尾视图

    protected final List<String[]> cardLayout = new ArrayList<>();
    protected BillTableItem data;
    private Context context;
    private CardViewListener cardViewListener;

    public BillTableBaseAdapter(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * 绑定数据
     */
    public void bindData(RCPDataTable result) {
        // Replaces all columns and rows. A null result gives an empty table, not a null one.
        this.data = new BillTableItem(result);

        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void appendData(RCPDataTable result) {
        // Adds rows only and keeps the columns from the last bindData. This throws if data is
        // null.
        this.data.append(result);

        notifyDataSetChanged();
    }


    /**
     * 卡片布局设置
     */
    public BillTableBaseAdapter withCardFormat(String format) {
        // Clearing first makes each call replace the layout instead of adding to it.
        this.cardLayout.clear();
        this.cardLayout.addAll(FormatUtil.formatCardLayout(format));
        return this;
    }

    /**
     * 设置回调事件
     */
    public BillTableBaseAdapter withCallback(CardViewListener callback) {
        this.cardViewListener = callback;
        return this;
    }

    /**
     * 获取数据
     */
    public BillTableItem getData() {
        return this.data;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        this.data = null;

        notifyDataSetChanged();
    }

    /**
     * 获取Item中字段的值
     */
    public Object getItemValue(int position, String columnName) {
        // Passes straight to the table, so an out-of-range position throws and an unknown column
        // gives null.
        return this.data.getCellValue(position, columnName);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {  //头视图
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_FOOTER) {  //尾视图
            return onCreateFooterViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_ITEM) {  //正常视图
            return onCreateItemViewHolder(parent, viewType);
        }

        // Any view type other than the three codes falls through to the subclass hook.
        return onCreateOtherViewHolder(parent, viewType);
    }

    /**
     * 创建项目头视图
     */
    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * 创建项目尾视图
     */
    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    /**
     * 创建项目正常视图
     */
    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 创建项目其他视图
     */
    protected abstract RecyclerView.ViewHolder onCreateOtherViewHolder(ViewGroup parent, int viewType);

}
