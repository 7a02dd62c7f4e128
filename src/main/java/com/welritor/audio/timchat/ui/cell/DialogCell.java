/*
 * Builds the body of a confirmation dialog. It has a title, centred content text and a 1-pixel
 * rule, then a row with cancel and confirm buttons of equal width, split by a 1-pixel vertical
 * line. setValue fills the texts and subscribes both buttons through RxViewAction.clickNoDouble.
 * The handlers look up onItemClick only when a button is clicked, so setOnItemClick may be called
 * before or after setValue.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.audio.R;

import rx.functions.Action1;

public class DialogCell extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    private Button cancelView;
    private Button sureView;

    /**
     * May be null; clicks made while it is null do nothing.
     */
    private onItemClick onItemClick;

    public DialogCell(Context context) {
        super(context);

        initView(context);
    }

    public DialogCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public DialogCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.bac_dialog_lock);
            // The background drawable goes on this inner column, not on the outer cell, which only
            // centres it.
            addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            {
                titleView = new TextView(context);
                titleView.setTextColor(0xFF202D4C);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                linearLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

                contentView = new TextView(context);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                contentView.setTextColor(0xFF202D4C);
                contentView.setGravity(Gravity.CENTER);
                linearLayout.addView(contentView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 20, 23, 20, 25));

                View line = new View(context);
                line.setBackgroundColor(0xFFDCDCDC);
                linearLayout.addView(line, LayoutParams.MATCH_PARENT, 1);

                LinearLayout linearLayouts = new LinearLayout(context);
                linearLayouts.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(linearLayouts, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                {
                    cancelView = new Button(context);
                    cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    cancelView.setTextColor(0xFF6E7D87);
                    cancelView.setGravity(Gravity.CENTER);
                    cancelView.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
                    // Zero width with weight 1 on both buttons gives each half of the row, at a
                    // height of 50.
                    linearLayouts.addView(cancelView, LayoutHelper.createLinear(0, 50, 1f));

                    View view = new View(context);
                    view.setBackgroundColor(0xFFDCDCDC);
                    // Here the overload is (child, width, height): 1 pixel wide and as tall as the
                    // row.
                    linearLayouts.addView(view, 1, LayoutParams.MATCH_PARENT);

                    sureView = new Button(context);
                    sureView.setTextColor(0xFF45BBFC);
                    sureView.setGravity(Gravity.CENTER);
                    sureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    sureView.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
                    linearLayouts.addView(sureView, LayoutHelper.createLinear(0, 50, 1f));
                }

            }
        }
    }

    /**
     * An empty or null title hides the title view; the content and the two button labels are set
     * as given, even when empty.
     */
    public void setValue(String title, String content, String cancel, String sure) {
        titleView.setText(title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        contentView.setText(content);
        cancelView.setText(cancel);
        sureView.setText(sure);

        // Each button reports only to the listener set at click time: cancel goes to onCancelClick
        // and confirm goes to onSureClick.
        RxViewAction.clickNoDouble(cancelView).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onItemClick != null) {
                    onItemClick.onCancelClick();
                }
            }
        });
        RxViewAction.clickNoDouble(sureView).subscribe(new Action1() {
            @Override
            public void call(Object o) {

                if (onItemClick != null) {
                    onItemClick.onSureClick();
                }
            }
        });
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setSureTextColor(int color) {
        sureView.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    /**
     * Sizes are taken in dip, the same unit initView uses.
     */
    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setContentTextSize(int size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Callbacks for the two buttons, called through the clickNoDouble subscriptions made in
     * setValue.
     */
    public interface onItemClick {
        void onSureClick();

        void onCancelClick();
    }
}
