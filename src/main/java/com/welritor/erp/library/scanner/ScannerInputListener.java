/*
 * Detects the end of a scan typed into a text field and posts the scanned text once through
 * ScannerNotification.receiverScanData. A scan ends when the field text ends in a newline, when
 * "\r" then "\n" arrive as consecutive field values, on the Enter key, or on the IME done, next or
 * search action.
 */
package com.welritor.erp.library.scanner;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welritor.extend.scanner.core.ScannerNotification;

/**
 * 描述：简化多种情况下统一的扫描处理
 */
public class ScannerInputListener
        implements TextWatcher, TextView.OnEditorActionListener, View.OnKeyListener {

    private String pendingText;
    /**
     * Set after a post so that a second trigger with no text change in between, such as Enter
     * right after a newline, is not posted again.
     */
    private boolean posted = false;
    /**
     * True while a scan is being collected; false makes the next change start a new scan with
     * cleared state.
     */
    private boolean inputPending = false;
    /**
     * Records that the field held only "\r", so a following "\n" completes the scan.
     */
    private boolean crPending = false;
    /**
     * When false, text changes and post triggers are ignored.
     */
    private boolean enabled = true;

    public void switchScanner(boolean enabled) {
        this.enabled = enabled;
    }

    public void onInputTextChanged(String source) {
        if (!enabled)
            return;

        // 如果已提交，新的输入内容（输入框被清空并且需要输入新内容）
        if (posted) {
            // postScanData clears pendingText, so any text change after a post clears posted.
            if (TextUtils.isEmpty(pendingText)) {
                posted = false;
            } else if (!TextUtils.equals(pendingText, source)) {
                posted = false;
            }
        }

        // source is the whole field text, not the typed delta.
        inputPending = handleInput(!inputPending, source);
    }

    private boolean handleInput(boolean clearPre, String source) {
        if (clearPre) {
            pendingText = null;
            crPending = false;
            posted = false;
        }
        pendingText = source;

        if (TextUtils.equals(source, "\r")) {
            crPending = true;
        } else if (TextUtils.equals(source, "\n")) {
            if (crPending) {
                postScanData();
                return false;
            } else {
                crPending = false;
            }
        } else {
            // Example: "ABC\n" has length 4 and ends with a newline, so it is posted and the false
            // return starts the next scan fresh; "\n" alone only counts after "\r".
            if (source.length() > 1 && source.endsWith("\n")) {
                postScanData();
                return false;
            } else {
                crPending = false;
            }
        }
        return true;
    }

    private String takeScanText() {
        // clearOtherChat always receives a non-null string, and the caller always gets a non-null
        // one back.
        if (TextUtils.isEmpty(pendingText)) {
            pendingText = "";
        }
        String scanText = com.welritor.extend.scanner.core.ScannerHelper.clearOtherChat(pendingText);
        if (TextUtils.isEmpty(scanText)) {
            scanText = "";
        }
        pendingText = null;
        return scanText;
    }

    public void postScanData() {
        if (!enabled)
            return;

        if (posted) {
            return;
        }
        inputPending = false;
        String data = takeScanText();
        ScannerNotification.getInstance().postNotificationName(ScannerNotification.receiverScanData, data);
        posted = true;
        pendingText = null;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the down event posts, so one key press posts once.
                postScanData();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_TAB) {
            // Tab is consumed with no action, so the view does not process it.
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            postScanData();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onInputTextChanged(s.toString());
    }
}
