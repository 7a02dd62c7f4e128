/*
 * Builds the edit-card model of one cell. The constructor reads a column's name, data type and
 * extended-property map from a DataTable, then the row's value, and turns them into editing flags,
 * numeric limits, selection settings and a display Text. setValue and setSelectValue keep Value,
 * the Guid/Code/Name trio and isChanged in step. formatItemInfoText has to be called again after a
 * value change for Text to follow it. Property parsing must come before the first setValue,
 * because select columns route values through SelectTextBoxType.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.util.HashMap;

public class EditCardColumn {
//    数据表中的列名
    public String Columnname;
    /**
     * Index of the column in the source DataTable. It is set first in the constructor because
     * every later table lookup uses it.
     */
    public int ColumnIndex;
//    列标题
    public CharSequence Caption;
//    列的数据类型
    public String DataType;
//   列值
    private Object Value;
    //        数据显示值
    public CharSequence Text;
    //    列是否允许修改
    public boolean isEnable=false;
//  列是否为表体列
public boolean isBottom=false;
    //列内容是否需要提醒的标志
    public boolean isWarning=false;
//    列是否隐藏
    public boolean isHidden=false;
//    是否必须输入
    public boolean isMust=false;
//    标识编号码
    public int FieldMark;

    /**
     * Guid, Code and Name are written only by setSelectValue, and SelectTextBoxType decides which
     * of them becomes Value.
     */
    public String Guid="";
    public String Code="";
    public String Name="";
    //判断列是否为选择输入列
    public boolean isSelect=false;
//选择类型
    public int SelectType;
//选择输入列的数据源定义
    public String SelectSourceCode;
//定义表单该选列的显示方式
    public String SelectShowType;
//    定义输入到文本框中的显示内容
    public String  SelectTextBoxType;
//        列关联栏位
    public String SelectQuoteColumns;
//    选择其他
    public  String SelectOther;
    //    decimal型数据的小数位数
    public  int  DecimalPlaces=0;
//    列最大值
    public BigDecimal MaxValue;
//    列最小值
    public BigDecimal MinValue;
//记录明细信息是否发生了改变
    public boolean isChanged=false;
    public String Relations;
    public String AimFields;
    public String Formulas;
//    下拉列表中的内容
    public String ComboString;
//    Tab顺序
    public int TabIndex;
    //    初始化列属性
    public EditCardColumn(DataTable dataTable, int rowIndex, int columnIndex) {
        ColumnIndex=columnIndex;
//        取得数据表中的列名
        Columnname = dataTable.getColumnName(ColumnIndex);
        DataType = dataTable.getDataType(ColumnIndex);
//       取得列的属性集合
        formatExtendedPropertity(dataTable.getColumnExtendedProperties(ColumnIndex));
        // setValue compares against the still-null Value, so isChanged is reset right after to
        // mark a freshly loaded cell as unchanged.
        setValue(dataTable.getValue(rowIndex,columnIndex));
                isChanged = false;
				//生成列对应的显示项名称
                formatItemInfoText();
    }
    //解释编辑卡结构传递过来的列属性
    private void formatExtendedPropertity(HashMap<String,String> hashMap)
    {
        // A missing key reads as null and fails the "1" test, so an absent HIDDEN, ISMUST or
        // ISBOTTOMTABLE counts as not set.
        isHidden = StringUtils2.equals(hashMap.get("HIDDEN") , "1");
        isMust = hashMap.containsKey("ISMUST") && StringUtils2.equals(hashMap.get("ISMUST"), "1");

        String propertyValue= hashMap.get("FIELDTAG");
        // An empty or missing numeric property defaults to 0. A non-integer string makes
        // Integer.parseInt throw NumberFormatException, which aborts construction.
        FieldMark=StringUtils2.isEmpty(propertyValue)?0:Integer.parseInt(propertyValue);

        propertyValue = hashMap.get("TABINDEX");
        TabIndex = StringUtils2.isEmpty(propertyValue) ? 0 : Integer.parseInt(propertyValue);

        propertyValue = hashMap.get("DECIMALPLACES");
        DecimalPlaces = StringUtils2.isEmpty(propertyValue) ? 0 : Integer.parseInt(propertyValue);

        propertyValue = hashMap.get("TITLE");
        // Caption falls back to the column name when TITLE is missing or empty.
        Caption = StringUtils2.isEmpty(propertyValue) ? Columnname : propertyValue;


         String locked = hashMap.get("LOCKED");
         String readOnly = hashMap.get("READONLY");

        // The column is editable only when neither LOCKED nor READONLY is "1", so an absent pair
        // leaves it enabled.
        if ((StringUtils2.equals(locked, "1") || StringUtils2.equals(readOnly, "1")))
        {
            isEnable = false;
        }
        else
        {
            isEnable = true;
        }
        if (StringUtils2.equals(hashMap.get("ISBOTTOMTABLE"), "1"))
        {
            isBottom = true;
        }
        else
        {
            isBottom = false;
        }
//          数值范围限制
        String maxvalueStr=hashMap.get("MAXVALUE");
        String minvalueStr=hashMap.get("MINVALUE");

        // A missing or non-numeric limit becomes BigDecimal.ZERO rather than null.
        if(StringUtils2.isNumeric(maxvalueStr))
        {
            MaxValue = new BigDecimal(maxvalueStr);
        }
        else
        {
            MaxValue =  BigDecimal.ZERO ;
        }
        if(StringUtils2.isNumeric(minvalueStr))
        {
            MinValue = new BigDecimal(minvalueStr);
        }
        else
        {
            MinValue = BigDecimal.ZERO;
        }
//        关联栏位
        Relations = hashMap.get("RELATION");
//        关联目标
        AimFields = hashMap.get("AIMFIELD");
//        运算公式
        Formulas = hashMap.get("FORMULA");
//        该栏位的Combo类型列表定义
        ComboString = hashMap.get("COMBOSTRING");
        propertyValue = hashMap.get("ISSQL");
//        判断该列是否为选择输入列
        SelectType =StringUtils2.isEmpty(propertyValue)?-1: Integer.parseInt(propertyValue);
        SelectSourceCode = hashMap.get("DATASELECTDEFINE");
        // isSelect depends only on DATASELECTDEFINE being non-empty, not on SelectType.
        isSelect = !StringUtils2.isEmpty(SelectSourceCode);
        SelectShowType = hashMap.get("SHOWTYPE");
        SelectTextBoxType = hashMap.get("TEXTBOXTYPE");
        // TEXTBOXTYPE defaults to "0", which makes incoming select values land in Name.
        SelectTextBoxType=StringUtils2.isEmpty(SelectTextBoxType)?"0":SelectTextBoxType;
        SelectQuoteColumns = hashMap.get("QUOTECOLUMN");
        SelectOther = hashMap.get("SELECTOTHER");
    }
//读取列的值
    public Object getValue() {
            return Value;
    }
    //设置列的值
    public void setValue(Object tmpValue) {
        isWarning = false;
        // isChanged is computed before Value is replaced, because the comparison needs the old
        // Value.
        isChanged = checkValueChanged(tmpValue);
//      如果该列是选择输入型
        if (isSelect)
        {
            isSelectSetValue(tmpValue);
        }
        else
        {
            this.Value = tmpValue;
        }
    }
    //    判断列的值是否发生过修改（仅FieldMark为1或2的列，按4位小数比较）
    private boolean checkValueChanged(Object tmpValue) {
        // Only FieldMark 1 or 2 is compared, and every other column reports false. Both sides
        // become BigDecimal, with empty treated as 0, and are rounded to 4 places in half-up mode
        // (4). An old "1.23454" and a new "1.2345" both give 1.2345, so there is no change, while
        // "" against "0.0001" is a change. A non-numeric string throws NumberFormatException.
        boolean result=false;
        BigDecimal oldValue,tmp;
        String tmpValueStr;
        if (FieldMark == 2||FieldMark == 1)
        {
            tmpValueStr=StringUtils2.toStringOrEmpty(tmpValue);
            if(StringUtils2.isEmpty(tmpValueStr))
            {
                tmp= BigDecimal.ZERO;
            }
            else
            {
                tmp=new BigDecimal(tmpValueStr);
            }
            String valueStr = StringUtils2.toStringOrEmpty(Value);
            if (StringUtils2.isEmpty(valueStr))
            {
                oldValue = BigDecimal.ZERO;
            }
            else
            {
                oldValue = new BigDecimal(valueStr);
            }
            oldValue=oldValue.setScale(4, 4);
            tmp=tmp.setScale(4, 4);

            result=tmp.compareTo(oldValue)!=0;
        }
        return  result;
    }
    //判断列值是否为空
    public boolean isEmpty() {
        // A value whose toString is empty, such as "", counts as empty just like null.
        return  this.Value == null || this.Value.toString().length() <= 0;
    }
    //设置选择输入列的Guid、Code、Name，并按SelectTextBoxType更新列的值
    public void setSelectValue(String tmpGuid, String tmpCode, String tmpName) {
        Guid = tmpGuid;
        Code = tmpCode;
        Name = tmpName;
        // SelectTextBoxType "0" shows Name, "1" shows Code and "2" shows Guid. Any other type
        // empties Value.
        if (StringUtils2.equals(SelectTextBoxType, "0"))
        {
            Value = Name;
        }

        else if (StringUtils2.equals(SelectTextBoxType, "1"))
        {
            Value = Code;
        }

        else if (StringUtils2.equals(SelectTextBoxType, "2"))
        {
            Value = Guid;
        }
        else
        {
            Value = "";
        }
        isWarning = false;

    }
//按SelectTextBoxType将值写入对应的选择项

    private void isSelectSetValue( Object tmpValue) {
        // The incoming value is stored only in the slot that SelectTextBoxType shows, and the
        // other two are cleared. For type "1", a value "A01" gives Code "A01", empty Guid and
        // Name, and Value "A01".
        String tmpValueStr = StringUtils2.toStringOrEmpty(tmpValue);
        if (StringUtils2.equals(SelectTextBoxType, "0"))
        {
            setSelectValue("", "", tmpValueStr);
        }
        else if (StringUtils2.equals(SelectTextBoxType, "1"))
        {
            setSelectValue("", tmpValueStr, "");
        }
        else if (StringUtils2.equals(SelectTextBoxType, "2"))
        {
            setSelectValue(tmpValueStr, "", "");
        }
        else
        {
            setSelectValue("", "", "");
        }

    }
//    生成列对应的显示项名称
//    如果列为选择输入列,生成组合显示项
    public void formatItemInfoText()
    {
        // Data type checks come first, so a select column typed DateTime, Boolean, Int16, Decimal
        // or int is formatted by its type and never gets the Code/Name spans.
        if(StringUtils2.equals(this.DataType ,"DateTime"))
        {
            Text = RCPDataTableCellUtils.getDate(this.Value);
        }
        else if(StringUtils2.equalsAny(DataType, new String[] { "Boolean", "Int16" }))
        {
           Text= RCPDataTableCellUtils.getSpecialBoolean(this.Value);
        }
        else if (StringUtils2.equalsAny(DataType, new String[]{"Decimal","int"})) {
            String valueStr = StringUtils2.toStringOrEmpty(this.Value);
            BigDecimal tmp=StringUtils2.isEmpty(valueStr)?BigDecimal.ZERO:new BigDecimal(valueStr);
            // Numbers are rounded half-up to DecimalPlaces. With 2 places "3.456" shows "3.46" and
            // an empty value shows "0.00", while a non-numeric string throws.
            Text=tmp.setScale(this.DecimalPlaces,4).toString();
        }
        else if (isSelect)
        {
            formatItemInfoTextForDataSelect();
        }
        else
        {
            Text=StringUtils2.toStringOrEmpty(this.Value);
        }
    }
//    列是选择输入类
    private void formatItemInfoTextForDataSelect()
    {
        SpannableString ss;
        // SelectShowType "0" shows only Name. Any other value, including null, shows Code and Name
        // separated by a tab.
        if (StringUtils2.equals(SelectShowType,"0"))
        {
            ss = new SpannableString(this.Name);
        }
        else
        {
            final int codelength=this.Code.length();
            final int namelength=this.Name.length();
            final String tmpText=this.Code + "\t" + this.Name;
            // For Code "A01" and Name "Box" the text is "A01\tBox" of length 7. The italic and
            // colour spans cover indexes 0 to 3 and the underline covers 4 to 7, end exclusive.
            final int tmpTextLenght=tmpText.length();
            ss = new SpannableString(tmpText);
            final int color = -10266279;
//            设置Code
            ss.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, codelength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), 0, codelength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
//            设置Name
            ss.setSpan(new UnderlineSpan(), tmpTextLenght - namelength, tmpTextLenght,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.Text = ss;
        isWarning = false;
    }
}
