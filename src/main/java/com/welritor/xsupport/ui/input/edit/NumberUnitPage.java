/*
 * Builds a list of every number from the template's min to max in steps of one unit in the last
 * decimal place. It shows the list in a NumberUnitInputCell with the unit and returns the picked
 * value's text on next. setParams scales the bounds to integers on the calling thread, builds the
 * strings on the computation scheduler, then on the main thread hands them to the cell and selects
 * the stored value. The hint line is set right after subscribing, so it can change before the list
 * does.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.cell.NumberUnitInputCell;
import com.welritor.xsupport.ui.input.field.contract.SliderField;
import com.welritor.xsupport.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NumberUnitPage extends TextEditPage<SliderField> {

    private NumberUnitInputCell numberInput;
    private TextView hintView;

    public NumberUnitPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        numberInput = new NumberUnitInputCell(context);
        addView(numberInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(hintView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                        24, 8,
                        24,
                        16));


    }

    @Override
    protected void onValueChanged() {

    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle bundle) {
        super.setParams(template, pageIndex, bundle);
        // Stops before anything is read when no template is given.
        if (template == null) {
            return;
        }

        final String unit = pageTemplate.getUnit();
        final int precision = pageTemplate.getPrecision();
        float max = pageTemplate.getMax();
        float min = pageTemplate.getMin();
        // Inverted bounds stop here, before the list and the hint are touched, so both keep what
        // an earlier setParams set.
        if (max < min) {
            return;
        }
        final String selectedValue = pageTemplate.getSelectedValue();

        // bounds are scaled to integers so values can be enumerated in steps of 10^-precision
        BigDecimal maxBig = new BigDecimal(String.valueOf(max)).movePointRight(precision);
        // Flooring max and ceiling min keep both ends inside the range. With min 0.25, max 2.0 and
        // precision 1, minScaled is 3 and maxScaled is 20.
        final int maxScaled = maxBig.setScale(0, BigDecimal.ROUND_FLOOR).intValue();
        BigDecimal minBig = new BigDecimal(String.valueOf(min)).movePointRight(precision);
        final int minScaled = minBig.setScale(0, BigDecimal.ROUND_CEILING).intValue();

        // The map step turns each scaled integer back into text. For 3 to 20 at precision 1 that
        // gives "0.3" through "2.0", 18 entries.
        RxObservable.just(null)
                .observeOn(Schedulers.computation())
                .map(new Func1<Object, List<String>>() {

                    @Override
                    public List<String> call(Object o) {
                        List<String> items = new ArrayList<>();
                        long time = System.currentTimeMillis();
                        // Both ends are included, so the list has maxScaled - minScaled + 1
                        // entries.
                        for (int i = minScaled; i <= maxScaled; i++) {
                            BigDecimal item = new BigDecimal(i);
                            items.add(item.movePointLeft(precision).toString());
                        }
                        Log.e("time1", "" + (System.currentTimeMillis() - time));
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {

                    @Override
                    public void call(Object value) {
                        long time = System.currentTimeMillis();
                        List<String> tmp = (List<String>) value;
                        numberInput.setItems(tmp.toArray(new String[]{}), unit);

                        int number;
                        // A decimal selected value is looked up exactly as written. At precision
                        // 1, "1.50" does not match the entry "1.5" and falls through to index 0.
                        if (StringUtils.isDecimal(selectedValue)) {
                            number = tmp.indexOf(selectedValue);
                        } else {
                            // Otherwise the getScale value is rounded half-up to precision digits
                            // and looked up. A scale of 3 at precision 2 becomes "3.00".
                            BigDecimal base = new BigDecimal(pageTemplate.getScale());
                            String text = base.setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
                            number = tmp.indexOf(text);
                        }
                        // A failed lookup gives -1, which maps to 0, the smallest value in the
                        // list.
                        number = number >= 0 ? number : 0;
                        numberInput.setNumber(number);
                        Log.e("time2", "" + (System.currentTimeMillis() - time));
                    }

                });

        // The hint shows the notice and a space when required, then the subtitle, and is hidden
        // when there is neither.
        CharSequence subtitle = pageTemplate.getSubtitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasHint = false;
        if (pageTemplate.isRequired()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            hasHint = true;
        }
        boolean showSubtitle = hasHint || !TextUtils.isEmpty(subtitle);
        if (showSubtitle) {
            builder.append(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        }
        hintView.setText(builder);
        hintView.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        // Returns the cell's string value after the parent's handling has run.
        onGoBack(buildResult(numberInput.getStringValue()));
    }
}
