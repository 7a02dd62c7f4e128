/*
 * Base for form fields whose template value is a BaseInput. bind passes the input to
 * Template.updateValue, copies its title, name and visibility into the template, and pulls a
 * display format out of the input's default-value text. The getters here cast the template value
 * to BaseInput on every call. resolveValues evaluates the input's semicolon-separated formulas
 * against this field's value text and the arguments merged by addArgs, and reports every result in
 * one callback.
 */
package com.welritor.xsupport.ui.input.field.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ui.input.template.Template;
import com.welritor.xsupport.formula.ContextFormulaEvaluator;
import com.welritor.xsupport.ui.input.field.contract.Field;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.util.StringUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 静态输入字段基类，所有数据输入组件的基本抽象，本质上是一个Template描述
 */

public abstract class BaseField<T extends BaseInput> extends Template implements Field {
    /**
     * Holds extra formula operands keyed by name. addArgs uses putAll, so a later bundle's value
     * replaces an earlier one for the same key.
     */
    protected Bundle args = new Bundle();

    /**
     * The part after "::" in a default-value placeholder. parseFormat only assigns it when such a
     * part exists, so a new bind with no such part keeps the earlier format.
     */
    protected String format;

    /**
     * Counts the formula results received in the current resolveValues run. It is reset when each
     * run starts.
     */
    private int doneCount = 0;


    public void bind(T input) {
        super.updateValue(input);

        setKey(input.getTitle());
        setName(input.getName());
        setEnable(input.isVisible());

        parseFormat();//简单匹配出格式描述
    }

    public abstract String getValueText();

    public void addArgs(Bundle bundle) {
        if (bundle != null) {
            args.putAll(bundle);
        }
    }

    /**
     * Each setValue or setText call counts as one result, and onResult fires once the count equals
     * the number of formulas; for "a;b" it fires after the second answer. If a formula never calls
     * back, onResult never fires. A null callback or an empty format does nothing.
     */
    public void resolveValues(final ValuesCallback callback) {
        if (callback == null) {
            return;
        }
        String input = ((BaseInput) value).getFormat();
        if (!TextUtils.isEmpty(input)) {
            String[] formulas = input.split(";");
            final int size = formulas.length;
            final Map<String, String> values = new HashMap<>();
            doneCount = 0;
            ContextFormulaEvaluator fe = new ContextFormulaEvaluator(new ContextFormulaEvaluator.FormulaContext() {
                @Override
                public BigDecimal getValue(String key) {
                    String value;
                    // The field's own key resolves to its current value text. Other names come
                    // from args, and an unknown name yields null.
                    if (TextUtils.equals(key, getKey())) {
                        value = BaseField.this.getValueText();
                    } else if (args != null && args.containsKey(key)) {
                        value = args.getString(key);
                    } else {
                        return null;
                    }
                    // Text that StringUtils.isDecimal rejects also yields null instead of throwing
                    // from the BigDecimal constructor.
                    return StringUtils.isDecimal(value) ? new BigDecimal(value) : null;
                }

                @Override
                public void setValue(String key, BigDecimal value) {
                    values.put(key, value.toString());
                    doneCount++;
                    if (size == doneCount) {
                        callback.onResult(values);
                    }
                }

                @Override
                public void setText(String key, String value) {
                    // A text result is stored under its key with a null value, but it still counts
                    // toward completion.
                    values.put(key, null);
                    doneCount++;
                    if (size == doneCount) {
                        callback.onResult(values);
                    }
                }
            });

            for (String formula : formulas) {
                fe.evaluate(formula);
            }
        }
    }

    /**
     * Reads visibility from the bound input on every call, not from the flag passed to setEnable
     * during bind.
     */
    @Override
    public boolean isEnable() {
        return ((BaseInput) value).isVisible();
    }

    @Override
    public void updateValue(Object input) {
        bind((T) input);
    }

    @Override
    public Pair<Boolean, String> validate(String value) {
        // Accepts any value and gives no message.
        return new Pair<>(true, null);
    }

    @Override
    public int getInputType() {
        return ((BaseInput) value).getType();
    }

    @Override
    public boolean isRequired() {
        return ((BaseInput) value).isRequired();
    }

    public boolean isCheckable() {
        return ((BaseInput) value).isEditable();
    }

    public String getPlaceholder() {
        return ((BaseInput) value).getHintText();
    }

    public boolean isHighlighted() {
        return ((BaseInput) value).isCheckedFlag();
    }

    public String getCountText() {
        // String concatenation turns the input's maximum length into text, so 20 becomes "20".
        return ((BaseInput) value).getMaxLength() + "";
    }

    @Override
    public CharSequence getSummary() {
        return ((BaseInput) value).getSpanned();
    }

    private void parseFormat() {
        String defaultValue = ((BaseInput) value).getDefaultValue();
        if (!TextUtils.isEmpty(defaultValue)) {
            // For a default of "Total: {amount::MONEY}", the match "{amount::MONEY}" loses its
            // braces and splits into [amount, MONEY], so format becomes "MONEY". When there are
            // several matches, the last one that has a "::" part wins.
            List<String> matches = StringUtils.findAll("\\{.*\\}", defaultValue);
            if (matches != null) {
                for (String match : matches) {
                    String placeholder = match.replace("{", "").replace("}", "");
                    String[] items = placeholder.split("::");
                    if (items.length > 1) {
                        format = items[1];
                    }
                }
            }
        }
    }

    /**
     * Puts the value, formatted by the parsed format when there is one, into the template's
     * placeholder. With an empty template or an empty value, the value is returned unchanged. For
     * example, template "Total: {amount::MONEY}" with value "1234.5" gives "Total: 1,234.5" in a
     * locale that groups digits with commas.
     */
    protected String formatValue(String value) {
        String template = ((BaseInput) this.value).getDefaultValue();
        if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(value)) {
            return StringUtils.replaceMatches(template, "\\{.*\\}", !TextUtils.isEmpty(format) ? formatByPattern(value, format) : value);
        }
        return value;
    }

    private String formatByPattern(String value, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return value;
        }

        // Date patterns read the value as epoch milliseconds; a fraction of a millisecond is dropped.
        if (StringUtils.isDatePattern(pattern) && StringUtils.isDecimal(value)) {
            SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
            return df.format((long) Double.parseDouble(value));
        } else if (TextUtils.equals("MONEY", pattern) && StringUtils.isDecimal(value)) {
            NumberFormat nf = NumberFormat.getNumberInstance();
            return nf.format(Double.parseDouble(value));
        }

        return value;
    }

    /**
     * Receives the formula results keyed by name, once for each resolveValues run, after all of
     * that run's formulas have reported.
     */
    public interface ValuesCallback {
        void onResult(Map<String, String> values);
    }
}
