/*
 * Builds a bottom-sheet dialog that shows a list of strings as radio buttons in a grid and lets
 * the user pick one. Builder collects the items, the column count, the initial selection and a
 * listener. create then inflates the dialog layout, makes the close icon dismiss the dialog, and
 * attaches a ListAdapter with a GridLayoutManager. The adapter keeps the selected index and the
 * checked button so that one radio shows checked as rows are recycled and clicked. Each click
 * first passes the position and the dialog to the listener, which can dismiss it.
 */
package com.welritor.health.pharmacy.client.weight;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.welritor.health.pharmacy.client.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetListDialog {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Dialog dialog);
    }

    /**
     * Keeps one checked choice across separate item views: selectedPosition survives recycling,
     * while selectedRadio points at the bound button that currently shows the check, or is null.
     */
    static class ListAdapter extends RecyclerView.Adapter {

        class ItemViewHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton;

            public ItemViewHolder(View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radiobutton);
            }
        }

        private Dialog dialog;
        private List<String> items;
        private OnItemClickListener listener;
        /**
         * -1 means nothing is selected; any other value is compared with each bound position.
         */
        private int selectedPosition = -1;
        private RadioButton selectedRadio = null;

        public ListAdapter(List<String> items, int selectedPosition, Dialog dialog) {
            this.items = items;
            this.selectedPosition = selectedPosition;
            this.dialog = dialog;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dialog_radio, parent, false);
            ItemViewHolder vh = new ItemViewHolder(v);
            return vh;
        }

        public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
            holder.radioButton.setText(items.get(position));
            // Restores the check for the selected index and remembers that button so a
            // later click can uncheck it.
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.radioButton.setChecked(true);
                selectedRadio = holder.radioButton;
            } else {
                holder.radioButton.setChecked(false);
                // Holders are reused for other positions. If this button was the remembered one,
                // it no longer shows the selection, so the reference is dropped.
                if (selectedRadio == holder.radioButton)
                    selectedRadio = null;
            }
            holder.radioButton.setOnClickListener(v -> {
                // The listener runs before the check moves, with the clicked position and the
                // owning dialog so it can dismiss it. A null listener only skips this call.
                if (listener != null)
                    listener.onItemClick(v, position, dialog);

                // Unchecks the previous button and checks this one. Clicking the button that is
                // already checked unchecks and rechecks the same view, so it stays checked. With
                // no remembered button, the RadioButton's own click handling shows the check.
                if (selectedRadio != null) {
                    selectedRadio.setChecked(false);
                    selectedRadio = holder.radioButton;
                    selectedRadio.setChecked(true);
                } else {
                    selectedRadio = holder.radioButton;
                }
                // Stored so the check is restored when this row is rebound after scrolling.
                selectedPosition = position;
            });
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Defaults are two columns, an empty list and selectedIndex -1, which leaves every button
     * unchecked until one is clicked.
     */
    public static class Builder {

        private Context context;
        private List<String> items;
        private int columnCount;
        private int selectedIndex;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
            this.columnCount = 2;
            this.items = new ArrayList<>();
            this.selectedIndex = -1;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and adapter from the current settings, and the adapter
         * holds the same items list, not a copy. With the default 2 columns, items fill rows of
         * two in list order.
         */
        public BottomSheetDialog create() {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            View customView = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
            dialog.setContentView(customView);
            ImageView close = customView.findViewById(R.id.img_close);
            close.setOnClickListener(v -> dialog.dismiss());
            RecyclerView recyclerView = customView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            ListAdapter listAdapter = new ListAdapter(items, selectedIndex, dialog);
            listAdapter.setOnItemClickListener(listener);
            recyclerView.setAdapter(listAdapter);
            return dialog;
        }

        /**
         * Same as create followed by show; the returned dialog is already visible.
         */
        public BottomSheetDialog show() {
            BottomSheetDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
