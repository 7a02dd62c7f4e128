/*
 * Custom FrameLayout top bar that measures and places its children by hand. onMeasure fixes the
 * height to AndroidUtilities.getCurrentActionBarHeight() plus the top padding and sizes the back
 * button, the menu and the two text views; onLayout places them using the same left offsets. The
 * title shown is either the overlay text or the last title set, and while the menu's search field
 * is open both texts are hidden. ActionBarMenu and ActionBarMenuItem talk back through the package
 * methods onSearchFieldVisibilityChanged, onMenuButtonClick, getTitleColor and
 * getItemsBackgroundColor.
 */
package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * The bar at the top of a screen: a back button, a title with an optional subtitle, and a menu of
 * items on the right. Clicks on the back button (id -1) and on menu items go to the listener set
 * with setActionBarMenuOnItemClick.
 */
public class ActionBar extends FrameLayout {

    /**
     * A class with an empty body rather than an interface, so a listener overrides only
     * onItemClick; the back button reports id -1.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    private ImageView backButtonImageView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private ActionBarMenu menu;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;
    /**
     * Gates setTitleOverlayText; while false, overlay calls are ignored.
     */
    private boolean allowOverlayTitle;
    /**
     * Kept so the title can come back when the overlay is cleared or the search field closes.
     */
    private CharSequence lastTitle;
    /**
     * While this is non-null, setTitle only records its value and the overlay stays on screen.
     */
    private String overlayTitle;
    /**
     * 0 means no item background; the back button then gets none when it is created.
     */
    private int itemsBackgroundColor;
    /**
     * Changed through onSearchFieldVisibilityChanged; it decides whether the texts show and how
     * the menu is sized and placed.
     */
    protected boolean isSearchFieldVisible;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xffffffff);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Both text views start hidden and appear only once text is set.
        titleTextView.setVisibility(GONE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleTextView = new TextView(context);
        subtitleTextView.setTextColor(0xffd7e8f7);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleTextView.setSingleLine(true);
        subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleTextView.setVisibility(GONE);
        addView(subtitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBackButtonImage(int resource) {
        // Resource 0 hides the back button.
        if (resource == 0) {
            setBackButtonDrawable(null);
        } else {
            setBackButtonDrawable(getResources().getDrawable(resource));
        }
    }

    public void setBackButtonDrawable(Drawable drawable) {
        if (drawable == null) {
            // The view and its listener are kept for later reuse; requestLayout is needed because
            // the text start moves from 72dp back to 16dp.
            if (backButtonImageView != null) {
                backButtonImageView.setVisibility(GONE);
            }
            requestLayout();
            return;
        }
        // Created on the first non-null drawable, with the item background if one was set before.
        if (backButtonImageView == null) {
            backButtonImageView = new ImageView(getContext());
            backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
            if (itemsBackgroundColor != 0) {
                backButtonImageView.setBackgroundDrawable(createItemBackground(itemsBackgroundColor));
            }
            // Index 0 puts it first among the children, beneath any others that overlap it.
            addView(backButtonImageView, 0);
            backButtonImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While searching, back closes the search field instead of reporting -1 to the
                    // listener.
                    if (isSearchFieldVisible) {
                        closeSearchField();
                        return;
                    }
                    if (actionBarMenuOnItemClick != null) {
                        actionBarMenuOnItemClick.onItemClick(-1);
                    }
                }
            });
        }
        backButtonImageView.setVisibility(VISIBLE);
        backButtonImageView.setImageDrawable(drawable);
        requestLayout();
    }

    public void setTitle(CharSequence value) {
        lastTitle = value;
        if (overlayTitle == null) {
            showTitle(value);
        }
    }

    private void showTitle(CharSequence value) {
        titleTextView.setText(value);
        // Hidden for a null title or while searching, even when text is set.
        titleTextView.setVisibility(value != null && !isSearchFieldVisible ? VISIBLE : GONE);
    }

    /**
     * Also the colour of the menu's text items and search field.
     */
    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
        if (menu != null) {
            menu.updateTextColor(color);
        }
    }

    int getTitleColor() {
        return titleTextView.getCurrentTextColor();
    }

    public void setSubtitle(CharSequence value) {
        subtitleTextView.setText(value);
        // Unlike the title, an empty subtitle is hidden too.
        subtitleTextView.setVisibility(!TextUtils.isEmpty(value) && !isSearchFieldVisible ? VISIBLE : GONE);
        requestLayout();
    }

    public void setSubtitleColor(int color) {
        subtitleTextView.setTextColor(color);
    }

    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
    }

    /**
     * While overlay titles are allowed, a non-null text is shown in place of the title; null shows
     * the last title again.
     */
    public void setTitleOverlayText(String text) {
        if (!allowOverlayTitle) {
            return;
        }
        overlayTitle = text;
        // Clearing the overlay with null restores lastTitle.
        showTitle(text != null ? text : lastTitle);
    }

    public ActionBarMenu createMenu() {
        // Repeated calls return the same menu, so it is added to the bar only once.
        if (menu != null) {
            return menu;
        }
        menu = new ActionBarMenu(getContext(), this);
        addView(menu);
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public ActionBarMenuOnItemClick getActionBarMenuOnItemClick() {
        return actionBarMenuOnItemClick;
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        itemsBackgroundColor = color;
        if (backButtonImageView != null) {
            // Updates an existing back button; a button created later picks the colour up in
            // setBackButtonDrawable.
            backButtonImageView.setBackgroundDrawable(createItemBackground(color));
        }
        if (menu != null) {
            menu.updateItemsBackgroundColor();
        }
    }

    int getItemsBackgroundColor() {
        return itemsBackgroundColor;
    }

    /**
     * StateListDrawable uses the first state that matches, so the empty state set has to come last
     * as the transparent fallback; pressed and focused show the colour.
     */
    static Drawable createItemBackground(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color));
        drawable.addState(new int[]{}, new ColorDrawable(0));
        return drawable;
    }

    public void openSearchField(String text) {
        // Does nothing without a menu or when the field is already open; the text is set after the
        // toggle and the cursor moved to its end.
        if (menu == null || isSearchFieldVisible) {
            return;
        }
        ActionBarMenuItem item = menu.getSearchItem();
        if (item != null) {
            item.toggleSearch();
            item.getSearchField().setText(text);
            item.getSearchField().setSelection(item.getSearchField().length());
        }
    }

    public void closeSearchField() {
        // Does nothing when the field is not open, so toggleSearch only ever closes it here.
        if (menu == null || !isSearchFieldVisible) {
            return;
        }
        ActionBarMenuItem item = menu.getSearchItem();
        if (item != null) {
            item.toggleSearch();
        }
    }

    public boolean isSearchFieldVisible() {
        return isSearchFieldVisible;
    }

    void onSearchFieldVisibilityChanged(boolean visible) {
        isSearchFieldVisible = visible;
        // Decided from overlayTitle and lastTitle rather than from the view's text, so a title set
        // during the search shows again when it closes.
        titleTextView.setVisibility(!visible && (overlayTitle != null || lastTitle != null) ? VISIBLE : GONE);
        subtitleTextView.setVisibility(!visible && !TextUtils.isEmpty(subtitleTextView.getText()) ? VISIBLE : GONE);
        requestLayout();
    }

    void onMenuButtonClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int actionBarHeight = AndroidUtilities.getCurrentActionBarHeight();
        int actionBarHeightSpec = MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY);
        // The width comes from the spec whatever its mode; the height is the bar height plus the
        // top padding.
        setMeasuredDimension(width, actionBarHeight + getPaddingTop());

        int textLeft;
        if (backButtonImageView != null && backButtonImageView.getVisibility() != GONE) {
            backButtonImageView.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(54), MeasureSpec.EXACTLY), actionBarHeightSpec);
            // The button is 54dp wide, and text then starts at 72dp instead of 16dp.
            textLeft = AndroidUtilities.dp(72);
        } else {
            textLeft = AndroidUtilities.dp(16);
        }

        int menuWidth = 0;
        if (menu != null && menu.getVisibility() != GONE) {
            // While searching, the menu is made exactly wide enough to run from textLeft minus
            // 16dp to the right edge; for example width 1080 px, textLeft 216 px and dp(16) 48 px
            // give 912. Otherwise it gets at most width minus textLeft.
            int menuSpec = isSearchFieldVisible
                    ? MeasureSpec.makeMeasureSpec(width - textLeft + AndroidUtilities.dp(16), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width - textLeft, MeasureSpec.AT_MOST);
            menu.measure(menuSpec, actionBarHeightSpec);
            menuWidth = menu.getMeasuredWidth();
        }

        // The room between the text start and the menu, minus an 8dp gap and clamped at 0; 1080 −
        // 216 − 288 (menu) − 24 gives 552.
        int availableWidth = Math.max(0, width - textLeft - menuWidth - AndroidUtilities.dp(8));
        int textSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);
        int wrapSpec = MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.AT_MOST);
        if (titleTextView.getVisibility() != GONE) {
            titleTextView.measure(textSpec, wrapSpec);
        }
        if (subtitleTextView.getVisibility() != GONE) {
            subtitleTextView.measure(textSpec, wrapSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int top0 = getPaddingTop();
        // The height without the top padding, so text is centred within the bar itself.
        int actionBarHeight = bottom - top - top0;

        int textLeft;
        if (backButtonImageView != null && backButtonImageView.getVisibility() != GONE) {
            backButtonImageView.layout(0, top0, backButtonImageView.getMeasuredWidth(), top0 + backButtonImageView.getMeasuredHeight());
            textLeft = AndroidUtilities.dp(72);
        } else {
            textLeft = AndroidUtilities.dp(16);
        }

        if (menu != null && menu.getVisibility() != GONE) {
            // While searching, the menu starts 16dp left of the text start, so it fills the room
            // up to the right edge as measured; otherwise it is right-aligned.
            int menuLeft = isSearchFieldVisible ? textLeft - AndroidUtilities.dp(16) : width - menu.getMeasuredWidth();
            menu.layout(menuLeft, top0, menuLeft + menu.getMeasuredWidth(), top0 + menu.getMeasuredHeight());
        }

        boolean hasTitle = titleTextView.getVisibility() != GONE;
        boolean hasSubtitle = subtitleTextView.getVisibility() != GONE;
        if (hasTitle && hasSubtitle) {
            int textHeight = titleTextView.getMeasuredHeight() + subtitleTextView.getMeasuredHeight();
            // The title and subtitle are centred as a stack; a bar of 168 px with texts of 60 and
            // 48 px puts the title at top0 + 30 and the subtitle at top0 + 90.
            int textTop = top0 + (actionBarHeight - textHeight) / 2;
            titleTextView.layout(textLeft, textTop, textLeft + titleTextView.getMeasuredWidth(), textTop + titleTextView.getMeasuredHeight());
            textTop += titleTextView.getMeasuredHeight();
            subtitleTextView.layout(textLeft, textTop, textLeft + subtitleTextView.getMeasuredWidth(), textTop + subtitleTextView.getMeasuredHeight());
        } else if (hasTitle) {
            // A single visible text is centred on its own.
            int textTop = top0 + (actionBarHeight - titleTextView.getMeasuredHeight()) / 2;
            titleTextView.layout(textLeft, textTop, textLeft + titleTextView.getMeasuredWidth(), textTop + titleTextView.getMeasuredHeight());
        } else if (hasSubtitle) {
            int textTop = top0 + (actionBarHeight - subtitleTextView.getMeasuredHeight()) / 2;
            subtitleTextView.layout(textLeft, textTop, textLeft + subtitleTextView.getMeasuredWidth(), textTop + subtitleTextView.getMeasuredHeight());
        }
    }
}
