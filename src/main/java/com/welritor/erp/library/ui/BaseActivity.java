/*
 * Base activity for screens that use a toolbar, a swipe-to-refresh layout and an action bar that
 * hides itself while a list scrolls. setContentView finds the toolbar and installs it as the
 * support action bar. onPostCreate then finds the refresh layout and places its spinner below the
 * bar. enableActionBarAutoHide turns list scroll events into fake scroll distances;
 * onMainContentScrolled adds them up and flips actionBarShown. onActionBarAutoShowOrHide then
 * animates the status bar colour and the registered header views, and moves the spinner to match.
 * Subclasses plug in through getNavDrawerLayout, requestDataRefresh and
 * canSwipeRefreshChildScrollUp.
 */
package com.welritor.erp.library.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welritor.erp.extend.widget.MultiSwipeRefreshLayout;
import com.welritor.erp.library.R;
import com.welritor.erp.library.utils.LUtils;
import com.welritor.erp.library.utils.LogUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity implements MultiSwipeRefreshLayout.CanChildScrollUpCallback {

    private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);

    /**
     * The evaluator blends each ARGB channel on its own, so the animated ints fade between colours
     * instead of counting through raw integer values.
     */
    private static final TypeEvaluator ARGB_EVALUATOR = new ArgbEvaluator();

    private Toolbar actionBarToolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Views that slide up and fade out when the bar hides; the register method keeps each view in
     * the list only once.
     */
    private ArrayList<View> hideableHeaderViews = new ArrayList<>();

    private boolean actionBarAutoHide = false;
    /**
     * Spinner top offset in pixels while the bar is shown; it stays 0 until
     * setProgressBarTopWhenActionBarShown is called.
     */
    private int actionBarShownTop;
    private int normalStatusBarColor;
    private int themedStatusBarColor;
    private LUtils lUtils;
    /**
     * Stays 0 until initActionBarAutoHide reads the dimensions. With 0, every scroll delta is
     * clamped to 0.
     */
    private int autoHideSensitivity = 0;
    private int autoHideMinY = 0;
    /**
     * Running total of scroll deltas in one direction; it resets when the direction reverses.
     */
    private int accumulatedScrollY = 0;
    private boolean actionBarShown = true;
    private ObjectAnimator statusBarAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no action bar exists yet when this runs, the up arrow is not enabled here.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        lUtils = LUtils.getInstance(this);
        themedStatusBarColor = getResources().getColor(R.color.theme_primary_dark);
        // The normal colour starts equal to the themed colour until setNormalStatusBarColor
        // changes it.
        normalStatusBarColor = themedStatusBarColor;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looking up the toolbar right after the layout is set makes it the support action bar
        // before subclasses use getSupportActionBar.
        getActionBarToolbar();
    }

    protected void registerHideableHeaderView(View hideableView) {
        if (!hideableHeaderViews.contains(hideableView)) {
            hideableHeaderViews.add(hideableView);
        }
    }

    protected void deregisterHideableHeaderView(View hideableView) {
        if (hideableHeaderViews.contains(hideableView)) {
            hideableHeaderViews.remove(hideableView);
        }
    }

    public LUtils getLUtils() {
        return lUtils;
    }

    public int getThemedStatusBarColor() {
        return themedStatusBarColor;
    }

    public void setNormalStatusBarColor(int color) {
        normalStatusBarColor = color;
        // getNavDrawerLayout returns null here, so without an override only the stored colour
        // changes.
        DrawerLayout drawerLayout = getNavDrawerLayout();
        if (drawerLayout != null) {
            drawerLayout.setStatusBarBackgroundColor(normalStatusBarColor);
        }
    }

    protected Toolbar getActionBarToolbar() {
        // The lookup runs until it finds a toolbar and is cached after that; a null result is
        // retried on the next call.
        if (actionBarToolbar == null) {
            actionBarToolbar = findViewById(R.id.toolbar_actionbar);
            if (actionBarToolbar != null) {
                setSupportActionBar(actionBarToolbar);
            }
        }
        return actionBarToolbar;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the subclass onCreate has set the content view, so findViewById can find
        // the refresh layout. The spinner offset is then applied once for the initial shown state.
        setupSwipeRefreshLayout();
        updateProgressBarTop();
    }

    protected DrawerLayout getNavDrawerLayout() {
        return null;
    }

    private void setupSwipeRefreshLayout() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color
                    .refresh_progress_2, R.color.refresh_progress_3);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
            // Only a MultiSwipeRefreshLayout is given this activity as its
            // canSwipeRefreshChildScrollUp callback.
            if (swipeRefreshLayout instanceof MultiSwipeRefreshLayout) {
                MultiSwipeRefreshLayout mswrl = (MultiSwipeRefreshLayout) swipeRefreshLayout;
                mswrl.setCanChildScrollUpCallback(this);
            }
        }
    }

    protected void setProgressBarTopWhenActionBarShown(int progressBarTopWhenActionBarShown) {
        actionBarShownTop = progressBarTopWhenActionBarShown;
        updateProgressBarTop();
    }

    protected boolean actionBarAutoHideEnabled() {
        return actionBarAutoHide;
    }

    private void updateProgressBarTop() {
        if (swipeRefreshLayout == null) {
            return;
        }
        int progressBarStartMargin = getResources().getDimensionPixelSize(
                R.dimen.swipe_refresh_progress_bar_start_margin);
        int progressBarEndMargin = getResources().getDimensionPixelSize(
                R.dimen.swipe_refresh_progress_bar_end_margin);

        // Example: with actionBarShownTop 150 and margins 10 and 60, the spinner range is 160 to
        // 210 while the bar is shown and 10 to 60 while it is hidden.
        int actionBarSize = actionBarShown ? actionBarShownTop : 0;
        swipeRefreshLayout.setProgressViewOffset(false, actionBarSize + progressBarStartMargin,
                actionBarSize + progressBarEndMargin);
    }

    protected void autoShowOrHideActionBar(boolean show) {
        // Repeated requests for the current state return early, so a running animation is not
        // restarted on every scroll event.
        if (show == actionBarShown) {
            return;
        }
        actionBarShown = show;
        onActionBarAutoShowOrHide(show);
    }

    protected void enableActionBarAutoHide(final ListView listView) {
        // The sensitivity and minimum Y must be read before the first scroll event, so init runs
        // before the listener is attached.
        initActionBarAutoHide();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            final static int ITEMS_THRESHOLD = 3;
            int lastFvi = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Item positions stand in for pixels. currentY is 0 while the first visible index
                // is 3 or less, and MAX_VALUE otherwise. deltaY is MIN_VALUE when the index drops,
                // 0 when it is unchanged, and MAX_VALUE when it rises. Example: lastFvi 10 and
                // firstVisibleItem 8 give MIN_VALUE, which later clamps to -sensitivity.
                onMainContentScrolled(firstVisibleItem <= ITEMS_THRESHOLD ? 0 : Integer.MAX_VALUE,
                        lastFvi - firstVisibleItem > 0 ? Integer.MIN_VALUE :
                                lastFvi == firstVisibleItem ? 0 : Integer.MAX_VALUE);
                lastFvi = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    private void onMainContentScrolled(int currentY, int deltaY) {
        // Clamping to plus or minus sensitivity keeps the MIN_VALUE and MAX_VALUE steps from the
        // list listener from overflowing the total.
        if (deltaY > autoHideSensitivity) {
            deltaY = autoHideSensitivity;
        } else if (deltaY < -autoHideSensitivity) {
            deltaY = -autoHideSensitivity;
        }

        // A delta in the opposite direction restarts the total at that delta. A zero delta gives a
        // signum of 0 and is added without effect.
        if (Math.signum(deltaY) * Math.signum(accumulatedScrollY) < 0) {
            accumulatedScrollY = deltaY;
        } else {
            accumulatedScrollY += deltaY;
        }
        // Example with sensitivity 20: two downward steps give a total of 40, so the bar hides
        // unless currentY is under autoHideMinY. One upward step then resets the total to -20,
        // which reaches -20, so the bar shows.
        boolean shouldShowToolbar = currentY < autoHideMinY ||
                accumulatedScrollY <= -autoHideSensitivity;
        autoShowOrHideActionBar(shouldShowToolbar);
    }


    private void initActionBarAutoHide() {
        actionBarAutoHide = true;
        autoHideMinY = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_min_y);
        autoHideSensitivity = getResources().getDimensionPixelSize(
                R.dimen.action_bar_auto_hide_sensivity);
    }

    protected void onActionBarAutoShowOrHide(boolean shown) {
        // A running colour animation is cancelled first so that two animators do not write the
        // same property.
        if (statusBarAnimator != null) {
            statusBarAnimator.cancel();
        }
        DrawerLayout drawerLayout = getNavDrawerLayout();
        // ObjectAnimator calls the named setter on the drawer layout if there is one, and on
        // LUtils otherwise. Over 250 ms the colour goes from opaque black to the normal colour
        // when shown, and the reverse when hidden.
        statusBarAnimator = ObjectAnimator.ofInt(
                (drawerLayout != null) ? drawerLayout : lUtils,
                (drawerLayout != null) ? "statusBarBackgroundColor" : "statusBarColor",
                shown
                        ? new int[]{0xff000000, normalStatusBarColor}
                        : new int[]{normalStatusBarColor, 0xff000000})
                .setDuration(250);
        if (drawerLayout != null) {
            // A redraw of the drawer layout is posted on each frame so every in-between colour is
            // painted.
            statusBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewCompat.postInvalidateOnAnimation(getNavDrawerLayout());
                }
            });
        }
        statusBarAnimator.setEvaluator(ARGB_EVALUATOR);
        statusBarAnimator.start();
        // actionBarShown has already been updated by the caller, so the spinner moves to the
        // offset for the new state.
        updateProgressBarTop();
        for (View v : hideableHeaderViews) {
            if (shown) {
                v.animate().translationY(0).alpha(1).setDuration(300)
                        .setInterpolator(new DecelerateInterpolator());
            } else {
                // Moving each view up by its bottom coordinate places it fully above its parent's
                // top edge as it fades out.
                v.animate().translationY(-v.getBottom()).alpha(0).setDuration(300)
                        .setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item goes to onHomeBackSelected; by default that finishes the activity and
        // reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            return onHomeBackSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean onHomeBackSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Called from the refresh listener on each swipe; this base version does nothing.
     */
    protected void requestDataRefresh() {
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        return false;
    }

}
