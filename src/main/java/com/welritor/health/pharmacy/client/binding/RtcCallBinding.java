/*
 * Abstract base holding seven typed view references that its subclasses fill from their own
 * layouts. The subclasses shown pass null for a view their layout does not have: layoutRight in
 * the avatar variant and avatarLeftTop in the right variants. Any of these fields may therefore be
 * null.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class RtcCallBinding extends ViewDataBinding {
    public final ImageView avatarImage;
    public final ImageView avatarLeftTop;
    public final LinearLayout layoutHangup;
    public final LinearLayout layoutRight;
    public final FrameLayout rtcContainer;
    public final LinearLayout rtcTip;
    public final TextView descText;

    /**
     * Copies each argument unchanged into the final field of the same name, and passes
     * localFieldCount to ViewDataBinding.
     */
    protected RtcCallBinding(DataBindingComponent bindingComponent, View view, int localFieldCount
            , ImageView avatarImage, ImageView avatarLeftTop
            , LinearLayout layoutHangup, LinearLayout layoutRight
            , FrameLayout rtcContainer, LinearLayout rtcTip
            , TextView descText) {
        super(bindingComponent, view, localFieldCount);
        this.avatarImage = avatarImage;
        this.avatarLeftTop = avatarLeftTop;
        this.layoutHangup = layoutHangup;
        this.layoutRight = layoutRight;
        this.rtcContainer = rtcContainer;
        this.rtcTip = rtcTip;
        this.descText = descText;
    }
}
