package com.welritor.xsupport.ui.components.multilink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.ui.components.multilink.adapter.MultiLinkAdapter;
import com.welritor.xsupport.ui.components.multilink.areas.TreeNode;

import java.util.List;

public class MultiLinkView extends LinearLayout {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;

    private MultiLinkAdapter adapter;

    private int primaryColor = 0xFF2F8CC9;
    private int normalColor = 0xFF212121;

    private Paint paint = new Paint();

    /**
     * Tab strip height, passed to LayoutHelper and converted with AndroidUtilities.dp in onDraw to
     * place the divider.
     */
    private int tabHeight = 40;

    public MultiLinkView(Context context) {
        super(context);
        initView(context);
    }

    public MultiLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // LinearLayout is a ViewGroup, which skips onDraw by default; without this the divider
        // line is not drawn.
        setWillNotDraw(false);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(normalColor, primaryColor);
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("请选择");
        // Starts with one selected placeholder tab for depth 0.
        tabLayout.addTab(tab, true);
        addView(tabLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new MultiLinkAdapter(new MultiLinkAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TreeNode item, int level) {
                updateTab(item, level);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The level given here is the adapter's level after select has run, so it is one deeper than
     * the pick when the node has children. Example: choosing a node with children at depth 0
     * arrives with level 1; tabs are trimmed to one, tab 0 takes the node's label, and a new
     * selected placeholder becomes tab 1. Its selection fires onTabSelected with position 1, which
     * selectLevel ignores since the adapter is already on level 1.
     */
    private void updateTab(TreeNode item, int level) {
        if (item.hasChildren()) {
            while (tabLayout.getTabCount() > level) {
                tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
            }
            TabLayout.Tab pickedTab = tabLayout.getTabAt(level - 1);
            if (pickedTab != null) {
                pickedTab.setText(item.getLabel());
            }

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("请选择");
            tabLayout.addTab(tab, true);
        } else {
            // A leaf renames the tab at its own depth in place. No tab is added, and tabs after it
            // are removed.
            while (tabLayout.getTabCount() > level + 1) {
                tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
            }
            TabLayout.Tab pickedTab = tabLayout.getTabAt(level);
            if (pickedTab != null) {
                pickedTab.setText(item.getLabel());
            }
        }
    }

    public void setData(List<? extends TreeNode> data) {
        adapter.setItems(data);
        // Clearing listeners first keeps repeated setData calls from stacking handlers.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the list to the tapped depth, then scrolls to the node checked there, or
                // to the top when none is.
                adapter.selectLevel(tabLayout.getSelectedTabPosition());
                int currentPosition = adapter.getCurrentPosition();
                if (currentPosition < adapter.getItemCount()) {
                    recyclerView.smoothScrollToPosition(currentPosition);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public List<TreeNode> getCheckList() {
        return adapter.getSelectedItems();
    }

    /**
     * Rebuilds the tabs from the adapter's checked path: one labeled tab per checked node, the
     * last one selected, then an unselected placeholder if that last node has children. When
     * nothing matched, the existing tabs stay as they were.
     */
    public void setDefaultValue(String... selectedValues) {
        adapter.setSelectedValues(selectedValues);
        List<TreeNode> checkList = getCheckList();
        if (checkList.size() > 0) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < checkList.size(); i++) {
                TreeNode item = checkList.get(i);
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(item.getLabel());
                tabLayout.addTab(tab, i == checkList.size() - 1);
                if ((i == checkList.size() - 1) && item.hasChildren()) {
                    TabLayout.Tab placeholderTab = tabLayout.newTab();
                    placeholderTab.setText("请选择");
                    tabLayout.addTab(placeholderTab, false);
                }
            }
        }
    }

    /**
     * The placeholder is added with setSelected false, and the adapter is reset directly rather
     * than through the tab listener.
     */
    public void reset() {
        tabLayout.removeAllTabs();
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("请选择");
        tabLayout.addTab(tab, false);
        adapter.reset();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xffd9d9d9);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        // The line sits one dp above the tab strip's bottom edge, at 39 dp with the default height
        // of 40, across the full width.
        canvas.drawLine(0, AndroidUtilities.dp(tabHeight - 1), getWidth(), AndroidUtilities.dp(tabHeight - 1), paint);
    }
}
