/*
 * Builds a form page that edits one field value as free text, with a white box holding a
 * MaterialEditText and a red hint line below it. setParams must run before the page is shown or
 * submitted, because it copies the template's input type, length limits, allowed characters,
 * current value and hint into the editor, and later steps read pageTemplate. While the user types,
 * a text watcher removes inserted text that breaks the template's display format. The Done key and
 * the next action both lead to onNextPressed. It checks the text against the template; for the
 * numeric input types it also normalizes and range-checks the text, then hands the result back
 * through onGoBack.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.input.field.contract.NumericField;
import com.welritor.xsupport.ui.input.field.contract.ValueField;

import java.math.BigDecimal;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_ERP_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;

public class TextInputPage<T extends ValueField> extends TextEditPage<T> {
    /**
     * Shows the required-field notice followed by the template's subtitle. It is added to the page
     * itself rather than to the white box, so it sits beneath the box.
     */
    private TextView hintView;
    /**
     * Assigned in the constructor; the other methods here use it without a null check, except
     * onValueChanged.
     */
    protected MaterialEditText editText;

    public TextInputPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        rootLayout.setBackgroundColor(Color.WHITE);
        //content
        editText = new MaterialEditText(context);
        editText.setBaseColor(0xFF212121);
        editText.setHideUnderline(true);
        editText.setFloatingLabel(0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Done is the IME action, and the listener below treats it as pressing next, so the
        // keyboard key submits the page.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        rootLayout.addView(editText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 16, 16, 16, 16));
        //hint
        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(hintView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onNextPressed();
                    return true;
                }
                // Other actions return false, so the editor's default handling still runs.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave it empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the template has a display format, which String.matches uses as a
                // regular expression for the whole string.
                if (pageTemplate != null && !TextUtils.isEmpty(pageTemplate.getDisplayFormat())) {
                    String value = String.valueOf(s);
                    // count > 0 limits the check to insertions, so deletions are never reverted.
                    // Example with format \d*: the text is 12 and x is typed at position 2, giving
                    // s = 12x, start 2, count 1. 12x fails the format, so x is removed, 12 is set
                    // back and the caret goes to the end.
                    if (count > 0) {
                        if (!value.matches(pageTemplate.getDisplayFormat())) {
                            // replace removes every occurrence of the inserted text in the whole
                            // value. setText re-enters this watcher with the whole text as the
                            // change, so the reduced text is checked again; a text that matches is
                            // left alone.
                            String n = value.replace(TextUtils.substring(s, start, start + count), "");
                            editText.setText(n);
                            editText.setSelection(n.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // leave it empty
            }

        });
    }

    @Override
    protected void onValueChanged() {
        // The null check covers a call made before this constructor has assigned editText.
        if (editText != null) {
            AndroidUtilities.hideKeyboard(editText);
        }
    }

    @Override
    public void setParams(IPageTemplate template, int i, Bundle bundle) {
        super.setParams(template, i, bundle);

        // A null template stops here after super.setParams has run, leaving the editor as it was.
        if (template == null) return;

        // getMinLength sets both the line limit and the line mode. Exactly 1 gives a single-line
        // editor; any other value gives a multi-line editor capped at that many lines.
        editText.setMaxLines(pageTemplate.getMinLength());

        if (pageTemplate.getMinLength() == 1) {
            editText.setSingleLine(true);
        } else editText.setSingleLine(false);

        editText.setInputType(pageTemplate.getEditInputType());
        int max_len = pageTemplate.getMaxLength();
        // getStep supplies the minimum character count, here and in onNextPressed.
        int min_len = pageTemplate.getStep();

        // Counters are set only when there is a positive maximum; with a maximum of 0 the minimum
        // from getStep is not passed to the editor either.
        if (max_len > 0) {
            editText.setMaxCharacters(max_len);
            editText.setMinCharacters(min_len);
        }

        String pattern = pageTemplate.getFormatPattern();
        // The pattern is the set of characters DigitsKeyListener accepts. It is installed after
        // setInputType, which sets its own key listener, so the pattern's listener is the one that
        // stays.
        if (!TextUtils.isEmpty(pattern)) {
            editText.setKeyListener(DigitsKeyListener.getInstance(pattern));
        }

        editText.setHint(String.format("点击输入%s", pageTemplate.getName()));
        editText.setText(pageTemplate.getSelectedValue());

        final CharSequence description = pageTemplate.getSubtitle();
        final boolean showRequiredMark = pageTemplate.isRequired();
        // showDescription already includes showRequiredMark, so needShow below equals it. Example:
        // a required field with no subtitle shows the notice plus a trailing space, and an
        // optional field with no subtitle hides the hint line.
        final boolean showDescription = showRequiredMark || !TextUtils.isEmpty(description);
        final SpannableStringBuilder markText = new SpannableStringBuilder();
        boolean hasMark = false;
        if (showRequiredMark) {
            markText.append("*此项为必录项");
            markText.append(" ");
            hasMark = true;
        }
        boolean needShow = hasMark || showDescription;
        if (needShow) {
            // A null or empty subtitle appends nothing, which leaves only the required notice.
            markText.append(TextUtils.isEmpty(description) ? "" : description);
        }
        hintView.setText(markText);
        hintView.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {
        // The length is read before the focus and keyboard calls. setSelection puts the caret at
        // the end, then selectAll highlights the whole prefilled text so typing replaces it;
        // setSelectAllOnFocus does the same on later focus gains.
        int length = editText.getText().length();
        editText.requestFocus();
        AndroidUtilities.showKeyboard(editText);
        editText.setSelection(length);
        editText.setSelectAllOnFocus(true); //selects all the text
        editText.setTextIsSelectable(true); // allows text selection
        editText.selectAll();
    }

    @Override
    public void onNextPressed() {
        // super.onNextPressed runs before any check, so it runs even when a check below stops the
        // submit.
        super.onNextPressed();
        String value = editText.getText().toString();
        // The second element of the pair is the message shown when the first is false.
        Pair<Boolean, String> result = pageTemplate.validate(value);
        if (!result.first) {
            Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
            return;
        }
        int min_len = pageTemplate.getStep();
        int max_len = pageTemplate.getMaxLength();
        int cur_len = value.length();
        // A bound of 0 turns off that check. Example with step 3 and max 10: a 2-character text
        // gets the minimum message, an 11-character text gets the maximum message, and 3 to 10
        // characters pass.
        if (min_len != 0 && cur_len < min_len) {
            Toast.makeText(getContext(), String.format("内容长度必须大于等于%s", min_len), Toast.LENGTH_SHORT).show();
            return;
        }
        if (max_len != 0 && cur_len > max_len) {
            Toast.makeText(getContext(), String.format("内容长度必须小于等于%s", max_len), Toast.LENGTH_SHORT).show();
            return;
        }
        // 113 and 120 are the template's numeric field types
        if (pageTemplate.getInputType() == INPUT_TYPE_VALUE_NUMBER || pageTemplate.getInputType() == INPUT_TYPE_ERP_VALUE) {

            // The value is normalized and rounded before the range check, so both the check and
            // the returned text use the rounded number; for example, 5 at precision 2 is returned
            // as 5.00. A failed range check shows its message and keeps the page open.
            final BigDecimal bigDecimal = normalizeNumber(value);
            if (checkRange(bigDecimal)) {
                onGoBack(buildResult(bigDecimal.toString()));
            }
        } else {
            // Other input types return the raw text unchanged.
            onGoBack(buildResult(value));
        }
    }

    /**
     * If getMax() and getMin() are both zero, there is no range. Otherwise the value is rejected
     * when it lies above getMax() or below getMin(). The offending bound is shown rounded HALF_UP
     * to the field's precision. Equal values pass.
     */
    protected boolean checkRange(BigDecimal bigDecimal) {
        NumericField numericField = (NumericField) pageTemplate;
        // Each float goes through String.valueOf first, so a bound such as 0.1f becomes 0.1 rather
        // than the float's binary expansion. Example: a max of 10.005 at precision 2 shows as
        // 10.01 in the message, while the comparison uses the unrounded 10.005.
        final BigDecimal max = new BigDecimal(String.valueOf(numericField.getMax()));
        final BigDecimal min = new BigDecimal(String.valueOf(numericField.getMin()));
        if (BigDecimal.ZERO.compareTo(max) == 0 && BigDecimal.ZERO.compareTo(min) == 0) {
            return true;
        } else {
            if (max.compareTo(bigDecimal) < 0) {
                Toast.makeText(getContext(), String.format("输入值大于最大值(%s)", max.setScale(
                        numericField.getPrecision(), BigDecimal.ROUND_HALF_UP).toString()), Toast.LENGTH_LONG).show();
                return false;
            } else if (min.compareTo(bigDecimal) > 0) {
                Toast.makeText(getContext(), String.format("输入值小于最小值(%s)", min.setScale(
                        numericField.getPrecision(), BigDecimal.ROUND_HALF_UP).toString()), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Empty, null, a lone minus sign and -0 all become 0, which covers text left half-typed; any
     * other text must parse as a BigDecimal. The result is rounded HALF_UP to the field's
     * precision, so 3.145 at precision 2 gives 3.15 and -2.5 at precision 0 gives -3.
     */
    protected BigDecimal normalizeNumber(String value) {
        String number = value;
        if (number == null || number.length() <= 0) {
            number = "0";
        } else if (number.startsWith("-") && number.length() == 1) {
            number = "0";
        } else if (number.startsWith("-0") && number.length() == 2) {
            number = "0";
        }
        // In this file it is called only from the numeric branch of onNextPressed. The template
        // must implement NumericField, or this cast throws.
        return new BigDecimal(number).setScale(((NumericField) pageTemplate).getPrecision(), BigDecimal
                .ROUND_HALF_UP);
    }
}
