/*
 * Shows a list of choices from the page template and lets the user pick one row, or several when
 * the template is multiple. setParams fills selectData from the value entities and maps the stored
 * data value back to row positions through the key entities. The click listener then edits
 * selectRow or selectArray, and the adapter draws each row's checked state from them.
 * onNextPressed turns the chosen positions back into keys and hands them to onGoBack. rowCount is
 * a copy of the list size taken in updateAdapter, so changes to selectData show only after that
 * call.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.R;
import com.welritor.erp.library.ui.input.cells.TextSelectCell;
import com.welritor.xsupport.ui.input.template.interfaces.ILookupTemplate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class LookupPage extends BaseInputPage<ILookupTemplate> {

    private ListView listView;
    private TextView tipTextView;

    /**
     * Row positions index into the key entities in setParams and are passed to getSelectedKey, so
     * this list and the keys share one order.
     */
    private final List<CharSequence> selectData = new ArrayList<>();
    /**
     * Chosen row in single mode; it defaults to 0, so the first row is marked even when nothing
     * was stored.
     */
    private int selectRow = 0;
    /**
     * Chosen rows in multiple mode; the LinkedHashSet drops duplicate positions and keeps
     * insertion order, which becomes the order of keys in the result.
     */
    private LinkedHashSet<Integer> selectArray = new LinkedHashSet<>();

    private ListAdapter adapter;
    /**
     * Row count reported to the list; only updateAdapter refreshes it.
     */
    private int rowCount;

    public LookupPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        addView(listView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 24, 16, 24, 8));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multiple mode toggles the tapped row in or out; single mode just moves the mark,
                // and tapping the already marked row changes nothing.
                if (pageTemplate.isMultiple()) {
                    if (selectArray.contains(position)) {
                        selectArray.remove(position);
                    } else {
                        selectArray.add(position);
                    }
                } else if (position != selectRow) {
                    selectRow = position;
                }
                // Redraws so every visible cell's check state follows the new selection.
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new ListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void setParams(IPageTemplate value, Bundle args) {
        // Forwards with position 0.
        setParams(value, 0, args);
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle params) {
        super.setParams(template, position, params);
        // With no template there is nothing to show, and the earlier list and selection stay as
        // they were.
        if (pageTemplate == null) {
            return;
        }
        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isMust = pageTemplate.isMust();
        boolean visible = false;
        if (isMust) {
            visible = true;
            builder.append("*此项为必录项");
            builder.append(" ");
        }
        // Equivalent to visible || tip not empty, so the tip line shows when the field is required
        // or a tip exists; a required field with no tip gets the notice, a space and an empty
        // append.
        if (!(!visible && TextUtils.isEmpty(tip))) {
            visible = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(visible ? View.VISIBLE : View.GONE);

        List<String> data = pageTemplate.getValueEntities();
        // Cleared before refilling so rows from an earlier template don't remain; a null entity
        // list leaves the page with no rows.
        selectData.clear();
        if (data != null) {
            for (String value : data) {
                selectData.add(value);
            }
        }
        String value = pageTemplate.getDataValue();

        List<String> keys = pageTemplate.getKeyEntities();
        if (pageTemplate.isMultiple()) {
            selectArray.clear();
            if (!TextUtils.isEmpty(value)) {
                // The stored multiple value is a comma-separated key list; for example "a,c" with
                // keys [a,b,c] selects positions 0 and 2, and keys not in the list are skipped.
                String[] arrays = value.split(",");
                for (String key : arrays) {
                    int index = keys.indexOf(key);
                    if (index >= 0) {
                        selectArray.add(index);
                    }
                }
            }
        } else {
            int index = keys.indexOf(value);
            // A missing key (-1) falls back to row 0, the same row a match at index 0 gives.
            selectRow = index <= 0 ? 0 : index;
        }
        updateAdapter();
    }

    @Override
    public void onShow() {
        updateAdapter();
        // Each time the page is shown it refreshes the count and scrolls back to the first row.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onNextPressed() {
        // With no rows, onGoBack receives null instead of a result.
        if (adapter != null && adapter.getCount() > 0) {
            String result = "";
            if (pageTemplate.isMultiple()) {
                for (Integer position : selectArray) {
                    // Each key is followed by a comma, so positions 0 and 2 with keys a,b,c give
                    // "a,c,".
                    result += pageTemplate.getSelectedKey(position) + ",";
                }
            } else {
                result = pageTemplate.getSelectedKey(selectRow);
            }
            onGoBack(createResult(result));
        } else {
            onGoBack(null);
        }
    }

    @Override
    protected void onClosed() {

    }

    private void updateAdapter() {
        rowCount = 0;
        rowCount += selectData.size();

        adapter.notifyDataSetChanged();
    }

    /**
     * Reads rowCount, selectData, selectRow and selectArray of the enclosing page directly.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public CharSequence getItem(int position) {
            return selectData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused through convertView; only new ones are created and painted white,
            // and every call sets the text and check state again so a reused cell shows no stale
            // selection.
            if (convertView == null) {
                convertView = new TextSelectCell(getContext());
                convertView.setBackgroundColor(Color.WHITE);
            }

            TextSelectCell cell = (TextSelectCell) convertView;
            if (pageTemplate.isMultiple()) {
                cell.setValue(getItem(position), selectArray.contains(position), true);
            } else {
                cell.setValue(getItem(position), position == selectRow, true);
            }
            return convertView;
        }
    }
}
