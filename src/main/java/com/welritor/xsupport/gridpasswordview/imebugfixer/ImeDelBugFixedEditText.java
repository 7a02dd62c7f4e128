/*
 * Sends delete-key presses from the soft keyboard to a registered listener instead of letting the
 * text field handle them. onCreateInputConnection wraps the platform input connection in
 * DelKeyInputConnection. That wrapper catches a DEL key-down whenever a listener is set. It also
 * turns a one-character backward deleteSurroundingText call into a DEL down/up pair that goes
 * through the same check, so both ways a keyboard can delete reach onDelKey.
 */
package com.welritor.xsupport.gridpasswordview.imebugfixer;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class ImeDelBugFixedEditText extends AppCompatEditText {

    /**
     * May be null; while it is, DEL key events go on to the wrapped connection.
     */
    private OnDelKeyListener delKeyListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing true for mutable allows the wrapper's target to be replaced later through
        // setTarget.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setDelKeyEventListener(OnDelKeyListener listener) {
        delKeyListener = listener;
    }

    public interface OnDelKeyListener {
        void onDelKey();
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // 回调删除按键事件
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && delKeyListener != null) {
                delKeyListener.onDelKey();
                // Returning true consumes the key-down, so the wrapped connection never sees it.
                // The later key-up is not a key-down and still passes through.
                return true;
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only exactly one character before the cursor and none after is rewritten. For
            // example, (1,0) becomes a DEL down then a DEL up, while (2,0) or (1,1) goes to the
            // wrapped connection. With &&, the up event is sent only when the down returned true.
            // The rewrite also happens with no listener, so the pair then reaches the wrapped
            // connection as key events.
            if (beforeLength == 1 && afterLength == 0) {
                // 同删除键事件
                return sendKeyEvent(
                        new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL
                        )
                ) && sendKeyEvent(
                        new KeyEvent(
                                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL
                        )
                );
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

}
