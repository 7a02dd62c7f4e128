/*
 * Builds a bottom tab bar whose tabs share the width equally inside a horizontal LinearLayout.
 * Callers add NavigationItem values in order, and each becomes a TabView tagged with its index and
 * styled from the item's selected flag. selectedIndex tracks the one selected tab. A click first
 * passes its index to the OnTabClickListener and then moves the selected styling. setSelectedTab
 * makes the same move without calling the listener.
 */
package com.welritor.health.pharmacy.client.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

import java.util.List;
import java.util.Vector;

/**
 * 主页底部tabbar
 */
public class MainNavigationCell extends RelativeLayout {

    /**
     * Holds one tab's label, badge text and selection flag, plus resource ids for its two icons
     * and two colors. The color ids are resolved through getResources().getColor, so they must be
     * color resource ids, not ARGB values.
     */
    public static class NavigationItem {

        private int selectedIcon;// 选中图片
        private int normalIcon;// 未选中图片
        private int selectedColor;// 选中颜色
        private int normalColor;// 未选中颜色
        private String name;
        /**
         * Starts empty so the badge TextView always receives a string. There is no setter, so the
         * shown code never changes it.
         */
        private String badge = "";
        private boolean selected = false;

        public int getSelectedIcon() {
            return selectedIcon;
        }

        public void setSelectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public void setNormalIcon(int normalIcon) {
            this.normalIcon = normalIcon;
        }

        public int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        public int getNormalColor() {
            return normalColor;
        }

        public void setNormalColor(int normalColor) {
            this.normalColor = normalColor;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBadge() {
            return badge;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * This is an inner class because initViews reads the outer tabTextSize and tabSpacing at
     * construction. setTabTextSize and setTabSpacing therefore affect only tabs added after the
     * call.
     */
    public class TabView extends RelativeLayout {

        private NavigationItem item;
        private ImageView icon;
        private TextView nameView, badgeView;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        private void initViews(Context context) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            addView(box, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, AndroidUtilities.dp(2), 0, 0));

            RelativeLayout topTabView = new RelativeLayout(context);
            box.addView(topTabView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            icon = new ImageView(context);
            RelativeLayout.LayoutParams labelTabViewLT = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT);

            labelTabViewLT.addRule(CENTER_HORIZONTAL);
            topTabView.addView(icon, labelTabViewLT);

            badgeView = new TextView(context);
            topTabView.addView(badgeView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            nameView = new TextView(context);
            nameView.setTextSize(tabTextSize);

            box.addView(nameView,
                    LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, tabSpacing, 0, 0));
        }

        public ImageView getIconView() {
            return icon;
        }

        public TextView getBadgeView() {
            return badgeView;
        }

        public TextView getNameView() {
            return nameView;
        }

        /**
         * Chooses the icon and name color from the item's selected flag, so a tab added with
         * selected true shows as selected at once.
         */
        private void setValue(NavigationItem item) {
            this.item = item;
            nameView.setText(item.getName());
            badgeView.setText(item.getBadge());
            if (item.isSelected()) {
                icon.setImageResource(item.getSelectedIcon());
                nameView.setTextColor(getResources().getColor(item.getSelectedColor()));
            } else {
                icon.setImageResource(item.getNormalIcon());
                nameView.setTextColor(getResources().getColor(item.getNormalColor()));
            }
        }

        public NavigationItem getValue() {
            return item;
        }

        private void setBadge(String badge) {
            this.badgeView.setText(badge);
        }

        /**
         * Replaces View's selection handling without calling super: it restyles the icon and name,
         * then writes the flag back to the item. setValue must have run first, because this reads
         * item.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                nameView.setTextColor(getResources().getColor(item.getSelectedColor()));
                icon.setImageResource(item.getSelectedIcon());
            } else {
                nameView.setTextColor(getResources().getColor(item.getNormalColor()));
                icon.setImageResource(item.getNormalIcon());
            }
            item.setSelected(selected);
        }
    }

    /**
     * Each TabView is stored at the index held in its tag. Both come from tabCount, which addItem
     * increments only after adding, so they stay in step.
     */
    private Vector<TabView> tabs;
    /**
     * Stays -1 until a selected item is added or a tab is chosen; the click handler and
     * setSelectedTab test it before deselecting.
     */
    private int selectedIndex = -1;
    private int tabCount = 0;
    private Context context;
    private LinearLayout container;// 整个tab的LinearLayout
    private OnTabClickListener tabClickListener;
    /**
     * TextView.setTextSize reads this value in sp, so the default is 10sp.
     */
    private float tabTextSize = 10; // tab文字大小
    private int tabSpacing = 3;// tab间隔

    public MainNavigationCell(Context context) {
        this(context, null);
    }

    public MainNavigationCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainNavigationCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        tabs = new Vector<>();
    }

    public void addItem(NavigationItem item) {
        // When several items arrive selected, selectedIndex ends at the last of them, while the
        // earlier tabs still look selected.
        if (item.selected)
            selectedIndex = tabCount;
        final TabView tab = new TabView(context);
        tab.setTag(tabCount);
        tab.setValue(item);

        // The listener hears every click, including one on the tab that is already selected, and
        // runs before the selection moves. Only a different tab is restyled: it becomes selected
        // and the previous one, if any, is deselected.
        tab.setOnClickListener(v -> {
            int currentIndex = (int) tab.getTag();
            if (tabClickListener != null) {
                tabClickListener.onTabClick(currentIndex);
            }
            if (currentIndex != selectedIndex) {
                tab.setSelected(true);
                if (selectedIndex >= 0)
                    getTab(selectedIndex).setSelected(false);
            }
            selectedIndex = currentIndex;
        });
        LinearLayout.LayoutParams tabLP = LayoutHelper.createLinear(0,
                LayoutHelper.MATCH_PARENT);
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        tabLP.weight = 1;
        container.addView(tab, tabLP);
        tabs.add(tab);
        tabCount++;
    }

    public void addItems(List<NavigationItem> items) {
        for (NavigationItem item : items) {
            addItem(item);
        }
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to tabCount-1.
     */
    public TabView getTab(int index) {
        return tabs.get(index);
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setTabSpacing(int tabSpacing) {
        this.tabSpacing = tabSpacing;
    }

    /**
     * Selects tab i without calling the click listener. Passing the current index deselects and
     * then reselects the same tab, which ends up selected.
     */
    public void setSelectedTab(int i) {
        if (selectedIndex >= 0)
            getTab(selectedIndex).setSelected(false);
        getTab(i).setSelected(true);
        selectedIndex = i;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
