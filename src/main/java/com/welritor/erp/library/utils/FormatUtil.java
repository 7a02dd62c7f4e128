/*
 * Parsing and formatting helpers for bracket-delimited configuration strings such as the
 * ITEMFORMAT extended property of a DataTable, plus small date, boolean and number conversions.
 * The bracket parsers share the non-greedy pattern \[(.*?)\] and produce one entry per bracket.
 * StringFormatTOArrayList is the base that createItemFormat, formatDataSelectItemBlock,
 * formatItemBlockForState and formatCardLayout split further on commas. No state is kept between
 * calls.
 */
package com.welritor.erp.library.utils;

import android.text.Html;
import android.text.TextUtils;

import com.welritor.erp.library.ui.ItemBlockNormal;
import com.welritor.erp.library.ui.ItemBlockState;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化数据的工具
 *
 */

public class FormatUtil {
    /***
     * 将 Date 转换成 String 的时间格式
     *
     * @param TargetDate
     * @param Format     为空时使用 yyyy-MM-dd
     */
    public static String DateFormatToString(Date TargetDate, String Format) {
        // A null date gives null rather than an exception. A null or empty pattern falls back to
        // yyyy-MM-dd, and an invalid pattern makes SimpleDateFormat throw
        // IllegalArgumentException.
        if (TargetDate == null)
            return null;
        SimpleDateFormat SDate = null;// 简单格式化日期的类
        String RFormat = "yyyy-MM-dd";// 格式
        if (!(Format == null || Format.length() <= 0))// 判空
            RFormat = Format;
        SDate = new SimpleDateFormat(RFormat);// 格式化格式时间
        return SDate.format(TargetDate);
    }

    /***
     * 提取字符串中所有[]内的内容，例如 [A][B] 得到 A、B
     *
     * @param TargetString
     * @return 字符串为空时返回null
     */
    public static ArrayList<String> StringFormatTOArrayList(String TargetString) {
        ArrayList<String> ListArray = new ArrayList<String>();
        // Null or empty input returns null, but text with no brackets returns an empty list.
        if (TargetString == null || TargetString.length() <= 0)
            return null;
        // 正则表达式
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        // The lazy .*? stops at the first closing bracket. So [A][B] gives A and B rather than
        // A][B, [] gives an empty string, and [[A]] gives [A.
        Matcher matcher = pattern.matcher(TargetString);
        while (matcher.find()) {
            ListArray.add(matcher.group(1));
        }
        return ListArray;
    }

    /**
     * 从模板信息中提取ITEMFORMAT内容，并分割
     *
     * @param itemformat
     * @return List<String[]> 每一个String[]代表一个视图
     * @OUT List(String[]("1","2","3"),String[]("1","2","3"))
     */
    public static List<String[]> templateItemFormatStrHandle(String itemformat) {
        if (itemformat == null || itemformat.length() <= 0)
            return null;
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(itemformat);
        String result = null;
        List<String[]> list = new ArrayList<String[]>();
        while (matcher.find()) {
            result = matcher.group(1);
            // An empty bracket adds a zero-length array instead of split's single empty string:
            // [A,B][] gives {A,B} and {}.
            if (StringUtils2.isEmpty(result)) {
                list.add(new String[0]);
                continue;
            }
            list.add(result.split(","));
        }
        return list;
    }

    /***
     * 将 [键<分隔符>值] 形式的字符串转换为HashMap
     *
     * @param TargetString
     * @param Symbol       用哪个字符分割，可以为正则字符
     */
    public static HashMap<String, String> StringFormatTOHashMap(String TargetString, String Symbol) {
        if (TargetString == null || TargetString.length() <= 0)
            return null;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // 正则表达式
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(TargetString);
        while (matcher.find()) {
            // Symbol is a regular expression, so a separator such as | or . must be escaped.
            // [a=1][b] with = gives a→1 and b→null. Parts past the second are dropped, and a
            // repeated key keeps its last value.
            String[] args = matcher.group(1).split(Symbol);
            hashMap.put(args[0], args.length > 1 ? args[1] : null);
        }
        return hashMap;
    }

    /**
     * ITEMFORMAT 中布尔类型的值处理，键 true/false 转为 1/0
     *
     * @param TargetString
     * @param Symbol
     */
    public static HashMap<String, String> handleCellFormatForBoolean(String TargetString, String Symbol) {
        if (TargetString == null || TargetString.length() <= 0)
            return null;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // 正则表达式
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(TargetString);
        while (matcher.find()) {
            String[] args = matcher.group(1).split(Symbol);
            // Only the key is rewritten: [TRUE:Yes][false:No] with : gives 1→Yes and 0→No. Other
            // keys are kept as written.
            args[0] = StringUtils2.equalsIgnoreCase(args[0], "true") ? "1" : StringUtils2.equalsIgnoreCase(args[0], "false") ? "0" : args[0];
            hashMap.put(args[0], args.length > 1 ? args[1] : null);
        }
        return hashMap;
    }

    /***
     * 将对象转换成Boolean，如果是true或1返回true 其他统统false
     *
     * @param TObject
     */
    public static Boolean ObjectFormatToBoolean(Object TObject) {
        if (TObject == null)
            return false;
        // A Boolean returns its own value. Anything else is judged by its text, so the string 1 or
        // the Integer 1 gives true, while yes or 2 gives false.
        if (TObject instanceof Boolean) {
            return Boolean.valueOf(TObject.toString());
        } else if (TObject.toString().equalsIgnoreCase("true") || TObject.toString().equalsIgnoreCase("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为整数
     *
     * @param targetString
     * @return true 是整数 false 不是
     */
    public static boolean isNumeric(String targetString) {
        if (targetString == null || targetString.length() <= 0)
            return false;
        // At least one digit is required after the optional sign. A
        // decimal point or spaces never match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        // The pattern has no length limit, so a digit string too long for int or long still counts
        // as numeric.
        return pattern.matcher(targetString).matches();
    }

    /***
     * 判空
     *
     * @param TargetString
     * @return true空 false有
     */
    public static boolean isStringNullOrEmpty(String TargetString) {
        if (TargetString == null || TargetString.length() <= 0)
            return true;
        else
            return false;
    }

    /**
     * 把ITEMFORMAT字符串,解析成String数组
     *
     * @param table
     */
    public static ArrayList<String[]> createItemFormat(DataTable table) {
        ArrayList<String[]> viewFormatList = new ArrayList<String[]>();
        String ITEMFORMAT = table.getExtendedProperty("ITEMFORMAT");
        if (TextUtils.isEmpty(ITEMFORMAT)) {
            return viewFormatList;
        }
        // The whole string is uppercased before splitting, so column names come back in upper
        // case. Each bracket becomes one array: [code,name][id] gives {CODE,NAME} and {ID}.
        ArrayList<String> viewFormatStrings = StringFormatTOArrayList(ITEMFORMAT.toUpperCase());
        for (String viewFormatString : viewFormatStrings) {
            viewFormatList.add(viewFormatString.split(","));
        }
        return viewFormatList;
    }

    /**
     * 解析数据(DataTable)，服务于数据选择
     *
     * @param dataTable 带有ITEMFORMAT扩展属性的数据表
     */
    public static final ItemBlockNormal formatDataSelectItemBlock(final DataTable dataTable) {
        List<String> identityItemList = new ArrayList<>();
        List<String> attrItemList = new ArrayList<>();
        String itemFormatString = null;
        if (dataTable != null && dataTable.hasExtendedProperty("ITEMFORMAT")) {
            itemFormatString = dataTable.getExtendedProperty("ITEMFORMAT");
        }

        /**
         * ITEMFORMAT为空的时候,取前两个未隐藏的列为标识数据,其后三个为属性数据
         * <p/>
         * 若有ITEMFORMAT 则按照指定格式布局
         */
        if (TextUtils.isEmpty(itemFormatString)) {
            int dataCountPlace = 0;
            // Only visible columns advance dataCountPlace, so hidden ones take no slot. With
            // columns A (hidden), B, C, D, E, F, G, the identity list is B, C, the attributes are
            // D, E, F, and the loop stops at G.
            for (String columnName : dataTable.columnNames) {
                /**
                 * 不需要显示的字段
                 */
                String hidden = dataTable.hasColumnExtendedProperty(columnName, "HIDDEN") ? dataTable.getColumnExtendedProperty(columnName,
                        "HIDDEN") : "0";
                // A missing HIDDEN property counts as visible; only the exact value 1 hides a
                // column.
                if (!TextUtils.equals(hidden, "1")) {
                    /**
                     * 标识数据
                     */
                    if (dataCountPlace == 0 || dataCountPlace == 1) {
                        identityItemList.add(columnName);
                    }
                    /**
                     * 属性数据
                     */
                    else if (dataCountPlace == 2 || dataCountPlace == 3 || dataCountPlace == 4) {
                        attrItemList.add(columnName);
                    } else {
                        break;
                    }
                    dataCountPlace++;
                }
            }
        } else {
            /**
             * ITEMFORMAT规则
             *
             * <pre>
             * [标示字段][属性字段]
             * 如
             * [CODE,NAME][HOSPITALID,CONTACTPEOPLE]
             * 表示CODE和NAME为标示字段,HOSPITALID和CONTACTPEOPLE为属性字段.
             * 表达式个数不为2时引发异常
             * </pre>
             */
            ArrayList<String> strings = StringFormatTOArrayList(itemFormatString.toUpperCase());
            // Any count other than two bracket groups, including none, throws
            // ArrayIndexOutOfBoundsException rather than falling back to the column rule.
            if ((strings == null ? 0 : strings.size()) != 2) {
                throw new ArrayIndexOutOfBoundsException("数据现显示块配置错误");
            } else {
                String identityItemPart = strings.get(0);
                String attrItemPart = strings.get(1);
                // Arrays.asList returns fixed-size lists, so unlike the ArrayLists of the fallback
                // path, these cannot be added to or removed from.
                identityItemList = Arrays.asList(identityItemPart.split(","));
                attrItemList = Arrays.asList(attrItemPart.split(","));
            }
        }
        return new ItemBlockNormal(identityItemList, attrItemList);
    }

    /**
     * 解析数据(DataTable)的状态显示块
     *
     * @param dataTable 带有ITEMFORMAT扩展属性的数据表
     */
    public static final ItemBlockState formatItemBlockForState(final DataTable dataTable) {
        String itemFormatString = null;
        if (dataTable != null && dataTable.hasExtendedProperty("ITEMFORMAT")) {
            itemFormatString = dataTable.getExtendedProperty("ITEMFORMAT");
        }

        /**
         * ITEMFORMAT必须包含三个[]表达式
         */
        if (TextUtils.isEmpty(itemFormatString)) {
            // No ITEMFORMAT gives a block with all three parts null instead of an error.
            return new ItemBlockState(null, null, null);
        } else {
            ArrayList<String> strings = StringFormatTOArrayList(itemFormatString.toUpperCase());
            if ((strings == null ? 0 : strings.size()) != 3) {
                throw new ArrayIndexOutOfBoundsException("数据现显示块配置错误");
            } else {
                List<String> firstBlock = Arrays.asList(strings.get(0).split(","));
                List<String> secondBlock = Arrays.asList(strings.get(1).split(","));
                List<String> thirdBlock = Arrays.asList(strings.get(2).split(","));
                // The groups are passed in the order second, third, first, so the first bracket
                // group becomes the constructor's last argument.
                return new ItemBlockState(secondBlock, thirdBlock, firstBlock);
            }
        }
    }

    public static List<String[]> formatCardLayout(String layoutScheme) {
        ArrayList<String[]> cardLayoutList = new ArrayList<String[]>();
        if (TextUtils.isEmpty(layoutScheme)) {
            return cardLayoutList;
        }
        // Same bracket-and-comma split as createItemFormat, with the scheme uppercased first; an
        // empty scheme gives an empty list.
        ArrayList<String> strings = StringFormatTOArrayList(layoutScheme.toUpperCase());
        for (String string : strings) {
            cardLayoutList.add(string.split(","));
        }
        return cardLayoutList;
    }

    public static String booleanToSpecialString(boolean isSelected) {
        /**勾号*/
        String symbolselected = "&#10003;";
        /**叉号*/
        String symbolsnormal = "&#10007;";

        // Html.fromHtml turns the numeric character entity into the single character it names, so
        // the result is that symbol rather than the entity text.
        return Html.fromHtml(isSelected ? symbolselected : symbolsnormal).toString();
    }

    /**
     * 检查或拆分跳转模板的guid
     * <b>812dcd23-c30f-43de-9db0-3bfd0ad25ffb:4</b> -> <b>812dcd23-c30f-43de-9db0-3bfd0ad25ffb</b>
     * <b>812dcd23-c30f-43de-9db0-3bfd0ad25ffb</b> -> <b>812dcd23-c30f-43de-9db0-3bfd0ad25ffb</b>
     * @param guid 待处理的字符串
     */
    public static String checkOrSplitJumpBilltemplateGuid(String guid) {
        // Only a colon after the first character splits, and only the text before the first colon
        // is kept. So a:b:c gives a, while :4 is returned unchanged; null or empty gives an empty
        // string.
        return StringUtils2.isEmpty(guid) ? "" : guid.indexOf(":") > 0 ? guid.split(":")[0] : guid;
    }
}
