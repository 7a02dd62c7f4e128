/*
 * Common base for input templates. updateValue copies key, name and enable state from an input
 * item and parses the item's format string, which getFormatValue then uses to render values.
 * Values passed in through setParams feed the relation formulas; createRelationResult evaluates
 * them one by one and reports once every formula has completed or failed. Most getters forward to
 * the item held in value.
 */
package com.welritor.xsupport.ui.input.template.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ui.input.template.Template;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.template.interfaces.IBasePageTemplate;
import com.welritor.xsupport.utils.formula.SimpleFormulaToolkit;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseInputTemplate<T extends InputItem> extends Template<T> implements IBasePageTemplate {

    /**
     * Input-type codes returned by getInputType; the workshop maps each code it knows to a
     * template class.
     */
    public static final int INPUT_TYPE_HEADER = 101;
    public static final int INPUT_TYPE_CHECKBOX = 102;
    public static final int INPUT_TYPE_DATE = 103;
    public static final int INPUT_TYPE_TIME = 104;
    public static final int INPUT_TYPE_DATE_TIME = 105;
    public static final int INPUT_TYPE_DIVIDER = 106;
    public static final int INPUT_TYPE_VALUE_DECIMAL = 107;
    public static final int INPUT_TYPE_LOOKUP = 108;
    public static final int INPUT_TYPE_MULTIPLE_LOOKUP = 109;
    public static final int INPUT_TYPE_VALUE = 110;
    public static final int INPUT_TYPE_VALUE_SINGLE = 111;
    public static final int INPUT_TYPE_VALUE_PHONE = 112;
    public static final int INPUT_TYPE_VALUE_NUMBER = 113;
    public static final int INPUT_TYPE_VALUE_ID_CARD = 114;
    public static final int INPUT_TYPE_VALUE_NUMBER_UNIT = 115;
    public static final int INPUT_TYPE_MUTEX_LOOKUP = 116;
    public static final int INPUT_TYPE_RELATION = 117;
    public static final int INPUT_TYPE_ACTION = 118;
    public static final int INPUT_TYPE_DATA_SOURCE = 119;
    public static final int INPUT_TYPE_ERP_VALUE = 120;
    public static final int INPUT_TYPE_DATA_SELECT = 121;

    /**
     * The pattern is greedy: on its own it would take everything from the first { to the last } as
     * one span.
     */
    protected static final String MATCHER = "\\{.*\\}";


    /**
     * Merged in by setParams and read by key when a formula asks for a cell other than this
     * template's own.
     */
    protected Bundle mParams = new Bundle();
    /**
     * Pattern name taken from the format, such as MONEY for {amount::MONEY}; it is not assigned
     * when no match has a :: part.
     */
    protected String format_template;

    @Override
    public boolean isEnable() {
        return value.isEnable();
    }

    public abstract String getValueText();

    @Override
    public void updateValue(T inputItem) {
        super.updateValue(inputItem);
        setKey(inputItem.getKey());
        setName(inputItem.getName());
        setEnable(inputItem.isEnable());
        // Runs last, after key and name are copied, because it reads the format from value.
        initFormat();
    }

    public void setParams(Bundle arg) {
        // Keys accumulate across calls: putAll overwrites equal keys and keeps the rest.
        if (arg != null) {
            this.mParams.putAll(arg);
        }
    }

    /**
     * Counts the reports for the current createRelationResult call; it lives on the instance and
     * is reset at each call.
     */
    private int completedCount = 0;

    public void createRelationResult(final FormulaDelegate formulaDelegate) {
        if (formulaDelegate == null) {
            return;
        }
        String str = value.getRelationFormulas();
        if (!TextUtils.isEmpty(str)) {
            // Ids are separated by semicolons: "f1;f2;" yields two ids because split drops
            // trailing empty strings, so all is 2.
            String[] strings = str.split(";");
            final int all = strings.length;
            final Map<String, String> resultParams = new HashMap<>();
            completedCount = 0;
            SimpleFormulaToolkit toolkit = new SimpleFormulaToolkit(new SimpleFormulaToolkit.FormulaDelegate() {
                @Override
                public BigDecimal onFindFormulaCellData(String cellId) {
                    String text = null;
                    // The template's own key resolves to its value text; any other id must be
                    // present in mParams, else null is returned.
                    if (TextUtils.equals(cellId, getKey())) {
                        text = getValueText();
                    } else if (mParams != null && mParams.containsKey(cellId)) {
                        text = mParams.getString(cellId);
                    } else {
                        return null;
                    }
                    // Text that isNum rejects, such as "abc", also yields null rather than an
                    // exception.
                    return MatchesHelper.isNum(text) ? new BigDecimal(text) : null;
                }

                @Override
                public void onFormulaCompleted(String cellId, BigDecimal value) {
                    resultParams.put(cellId, value.toString());
                    // Success and failure both count toward all, so with two ids onCompleted fires
                    // once both have reported, whatever their outcomes.
                    completedCount++;
                    if (all == completedCount) {
                        formulaDelegate.onCompleted(resultParams);
                    }
                }

                @Override
                public void onFormulaFailed(String cellId, String error) {
                    resultParams.put(cellId, null);
                    completedCount++;
                    if (all == completedCount) {
                        formulaDelegate.onCompleted(resultParams);
                    }
                }
            });
            for (String formulaId : strings) {
                toolkit.calc(formulaId);
            }
        }
    }

    @Override
    public Pair<Boolean, String> checkValueSafe(String updateValue) {
        return new Pair<>(true, null);
    }

    @Override
    public int getInputType() {
        return value.getInputType();
    }

    public String getHeaderKey() {
        return value.getHeaderKey();
    }

    public boolean isHidden() {
        return value.isHidden();
    }

    public String getSaveState() {
        return value.getSaveState() + "";
    }

    public boolean isMust() {
        return value.isMust();
    }

    public boolean isHeightLight() {
        return value.isHeightLight();
    }

    @Override
    public CharSequence getHint() {
        return value.getHint();
    }

    /**
     * 获取模板配置信息
     */
    private void initFormat() {
        String format = value.getFormat();
        if (!TextUtils.isEmpty(format)) {
            List<String> all = MatchesHelper.getMatchesString(MATCHER, format);
            if (all != null) {
                // Each match has its braces stripped and is split on ::, so "{amount::MONEY}"
                // becomes "amount::MONEY" and gives MONEY; when several matches carry a :: part,
                // the last one wins.
                for (String f : all) {
                    String f_template = f.replace("{", "").replace("}", "");
                    String[] keys = f_template.split("::");
                    if (keys.length > 1) {
                        format_template = keys[1];
                    }
                }
            }
        }
    }

    protected String getFormatValue(String str) {
        String format = value.getFormat();
        if (!TextUtils.isEmpty(format) && !TextUtils.isEmpty(str)) {
            // Both format and value must be non-empty; the value, formatted when a pattern name
            // exists, is passed with the format and pattern to MatchesHelper.replace, otherwise
            // str comes back unchanged.
            return MatchesHelper.replace(format, MATCHER, !TextUtils.isEmpty(format_template) ? formatValue(str, format_template) : str);
        }
        return str;
    }

    private String formatValue(String value, String format_template) {
        if (TextUtils.isEmpty(format_template)) {
            return value;
        }
        // Numeric text under a date pattern is read as epoch milliseconds (a fraction of one is
        // dropped) and formatted with Locale.CHINA.
        if (MatchesHelper.isDateFormat(format_template) && MatchesHelper.isNum(value)) {
            return new SimpleDateFormat(format_template, Locale.CHINA).format((long) Double.parseDouble(value));
        } else if (TextUtils.equals("MONEY", format_template) && MatchesHelper.isNum(value)) {
            // MONEY uses the default-locale number format: "1234.5" becomes "1,234.5" under an
            // English locale.
            return NumberFormat.getNumberInstance().format(Double.parseDouble(value));
        }
        return value;
    }


    /**
     * Receives each formula id mapped to its result text, with null for formulas that failed.
     */
    public interface FormulaDelegate {
        void onCompleted(Map<String, String> params);
    }
}
