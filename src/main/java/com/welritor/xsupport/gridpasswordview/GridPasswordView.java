/*
 * Builds a fixed-length code entry as two layers in one frame. A transparent editor fills the
 * frame, and above it sits a row of equally weighted bordered boxes. Taps on the row give focus to
 * the editor, and every text change redraws all the boxes from the editor's text, so the editor is
 * the only state.
 */
package com.welritor.xsupport.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;

/**
 * A row of boxes, one per character, over a hidden editor that takes the typed text. Characters
 * show as dots unless the password is visible.
 */
public class GridPasswordView extends FrameLayout {

    /**
     * Sizes both the cells array and the editor's LengthFilter, so the typed text never has more
     * characters than there are cells.
     */
    private final int length;
    private final ImeDelBugFixedEditText editText;
    private final TextView[] cells;
    /**
     * Read by updateCells on every redraw; it starts false, so characters show as dots.
     */
    private boolean passwordVisible;

    public GridPasswordView(Context context, int length) {
        super(context);
        this.length = length;

        editText = new ImeDelBugFixedEditText(context);
        // LengthFilter drops input past length characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.setCursorVisible(false);
        // Transparent text and background plus a hidden cursor keep the editor invisible while it
        // still takes focus and keyboard input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        addView(editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the editor, the row is drawn above it and gets the touches first, which is
        // why its click listener hands focus on.
        addView(row, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        cells = new TextView[length];
        for (int i = 0; i < length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xff212121);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(AndroidUtilities.dp(1), 0xffbdbdbd);
            cell.setBackgroundDrawable(border);
            // Width 0 with weight 1 splits the row evenly, one cell per character.
            row.addView(cell, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
            cells[i] = cell;
        }
        // Taps on the boxes give the focus and the keyboard to the hidden editor.
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                AndroidUtilities.showKeyboard(editText);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text matters, so the other two callbacks stay empty.
                updateCells();
            }
        });
        // Numeric keyboard by default; setPasswordType can change it later.
        setPasswordType(PasswordType.NUMBER);
    }

    public void setPasswordType(PasswordType type) {
        // Only the input class changes here; the dots are drawn by updateCells, not by the editor.
        editText.setInputType(type == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        // Redraws at once so the new visibility applies to text already typed.
        updateCells();
    }

    /**
     * The text typed so far, up to the grid length.
     */
    public String getPassWord() {
        return editText.getText().toString();
    }

    /**
     * With length 4 and text "12", the cells show ●, ●, empty, empty while hidden, and 1, 2,
     * empty, empty when visible.
     */
    private void updateCells() {
        String text = getPassWord();
        for (int i = 0; i < length; i++) {
            if (i < text.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(text.charAt(i)) : "●");
            } else {
                cells[i].setText("");
            }
        }
    }
}
