/*
 * Renders GroupHeadItem entries as HeadCell section headers in a MultiType list, each with a
 * title, an action text and fixed colors. Taps on the header are passed to a Delegate with the
 * item but no position. The cell is built in code with full-width params, and each bind applies
 * text and colors and subscribes to the cell's click stream.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.cell.HeadCell;
import com.welritor.xsupport.ui.dataformat.item.GroupHeadItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class GroupHeaderProvider extends ItemViewProvider<GroupHeadItem, Holder> {
    /**
     * The header callback receives only the tapped item.
     */
    public interface Delegate {
        void onClick(GroupHeadItem item);
    }

    /**
     * The delegate is set once by the constructor; null is allowed and makes taps no-ops.
     */
    private Delegate delegate;

    public GroupHeaderProvider(Delegate deleg) {
        this.delegate = deleg;
    }


    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        HeadCell view = new HeadCell(viewGroup.getContext(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final GroupHeadItem headItem) {
        HeadCell cell = (HeadCell) holder.itemView;
        // The title and the action text both come from the item, and HeadCell decides how each one
        // is shown.
        cell.setText(headItem.text);
        // The text and background colors are hard-coded literals applied on every bind, so items
        // cannot change them.
        cell.setTextColor(0x60000000);
        cell.setActionText(headItem.actionText);
        cell.setBackgroundColor(0xfff0f0f0);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The delegate is checked when the tap fires, so a null delegate drops the tap.
                if (GroupHeaderProvider.this.delegate != null) {
                    GroupHeaderProvider.this.delegate.onClick(headItem);
                }
            }
        });
    }
}
