/*
 * Adapts a list of items to tag views for a TagFlowLayout, with each tag showing its item's name.
 */
package com.welritor.health.pharmacy.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.module.ChuFangData;
import com.welritor.health.pharmacy.client.ui.cells.FlowLayout.FlowLayout;
import com.welritor.health.pharmacy.client.ui.cells.FlowLayout.TagAdapter;
import com.welritor.health.pharmacy.client.ui.cells.FlowLayout.TagFlowLayout;

import java.util.List;

public class ChuFangTagAdapter extends TagAdapter<ChuFangData.DataBean.GroupItemsBean.Item> {
    private Context context;
    /**
     * Used only as the parent for inflation, so each tag gets layout params from the flow layout
     * without being attached to it.
     */
    private TagFlowLayout tagFlowLayout;
    private TextView tagTextView;

    public ChuFangTagAdapter(Context context, List<ChuFangData.DataBean.GroupItemsBean.Item> datas, TagFlowLayout mTagFlowLayout) {
        super(datas);
        this.context = context;
        this.tagFlowLayout = mTagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, ChuFangData.DataBean.GroupItemsBean.Item item) {
        // Inflates a fresh view on every call and returns the inner text view rather than the
        // inflated root; the field keeps only the most recently created tag.
        tagTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_fluter_check, tagFlowLayout, false).findViewById(R.id.text);
        tagTextView.setText(item.getName());
        return tagTextView;
    }
}
