/*
 * Keeps the editable list of drug-use rows for a prescription upload or inquiry page, fed from two
 * sources: drugs ticked in a child SearchDrugFragment sheet, and barcodes scanned with
 * CaptureActivity and looked up through UploadPrescribUseViewModel. A row's id is the goods code
 * on UPLOADPRESCRIB pages and the GUID on AMINQUISTION pages, and that id drives duplicate checks
 * and removal. The option lists (days, times, counts, units, usages) and useParams are shared
 * fields that the latest selection or scan result overwrites, and every row popup reads whichever
 * lists are current. Arguments from newInstance are read in onCreate, the list and adapter are
 * built in onActivityCreated before setupItemActions attaches row actions, and a host can read
 * rows through getItems or push selections through handleSearchResult.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.UploadPrescribUseBinding;
import com.welritor.health.pharmacy.client.scancode.CaptureActivity;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.DrugUseProvider;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugSearchItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.DrugUseItem;
import com.welritor.health.pharmacy.client.viewmodel.UploadPrescribUseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class UploadPrescribUseFragment extends BaseFragment {


    /**
     * Selects which search-item field becomes a row id and the key for hasDrug and removeDrug:
     * GOODSCODE for UPLOADPRESCRIB, GUID for AMINQUISTION.
     */
    public enum PageType {
        UPLOADPRESCRIB,
        AMINQUISTION
    }

    private boolean isRecyclerScrollable = true;//recyclerview是否可滚动
    private boolean hideHeader = false;//是否隐藏标题头
    private boolean hideEmptyHint = false;//是否隐藏空信息提示
    /**
     * Passed unchanged to the DrugUseProvider constructor in onActivityCreated.
     */
    private int itemType = 0;
    private boolean hideSearch = false;//是否隐藏查询功能按钮


    private static final String ARG_ISSCROLL = "arg_isrcyscroll";
    private static final String ARG_ITEM_TYPE = "arg_itemtype";
    private static final String ARG_ISHIDE_HEADER = "arg_ishide_header";
    private static final String ARG_ISHIDE_SEARCH = "arg_ishide_search";
    private static final String ARG_PAGE_TYPE = "arg_pagetype";

    private UploadPrescribUseBinding binding;
    private SearchDrugFragment searchFragment;
    private Items items;
    private MultiTypeAdapter adapter;
    private DrugUseProvider drugUseBinder;
    private PageType pageType = PageType.UPLOADPRESCRIB;

    /**
     * All display flags go into the arguments bundle so they are restored with the fragment;
     * onCreate reads them back into the fields above.
     */
    public static UploadPrescribUseFragment newInstance(boolean isRecyclerScroll, int itemType, boolean isHideHeader, boolean isHideEmptyHint, boolean isHideSearch, PageType pageType) {
        UploadPrescribUseFragment fragment = new UploadPrescribUseFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ISSCROLL, isRecyclerScroll);
        args.putBoolean(ARG_ISHIDE_HEADER, isHideHeader);
        args.putBoolean("", isHideEmptyHint);
        args.putBoolean(ARG_ISHIDE_SEARCH, isHideSearch);
        args.putInt(ARG_ITEM_TYPE, itemType);
        args.putSerializable(ARG_PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: the list scrolls, the header, empty hint and
        // search buttons are shown, itemType is 0 and the page is UPLOADPRESCRIB.
        if (getArguments() != null) {
            isRecyclerScrollable = getArguments().getBoolean(ARG_ISSCROLL);
            hideHeader = getArguments().getBoolean(ARG_ISHIDE_HEADER);
            hideEmptyHint = getArguments().getBoolean("");
            hideSearch = getArguments().getBoolean(ARG_ISHIDE_SEARCH);
            itemType = getArguments().getInt(ARG_ITEM_TYPE);
            pageType = (PageType) getArguments().getSerializable(ARG_PAGE_TYPE);
        }
        // Created and observed in onCreate, before any view exists, so a scan result reaching the
        // observer depends on onActivityCreated having already built items, adapter and binding.
        viewModel = ViewModelProviders.of(this).get(UploadPrescribUseViewModel.class);
        observeDrugList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because onActivityCreated and the later callbacks reach
        // every view through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_uploadprescrib_use, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new empty list and adapter are made on each call, so rows do not carry over when the
        // view is rebuilt.
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        binding.recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, an enclosing scroll container moves the list instead of the
        // RecyclerView scrolling on its own.
        if (!isRecyclerScrollable) {
            binding.recycler.setNestedScrollingEnabled(false);
            binding.recycler.setFocusableInTouchMode(false);
        }
        if (hideHeader) {
            binding.layoutHeader.setVisibility(View.GONE);
        }
        if (hideEmptyHint) {
            binding.layoutSearchContent.setVisibility(View.GONE);
        }
        if (hideSearch) {
            binding.tvSearch.setVisibility(View.GONE);
            binding.imgSearch.setVisibility(View.GONE);
        }
        // The binder is kept in a field because setupItemActions, called further down, attaches
        // the row click listener to it.
        drugUseBinder = new DrugUseProvider(itemType);
        adapter.register(DrugUseItem.class, drugUseBinder);
        binding.recycler.setAdapter(adapter);
        binding.recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        //search drugs
        if (AndroidUtilities.isTablet()) {
            searchFragment = SearchDrugFragment.newInstance(1, true);
        } else {
            searchFragment = SearchDrugFragment.newInstance(0, true);
            searchFragment.setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        binding.layoutSearch.setOnClickListener(view -> searchFragment.show(getChildFragmentManager(), "search"));
        // The second entry point sets the collapsed state again on phones before every show, so
        // the sheet does not reopen in whatever state it was left.
        binding.layoutSearch2.setOnClickListener(view -> {
            if (!AndroidUtilities.isTablet()) {
                searchFragment.setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            searchFragment.show(getChildFragmentManager(), "search");
        });
        // Stores the option lists and useParams sent by the sheet, so the row popups and later
        // scans use them. A checked item adds a row unless one with its id already exists; an
        // unchecked item removes rows by id.
        searchFragment.setItemCheckListener(new SearchDrugFragment.DrugItemCheckListener() {
            @Override
            public void onItemChecked(DrugSearchItem item, boolean isChecked, List<String> dosageDays, List<String> dosageTimes, List<String> dosageCounts, List<String> dosageUnits, List<String> usages, HashMap useParams) {
                UploadPrescribUseFragment.this.dosageDays = dosageDays;
                UploadPrescribUseFragment.this.dosageTimes = dosageTimes;
                UploadPrescribUseFragment.this.dosageCounts = dosageCounts;
                UploadPrescribUseFragment.this.dosageUnits = dosageUnits;
                UploadPrescribUseFragment.this.usages = usages;
                UploadPrescribUseFragment.this.useParams = useParams;
                if (isChecked) {
                    // The same id field that is assigned to new rows below is checked here; a
                    // duplicate only shows a toast, but the option lists and useParams above have
                    // already been replaced.
                    if (hasDrug(pageType == PageType.UPLOADPRESCRIB ? item.getGOODSCODE() : item.getGUID())) {
                        Toast.makeText(getActivity(), "药品已经存在,请勿重复添加", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DrugUseItem useItem = new DrugUseItem();
                    switch (pageType) {
                        case UPLOADPRESCRIB:
                            useItem.setId(item.getGOODSCODE());
                            break;
                        case AMINQUISTION:
                            useItem.setId(item.getGUID());
                            break;
                    }
                    useItem.setSpec(item.getGOODSSPEC());
                    useItem.setGoodsname(item.getGOODSNAME());
                    // All five keys (unitids, count, days, usage, times) must be present in
                    // useParams, because a missing one returns null and toString throws.
                    useItem.setUNITIDS(UploadPrescribUseFragment.this.useParams.get("unitids").toString());
                    useItem.setCOUNTS(UploadPrescribUseFragment.this.useParams.get("count").toString());
                    useItem.setDAYS(UploadPrescribUseFragment.this.useParams.get("days").toString());
                    useItem.setUSAGE(UploadPrescribUseFragment.this.useParams.get("usage").toString());
                    useItem.setTIMES(UploadPrescribUseFragment.this.useParams.get("times").toString());
                    // Every new row starts with a quantity of 1 and an empty price; the plus and
                    // minus actions change the quantity later.
                    useItem.setNUMBER("1");
                    useItem.setGoodsprice("");
                    UploadPrescribUseFragment.this.items.add(useItem);
                    adapter.notifyDataSetChanged();
                } else {
                    removeDrug(pageType == PageType.UPLOADPRESCRIB ? item.getGOODSCODE() : item.getGUID());
                }
                // The empty hint is shown only while no rows remain, e.g. after the last drug is
                // unticked.
                if (UploadPrescribUseFragment.this.items.size() > 0) {
                    binding.layoutSearchContent.setVisibility(View.GONE);
                } else {
                    binding.layoutSearchContent.setVisibility(View.VISIBLE);
                }
            }
        });

        if (items.size() > 0) {
            binding.layoutSearchContent.setVisibility(View.GONE);
        }
        setupItemActions();
        // Both scan buttons start the same capture with scanRequestCode, and the scanned code
        // comes back through onActivityResult.
        binding.tvScan.setOnClickListener(v -> CaptureActivity.start(getActivity(), this, scanRequestCode));
        binding.tvScan2.setOnClickListener(v -> CaptureActivity.start(getActivity(), this, scanRequestCode));
    }

    /**
     * Captured in onAttach for the toast shown in onActivityResult when no code was read.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Adds one row per successful barcode search: only the first entry of the result's datas list
     * is used, and each of its option strings supplies both the popup option list and the default
     * value stored in useParams, which the new row then copies. Unlike the sheet path, no hasDrug
     * check runs here, so scanning the same drug twice gives two rows. A non-200 code is reported
     * and shown as a toast with the status and message.
     */
    private void observeDrugList() {
        viewModel.getSearchResult().observe(this, result -> {
            // Ends the progress indicator that onActivityResult showed before starting the search,
            // whatever the outcome.
            hideProgress();
            if (result.getCode() == 200) {
                // Unchecked cast: the datas entry must be a List of DrugSearchItem or the reads
                // below fail.
                List<DrugSearchItem> searchItems = (List<DrugSearchItem>) result.getData().get("datas");
                if (searchItems.size() > 0) {
                    DrugSearchItem searchItem = searchItems.get(0);
                    dosageDays = SearchDrugFragment.parseValueList(searchItem.getDAYS());
                    // Each put goes into the map currently held in useParams, which may be the one
                    // the sheet listener last handed over.
                    useParams.put("days", SearchDrugFragment.parseValueSuffix(searchItem.getDAYS()));
                    dosageTimes = SearchDrugFragment.parseValueList(searchItem.getTIMES());
                    useParams.put("times", SearchDrugFragment.parseValueSuffix(searchItem.getTIMES()));
                    dosageCounts = SearchDrugFragment.parseValueList(searchItem.getCOUNTS());
                    useParams.put("count", SearchDrugFragment.parseValueSuffix(searchItem.getCOUNTS()));
                    dosageUnits = SearchDrugFragment.parseValueList(searchItem.getUNITIDS());
                    useParams.put("unitids", SearchDrugFragment.parseValueSuffix(searchItem.getUNITIDS()));
                    usages = SearchDrugFragment.parseValueList(searchItem.getUSAGE());
                    useParams.put("usage", SearchDrugFragment.parseValueSuffix(searchItem.getUSAGE()));
                    DrugUseItem useItem = new DrugUseItem();
                    switch (pageType) {
                        case UPLOADPRESCRIB:
                            useItem.setId(searchItem.getGOODSCODE());
                            break;
                        case AMINQUISTION:
                            useItem.setId(searchItem.getGUID());
                            break;
                    }
                    useItem.setSpec(searchItem.getGOODSSPEC());
                    useItem.setGoodsname(searchItem.getGOODSNAME());
                    useItem.setUNITIDS(useParams.get("unitids").toString());
                    useItem.setCOUNTS(useParams.get("count").toString());
                    useItem.setDAYS(useParams.get("days").toString());
                    useItem.setUSAGE(useParams.get("usage").toString());
                    useItem.setTIMES(useParams.get("times").toString());
                    useItem.setNUMBER("1");
                    useItem.setGoodsprice("");
                    binding.layoutSearchContent.setVisibility(View.GONE);
                    //update drug list
                    items.add(useItem);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "没有搜索到药品", Toast.LENGTH_SHORT).show();
                }
            } else {
                reportErrors("getDrugList", 88259,
                        result.getErrorex());
                Toast.makeText(getActivity(), "Error:" + result.getStatus() + " ErrorMsg:" + result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A single listener on the binder serves every clickable view in a row and switches on the
     * clicked view's id. Each of the five option views opens a modal popup anchored to the tapped
     * view, listing the current shared option list; picking an entry writes it into the row at the
     * captured position and refreshes only that row. The plus and minus views change the row's
     * quantity.
     */
    private void setupItemActions() {
        drugUseBinder.setListener((view, position) -> {
            switch (view.getId()) {
                case R.id.layout_dosage_frequencysize:
                    ListPopupWindow window1 = new ListPopupWindow(getActivity());
                    window1.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popup_list, R.id.tv_text, dosageCounts));
                    window1.setWidth(ListPopupWindow.WRAP_CONTENT);
                    window1.setHeight(ListPopupWindow.WRAP_CONTENT);
                    window1.setModal(true);
                    window1.setOnItemClickListener((adapterView, view2, position2, id) -> {
                        ((DrugUseItem) items.get(position)).setCOUNTS("" + dosageCounts.get(position2));
                        adapter.notifyItemChanged(position);
                        window1.dismiss();
                    });
                    window1.setAnchorView(view);
                    window1.show();
                    break;
                case R.id.layout_dosage_dayfrequency:
                    ListPopupWindow window2 = new ListPopupWindow(getActivity());
                    window2.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popup_list, R.id.tv_text, dosageTimes));
                    window2.setWidth(ListPopupWindow.WRAP_CONTENT);
                    window2.setHeight(ListPopupWindow.WRAP_CONTENT);
                    window2.setModal(true);
                    window2.setOnItemClickListener((adapterView, view2, position2, id) -> {
                        ((DrugUseItem) items.get(position)).setTIMES("" + dosageTimes.get(position2));
                        adapter.notifyItemChanged(position);
                        window2.dismiss();
                    });
                    window2.setAnchorView(view);
                    window2.show();
                    break;
                case R.id.layout_dosage_day:
                    ListPopupWindow window3 = new ListPopupWindow(getActivity());
                    window3.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popup_list, R.id.tv_text, dosageDays));
                    window3.setWidth(ListPopupWindow.WRAP_CONTENT);
                    window3.setHeight(ListPopupWindow.WRAP_CONTENT);
                    window3.setModal(true);
                    window3.setOnItemClickListener((adapterView, view2, position2, id) -> {
                        ((DrugUseItem) items.get(position)).setDAYS("" + dosageDays.get(position2));
                        adapter.notifyItemChanged(position);
                        window3.dismiss();
                    });
                    window3.setAnchorView(view);
                    window3.show();
                    break;
                case R.id.layout_use:
                    ListPopupWindow window4 = new ListPopupWindow(getActivity());
                    window4.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popup_list, R.id.tv_text, usages));
                    window4.setWidth(ListPopupWindow.WRAP_CONTENT);
                    window4.setHeight(ListPopupWindow.WRAP_CONTENT);
                    window4.setModal(true);
                    window4.setOnItemClickListener((adapterView, view2, position2, id) -> {
                        ((DrugUseItem) items.get(position)).setUSAGE(usages.get(position2));
                        adapter.notifyItemChanged(position);
                        window4.dismiss();
                    });
                    window4.setAnchorView(view);
                    window4.show();
                    break;
                case R.id.layout_dosage_unit:
                    ListPopupWindow window5 = new ListPopupWindow(getActivity());
                    window5.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popup_list, R.id.tv_text, dosageUnits));
                    window5.setWidth(ListPopupWindow.WRAP_CONTENT);
                    window5.setHeight(ListPopupWindow.WRAP_CONTENT);
                    window5.setModal(true);
                    window5.setOnItemClickListener((adapterView, view2, position2, id) -> {
                        ((DrugUseItem) items.get(position)).setUNITIDS(dosageUnits.get(position2));
                        adapter.notifyItemChanged(position);
                        window5.dismiss();
                    });
                    window5.setAnchorView(view);
                    window5.show();
                    break;
                case R.id.layout_plus:
                    AndroidUtilities.hideKeyboard(view);
                    DrugUseItem plusItem = (DrugUseItem) items.get(position);
                    // NUMBER must parse as an int; new rows start at "1", so one tap turns "1"
                    // into 2 and stores "2".
                    int count1 = Integer.parseInt(plusItem.getNUMBER()) + 1;
                    plusItem.setNUMBER("" + count1);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.layout_less:
                    AndroidUtilities.hideKeyboard(view);
                    DrugUseItem lessItem = (DrugUseItem) items.get(position);
                    int count2 = Integer.parseInt(lessItem.getNUMBER());
                    // For "3" the row becomes "2"; at "1" the row is removed instead of reaching
                    // 0, and a value below 1 is left unchanged.
                    if (count2 > 1) {
                        lessItem.setNUMBER("" + (count2 - 1));
                        adapter.notifyDataSetChanged();
                    } else if (count2 == 1) {
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        });
    }

    /**
     * Removes every row whose id equals key, not just the first; the index steps back after each
     * removal so the row shifted into that slot is checked too. For ids [A, A, B] and key A: i=0
     * removes, list is [A, B], i returns to 0 and removes again, leaving [B].
     */
    private void removeDrug(String key) {
        for (int i = 0; i < items.size(); i++) {
            DrugUseItem item = (DrugUseItem) items.get(i);
            // equals is called on the row's id, so every row needs a non-null id.
            if (item.getId().equals(key)) {
                items.remove(i);
                i--;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that stops at the first row whose id equals key.
     */
    private boolean hasDrug(String key) {
        boolean isExist = false;
        for (int i = 0; i < items.size(); i++) {
            DrugUseItem item = (DrugUseItem) items.get(i);
            if (item.getId().equals(key)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Returns the live list the adapter shows, and null before onActivityCreated has run.
     */
    public Items getItems() {
        return items;
    }

    /**
     * Does the same work as the sheet listener for callers outside this fragment, but reads
     * defaults from the useParams argument without storing it, so later scans still put into the
     * field map. Needs onActivityCreated to have run, since it uses items, adapter and binding.
     */
    public void handleSearchResult(DrugSearchItem item, boolean isChecked, List<String> dosageDays, List<String> dosageTimes, List<String> dosageCounts, List<String> dosageUnits, List<String> usages, HashMap useParams) {
        this.dosageDays = dosageDays;
        this.dosageTimes = dosageTimes;
        this.dosageCounts = dosageCounts;
        this.dosageUnits = dosageUnits;
        this.usages = usages;
        if (isChecked) {
            if (hasDrug(pageType == PageType.UPLOADPRESCRIB ? item.getGOODSCODE() : item.getGUID())) {
                Toast.makeText(getActivity(), "药品已经存在,请勿重复添加", Toast.LENGTH_SHORT).show();
                return;
            }
            DrugUseItem useItem = new DrugUseItem();
            switch (pageType) {
                case UPLOADPRESCRIB:
                    useItem.setId(item.getGOODSCODE());
                    break;
                case AMINQUISTION:
                    useItem.setId(item.getGUID());
                    break;
            }
            useItem.setSpec(item.getGOODSSPEC());
            useItem.setGoodsname(item.getGOODSNAME());
            useItem.setUNITIDS(useParams.get("unitids").toString());
            useItem.setCOUNTS(useParams.get("count").toString());
            useItem.setDAYS(useParams.get("days").toString());
            useItem.setUSAGE(useParams.get("usage").toString());
            useItem.setTIMES(useParams.get("times").toString());
            useItem.setNUMBER("1");
            useItem.setGoodsprice("");
            items.add(useItem);
            adapter.notifyDataSetChanged();
        } else {
            removeDrug(pageType == PageType.UPLOADPRESCRIB ? item.getGOODSCODE() : item.getGUID());
        }
        if (items.size() > 0) {
            binding.layoutSearchContent.setVisibility(View.GONE);
        } else {
            binding.layoutSearchContent.setVisibility(View.VISIBLE);
        }
    }

    private UploadPrescribUseViewModel viewModel;

    /**
     * Request code passed to CaptureActivity.start and matched in onActivityResult to recognise
     * scan results.
     */
    public final int scanRequestCode = 0x80;

    /**
     * The option lists start empty, so a popup opened before any selection or scan lists no
     * entries.
     */
    private List<String> dosageDays = new ArrayList<>();
    private List<String> dosageTimes = new ArrayList<>();
    private List<String> dosageCounts = new ArrayList<>();
    private List<String> dosageUnits = new ArrayList<>();
    private List<String> usages = new ArrayList<>();
    /**
     * Holds the default value per key (days, times, count, unitids, usage) copied into new rows;
     * the sheet listener replaces the whole map, while scans put into it.
     */
    private HashMap<String, Object> useParams = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's scan request with returned data is handled; resultCode is not
        // checked.
        if (requestCode == scanRequestCode && data != null) {
            String code = data.getStringExtra("SCAN_RESULT");
            // Progress is shown before the empty check, so the empty branch has to hide it again;
            // on a non-empty code the observer in observeDrugList hides it when the result
            // arrives.
            showProgress("药品搜索中...");
            if (!TextUtils.isEmpty(code)) {
                viewModel.searchDrug(classGuid, "", code, 1);
            } else {
                hideProgress();
                Toast.makeText(context, "未识别的条码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected boolean isReady() {
        return false;
    }
}
