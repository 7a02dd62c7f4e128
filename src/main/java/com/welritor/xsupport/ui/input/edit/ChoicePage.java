/*
 * Shows the template's options as a list and lets the user pick one, or several when the template
 * is multiple, then returns the picked option text on next. setParams fills items from parseFormat
 * and restores the earlier choice by matching the stored value against getValues. It then calls
 * refreshItems so the adapter sees the new count. Taps update selectedPosition or
 * selectedPositions and redraw the list. onNextPressed turns those positions back into option text
 * through getOption and passes the joined string to onGoBack. A red line under the list shows the
 * required notice and the subtitle.
 */
package com.welritor.xsupport.ui.input.edit;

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
import com.welritor.xsupport.AppResources;
import com.welritor.erp.library.ui.input.cells.TextSelectCell;
import com.welritor.xsupport.ui.input.field.contract.ChoiceField;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ChoicePage extends TextEditPage<ChoiceField> {

    /**
     * Option labels the adapter shows; cleared and refilled on every setParams that has a
     * template.
     */
    private final List<CharSequence> items = new ArrayList<>();
    private TextView hintView;
    private ListView listView;
    private ItemAdapter adapter;
    /**
     * Count the adapter reports. It changes only in refreshItems, so the list does not see a
     * change to items until that runs.
     */
    private int itemCount;
    /**
     * Selected row in single mode; it falls back to 0, so the first option is chosen when nothing
     * matches.
     */
    private int selectedPosition = 0;
    /**
     * Selected rows in multiple mode. Insertion order is kept and becomes the order of options in
     * the result, and a second tap on a row removes it.
     */
    private LinkedHashSet<Integer> selectedPositions = new LinkedHashSet<>();

    public ChoicePage(Context context, PageDelegate delegate) {
        super(context, delegate);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));

        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(hintView, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                24, 16,
                24, 8)
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Multiple mode toggles the tapped row, while single mode replaces the choice.
                // notifyDataSetChanged makes getView redraw the checked marks.
                if (pageTemplate.isMultiple()) {
                    if (selectedPositions.contains(i)) {
                        selectedPositions.remove(i);
                    } else {
                        selectedPositions.add(i);
                    }
                } else {
                    selectedPosition = i;
                }
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new ItemAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    protected void onValueChanged() {

    }

    @Override
    public void setParams(IPageTemplate template, Bundle bundle) {
        setParams(template, 0, bundle);
    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle bundle) {
        super.setParams(template, pageIndex, bundle);
        if (pageTemplate == null) {
            return;
        }
        // Required with subtitle S gives the notice, a space, then S. Required with no subtitle
        // shows the notice and a trailing space. Not required with an empty subtitle hides the
        // line.
        CharSequence subtitle = pageTemplate.getSubtitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasHint = false;
        if (pageTemplate.isRequired()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            hasHint = true;
        }
        boolean showSubtitle = hasHint || !TextUtils.isEmpty(subtitle);
        if (showSubtitle) {
            builder.append(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        }
        hintView.setText(builder);
        hintView.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);

        List<String> options = pageTemplate.parseFormat();
        items.clear();
        if (options != null) {
            for (String option : options) {
                items.add(option);
            }
        }

        // The stored value comes from getSeparator and is matched against getValues by exact
        // string. In multiple mode it is split on commas: "b,c" with values [a,b,c] selects rows 1
        // and 2, and parts not found are skipped.
        String value = pageTemplate.getSeparator();
        List<String> optionsValues = pageTemplate.getValues();
        if (pageTemplate.isMultiple()) {
            selectedPositions.clear();
            if (!TextUtils.isEmpty(value)) {
                String[] valueArray = value.split(",");
                for (String item : valueArray) {
                    int index = optionsValues.indexOf(item);
                    if (index >= 0) {
                        selectedPositions.add(index);
                    }
                }
            }
        } else {
            int index = optionsValues.indexOf(value);
            // indexOf gives -1 for a missing value, which falls back to row 0, as does a match at
            // index 0.
            selectedPosition = index > 0 ? index : 0;
        }

        // Must come after items is refilled, or the adapter would keep reporting the old count.
        refreshItems();
    }

    @Override
    public void onShow() {
        // Re-syncs the count and returns to the top of the list each time the page is shown.
        refreshItems();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onNextPressed() {
        // With no options at the last refresh, the page returns null instead of a value.
        if (adapter != null && adapter.getCount() > 0) {
            StringBuilder builder;
            if (pageTemplate.isMultiple()) {
                int count = 0;
                builder = new StringBuilder();
                // Joins options in set order, with a comma only between entries. Rows picked as 2
                // then 0 give option 2, then option 0. An empty set gives "".
                for (Integer item : selectedPositions) {
                    builder.append(pageTemplate.getOption(item));
                    count++;
                    if (count < selectedPositions.size()) {
                        builder.append(",");
                    }
                }
            } else {
                builder = new StringBuilder(pageTemplate.getOption(selectedPosition));
            }
            onGoBack(buildResult(builder.toString()));
        } else {
            onGoBack(null);
        }
    }

    private void refreshItems() {
        itemCount = 0;
        itemCount += items.size();
        adapter.notifyDataSetChanged();
    }


    /**
     * Reads the page's items and selection fields directly, so it must be notified after either
     * changes.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int i) {
            return getItemText(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public CharSequence getItemText(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Cells are reused, so the white background is set only when a new cell is made, while
            // the text and checked state are set on every call.
            if (view == null) {
                view = new TextSelectCell(getContext());
                view.setBackgroundColor(Color.WHITE);
            }
            TextSelectCell cell = (TextSelectCell) view;
            if (pageTemplate.isMultiple()) {
                cell.setValue(getItemText(i), (selectedPositions.contains(Integer.valueOf(i))), true);
            } else {
                cell.setValue(getItemText(i), (i == selectedPosition), true);
            }
            return view;
        }
    }
}
