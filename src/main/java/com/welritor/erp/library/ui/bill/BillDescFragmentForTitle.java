/*
 * Shows the node items of the first row of a bill data table as a sectioned list and opens a node
 * when it is tapped. The table comes from a BillDescPagerLoadDataListener keyed by the data source
 * code in the arguments, and the listener must be registered before onActivityCreated. Adapters
 * are created in onCreate, before the view exists, and the sections returned by the node adapter's
 * bindData are handed to the sectioned wrapper.
 */
package com.welritor.erp.library.ui.bill;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.ui.bill.adapter.BillNodeListAdapter;

public class BillDescFragmentForTitle extends ListFragment implements IBillDescPagerFragment {
    public static final String ARGUMENT_KEY_BILLDATASOURCECODE = "billdatasourcecode";

    private String billDataSourceCode;
    private SimpleSectionedListAdapter sectionedListAdapter;
    private BillNodeListAdapter nodeAdapter;
    private BillDescPagerLoadDataListener pagerLoadDataListener;

    public static BillDescFragmentForTitle newInstance(String title, String billDataSourceCode, String initializeXml) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_KEY_BILLDATASOURCECODE, billDataSourceCode);
        BillDescFragmentForTitle fragment = new BillDescFragmentForTitle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the adapters are built; setListAdapter can run before the view
        // exists because ListFragment applies a stored adapter once its list is created.
        loadArguments();
        initAdapters();
    }

    private void loadArguments() {
        final Bundle bundle = getArguments();
        billDataSourceCode = bundle.getString(ARGUMENT_KEY_BILLDATASOURCECODE, "");
    }

    private void initAdapters() {
        nodeAdapter = new BillNodeListAdapter(getActivity());
        sectionedListAdapter = new SimpleSectionedListAdapter(getActivity(),
                R.layout.list_item_section,
                android.R.id.text1,
                nodeAdapter);

        setListAdapter(sectionedListAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_desc_title, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of the sectioned list whose item is not a BillNodeItem are ignored; only
                // node items open.
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof BillNodeItem)) {
                    return;
                }
                BillUtils.billNodeJump(getActivity(), (BillNodeItem) item);
            }
        });

        if (pagerLoadDataListener != null) {
            RCPDataTable data = pagerLoadDataListener.getPagerData(billDataSourceCode);
            // Always shows row 0 of the table.
            int titleIndex = 0;
            showPagerData(data, titleIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showPagerData(RCPDataTable data, int rowIndex) {
        // The node adapter both binds the row and returns the sections, which are then given to
        // the sectioned wrapper.
        SimpleSectionedListAdapter.Section[] sections = nodeAdapter.bindData(data, rowIndex);
        sectionedListAdapter.setSections(sections);
    }

    @Override
    public void registBillDescPagerListener(BillDescPagerLoadDataListener listener) {
        this.pagerLoadDataListener = listener;
    }
}
