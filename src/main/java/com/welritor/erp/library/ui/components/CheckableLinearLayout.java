/*
 * Keeps a checked flag and adds state_checked to its drawable state while set, so state-list
 * backgrounds can react; each real change refreshes the drawable state and then calls
 * onCheckedChanged.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a checked state (shown through the checked drawable state of its
 * background and children); subclasses react in onCheckedChanged.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so onCheckedChanged fires only on a real
        // change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            onCheckedChanged(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    protected void onCheckedChanged(boolean checked) {
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so mergeDrawableStates has room for state_checked without
        // overflowing the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
