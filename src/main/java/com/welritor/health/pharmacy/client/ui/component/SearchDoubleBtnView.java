/*
 * Stacks a single-line text input above an ActionCell that stays hidden until showActionButton is
 * called. Both the keyboard's search action and a click on the button go through submit, which
 * hands the current text to the delegate if one is set. setValueWithStyle restyles the button
 * without making it visible.
 */
package com.welritor.health.pharmacy.client.ui.component;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;

/**
 * A search input with an action button under it. The button and the keyboard's search key both
 * submit the input text.
 */
public class SearchDoubleBtnView extends LinearLayout {

    public interface SearchDelegate {
        void onSubmit(CharSequence text);
    }

    private final EditText inputView;
    private final ActionCell actionCell;
    private SearchDelegate delegate;

    public SearchDoubleBtnView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inputView = new EditText(context);
        inputView.setSingleLine(true);
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A hardware Enter sends both a down and an up event, and only the down event submits. IME
        // actions arrive with a null event and submit once. Returning true consumes every action,
        // so the keyboard's default handling does not run.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            submit();
            return true;
        });
        addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        actionCell = new ActionCell(context);
        actionCell.setPrimaryAction();
        // Starts hidden, so the view is search-only until showActionButton gives the button a
        // label.
        actionCell.setVisibility(GONE);
        actionCell.setOnClickListener(v -> submit());
        addView(actionCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 8));
    }

    private void submit() {
        if (delegate != null) {
            // getText returns the EditText's own Editable, so a delegate that keeps it will see
            // later edits. Call toString on it to keep a snapshot.
            delegate.onSubmit(inputView.getText());
        }
    }

    public void setDelegate(SearchDelegate delegate) {
        this.delegate = delegate;
    }

    public void setInputHint(String hint) {
        inputView.setHint(hint);
    }

    public void showActionButton(String label) {
        actionCell.setValue(label);
        actionCell.setVisibility(VISIBLE);
    }

    public void setValueWithStyle(String label, ActionCell.Style style) {
        // This does not change visibility, so the button stays hidden unless showActionButton has
        // been called.
        actionCell.setValueWithStyle(label, style);
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public String getInputText() {
        // Returns a String snapshot, unlike the live Editable that onSubmit receives.
        return inputView.getText().toString();
    }
}
