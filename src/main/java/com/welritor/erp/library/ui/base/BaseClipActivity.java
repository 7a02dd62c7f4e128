/*
 * Builds a screen with a header view, supplied by a subclass, that sits over a ListView and is
 * shifted and clipped as the list scrolls, giving a parallax effect. onCreate stacks an action bar
 * above a FrameLayout that holds the list and, drawn over it, clipLayout wrapping the subclass's
 * clip view. The adapter's spacer cell from onGetEmptyCell takes overScrollHeight, which the
 * activity keeps equal to clipHeight so list content starts below the header. Each scroll feeds
 * updateClipPosition, which reads the first row's top to move the header. fixLayoutInternal runs
 * on layout changes and on resume to give header, spacer and clip view matching heights before
 * repositioning.
 */
package com.welritor.erp.library.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.base.DarkActionBarActivity;
import com.welritor.android.ui.cells.EmptyCell;
import com.welritor.erp.library.R;

public abstract class BaseClipActivity extends DarkActionBarActivity {

    private FrameLayout contentLayout;
    private FrameLayout clipLayout;

    private ViewGroup clipView;

    private ListView listView;

    private ClipAdapter adapter;

    /**
     * Starts as the display width in pixels and stays so through every fixLayoutInternal(true)
     * call; only a later layout change passes false and swaps in getDefaultClipHeight().
     */
    private int clipHeight = AndroidUtilities.displaySize.x;
    /**
     * Half of row 0's negative top, e.g. -100 for a top of -200; only the pre-Honeycomb path
     * applies it, as the clip view's top margin.
     */
    private int clipTopMargin;

    /**
     * Called once in onCreate, after onCreateClipView, and the result is also the list's adapter.
     */
    protected abstract ClipAdapter onCreateListAdapter();

    protected abstract ViewGroup onCreateClipView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);

        final ActionBar actionBar = new ActionBar(this);
        linearLayoutContainer.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Calls fixLayoutInternal only when its bounds actually change; first is true for the
        // first such change and false for every later one.
        contentLayout = new FrameLayout(this) {
            boolean first = true;

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                if (changed) {
                    fixLayoutInternal(first);
                    first = false;
                }
            }
        };
        clipLayout = new FrameLayout(this);
        clipView = onCreateClipView();
        // The clip view gets 10dp more than the header height; the matching 10dp bottom padding
        // set later leaves its content area exactly the header height.
        clipLayout.addView(clipView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, getDefaultClipHeight() + AndroidUtilities.dp(10), Gravity.TOP | Gravity.LEFT));

        listView = new ListView(this);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        adapter = onCreateListAdapter();
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        // The list is added before clipLayout, and FrameLayout draws children in order, so the
        // header is painted over the list's spacer row.
        contentLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no items there is no row 0 to measure, so the header is left where it is.
                if (totalItemCount == 0) {
                    return;
                }
                updateClipPosition(firstVisibleItem);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Sizes the spacer row to the starting clipHeight before the first layout pass.
        adapter.setOverScrollHeight(clipHeight);

        contentLayout.addView(clipLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));

        View shadowBottomView = new View(this);
        shadowBottomView.setBackgroundResource(R.drawable.header_shadow_reverse);
        // The 3dp shadow hangs on clipLayout's bottom edge, so it moves with the header as it is
        // pulled up.
        clipLayout.addView(shadowBottomView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, AndroidUtilities.dp(3), Gravity.LEFT | Gravity.BOTTOM));


        linearLayoutContainer.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        setContentView(linearLayoutContainer, actionBar);
    }

    /**
     * Only when row 0 is the first visible item does its top feed the offsets; otherwise top and
     * newOffset stay 0 and the header is hidden. Example: clipHeight 1080, row 0 scrolled up 200
     * px gives top -200, newOffset 880 and clipTopMargin -100.
     */
    private void updateClipPosition(int firstVisibleItem) {
        final View topChild = listView.getChildAt(0);
        int newOffset = 0;
        int top = 0;
        // With no child laid out yet, nothing is changed.
        if (topChild != null) {
            if (firstVisibleItem == 0) {
                top = topChild.getTop();
                newOffset = clipHeight + (top < 0 ? top : 0);
                clipTopMargin = (top < 0 ? top : 0) / 2;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clipLayout.getLayoutParams();
            if (layoutParams != null) {
                // newOffset is 0 or less once row 0 is off screen or scrolled by at least
                // clipHeight.
                if (newOffset <= 0) {
                    // Visibility is switched only on a change, with clipLayout following the clip
                    // view's state.
                    if (clipView.getVisibility() == View.VISIBLE) {
                        clipView.setVisibility(View.INVISIBLE);
                        clipLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (clipView.getVisibility() == View.INVISIBLE) {
                        clipView.setVisibility(View.VISIBLE);
                        clipLayout.setVisibility(View.VISIBLE);
                    }
                }
                // From API 11 translations are used: clipLayout moves up by the full scroll (-200)
                // and the clip view moves down half of it (+100), so the header content slides at
                // half speed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    clipLayout.setTranslationY(Math.min(0, top));
                    clipView.setTranslationY(Math.max(0, -top / 2));
                    if (clipView != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clipView.getLayoutParams();
                        if (params != null) {
                            // Layout params are rewritten only when the height differs, so
                            // ordinary scroll events cause no relayout.
                            if (params.height != clipHeight + AndroidUtilities.dp(10)) {
                                params.height = clipHeight + AndroidUtilities.dp(10);
                                clipView.setPadding(0, 0, 0, AndroidUtilities.dp(10));
                                clipView.setLayoutParams(params);
                            }
                        }
                    }
                } else {
                    // Before API 11 the header is cut by shrinking clipLayout to newOffset (880 in
                    // the example) and shifting the clip view by clipTopMargin.
                    layoutParams.height = newOffset;
                    clipLayout.setLayoutParams(layoutParams);
                    if (clipView != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clipView.getLayoutParams();
                        if (params != null) {
                            params.topMargin = clipTopMargin;
                            params.height = clipHeight + AndroidUtilities.dp(10);
                            clipView.setPadding(0, 0, 0, AndroidUtilities.dp(10));
                            clipView.setLayoutParams(params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets clipHeight (kept when first is true, otherwise getDefaultClipHeight()), clears list and
     * header top margins, makes header, spacer and clip view the same height, then repositions the
     * header. The null check skips calls made before onCreate has built the list.
     */
    protected void fixLayoutInternal(boolean first) {
        if (listView != null) {
            int height = getDefaultClipHeight();
            int contentHeight = height - 0;
            int diff = 0;
            clipHeight = first ? clipHeight : (contentHeight - diff);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = 0;
            listView.setLayoutParams(layoutParams);

            layoutParams = (FrameLayout.LayoutParams) clipLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.height = clipHeight;
            clipLayout.setLayoutParams(layoutParams);

            adapter.setOverScrollHeight(clipHeight);

            FrameLayout.LayoutParams aMargin = (FrameLayout.LayoutParams) clipView.getLayoutParams();
            if (aMargin != null) {
                aMargin.height = clipHeight + AndroidUtilities.dp(10);
                if (clipView != null) {
                    clipView.setPadding(0, 0, 0, AndroidUtilities.dp(10));
                }
                clipView.setLayoutParams(aMargin);
            }
            // Makes the list rebind its rows so the spacer cell picks up the new overScrollHeight.
            adapter.notifyDataSetChanged();

            if (first) {
                updateClipPosition(0);
            } else {
                updateClipPosition(listView.getFirstVisiblePosition());
            }
        }
    }

    /**
     * Subclasses override this to change the header height; it sets the clip view's starting
     * height and becomes clipHeight after a non-first layout change.
     */
    protected int getDefaultClipHeight() {
        return AndroidUtilities.dp(300);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdate();
    }

    /**
     * On phones the soft keyboard pans the window instead of resizing it. The header is positioned
     * from the current scroll, then fixLayoutInternal(true) repositions it again from position 0
     * with clipHeight unchanged.
     */
    protected void onUpdate() {
        if (!AndroidUtilities.isTablet()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        updateClipPosition(listView.getFirstVisiblePosition());
        fixLayoutInternal(true);
    }

    /**
     * Subclasses implement the list methods; the activity writes overScrollHeight so the spacer
     * row tracks the header height.
     */
    protected abstract class ClipAdapter extends BaseFragmentAdapter {

        protected Context adapterContext;
        protected int overScrollHeight;

        public ClipAdapter(Context context) {
            adapterContext = context;
        }

        public void setOverScrollHeight(int height) {
            overScrollHeight = height;
        }

        /**
         * A non-null view is cast to EmptyCell, so recycled views passed here must be EmptyCell
         * instances. Returns the cell, sized to overScrollHeight, as the spacer row's view.
         */
        protected View onGetEmptyCell(View view) {
            EmptyCell emptyCell;
            if (view == null) {
                emptyCell = new EmptyCell(adapterContext);
            } else {
                emptyCell = (EmptyCell) view;
            }
            emptyCell.setHeight(overScrollHeight);
            return emptyCell;
        }

    }
}
