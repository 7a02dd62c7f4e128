/*
 * A search bar with a single-line ScannerInputView on the left and two buttons on the right. Both
 * buttons sit in the same spot, and only one of them is visible at a time. Pressing the search
 * button, or a done, next or search key on the keyboard, passes the text to the Delegate. If the
 * delegate accepts it, the view shows the clear button and hides the keyboard; if not, it stays in
 * search mode. Any edit made while the clear button shows brings the search button back, and
 * emptying the field calls onClearPressed. The searching flag records which button is showing, and
 * only changeSearchBtnState writes it.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.scanner.components.ScannerInputView;

import rx.functions.Action1;

public class SearchInputTextView extends FrameLayout {
    /**
     * Public so owners can read or set the field directly. Its current text is what performSearch
     * hands to the delegate.
     */
    public ScannerInputView inputEditText;
    /**
     * May be null, and every use checks for it. With no delegate, searching changes nothing, while
     * the clear button still empties and refocuses the field.
     */
    private Delegate delegate;

    private TextButton searchButton;
    private TextButton clearButton;
    /**
     * True while the clear button is showing, which means after an accepted search. False while
     * the search button is showing.
     */
    private boolean searching = false;

    /**
     * onSearchPressed returns whether the query was accepted, and that answer picks the mode
     * performSearch moves to.
     */
    public interface Delegate {
        boolean onSearchPressed(String query);

        void onClearPressed();
    }

    public SearchInputTextView(Context context) {
        super(context);
        initViews(context);
    }

    public SearchInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SearchInputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Both buttons get the same gravity and margins, so they overlap. Which one the user sees is
     * decided only by the visibility that changeSearchBtnState sets. The field's 80dp right margin
     * leaves room for them.
     */
    private void initViews(Context context) {
        inputEditText = new ScannerInputView(context);
        inputEditText.setBaseColor(0xFF212121);
        inputEditText.setPrimaryColor(ResourcesConfig.textPrimary);
        inputEditText.setFloatingLabel(0);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setMaxLines(1);
        inputEditText.setSingleLine(true);
        inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addView(inputEditText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 8, 80, 8));
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing after an accepted search makes the shown result stale, so the search
                // button comes back.
                if (searching) {
                    changeSearchBtnState(false);
                }
                // Fires for every change that leaves the field empty. That includes the
                // setText("") calls in the clear button handler and in resumeDefault, so both of
                // those also reach onClearPressed.
                if (TextUtils.isEmpty(editable)) {
                    if (delegate != null) {
                        delegate.onClearPressed();
                    }
                }
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                // Done, next and search are handled alike, so whichever action key the keyboard
                // shows runs the search. Returning true marks the action as handled.
                if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        searchButton = new TextButton(context);
        searchButton.setPrimaryAction();
        searchButton.setText("查询");
        addView(searchButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
        // Button clicks and keyboard actions both go through performSearch, so both paths end in
        // the same state.
        RxViewAction.clickNoDouble(searchButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                performSearch();
            }
        });

        clearButton = new TextButton(context);
        clearButton.setNormalAction();
        clearButton.setText("清除");
        addView(clearButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
        RxViewAction.clickNoDouble(clearButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Emptying the text runs afterTextChanged, which restores the search button and
                // calls onClearPressed. searchMode(true) then focuses the field and opens the
                // keyboard for a new query.
                inputEditText.setText("");
                searchMode(true);
            }
        });

        // Starts with the search button visible and the clear button gone. Without this call, both
        // overlapping buttons would be visible.
        changeSearchBtnState(false);
    }

    /**
     * The text may be empty and is still passed on. An accepted query goes to clearMode, which
     * shows the clear button and hides the keyboard. A rejected one goes to searchMode(false),
     * which keeps the search button and drops focus.
     */
    private void performSearch() {
        if (delegate != null) {
            String inputText = inputEditText.getText().toString();

            boolean isAccepted = delegate.onSearchPressed(inputText);

            if (isAccepted) {
                clearMode();
            } else {
                searchMode(false);
            }
        }
    }

    /**
     * Empties the field, which calls onClearPressed through the text watcher. It then leaves the
     * view unfocused, with the search button showing and no keyboard.
     */
    public void resumeDefault() {
        inputEditText.setText("");
        searchMode(false);
    }

    /**
     * Shows the search button in both cases. With true, it focuses the field and selects its text
     * so typing replaces it, then opens the keyboard. With false, it drops focus and hides the
     * keyboard.
     */
    public void searchMode(boolean isSearchMode) {
        changeSearchBtnState(false);
        if (isSearchMode) {
            inputEditText.requestFocus();
            inputEditText.selectAll();
            AndroidUtilities.showKeyboard(inputEditText);
        } else {
            inputEditText.clearFocus();
            AndroidUtilities.hideKeyboard(inputEditText);
        }
    }

    /**
     * Keeps the query text in place while swapping to the clear button.
     */
    public void clearMode() {
        changeSearchBtnState(true);
        inputEditText.clearFocus();
        AndroidUtilities.hideKeyboard(inputEditText);
    }

    /**
     * The single writer of searching, which keeps the flag and both buttons' visibility in step.
     */
    public void changeSearchBtnState(boolean isSearching) {
        searching = isSearching;
        clearButton.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(!isSearching ? View.VISIBLE : View.GONE);
    }

    public boolean isSearchingState() {
        return searching;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec and always measures at exactly 72dp tall; the width
        // spec passes through unchanged.
        int height = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setButtonText(String query, String clear) {
        searchButton.setText(query);
        clearButton.setText(clear);
    }
}
