/*
 * Holds one column of one table row for card editing: its value as a string plus display and
 * validation settings from the column's extended properties. The table constructor loads both.
 * Afterwards changeValue and changeValueFromCard replace the value, washing decimals to the
 * column's places and raising the sticky isChanged flag, and only changeValue notifies the single
 * registered observer.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.text.TextUtils;
import android.util.Log;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.RCPBillTemplateHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.RCPDataTableUtils;
import com.welritor.erp.library.ui.input.erp.ERPInputItem;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;

public class CardInputItem implements ERPInputItem {

  public final int ColumnIndex;
  public final String ColName;
  public final String FieldDataType;

  public boolean isEnable;
  public boolean isBottom;
  public boolean isWarning;
  public boolean isHidden;
  public boolean isMust;
  public boolean isSelect;
  /**
   * Once set it stays true even if the value changes back; only construction resets it.
   */
  public boolean isChanged;

  public String Caption;
  public int TabIndex;
  public int DecimalPlaces;
  public BigDecimal MaxValue;
  public BigDecimal MinValue;
  public String Formulas;
  public String maskString;

  public String Relations;
  public String AimFields;
  public String SelectOther;

  public String SelectSourceCode;
  public String SelectShowType;
  public String SelectTextBoxType;
  public String SelectQuoteColumns;
  public String ComboString;
  public int SelectType;

  private String mValue;

  private CardInputItemObserver mCardInputItemObserver;

  public CardInputItem(int columnIndex, String columnName, String fieldType) {
    this.isEnable = false;
    this.isBottom = false;
    this.isWarning = false;
    this.isHidden = false;
    this.isMust = false;
    this.isSelect = false;
    this.DecimalPlaces = 0;
    this.isChanged = false;
    this.ColumnIndex = columnIndex;
    this.ColName = columnName;
    this.FieldDataType = fieldType;
  }

  /**
   * A negative row index takes the column's default value instead of a cell; otherwise a reader
   * matching FieldDataType formats the cell. A date that fails to parse leaves the value null.
   * isChanged is reset last so loading never counts as a change.
   */
  public CardInputItem(RCPDataTable table, int index, int columnIndex) {
    this.isEnable = false;
    this.isBottom = false;
    this.isWarning = false;
    this.isHidden = false;
    this.isMust = false;
    this.isSelect = false;
    this.DecimalPlaces = 0;
    this.isChanged = false;
    this.ColumnIndex = columnIndex;
    this.ColName = table.GetColumnName(columnIndex);
    Log.e("Colname", "CardInputItem: " + ColName);
    this.FieldDataType = RCPBillTemplateHelper.getFieldTypeOrDataType(table, ColName);
    if (TextUtils.equals(FieldDataType, "DECIMAL")) {
      String decimal = RCPDataTableUtils.getGetColExtendedProperty(table, ColName, "DECIMALPLACES");
      // DECIMAL columns without DECIMALPLACES get 2 places; a non-numeric value makes parseInt
      // throw.
      DecimalPlaces = TextUtils.isEmpty(decimal) ? 2 : Integer.parseInt(decimal);
    }

    formatExtendedPropertity(table.GetColExtendedPropertity(ColumnIndex));
    this.mValue = null;
    if (index < 0) {
      this.mValue = StringUtils2.toStringOrNull(BillEditHelper.getDefaultValue(table, ColName));
    } else if (TextUtils.equals("DATE", FieldDataType)) {
      try {
        this.mValue = RCPDataTableCellUtils.cellValueForDate(table, index, ColName);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    } else if (TextUtils.equals("DECIMAL", FieldDataType)) {
      this.mValue = RCPDataTableCellUtils
          .cellValueForDecimal(table, index, ColName, DecimalPlaces);
    } else if (TextUtils.equals("INT", FieldDataType)) {
      this.mValue = RCPDataTableCellUtils.cellValueForInt(table, index, ColName);
    } else if (TextUtils.equals("BIT", FieldDataType)) {
      this.mValue = RCPDataTableCellUtils.cellValueForBit(table, index, ColName);
    } else {
      mValue = RCPDataTableCellUtils.cellValueForStr(table, index, ColName);
    }
    this.isChanged = false;
  }

  /**
   * Holds one observer; a later call replaces the earlier one.
   */
  public void addCardInputItemObserver(CardInputItemObserver observer) {
    this.mCardInputItemObserver = observer;
  }

  private void formatExtendedPropertity(HashMap<String, String> property) {
    // Columns are hidden unless HIDDEN is exactly "0", so a missing property hides the column.
    isHidden = !StringUtils2.equals(property.get("HIDDEN"), "0");
    isMust = property.containsKey("ISMUST") && StringUtils2
        .equals(property.get("ISMUST"), "1");
    String index = property.get("TABINDEX");
    TabIndex = StringUtils2.isEmpty(index)
        ? 0
        : Integer.parseInt(index);
    String title = property.get("TITLE");
    Caption = StringUtils2.isEmpty(title) ? ColName : title;

    String locked = property.get("LOCKED");
    String readonly = property.get("READONLY");
    if (StringUtils2.equals(locked, "1") || StringUtils2.equals(readonly, "1")) {
      isEnable = false;
    } else {
      isEnable = true;
    }

    if (StringUtils2.equals(property.get("ISBOTTOMTABLE"), "1")) {
      isBottom = true;
    } else {
      isBottom = false;
    }

    String maxValue = property.get("MAXVALUE");
    String minValue = property.get("MINVALUE");
    // A missing or non-numeric bound and an explicit 0 both end up as zero.
    if (StringUtils2.isNumeric(maxValue)) {
      MaxValue = new BigDecimal(maxValue);
    } else {
      MaxValue = BigDecimal.ZERO;
    }
    if (StringUtils2.isNumeric(minValue)) {
      MinValue = new BigDecimal(minValue);
    } else {
      MinValue = BigDecimal.ZERO;
    }

    Relations = property.get("RELATION");
    AimFields = property.get("AIMFIELD");
    Formulas = property.get("FORMULA");

    // Combo
    // 下拉支持
    ComboString = property.get("COMBOSTRING");

    String selectType = property.get("ISSQL");
    // -1 when ISSQL is absent, and a non-numeric value makes parseInt throw; type 1 is what
    // CardEditNodePreference refreshes from the server.
    SelectType = StringUtils2.isEmpty(selectType)
        ? -1
        : Integer.parseInt(selectType);
    SelectSourceCode = property.get("DATASELECTDEFINE");
    isSelect = !StringUtils2.isEmpty(SelectSourceCode);
    SelectShowType = property.get("SHOWTYPE");
    SelectTextBoxType = property.get("TEXTBOXTYPE");
    if (StringUtils2.isEmpty(SelectTextBoxType)) {
      SelectTextBoxType = "0";
    }
    SelectQuoteColumns = property.get("QUOTECOLUMN");
    SelectOther = property.get("SELECTOTHER");

    if (property.containsKey("MASKSTRING")) {
      maskString = property.get("MASKSTRING");
    } else {
      maskString = "";
    }
  }

  public String getValue() {
    return mValue;
  }

  /**
   * Same value handling as changeValue, but leaves isWarning as it is and does not notify the
   * observer.
   */
  public void changeValueFromCard(String newValue) {
    String curr = washValue(newValue);
    // For example, 5 changed to 6 and back to 5 keeps isChanged true.
    isChanged = isChanged || !compare(mValue, curr);
    mValue = curr;
  }

  public boolean isEmpty() {
    return TextUtils.isEmpty(mValue);
  }

  public void changeValue(String newValue) {
    String curr = washValue(newValue);
    this.isWarning = false;
    isChanged = isChanged || !compare(mValue, curr);
    mValue = curr;
    if (mCardInputItemObserver != null) {
      mCardInputItemObserver.changeInputValue(mValue);
    }
  }

  /**
   * DECIMAL values are parsed and reformatted to DecimalPlaces; other types pass through
   * unchanged.
   */
  private String washValue(String newValue) {
    if (TextUtils.equals(FieldDataType, "DECIMAL")) {
      return RCPDataTableCellUtils
          .convertDecimal(RCPDataTableCellUtils.parseDecimalValue(newValue), DecimalPlaces);
    }
    return newValue;
  }

  /**
   * Null-safe text equality; two nulls compare equal.
   */
  protected boolean compare(String oldValue, String newValue) {
    return TextUtils.equals(oldValue, newValue);
  }

  @Override
  public String getKey() {
    return ColName;
  }

  @Override
  public CharSequence getName() {
    return Caption;
  }

  @Override
  public boolean isEnable() {
    return isEnable;
  }

  /**
   * Covers select types 1 and 2, but only for columns with a data-select definition.
   */
  public boolean isDataSelectRefresh() {
    return isSelect && (SelectType == 1 || SelectType == 2);
  }

  /**
   * Hidden columns never need the required check.
   */
  public boolean needCheckSafe() {
    return isMust && !isHidden;
  }

  public interface CardInputItemObserver {

    void changeInputValue(String newValue);
  }

}
