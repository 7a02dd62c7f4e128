/*
 * Abstract base holding an ActionBar, a TextView stored as sendButton and a FrameLayout container,
 * each set once by a subclass constructor. Its shown subclasses differ only in the root type,
 * LinearLayout or RelativeLayout. The class keeps no dirty state of its own.
 */
package com.welritor.health.pharmacy.client.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;

public abstract class SendBarBinding extends ViewDataBinding {
    public final ActionBar actionBar;
    public final TextView sendButton;
    public final FrameLayout layoutContainer;

    protected SendBarBinding(DataBindingComponent bindingComponent, View view, int localFieldCount
            , ActionBar actionBar
            , TextView sendButton
            , FrameLayout layoutContainer) {
        super(bindingComponent, view, localFieldCount);
        this.actionBar = actionBar;
        this.sendButton = sendButton;
        this.layoutContainer = layoutContainer;
    }
}
