/*
 * Builds a report's filter form from a server-supplied configuration and turns the user's entries
 * into a readable description and a JSON filter list. Once the activity exists, an empty
 * preference screen is installed and loadFilterConfig requests the configuration by report guid.
 * The reply's KEYFIELD table yields base-condition preferences, and its CONDITDEFINE table yields
 * a group lookup and bill-state lookups; each records its key in one of three lists. The search
 * button reads the preferences back through those lists, so a search only sees filters built by
 * the last load. Results reach the registered ReportFilterListener as a Bundle built by
 * notifyFilterSearch.
 */
package com.welritor.erp.library.ui.report;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.UIHelper;
import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.card.CardPreferenceCategory;
import com.welritor.erp.library.ui.card.CardPreferenceFragment;
import com.welritor.erp.library.ui.card.CardPreferenceScreen;
import com.welritor.erp.library.ui.card.filter.FilterCheckPreference;
import com.welritor.erp.library.ui.card.filter.FilterDataSelectPreference;
import com.welritor.erp.library.ui.card.filter.FilterDatePreference;
import com.welritor.erp.library.ui.card.filter.FilterLookUpPreference;
import com.welritor.erp.library.ui.card.filter.FilterNumberPreference;
import com.welritor.erp.library.ui.card.filter.FilterTextPreference;
import com.welritor.erp.library.ui.card.filter.IFilterPreference;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class ReportFilterFragment extends CardPreferenceFragment {

    /**
     * Bundle keys. onCreate reads the title and guid from the fragment arguments, and
     * notifyFilterSearch writes those two plus the filter description, filter string and fixed
     * size into the Bundle passed to the listener.
     */
    public static final String EXTRA_REPORT_TITLE = "report_title";
    public static final String EXTRA_REPORT_TYPE = "report_type";
    public static final String EXTRA_REPORT_GUID = "report_guid";
    public static final String EXTRA_REPORT_FILTER_DESC = "report_filter_desc";
    public static final String EXTRA_REPORT_FILTER_STRING = "report_filter_string";
    public static final String EXTRA_REPORT_FIXEDSIZE = "report_fixedsize";
    // 基本查询过滤条件的键值
    private List<String> baseFilterKeys = new ArrayList<>();
    // 汇总依据过滤条件的键值
    private List<String> groupFilterKeys = new ArrayList<>();
    // 单据状态过滤条件的键值
    private List<String> billStateFilterKeys = new ArrayList<>();

    private String reportTitle;
    private String reportGuid;
    private View progressView;
    private ReportFilterListener filterListener;
    /**
     * Count of '+'-separated parts in the group lookup's second value, set by buildFilterResult.
     * It is 0 until a search that includes a group filter, and a later search without one leaves
     * the earlier count in place.
     */
    private int fixedSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; a missing title or guid falls back
        // to an empty string.
        Bundle args = getArguments();
        reportTitle = args.getString(EXTRA_REPORT_TITLE, "");
        reportGuid = args.getString(EXTRA_REPORT_GUID, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lib_fragment_report_filter, container, false);
        // Kept for setProgressVisible, which hides it when the configuration reply arrives.
        this.progressView = v.findViewById(android.R.id.progress);

        View searchButton = v.findViewById(R.id.report_filter_do_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen must exist before loadFilterConfig, because the create methods add their
        // categories to getCardPreferenceScreen() when the reply comes back.
        setCardPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        loadFilterConfig();
    }

    @Override
    public void onDestroy() {
        // Uses the same class that loadFilterConfig passes to RCPConnect.Builder as the request's
        // initiator.
        ConnectManager.getInstance().destroyInitiator(ReportFilterFragment.class);
        super.onDestroy();
    }

    /**
     * Hook for special date filters, called before the base rows are turned into preferences; this
     * version returns null, so no row is skipped. A non-null pair holds two FTEXT names that
     * createBasePreferences will skip, and an override can add its own preferences to the given
     * category and key list.
     */
    protected Pair<String, String> tryCreateSpecialDateFilterPreference(RCPDataTable table, CardPreferenceCategory
            category, List<String> filterKeys) {
        return null;
    }

    /**
     * Reads every recorded preference in the order base, group, bill state. It fills index-aligned
     * caption and value lists for the description and a FilterField list for the JSON. The first
     * preference whose checkValueSafe fails raises an error toast and ends the search without
     * notifying the listener, so nothing partial is sent.
     */
    private void buildFilterResult() {
        List<String> captions = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Header lines use a tab as their value so the caption and value lists stay the same
        // length, which buildStyledDescription relies on.
        captions.add("当前过滤条件>>>");
        values.add("\t");
        captions.add("[基本条件]");
        values.add("\t");
        List<FilterField> fields = new ArrayList<>();
        FilterValue filterValue = null;
        baseFilterKeys.size();
        String[] groupValues;
        for (String key : baseFilterKeys) {
            IFilterPreference preference = ((IFilterPreference) findPreference(key));
            // The value is read before the check so its name is available for the error toast.
            filterValue = preference.getFilterValue();
            boolean safe = preference.checkValueSafe();
            if (!safe) {
                showErrorToast(String.format("检索条件[%s]不符合", filterValue.name));
                return;
            }
            captions.add(filterValue.name + "：");
            // The value type picks the operator code: type 0 gives "2", type 3 gives "3", and any
            // other type gives "0". The first value is used in every case; for example, a type 3
            // value "1" under key K becomes FilterField(K, "3", "1").
            if (filterValue.type == 0) {
                fields.add(new FilterField(filterValue.key, "2", filterValue.value[0]));
                values.add(filterValue.value[0] + "\t");
            } else if (filterValue.type == 3) {
                fields.add(new FilterField(filterValue.key, "3", filterValue.value[0]));
                values.add(filterValue.value[0] + "\t");
            } else {
                fields.add(new FilterField(filterValue.key, "0", filterValue.value[0]));
                values.add(filterValue.value[0] + "\t");
            }
        }
        for (String key : groupFilterKeys) {
            IFilterPreference preference = (IFilterPreference) findPreference(key);
            boolean safe = preference.checkValueSafe();
            if (!safe) {
                showErrorToast(String.format("检索条件[%s]不符合", preference.getFilterCaption()));
                return;
            }
            filterValue = preference.getFilterValue();
            captions.add("[汇总选择]");
            values.add("\t");
            // The group value holds comma-separated field names in its first element and
            // '+'-separated titles in its second, paired by position. Example: "a,b" and "X+Y"
            // give fixedSize 2 and gName "a X,b Y". The names list needs at least as many entries
            // as there are titles, or names[i] throws.
            groupValues = filterValue.value;
            captions.add(preference.getFilterCaption() + "：");
            values.add(groupValues[1] + "\t");

            String[] fiexdSizes = groupValues[1].split("\\+");
            String[] names = groupValues[0].split(",");
            fixedSize = fiexdSizes.length;
            String gName = "";
            for (int i = 0; i < fixedSize; i++) {
                gName += String.format("%1$s %2$s", names[i], fiexdSizes[i]);
                if (i != fixedSize - 1) {
                    gName += ",";
                }
            }
            // Each group preference adds two fields: the joined name and title pairs, and the raw
            // comma-separated names.
            fields.add(new FilterField("[分组依据字段名和标题]", "0", gName));
            fields.add(new FilterField("[分组依据]", "0", groupValues[0]));
        }

        // Collects each bill lookup's first value behind a space, so values A and B give " A B";
        // with no bill lookups it stays empty.
        String billstate = "";
        for (String key : billStateFilterKeys) {
            captions.add("[单据状态]");
            values.add("\t");
            IFilterPreference preference = ((IFilterPreference) findPreference(key));
            boolean safe = preference.checkValueSafe();
            if (!safe) {
                showErrorToast(String.format("检索条件[%s]不符合", preference.getFilterCaption()));
                return;
            }
            groupValues = preference.getFilterValue().value;
            billstate += " " + groupValues[0];
            captions.add(preference.getFilterCaption() + "：");
            values.add(groupValues[1] + "\t");
        }
        // This field and the two below are added on every search, even when no bill lookups exist.
        fields.add(new FilterField("[单据状态]", "0", billstate));

        fields.add(new FilterField("[替换条件]", "0", " "));

        fields.add(new FilterField("[选择条件]", "0", " "));

        // Gson serializes the FilterField list to a JSON array, which is sent as the filter string
        // next to the styled description.
        CharSequence filterDesc = buildStyledDescription(captions, values);
        Gson g = new Gson();
        String json = g.toJson(fields);
        notifyFilterSearch(new Pair<CharSequence, String>(filterDesc, json));
    }

    private void doSearch() {
        buildFilterResult();
    }

    /**
     * Joins each caption with its value, then walks a running offset to make captions bold and
     * values normal. Example: captions "A：" and "B：" with values "1\t" and "2\t" give
     * "A：1\tB：2\t", bold over 0–2 and 4–6 and normal over 2–4 and 6–8. The values list must have
     * at least as many entries as the captions list.
     */
    private CharSequence buildStyledDescription(List<String> captions, List<String> values) {
        int size = captions.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(captions.get(i));
            builder.append(values.get(i));
        }
        SpannableString spannableString = new SpannableString(builder.toString());
        int start = 0;
        for (int i = 0; i < size; i++) {
            int end = start + captions.get(i).length();
            StyleSpan captionStyle = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(captionStyle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
            end = start + values.get(i).length();
            StyleSpan valueStyle = new StyleSpan(Typeface.NORMAL);
            spannableString.setSpan(valueStyle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
        return spannableString;
    }

    /**
     * Asks the facade_app service's CloudBaseFacade for GetReportFilterConfigByGuid with the
     * report guid; FacadeParser parses the reply, and the delegate below handles it.
     */
    private void loadFilterConfig() {
        RCPTokenProtocol protocol = RCPTokenProtocol.instance("facade_app",
                "CloudBaseFacade", "GetReportFilterConfigByGuid", this.reportGuid);
        RCPConnect request = new RCPConnect.Builder(ReportFilterFragment.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message msg, Message error) {
                        // Progress is hidden on both success and error.
                        setProgressVisible(false);
                        if (error == null) {
                            ResponseProtocol response = (ResponseProtocol) msg.protocol;
                            boolean success = createFilterPreferences((RCPDataSet) response.getResponse());
                            // createFilterPreferences is true only when no preference was built,
                            // so the listener is told at once with an empty description and filter
                            // string; otherwise it waits for the search button.
                            if (success) {
                                notifyFilterSearch(new Pair<CharSequence, String>("", ""));
                            }
                        } else {
                            // On error no preferences are built and the message is shown as a
                            // toast.
                            UIHelper.toast(getActivity(), error.msg);
                        }
                    }
                }).build();
        FacadeConnectManager.request(getActivity(), "facade_app", request);

    }

    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing table counts as success, so the result is true only when neither table produced a
     * preference.
     */
    private boolean createFilterPreferences(RCPDataSet dataSet) {
        boolean baseResult = true;
        boolean groupResult = true;
        if (dataSet.containTable("KEYFIELD")) {
            baseResult = createBasePreferences(dataSet.getTable("KEYFIELD"));
        }
        if (dataSet.containTable("CONDITDEFINE")) {
            groupResult = createGroupAndBillPreferences(dataSet.getTable("CONDITDEFINE"));
        }
        return baseResult && groupResult;
    }

    /**
     * 创建分组依据和状态字段
     */
    private boolean createGroupAndBillPreferences(RCPDataTable dataTable) {
        CardPreferenceScreen mScreen = getCardPreferenceScreen();
        // Cleared before rebuilding so a repeated load does not keep old keys.
        groupFilterKeys.clear();
        String groupCondition = RCPDataTableCellUtils.getString(dataTable, 0, "GROUPCONDIT");
        boolean groupResult = true;
        boolean billResult = true;
        // GROUPCONDIT is '|'-separated entries of "value;label". Example: "v1;One|v2;Two" gives
        // labels One, Two with values v1, v2. Every entry needs a ';' or entryParts[1] throws.
        if (groupCondition != null && groupCondition.length() > 0 && !groupCondition.equalsIgnoreCase("null")) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            String[] groupEntries = groupCondition.split("\\|");
            for (int i = 0; i < groupEntries.length; i++) {
                String[] entryParts = groupEntries[i].split(";");
                keys.add(entryParts[1]);
                values.add(entryParts[0]);
            }
            CardPreferenceCategory groupCategory = new CardPreferenceCategory(getActivity());
            groupCategory.setTitle("汇总选择");
            mScreen.addPreference(groupCategory);
            FilterLookUpPreference groupPreference = new FilterLookUpPreference(getActivity());
            groupPreference.setTitle("汇总依据");
            // A single lookup keyed KEY_GROUP is built, and buildFilterResult reads its two values
            // for the grouping fields.
            groupPreference.setKey("KEY_GROUP");
            groupPreference.setEntries(keys.toArray(new CharSequence[0]));
            groupPreference.setEntryValues(values.toArray(new CharSequence[0]));
            groupFilterKeys.add(groupPreference.getKey());
            groupCategory.addPreference(groupPreference);
            // False marks that a preference was built, so the method returns true only when
            // neither section exists.
            groupResult = false;
        }

        // BILLSTATE is a '|'-separated list of lookups. Each lookup is ';'-separated, with a title
        // first and then "value&label" items, and a missing label becomes empty. Example:
        // "State;1&Open;2" gives one lookup titled State, keyed KEY_BILL_0, with labels "Open" and
        // "" for values 1 and 2.
        String billState = RCPDataTableCellUtils.getString(dataTable, 0, "BILLSTATE").trim();
        billStateFilterKeys.clear();
        if (billState != null && billState.length() > 0 && !billState.equalsIgnoreCase("null")) {
            String[] billBasicArr = billState.split("\\|");
            CardPreferenceCategory billCategory = new CardPreferenceCategory(getActivity());
            billCategory.setTitle("单据");
            mScreen.addPreference(billCategory);
            for (int j = 0; j < billBasicArr.length; j++) {
                FilterLookUpPreference lookPreference = new FilterLookUpPreference(getActivity());
                ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                String[] billArr = billBasicArr[j].split(";");
                for (int i = 0; i < billArr.length; i++) {
                    if (i == 0) {
                        lookPreference.setTitle(billArr[0]);
                        // Keys follow the lookup's position, so buildFilterResult visits them in
                        // configuration order.
                        lookPreference.setKey(String.format("KEY_BILL_%d", j));
                        billStateFilterKeys.add(lookPreference.getKey());
                    } else {
                        String[] billstateArr = billArr[i].split("&");
                        keys.add(billstateArr.length > 1 ? billstateArr[1] : "");
                        values.add(billstateArr[0]);
                    }
                }
                lookPreference.setEntries(keys.toArray(new CharSequence[0]));
                lookPreference.setEntryValues(values.toArray(new CharSequence[0]));
                billCategory.addPreference(lookPreference);
                billResult = false;
            }
        }
        return groupResult && billResult;
    }

    /**
     * 创建基本条件
     *
     * @return 没有基本条件时返回 true
     */
    private boolean createBasePreferences(RCPDataTable dataTable) {
        FragmentActivity ctx = getActivity();
        CardPreferenceScreen mScreen = getCardPreferenceScreen();
        // A null table is treated as having no rows.
        int rowSize = dataTable == null ? 0 : dataTable.RowsCount();
        baseFilterKeys.clear();
        if (rowSize > 0) {
            CardPreferenceCategory baseCategory = new CardPreferenceCategory(ctx);
            baseCategory.setTitle("基础条件");
            baseCategory.setKey("base");
            mScreen.addPreference(baseCategory);
            // The hook runs before the loop, so any preferences it adds come first and its two
            // names are skipped below.
            Pair<String, String> specialKeys = tryCreateSpecialDateFilterPreference(dataTable, baseCategory, baseFilterKeys);
            for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
                // FTEXT becomes the preference key and NAME its title; FDEFAULT, where used, gives
                // the default value.
                String fileName = RCPDataTableCellUtils.getString(dataTable, rowIndex, "FTEXT");
                if (specialKeys != null) {
                    if (StringUtils2.equalsAny(fileName, new String[]{specialKeys.first, specialKeys.second})) {
                        continue;
                    }
                }
                String fieldType = RCPDataTableCellUtils.getString(dataTable, rowIndex, "FIELDTYPE");
                // FIELDTYPE picks the preference. Type 0 is a text field, or a data-select picker
                // when DATASELECTTYPE is set; 1 is a number field, 3 a check, 2 a date, and 4 gets
                // nothing. Any other type falls back to a text field.
                if (TextUtils.equals("0", fieldType)) {
                    String dataSelectType = RCPDataTableCellUtils.getString(dataTable, rowIndex, "DATASELECTTYPE");
                    if (TextUtils.isEmpty(dataSelectType)) {
                        FilterTextPreference textPreference = new FilterTextPreference(getActivity());
                        textPreference.setTitle(RCPDataTableCellUtils.getString(dataTable, rowIndex, "NAME"));
                        textPreference.setDialogTitle(textPreference.getTitle());
                        textPreference.setKey(fileName);
                        textPreference.setFilterDefaultValue(RCPDataTableCellUtils.getString(dataTable, rowIndex, "FDEFAULT"));
                        baseCategory.addPreference(textPreference);
                        baseFilterKeys.add(textPreference.getKey());
                    } else {
                        // The picker obtains its FragmentManager from this fragment through the
                        // delegate.
                        FilterDataSelectPreference preference = new FilterDataSelectPreference(getActivity(), new FilterDataSelectPreference.FilterDataSelectDelegate() {
                            @Override
                            public FragmentManager getFragmentManager() {
                                return ReportFilterFragment.this.getFragmentManager();
                            }
                        });
                        preference.setTitle(RCPDataTableCellUtils.getString(dataTable, rowIndex, "NAME"));
                        preference.setKey(fileName);
                        preference.setFilterDefaultValue(RCPDataTableCellUtils.getString(dataTable, rowIndex, "FDEFAULT"));
                        preference.setDataSelectType(dataSelectType);
                        baseCategory.addPreference(preference);
                        baseFilterKeys.add(preference.getKey());
                    }
                } else if (TextUtils.equals("1", fieldType)) {// 数字文本
                    FilterNumberPreference textPreference = new FilterNumberPreference(getActivity());
                    textPreference.setTitle(RCPDataTableCellUtils.getString(dataTable, rowIndex, "NAME"));
                    textPreference.setDialogTitle(textPreference.getTitle());
                    textPreference.setKey(fileName);
                    textPreference.setFilterDefaultValue(RCPDataTableCellUtils.getString(dataTable, rowIndex, "FDEFAULT"));
                    baseCategory.addPreference(textPreference);
                    baseFilterKeys.add(textPreference.getKey());
                } else if (TextUtils.equals("3", fieldType)) {
                    FilterCheckPreference textPreference = new FilterCheckPreference(ctx);
                    textPreference.setTitle(RCPDataTableCellUtils.getString(dataTable, rowIndex, "NAME"));
                    textPreference.setKey(fileName);
                    textPreference.setFilterDefaultValue(RCPDataTableCellUtils.getString(dataTable, rowIndex, "FDEFAULT"));
                    baseCategory.addPreference(textPreference);
                    baseFilterKeys.add(textPreference.getKey());
                } else if (TextUtils.equals("2", fieldType)) {// 日期
                    // Date filters get no default value from FDEFAULT.
                    FilterDatePreference datePreference = new FilterDatePreference(ctx);
                    datePreference.setTitle(RCPDataTableCellUtils.getString(dataTable, rowIndex, "NAME"));
                    datePreference.setKey(fileName);
                    baseCategory.addPreference(datePreference);
                    baseFilterKeys.add(datePreference.getKey());
                } else if (TextUtils.equals("4", fieldType)) {// 此类型在此过滤，不进行数据处理
                } else {
                    FilterTextPreference textPreference = new FilterTextPreference(getActivity());
                    textPreference.setTitle(RCPDataTableCellUtils.getString(dataTable, rowIndex, "NAME"));
                    textPreference.setDialogTitle(textPreference.getTitle());
                    textPreference.setKey(fileName);
                    textPreference.setFilterDefaultValue(RCPDataTableCellUtils.getString(dataTable, rowIndex, "FDEFAULT"));
                    baseCategory.addPreference(textPreference);
                    baseFilterKeys.add(textPreference.getKey());
                }
            }
            // Returns false as soon as rows exist, even if every row was skipped or was of type 4.
            return false;
        } else {
            return true;
        }
    }

    private void showErrorToast(String message) {
        ToastHandler.showError(getActivity(), message);
    }

    private int getFixedSize() {
        return fixedSize;
    }

    /**
     * Does nothing without a listener, so the listener must be set before the configuration reply
     * arrives to receive the initial empty notification.
     */
    private void notifyFilterSearch(Pair<CharSequence, String> filterDescription) {
        if (filterListener != null) {
            Bundle args = new Bundle();
            args.putString(EXTRA_REPORT_TITLE, this.reportTitle);
            args.putString(EXTRA_REPORT_GUID, this.reportGuid);
            args.putCharSequence(EXTRA_REPORT_FILTER_DESC, filterDescription.first);
            // The fixed size from the latest search, or 0 before any search with a group filter.
            args.putInt(EXTRA_REPORT_FIXEDSIZE, getFixedSize());
            args.putString(EXTRA_REPORT_FILTER_STRING, filterDescription.second);
            filterListener.onReportFilterSearch(args);
        }
    }

    public void setReportFilterListener(ReportFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Receives a Bundle under the EXTRA_REPORT_* keys: title, guid, description, fixed size and
     * filter string.
     */
    public interface ReportFilterListener {
        void onReportFilterSearch(Bundle args);
    }
}
