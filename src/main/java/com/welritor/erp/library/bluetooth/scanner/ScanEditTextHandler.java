/*
 * Turns scanner text typed into an EditText into submit events for one listener. The constructor
 * wires three paths into the same dispatchText call: a trailing carriage return in the text, a
 * hardware Enter key release, and the Done or Next editor action. Each path reads the field's
 * text. Whatever listener registScanEditTextListener stored receives the submitted string, and
 * before registration submissions are dropped.
 */
package com.welritor.erp.library.bluetooth.scanner;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 监听输入框中的扫码输入，在回车或输入法完成动作时提交内容
 *
 */
public class ScanEditTextHandler {

    private EditText editText;
    private ScanEditTextListener listener;

    public ScanEditTextHandler(final EditText editText) {
        this.editText = editText;
        // Makes the soft keyboard offer the Done action, which the editor action listener below
        // treats as a submit.
        this.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // 扫码内容以回车结尾时，去掉结尾的回车后提交
                if (text.endsWith("\r")) {
                    String strData = text.substring(0, text.lastIndexOf("\r"));
                    dispatchText(strData);
                } else if (text.endsWith("\r\n")) {
                    String strData = text.substring(0, text.lastIndexOf("\r\n"));
                    dispatchText(strData);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter dispatches the current text. Returning true consumes
                // both the press and the release.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        String text = ScanEditTextHandler.this.editText.getText().toString();
                        dispatchText(text);
                    }
                    return true;
                }
                return false;
            }
        });

        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done and Next submit; any other action returns false so the default
                // handling continues.
                if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }
                String text = ScanEditTextHandler.this.editText.getText().toString();
                dispatchText(text);
                return true;
            }
        });
    }

    private void dispatchText(String text) {
        // With no registered listener the text is discarded.
        if (listener != null) {
            listener.onSubmitText(text);
        }
    }

    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    public void registScanEditTextListener(ScanEditTextListener listener) {
        this.listener = listener;
    }

    public static interface ScanEditTextListener {
        void onSubmitText(String strData);
    }
}
