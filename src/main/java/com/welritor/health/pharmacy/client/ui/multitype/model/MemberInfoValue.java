/*
 * Display value for one member row: a name, an ordered map of values, a template and a version.
 * The constructor derives two more fields from the map. bubbleText is built from the entries whose
 * keys end in "#". stateColor comes from the MEMBER_STATUS entry, with -1 meaning no state, the
 * same sentinel MemberInfoCell uses for its outline.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.welritor.erp.library.ui.components.DataSelectBubble;
import com.welritor.health.application.ui.grid.GridSpanConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemberInfoValue extends GridSpanConfig {

    public String name;

    public LinkedHashMap<String, String> values;

    public String template;

    public String version;

    public CharSequence bubbleText;

    public boolean needActionBtn;

    public int stateColor;

    public MemberInfoValue(String name, LinkedHashMap<String, String> values, String template, String version) {
        this(name, values, template, version, false);
    }

    /**
     * values must not be null because the constructor walks its entries, and the map is stored by
     * reference rather than copied.
     */
    public MemberInfoValue(String name, LinkedHashMap<String, String> values, String template, String version, boolean needActionBtn) {
        this.name = name;
        this.values = values;
        this.template = template;
        this.version = version;
        this.needActionBtn = needActionBtn;

        // Only keys ending in "#" are kept, in their original order. For example, {A#=1, B=2,
        // C#=3} yields {A#=1, C#=3}.
        LinkedHashMap<String, String> bubbleValues = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey().endsWith("#")) {
                bubbleValues.put(entry.getKey(), entry.getValue());
            }
        }
        // With no such keys, bubbleText is an empty string rather than null.
        if (bubbleValues.size() > 0) {
            bubbleText = DataSelectBubble.createBubbleImageSpan(bubbleValues);
        } else {
            bubbleText = "";
        }
        // Color.parseColor turns "#FF0000" into 0xFFFF0000. A missing, empty or unparsable value
        // falls back to -1, and "#FFFFFFFF" also parses to -1, so it too reads as no state.
        String state = values.get("MEMBER_STATUS");
        if (TextUtils.isEmpty(state)) {
            stateColor = -1;
        } else {
            try {
                stateColor = Color.parseColor(state);
            } catch (Exception e) {
                stateColor=-1;
            }
        }
    }

}
