/*
 * Model for one editable cell. It is built from a DataTable column and row, reads the column's
 * extended properties into flags, limits and selection settings, stores the raw value and produces
 * the display Text. setValue sends selection fields through the Guid/Code/Name trio, where
 * SelectTextBoxType picks which one becomes the raw value, and records for calculated fields
 * whether the number changed. Neither setValue nor setSelectValue refreshes Text, so callers call
 * formatItemInfoText afterwards. Text is transient, so readObject rebuilds it after
 * deserialization while keeping the saved warning flag.
 */
package com.welritor.erp.library.ui.edit;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public class EditItemInfo implements Serializable {
    /**
     * For selection fields this holds whichever of Guid, Code or Name SelectTextBoxType picks;
     * otherwise it holds the value as given.
     */
    private Object rawValue;
    public CharSequence Caption;

    public int TabIndex;
    public boolean isEnable = false;//是否可用、文本框只读（与列表框中的值是否可编辑逻辑相反）
    public boolean isBottom = false;//是否在表格下方显示控件
    /**
     * Cleared by setValue, setSelectValue and select formatting; kept across deserialization by
     * readObject.
     */
    public boolean isWarning = false;
    public boolean isHidden = false;//是否隐藏
    public boolean isMust = false;//是否必填项
    /**
     * Values 1 and 2 mark calculated fields, the only ones for which setValue can set isChanged.
     */
    public int FieldMark;

    /**
     * Both limits are zero when the property is absent or not numeric, so zero cannot be told
     * apart from an explicit 0.
     */
    public BigDecimal MaxValue;
    public BigDecimal MinValue;
    public String Relations;
    public String AimFields;
    public String Formulas;
    public String ComboString;
    /**
     * -1 when ISSQL is absent or empty; a non-empty value that is not a whole number throws.
     */
    public int SelectType;
    public int DecimalPlaces;
    /**
     * SelectTextBoxType defaults to "0", which shows Name.
     */
    public String SelectSourceCode, SelectShowType, SelectTextBoxType;
    public String SelectQuoteColumns, SelectOther;

    /**
     * Start empty, so formatSelectSpannable can measure them before any selection is made.
     */
    public String Guid = "";
    public String Code = "";
    public String Name = "";
    public boolean isSelect = false;
    /**
     * Set only by setValue, for calculated fields whose number moved; the constructor resets it
     * after the first value.
     */
    public boolean isChanged = false;

    public int ColumnIndex;
    /**
     * Transient because it may hold spans; readObject rebuilds it.
     */
    public transient CharSequence Text;
    public String Columnname;
    public String DataType;

    /**
     * A negative rowIndex builds a blank item whose value is null.
     */
    public EditItemInfo(DataTable dt, int rowIndex, int colIndex) {
        this.ColumnIndex = colIndex;
        this.Columnname = dt.getColumnName(ColumnIndex);
        this.DataType = dt.getDataType(ColumnIndex);

        HashMap<String, String> extendedProperties = dt.getColumnExtendedProperties(ColumnIndex);
        // Properties must be parsed before setValue, because setValue depends on isSelect and
        // FieldMark.
        parseFieldProperties(extendedProperties);
        //设置值
        setValue(rowIndex >= 0 ? dt.getValue(rowIndex, colIndex) : null);
        isChanged = false;//设置初始值时传入false；
        // The display text is built once here; later value changes need another call.
        formatItemInfoText();
    }

    /**
     * Missing keys read as null, and the StringUtils2 checks below treat them like empty strings.
     */
    private void parseFieldProperties(HashMap<String, String> fieldProperties) {
        String isHidden = fieldProperties.get("HIDDEN");
        String isMust = fieldProperties.get("ISMUST");
        String fieldMark = fieldProperties.get("FIELDTAG");
        String tabIndex = fieldProperties.get("TABINDEX");
        String decimalPlaces = fieldProperties.get("DECIMALPLACES");

        String title = fieldProperties.get("TITLE");

        String locked = fieldProperties.get("LOCKED");
        String readOnly = fieldProperties.get("READONLY");//为True表示文本框只读
        String isBottomTable = fieldProperties.get("ISBOTTOMTABLE");

        String maxValue = fieldProperties.get("MAXVALUE");
        String minValue = fieldProperties.get("MINVALUE");

        String relation = fieldProperties.get("RELATION");
        String aimField = fieldProperties.get("AIMFIELD");
        String formula = fieldProperties.get("FORMULA");
        String combostring = fieldProperties.get("COMBOSTRING");

        String isSql = fieldProperties.get("ISSQL");
        String dataSelectDefine = fieldProperties.get("DATASELECTDEFINE");
        String showType = fieldProperties.get("SHOWTYPE");
        String textBoxType = fieldProperties.get("TEXTBOXTYPE");
        String columnQuote = fieldProperties.get("QUOTECOLUMN");
        String selectOther = fieldProperties.get("SELECTOTHER");

        // Flags count as set only when the property is exactly "1".
        this.isHidden = StringUtils2.equals(isHidden, "1");
        this.isMust = fieldProperties.containsKey("ISMUST") ? StringUtils2.equals(isMust, "1") : false;
        // Empty gives 0; a non-empty value that is not a whole number throws
        // NumberFormatException, e.g. "2" gives 2 but "2.5" throws.
        this.FieldMark = StringUtils2.isEmpty(fieldMark) ? 0 : Integer.parseInt(fieldMark);
        this.TabIndex = StringUtils2.isEmpty(tabIndex) ? 0 : Integer.parseInt(tabIndex);
        this.DecimalPlaces = StringUtils2.isEmpty(decimalPlaces) ? 0 : Integer.parseInt(decimalPlaces);

        // Without a TITLE the column name is the caption.
        this.Caption = StringUtils2.isEmpty(title) ? Columnname : title;

        //设置可编辑状态
        if (StringUtils2.equals(locked, "1") || StringUtils2.equals(readOnly, "1")) {
            this.isEnable = false;
        } else {
            this.isEnable = true;
        }

        if (StringUtils2.equals(isBottomTable, "1")) {
            this.isBottom = true;
        } else {
            this.isBottom = false;
        }

        if (StringUtils2.isNumeric(maxValue)) {
            this.MaxValue = new BigDecimal(maxValue);
        } else {
            this.MaxValue = BigDecimal.ZERO;
        }
        if (StringUtils2.isNumeric(minValue)) {
            this.MinValue = new BigDecimal(minValue);
        } else {
            this.MinValue = BigDecimal.ZERO;
        }

        this.Relations = relation;
        this.AimFields = aimField;
        this.Formulas = formula;
        this.ComboString = combostring;

        this.SelectType = StringUtils2.isEmpty(isSql) ? -1 : Integer.parseInt(isSql);
        this.SelectSourceCode = dataSelectDefine;
        // Any non-empty DATASELECTDEFINE turns this into a selection field, which changes how
        // setValue and formatting behave.
        this.isSelect = !StringUtils2.isEmpty(SelectSourceCode);
        this.SelectShowType = showType;
        this.SelectTextBoxType = textBoxType;
        if (StringUtils2.isEmpty(SelectTextBoxType)) {
            this.SelectTextBoxType = "0";
        }
        this.SelectQuoteColumns = columnQuote;
        this.SelectOther = selectOther;
    }

    public Object getValue() {
        return rawValue;
    }

    public void setValue(Object value) {
        this.isWarning = false;
        // Compares against the old rawValue, so this must run before rawValue is overwritten
        // below.
        this.isChanged = isValueChanged(value);
        if (isSelect) {//select相关
            // Selection fields do not store the value directly; it goes into the Guid/Code/Name
            // slot the textbox type uses.
            setSelectValueFromText(value);
        } else {//处理字段相关
            this.rawValue = value;
        }
    }

    /**
     * 判断配置为计算的字段，其值是否更改
     */
    private boolean isValueChanged(Object value) {
        if (this.FieldMark != 2 && this.FieldMark != 1) {//仅判断配置位计算的字段
            return false;
        }
        String _value = StringUtils2.toStringOrEmpty(value);
        // Null or empty on either side counts as zero, and both sides are rounded half-up to 4
        // places before comparing. E.g. old 1 and new "1.00004" both give 1.0000, so no change;
        // "1.00005" gives 1.0001, which counts as changed. Non-numeric text throws
        // NumberFormatException.
        BigDecimal currentValue = StringUtils2.isEmpty(_value) ? BigDecimal.ZERO : new BigDecimal(_value);

        String _rawValue = StringUtils2.toStringOrEmpty(rawValue);
        BigDecimal rawValue = StringUtils2.isEmpty(_rawValue) ? BigDecimal.ZERO : new BigDecimal(_rawValue);

        return currentValue.setScale(4, BigDecimal.ROUND_HALF_UP).compareTo(rawValue.setScale(4, BigDecimal.ROUND_HALF_UP)) != 0;
    }

    /**
     * Empty means null or a value whose string form has no characters.
     */
    public boolean isEmpty() {
        return this.rawValue == null || this.rawValue.toString().length() <= 0;
    }

    /**
     * Stores all three parts, then copies the one SelectTextBoxType names into rawValue; an
     * unknown type stores "". Text is not refreshed here.
     */
    public void setSelectValue(String guid, String code, String name) {
        this.Guid = guid;
        this.Code = code;
        this.Name = name;
        //设置显示的值
        if (StringUtils2.equals(SelectTextBoxType, "0")) {
            this.rawValue = Name;
        } else if (StringUtils2.equals(SelectTextBoxType, "1")) {
            this.rawValue = Code;
        } else if (StringUtils2.equals(SelectTextBoxType, "2")) {
            this.rawValue = Guid;
        } else {
            this.rawValue = "";
        }
        this.isWarning = false;//重置状态
    }

    /**
     * The text fills only the slot the textbox type shows and the other two are cleared. E.g. type
     * "1" with "A01" gives Code "A01", Guid and Name "", and rawValue "A01".
     */
    private void setSelectValueFromText(Object value) {
        String _value = StringUtils2.toStringOrEmpty(value);
        if (StringUtils2.equals(SelectTextBoxType, "0")) {
            setSelectValue("", "", _value);
        } else if (StringUtils2.equals(SelectTextBoxType, "1")) {
            setSelectValue("", _value, "");
        } else if (StringUtils2.equals(SelectTextBoxType, "2")) {
            setSelectValue(_value, "", "");
        } else {
            setSelectValue("", "", "");
        }
    }

    /**
     * The data type is checked before isSelect, so a selection field with a date, boolean or
     * number type gets plain typed text without the select styling.
     */
    public void formatItemInfoText() {
        if (StringUtils2.equals(DataType, "DateTime")) {
            Text = RCPDataTableCellUtils.getDate(rawValue);//Object 包含字段日期类型
        } else if (StringUtils2.equalsAny(DataType, new String[]{"Boolean", "Int16"})) {
            Text = RCPDataTableCellUtils.getSpecialBoolean(rawValue);//Object 包含字段Boolean类型
        } else if (StringUtils2.equalsAny(DataType, new String[]{"Decimal", "int"})) {
            // Numbers are rounded half-up to DecimalPlaces, and empty becomes zero. E.g. with 2
            // places "3.456" gives "3.46" and null gives "0.00"; non-numeric text throws.
            String _value = StringUtils2.toStringOrEmpty(rawValue);
            BigDecimal value = StringUtils2.isEmpty(_value) ? BigDecimal.ZERO : new BigDecimal(_value);
            Text = value.setScale(DecimalPlaces, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            if (isSelect) {
                formatSelectSpannable();
            } else {
                Text = StringUtils2.toStringOrEmpty(rawValue);
            }
        }
    }

    /**
     * SelectShowType "0" shows only Name. Any other value, null included, shows "Code<tab>Name"
     * with the code italic and coloured and the name underlined.
     */
    private void formatSelectSpannable() {
        SpannableString text;
        if (StringUtils2.equals(SelectShowType, "0")) {
            text = new SpannableString(Name);
        } else {
            int $code = Code.length();
            int $name = Name.length();
            String out = Code + "\t" + Name;
            int outLen = out.length();
            SpannableString outSpan = text = new SpannableString(out);
            // Example: Code "A01" and Name "Box" give "A01\tBox" of length 7, so italic and colour
            // cover 0 to 3 and the underline covers 4 to 7.
            outSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, $code, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            outSpan.setSpan(new ForegroundColorSpan(0xFF635959), 0, $code, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            outSpan.setSpan(new UnderlineSpan(), outLen - $name, outLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.Text = text;
        this.isWarning = false;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Formatting a selection field clears isWarning, so the restored value is saved first and
        // put back afterwards.
        boolean warning = this.isWarning;
        formatItemInfoText();
        this.isWarning = warning;
    }
}
