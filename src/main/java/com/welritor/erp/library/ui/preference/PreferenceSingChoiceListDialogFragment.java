/*
 * Base dialog fragment for choosing one entry from a list of Bundles. It creates a
 * PreferenceSingleChoiceListAdapter in onCreate, wires it to the inflated list and its empty view
 * in onCreateView, and has each subclass supply the item click handling. Subclasses fill the list
 * through getPreferenceAdapter, switch the loading indicator with onProgressShow, set the empty
 * message, can fetch the registered OnPreferenceItemSelectedListener to report a pick, and close
 * through dismissWithHander.
 */
package com.welritor.erp.library.ui.preference;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritor.erp.library.R;

/**
 * 单选的ListDialog
 */
public abstract class PreferenceSingChoiceListDialogFragment extends DialogFragment {

    public interface OnPreferenceItemSelectedListener {
        void onPreferenceItemSelected(Bundle item);
    }

    private PreferenceSingleChoiceListAdapter adapter;
    private ListView listView;
    private View progressView;
    private View emptyView;
    private TextView emptyTextView;
    private String dialogTitle;

    private OnPreferenceItemSelectedListener itemSelectedListener;

    /**
     * 设置PreferenceItem的选中监听器
     *
     * @param itemSelectedListener
     */
    public void setOnPreferenceItemSelectedListener(OnPreferenceItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public OnPreferenceItemSelectedListener getOnPreferenceItemSelectedListener() {
        return this.itemSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, before any view, so getPreferenceAdapter returns the
        // same instance across view rebuilds.
        adapter = new PreferenceSingleChoiceListAdapter(getActivity());
    }

    /**
     * 设置对话框标题
     *
     * @param dialogTitle 对话框标题
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lib_fragment_preference_simple_list_single_choice, container, false);
        emptyView = view.findViewById(android.R.id.empty);
        progressView = view.findViewById(android.R.id.progress);
        emptyTextView = view.findViewById(android.R.id.text1);
        listView = view.findViewById(android.R.id.list);
        // The click handler comes from the subclass and is requested again each time the view is
        // built.
        listView.setOnItemClickListener(onCreateItemClickListener());
        // With an empty view set, the ListView hides the list and shows emptyView while the
        // adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        return view;
    }

    protected abstract AdapterView.OnItemClickListener onCreateItemClickListener();

    public PreferenceSingleChoiceListAdapter getPreferenceAdapter() {
        return this.adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is applied only when the fragment shows as a dialog, so setDialogTitle must be
        // called before this point to take effect.
        if (getShowsDialog()) {
            getDialog().setTitle(dialogTitle);
        }

    }

    /**
     * Needs the views from onCreateView. Example: isShow false with an empty adapter shows the
     * empty text; isShow true hides it whatever the count, so the empty message never appears
     * during loading.
     */
    protected void onProgressShow(boolean isShow) {
        progressView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        boolean isEmpty = listView.getAdapter().isEmpty();

        emptyTextView.setVisibility((isEmpty && !isShow) ? View.VISIBLE : View.GONE);
    }

    protected void changeEmptyText(String emptyText) {
        //设置emptyview的text
        emptyTextView.setText(emptyText);
    }

    /**
     * A Handler created this way binds to the calling thread's Looper, so dismiss() runs on a
     * later pass of that queue, after the current callback returns. Nothing happens when the
     * fragment is embedded rather than shown as a dialog.
     */
    protected void dismissWithHander() {
        if (getShowsDialog()) {
            //通过handler延时一下消息
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dismiss();
                }
            };
            //发送空消息
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
