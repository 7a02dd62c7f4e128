/*
 * List fragment that shows bill menu commands and forwards taps to a BillMenuListener. bindMenus
 * must run before onCreate, which hands the list to a BillMenuAdapter once. Replacing the list
 * afterwards changes what onItemClick looks up but not what the adapter was given.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.adapter.BillMenuAdapter;
import com.welritor.erp.library.ui.bill.menu.BillMenuCommand;
import com.welritor.erp.library.ui.bill.menu.BillMenuListener;

import java.util.List;

public class BillEditMenuFragment extends ListFragment implements AdapterView.OnItemClickListener {
    private List<BillMenuCommand> mBillMenuCommands;
    private BillMenuListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillMenuAdapter adapter = new BillMenuAdapter(getActivity());
        adapter.bindData(mBillMenuCommands);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment requires a custom layout to contain a ListView with the id android:id/list.
        return inflater.inflate(R.layout.lib_layout_bill_edit_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in onCreate because getListView needs the view to exist.
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void bindMenus(List<BillMenuCommand> menus) {
        this.mBillMenuCommands = menus;
    }

    public void setBillMenuListener(BillMenuListener menuListener) {
        this.mListener = menuListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The position indexes mBillMenuCommands, so the adapter must show the commands in
            // that same order.
            BillMenuCommand command = mBillMenuCommands.get(position);
            mListener.actionCommand(command);
        }
    }
}
