/*
 * Builds the row of items for its ActionBar and routes their clicks. Every add method ends in
 * addMenuItem, which tags the item with its id, copies the bar's title colour and item background,
 * and records the width. A click then opens the item's sub menu, toggles its search field, or
 * passes the id through onItemClick to the parent bar. onSearchToggled, called by a search item,
 * hides the other children and stretches that item across the row, then undoes both on close.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;

/**
 * The row of items on the right of an ActionBar.
 */
public class ActionBarMenu extends LinearLayout {

    /**
     * The owning bar supplies the colours and receives click ids and search visibility changes.
     */
    protected ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        // Icon items get a fixed width of AndroidUtilities.dp(48).
        return addItemWithWidth(id, icon, AndroidUtilities.dp(48));
    }

    /**
     * A text item; the icon is shown instead when it is a resource id above 0.
     */
    public ActionBarMenuItem addItem(int id, String text, int icon) {
        // A positive icon wins over the text: the text is dropped and an icon item of the fixed
        // width is made.
        if (icon > 0) {
            return addItem(id, icon);
        }
        ActionBarMenuItem menuItem = new ActionBarMenuItem(getContext(), this, text);
        addMenuItem(menuItem, id, LayoutParams.WRAP_CONTENT);
        return menuItem;
    }

    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width) {
        // Passing null text makes the item build an icon view; an icon of 0 leaves that view
        // empty.
        ActionBarMenuItem menuItem = new ActionBarMenuItem(getContext(), this, null);
        if (icon != 0) {
            menuItem.setIcon(icon);
        }
        addMenuItem(menuItem, id, width);
        return menuItem;
    }

    private void addMenuItem(final ActionBarMenuItem menuItem, int id, int width) {
        // The id is kept as the view tag and read back as an Integer when clicked.
        menuItem.setTag(id);
        menuItem.setTextColor(parentActionBar.getTitleColor());
        // onSearchToggled reads this to give the item back its width after the search closes; for
        // a text item it is LayoutParams.WRAP_CONTENT.
        menuItem.itemWidth = width;
        // A colour of 0 means no background drawable is set here.
        if (parentActionBar.getItemsBackgroundColor() != 0) {
            menuItem.setBackgroundDrawable(ActionBar.createItemBackground(parentActionBar.getItemsBackgroundColor()));
        }
        addView(menuItem, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        menuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item with sub items never toggles search or reports its own id, even if it is
                // also a search field.
                if (menuItem.hasSubMenu()) {
                    menuItem.toggleSubMenu();
                } else if (menuItem.isSearchField()) {
                    menuItem.toggleSearch();
                } else {
                    onItemClick((Integer) view.getTag());
                }
            }
        });
    }

    public void clearItems() {
        // Sub menus are closed first so no popup stays showing for an item that is about to be
        // removed.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) view).closeSubMenu();
            }
        }
        removeAllViews();
    }

    void onItemClick(int id) {
        parentActionBar.onMenuButtonClick(id);
    }

    void updateTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) view).setTextColor(color);
            }
        }
    }

    void updateItemsBackgroundColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ActionBarMenuItem) {
                view.setBackgroundDrawable(ActionBar.createItemBackground(parentActionBar.getItemsBackgroundColor()));
            }
        }
    }

    /**
     * Returns the first child that is a search field, or null when none is.
     */
    ActionBarMenuItem getSearchItem() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ActionBarMenuItem && ((ActionBarMenuItem) view).isSearchField()) {
                return (ActionBarMenuItem) view;
            }
        }
        return null;
    }

    /**
     * While the search field is open only the search item shows, across the whole bar.
     */
    void onSearchToggled(ActionBarMenuItem searchItem, boolean open) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Every other child is hidden, not only menu items.
            if (view != searchItem) {
                view.setVisibility(open ? GONE : VISIBLE);
            }
        }
        LayoutParams layoutParams = (LayoutParams) searchItem.getLayoutParams();
        if (open) {
            // Weight 1 with width 0 gives the search item all free width in the row; closing drops
            // the weight and restores the stored itemWidth.
            layoutParams.weight = 1.0f;
            layoutParams.width = 0;
        } else {
            layoutParams.weight = 0;
            layoutParams.width = searchItem.itemWidth;
        }
        searchItem.setLayoutParams(layoutParams);
        parentActionBar.onSearchFieldVisibilityChanged(open);
    }
}
