/*
 * A data-select field that also unpacks a label, value, unit and extra string from its prefix.
 */
package com.welritor.xsupport.ui.input.item;

import com.welritor.android.common.FormatUtils;

import java.util.List;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATA_SELECT;

public class ExtraInput extends BaseInput {
    private String label;
    private String value;
    private String extra;
    private String hint;

    public ExtraInput(String title) {
        super(title, INPUT_TYPE_DATA_SELECT);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void setPrefix(String prefix) {
        super.setPrefix(prefix);

        List<String> array = FormatUtils.splitToList(prefix);
        if (array != null && array.size() > 0) {
            String[] ss = array.get(0).split("\\|@");
            if (ss.length > 3) {
                this.label = ss[1];
                this.value = ss[2];
                setUnit(ss[3]);
            }
            if (array.size() > 1) {
                ss = array.get(1).split("\\|@");
                if (ss.length > 1) {
                    this.extra = ss[1];
                }
            }
        }
    }
}
