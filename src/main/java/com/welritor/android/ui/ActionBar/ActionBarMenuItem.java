/*
 * Shows one menu item as a text label or an icon, and can also own a popup of sub items or an
 * inline search field. ActionBarMenu creates it, sets its colour and width, and on click calls
 * toggleSubMenu or toggleSearch. Sub item clicks and search state changes go back to that menu, so
 * ids take the same onItemClick path and the menu can resize the row. The popup and the search
 * views are built on first use and then reused, and the listener hears about expand, collapse,
 * text changes and the search key.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * One item of an ActionBarMenu: an icon or a text. It can carry a popup of sub items, or act as a
 * search field that opens across the bar.
 */
public class ActionBarMenuItem extends FrameLayout {

    /**
     * Base class with empty defaults, so callers override only the callbacks they need; returning
     * false from canCollapseSearch keeps the search field open.
     */
    public static class ActionBarMenuItemSearchListener {
        public void onSearchExpand() {
        }

        public boolean canCollapseSearch() {
            return true;
        }

        public void onSearchCollapse() {
        }

        public void onTextChanged(EditText editText) {
        }

        public void onSearchPressed(EditText editText) {
        }
    }

    private ActionBarMenu parentMenu;
    private ImageView iconView;
    private TextView textView;
    private LinearLayout popupLayout;
    private PopupWindow popupWindow;
    private FrameLayout searchContainer;
    private EditText searchField;
    private TextView clearButton;
    private boolean isSearchField;
    private ActionBarMenuItemSearchListener listener;
    /**
     * Kept so search views that setIsSearchField creates later take the current colour; starts as
     * opaque white.
     */
    private int textColor = 0xffffffff;
    /**
     * ActionBarMenu sets this when it adds the item and reads it back when the search field
     * closes.
     */
    int itemWidth;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, String text) {
        super(context);
        parentMenu = menu;
        // Exactly one of textView and iconView is created, so a text item ignores setIcon and an
        // icon item has no label.
        if (text != null) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(0xffffffff);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            textView.setText(text);
            addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
        } else {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            addView(iconView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        }
    }

    void setTextColor(int color) {
        textColor = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
        if (searchField != null) {
            searchField.setTextColor(color);
            // The mask keeps the red, green and blue of the colour and reduces its alpha: opaque
            // white 0xffffffff gives a hint colour of 0x88ffffff.
            searchField.setHintTextColor(color & 0x88ffffff);
        }
        if (clearButton != null) {
            clearButton.setTextColor(color);
        }
    }

    public void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public TextView addSubItem(int id, String text) {
        return addSubItem(id, text, 0);
    }

    public TextView addSubItem(final int id, String text, int icon) {
        // The popup column is made once, on the first sub item; its existence is what hasSubMenu
        // reports.
        if (popupLayout == null) {
            popupLayout = new LinearLayout(getContext());
            popupLayout.setOrientation(LinearLayout.VERTICAL);
            popupLayout.setBackgroundColor(0xffffffff);
            popupLayout.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
        }
        // This local label shadows the field of the same name and belongs only to the popup.
        TextView textView = new TextView(getContext());
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMinWidth(AndroidUtilities.dp(196));
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        textView.setBackgroundDrawable(ActionBar.createItemBackground(0x0f000000));
        if (icon != 0) {
            textView.setCompoundDrawablePadding(AndroidUtilities.dp(12));
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        textView.setText(text);
        textView.setTag(id);
        popupLayout.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the id is reported, so handlers see the menu already
                // dismissed.
                closeSubMenu();
                parentMenu.onItemClick((Integer) view.getTag());
            }
        });
        return textView;
    }

    boolean hasSubMenu() {
        return popupLayout != null;
    }

    void toggleSubMenu() {
        if (popupLayout == null) {
            return;
        }
        // A click while the popup is showing only dismisses it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The window is created on the first open and kept; it is focusable and allows outside
        // touches, so a tap outside it dismisses it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // The negative offset of the item's own measured height moves the drop-down up so its top
        // lines up with the item's top instead of its bottom.
        popupWindow.showAsDropDown(this, 0, -getMeasuredHeight());
    }

    public void closeSubMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public ActionBarMenuItem setIsSearchField(boolean value) {
        return setIsSearchField(value, true);
    }

    /**
     * Makes this item open a search field when clicked; needClearButton adds a button that
     * empties the field.
     */
    public ActionBarMenuItem setIsSearchField(boolean value, boolean needClearButton) {
        // The flag is stored even when the views already exist; turning it off keeps the views but
        // stops ActionBarMenu from routing clicks to toggleSearch.
        isSearchField = value;
        // The container, field and clear button are built only on the first call with true.
        if (!value || searchContainer != null) {
            return this;
        }
        searchContainer = new FrameLayout(getContext());
        searchContainer.setVisibility(GONE);
        addView(searchContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        searchField = new EditText(getContext());
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        searchField.setHintTextColor(textColor & 0x88ffffff);
        searchField.setTextColor(textColor);
        searchField.setSingleLine(true);
        searchField.setBackgroundDrawable(null);
        searchField.setPadding(0, 0, 0, 0);
        searchField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or the release of an Enter key; event can
                // be null for editor actions, so it is checked before being read. Both cases are
                // consumed even without a listener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (listener != null) {
                        listener.onSearchPressed(searchField);
                    }
                    return true;
                }
                return false;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(searchField);
                }
                if (clearButton != null) {
                    // INVISIBLE rather than GONE keeps the button's space; it shows only while the
                    // field has text.
                    clearButton.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A right margin of 48 matches the clear button's width so the field ends where the button
        // begins; without the button the field spans the whole item.
        searchContainer.addView(searchField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0, needClearButton ? 48 : 0, 0));

        if (needClearButton) {
            clearButton = new TextView(getContext());
            clearButton.setText("\u00d7");
            clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            clearButton.setTextColor(textColor);
            clearButton.setGravity(Gravity.CENTER);
            clearButton.setVisibility(INVISIBLE);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text runs the watcher above, which tells the listener and hides
                    // this button again.
                    searchField.setText("");
                    searchField.requestFocus();
                    AndroidUtilities.showKeyboard(searchField);
                }
            });
            searchContainer.addView(clearButton, LayoutHelper.createFrame(48, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        }
        return this;
    }

    boolean isSearchField() {
        return isSearchField;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public EditText getSearchField() {
        return searchField;
    }

    /**
     * Opens the search field over the bar, or closes it if the listener allows collapsing.
     */
    void toggleSearch() {
        if (searchContainer == null) {
            return;
        }
        // The container's visibility is the only record of whether search is open.
        if (searchContainer.getVisibility() == VISIBLE) {
            // The listener can veto closing, in which case nothing changes.
            if (listener != null && !listener.canCollapseSearch()) {
                return;
            }
            searchContainer.setVisibility(GONE);
            if (iconView != null) {
                iconView.setVisibility(VISIBLE);
            }
            setClickable(true);
            searchField.clearFocus();
            // Focus is dropped and the keyboard hidden before the menu brings the other items
            // back.
            AndroidUtilities.hideKeyboard(searchField);
            parentMenu.onSearchToggled(this, false);
            if (listener != null) {
                listener.onSearchCollapse();
            }
        } else {
            searchContainer.setVisibility(VISIBLE);
            if (iconView != null) {
                iconView.setVisibility(GONE);
            }
            // The item stops taking clicks itself while the search views cover it; closing makes
            // it clickable again.
            setClickable(false);
            // Any earlier query is cleared on each open.
            searchField.setText("");
            searchField.requestFocus();
            AndroidUtilities.showKeyboard(searchField);
            // The menu hides the other items and widens this one before the listener hears
            // onSearchExpand.
            parentMenu.onSearchToggled(this, true);
            if (listener != null) {
                listener.onSearchExpand();
            }
        }
    }
}
