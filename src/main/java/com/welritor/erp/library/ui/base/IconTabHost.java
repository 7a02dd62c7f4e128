/*
 * A TabHost that reports a repeat tap on the current tab through a listener instead of reselecting
 * it, and passes window focus changes on only once a tab has content.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class IconTabHost extends TabHost {
    private OnCurrentTabChangedListener tabChangeListener;

    public IconTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnTabSelectedChanged(OnCurrentTabChangedListener onTabSelectedChanged) {
        this.tabChangeListener = onTabSelectedChanged;
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        if (getCurrentView() != null) {
            super.dispatchWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void setCurrentTab(int index) {
        // Picking the tab already shown calls the listener and leaves TabHost alone; any other
        // index goes to TabHost without calling this listener.
        if (index == getCurrentTab()) {
            if (tabChangeListener != null) {
                tabChangeListener.onCurrentTabChanged();
            }
        } else {
            super.setCurrentTab(index);
        }
    }

    public interface OnCurrentTabChangedListener {
        void onCurrentTabChanged();
    }
}
