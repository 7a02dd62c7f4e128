/*
 * Shows a single edit field configured from a value template, with a tip line below it, and
 * returns the entered text to the page delegate. setParams applies the template's line count,
 * input type, length limits, allowed characters, hint and stored value. The keyboard Done action
 * and the next button both run onNextPressed. It applies the template's checkValueSafe, then the
 * length limits, and for the two numeric input types it rounds to a BigDecimal and checks the
 * min/max range before onGoBack. Each failure shows a Toast and keeps the page open. The decimal
 * helpers cast the template to INumberTemplate.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.input.template.interfaces.INumberTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IValueTemplate;

import java.math.BigDecimal;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_ERP_VALUE;
import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER;

public class ValuePage<T extends IValueTemplate> extends BaseInputPage<T> {
    protected MaterialEditText inputEditText;
    private TextView tipTextView;

    public ValuePage(Context context, final PageDelegate pageDelegate) {
        super(context, pageDelegate);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xffffffff);
        addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        inputEditText = new MaterialEditText(context);
        inputEditText.setBaseColor(0xff212121);
        inputEditText.setHideUnderline(true);
        inputEditText.setFloatingLabel(0);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        inputEditText.setGravity(Gravity.CENTER | Gravity.LEFT);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        linearLayout.addView(inputEditText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 16, 16, 16, 16));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.CENTER | Gravity.LEFT);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));

        // Done matches the IME option set above; returning true consumes it, while other actions
        // return false so the default handling still runs.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onNextPressed();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onClosed() {
        if (inputEditText != null) {
            AndroidUtilities.hideKeyboard(inputEditText);
        }
    }

    @Override
    public void onShow() {
        // The length is read before focusing so the cursor can be placed at the end. selectAll
        // then selects the whole text, so typing replaces the current value.
        int length = inputEditText.getText().length();
        inputEditText.requestFocus();
        AndroidUtilities.showKeyboard(inputEditText);
        inputEditText.setSelection(length);
        inputEditText.setSelectAllOnFocus(true);
        inputEditText.setTextIsSelectable(true);
        inputEditText.selectAll();
    }

    @Override
    public void setParams(IPageTemplate pageTemplate, int position, Bundle params) {
        super.setParams(pageTemplate, position, params);
        // A null argument leaves the field and tip unchanged.
        if (pageTemplate == null) {
            return;
        }
        inputEditText.setMaxLines(this.pageTemplate.getMaxLines());
        // Exactly one line switches to single-line mode; any other count allows wrapping.
        if (this.pageTemplate.getMaxLines() == 1) {
            inputEditText.setSingleLine(true);
        } else {
            inputEditText.setSingleLine(false);
        }
        inputEditText.setInputType(this.pageTemplate.getEditInputType());

        int maxLength = this.pageTemplate.getMaxLength();
        int minLength = this.pageTemplate.getMinLength();

        // Character counters are set only when a positive maximum exists; a minimum alone is not
        // shown here but is still enforced in onNextPressed.
        if (maxLength > 0) {
            inputEditText.setMaxCharacters(maxLength);
            inputEditText.setMinCharacters(minLength);
        }

        // Set after setInputType, because TextView.setInputType replaces the key listener; in this
        // order the allowed-characters list stays in force.
        String digits = this.pageTemplate.getDigits();
        if (!TextUtils.isEmpty(digits)) {
            inputEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        inputEditText.setHint(String.format("点击输入%s", this.pageTemplate.getName()));
        inputEditText.setText(this.pageTemplate.getDataValue());

        CharSequence tip = this.pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasTip = false;
        if (this.pageTemplate.isMust()) {
            builder.append("*此项为必录项");
            hasTip = true;
            builder.append(" ");
        }
        // Same tip rule as the time page: a required notice, the template tip, or both; GONE when
        // neither applies.
        if (hasTip || !TextUtils.isEmpty(tip)) {
            hasTip = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        String value = inputEditText.getText().toString();
        // The first element is the pass flag and the second the message shown on failure; a
        // failure stops here before any length check.
        Pair<Boolean, String> checkResult = pageTemplate.checkValueSafe(value);
        if (!checkResult.first) {
            Toast.makeText(getContext(), checkResult.second, Toast.LENGTH_SHORT).show();
            return;
        }
        int min = pageTemplate.getMinLength();
        int max = pageTemplate.getMaxLength();
        int valueLength = value.length();
        // Zero disables either bound, and the minimum is tested first. With min 2 and max 5, "abc"
        // (3) passes, "a" shows the minimum message, and "abcdef" shows the maximum message.
        if (min != 0 && (valueLength < min)) {
            Toast.makeText(getContext(), String.format("内容长度必须大于等于%s", min), Toast.LENGTH_SHORT).show();
        } else if (max != 0 && (valueLength > max)) {
            Toast.makeText(getContext(), String.format("内容长度必须小于等于%s", max), Toast.LENGTH_SHORT).show();
        } else {
            // decimal input types
            if (pageTemplate.getInputType() == INPUT_TYPE_VALUE_NUMBER
                    || pageTemplate.getInputType() == INPUT_TYPE_ERP_VALUE) {
                // The value is rounded to the template's scale before the range check, so the
                // returned text is the rounded form, e.g. scale 2 turns "3.456" into "3.46".
                BigDecimal decimal = formatDecimalValue(value);
                if (checkMinMax(decimal)) {
                    onGoBack(createResult(decimal.toString()));
                }
            } else {
                onGoBack(createResult(value));
            }
        }

    }

    /**
     * Returns true with no check when both bounds are zero. Otherwise a value above max or below
     * min is rejected, with the bound shown rounded half-up to the template's scale. Building each
     * bound from String.valueOf gives BigDecimal the printed decimal text of the number.
     */
    protected boolean checkMinMax(BigDecimal decimal) {
        INumberTemplate numberTemplate = (INumberTemplate) pageTemplate;
        BigDecimal max = new BigDecimal(String.valueOf(numberTemplate.getMax()));
        BigDecimal min = new BigDecimal(String.valueOf(numberTemplate.getMin()));
        if (BigDecimal.ZERO.compareTo(max) == 0 && BigDecimal.ZERO.compareTo(min) == 0) {
            return true;
        }
        // compareTo returns -1 here when max is smaller than the input, i.e. the input exceeds the
        // maximum.
        if (max.compareTo(decimal) == -1) {
            Toast.makeText(getContext(), String.format("输入值大于最大值(%s)", max.setScale(((INumberTemplate) pageTemplate).getScale(), BigDecimal.ROUND_HALF_UP).toString()), Toast.LENGTH_LONG).show();
            return false;
        }
        // compareTo returns 1 when min is larger than the input, i.e. the input is below the
        // minimum.
        if (min.compareTo(decimal) == 1) {
            Toast.makeText(getContext(), String.format("输入值小于最小值(%s)", min.setScale(((INumberTemplate) pageTemplate).getScale(), BigDecimal.ROUND_HALF_UP).toString()), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * An empty string, a lone "-", and "-0" are each treated as zero. For example, "-" at scale 2
     * yields 0.00. Any other text is parsed as written and then rounded half-up to the template's
     * scale.
     */
    protected BigDecimal formatDecimalValue(String value) {
        String val = "0";
        if (value != null && value.length() > 0) {
            val = value;
        }
        if (value.startsWith("-") && value.length() == 1) {
            val = "0";
        } else if (value.startsWith("-0") && value.length() == 2) {
            val = "0";
        }

        return new BigDecimal(val).setScale(((INumberTemplate) pageTemplate).getScale(), BigDecimal.ROUND_HALF_UP);
    }
}
