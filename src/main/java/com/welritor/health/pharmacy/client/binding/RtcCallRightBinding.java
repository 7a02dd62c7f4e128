/*
 * Binds a LinearLayout-rooted layout that has six identified views to the RtcCallBinding fields,
 * including a LinearLayout from layout_right as layoutRight. This layout has no avatar_lefttop id,
 * so avatarLeftTop is passed as null. The public constructor runs mapBindings with 7 slots and
 * delegates to the private constructor. That constructor casts the views, clears the root tag,
 * registers the binding and calls invalidateAll.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.health.pharmacy.client.R;

public class RtcCallRightBinding extends RtcCallBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    /**
     * -1 marks every bit dirty when the object is created. The constructor's invalidateAll sets it
     * to 0x1, and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.layout_rtc_container, 1);
        sViewsWithIds.put(R.id.layout_rtctip, 2);
        sViewsWithIds.put(R.id.img_aratar, 3);
        sViewsWithIds.put(R.id.tv_desc, 4);
        sViewsWithIds.put(R.id.layout_hangup, 5);
        sViewsWithIds.put(R.id.layout_right, 6);
    }

    public RtcCallRightBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 6 (layout_right) is passed in the fourth view position as layoutRight, and the second
     * position, avatarLeftTop, gets null because no id maps to it.
     */
    private RtcCallRightBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (android.widget.ImageView) bindings[3]
                , null
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[4])
        ;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No values are bound: the method only reads and clears the flags under the lock, so
        // hasPendingBindings returns false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
