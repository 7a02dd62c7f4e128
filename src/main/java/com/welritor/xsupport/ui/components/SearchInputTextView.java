/*
 * Provides a one-line search field with a search button that turns into a clear button after an
 * accepted search. Pressing the search button or the keyboard's done, next or search key runs
 * performSearch, which hands the text to the OnSearchListener; a true result hides the keyboard
 * and enters clear mode, false only drops focus. clearMode, shared by the text watcher and both
 * buttons, picks which of the two buttons in the same right-hand slot is visible, and any edit
 * returns to search mode. Text becoming empty reports onCleared.
 */
package com.welritor.xsupport.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.xsupport.AppResources;

import rx.functions.Action1;

public class SearchInputTextView extends FrameLayout {
    public MaterialEditText editText;
    private ActionCell searchAction;
    private ActionCell clearAction;
    private OnSearchListener delegate;
    /**
     * True while the clear button replaces the search button; starts false.
     */
    private boolean clearMode = false;

    public SearchInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public SearchInputTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    public void setDelegate(OnSearchListener delegate) {
        this.delegate = delegate;
    }

    private void setupViews(Context context) {
        editText = new MaterialEditText(context);
        editText.setBaseColor(0xff212121);
        editText.setPrimaryColor(getResources().getColor(AppResources.Colors.theme_primary));
        editText.setFloatingLabel(com.rengwuxian.materialedittext.MaterialEditText.FLOATING_LABEL_NONE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setMaxLines(1);
        editText.setSingleLine(true);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The 80dp right margin keeps the text clear of the action button placed at the right
        // edge.
        addView(editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 8, 80, 8));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including the clear button's setText(""), ends clear mode; text that
                // ends up empty, whether typed away or cleared, reports onCleared.
                if (clearMode) {
                    setClearMode(false);
                }
                if (TextUtils.isEmpty(s)) {
                    if (delegate != null) {
                        delegate.onCleared();
                    }
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, next and search all start a search; returning true marks the action as
                // handled, other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchAction = new ActionCell(context);
        searchAction.setPrimaryAction();
        searchAction.setValue("查询");
        addView(searchAction, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
        RxViewAction.clickNoDouble(searchAction).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                performSearch();
            }
        });
        clearAction = new ActionCell(context);
        clearAction.setNormalAction();
        clearAction.setValue("清除");
        addView(clearAction, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
        RxViewAction.clickNoDouble(clearAction).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Setting empty text fires afterTextChanged, which calls onCleared; setFocused
                // then focuses the field and shows the keyboard.
                editText.setText("");
                setFocused(true);
            }
        });
        // Starts in search mode: search button shown, clear button gone.
        setClearMode(false);
    }

    /**
     * Without a delegate nothing happens. A true result from onSearch means the search was
     * accepted, so dismiss() shows the clear button and hides the keyboard; false keeps the search
     * button and only drops focus.
     */
    private void performSearch() {
        if (delegate != null) {
            String query = editText.getText().toString();
            if (delegate.onSearch(query)) {
                dismiss();
            } else {
                setFocused(false);
            }
        }
    }

    /**
     * Always returns to search mode first, so focusing the field brings the search button back.
     */
    public void setFocused(boolean focused) {
        setClearMode(false);
        if (focused) {
            editText.requestFocus();
            editText.selectAll();
            AndroidUtilities.showKeyboard(editText);
        } else {
            editText.clearFocus();
            AndroidUtilities.hideKeyboard(editText);
        }
    }

    public void dismiss() {
        setClearMode(true);
        editText.clearFocus();
        AndroidUtilities.hideKeyboard(editText);
    }

    // Shows either the clear action or the search action
    public void setClearMode(boolean clearMode) {
        this.clearMode = clearMode;
        clearAction.setVisibility(clearMode ? VISIBLE : GONE);
        searchAction.setVisibility(clearMode ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 72dp whatever the parent offers; width is measured as usual.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72), MeasureSpec.EXACTLY));
    }

    public interface OnSearchListener {
        boolean onSearch(String query);

        void onCleared();
    }
}
