/*
 * Keeps a checked flag, which setChecked changes and reports through notifyChanged only when the
 * value differs, and which onBindView copies into the check box of the widget layout.
 */
package com.welritor.erp.library.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import com.welritor.erp.library.R;

/**
 * A card with a check box; a tap flips it (when the change listener agrees).
 */
public class CheckBoxCardPreference extends CardPreference {
    private boolean checked;

    public CheckBoxCardPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.card_preference_widget_checkbox);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        boolean newValue = !isChecked();
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Only Boolean.TRUE checks the box; null, false or a String such as "true" give unchecked.
        setChecked(Boolean.TRUE.equals(defaultValue));
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View checkbox = view.findViewById(android.R.id.checkbox);
        // Skipped when the bound view has no Checkable with the checkbox id.
        if (checkbox instanceof Checkable) {
            ((Checkable) checkbox).setChecked(checked);
        }
    }
}
