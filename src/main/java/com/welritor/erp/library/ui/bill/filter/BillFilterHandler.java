/*
 * Turns a bill template's filter expression into preference widgets and later collects their
 * values. bindData parses the bracketed expression into BillFilterField objects, keeps them, and
 * adds one preference per field to the screen keyed by the field key. checkFilterValueSafe and
 * getFilterValues then look those preferences up by key through the shared preference manager, so
 * both return trivially until bindData has parsed an expression. Special-date fields expand into a
 * group holding a period choice plus begin and end date preferences whose keys add _begin and
 * _end.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.bill.BillBriefAdapterGroupType;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.card.CardPreferenceCategory;
import com.welritor.erp.library.ui.card.CardPreferenceManager;
import com.welritor.erp.library.ui.card.CardPreferenceScreen;
import com.welritor.erp.library.ui.card.filter.FilterDataSelectPreference;
import com.welritor.erp.library.ui.card.filter.FilterDatePreference;
import com.welritor.erp.library.ui.card.filter.IFilterPreference;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @category 单据过滤参数配置信息提供器
 */
public class BillFilterHandler {
    private CardPreferenceManager preferenceManager;
    private String filterSourceCode;// 过滤数据源代码
    /**
     * Top-level fields in expression order; special-date children are not listed here, since their
     * dates are reported through the period preference.
     */
    private List<BillFilterField> filterFields;//过滤字段信息

    private String sortColumn;// 排序字段

    private BillBriefAdapterGroupType billBriefAdapterGroupType;// 单据分组显示类型

    public BillFilterHandler(CardPreferenceManager preferenceManager) {
        this.preferenceManager = preferenceManager;
    }

    protected CardPreference findCardPreference(String key) {
        return preferenceManager.findPreference(key);
    }

    protected Context getContext() {
        return preferenceManager.getContext();
    }


    public String getFilterSourceCode() {
        return filterSourceCode;
    }

    protected void setFilterSourceCode(String filterSourceCode) {
        this.filterSourceCode = filterSourceCode;
    }

    /**
     * Returns 0 on success, 1 when no expression is configured, and 2 when the source code is
     * empty or parsing or building throws, the last after an error toast. The source code is
     * stored before any check, even when empty.
     */
    public int bindData(CardPreferenceScreen screen, String filterSourceCode, String filterName, String filterExpress) {
        setFilterSourceCode(filterSourceCode);
        // 如果未设置过滤DAO
        if (StringUtils2.isEmpty(filterSourceCode)) {
            return 2;
        }
        //过滤条件未配置
        if (StringUtils2.isEmpty(filterExpress)) {
            return 1;
        }
        try {
            // A malformed item, such as an empty bracket, fewer than three comma parts or a
            // non-numeric type, throws here and ends in the catch below.
            filterFields = parseFilters(filterExpress);
            /*加入到界面中*/
            addPreferences(screen, filterFields);
        } catch (Exception e) {
            ToastHandler.showError(getContext(), e.toString());
            return 2;
        }
        return 0;
    }

    /**
     * 解析过滤字段配置信息
     *
     * @param config 过滤字段配置信息
     * @return 过滤字段配置信息列表
     */
    private List<BillFilterField> parseFilters(String config) {
        List<BillFilterField> parseFilterFields = new ArrayList<>();
        // The lazy pattern captures the text between each '[' and the next ']', so
        // "[a,A,0][b,B,6]" yields "a,A,0" and "b,B,6"; text outside brackets is ignored and an
        // item cannot contain ']'.
        String exp = "\\[(.*?)\\]";
        Pattern pattern = Pattern.compile(exp);
        Matcher matcher = pattern.matcher(config);
        while (matcher.find()) {
            final String filterfieldConfig = matcher.group(1);
            //解析过滤字段
            BillFilterField field = parseFilterField(filterfieldConfig);
            parseFilterFields.add(field);
        }
        return parseFilterFields;
    }

    /**
     * @param filterfieldConfig [日期标记,日期,1][收货单位,单位选择,5][物流状态,,9]
     * @return 过滤字段配置信息
     */
    private BillFilterField parseFilterField(final String filterfieldConfig) {
        if (TextUtils.isEmpty(filterfieldConfig)) {
            throw new NullPointerException("过滤配置项为空");
        }
        //日期,1 收货单位,单位选择,5 物流状态,,9
        String[] keyName = filterfieldConfig.split(",");
        final String key = keyName[0];
        final String name = keyName[1];
        final int type = Integer.parseInt(keyName[2]);
        BillFilterField field=null;
        // A special date such as "d,Date,1" ignores any config and gets children d_begin and
        // d_end, added begin first because addPreferences reads them by index 0 and 1.
        if (type == BillFilterType.DATE_SPECIAL) {
            field = BillFilterField.newInstance(key, name, type, null);
            BillFilterField beginField = BillFilterField.newInstance(key + "_begin", "起始日期", BillFilterType.DATE, null);
            field.addChild(beginField);
            BillFilterField endField = BillFilterField.newInstance(key + "_end", "结束日期", BillFilterType.DATE, null);
            field.addChild(endField);
        } else {
            final String config = keyName.length >= 4 ? keyName[3] : null;
             field = BillFilterField.newInstance(key, name, type, config);
        }
        return field;
    }

    private void addPreferences(CardPreferenceScreen screen, List<BillFilterField> fields) {
        Context context = preferenceManager.getContext();
        /*过滤字段部分*/
        for (final BillFilterField field : fields) {
            switch (field.type) {
                case BillFilterType.DATE: {
                    /*日期*/
                    BillDateFilterPreference preference = new BillDateFilterPreference(context);
                    preference.setTitle(field.name);
                    preference.setKey(field.key);
                    screen.addPreference(preference);
                }
                break;
                case BillFilterType.DATE_SPECIAL: {
                    /*特殊日期*/
                    CardPreferenceCategory category = new CardPreferenceCategory(context);
                    category.setTitle(field.name);
                    // The group gets its own key suffix so it does not clash with the period
                    // preference, which keeps the field key that the lookups use.
                    category.setKey(field.key+"_group");
                    screen.addPreference(category);
                    BillSpecialDateFilterPreference preference = new BillSpecialDateFilterPreference(context);
                    preference.setTitle(field.name);
                    preference.setKey(field.key);
                    // The config is null for special dates, so the period preference falls back to
                    // its built-in choice list.
                    preference.bindData(field.config);
                    category.addPreference(preference);

                    final BillFilterField beginField = field.childs.get(0);
                    // Child keys here match the _begin and _end keys
                    // BillSpecialDateFilterPreference looks up to read and reset the dates.
                    FilterDatePreference beginPreference = new FilterDatePreference(context);
                    beginPreference.setTitle(beginField.name);
                    beginPreference.setKey(beginField.key);
                    category.addPreference(beginPreference);

                    BillFilterField endField = field.childs.get(1);
                    FilterDatePreference endPreference = new FilterDatePreference(context);
                    endPreference.setTitle(endField.name);
                    endPreference.setKey(endField.key);
                    category.addPreference(endPreference);
                }
                break;
                case BillFilterType.LOOKUP:
                    BillBooleanLookupFilterPreference preference = new BillBooleanLookupFilterPreference(context);
                    preference.setTitle(field.name);
                    preference.setKey(field.key);
                    preference.bindData(field.config);
                    screen.addPreference(preference);
                    break;
                case BillFilterType.DATASELECT: {

                    // Built with the preference manager's activity, and the delegate fetches that
                    // activity's support fragment manager each time it is asked.
                    BillDataSelectFilterPreference dataSelectPreference = new BillDataSelectFilterPreference(preferenceManager.getActivity(), new FilterDataSelectPreference.FilterDataSelectDelegate() {
                        @Override
                        public FragmentManager getFragmentManager() {
                            return preferenceManager.getActivity().getSupportFragmentManager();
                        }
                    });
                    dataSelectPreference.setTitle(field.name);
                    dataSelectPreference.setKey(field.key);
                    dataSelectPreference.setDataSelectType(field.config);
                    screen.addPreference(dataSelectPreference);
                }
                break;
                case BillFilterType.TEXT:
                // TEXT and every unhandled type code, including BOOLEAN, QUICKSEARCH and
                // NAVIGATION, become a text preference whose dialog title is the field name.
                default: {
                    BillTextFilterPreference dialogTextPreference = new BillTextFilterPreference(context);
                    dialogTextPreference.setTitle(field.name);
                    dialogTextPreference.setKey(field.key);
                    dialogTextPreference.setDialogTitle(field.name);
                    screen.addPreference(dialogTextPreference);
                }
                break;
            }
        }
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public BillBriefAdapterGroupType getBillBriefAdapterGroupType() {
        return billBriefAdapterGroupType;
    }

    /**
     * Stops at the first preference that rejects its value, so later fields are not checked; keys
     * with no preference or a non-filter preference are skipped.
     */
    public boolean checkFilterValueSafe() {
        if (filterFields != null) {
            for (final BillFilterField field : filterFields) {
                /*验证过滤条件*/
                CardPreference cardPreference = findCardPreference(field.key);
                if (cardPreference instanceof IFilterPreference) {
                    if (!((IFilterPreference) cardPreference).checkValueSafe()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Values come out in expression order, one per found filter preference; a special-date field
     * contributes a single value that already carries its begin and end dates.
     */
    public List<FilterValue> getFilterValues() {
        List<FilterValue> values = new ArrayList<>();
        if (filterFields != null) {
            for (final BillFilterField field : filterFields) {
                /*提供过滤条件*/
                CardPreference cardPreference = findCardPreference(field.key);
                if (cardPreference instanceof IFilterPreference) {
                    FilterValue filterValue = ((IFilterPreference) cardPreference).getFilterValue();
                    values.add(filterValue);
                }
            }
        }
        return values;
    }

    public ArrayList<FilterField> getFilters() {
        return null;
    }

}
