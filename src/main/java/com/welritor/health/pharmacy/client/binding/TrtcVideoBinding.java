/*
 * Holds typed references to the video-room layout's views so callers reach them without lookups.
 * The static map gives each view id an array slot, and the constructor has mapBindings fill that
 * array, casts each slot to a field, tags the root and requests a first rebind. The layout has no
 * variables, so the dirty flag is the only mutable state: invalidateAll sets it and
 * executeBindings clears it, both under the same lock.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;
import com.welritor.libtrtc.weight.TRTCVideoViewLayout;

/**
 * Video room: the TRTC video views, a notice line and the mute and camera buttons.
 */
public class TrtcVideoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final TRTCVideoViewLayout trtcVideo;
    public final TextView tvScroll;
    public final LinearLayout layoutBottom;
    public final LinearLayout layoutSwitchAudio;
    public final ImageView imgMute;
    public final LinearLayout layoutSwitchCamera;
    public final FrameLayout rootLayout;
    /**
     * All bits are set, so hasPendingBindings is true before the first pass.
     */
    private long dirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because mapBindings puts the root view in slot 0, and each slot here
        // must match the cast of the same index in the constructor.
        sViewsWithIds.put(R.id.trtc_video, 1);
        sViewsWithIds.put(R.id.tv_scroll, 2);
        sViewsWithIds.put(R.id.layout_bottom, 3);
        sViewsWithIds.put(R.id.layout_switch_audio, 4);
        sViewsWithIds.put(R.id.img_mute, 5);
        sViewsWithIds.put(R.id.layout_switch_camera, 6);
    }

    public TrtcVideoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 7 is the highest slot (6) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.trtcVideo = (TRTCVideoViewLayout) bindings[1];
        this.tvScroll = (TextView) bindings[2];
        this.layoutBottom = (LinearLayout) bindings[3];
        this.layoutSwitchAudio = (LinearLayout) bindings[4];
        this.imgMute = (ImageView) bindings[5];
        this.layoutSwitchCamera = (LinearLayout) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        // Removes the tag the layout left on the root, so that setRootTag can store this binding
        // there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending, and 1 is enough because there are no variable
            // bits to track.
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

    // clears the dirty flags; there are no variables to bind
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
