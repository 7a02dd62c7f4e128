/*
 * Builds twelve TextView keys in four equal rows. A key's grid index, row * 3 + col, both picks
 * its label from KEYS and decides in onKey whether the key is a digit, delete or confirm. Clicks
 * do nothing until a listener is set. setMargin and setTextSize restyle every key after
 * construction.
 */
package com.welritor.health.pharmacy.client.ui.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

/**
 * A 4 x 3 number pad: 1-9, then delete, 0 and confirm.
 */
public class NumberKeyboardView extends LinearLayout {
    /**
     * The order matters: onKey treats index 9 as delete and index 11 as confirm, so reordering
     * this array changes what those keys do.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};

    public interface OnNumberClickListener {
        void onNumberClick(String s);

        void onDeleteClick();

        void onConfirmClick();
    }

    private final TextView[] keyViews = new TextView[KEYS.length];
    private OnNumberClickListener listener;

    public NumberKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                // For example, row 3 col 0 gives 9 (delete), and row 3 col 2 gives 11 (confirm).
                final int index = row * 3 + col;
                TextView key = new TextView(context);
                key.setText(KEYS[index]);
                key.setGravity(Gravity.CENTER);
                key.setTextColor(getResources().getColor(R.color.text_primary));
                key.setBackgroundResource(R.drawable.list_selector);
                key.setOnClickListener(v -> onKey(index));
                keyViews[index] = key;
                // Width 0 with weight 1 gives each of the three keys one third of the row.
                rowLayout.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(int index) {
        if (listener == null) {
            return;
        }
        // Every index other than 9 and 11 passes its own label, so index 10 passes "0".
        if (index == 9) {
            listener.onDeleteClick();
        } else if (index == 11) {
            listener.onConfirmClick();
        } else {
            listener.onNumberClick(KEYS[index]);
        }
    }

    /**
     * Space around each key, in pixels.
     */
    public void setMargin(int margin) {
        // The value is applied as padding inside each key, which enlarges its background and touch
        // area. It replaces any padding set earlier.
        for (TextView key : keyViews) {
            key.setPadding(margin, margin, margin, margin);
        }
    }

    /**
     * Key text size, in pixels.
     */
    public void setTextSize(int size) {
        for (TextView key : keyViews) {
            // COMPLEX_UNIT_PX keeps the size from being scaled by screen density or the user's
            // font scale.
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }
}
