/*
 * Turns SimpleDataTable and SimpleDataSet contents into ItemGroup lists of display items, each
 * conversion wrapped in an Observable whose map step runs on subscription. A table's extras map
 * drives the result. DATATYPE picks one item per row (LIST) or one item per listed column of each
 * row (ITEM), and SHOWTYPE picks the item class. DESC, NEEDFOLD, SPLITECOUNT and PRIMARYKEY supply
 * the header, fold flag, split count and row key. An optional Interceptor can replace a whole
 * table's result or just its header, and the set-level methods call the private formatDataTable
 * once per table, returning groups keyed by table name or master-row key.
 */
package com.welritor.health.pharmacy.client.ui.dataformat;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.core.SimpleDataSet;
import com.welritor.android.network.core.SimpleDataTable;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.health.pharmacy.client.ui.dataformat.item.BaseItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.CVItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.CVMDItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.HeadItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.ItemGroup;
import com.welritor.health.pharmacy.client.ui.dataformat.item.SelectItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.TSItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.TSLRItem;
import com.welritor.health.pharmacy.client.ui.dataformat.item.TemplateItem;
import com.welritor.xsupport.helper.MatchesHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SimpleDataFormat {
  /**
   * Values compared against the SHOWTYPE and DATATYPE extras; any other value produces no row
   * items.
   */
  private static final String SHOW_TYPE_CV = "CV";
  private static final String SHOW_TYPE_CVMD = "CVMD";
  private static final String SHOW_TYPE_TS = "TS";
  private static final String SHOW_TYPE_TSLR = "TSLR";
  private static final String SHOW_TYPE_SELECT = "SELECT";
  private static final String DATA_TYPE_LIST = "LIST";
  private static final String DATA_TYPE_ITEM = "ITEM";
  /**
   * Keys looked up in a table's extras map, or, for SET_EXTRAS_TABLES_INDEX, in the data set's
   * extras.
   */
  public static final String TABLE_EXTRAS_DESC = "DESC";
  public static final String TABLE_EXTRAS_SHOWTYPE = "SHOWTYPE";
  public static final String TABLE_EXTRAS_DATATYPE = "DATATYPE";
  public static final String TABLE_EXTRAS_PRIMARYKEY = "PRIMARYKEY";
  public static final String TABLE_EXTRAS_SHOWCOLS = "SHOWCOLS";
  public static final String TABLE_EXTRAS_COLSLINK = "COLSLINK";
  public static final String TABLE_EXTRAS_TS_TITLE = "TS_TITLE";
  public static final String TABLE_EXTRAS_TS_SUBTITLE = "TS_SUBTITLE";
  public static final String TABLE_EXTRAS_SPLITCOUNT = "SPLITECOUNT";
  public static final String TABLE_EXTRAS_SELECT_TEXT = "SELECT_TEXT";
  public static final String TABLE_EXTRAS_CUSTOM_TEMPLATE = "CUSTOM_TEMPLATE";
  public static final String TABLE_EXTRAS_ENABLEEDIT = "ENABLEEDIT";
  public static final String TABLE_EXTRAS_NEEDFOLD = "NEEDFOLD";
  public static final String SET_EXTRAS_TABLES_INDEX = "TABLES_INDEX";
  public static final String TABLE_EXTRAS_DATA_TEMPLATE_VERSTION = "DATA_TEMPLATE_VERSTION";
  /**
   * Null when built with the no-argument constructor; every use checks for null first.
   */
  private final Interceptor interceptor;

  public SimpleDataFormat(Interceptor interceptor) {
    this.interceptor = interceptor;
  }

  public SimpleDataFormat() {
    this.interceptor = null;
  }


  /**
   * Formats with a header; the formatting runs when the Observable is subscribed, once per
   * subscription.
   */
  public Observable<ItemGroup> bindDataTable(SimpleDataTable dataTable) {
    return RxObservable.just(dataTable).map(new Func1<SimpleDataTable, ItemGroup>() {
      @Override
      public ItemGroup call(SimpleDataTable dataTable) {
        return formatDataTable(dataTable);
      }
    });
  }

  public Observable<ItemGroup> bindDataTableNoHeader(SimpleDataTable dataTable) {
    return RxObservable.just(dataTable).map(new Func1<SimpleDataTable, ItemGroup>() {
      @Override
      public ItemGroup call(SimpleDataTable dataTable) {
        return formatDataTable(dataTable, false);
      }
    });
  }

  private ItemGroup formatDataTable(SimpleDataTable dataTable) {
    return formatDataTable(dataTable, true);
  }

  public interface Interceptor {
    Pair<Boolean, ItemGroup> onCreateItemsByTable(SimpleDataTable dataTable);

    BaseItem onCreateHeaderItem(SimpleDataTable dataTable);
  }

  private ItemGroup formatDataTable(SimpleDataTable dataTable, boolean useHeader) {
    // A non-null pair whose first is true returns its second as-is and skips default formatting; a
    // null pair or a false first falls through to the default layout.
    if (interceptor != null) {
      Pair<Boolean, ItemGroup> pairGroup = interceptor.onCreateItemsByTable(dataTable);
      if (pairGroup != null) {
        if (pairGroup.first) {
          return pairGroup.second;
        }
      }
    }
    List<LinkedHashMap<String, String>> data = dataTable.getData();
    ItemGroup item = new ItemGroup();
    String description = getExistExtra(dataTable, TABLE_EXTRAS_DESC);
    String needFold = getExistExtra(dataTable, TABLE_EXTRAS_NEEDFOLD);
    // The header appears only when headers are requested and DESC is non-empty; the interceptor
    // may supply it, otherwise a HeadItem is used, folded when NEEDFOLD is exactly "1".
    if (useHeader && !TextUtils.isEmpty(description)) {
      BaseItem headItem = null;
      if (interceptor != null) {
        headItem = interceptor.onCreateHeaderItem(dataTable);
      }
      item.put((headItem == null) ? new HeadItem(description, TextUtils.equals(needFold, "1"))
          : headItem);
    }
    String dataType = getExistExtra(dataTable, TABLE_EXTRAS_DATATYPE);
    String showType = getExistExtra(dataTable, TABLE_EXTRAS_SHOWTYPE);
    String splitCountValue = getExistExtra(dataTable, TABLE_EXTRAS_SPLITCOUNT);
    // Defaults to 1; a SPLITECOUNT of "3" gives 3, while a value isNum rejects keeps 1.
    int splitCount = 1;
    if (MatchesHelper.isNum(splitCountValue)) {
      splitCount = Integer.valueOf(splitCountValue);
    }
    String templateVersion = getExistExtra(dataTable, TABLE_EXTRAS_DATA_TEMPLATE_VERSTION);

    for (int index = 0; index < data.size(); index++) {
      LinkedHashMap<String, String> map = data.get(index);
      // The row's value in the column named by PRIMARYKEY, which is null when that column is
      // absent.
      String key = map.get(getExistExtra(dataTable, TABLE_EXTRAS_PRIMARYKEY));
      if (TextUtils.equals(dataType, DATA_TYPE_LIST)) {
        // Title and subtitle come from the row through the TS_TITLE and TS_SUBTITLE extras; they
        // are built for every LIST row, though only TS and TSLR use them.
        SpannableStringBuilder title =
            TextFormatUtils.replaceTags(dataTable.replaceValue(index, SimpleDataFormat.TABLE_EXTRAS_TS_TITLE));
        SpannableStringBuilder subTitle =
            TextFormatUtils.replaceTags(dataTable.replaceValue(index, SimpleDataFormat.TABLE_EXTRAS_TS_SUBTITLE));
        BaseItem lineItem = null;
        if (TextUtils.equals(showType, SHOW_TYPE_TS)) {
          lineItem = new TSItem(key, title, subTitle, splitCount);
        } else if (TextUtils.equals(showType, SHOW_TYPE_TSLR)) {
          lineItem = new TSLRItem(key, title, subTitle, splitCount);
        } else if (TextUtils.equals(showType, SHOW_TYPE_SELECT)) {
          String selectText = dataTable.replaceValue(index, SimpleDataFormat.TABLE_EXTRAS_SELECT_TEXT);
          // SELECT items carry the whole row map plus the table's description, name and template
          // version.
          lineItem = new SelectItem(key, selectText, description, dataTable.getName(), templateVersion, map);
        }
        if (lineItem != null) {
          item.put(lineItem);
        }
      } else if (TextUtils.equals(dataType, DATA_TYPE_ITEM)) {
        // ITEM tables need both the SHOWCOLS and COLSLINK extras, since both values are split
        // without a null check; SHOWCOLS "Name,Age" yields two items per row.
        String[] keys = getExistExtra(dataTable, TABLE_EXTRAS_SHOWCOLS).split(",");
        String[] keysLink = getExistExtra(dataTable, TABLE_EXTRAS_COLSLINK).split(",");
        CVItem lineItem = null;
        for (int colIndex = 0; colIndex < keys.length; colIndex++) {
          String titleKey = keys[colIndex];
          // The column name itself becomes the title, and the row's value in that column becomes
          // the content.
          String contentKey = map.get(titleKey);
          SpannableStringBuilder titleText = TextFormatUtils.replaceTags(titleKey);
          SpannableStringBuilder contentText = TextFormatUtils.replaceTags(contentKey);
          // Links pair with columns by position; with SHOWCOLS "Name,Age" and COLSLINK "x", Name
          // gets "x" and Age gets an empty link.
          String keyLink = (colIndex >= keysLink.length) ? "" : keysLink[colIndex];
          if (TextUtils.equals(showType, SHOW_TYPE_CV)) {
            lineItem = new CVItem(key, titleText, contentText, keyLink, splitCount);
          } else if (TextUtils.equals(showType, SHOW_TYPE_CVMD)) {
            lineItem = new CVMDItem(key, titleText, contentText, keyLink, splitCount);
          }
          // With a show type other than CV or CVMD, lineItem stays null and the column adds
          // nothing.
          if (lineItem != null) {
            item.put(lineItem);
          }
        }
      }
    }
    return item;
  }

  public Observable<LinkedHashMap<String, ItemGroup>> bindSetWithMainTable(final SimpleDataSet dataSet,
                                                                           final String masterTableName) {
    return RxObservable.just(dataSet).map(new Func1<SimpleDataSet, LinkedHashMap<String, ItemGroup>>() {
      @Override
      public LinkedHashMap<String, ItemGroup> call(SimpleDataSet dataSet) {
        LinkedHashMap<String, ItemGroup> itemGroups = new LinkedHashMap<>();
        SimpleDataTable mainDataTable = dataSet.getTable(masterTableName);
        // A missing or empty master table yields an empty map rather than an error.
        if (mainDataTable == null || mainDataTable.size() <= 0) {
          return itemGroups;
        }
        List<LinkedHashMap<String, String>> data = mainDataTable.getData();

        for (int mainIndex = 0; mainIndex < mainDataTable.size(); mainIndex++) {
          ItemGroup group = new ItemGroup();
          Map<String, String> map = data.get(mainIndex);
          // The primary-key value both names the detail table to look up and keys this group in
          // the result; when rows share a value, the later group replaces the earlier one, which
          // keeps its original position in the map.
          String relationValue = map.get(getExistExtra(mainDataTable, SimpleDataFormat.TABLE_EXTRAS_PRIMARYKEY));
          SpannableStringBuilder mainItemTemplate =
              TextFormatUtils.replaceTags(mainDataTable.replaceValue(mainIndex, SimpleDataFormat.TABLE_EXTRAS_CUSTOM_TEMPLATE)
                  .toString(), 15);
          TemplateItem mainItem = new TemplateItem(mainItemTemplate, map);
          group.put(mainItem);

          SimpleDataTable detailDataTable = dataSet.getTable(relationValue);
          if (detailDataTable != null) {
            // Detail tables are formatted with a header, so a non-empty DESC adds a HeadItem right
            // after the template item.
            ItemGroup detailGroup = formatDataTable(detailDataTable);
            group.putAll(detailGroup);
          }
          itemGroups.put(relationValue, group);
        }
        return itemGroups;
      }
    });

  }

  /**
   * Returns null when the table has no extras map, and the map's own null for an absent key.
   */
  public static String getExistExtra(SimpleDataTable dataTable, String key) {
    Map<String, String> extra = dataTable.getExtra();
    return extra == null ? null : extra.get(key);
  }

  public Observable<LinkedHashMap<String, ItemGroup>> bindDataSet(SimpleDataSet dataSet, final boolean addHeader) {
    return RxObservable.just(dataSet).map(new Func1<SimpleDataSet, LinkedHashMap<String, ItemGroup>>() {
      @Override
      public LinkedHashMap<String, ItemGroup> call(SimpleDataSet dataSet) {
        LinkedHashMap<String, ItemGroup> groups = new LinkedHashMap<>();
        // TABLES_INDEX must be present; it holds a comma-separated list of table names, and the
        // result keeps that order, so "b,a" gives b's group before a's.
        String tableNames = (String) dataSet.getExtras().get(SET_EXTRAS_TABLES_INDEX);
        String[] tables = tableNames.split(",");
        for (String tableIndex : tables) {
          ItemGroup group = formatDataTable(dataSet.getTable(tableIndex), addHeader);
          groups.put(tableIndex, group);
        }
        return groups;
      }
    });
  }

  public Observable<LinkedHashMap<String, ItemGroup>> bindDataSetNoHeader(SimpleDataSet dataSet) {
    // Same as bindDataSet with the header suppressed for every table.
    return bindDataSet(dataSet, false);
  }
}
