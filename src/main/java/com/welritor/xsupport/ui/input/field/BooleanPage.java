package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.SearchField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.PairInput;

/**
 * A yes/no field stored on a PairInput key. Only "1" counts as checked, and any other key reads as
 * unchecked.
 */
public class BooleanPage extends BaseField implements SearchField {
    private boolean checked;

    @Override
    public void bind(BaseInput input) {
        setValue((PairInput) input);
    }

    @Override
    public void updateValue(Object input) {
        setValue((PairInput) input);
    }

    @Override
    public void onUpdateValue(Bundle result) {
        // An empty or null bundle is ignored. A missing RESULT_VALUE stores a null key, which
        // reads as unchecked and as "0" through getValueText.
        if (result != null && result.size() > 0) {
            final String key = result.getString("RESULT_VALUE");
            ((PairInput) value).setKey(key);
            checked = parseBoolean(key);
        }
    }

    public void setValue(PairInput value) {
        super.bind(value);
        if (value != null)
            checked = parseBoolean(value.getKey());
    }

    // Flips the checked state, pushes it as the new result and returns the updated state
    public boolean toggle() {
        final boolean checked = !isChecked();
        final Bundle data = new Bundle();
        data.putString("RESULT_KEY", getKey());
        data.putString("RESULT_VALUE", checked ? "1" : "0");
        onUpdateValue(data);
        return this.checked;
    }

    @Override
    public CharSequence createValue() {
        String key = getValueText();
        Pair<String, String> labels = getLabels();

        if (labels != null) {
            // labels.second is shown only for key "0". Every other key, including an absent one,
            // shows labels.first.
            return TextUtils.equals("0", key) ? labels.second : labels.first;
        }
        return TextUtils.equals("0", key) ? "否" : "是";
    }

    public Boolean isChecked() {
        return checked;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    private boolean parseBoolean(String booleanString) {
        return TextUtils.equals("1", booleanString);
    }

    @Override
    public String getValueText() {
        // Both an unbound field and an empty key read as "0", so getValueText never returns null.
        final CharSequence value = this.value == null ? "0" : ((PairInput) this.value).getKey();
        return TextUtils.isEmpty(value) ? "0" : value.toString();
    }

    public Pair<String, String> getLabels() {
        return this.value == null ? null : ((PairInput) value).getPair();
    }
}
