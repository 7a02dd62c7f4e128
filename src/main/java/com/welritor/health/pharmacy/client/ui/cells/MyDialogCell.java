/*
 * Builds a confirm-style dialog body in code: a rounded white card with a title, a message, a thin
 * divider and a footer row holding a cancel and a confirm button of equal width. Every constructor
 * runs initViews, so the whole view tree exists before any setter is called. setDialogData then
 * fills in the four texts and hooks up both buttons. The style setters only restyle views that
 * already exist. Button clicks reach the DialogListener given to setOnItemClick, and that listener
 * is looked up at click time, so it may be set before or after setDialogData.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;

import rx.functions.Action1;

public class MyDialogCell extends LinearLayout {
    private TextView titleView, contentView;
    private Button cancelButton, sureButton;
    /**
     * Nullable; each click handler checks it when the click happens, so with no listener set both
     * buttons do nothing.
     */
    private DialogListener itemClickListener;

    public MyDialogCell(Context context) {
        super(context);
        initViews(context);
    }

    public MyDialogCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public MyDialogCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shared by all three constructors, so titleView, contentView and both buttons are non-null
     * before any public method runs; the setters rely on that and do no null checks.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Vertical orientation plus centre gravity keeps the card in the middle of whatever height
        // this cell is given.
        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.background_radius_white);
        // The card takes the full width of this cell and only the height its children need.
        lp = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL);
        addView(layout, lp);

        // header
        titleView = new TextView(context);
        titleView.setTextColor(0xff202d4c);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        lp = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0);
        layout.addView(titleView, lp);

        // content
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentView.setTextColor(0xff202d4c);
        contentView.setGravity(Gravity.CENTER);
        lp = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER, 20, 23, 20, 25);
        layout.addView(contentView, lp);

        // line_h_d2d5d
        View line_h_d2d5d = new View(context);
        line_h_d2d5d.setBackgroundColor(0xffdcdcdc);
        // addView with a width and height takes pixel values, so this horizontal separator is
        // exactly one pixel tall.
        layout.addView(line_h_d2d5d, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // footer
        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        lp = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
        layout.addView(layout2, lp);
        // cancel
        cancelButton = new Button(context);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setTextColor(0xff6e7d87);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
        // A width of 0 with weight 1 makes the cancel and confirm buttons share the footer width
        // equally. With a 301-pixel row, the 1-pixel separator takes 1 and each button gets 150.
        lp = LayoutHelper.createLinear(0, 50, 1.0f);
        layout2.addView(cancelButton, lp);
        // line_v_d2d5d
        View line_v_d2d5d = new View(context);
        line_v_d2d5d.setBackgroundColor(0xffdcdcdc);
        // The same pixel-based addView call, so this vertical line between the buttons is one
        // pixel wide and as tall as the row.
        layout2.addView(line_v_d2d5d, 1, LayoutParams.MATCH_PARENT);
        // sure
        sureButton = new Button(context);
        sureButton.setTextColor(0xff45bbfc);
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sureButton.setBackgroundResource(R.drawable.alert_dialog_grey_no_bg);
        lp = LayoutHelper.createLinear(0, 50, 1.0f);
        layout2.addView(sureButton, lp);
    }

    public void setDialogData(String title, String content, String cancelStr, String sureStr) {
        // header
        titleView.setText(title);
        // A null or empty title hides the title row so the message moves up. Visibility is worked
        // out again on every call, so a later non-empty title shows the row again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        // content
        contentView.setText(content);
        // cancel
        cancelButton.setText(cancelStr);
        // sure
        sureButton.setText(sureStr);
        // cancel和sure按钮单击事件
        RxViewAction.clickNoDouble(cancelButton).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (itemClickListener != null)
                    itemClickListener.onCancel();
            }
        });
        RxViewAction.clickNoDouble(sureButton).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (itemClickListener != null)
                    itemClickListener.onSure();
            }
        });
    }

    //设置标题文字颜色
    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }


    //设置内容文字颜色
    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    //设置确定按钮文字颜色
    public void setSureTextColor(int color) {
        sureButton.setTextColor(color);
    }

    //设置取消按钮文字颜色
    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    //设置标题文字大小
    public void setTitleTextSize(int size) {
        // The size is read as dip, so 18 gives the same size the title gets by default in
        // initViews.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    //设置内容文字大小
    public void setContentTextSize(int size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 设置单击事件
     */
    public void setOnItemClick(DialogListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * onCancel is called for the left button and onSure for the right one.
     */
    public interface DialogListener {
        public void onCancel();

        public void onSure();
    }
}
