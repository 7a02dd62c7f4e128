/*
 * Labeled text input row inflated from layout_edittext_cell: callers set a name and a hint, and
 * read back the trimmed input.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.health.pharmacy.client.R;

@SuppressLint("AppCompatCustomView")
public class EditTextCell extends LinearLayout {

    public EditTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private TextView nameText;
    private EditText etHint;

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views to the cell, so the returned
        // view is the cell itself and the lookups search its children.
        View rootView = View.inflate(context, R.layout.layout_edittext_cell, this);

        nameText = rootView.findViewById(R.id.tv_name);
        etHint = rootView.findViewById(R.id.et_hint);

    }


    public void setHint(String hint) {
        etHint.setHint(hint);
    }

    public void setName(String name) {
        nameText.setText(name);
    }
    /**
     * Exposes the EditText for anything the setters don't cover, such as listeners or input type.
     */
    public EditText getEtHint(){
        return etHint;
    }

    /**
     * Returns the text with leading and trailing whitespace removed; an empty or all-blank field
     * yields an empty string.
     */
    public String getInput() {

        Log.e("input--->",etHint.getText().toString().trim());
        return etHint.getText().toString().trim();

    }

}
