/*
 * Binds LoadMessageItem models to a single-line, centred, padded TextView row with a selector
 * background. Binding sets the text and colour and, when the item is enabled, subscribes to clicks
 * and forwards them to the Delegate set through setDelegate. Disabled items mark the view
 * non-clickable.
 */
package com.welritor.erp.library.ui.multitype.provider;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.erp.library.ui.multitype.model.LoadMessageItem;

import me.drakeet.multitype.ItemViewBinder;

import rx.functions.Action1;

public class LoadMessageProvider extends ItemViewBinder<LoadMessageItem, Holder> {

    /**
     * Set through setDelegate; if it stays null, taps do nothing.
     */
    private Delegate delegate;

    @Override
    protected Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setSingleLine();
        view.setGravity(Gravity.CENTER);
        // ARGB black at alpha 0x6A (106 of 255); bind restores this same value for items that use
        // the default.
        view.setTextColor(0x6A000000);
        view.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The selector background gives the row its pressed feedback.
        view.setBackgroundResource(R.drawable.list_selector);
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(Holder holder, LoadMessageItem item) {
        TextView view = (TextView) holder.itemView;
        view.setText(item.text);
        // -1 uses the default colour.
        if (item.textColor != -1) {
            view.setTextColor(item.textColor);
        } else {
            // Resetting the default keeps a recycled view from keeping a custom colour from an
            // earlier item.
            view.setTextColor(0x6A000000);
        }
        if (item.enable) {
            // A fresh subscription is made on every bind of an enabled item.
            RxViewAction.clickNoDouble(view).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    if (delegate != null) {
                        delegate.onClick();
                    }
                }
            });
        } else {
            view.setClickable(false);
        }
    }

    /**
     * Can be called at any time; later clicks use the delegate current at tap time.
     */
    public void setDelegate(Delegate callback) {
        this.delegate = callback;
    }

    public interface Delegate {
        void onClick();
    }
}
