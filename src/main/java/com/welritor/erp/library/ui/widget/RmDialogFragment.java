/*
 * Shows a titled list from an RmListDialogAdapter in a frameless dialog, with an empty view and
 * cancel and OK buttons. The title goes through the arguments Bundle from newInstance to onCreate;
 * onCreateView wires the buttons and finds the list, and onActivityCreated attaches any adapter
 * set before then. setAdapter may be called before or after the views exist. Cancel reports to the
 * listener and dismisses, while OK reports only when a row is checked and does not dismiss the
 * dialog itself.
 */
package com.welritor.erp.library.ui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.erp.library.R;

public class RmDialogFragment extends DialogFragment {

    /**
     * Dialog点击回调Listener
     */
    public interface OnRmDialogListener {
        /**
         * 取消事件
         */
        void setOnCancelClickListener(RmDialogFragment dialog);

        /**
         * OK确定事件
         */
        void setOnOKClickListener(RmDialogFragment dialog);
    }

    private ListView listView;
    private RmListDialogAdapter adapter;
    private String title;
    private OnRmDialogListener listener;
    private View emptyView;

    /**
     * Putting the title in the arguments lets it survive the fragment being recreated by the
     * system, which uses the no-argument constructor.
     */
    public static RmDialogFragment newInstance(String title) {
        RmDialogFragment fragment = new RmDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        title = bundle.getString("TITLE");
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Panel);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rmlistdialog, container, false);
        //设置标题
        TextView titleView = view.findViewById(R.id.rmlistdialog_title);
        titleView.setText(title);
        //设置cancel事件
        view.findViewById(R.id.rmlistdialog_bottombar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setOnCancelClickListener(RmDialogFragment.this);
                }
                dismiss();
            }
        });
        //设置OK事件
        view.findViewById(R.id.rmlistdialog_bottombar_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means there is no adapter or no row is checked, so the tap is ignored.
                int checked = getChecked();
                if (checked != -1) {
                    if (listener != null) {
                        listener.setOnOKClickListener(RmDialogFragment.this);
                    }
                }
            }
        });
        listView = view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置adapter
        listView.setAdapter(adapter);
        // A missing adapter or one with no rows shows the empty view in place of the list.
        updateEmptyState(adapter == null || adapter.getCount() <= 0);
    }

    public RmListDialogAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置数据源
     *
     * @param adapter 数据源
     */
    public void setAdapter(RmListDialogAdapter adapter) {
        this.adapter = adapter;
        // Before onCreateView the list does not exist yet; onActivityCreated applies the stored
        // adapter then.
        if (this.listView != null) {
            this.listView.setAdapter(this.adapter);
            updateEmptyState(this.adapter == null || this.adapter.getCount() <= 0);
        }
    }

    private void updateEmptyState(boolean empty) {
        listView.setVisibility((empty ? View.GONE : View.VISIBLE));
        emptyView.setVisibility((empty ? View.VISIBLE : View.GONE));
    }

    /**
     * 选择的行
     */
    public int getChecked() {
        // -1 when no adapter is set; otherwise it is the adapter's stored index, which is also -1
        // until a row is checked.
        return adapter == null ? -1 : adapter.getChecked();
    }

    /**
     * 设置事件Listener
     */
    public void setOnRmDialogListener(OnRmDialogListener listener) {
        this.listener = listener;
    }
}
