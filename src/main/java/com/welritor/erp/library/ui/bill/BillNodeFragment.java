/*
 * Fragment that shows BillNodeItems in a vertical RecyclerView with line dividers. Items come
 * either from the "items" parcelable list argument, bound in onActivityCreated, or from
 * setBillNoteItems. The adapter is created in onCreate, so setBillNoteItems may only be called
 * after onCreate.
 */
package com.welritor.erp.library.ui.bill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.erp.extend.widget.LineItemDecoration;
import com.welritor.erp.library.R;

import java.util.ArrayList;

public class BillNodeFragment extends Fragment {

    public static final String ARGUMENT_KEY_ITEMS = "items";
    private BillNodeAdapter adapter;
    private RecyclerView recyclerView;

    public BillNodeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new BillNodeAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_node, containers, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without the argument the list stays empty until setBillNoteItems is called.
        if (bundle != null && bundle.containsKey(ARGUMENT_KEY_ITEMS)) {
            ArrayList<BillNodeItem> items = bundle.getParcelableArrayList(ARGUMENT_KEY_ITEMS);
            adapter.bindData(items);
        }
    }

    public void setBillNoteItems(ArrayList<BillNodeItem> items) {
        adapter.bindData(items);
    }

}
