/*
 * Shows a bill for editing as a card preference screen. Table 0 of the bound RCPDataSet becomes a
 * header node card. When a second table exists, table 1 becomes a group of detail cards with an
 * amount spinner above it. Preferences are found again by table name, so both TableName values act
 * as keys. The header supplies referenced column values through the quote observer and pushes
 * relation changes into the group, while adding or editing a detail row opens a
 * BillContentItemEditFragment dialog whose result is written back to the group.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.bill.amount.BillAmountDropdownListAdapter;
import com.welritor.erp.library.ui.bill.amount.BillAmountItem;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.card.CardPreferenceFragment;
import com.welritor.erp.library.ui.card.CardPreferenceScreen;
import com.welritor.rcp.util.StringUtils2;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class EditFragment extends CardPreferenceFragment {
    private static final String CONTAINER_KEY_NODE = "nodes";

    /**
     * Must be set through bindData before onActivityCreated, since building the cards reads table
     * 0 without a null check.
     */
    private RCPDataSet mData;

    private String currCookieKey;
    private String mTitle;

    private View mAmountContainerView;
    private Spinner mAmountSpinner;
    private BillAmountDropdownListAdapter mAmountAdapter;
    private ProgressDialog mNodeProgressDialog;
    private int mContentPosition = 0;

    public void bindData(RCPDataSet data) {
        this.mData = data;
    }

    /**
     * 标题(表头)引用栏位取值的观察者
     */
    INodeQuoteObserver mNodeEditItemQuoteObserver = new INodeQuoteObserver() {
        // Answers only for the header table's name by reading the column from the header node
        // card. Any other node name, or a missing card, yields null.
        @Override
        public String getContextQuoteColumnValue(String nodeName, String column) {
            if (TextUtils.equals(nodeName, mData.getTable(0).TableName)) {
                CardPreference cardPreference = findPreference(nodeName);
                if (cardPreference != null && cardPreference instanceof CardEditNodePreference) {
                    return ((CardEditNodePreference) cardPreference).findValue(column);
                }
            }
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The cookie key falls back to "facade_app" when there are no arguments or no cookie_key
        // entry, and the title falls back to an empty string.
        if (bundle != null && bundle.containsKey("cookie_key")) {
            currCookieKey = bundle.getString("cookie_key", "facade_app");
        } else {
            currCookieKey = "facade_app";
        }
        mTitle = bundle != null ? bundle.getString("TITLE", "") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lib_fragment_bill_edit, container, false);
        setupGroupLayout(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the cards are built, because the group observer registered
        // while building them writes into it.
        mAmountAdapter = new BillAmountDropdownListAdapter(getActivity());
        // mAmountSpinner is found in onCreateView, so this step depends on the view having been
        // inflated first.
        mAmountSpinner.setAdapter(mAmountAdapter);
        setCardPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        createCardPreference();
    }

    private void setupGroupLayout(View view) {
        mAmountContainerView = view.findViewById(R.id.content_group_list_amount_container);
        mAmountSpinner = view.findViewById(R.id.content_group_list_amount);
    }

    private void createCardPreference() {
        createBillNodeCardPreference(getCardPreferenceScreen());
    }

    private CardEditGroupPreference findGroupPreference() {
        // The detail group exists only when the set holds at least two tables, and it is looked up
        // by table 1's name.
        if (mData == null || mData.DataTables == null || mData.DataTables.size() <= 1) {
            return null;
        }
        CardPreference group = findPreference(mData.getTable(1).TableName);
        if (group instanceof CardEditGroupPreference) {
            return (CardEditGroupPreference) group;
        }
        return null;
    }

    private CardEditNodePreference findNodePreference() {
        if (mData == null || mData.DataTables == null || mData.DataTables.size() <= 0) {
            return null;
        }
        CardPreference node = findPreference(mData.getTable(0).TableName);
        if (node instanceof CardEditNodePreference) {
            return (CardEditNodePreference) node;
        }
        return null;
    }

    private void createBillNodeCardPreference(CardPreferenceScreen screen) {

        RCPDataTable nodeData = mData.getTable(0);
        // An empty header table is passed to BillEditHelper.formatTitleAddTable together with a
        // row-less clone of itself before row 0 is bound below.
        if(nodeData.RowsCount()<=0){
            BillEditHelper.formatTitleAddTable(nodeData,nodeData.cloneNoRow());
        }
        CardEditNodePreference nodePreference = new CardEditNodePreference(getActivity(), currCookieKey, getPreferenceManager(), mNodeEditItemQuoteObserver);
        nodePreference.setKey(nodeData.TableName);
        nodePreference.setTitle("标题");
        screen.addPreference(nodePreference);
        // Header fields always bind row 0 of table 0.
        nodePreference.bindData(nodeData, 0);
        nodePreference.setupItemInfos();

        nodePreference.setRelationOtherListener(new BillEditRelationOtherListener() {
            @Override
            public void onRelationOtherChanged(String relation, String aimFields, final String value) {
                CardEditGroupPreference groupPreference = findGroupPreference();
                // Only a "替换" relation is forwarded, and aimFields must be exactly "Table.Column"
                // with the table matching the group's key, ignoring case. For example,
                // "detail.qty" becomes updateRelationValue("QTY", value).
                if (groupPreference != null && TextUtils.equals(relation, "替换")) {
                    String[] splits = aimFields.split("\\.");
                    if (splits.length == 2) {
                        if (StringUtils2.equalsIgnoreCase(groupPreference.getKey(), splits[0])) {
                            groupPreference.updateRelationValue(splits[1].toUpperCase(), value);
                        }
                    }
                }
            }
        });
        nodePreference.setCardEditNodeListener(new CardEditNodePreference.CardEditNodeListener() {
            @Override
            public void onDataUpdateProgress(boolean isCompleted) {
                // The dialog is created once and reused. A not-completed report while it is
                // already showing is ignored, and completion dismisses it if it exists.
                if (isCompleted) {
                    if (mNodeProgressDialog != null) {
                        mNodeProgressDialog.dismiss();
                    }
                } else {
                    if (mNodeProgressDialog != null && mNodeProgressDialog.isShowing()) {
                        return;
                    }
                    if (mNodeProgressDialog == null) {
                        mNodeProgressDialog = new ProgressDialog(getActivity());
                        mNodeProgressDialog.setMessage("正在处理数据...");
                        mNodeProgressDialog.setIndeterminate(true);
                        mNodeProgressDialog.setCancelable(false);
                    }
                    mNodeProgressDialog.show();
                }
            }
        });

//        表体内容在列表中的位置
        mContentPosition = nodePreference.getPreferenceCount() + 1;
        // With only a header table, the amount area is hidden and no group is built.
        if (mData.DataTables.size() > 1) {
            mAmountContainerView.setVisibility(View.VISIBLE);
            mAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CardEditGroupPreference groupPreference = findGroupPreference();
                    BillAmountItem item = mAmountAdapter.getItem(position);
                    if (item != null) {
                        // Items that update content pass their key to the group, and other items
                        // pass null.
                        groupPreference.changeAmountColumn(item.isUpdateContent() ? item.getKey() : null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Observers and listeners are attached before the group is added and its child cards
            // created. onAmountDataChanged runs last so the spinner receives its first list.
            CardEditGroupPreference groupPreference = new CardEditGroupPreference(getActivity());
            groupPreference.bindData(mData.getTable(1));
            groupPreference.setCardEditGroupDataObserver(new CardEditGroupPreference.CardEditGroupDataObserver() {
                @Override
                public void onAmountDataChanged(List<BillAmountItem> list) {
                    mAmountAdapter.bindData(list);
                    mAmountAdapter.notifyDataSetChanged();
                    getListView().smoothScrollToPosition(mContentPosition);
                }

                @Override
                public void updateData() {

                }
            });
            groupPreference.setCardContextItemEditListener(new CardEditGroupPreference.CardContextItemEditListener() {
                @Override
                public void onUpdateContentItem(RCPDataTable content, int rowIndex) {
                    // Editing an existing row passes its index, and adding passes -1, which
                    // billContentItemEdit treats as a new row.
                    billContentItemEdit(content, rowIndex);
                }

                @Override
                public void onAddContentItem(RCPDataTable content) {
                    billContentItemEdit(content, -1);
                }
            });
            screen.addPreference(groupPreference);
            groupPreference.createGroupChildCards();
            groupPreference.onAmountDataChanged();
        } else {
            mAmountContainerView.setVisibility(View.GONE);
        }
    }

    private void billContentItemEdit(RCPDataTable tableContext, int position) {
        BillContentItemEditFragment mBillContentItemEditFragment = new BillContentItemEditFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", mTitle);
        RCPDataTable editDataTable;
        // A non-negative position turns that detail row into an edit table through BillEditHelper.
        // Otherwise a new-row table is built from the detail table, the header table and the quote
        // observer.
        if (position >= 0) {
            editDataTable = BillEditHelper.createContentUpdateTable(tableContext, position);
        } else {
            editDataTable = BillEditHelper.createContentAddTable(tableContext, mData.getTable(0), mNodeEditItemQuoteObserver);
        }
        mBillContentItemEditFragment.setArguments(args);
        mBillContentItemEditFragment.bindData(editDataTable, position, mNodeEditItemQuoteObserver);
        mBillContentItemEditFragment.setBillContentItemEditListener(new BillContentItemEditFragment.BillContentItemEditListener() {
            @Override
            public boolean onBillContentItemEditCompleted(int rowIndex, HashMap<String, String> changedDatum) {
                // The group is looked up again by table 1's name when the edit completes. If it is
                // not found, the edit reports false.
                CardEditGroupPreference preference = (CardEditGroupPreference) findPreference(mData.getTable(1).TableName);
                if (preference != null) {
                    return preference.updateRow(rowIndex, changedDatum);
                }
                return false;
            }

            @Override
            public void onBillContentItemDelete(int rowIndex) {
                CardEditGroupPreference preference = (CardEditGroupPreference) findPreference(mData.getTable(1).TableName);
                if (preference != null) {
                    preference.delete(rowIndex);
                }
            }
        });
        mBillContentItemEditFragment.show(getFragmentManager(), "groupedit");
    }

    /**
     * With no header card there is nothing to check, so the result is true.
     */
    public boolean checkDataSafe() {
        CardEditNodePreference node = findNodePreference();
        if (node != null) {
            return node.checkDataSafe();
        }
        return true;
    }

    /**
     * Header changes are added before detail changes, so when both cards exist table 0 holds the
     * header and table 1 the details. With neither card, the set is empty.
     */
    public RCPDataSet getChangedDataSet() throws ParseException {
        RCPDataSet changedDataSet = new RCPDataSet();
        CardEditNodePreference node = findNodePreference();
        if (node != null) {
            changedDataSet.DataTables.add(node.getChangedDataTable());
        }
        CardEditGroupPreference groupPreference = findGroupPreference();
        if (groupPreference != null) {
            changedDataSet.DataTables.add(groupPreference.getChangedDataTable());
        }
        return changedDataSet;
    }


}
