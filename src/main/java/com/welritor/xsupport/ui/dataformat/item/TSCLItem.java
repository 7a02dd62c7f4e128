/*
 * Single-text row with a count. The constructor splits the description and the value on the
 * literal "|@" into two parts each and converts them with TextFormatUtils.replaceTags.
 * createCountText joins count and length for display, and the SimpleAction getters expose key,
 * function and caption.
 */
package com.welritor.xsupport.ui.dataformat.item;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.welritor.android.utils.TextFormatUtils;
import com.welritor.xsupport.ui.dataformat.SimpleAction;

/**
 * 单文本左向文本加数量格式显示
 */
public class TSCLItem extends BaseItem implements SimpleAction {
    /**
     * 唯一标识
     */
    public final String primaryKey;
    public final CharSequence caption;
    public final CharSequence count;
    public final CharSequence value;
    public final CharSequence length;
    public final String funcKey;
    public final String func;

    public TSCLItem(String primaryKey, String descText, String values, String key, String funcValue) {
        super(1);
        this.primaryKey = primaryKey;
        // split takes a regex, so "|" is escaped. Example: "Name|@3" gives caption "Name" and
        // count "3", and with no separator count is "". Parts past the second are dropped, and
        // descText must be non-null.
        String[] desc = descText.split("\\|@");
        this.caption = desc.length > 0 ? TextFormatUtils.replaceTags(desc[0]) : "";
        this.count = desc.length > 1 ? TextFormatUtils.replaceTags(desc[1]) : "";

        // values is split the same way into value and length and must also be non-null.
        String[] value = values.split("\\|@");
        this.value = value.length > 0 ? TextFormatUtils.replaceTags(value[0]) : "";
        this.length = value.length > 1 ? TextFormatUtils.replaceTags(value[1]) : "";

        this.funcKey = key;
        this.func = funcValue;
    }

    public CharSequence createCountText() {
        SpannableStringBuilder span = new SpannableStringBuilder(count == null ? "" : count);
        // The ARGB colour covers the whole count text.
        span.setSpan(new ForegroundColorSpan(0xFF2F8CC9), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: count "3" and length "10" give "3/10" with only "3" coloured; an empty count
        // returns length alone, and an empty length returns the coloured count.
        if (TextUtils.isEmpty(span)) {
            return length;
        } else if (TextUtils.isEmpty(length)) {
            return span;
        }
        return new SpannableStringBuilder()
                .append(span)
                .append("/")
                .append(length);
    }

    @Override
    public String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public String getFuncKey() {
        return funcKey;
    }

    @Override
    public String getFunc() {
        return func;
    }
    @Override
    public CharSequence getDesc() {
        // The description is the caption; count is not included.
        return caption;
    }
}
