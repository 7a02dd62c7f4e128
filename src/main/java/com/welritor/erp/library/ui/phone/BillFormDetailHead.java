/*
 * A list fragment that shows one bill header table through BillDetailHeadAdapter. bindData only
 * stores the table and index; the adapter receives them in onActivityCreated, so bindData must be
 * called before the fragment reaches that stage.
 */
package com.welritor.erp.library.ui.phone;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.BillDetailHeadAdapter;
import com.welritor.rcp.DataTable;

public class BillFormDetailHead extends ListFragment {

    private BillDetailHeadAdapter adapter;
    private DataTable data;
    /**
     * Index passed through to the adapter together with the table.
     */
    private int dataIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new BillDetailHeadAdapter(getActivity());
        setListAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_billdetail_head,
                container, false);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Adds the empty-text layout into the android.R.id.empty view, which ListFragment shows
        // while the adapter has no rows.
        LayoutInflater.from(getActivity()).inflate(R.layout.empty_text, (ViewGroup) layout.findViewById(android.R.id.empty), true);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding and refresh happen here, after onCreate has created the adapter and the view
        // exists.
        adapter.bindData(data, dataIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void bindData(DataTable data, int tableIndex) {
        this.data = data;
        this.dataIndex = tableIndex;
    }
}
