/*
 * Shows one bill data table as a list with a header view, lets the user pick an amount column from
 * a spinner, and opens a sliding panel of node items for a tapped row. The table comes from a
 * BillDescPagerLoadDataListener keyed by the data source code in the arguments, so
 * registBillDescPagerListener must run before onActivityCreated or nothing is loaded. Adapters are
 * built in onViewCreated, before onActivityCreated registers a change observer on the sectioned
 * adapter. That observer clears the node panel and rebuilds the spinner's amount choices whenever
 * the content changes.
 */
package com.welritor.erp.library.ui.bill;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.ui.bill.adapter.BillDetailContentAmountAdapter;
import com.welritor.erp.library.ui.bill.adapter.BillNodeListAdapter;
import com.welritor.erp.library.ui.bill.amount.BillAmountDropdownListAdapter;
import com.welritor.erp.library.ui.bill.amount.BillAmountItem;
import com.welritor.erp.library.ui.bill.amount.BillAmountUtils;
import com.welritor.erp.library.ui.widget.ListViewForSildingLayout;
import com.welritor.erp.library.ui.widget.SlidingUpPanelLayout;

import java.util.List;

public class BillDescFragmentForContent extends ListFragment implements IBillDescPagerFragment {

    /**
     * Arguments key for the data source code that is later passed to
     * BillDescPagerLoadDataListener.getPagerData.
     */
    public static final String ARGUMENT_KEY_BILLDATASOURCECODE = "billdatasourcecode";

    private String billDataSourceCode;
    /**
     * Wraps contentAdapter and is the adapter the ListFragment list actually shows; change
     * notifications are observed on this wrapper, not on contentAdapter.
     */
    private SimpleSectionedListAdapter sectionedListAdapter;
    private BillDetailContentAmountAdapter contentAdapter;
    /**
     * Node list inside the sliding panel, filled with the node items of whichever content row was
     * tapped.
     */
    private ListViewForSildingLayout nodeListView;
    private BillNodeListAdapter nodeAdapter;
    private BillDescPagerLoadDataListener pagerLoadDataListener;
    private SlidingUpPanelLayout slidingLayout;

    private View amountContainer;
    private Spinner amountSpinner;
    private BillAmountDropdownListAdapter amountAdapter;

    /**
     * Header row of the list; its child is replaced on every showPagerData call, and its presence
     * shifts list click positions by one.
     */
    private FrameLayout headerContainer;

    /**
     * Only the data source code goes into the arguments bundle; loadArguments reads it back in
     * onCreate.
     */
    public static BillDescFragmentForContent newInstance(String title, String billDataSourceCode,
                                                         String initializeXml) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_KEY_BILLDATASOURCECODE, billDataSourceCode);

        BillDescFragmentForContent fragment = new BillDescFragmentForContent();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        final Bundle bundle = getArguments();
        // Falls back to an empty code when the key is absent, so getPagerData is still called with
        // a non-null key.
        billDataSourceCode = bundle.getString(ARGUMENT_KEY_BILLDATASOURCECODE, "");
    }

    /**
     * Runs from onViewCreated, after the list view exists and before onActivityCreated, which
     * needs both adapters to register its observer and bind the first data.
     */
    private void initAdapters() {
        contentAdapter = new BillDetailContentAmountAdapter(getActivity());

        sectionedListAdapter = new SimpleSectionedListAdapter(getActivity(),
                R.layout.list_item_section,
                android.R.id.text1,
                contentAdapter);

        setListAdapter(sectionedListAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_desc_content, container, false);
        ListView listView = view.findViewById(android.R.id.list);

        // The header is added here, before initAdapters sets the list adapter in onViewCreated; it
        // is not selectable, and the content click handler subtracts it from the position.
        headerContainer = new FrameLayout(getActivity());
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerContainer.setBackgroundResource(R.color.bg_content_default);
        listView.addHeaderView(headerContainer, null, false);

        initSlidingLayout(view);
        initAmountSpinner(view);
        initNodeList(view);

        return view;
    }

    private void initSlidingLayout(View view) {
        slidingLayout = view.findViewById(R.id.sliding_layout);
        slidingLayout.enableChangeInterceptTouchEvent(true);
        // A panel height of 0 hides the panel completely when collapsed, so the node list only
        // appears after expandPane.
        slidingLayout.setPanelHeight(0);
        slidingLayout.setShadowDrawable(getResources().getDrawable(R.drawable.above_shadow));
        View dragView = view.findViewById(R.id.content_node_list_container);
        // Only the node list container starts a drag of the panel.
        slidingLayout.setDragView(dragView);

        slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
            }

            @Override
            public void onPanelExpanded(View view) {

            }

            @Override
            public void onPanelCollapsed(View view) {

            }
        });
    }

    private void initAmountSpinner(View view) {
        amountContainer = view.findViewById(R.id.content_group_list_amount_container);
        amountSpinner = view.findViewById(R.id.content_group_list_amount);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // amountAdapter is only assigned in onActivityCreated, and the spinner has no
                // items to select until that adapter is set on it.
                if (contentAdapter != null) {
                    BillAmountItem item = amountAdapter.getItem(position);
                    if (item != null) {
                        // Items marked isUpdateContent make their key the amount column; any other
                        // item clears it with null, and notifyDataSetChanged redraws the rows.
                        contentAdapter.setAmountColumn(item.isUpdateContent() ? item.getKey() : null);
                        contentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initNodeList(View view) {
        nodeListView = view.findViewById(R.id.content_node_list);
        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillNodeItem item = nodeAdapter.getItem(position);
                BillUtils.billNodeJump(getActivity(), item);
            }
        });
        // The node list reports through this callback whether the sliding layout should intercept
        // touch events; the value is forwarded unchanged.
        nodeListView.setListViewForSildingListener(new ListViewForSildingLayout.ListViewForSildingListener() {
            @Override
            public void changeSildingShouldInterceptTouchEvent(boolean result) {
                slidingLayout.shouldInterceptTouchEvent(result);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts collapsed so the node panel, at height 0, stays hidden until a row is tapped.
        slidingLayout.collapsePane();
        nodeAdapter = new BillNodeListAdapter(getActivity());
        nodeListView.setAdapter(nodeAdapter);
        amountAdapter = new BillAmountDropdownListAdapter(getActivity());
        amountSpinner.setAdapter(amountAdapter);


        // Registered before the first showPagerData call so any change notification from that load
        // already reaches it. Each change unbinds the node panel (null data, row -1) and rebuilds
        // the amount choices from the newly bound table; the amount container is hidden when no
        // choices result.
        sectionedListAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (nodeAdapter != null) {
                    nodeAdapter.bindData(null, -1);
                    nodeAdapter.notifyDataSetChanged();
                }
                if (amountAdapter != null) {
                    List<BillAmountItem> data = BillAmountUtils.createAmountData(contentAdapter.getBindData());
                    amountAdapter.bindData(data);
                    amountAdapter.notifyDataSetChanged();
                    int goneVisibility = View.GONE;
                    amountContainer.setVisibility(amountAdapter.isEmpty() ? goneVisibility : View.VISIBLE);
                }

            }
        });

        // Without a registered listener nothing is bound and the list stays empty.
        if (pagerLoadDataListener != null) {
            RCPDataTable data = pagerLoadDataListener.getPagerData(billDataSourceCode);
            showPagerData(data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so with it present a tap at list position 3 becomes
                // data row 2; a negative result is ignored below.
                if (getListView().getHeaderViewsCount() > 0) {
                    position = position - 1;
                }
                if (position >= 0) {
                    // Binds the tapped row of the content table to the node panel, scrolls the
                    // node list back to its top and slides the panel open.
                    nodeAdapter.bindData(contentAdapter.getBindData(), position);
                    nodeAdapter.notifyDataSetChanged();
                    nodeListView.smoothScrollToPosition(0);
                    slidingLayout.expandPane();
                }
            }
        });
        // Runs after the click listener is set; setListAdapter here gives the list its adapter
        // after the header was added in onCreateView.
        initAdapters();
    }

    /**
     * Order matters: contentAdapter is bound first so createHeaderView builds the header from the
     * new table, and the old header view is removed before the new one is added.
     */
    private void showPagerData(RCPDataTable data) {
        contentAdapter.bindData(data);
        if (headerContainer != null) {
            headerContainer.removeAllViews();
            View headerView = contentAdapter.createHeaderView(headerContainer);
            headerContainer.addView(headerView);
        }
        // Passes an empty section array to the sectioned adapter; the click handler in
        // onViewCreated maps list positions to data rows with no section offset.
        sectionedListAdapter.setSections(new SimpleSectionedListAdapter.Section[]{});
    }

    @Override
    public void registBillDescPagerListener(BillDescPagerLoadDataListener listener) {
        this.pagerLoadDataListener = listener;
    }
}
