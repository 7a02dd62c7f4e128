/*
 * Shows one input field that takes either free text or a signed decimal, depending on the
 * template, with a tip line below it. setParams sets the line mode, input type and length limits,
 * attaches or detaches decimalWatcher, and then loads the stored value. onShow focuses the field,
 * opens the keyboard and selects its text. onNextPressed hands on either the raw text or, for
 * decimals, the parsed value, after parseDecimal and checkRange, through
 * prepareCheckColumnCmdOrGoBack. onClosed hides the keyboard.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;

import java.math.BigDecimal;

public class ERPValuePage extends ERPInputPage<IERPValuePageTemplate> {

    private TextView tipView;
    private MaterialEditText editText;

    /**
     * Rewrites the text after each edit to fit getDecimalPlaces. Text without a dot is left alone.
     * After inserting a zero it returns at once, because that edit fires this watcher again with
     * the new text, which then gets the trimming pass.
     */
    private TextWatcher decimalWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Prepend a leading zero before the decimal point and cut extra decimal places
            String text = editable.toString();
            int dot_index = text.indexOf(".");
            int negativeIndex = text.indexOf("-");
            if (dot_index < 0) {
                return;
            }

            int decimalPlace = pageTemplate.getDecimalPlaces();

            // With 2 places, "-.5" becomes "-0.5" and ".5" becomes "0.5". With 0 places no zero is
            // added; instead the dot and everything after it is cut, so "12." becomes "12".
            if (negativeIndex == 0 && decimalPlace > 0 && dot_index == 1) {
                editable.insert(1, "0");
                return;
            } else if (decimalPlace > 0 && dot_index == 0) {
                editable.insert(0, "0");
                return;
            }
            if (decimalPlace == 0) {
                editable.delete(dot_index, text.length());
            } else if (text.length() - dot_index - 1 > decimalPlace) {
                editable.delete(dot_index + decimalPlace + 1, text.length());
            }
        }
    };

    public ERPValuePage(Context context, String name, ERPPageDelegate delegate) {
        super(context, name, delegate);

        LinearLayout pickerViewContainer = new LinearLayout(context);
        pickerViewContainer.setOrientation(LinearLayout.VERTICAL);
        pickerViewContainer.setBackgroundColor(0xffffffff);
        addView(pickerViewContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        editText = new MaterialEditText(context);
        editText.setBaseColor(0xff212121);
        editText.setHideUnderline(true);
        editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        pickerViewContainer.addView(editText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 16, 16, 16, 16));

        tipView = new TextView(context);
        tipView.setTextColor(0xff757575);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    protected void onClosed() {
        if (editText != null) {
            AndroidUtilities.hideKeyboard(editText);
        }
    }

    @Override
    public void saveStateParams(Bundle bundle) {

    }

    @Override
    public void restoreStateParams(Bundle bundle) {

    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    @Override
    public void onDestroyActivity() {
    }

    @Override
    public String getHeaderName() {
        return pageTemplate.getName().toString();
    }

    @Override
    public void setParams(IPageTemplate pageTemplate, Bundle params) {
        super.setParams(pageTemplate, params);

        // Multi-line only for text mode; decimal mode forces a single line below regardless of
        // isMulti.
        if (this.pageTemplate.isMulti()) {
            editText.setSingleLine(false);
        } else {
            editText.setSingleLine(true);
        }

        if (this.pageTemplate.isDecimal()) {
            // The decimal key is offered only when the places are above 0; both variants allow a
            // sign.
            editText.setInputType(this.pageTemplate.getDecimalPlaces() == 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.setSingleLine(true);
            editText.addTextChangedListener(decimalWatcher);
        } else {
            editText.setInputType(this.pageTemplate.isMulti() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_CLASS_TEXT);
            // Detaches the watcher so a page reconfigured from decimal to text stops rewriting the
            // input.
            editText.removeTextChangedListener(decimalWatcher);
            // The float bounds are truncated to int, so 50.9 gives 50 characters. Character limits
            // are applied only when max is above 0.
            int max = (int) this.pageTemplate.getMax();
            int min = (int) this.pageTemplate.getMin();
            if (max > 0) {
                editText.setMaxCharacters(max);
                editText.setMinCharacters(min);
            }
        }

        // The hint embeds the field name in a fixed prompt.
        editText.setHint(String.format("点击输入%s", this.pageTemplate.getName()));
        editText.setText(this.pageTemplate.getDataValue());

        CharSequence tip = this.pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean appendSplit = false;
        if (this.pageTemplate.isMust()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            appendSplit = true;
        }

        boolean showTip = appendSplit || !TextUtils.isEmpty(tip);
        if (showTip) {
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipView.setText(builder);
        tipView.setVisibility(showTip ? VISIBLE : GONE);
    }

    @Override
    public void onShow() {
        int length = editText.getText().length();
        // Selecting everything lets the first keystroke replace the stored value.
        editText.requestFocus();
        AndroidUtilities.showKeyboard(editText);
        editText.selectAll();
    }

    @Override
    public void onNextPressed() {
        String str = editText.getText().toString();

        if (pageTemplate.isDecimal()) {
            BigDecimal bigDecimal = parseDecimal(str);
            if (checkRange(bigDecimal)) {
                prepareCheckColumnCmdOrGoBack(bigDecimal.toString());
            }
        } else {
            prepareCheckColumnCmdOrGoBack(str);
        }
    }

    /**
     * Empty text, a lone "-" or "-0" all count as 0. The result is rounded half up to the
     * configured places, so "5" with 2 places gives 5.00, and its toString "5.00" is what
     * onNextPressed passes on.
     */
    private BigDecimal parseDecimal(String str) {
        String value = "0";
        if (str != null && str.length() > 0) {
            value = str;
        }

        if (str.startsWith("-") && str.length() == 1) {
            value = "0";
        } else if (str.startsWith("-0") && str.length() == 2) {
            value = "0";
        }

        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(pageTemplate.getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Bounds go through String.valueOf, so the float's printed decimal is compared, not its binary
     * value. If both bounds are 0 there is no range check. Otherwise both ends are inclusive and
     * enforced: with max 100 and min 0, both 150 and -5 show a toast and return false, while 100
     * passes.
     */
    private boolean checkRange(BigDecimal bigDecimal) {
        BigDecimal max = new BigDecimal(String.valueOf(pageTemplate.getMax()));
        BigDecimal min = new BigDecimal(String.valueOf(pageTemplate.getMin()));

        if (BigDecimal.ZERO.compareTo(max) == 0 && BigDecimal.ZERO.compareTo(min) == 0) {
            return true;
        }

        if (max.compareTo(bigDecimal) == -1) {
            ToastCell.toast(getContext(), "输入值大于最大值");
            return false;
        }

        if (min.compareTo(bigDecimal) == 1) {
            ToastCell.toast(getContext(), "输入值小于最小值");
            return false;
        }
        return true;
    }
}
