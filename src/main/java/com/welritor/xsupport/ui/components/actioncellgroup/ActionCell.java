/*
 * Base for a FrameLayout cell that keeps an index and one of three states, each drawn by a
 * subclass hook. setState runs the hook for the new state first and stores it after, so a hook
 * still reads the old value in the state field.
 */
package com.welritor.xsupport.ui.components.actioncellgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ActionCell extends FrameLayout {

    protected int index;

    enum ActionCellState {
        NORMAL,
        ACTIVE,
        UNABLE
    }

    protected ActionCellState state = ActionCellState.NORMAL;

    public ActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null state throws in the switch before anything is stored.
     */
    public void setState(ActionCellState state) {
        switch (state) {
            case NORMAL:
                onNormalState();
                break;
            case ACTIVE:
                onActiveState();
                break;
            case UNABLE:
                onUnableState();
                break;
        }
        this.state = state;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public ActionCellState getState() {
        return state;
    }

    protected abstract void onNormalState();

    protected abstract void onActiveState();

    protected abstract void onUnableState();
}
