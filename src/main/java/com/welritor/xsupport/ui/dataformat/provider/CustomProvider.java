/*
 * Presents CustomBaseItem entries as full-width CustomTextCell rows showing the item's value. Taps
 * go to an optional Delegate together with the row's current adapter position. onCreateViewHolder
 * constructs the cell in code. Each onBindViewHolder sets the text, divider and list_selector
 * background, then subscribes a click handler that reads the delegate field when the tap arrives.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.cell.CustomTextCell;
import com.welritor.xsupport.ui.dataformat.item.CustomBaseItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class CustomProvider extends ItemViewProvider<CustomBaseItem, Holder> {
    public interface Delegate {
        void onClick(CustomBaseItem item, int position);
    }

    /**
     * Public field; it can be assigned after construction, and it stays null if the no-argument
     * constructor is used.
     */
    public Delegate delegate;

    /**
     * Creates a provider with no delegate, so taps are ignored until the field is set.
     */
    public CustomProvider() {
        this(null);
    }

    public CustomProvider(Delegate deleg) {
        this.delegate = deleg;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        CustomTextCell cell = new CustomTextCell(viewGroup.getContext(), null);
        // The row spans the parent's width and wraps its content vertically.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final CustomBaseItem item) {
        CustomTextCell cell = (CustomTextCell) holder.itemView;
        // The cell shows the item's value field as its text.
        cell.setText(item.value);
        cell.setNeedDivider(true);
        // This uses the list_selector drawable as the background, not the white variant.
        cell.setBackgroundResource(R.drawable.list_selector);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (CustomProvider.this.delegate != null) {
                    // Both the item and the holder are final captures; the position is looked up
                    // at tap time and can be NO_POSITION (-1) for a removed row.
                    CustomProvider.this.delegate.onClick(item, holder.getAdapterPosition());
                }
            }
        });
    }
}
