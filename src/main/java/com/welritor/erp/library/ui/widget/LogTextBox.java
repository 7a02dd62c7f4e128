/*
 * A TextView that keeps its text as an Editable and scrolls, so log lines can be appended through
 * getText and scrolled through.
 */
package com.welritor.erp.library.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用方法：
 * xml文件内添加控件，包名输入完整路径（如：com.welritor.erp.library.ui.widget.LogTextBox）
 */
public class LogTextBox extends TextView {
    public LogTextBox(Context context) {
        this(context, null);
    }

    public LogTextBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LogTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A scrolling movement method lets the user scroll text longer than the view's height.
     */
    protected MovementMethod getDefaultMovementMethod() {
        return ScrollingMovementMethod.getInstance();
    }

    @Override
    public Editable getText() {
        // The cast holds because setText below always stores text as EDITABLE.
        return (Editable) super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is ignored, so getText always returns an Editable.
        super.setText(text, BufferType.EDITABLE);
    }
}
