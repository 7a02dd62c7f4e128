/*
 * Turns a SimpleDataSet into an ordered map of table index to CellList for the UI. convertDataSet
 * reads the table order from the dataset's TABLES_INDEX extra and converts each table with
 * convertTable. convertTable reads the table's extras (DESC, DATATYPE, SHOWTYPE, SPLITECOUNT and
 * others) to decide which cell class each row or column becomes. A TableProcessor hook can replace
 * a whole table's cells or its header cell.
 */
package com.welritor.health.pharmacy.client.ui.dataset;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.core.SimpleDataSet;
import com.welritor.android.network.core.SimpleDataTable;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.health.pharmacy.client.ui.cell.CellList;
import com.welritor.health.pharmacy.client.ui.cell.LabelCell;
import com.welritor.health.pharmacy.client.ui.cell.MapCell;
import com.welritor.health.pharmacy.client.ui.cell.SimpleLabelCell;
import com.welritor.health.pharmacy.client.ui.cell.SimpleTwoLineCell;
import com.welritor.health.pharmacy.client.ui.cell.SpanCell;
import com.welritor.health.pharmacy.client.ui.cell.SwitchCell;
import com.welritor.health.pharmacy.client.ui.cell.TwoLineCell;
import com.welritor.xsupport.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DataSetConverter {

    private final TableProcessor processor = null;

    /**
     * Hook used by convertTable. If lookupTable returns a Pair whose first is true, its second is
     * used as the table's cells. A non-null cell from createTableItem replaces the default
     * SwitchCell header.
     */
    public interface TableProcessor {
        Pair<Boolean, CellList> lookupTable(SimpleDataTable table);

        SpanCell createTableItem(SimpleDataTable table);
    }

    /**
     * TABLES_INDEX must be present, since it is split without a null check. Tables are converted
     * in the listed order, and the LinkedHashMap keeps that order. For "A,B" the result iterates A
     * then B. A repeated index is converted again and overwrites its value while keeping its first
     * position.
     */
    public Observable<LinkedHashMap<String, CellList>> convertDataSet(SimpleDataSet dataSet, final boolean appendDescItem) {
        return RxObservable.just(dataSet).map(new Func1<SimpleDataSet, LinkedHashMap<String, CellList>>() {
            @Override
            public LinkedHashMap<String, CellList> call(SimpleDataSet dataSet) {
                LinkedHashMap<String, CellList> result = new LinkedHashMap<>();
                String tablesModule = (String) dataSet.getExtras().get("TABLES_INDEX");
                String[] betweenDataSet = tablesModule.split(",");
                for (String tableIndex : betweenDataSet) {
                    SimpleDataTable table = dataSet.getTable(tableIndex);
                    CellList list = convertTable(table, appendDescItem);
                    result.put(tableIndex, list);
                }
                return result;
            }
        });
    }

    public Observable<LinkedHashMap<String, CellList>> convertDataSet(SimpleDataSet dataSet) {
        return convertDataSet(dataSet, false);
    }

    /**
     * The processor lookup runs first. When it does not take the table, the result is an optional
     * header cell followed by body cells, in row order.
     */
    private CellList convertTable(SimpleDataTable table, boolean appendDescItem) {
        if (processor != null) {
            Pair<Boolean, CellList> processing = processor.lookupTable(table);
            if (processing != null && processing.first) {
                return processing.second;
            }
        }

        List<LinkedHashMap<String, String>> tableData = table.getData();

        CellList cells = new CellList();
        // 表头
        String tableName = getTableExtra(table, "DESC");
        // The header is added only when the caller asks for it and DESC is non-empty. NEEDFOLD
        // equal to "1" is passed to SwitchCell as true, and anything else, including a missing
        // extra, as false.
        String needFold = getTableExtra(table, "NEEDFOLD");
        if (appendDescItem && !TextUtils.isEmpty(tableName)) {
            SpanCell cell = null;
            if (processor != null) {
                cell = processor.createTableItem(table);
            }
            cells.add(cell == null ? new SwitchCell(tableName, TextUtils.equals(needFold, "1")) : cell);
        }
        // 表体
        String dataType = getTableExtra(table, "DATATYPE");
        // 显示类型
        String showType = getTableExtra(table, "SHOWTYPE");
        // 一行显示多少列
        String splitCountStr = getTableExtra(table, "SPLITECOUNT");
        // Anything StringUtils.isDecimal rejects falls back to one column, e.g. "3" gives 3 and
        // "" gives 1.
        int splitCount = StringUtils.isDecimal(splitCountStr) ? Integer.valueOf(splitCountStr) : 1;

        // 创建
        String version = getTableExtra(table, "DATA_TEMPLATE_VERSTION");
        // Each row's primary key is read from the column named by the PRIMARYKEY extra and handed
        // to every cell built from that row.
        for (int i = 0; i < tableData.size(); i++) {
            LinkedHashMap<String, String> rowData = tableData.get(i);

            final String primaryKey = rowData.get(getTableExtra(table, "PRIMARYKEY"));

            // LIST tables give at most one cell per row. SHOWTYPE picks the class: TS gives
            // LabelCell, TSLR gives SimpleLabelCell, and SELECT gives MapCell built from the
            // SELECT_TEXT value and the whole row. Any other SHOWTYPE adds no cells.
            if (TextUtils.equals(dataType, "LIST")) {
                SpannableStringBuilder title = TextFormatUtils.replaceTags(table.replaceValue(i, "TS_TITLE"));
                SpannableStringBuilder subTitle = TextFormatUtils.replaceTags(table.replaceValue(i, "TS_SUBTITLE"));
                SpanCell cell = null;
                if (TextUtils.equals(showType, "TS")) {
                    cell = new LabelCell(primaryKey, title, subTitle, splitCount);
                } else if (TextUtils.equals(showType, "TSLR")) {
                    cell = new SimpleLabelCell(primaryKey, title, subTitle, splitCount);
                } else if (TextUtils.equals(showType, "SELECT")) {
                    String title0 = table.replaceValue(i, "SELECT_TEXT");
                    cell = new MapCell(primaryKey, title0, tableName, table.getName(), version, rowData);
                }
                if (cell != null) {
                    cells.add(cell);
                }
            } else if (TextUtils.equals(dataType, "ITEM")) {
                String[] cols = getTableExtra(table, "SHOWCOLS").split(",");
                String[] colsLinks = getTableExtra(table, "COLSLINK").split(",");

                TwoLineCell cell = null;
                for (int idx = 0; idx < cols.length; idx++) {
                    String col = cols[idx];
                    String subTitle = rowData.get(col);

                    SpannableStringBuilder title = TextFormatUtils.replaceTags(col);
                    SpannableStringBuilder subTitle0 = TextFormatUtils.replaceTags(subTitle);

                    // COLSLINK supplies a tag per column position, and positions past its end get
                    // "". For example, SHOWCOLS "Name,Age" with COLSLINK "-" gives "-" for Name
                    // and "" for Age.
                    String splitTag = idx >= colsLinks.length ? "" : colsLinks[idx];
                    // 单行描述
                    if (TextUtils.equals(showType, "CV")) {
                        cell = new TwoLineCell(primaryKey, title, subTitle0, splitTag, splitCount);
                    } else if (TextUtils.equals(showType, "CVMD")) {// 多行文本
                        cell = new SimpleTwoLineCell(primaryKey, title, subTitle0, splitTag, splitCount);
                    }
                    // Only SHOWTYPE CV or CVMD builds a cell, so any other SHOWTYPE leaves cell
                    // null and adds nothing.
                    if (cell != null) {
                        cells.add(cell);
                    }

                }
            }
        }
        return cells;
    }

    /**
     * @see SimpleDataTable#getExtra()
     */
    public static String getTableExtra(SimpleDataTable table, String key) {
        Map<String, String> extra = table.getExtra();
        return extra == null ? null : extra.get(key);
    }
}
