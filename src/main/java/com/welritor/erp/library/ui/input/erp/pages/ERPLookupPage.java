/*
 * Shows a scrollable single-choice list of strings taken from the template, with an optional tip
 * line above it. setParams copies getValueEntities into entities and calls refreshList, which
 * copies the size into itemCount and resets the selection to the first row. The adapter builds
 * each row as a TextSelectCell and tells it whether its position equals selectedIndex. Tapping a
 * row moves selectedIndex and redraws the list. onNextPressed turns that index into a key with
 * getSelectedKey and returns it through createResult and onGoBack.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.input.cells.TextSelectCell;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;

import java.util.ArrayList;
import java.util.List;

public class ERPLookupPage extends ERPInputPage<IERPLookupPageTemplate> {

    /**
     * Row texts. The adapter reads only the first itemCount of them, so edits here show only after
     * refreshList runs.
     */
    private final List<CharSequence> entities = new ArrayList<>();
    /**
     * Position of the chosen row. It starts at 0, so the first row counts as chosen until the user
     * taps another; onNextPressed passes 0 even when the list is empty.
     */
    private int selectedIndex = 0;
    private TextView tipView;
    private ListView listView;
    /**
     * Row count the adapter reports, copied from entities.size() in refreshList.
     */
    private int itemCount;
    private EntityAdapter adapter;

    public ERPLookupPage(Context context, String name, ERPPageDelegate delegate) {
        super(context, name, delegate);
        tipView = new TextView(context);
        tipView.setTextColor(0xff757575);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 16, 24, 8));

        LinearLayout pickerViewContainer = new LinearLayout(context);
        pickerViewContainer.setOrientation(LinearLayout.VERTICAL);
        addView(pickerViewContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 8, 8, 8, 8));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        pickerViewContainer.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws every row so the previously chosen cell and the tapped cell both get the
                // new selection state.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new EntityAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void setParams(IPageTemplate pageTemplate, Bundle params) {
        super.setParams(pageTemplate, params);
        CharSequence tip = this.pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean appendSplit = false;
        if (this.pageTemplate.isMust()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            appendSplit = true;
        }

        // The tip line is hidden only when the field is optional and the template tip is empty; a
        // required field shows the fixed required notice plus a space before any tip.
        boolean showTip = appendSplit || !TextUtils.isEmpty(tip);
        if (showTip) {
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipView.setText(builder);
        tipView.setVisibility(showTip ? VISIBLE : GONE);

        List<String> valueEntities = this.pageTemplate.getValueEntities();
        // Cleared before refilling so a repeated setParams call replaces the rows rather than
        // appending; a null list leaves the page empty.
        entities.clear();
        if (valueEntities != null) {
            for (String item : valueEntities) {
                entities.add(item);
            }
        }

        refreshList();
    }

    @Override
    public void onShow() {
        // Each time the page is shown again, the selection goes back to the first row and the list
        // scrolls to the top.
        refreshList();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onNextPressed() {
        onGoBack(createResult(pageTemplate.getSelectedKey(selectedIndex)));
    }

    /**
     * Resets the selection to 0 and re-reads the row count before notifying the adapter, so
     * getCount and getView never see a stale selection or size.
     */
    private void refreshList() {
        selectedIndex = 0;
        itemCount = 0;
        itemCount += entities.size();
        adapter.notifyDataSetChanged();
    }

    class EntityAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        public CharSequence getEntity(int position) {
            return entities.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled; only a newly created cell needs its white background, and every
            // cell gets its text and selection state below.
            if (convertView == null) {
                convertView = new TextSelectCell(getContext());
                convertView.setBackgroundColor(0xffffffff);
            }
            TextSelectCell textSelectCell = (TextSelectCell) convertView;
            textSelectCell.setValue(getEntity(position), position == selectedIndex, true);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}
