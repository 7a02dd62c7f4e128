/*
 * Shows one DataTable row as a sectioned caption/value list. InfoFormGroupAdapter supplies the
 * items, and GroupAdapter wraps it to insert the tab headers. bindData only stores the table and
 * row index; the list is built when the activity is created or when refreshData is called. To
 * update a live fragment, callers set the data with bindData and then call refreshData.
 */
package com.welritor.erp.library.ui.phone;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.GroupAdapter;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.ui.widget.GroupListView;
import com.welritor.rcp.DataTable;

public class InfoFromDetailFragment extends ListFragment {

    private GroupAdapter groupAdapter;
    private InfoFormGroupAdapter formAdapter;

    private DataTable data;
    private int dataIndex;

    public InfoFromDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are created here, so applySections, and with it refreshData, needs
        // onCreate to have run.
        this.formAdapter = new InfoFormGroupAdapter(getActivity());
        this.groupAdapter = new GroupAdapter(getActivity(), R.layout.list_item_schedule_header, R.id.list_item_schedule_header_textview, formAdapter);
        setListAdapter(groupAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_with_empty_sync, container, false);
        root.setBackgroundColor(0xFFFFFFFF);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses whatever bindData stored. With no data yet, the list gets no items and no sections.
        applySections(this.data, dataIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GroupListView) getListView()).setGroupSectionResourceId(R.layout.list_item_schedule_header);
    }

    public void bindData(DataTable data, int dataIndex) {
        this.data = data;
        this.dataIndex = dataIndex;
    }

    public void refreshData() {
        applySections(this.data, dataIndex);
    }

    private void applySections(DataTable data, int dataIndex) {
        // The item adapter is rebound first because the sections it returns hold positions into
        // its newly rebuilt list.
        SimpleSectionedListAdapter.Section[] groups = formAdapter.bindData(data, dataIndex);
        groupAdapter.setSections(groups);
    }

}
