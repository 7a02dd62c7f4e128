/*
 * Turns server tables into ItemGroups of display items, driven by string extras on each table.
 * SHOWTYPE and DATATYPE pick the item class, and the other extras supply titles, columns,
 * templates and keys. An optional Interceptor can take over a whole table or just supply its
 * header. The bind methods wrap the same formatDataTable logic in an Observable, so the work runs
 * in the map step when the Observable is subscribed. Data-set variants return a LinkedHashMap
 * keyed by table name or by main-row primary key, in source order.
 */
package com.welritor.xsupport.ui.dataformat;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.core.SimpleDataSet;
import com.welritor.android.network.core.SimpleDataTable;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.dataformat.item.ActionItem;
import com.welritor.xsupport.ui.dataformat.item.BaseItem;
import com.welritor.xsupport.ui.dataformat.item.CVItem;
import com.welritor.xsupport.ui.dataformat.item.CVMDItem;
import com.welritor.xsupport.ui.dataformat.item.CustomBaseItem;
import com.welritor.xsupport.ui.dataformat.item.HeadItem;
import com.welritor.xsupport.ui.dataformat.item.ItemGroup;
import com.welritor.xsupport.ui.dataformat.item.SelectItem;
import com.welritor.xsupport.ui.dataformat.item.TSBItem;
import com.welritor.xsupport.ui.dataformat.item.TSCLItem;
import com.welritor.xsupport.ui.dataformat.item.TSItem;
import com.welritor.xsupport.ui.dataformat.item.TSLRItem;
import com.welritor.xsupport.ui.dataformat.item.TemplateItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 表格解析<br/>
 */
public class SimpleDataFormat {

    /**
     * Key in the data set's extras whose value is a comma-separated list of the table names to
     * format, in display order.
     */
    public static final String SET_EXTRAS_TABLES_INDEX = "TABLES_INDEX";

    /**
     * Keys read from a table's extra map. Note that the split count is stored under "SPLITECOUNT".
     */
    public static final String TABLE_EXTRAS_SHOWTYPE = "SHOWTYPE";
    public static final String TABLE_EXTRAS_DATATYPE = "DATATYPE";
    public static final String TABLE_EXTRAS_DESC = "DESC";
    public static final String TABLE_EXTRAS_NEEDFOLD = "NEEDFOLD";
    public static final String TABLE_EXTRAS_BUBBLES = "BUBBLES";
    public static final String TABLE_EXTRAS_PRIMARYKEY = "PRIMARYKEY";
    public static final String TABLE_EXTRAS_SHOWCOLS = "SHOWCOLS";
    public static final String TABLE_EXTRAS_COLSLINK = "COLSLINK";
    public static final String TABLE_EXTRAS_ACTION_TEXT = "ACTION_TEXT";
    public static final String TABLE_EXTRAS_SELECT_TEXT = "SELECT_TEXT";
    public static final String TABLE_EXTRAS_KEY = "KEY";
    public static final String TABLE_EXTRAS_FUNC = "FUNC";
    public static final String TABLE_EXTRAS_ISMULTI = "ISMULTI";
    public static final String TABLE_EXTRAS_CUSTOM_TEMPLATE = "CUSTOM_TEMPLATE";
    public static final String TABLE_EXTRAS_DATA_TEMPLATE_VERSTION = "DATA_TEMPLATE_VERSTION";
    public static final String TABLE_EXTRAS_TS_TITLE = "TS_TITLE";
    public static final String TABLE_EXTRAS_TS_SUBTITLE = "TS_SUBTITLE";
    public static final String TABLE_EXTRAS_ENABLEEDIT = "ENABLEEDIT";
    public static final String TABLE_EXTRAS_SPLITCOUNT = "SPLITECOUNT";

    /**
     * Values of the SHOWTYPE extra. These are compared with TextUtils.equals, so a match must be
     * exact and case-sensitive.
     */
    private static final String SHOW_TYPE_ACTION = "ACTION";
    private static final String SHOW_TYPE_CV = "CV";
    private static final String SHOW_TYPE_CVMD = "CVMD";
    private static final String SHOW_TYPE_TS = "TS";
    private static final String SHOW_TYPE_SELECT = "SELECT";
    private static final String SHOW_TYPE_TSB = "TSB";
    private static final String SHOW_TYPE_CUSTOM = "CUSTOM";
    private static final String SHOW_TYPE_TSLR = "TSLR";
    private static final String SHOW_TYPE_TSCL = "TSC";//Action Type name with key and func

    /**
     * Values of the DATATYPE extra. LIST makes items per row, and ITEM makes one item per listed
     * column of each row.
     */
    private static final String DATA_TYPE_ITEM = "ITEM";
    private static final String DATA_TYPE_LIST = "LIST";


    /**
     * Optional. It is null when the no-argument constructor is used, and each use is guarded by a
     * null check.
     */
    private final Interceptor interceptor;

    public SimpleDataFormat(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public SimpleDataFormat() {
        this.interceptor = null;
    }

    public Observable<ItemGroup> bindDataTable(SimpleDataTable simpleDataTable) {
        return RxObservable.just(simpleDataTable)
                .map(new Func1<SimpleDataTable, ItemGroup>() {
                    @Override
                    public ItemGroup call(SimpleDataTable simpleDataTable) {
                        return formatDataTable(simpleDataTable);
                    }
                });
    }

    /**
     * Same as bindDataTable, except that no head item is ever added, even when DESC is set.
     */
    public Observable<ItemGroup> bindDataTableNoHeader(SimpleDataTable simpleDataTable) {
        return RxObservable.just(simpleDataTable)
                .map(new Func1<SimpleDataTable, ItemGroup>() {
                    @Override
                    public ItemGroup call(SimpleDataTable simpleDataTable) {
                        return formatDataTable(simpleDataTable, false);
                    }
                });
    }

    private ItemGroup formatDataTable(SimpleDataTable simpleDataTable) {
        return formatDataTable(simpleDataTable, true);
    }

    /**
     * Builds the group in row order. It adds an optional header first, then items per row
     * according to the DATATYPE/SHOWTYPE combination. Combinations that match no branch add
     * nothing for that row.
     */
    private ItemGroup formatDataTable(SimpleDataTable simpleDataTable, boolean createHeader) {
        // Only a non-null Pair whose first value is true replaces the whole result. Any other
        // return falls through to normal formatting.
        if (interceptor != null) {//尝试拦截器，如果有一个，直接拦截结果
            Pair<Boolean, ItemGroup> interceptorResult = interceptor.onCreateItemsByTable(simpleDataTable);
            if ((interceptorResult != null) && (interceptorResult.first)) {
                return interceptorResult.second;
            }
        }
        List<LinkedHashMap<String, String>> data = simpleDataTable.getData();
        ItemGroup group = new ItemGroup();
        String desc = getExistExtra(simpleDataTable, TABLE_EXTRAS_DESC);
        String needFold = getExistExtra(simpleDataTable, TABLE_EXTRAS_NEEDFOLD);
        // The header needs both createHeader and a non-empty DESC. NEEDFOLD must be exactly "1"
        // for the head item to be foldable; null or any other value means not foldable.
        if (createHeader && !TextUtils.isEmpty(desc)) {
            BaseItem headItem = null;
            // The interceptor may supply a custom header. A null return falls back to the default
            // HeadItem built from DESC.
            if (interceptor != null) {
                headItem = interceptor.onCreateHeaderItem(simpleDataTable);
            }
            if (headItem == null) {
                headItem = new HeadItem(desc, TextUtils.equals(needFold, "1") ? true : false);
            }
            group.put(headItem);
        }
        String dataType = getExistExtra(simpleDataTable, TABLE_EXTRAS_DATATYPE);
        String showType = getExistExtra(simpleDataTable, TABLE_EXTRAS_SHOWTYPE);
        String splitCountStr = getExistExtra(simpleDataTable, TABLE_EXTRAS_SPLITCOUNT);
        // The split count defaults to 1 unless MatchesHelper.isNum accepts the extra. For example,
        // "3" gives 3, while null or "abc" gives 1.
        int splitEcount = MatchesHelper.isNum(splitCountStr) ? Integer.valueOf(splitCountStr) : 1;
        String dataTemplateVerstion = getExistExtra(simpleDataTable, TABLE_EXTRAS_DATA_TEMPLATE_VERSTION);
        String multiState = getExistExtra(simpleDataTable, TABLE_EXTRAS_ISMULTI);
        // Only the exact string "1" turns multi-selection on, and only TSB items use it.
        boolean isMulti = TextUtils.equals("1", multiState);

        for (int i = 0; i < data.size(); i++) {
            LinkedHashMap<String, String> rowData = data.get(i);
            // The PRIMARYKEY extra names a column. Its value in this row is the key. If that
            // column is absent or empty, the key comes from the table's replaceValue for that
            // extra on row i.
            String primaryKey = rowData.get(getExistExtra(simpleDataTable, TABLE_EXTRAS_PRIMARYKEY));
            if (TextUtils.isEmpty(primaryKey)) {
                primaryKey = simpleDataTable.replaceValue(i, TABLE_EXTRAS_PRIMARYKEY);
            }
            // LIST rows make one item each (CUSTOM or one of the TS-style types). ITEM rows make
            // one item per SHOWCOLS column. Otherwise an ACTION show type makes one action per
            // row.
            if (TextUtils.equals(dataType, DATA_TYPE_LIST)) {
                if (TextUtils.equals(showType, SHOW_TYPE_CUSTOM)) {
                    // The row's CUSTOM_TEMPLATE text is produced by replaceValue, and
                    // TextFormatUtils.replaceTags then turns its tags into spans.
                    String customModel = simpleDataTable.replaceValue(i, TABLE_EXTRAS_CUSTOM_TEMPLATE);
                    SpannableStringBuilder spannableStringBuilder = TextFormatUtils.replaceTags(customModel);
                    group.put(new CustomBaseItem(primaryKey, spannableStringBuilder, rowData));
                } else {
                    String title = simpleDataTable.replaceValue(i, TABLE_EXTRAS_TS_TITLE);
                    String subtitle = simpleDataTable.replaceValue(i, TABLE_EXTRAS_TS_SUBTITLE);
                    BaseItem moreItem = null;
                    if (TextUtils.equals(showType, SHOW_TYPE_TS)) {
                        moreItem = new TSItem(primaryKey, title, subtitle, splitEcount);
                    } else if (TextUtils.equals(showType, SHOW_TYPE_TSLR)) {
                        moreItem = new TSLRItem(primaryKey, title, subtitle, splitEcount);
                    } else if (TextUtils.equals(showType, SHOW_TYPE_SELECT)) {
                        String selectText = simpleDataTable.replaceValue(i, TABLE_EXTRAS_SELECT_TEXT);
                        // A select item also carries the table's DESC, name and data template
                        // version, along with the raw row.
                        moreItem = new SelectItem(primaryKey, selectText, desc, simpleDataTable.getName(), dataTemplateVerstion, rowData);
                    } else if (TextUtils.equals(showType, SHOW_TYPE_TSCL)) {
                        String key = simpleDataTable.replaceValue(i, TABLE_EXTRAS_KEY);
                        String func = simpleDataTable.replaceValue(i, TABLE_EXTRAS_FUNC);
                        moreItem = new TSCLItem(primaryKey, title, subtitle, key, func);
                    } else if (TextUtils.equals(showType, SHOW_TYPE_TSB)) {
                        // BUBBLES is a comma-separated list of column names. Each map key is the
                        // name as written, and its value is the row column with every '#' removed.
                        // For example, "#price#,count" gives "#price#" mapped to row "price" and
                        // "count" mapped to row "count"; a missing column gives null.
                        String bubbleCols = getExistExtra(simpleDataTable, TABLE_EXTRAS_BUBBLES);
                        LinkedHashMap<String, String> bubbles = new LinkedHashMap<>();
                        if (bubbleCols != null && bubbleCols.length() > 0) {
                            String[] cols = bubbleCols.split(",");
                            for (String col : cols) {
                                bubbles.put(col, rowData.get(col.replaceAll("#", "")));
                            }
                        }
                        TSBItem tsbItem = new TSBItem(splitEcount, primaryKey, title, subtitle, bubbles);
                        tsbItem.setMulti(isMulti);
                        moreItem = tsbItem;
                    }
                    // A LIST show type not handled above leaves moreItem null, so the row adds no
                    // item.
                    if (moreItem != null) {
                        group.put(moreItem);
                    }
                }
            } else if (TextUtils.equals(dataType, DATA_TYPE_ITEM)) {
                BaseItem item = null;
                // SHOWCOLS and COLSLINK are paired by position. If there are fewer links, the rest
                // get "". For example, SHOWCOLS "name,phone" with COLSLINK "url" gives "url" for
                // name and "" for phone.
                String cols = getExistExtra(simpleDataTable, TABLE_EXTRAS_SHOWCOLS);
                String[] showCols = cols.split(",");
                String colsLinkStr = getExistExtra(simpleDataTable, TABLE_EXTRAS_COLSLINK);
                String[] linkCols = colsLinkStr.split(",");
                for (int j = 0; j < showCols.length; j++) {
                    String colName = showCols[j];
                    String colValue = rowData.get(colName);
                    String colLink = j >= linkCols.length ? "" : linkCols[j];
                    // The item is rebuilt for each column when SHOWTYPE is CV or CVMD. Any other
                    // show type leaves it null, so nothing is added.
                    if (TextUtils.equals(showType, SHOW_TYPE_CV)) {
                        item = new CVItem(primaryKey, colName, colValue, colLink, splitEcount);
                    } else if (TextUtils.equals(showType, SHOW_TYPE_CVMD)) {
                        item = new CVMDItem(primaryKey, colName, colValue, colLink, splitEcount);
                    }
                    if (item != null) {
                        group.put(item);
                    }
                }
            } else if (TextUtils.equals(showType, SHOW_TYPE_ACTION)) {
                // Action items always take their primary key from replaceValue, not from the row
                // column looked up above.
                String primaryKey1 = simpleDataTable.replaceValue(i, TABLE_EXTRAS_PRIMARYKEY);
                String actionText = simpleDataTable.replaceValue(i, TABLE_EXTRAS_ACTION_TEXT);
                String key = simpleDataTable.replaceValue(i, TABLE_EXTRAS_KEY);
                String func = simpleDataTable.replaceValue(i, TABLE_EXTRAS_FUNC);
                group.put(new ActionItem(primaryKey1, key, func, actionText));
            }
        }
        return group;
    }

    /**
     * Tables are formatted with headers, in the order given by TABLES_INDEX. If a name is
     * repeated, its entry keeps its first position in the map, but the later formatted value
     * replaces the earlier one.
     */
    public Observable<LinkedHashMap<String, ItemGroup>> bindDataSet(SimpleDataSet simpleDataSet) {
        return RxObservable.just(simpleDataSet)
                .map(new Func1<SimpleDataSet, LinkedHashMap<String, ItemGroup>>() {
                    @Override
                    public LinkedHashMap<String, ItemGroup> call(SimpleDataSet simpleDataSet) {
                        LinkedHashMap<String, ItemGroup> result = new LinkedHashMap<>();
                        String tables = (String) simpleDataSet.getExtras().get(SET_EXTRAS_TABLES_INDEX);
                        String[] indexs = tables.split(",");
                        for (String tableName : indexs) {
                            SimpleDataTable table = simpleDataSet.getTable(tableName);
                            result.put(tableName, formatDataTable(table));
                        }
                        return result;
                    }
                });
    }

    /**
     * MainTable + SubTables
     */
    public Observable<LinkedHashMap<String, ItemGroup>> bindSetWithMainTable(SimpleDataSet simpleDataSet, final String mainTableName) {
        // Each main-table row becomes one group. The group starts with a TemplateItem rendered
        // from the row's CUSTOM_TEMPLATE. It is followed by the items of the sub-table whose name
        // equals that row's primary key value, if that table exists. A missing or empty main table
        // gives an empty map. Rows with the same primary key replace earlier groups.
        return RxObservable.just(simpleDataSet)
                .map(new Func1<SimpleDataSet, LinkedHashMap<String, ItemGroup>>() {

                    @Override
                    public LinkedHashMap<String, ItemGroup> call(SimpleDataSet simpleDataSet) {
                        LinkedHashMap<String, ItemGroup> result = new LinkedHashMap<>();
                        SimpleDataTable mainTable = simpleDataSet.getTable(mainTableName);
                        int main_tableSize;
                        if (mainTable == null || (main_tableSize = mainTable.size()) <= 0) {
                            return result;
                        }
                        List<LinkedHashMap<String, String>> mailTable_data = mainTable.getData();
                        for (int i = 0; i < main_tableSize; i++) {
                            ItemGroup group = new ItemGroup();
                            Map<String, String> row = mailTable_data.get(i);
                            String mainPrimaryKey = row.get(getExistExtra(mainTable, TABLE_EXTRAS_PRIMARYKEY));
                            String tableTemplate = mainTable.replaceValue(i, TABLE_EXTRAS_CUSTOM_TEMPLATE);
                            SpannableStringBuilder ssb = TextFormatUtils.replaceTags(tableTemplate.toString(), 15);
                            TemplateItem baseItem = new TemplateItem(ssb, row);
                            group.put(baseItem);
                            SimpleDataTable table = simpleDataSet.getTable(mainPrimaryKey);
                            if (table != null) {
                                // The sub-table is formatted with a header, so its own DESC head
                                // item, if any, follows the template item.
                                group.putAll(formatDataTable(table));
                            }
                            result.put(mainPrimaryKey, group);
                        }
                        return result;
                    }
                });
    }

    /**
     * Returns null when the table has no extra map or the key is missing. Callers compare with
     * TextUtils, which accepts null.
     */
    public static String getExistExtra(SimpleDataTable table, String key) {
        Map<String, String> extras = table.getExtra();
        return extras == null ? null : extras.get(key);
    }

    /**
     * onCreateItemsByTable returns a Pair. If its first value is true, its second value is used as
     * the whole group for the table. onCreateHeaderItem returns a replacement header, or null to
     * use the default.
     */
    public interface Interceptor {
        Pair<Boolean, ItemGroup> onCreateItemsByTable(SimpleDataTable simpleDataTable);

        BaseItem onCreateHeaderItem(SimpleDataTable simpleDataTable);
    }
}
