/*
 * Stacks a prompt line, a four-box code entry, a close button and an on-screen number keyboard in
 * one FrameLayout. Number keys add one character at a time to the SquareInputView and the delete
 * key removes one. The confirm key reads the whole entered text and passes it to the
 * InputDelegate. The close button only notifies the delegate and does not hide anything itself.
 * The frame places children by gravity and margins: the prompt at the top, the boxes 52 below it,
 * the close button in the top-end corner, and the keyboard at the bottom with a top margin of 112.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.component.NumberKeyboardView;
import com.welritor.health.pharmacy.client.ui.component.SquareInputView;

import rx.functions.Action1;

/**
 * 数字键盘模式的验证码输入框
 */
public class NumberInputCell extends FrameLayout {
    private NumberKeyboardView keyboardView;
    private SquareInputView inputView;
    private ImageButton closeButton;
    private HeaderCell titleCell;

    private InputDelegate delegate;

    public NumberInputCell(Context context) {
        super(context);
        initViews(context);
    }

    public NumberInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumberInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // ---输入框提示文字---
        titleCell = new HeaderCell(context);
        titleCell.setTextColor(getResources().getColor(R.color.text_primary));
        addView(titleCell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // ---验证码输入框---
        inputView = new SquareInputView(context);
        // Four boxes of border length 48. What happens when a fifth digit is typed is decided
        // inside SquareInputView.
        inputView.setCount(4);
        inputView.setBorderLength(48);
        addView(inputView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.START,
                0, 52, 0, 0));
        // ---关闭键盘按钮---
        closeButton = new ImageButton(context);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setBackgroundResource(R.drawable.list_selector);
        addView(closeButton, LayoutHelper.createFrame(36, 36,
                Gravity.TOP | Gravity.END, 8, 8, 8, 8));
        // ---数字键盘---
        keyboardView = new NumberKeyboardView(context);
        // Margin and text size are turned into pixels with AndroidUtilities.dp before being passed
        // to the keyboard.
        keyboardView.setMargin(AndroidUtilities.dp(16));
        keyboardView.setTextSize(AndroidUtilities.dp(28));
        addView(keyboardView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM,
                0, 112, 0, 0));

        keyboardView.setOnNumberClickListener(new NumberKeyboardView.OnNumberClickListener() {
            @Override
            public void onNumberClick(String s) {
                // Only the first character of a key label is used and empty labels are ignored, so
                // a label of "10" would add only '1'.
                if (!TextUtils.isEmpty(s)) {
                    inputView.appendChar(s.charAt(0));
                }
            }

            @Override
            public void onDeleteClick() {
                inputView.deleteChar();
            }

            @Override
            public void onConfirmClick() {
                // The text is read only when confirm is pressed. No length check happens here, so
                // the delegate gets whatever has been typed, which may be empty.
                String number = inputView.getInputText();
                if (delegate != null) {
                    delegate.onConfirm(number);
                }
            }
        });
        RxViewAction.clickNoDouble(closeButton).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    delegate.onCloseClick();
                }
            }
        });
    }

    /**
     * May be null; each key and close event checks it when the event happens.
     */
    public void setDelegate(InputDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        // Only the entered code is cleared; the prompt text and its colour stay as they are.
        this.inputView.clear();
    }

    public void setMsg(String text) {
        this.titleCell.setText(text);
    }

    public void setMsgColor(int color) {
        this.titleCell.setTextColor(color);
    }

    public interface InputDelegate {
        void onConfirm(String numbers);

        void onCloseClick();
    }
}
