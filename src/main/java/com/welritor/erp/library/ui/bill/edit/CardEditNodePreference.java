/*
 * Turns one row of an RCPDataTable into a category of editable card preferences and keeps the
 * row's values in step with edits. bindData must run before setupItemInfos, which builds an item
 * for every column and a preference for each visible one. Each edit returns through a shared input
 * observer as a queue that updateValue walks item by item, pausing for asynchronous data-select
 * refreshes and applying relations. It then runs the formulas of changed items, whose results come
 * back through formulaEvalCompleted.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.card.CardPreferenceCategory;
import com.welritor.erp.library.ui.card.CardPreferenceManager;
import com.welritor.erp.library.ui.card.input.CardInputCheckBoxPreference;
import com.welritor.erp.library.ui.card.input.CardInputDataSelectPreference;
import com.welritor.erp.library.ui.card.input.CardInputDatePreference;
import com.welritor.erp.library.ui.card.input.CardInputEditTextPreference;
import com.welritor.erp.library.ui.card.input.CardInputLookupPreference;
import com.welritor.erp.library.ui.card.input.CardInputObserver;
import com.welritor.erp.library.ui.card.input.CardInputUtils;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.formula.FormulaHelper;
import com.welritor.erp.library.utils.formula.FormulaQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardEditNodePreference extends CardPreferenceCategory implements
    BillEditFormulaCompletedObserver {

  private final String currCookieKey;

  public interface CardEditNodeListener {

    void onDataUpdateProgress(boolean inProgress);
  }

  private CardEditNodeListener mCardEditNodeListener;

  private CardPreferenceManager mCardPreferenceManager;

  /**
   * Column name to input item for the bound row, in column order, hidden columns included; null
   * until bindData, which replaces it.
   */
  private LinkedHashMap<String, CardInputItem> mItems;
  private RCPDataTable mTable;

  private BillEditRelationOtherListener mRelationOtherListener;
  private INodeQuoteObserver mQuoteObserver;

  /**
   * Holds only the most recent data-select refresh request, which onPrepareForRemoval cancels.
   */
  private Connect refreshDataConnect;
  private int mPosition;

  /**
   * Shared by every preference made in makeCardPrefItem, so each completed edit becomes a queue
   * for updateValue.
   */
  private CardInputObserver mCardInputObserver = new CardInputObserver() {
    @Override
    public void completed(CardPreference preference, Bundle queueInfo) {
      // This local list shadows the field of the same name, so the field is reached below through
      // CardEditNodePreference.this.
      List<FormulaQueue.QueueItem> mItems = new ArrayList<>();
      // 数据选择多选变更时
      if (preference instanceof CardInputDataSelectPreference) {
        // A data-select edit can set several columns, one queue item per bundle entry; a null
        // bundle gives an empty queue.
        if (queueInfo != null) {
          for (String key : queueInfo.keySet()) {
            String value = queueInfo.getString(key);
            mItems.add(new FormulaQueue.QueueItem(key, value));
          }
        }
        CardItemUpdateQueue queue = new CardItemUpdateQueue(mItems);
        updateValue(queue);
      } else {
        // Other inputs report only their own column, queued with the value the item already holds.
        String key = preference.getKey();
        CardInputItem item = CardEditNodePreference.this.mItems.get(key);
        mItems.add(new FormulaQueue.QueueItem(key, item.getValue()));
        CardItemUpdateQueue queue = new CardItemUpdateQueue(mItems);
        updateValue(queue);
      }
    }
  };

  public CardEditNodePreference(Context context, CardPreferenceManager cardPreferenceManager,
      INodeQuoteObserver observer) {
    this(context, "facade_app", cardPreferenceManager, observer);
  }

  public CardEditNodePreference(Context context, String cookieKey,
      CardPreferenceManager cardPreferenceManager, INodeQuoteObserver observer) {
    super(context);
    this.currCookieKey = cookieKey;
    this.mCardPreferenceManager = cardPreferenceManager;
    this.mQuoteObserver = observer;
  }

  public void setRelationOtherListener(BillEditRelationOtherListener listener) {
    this.mRelationOtherListener = listener;
  }

  /**
   * Returns the manager's activity as a FragmentActivity, whose support fragment manager the
   * data-select delegate below takes.
   */
  @Override
  public FragmentActivity getContext() {
    return mCardPreferenceManager.getActivity();
  }

  /**
   * Returns the live map, not a copy; null before bindData.
   */
  public HashMap<String, CardInputItem> getItems() {
    return mItems;
  }

  public String getTableName() {
    return mTable.TableName;
  }

  public String getColumnName(int index) {
    return mTable.GetColumnName(index);
  }

  /**
   * Unknown columns give an empty string, while a known column with no value gives null.
   */
  public String findValue(String columnName) {
    if (mItems.containsKey(columnName)) {
      return mItems.get(columnName).getValue();
    }
    return "";
  }

  public boolean containsKey(String key) {
    return mItems == null ? false : mItems.containsKey(key);
  }

  /**
   * Only records the row and resets the item map; setupItemInfos must follow to fill it.
   */
  public void bindData(RCPDataTable table, int position) {
    mTable = table;
    mPosition = position;
    mItems = new LinkedHashMap<>();
  }

  /**
   * Every column gets an item, so hidden values still reach getChangedData and the written-back
   * table, but only visible ones get a preference.
   */
  public void setupItemInfos() {
    int colCount = mTable.ColumnsCount();
    for (int i = 0; i < colCount; i++) {
      CardInputItem item = new CardInputItem(mTable, mPosition, i);
      mItems.put(item.ColName, item);
      if (!item.isHidden) {
        this.addPreference(makeCardPrefItem(item));
      }
    }
    updateItemsValue();
  }

  /**
   * Predicates are tried in order and the first match wins; anything unmatched becomes a text
   * field, and every preference reports to mCardInputObserver.
   */
  private CardPreference makeCardPrefItem(CardInputItem item) {
    if (CardInputUtils.isBitCard(item)) {
      CardInputCheckBoxPreference preference = new CardInputCheckBoxPreference(getContext());
      preference.bindCardInputItem(item);
      preference.addCardInputObserver(mCardInputObserver);
      return preference;
    } else if (CardInputUtils.isDataSelectCard(item)) {
      CardInputDataSelectPreference preference = new CardInputDataSelectPreference(getContext(),
          currCookieKey,
          new CardInputDataSelectPreference.Delegate() {
            @Override
            public FragmentManager onNeedFragmentManager() {
              return getContext().getSupportFragmentManager();
            }
          });
      preference.bindCardInputItem(item);
      preference.addCardInputObserver(mCardInputObserver);
      preference.setDataSelectQuoteObserver(new CardInputDataSelectPreference.DataSelectQuoteObserver() {
        @Override
        public Bundle onCreateQuoteValue(String[] quoteColumns) {
          return setupQuoteColumnValue(quoteColumns);
        }
      });
      return preference;
    } else if (CardInputUtils.isDateCard(item)) {
      CardInputDatePreference preference = new CardInputDatePreference(getContext());
      preference.bindCardInputItem(item);
      preference.addCardInputObserver(mCardInputObserver);
      return preference;
    } else if (CardInputUtils.isLookUpCard(item)) {
      CardInputLookupPreference preference = new CardInputLookupPreference(getContext());
      preference.bindCardInputItem(item);
      preference.addCardInputObserver(mCardInputObserver);
      return preference;
    }
    CardInputEditTextPreference preference = new CardInputEditTextPreference(getContext());
    preference.bindCardInputItem(item);
    preference.addCardInputObserver(mCardInputObserver);
    return preference;
  }

  /**
   * 设置数据那选择默认值
   */
  private void updateItemsValue() {
    // Queues each visible type-1 data-select item that already has a value so it is refreshed from
    // the server; with none, updateValue isn't called and the listener hears nothing.
    List<FormulaQueue.QueueItem> mItems = new ArrayList<>();
    for (String key : this.mItems.keySet()) {

      CardInputItem item = CardEditNodePreference.this.mItems.get(key);
      if (!item.isHidden && CardInputUtils.isDataSelectCard(item) && item.SelectType == 1
          && !item.isEmpty()) {
        mItems.add(new FormulaQueue.QueueItem(key, item.getValue()));
      }
    }
    if (mItems.size() > 0) {
      CardItemUpdateQueue queue = new CardItemUpdateQueue(mItems);
      updateValue(queue);
    }
  }

  /**
   * Writes each item value into the bound row, converted by column data type, and returns the same
   * table instance. A ParseException leaves earlier columns already written.
   */
  public RCPDataTable getChangedDataTable() throws ParseException {
    RCPDataRow changedRow = mTable.GetDataRow(mPosition);
    for (String col : mTable.ColumnNames) {
      if (mItems.containsKey(col)) {
        CardInputItem item = mItems.get(col);
        changedRow.setCellValue(
            item.ColName,
            BillEditHelper.cardValueToDataTableCellValue(mTable.GetDataType(col), item.getValue()));
      }
    }
    return mTable;
  }

  /**
   * Only the relation compared below is acted on. A target with a dot, such as Head.Customer, goes
   * to the relation listener; a plain column of this table receives this item's value through a
   * nested one-item queue that runs its own updateValue pass.
   */
  private void updateValueForRelation(CardInputItem item) {
    // 关联别的列
    String relation = item.Relations;
    if (!StringHelper.isNullOrEmpty(relation)) {
      if (StringHelper.equals(relation, "替换")) {
        String aimField = item.AimFields;
        if (aimField.contains(".")) {
          if (mRelationOtherListener != null) {
            mRelationOtherListener.onRelationOtherChanged(relation, aimField, item.getValue());
          }
        } else {
          List<FormulaQueue.QueueItem> mItems = new ArrayList<>();
          if (mTable.getColumnIndex(aimField) >= 0) {
            mItems.add(new FormulaQueue.QueueItem(aimField, item.getValue()));
            updateValue(new CardItemUpdateQueue(mItems));
          }
        }
      }
    }
  }

  /**
   * Consumes one queue item per call and recurses. Non-empty type-1 data-select items pause for a
   * server refresh that resumes the queue; others record whether they changed and apply relations.
   * After the last item, changed items with formulas start formula runs, and changed items without
   * formulas end the progress state directly.
   */
  public void updateValue(CardItemUpdateQueue queue) {
    onDataUpdateProgress(true);
    if (queue.hasNext()) {
      queue.next();
      FormulaQueue.QueueItem item = queue.get();
      CardInputItem input = mItems.get(item.Key);
      input.changeValue(item.value.toString());
      if (CardInputUtils.isDataSelectCard(input) && input.SelectType == 1
          && !input.isEmpty()) {
        updateDataSelect(queue);
      } else {
        queue.changeUpdated(input.isChanged);
        updateValueForRelation(input);
        updateValue(queue);
      }
    } else {
      List<FormulaQueue.QueueItem> mItems = queue.getUpdatedItems();
      if (mItems.size() <= 0) {
        onDataUpdateProgress(false);
      } else {
        for (FormulaQueue.QueueItem item : mItems) {
          final String formula = this.mItems.get(item.Key).Formulas;

          if (!StringHelper.isNullOrEmpty(formula)) {
            formatEval(formula);
          } else {
            onDataUpdateProgress(false);
          }
        }
      }
    }
  }

  /**
   * Re-applies the current item, then asks the matching preference in this category to refresh.
   * Success applies row 0 of the result and an error toasts the code; either way, as when no
   * preference has that name, the queue resumes in updateValue.
   */
  public void updateDataSelect(final CardItemUpdateQueue queue) {
    FormulaQueue.QueueItem item = queue.get();
    CardInputItem input = mItems.get(item.Key);
    input.changeValue(item.value.toString());
    CardInputDataSelectPreference preference = (CardInputDataSelectPreference) findPreference(
        input.ColName);
    if (preference != null) {
      refreshDataConnect = preference
          .refreshDataSelect(new CardInputDataSelectPreference.RefreshDataDelegate() {
            @Override
            public void onRefreshCallback(RCPDataTable resultTable, boolean hasError,
                String errorCode) {
              if (!hasError) {
                refreshUpdateDataSelectAfter(resultTable, 0, queue);
              } else {
                ToastCell.toast(getContext(), errorCode);
                updateValue(queue);
              }
            }
          });
    } else {
      updateValue(queue);
    }
  }

  /**
   * Keys are bracketed column names. With this table Detail, Detail.Qty reads Qty locally as
   * [Qty], while Head.Customer asks the quote observer as [Customer], or is left out without one.
   * A name with no dot, or a leading dot since the index must exceed zero, is read locally.
   */
  private Bundle setupQuoteColumnValue(String[] quoteColumns) {
    Bundle bundle = new Bundle();
    if (quoteColumns != null && quoteColumns.length > 0) {
      for (String quoteColumn : quoteColumns) {
        if (quoteColumn.indexOf(".") > 0) {
          String[] result = quoteColumn.split("\\.");
          String tableName = result[0];
          String columnName = result[1];
          if (TextUtils.equals(getTableName(), tableName)) {
            bundle.putString(StringHelper.concat("[", columnName, "]").toString(),
                findValue(columnName));
          } else {
            if (mQuoteObserver != null) {
              String value = mQuoteObserver.getContextQuoteColumnValue(tableName, columnName);
              bundle.putString(StringHelper.concat("[", columnName, "]").toString(), value);
            }
          }
        } else {
          bundle.putString(StringHelper.concat("[", quoteColumn, "]").toString(),
              findValue(quoteColumn));
        }
      }
    }
    return bundle;
  }

  private void refreshUpdateDataSelectAfter(RCPDataTable table, int rowIndex,
      CardItemUpdateQueue queue) {
    refreshUpdateDataSelect(table, rowIndex, queue.get().Key);
    updateValue(queue);
  }

  /**
   * Reads code, display name and format from the first three columns of the row, leaving "" for
   * columns the result lacks or for an empty or null table. The preference is found through the
   * card manager, not this category.
   */
  private void refreshUpdateDataSelect(RCPDataTable table, int rowIndex, String name) {
    String code = "";
    String displayName = "";
    String format = "";
    if (!(table == null || table.RowsCount() <= 0)) {
      int colCount = table.ColumnNames.size();
      if (colCount >= 1) {
        code = RCPDataTableCellUtils.getString(table, rowIndex, 0);
      }
      if (colCount >= 2) {
        displayName = RCPDataTableCellUtils.getString(table, rowIndex, 1);
      }
      if (colCount >= 3) {
        format = RCPDataTableCellUtils.getString(table, rowIndex, 2);
      }
    }
    CardInputItem input = mItems.get(name);
    CardPreference preference = mCardPreferenceManager.findPreference(input.ColName);
    if (preference instanceof CardInputDataSelectPreference) {
      ((CardInputDataSelectPreference) preference).setSelectedResult(code, displayName, format);
    }
    updateValueForRelation(input);
  }

  /**
   * Unlike findValue, an unknown column throws NullPointerException instead of returning an empty
   * string.
   */
  public Object returnQuoteColumnValue(String columnName) {
    if (!(mTable.ColumnNames.indexOf(columnName) >= 0)) {
      throw new NullPointerException("列不存在");
    } else {
      return mItems.get(columnName).getValue();
    }
  }

  /**
   * Formulas are separated by semicolons and share one update object told their count: f1;f2;f3
   * gives 3, and f1;f2; gives 2 since split drops trailing empties. A failing formula shows an
   * alert but the others still run.
   */
  private void formatEval(String formula) {
    String[] formulaList = formula.split(";");
    BillEditFormulaUpdate mUpdateItem = new BillEditFormulaUpdate(this);
    mUpdateItem.setCount(formulaList.length);
    for (String text : formulaList) {
      FormulaHelper helper = new FormulaHelper(mUpdateItem, text);
      if (!helper.calc()) {
        ToastHandler.showErrorAlertAndFeedBack(getContext(), "公式计算异常", helper.getErrorMessage());
      }
    }
  }

  /**
   * Applies each result and marks whether the item changed; results trigger no relations,
   * refreshes or further formulas.
   */
  private void updateFormulaEvalAfter(CardItemUpdateQueue queue) {
    if (queue.hasNext()) {
      queue.next();
      FormulaQueue.QueueItem item = queue.get();
      CardInputItem input = mItems.get(item.Key);
      input.changeValue(item.value.toString());
      item.isUpdated(input.isChanged);
      updateFormulaEvalAfter(queue);
    } else {
      onDataUpdateProgress(false);
    }
  }

  @Override
  public void formulaEvalCompleted(CardItemUpdateQueue queue) {
    updateFormulaEvalAfter(queue);
  }

  @Override
  public String getFormulaData(String key) {
    return findValue(key);
  }

  public HashMap<String, String> getChangedData() {
    HashMap<String, String> items = new HashMap<>();
    for (Map.Entry<String, CardInputItem> entry : mItems.entrySet()) {
      CardInputItem item = entry.getValue();
      items.put(item.ColName, BillEditHelper.formatNodeItemValueForNull(item));
    }
    return items;
  }

  /**
   * Stops at the first required empty item and shows its caption; hidden required columns are
   * checked too, since isMust is tested directly.
   */
  public boolean checkDataSafe() {
    for (Map.Entry<String, CardInputItem> entry : mItems.entrySet()) {
      CardInputItem item = entry.getValue();
      if (item.isMust && item.isEmpty()) {
        ToastHandler.showError(getContext(),
            StringHelper.concat("[", item.Caption, "]\t为必录项,不能为空!").toString());
        return false;
      }
    }
    return true;
  }

  @Override
  public void onPrepareForRemoval() {
    super.onPrepareForRemoval();
    if (this.refreshDataConnect != null) {
      ConnectManager.getInstance().cancelConnect(this.refreshDataConnect);
    }
  }

  /**
   * The listener receives the inverse of status: false when an update starts, true when it ends.
   */
  private void onDataUpdateProgress(boolean status) {
    if (mCardEditNodeListener != null) {
      mCardEditNodeListener.onDataUpdateProgress(!status);
    }
  }

  public void setCardEditNodeListener(CardEditNodeListener listener) {
    this.mCardEditNodeListener = listener;
  }

}
