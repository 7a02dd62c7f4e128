/*
 * Dialog fragment that edits one row of a bill's content table. The caller first calls bindData
 * with the table, the row index and a quote observer, and sets a BillContentItemEditListener.
 * onCreate reads the cookie key and title from the arguments, and onCreateView wires the cancel,
 * delete and OK buttons to onClick. onActivityCreated builds a new preference screen holding one
 * CardEditNodePreference, keyed by the table name, so that onClick can find it again. The listener
 * receives deletes and edited values, and on OK its return value decides whether the dialog
 * closes.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.card.CardPreferenceDialogFragment;
import com.welritor.erp.library.ui.card.CardPreferenceScreen;

import java.util.HashMap;

/**
 * @description 单据中（前台）编辑某行数据的Fragment界面
 */
public class BillContentItemEditFragment extends CardPreferenceDialogFragment implements View.OnClickListener {
    private INodeQuoteObserver mQuoteObserver;
    private RCPDataTable mTable;
    /**
     * A negative index marks a new row. It sets the node title to "新增", and the delete button then
     * only closes the dialog.
     */
    private int mRowIndex = -1;
    /**
     * Passed to CardEditNodePreference. It falls back to "facade_app" when the arguments do not
     * supply it.
     */
    private String currCookieKey;
    private String mTitle;

    private BillContentItemEditListener mBillContentItemEditListener;

    /**
     * Must be called before onActivityCreated runs, because that method reads mTable.TableName
     * without a null check.
     */
    public void bindData(RCPDataTable table, int rowIndex, INodeQuoteObserver nodeQuoteObserver) {
        this.mTable = table;
        this.mRowIndex = rowIndex;
        this.mQuoteObserver = nodeQuoteObserver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Bundle.getString with a default also returns "facade_app" when the key is mapped to
        // null, so both branches can give the same value.
        if ((args != null) && args.containsKey("cookie_key")) {
            currCookieKey = args.getString("cookie_key", "facade_app");
        } else {
            currCookieKey = "facade_app";
        }

        // The title is empty when there are no arguments or no "TITLE" entry.
        mTitle = args != null ? args.getString("TITLE", "") : "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View binder = inflater.inflate(R.layout.lib_fragment_bill_content_edit, container, false);
        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        binder.findViewById(R.id.bill_content_edit_cancel).setOnClickListener(this);
        binder.findViewById(R.id.bill_content_edit_delete).setOnClickListener(this);
        binder.findViewById(R.id.bill_content_edit_ok).setOnClickListener(this);
        return binder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        dialog.setTitle(mTitle);

        CardPreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        setCardPreferenceScreen(root);
        /**
         * 如果已有Preference组件，则先移除
         */
        if (root.getPreferenceCount() > 0) {
            root.removeAll();
        }

        // The preference key is the table name, so onClick can look the node up with
        // findPreference(mTable.TableName).
        CardEditNodePreference nodeBinder = new CardEditNodePreference(getActivity(), currCookieKey, getPreferenceManager(), mQuoteObserver);
        nodeBinder.setKey(mTable.TableName);
        nodeBinder.setTitle(mRowIndex < 0 ? "新增" : "修改");
        root.addPreference(nodeBinder);
        // Always binds row 0 of mTable, which matches the single-row tables that
        // BillEditHelper.createContentAddTable and createContentUpdateTable return.
        nodeBinder.bindData(mTable, 0);
        nodeBinder.setupItemInfos();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel closes the dialog without telling the listener.
        if (id == R.id.bill_content_edit_cancel) {
            dismiss();
        } else if (id == R.id.bill_content_edit_delete) {
            if (mRowIndex < 0) {
                //不存在的节点，直接删除
                dismiss();
            } else {
                // With no listener set, deleting an existing row does nothing and the dialog stays
                // open.
                if (mBillContentItemEditListener != null) {
                    mBillContentItemEditListener.onBillContentItemDelete(mRowIndex);
                    dismiss();
                }
            }
        } else if (id == R.id.bill_content_edit_ok) {
            // OK does nothing when there is no listener or the node preference cannot be found.
            if (mBillContentItemEditListener != null) {
                CardEditNodePreference nodeBinder = (CardEditNodePreference) findPreference(mTable.TableName);
                if (nodeBinder != null) {
                    if (!nodeBinder.checkDataSafe()) {
                        //如果校验未通过时，直接退出
                        return;
                    }
                    HashMap<String, String> changedData = nodeBinder.getChangedData();
                    // A false result keeps the dialog open so the user can correct the values.
                    if (mBillContentItemEditListener.onBillContentItemEditCompleted(mRowIndex, changedData)) {
                        dismiss();
                    }
                }
            }
        }

    }

    public void setBillContentItemEditListener(BillContentItemEditListener mBillContentItemEditListener) {
        this.mBillContentItemEditListener = mBillContentItemEditListener;
    }

    /**
     * @description 单据前台编辑某行数据的监听
     */
    public interface BillContentItemEditListener {

        /**
         * Called only for a non-negative row index, with the index given to bindData.
         */
        void onBillContentItemDelete(int rowIndex);

        /**
         * rowIndex is negative for a new row. The method returns true to close the dialog.
         */
        boolean onBillContentItemEditCompleted(int rowIndex, HashMap<String, String> changedData);
    }


}
