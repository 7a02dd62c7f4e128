/*
 * Builds a preview view that shows the active filter and, when a table is given, a sample card
 * whose slots show column captions instead of values. Filter entries appear as one line each, with
 * a bold key and a normal-weight value. Row 0 of cardLayout fills up to three top slots (time,
 * first state, second state). Rows 1 and 2 fill the title and subtitle lines, and any further rows
 * are ignored. Each caption is the column's TITLE extended property wrapped in '#', falling back
 * to the raw column name.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewFactoryForScheduleBlock {

    /**
     * Used only to inflate the preview layout.
     */
    private Context context;

    public PreviewFactoryForScheduleBlock(Context context) {
        this.context = context;
    }

    /**
     * A null or empty filter shows a placeholder line. A null table leaves the card part as the
     * layout defines it. A null cardLayout leaves the caption set but the slots untouched.
     */
    public View create(DataTable table, List<String[]> cardLayout, HashMap<String, String> filter) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_schedule_block_preview, null);
        TextView filterCaption = view.findViewById(R.id.schedule_block_preview_filter_caption);
        filterCaption.setText("#当前数据过滤条件#");
        TextView filterText = view.findViewById(R.id.schedule_block_preview_filter);
        if(filter == null || filter.size() == 0) {
            filterText.setText("无过滤条件");
        } else {
            Iterator<Map.Entry<String, String>> entries = filter.entrySet().iterator();
            StringBuilder filterSb = new StringBuilder();
            // Two slots per entry, in iteration order: the key segment's length, then the value
            // segment's length. For example, two entries give four slots.
            int[] filterLength = new int[filter.size() * 2];
            int i = 0;
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                // A key A becomes the segment "A:\t", which is 3 characters long.
                String key = entry.getKey() + ":\t";
                String value = entry.getValue();
                // Every value except the last gets a newline. With two entries the array length is
                // 4, so at i = 0 (0 < 2) a newline is added, and at i = 2 it is not.
                if(i < filterLength.length - 2) {
                    value = value +"\n";
                }
                filterLength[i] = key.length();
                filterLength[i + 1] = value.length();
                i = i + 2;
                filterSb.append(key);
                filterSb.append(value);
            }

            SpannableString filterBody = new SpannableString(filterSb.toString());
            // end is the offset where the next key starts. Example: segments "A:\t"(3), "x\n"(2),
            // "B:\t"(3) and "y"(1) give bold 0–3, normal 3–5, bold 5–8 and normal 8–9, covering
            // all 9 characters.
            int end = 0;
            for (int j = 0; j < filterLength.length; j ++) {
                int start = end;
                filterBody.setSpan(new StyleSpan(Typeface.BOLD), start, start + filterLength[j], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += filterLength[j];
                // j is also advanced inside the loop, so each pass consumes one key/value pair and
                // j moves by two per pass.
                j ++;
                filterBody.setSpan(new StyleSpan(Typeface.NORMAL), start, start + filterLength[j], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                end = start + filterLength[j];
            }
            filterText.setText(filterBody);
        }
        if (table != null) {
            TextView previewCaption = view.findViewById(R.id.schedule_block_preview_caption);
            previewCaption.setText("#列表视图指南#");
            TextView time = view.findViewById(R.id.block_time);
            TextView stateOne = view.findViewById(R.id.block_state1);
            TextView stateTwo = view.findViewById(R.id.block_state2);
            TextView titleView = view.findViewById(R.id.block_title);
            TextView subtitleView = view.findViewById(R.id.block_subtitle);

            if (cardLayout != null) {
                // Row 0 supplies names for the time, first state and second state slots. A fourth
                // name stops the loop.
                final String[] structTitle = cardLayout.get(0);
                for (int i = 0; i < structTitle.length; i++) {
                    final String columnName = structTitle[i];
                    String title = table.getColumnExtendedProperty(columnName, "TITLE");
                    if (StringUtils2.isEmpty(title)) {
                        title = columnName;
                    }
                    // A column whose TITLE is Date shows as "#Date#" in bold italic.
                    String block = StringUtils2.concat("#", title, "#").toString();
                    SpannableString styledAllObjectName = new SpannableString(block);
                    styledAllObjectName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, block.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i == 0) {
                        time.setText(styledAllObjectName);
                    } else if (i == 1) {
                        stateOne.setText(styledAllObjectName);
                    } else if (i == 2) {
                        stateTwo.setText(styledAllObjectName);
                    } else {
                        break;
                    }
                }

                // Row 1 goes to the title and row 2 to the subtitle. Reaching row 3 ends the loop.
                for (int j = 1; j < cardLayout.size(); j++) {
                    StringBuilder titleSb = new StringBuilder();
                    for (String s : cardLayout.get(j)) {
                        String title = table.getColumnExtendedProperty(s, "TITLE");
                        if (StringUtils2.isEmpty(title)) {
                            title = s;
                        }
                        // Each name is followed by a tab, so a row [A, B] with no titles reads
                        // "#A#\t#B#\t", including the trailing tab.
                        String block = StringUtils2.concat("#", title, "#").toString()+"\t";
                        titleSb.append(block);
                    }
                    String blockOne = titleSb.toString();
                    SpannableString blockTitle = new SpannableString(blockOne);
                    blockTitle.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, blockOne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (j == 1) {
                        titleView.setText(blockTitle);
                    } else if (j == 2) {
                        subtitleView.setText(blockTitle);
                    } else {
                        break;
                    }
                }
            }
        }
        return view;
    }
}
