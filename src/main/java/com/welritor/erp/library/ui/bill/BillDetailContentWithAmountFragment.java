/*
 * Lists the rows of a bill data table in a RecyclerView with an amount-column spinner above it,
 * and opens BillFormDetailNodeActivity for a tapped row. The table is handed in through withData
 * before the fragment is shown, while the title comes from the arguments. Adapters are created in
 * onCreate and attached to their views in onViewCreated, and the table is bound in
 * onActivityCreated. Every onChanged notification from the table adapter rebuilds the spinner's
 * choices, and between onCreate and onDestroy the fragment refreshes the table adapter when the
 * preview-tip notification fires.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.viewholder.PaddingDividerItemDecoration;
import com.welritor.erp.extend.view.CardViewListener;
import com.welritor.erp.library.R;
import com.welritor.erp.library.base.LibraryNotificationCenter;
import com.welritor.erp.library.ui.bill.amount.BillAmountDropdownListAdapter;
import com.welritor.erp.library.ui.bill.amount.BillAmountItem;
import com.welritor.erp.library.ui.bill.amount.BillAmountUtils;
import com.welritor.erp.library.ui.phone.BillFormDetailNodeActivity;

import java.util.ArrayList;
import java.util.List;

public class BillDetailContentWithAmountFragment extends Fragment implements NotificationCenter.NotificationCenterDelegate {
    public static final String ARGUMENT_KEY_TITLE = "title";

    private RecyclerView recyclerView;
    private BillTableWithAmountAdapter tableAdapter;
    private View amountContainer;
    private Spinner amountSpinner;
    private BillAmountDropdownListAdapter amountAdapter;

    private String title;
    private RCPDataTable dataTable;

    public BillDetailContentWithAmountFragment() {
    }

    /**
     * Keeps the table in a field rather than in the arguments; it is bound in onActivityCreated.
     * Returns this so it can be chained after construction.
     */
    public BillDetailContentWithAmountFragment withData(RCPDataTable data) {
        this.dataTable = data;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy.
        LibraryNotificationCenter.getInstance().addObserver(this, LibraryNotificationCenter.onNeedBillPreviewTipChanged);
        title = getArguments().getString(ARGUMENT_KEY_TITLE);
        amountAdapter = new BillAmountDropdownListAdapter(getActivity());
        tableAdapter = new BillTableWithAmountAdapter(getActivity()).withCardViewListener(new CardViewListener() {
            @Override
            public void onCardViewClicked(int adapterPosition) {
                // Header positions open nothing; any other adapter position is converted to a data
                // row index, and that row becomes a list of BillNodeItem extras passed with the
                // title to the detail activity.
                if (!tableAdapter.isHeaderPosition(adapterPosition)) {
                    int index = tableAdapter.convertItemPositionToDataIndex(adapterPosition);
                    ArrayList<BillNodeItem> items = BillUtils.convertBillTableToNodes(tableAdapter.getData(), index);
                    Bundle extras = new Bundle();
                    extras.putString("title", title);
                    extras.putParcelableArrayList("items", items);
                    Intent intent = new Intent(getActivity(), BillFormDetailNodeActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }
        });
        // Only full onChanged notifications refresh the amount choices; the range-change callbacks
        // are not overridden and do nothing here.
        tableAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshAmountData();
            }
        });
    }

    /**
     * amountAdapter exists from onCreate, but amountContainer is only set in onCreateView, so this
     * must not run before the view is created.
     */
    private void refreshAmountData() {
        if (amountAdapter != null) {
            List<BillAmountItem> data = BillAmountUtils.createAmountData(tableAdapter.getData(), null);
            amountAdapter.bindData(data);
            amountAdapter.notifyDataSetChanged();
            int goneVisibility = View.GONE;
            // The whole spinner row is hidden when the table yields no amount choices.
            amountContainer.setVisibility(amountAdapter.isEmpty() ? goneVisibility : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_detail_content_with_amount, container, false);
        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new PaddingDividerItemDecoration(AndroidUtilities.dp(8)));

        amountContainer = view.findViewById(R.id.amount_container);
        amountSpinner = view.findViewById(R.id.amount);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (tableAdapter != null) {
                    BillAmountItem item = amountAdapter.getItem(position);
                    if (item != null) {
                        // Selecting an item with isUpdateContent makes its key the amount column;
                        // other items clear it with null, then the whole table redraws.
                        tableAdapter.setAmountColumn(item.isUpdateContent() ? item.getKey() : null);
                        tableAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the adapter is already attached to the RecyclerView when
        // the data arrives.
        tableAdapter.bindData(dataTable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setAdapter(tableAdapter);
        amountSpinner.setAdapter(amountAdapter);
    }

    @Override
    public void onDestroy() {
        LibraryNotificationCenter.getInstance().removeObserver(this, LibraryNotificationCenter.onNeedBillPreviewTipChanged);
        super.onDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the preview-tip change is handled; other ids are ignored.
        if (id == LibraryNotificationCenter.onNeedBillPreviewTipChanged) {
            if (tableAdapter != null) {
                tableAdapter.updateAdapter();
            }
        }
    }
}
