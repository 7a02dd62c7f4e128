/*
 * Edits a decimal number with a unit by letting the user pick from every value between the
 * template's min and max at its scale. setParams turns min and max into whole counts of the
 * smallest step and builds the list of value strings on a computation thread. Back on the main
 * thread it hands the list to NumberUnitInputCell and selects the stored or default value. The tip
 * line is set up at once, before the list arrives. onNextPressed returns the cell's current
 * string.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.R;
import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.cell.NumberUnitInputCell;
import com.welritor.xsupport.ui.input.template.interfaces.INumberUnitTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Desc:   浮点数带单位编辑
 */
public class NumberUnitPage extends BaseInputPage<INumberUnitTemplate> {
    private TextView tipTextView;//说明文字
    private NumberUnitInputCell inputCell;

    public NumberUnitPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        inputCell = new NumberUnitInputCell(context);
        addView(inputCell, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle params) {
        super.setParams(template, position, params);
        if (template == null) {
            return;
        }

        final String unit = pageTemplate.getUnit();

        final int scale = pageTemplate.getScale();

        float max = pageTemplate.getMax();
        float min = pageTemplate.getMin();

        // The early return comes before both the value list and the tip line are set, so the cell
        // keeps whatever it showed before.
        if (max < min) {//数据格式错误
            return;
        }

        final String dataValue = pageTemplate.getDataValue();

        // Float.toString gives the short decimal form of the float, so 0.1f becomes 0.1 and not
        // its binary expansion. Both bounds become integer step counts; floor for max and ceiling
        // for min keep every step inside the range, so min 0.15 and max 2.0 at scale 1 give 2 and
        // 20.
        BigDecimal maxDecimal = new BigDecimal(Float.toString(max)).movePointRight(scale).setScale(0, BigDecimal.ROUND_FLOOR);
        BigDecimal minDecimal = new BigDecimal(Float.toString(min)).movePointRight(scale).setScale(0, BigDecimal.ROUND_CEILING);

        final int maxValue = maxDecimal.intValue();
        final int minValue = minDecimal.intValue();

        RxObservable.just(null).observeOn(Schedulers.computation())
                .map(new Func1<Object, List<String>>() {
                    @Override
                    public List<String> call(Object o) {
                        List<String> list = new ArrayList<>();
                        long startTime = System.currentTimeMillis();
                        // Each step i is shifted back by scale, so at scale 1 steps 2 to 20 yield
                        // "0.2" through "2.0", and the list holds maxValue - minValue + 1 entries.
                        for (int i = minValue; i <= maxValue; i++) {
                            BigDecimal decimal = new BigDecimal(i);
                            decimal = decimal.movePointLeft(scale);
                            list.add(decimal.toString());
                        }
                        // Logs the milliseconds spent building the list.
                        Log.e("time1", "" + (System.currentTimeMillis() - startTime));
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                long startTime = System.currentTimeMillis();
                inputCell.setStringData(strings.toArray(new String[]{}), unit);
                // Matching is by exact string, so the stored value must be written at the same
                // scale: at scale 1, "1.5" is found but "1.50" is not. When MatchesHelper.isNum
                // rejects dataValue, the template default is rounded half up to the scale and
                // matched instead, so 2.25 becomes "2.3".
                int index = MatchesHelper.isNum(dataValue) ? strings.indexOf(dataValue) :
                        strings.indexOf(new BigDecimal(pageTemplate.getDefaultValue()).setScale(scale, BigDecimal.ROUND_HALF_UP).toString());
                // A value not in the list selects the first entry, which is the minimum.
                index = (index < 0) ? 0 : index;
                inputCell.setNumber(index);
                Log.e("time2", "" + (System.currentTimeMillis() - startTime));
            }
        });


        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isMust = pageTemplate.isMust();
        boolean visible = false;
        if (isMust) {
            visible = true;
            builder.append("*此项为必录项");
            builder.append(" ");
        }
        // Equivalent to visible || tip not empty; a required field shows the notice even when
        // there is no tip.
        if (!(!visible && TextUtils.isEmpty(tip))) {
            visible = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        // The result is the string the cell currently holds, taken after the base class's
        // onNextPressed has run.
        onGoBack(createResult(inputCell.getStringValue()));
    }

    @Override
    protected void onClosed() {
    }
}
