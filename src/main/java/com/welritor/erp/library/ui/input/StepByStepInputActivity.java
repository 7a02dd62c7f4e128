/*
 * Hosts a multi-page input flow in one activity. A subclass-built value view acts as page -1, and
 * further pages keyed by id are stacked hidden in one frame so that only the current one is
 * visible. Pages navigate through a delegate that calls setPage, which either swaps visibility
 * directly or slides the pages horizontally. setPage also sets the action bar's back button, title
 * and done button from the incoming page. The done item forwards to the current page's
 * onNextPressed, and back presses go to the page unless it asks to finish. On state save, the
 * current page id and page state are flattened into shared preferences.
 */
package com.welritor.erp.library.ui.input;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.pages.InputPage;
import com.welritor.erp.library.ui.input.pages.PageDelegate;
import com.welritor.erp.library.ui.input.pages.TextInputPage;

public abstract class StepByStepInputActivity<V extends InputPage> extends CustomBaseDarkActivity {
    /**
     * Input pages keyed by page id; the value view is not stored here but is reached through id -1
     * in getPage.
     */
    private final SparseArray<InputPage> pages = new SparseArray<>();
    private FrameLayout pageContainer;
    /**
     * Done item with menu id 0; setPage shows it only when the incoming page asks for a next
     * button.
     */
    private ActionBarMenuItem nextButton;

    protected V valueView;
    /**
     * Id of the visible page; -1 means the value view, which is also the start page after
     * onCreateInputViews.
     */
    private int currentPage = -1;
    /**
     * Protected so subclasses can add their own items, whose clicks reach onActionBarMenuClick.
     */
    protected ActionBarMenu actionBarMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar);
        pageContainer = new FrameLayout(this);
        container.addView(pageContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        setContentView(container, actionBar);

        setActionBarTitle(actionBar, getString(R.string.app_name));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });

        setContentView(container, actionBar);

        setActionBarTitle(actionBar, getString(R.string.app_name));

        actionBarMenu = actionBar.createMenu();
        nextButton = actionBarMenu.addItem(0, R.drawable.ic_done);
        // Routes the back item (-1) to onBackPressed, the done item (0) to the current page's
        // onNextPressed, and every other id to the subclass hook.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                } else if (id == 0) {
                    getPage(currentPage).onNextPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });

    }

    /**
     * Rebuilds all pages from scratch: drops previous pages and views, adds the value view and one
     * page per id, all hidden and filling the container, then shows the value view without
     * animation. Call it after onCreate, since it needs pageContainer, nextButton and the action
     * bar set up there.
     */
    protected final void onCreateInputViews(int[] pagelayouts) {
        pages.clear();
        pageContainer.removeAllViews();

        valueView = onCreateValueView();

        valueView.setVisibility(View.GONE);
        pageContainer.addView(valueView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));

        // Each id is both the page key and the argument to onCreateInputItemView; a repeated id
        // replaces the earlier entry in the SparseArray, so only one page is added for it.
        for (int pagelayout : pagelayouts) {
            InputPage view = onCreateInputItemView(pagelayout);
            pages.put(pagelayout, view);
        }

        int count = pages == null ? 0 : pages.size();
        // SparseArray.valueAt walks keys in ascending order, so pages with higher ids are added
        // later and sit above lower ones in the frame.
        for (int a = 0; a < count; a++) {
            InputPage v = pages.valueAt(a);
            v.setVisibility(View.GONE);
            pageContainer.addView(v);
            // The params read back here are reset to fill the container from the top-left,
            // matching the frame params given to the value view.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            v.setLayoutParams(layoutParams);
        }


        ActionBar actionBar = getMyActionBar();
        actionBar.setBackButtonDrawable(valueView.needBackButton() ? new BackDrawable(false) : null);
        actionBar.setTitle(valueView.getHeaderName());

        // Starting from -1 makes setPage treat the value view as both old and new page, so it is
        // hidden and then shown again in one pass.
        currentPage = -1;
        setPage(currentPage, false, null, null, false);
    }

    /**
     * Only id 3 yields a page, a text input page whose delegate turns each gotoPage request into a
     * setPage call; any other id gives null.
     */
    protected final InputPage onCreateInputItemView(int id) {
        if (id == 3) {
            return new TextInputPage(this, new PageDelegate() {
                @Override
                public void gotoPage(int page, boolean backward, IPageTemplate template, Bundle args, boolean postback) {
                    setPage(page, backward, args, template, postback);
                }
            });
        } else {
            return null;
        }
    }

    protected abstract V onCreateValueView();

    /**
     * Lets the value view and every page run their own teardown when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (valueView != null) {
            valueView.onDestroyActivity();
        }
        for (int a = 0, N = pages.size(); a < N; a++) {
            InputPage page = pages.valueAt(a);
            page.onDestroyActivity();
        }
    }

    /**
     * Flattens a bundle into preference entries: strings and ints are written, nested bundles are
     * recursed into, and other value types are dropped. Inside a nested bundle each key gets that
     * bundle's own key and "_|_" as a prefix; for example {currentViewNum=2, p={text="a"}} becomes
     * currentViewNum=2 and p_|_text="a". Only the immediate parent key is used, so deeper nesting
     * does not build a full path.
     */
    private void putBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String key) {
        Object[] keys = bundle.keySet().toArray();
        for (Object key1 : keys) {
            Object obj = bundle.get((String) key1);
            if (obj instanceof String) {
                if (key != null) {
                    editor.putString(key + "_|_" + key1, (String) obj);
                } else {
                    editor.putString((String) key1, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (key != null) {
                    editor.putInt(key + "_|_" + key1, (Integer) obj);
                } else {
                    editor.putInt((String) key1, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                putBundleToEditor((Bundle) obj, editor, (String) key1);
            }
        }
    }

    /**
     * On the value view the activity always finishes. On another page it finishes only when that
     * page's needFinish is true, first calling onDestroyActivity on every page; otherwise the page
     * handles back itself and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        boolean finish = true;
        if (currentPage != -1) {
            if (getPage(currentPage).needFinish()) {
                for (int a = 0, N = pages.size(); a < N; a++) {
                    InputPage page = pages.valueAt(a);
                    page.onDestroyActivity();
                }
            } else {
                getPage(currentPage).onBackPressed();
                finish = false;
            }
        }
        if (finish) {
            needFinishActivity();
            finish();
        }
    }

    /**
     * Id -1 maps to the value view and any other id to the SparseArray, where an id never added
     * returns null.
     */
    protected InputPage getPage(int id) {
        if (id == -1) {
            return valueView;
        }
        return pages.get(id);
    }

    /**
     * A null text shows nothing; the dialog's single button has no listener, so it only closes the
     * dialog.
     */
    public void needShowAlert(String title, String text) {
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /**
     * Switches the visible page to id page, passing template and arguments to it before it is
     * shown. back selects the slide direction and matters only when animated. On API level 13 and
     * below the switch is never animated.
     */
    public void setPage(int page, boolean animated, Bundle arguments, IPageTemplate template, boolean back) {
        // Instant switch: the old page is hidden before currentPage changes, and onPageChanged
        // sees the new id before the page gets its params, becomes visible and runs onShow.
        if (!animated || Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            InputPage outPage = getPage(page);
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonDrawable(outPage.needBackButton() ? new BackDrawable(false) : null);
            getPage(currentPage).setVisibility(View.GONE);
            currentPage = page;
            onPageChanged(currentPage);
            outPage.setParams(template, arguments);
            outPage.setVisibility(View.VISIBLE);
            setActionBarTitle(actionBar, outPage.getHeaderName());
            nextButton.setVisibility(outPage.needNextButton() ? View.VISIBLE : View.GONE);
            outPage.onShow();
            return;
        }
        // Both pages are looked up before currentPage changes, since the outgoing one is found
        // through the old id.
        final InputPage outPage = getPage(currentPage);
        final InputPage inPage = getPage(page);

        currentPage = page;
        ActionBar actionBar = getMyActionBar();
        actionBar.setBackButtonDrawable(inPage.needBackButton() ? new BackDrawable(false) : null);
        onPageChanged(currentPage);
        inPage.setParams(template, arguments);
        setActionBarTitle(actionBar, inPage.getHeaderName());
        nextButton.setVisibility(inPage.needNextButton() ? View.VISIBLE : View.GONE);

        inPage.onShow();
        // Places the incoming page one screen width off-screen, to the right for forward moves and
        // to the left when back is true. On a 1080 px wide display, a forward move starts it at
        // 1080 while the outgoing page slides to -1080.
        inPage.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);

        // The outgoing page slides the opposite way over the same 300 ms, so both pages cross the
        // screen together.
        outPage.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hide the old page and reset its offset for later reuse
                        outPage.setVisibility(View.GONE);
                        outPage.setX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x)
                .start();
        // The incoming page stays hidden until its slide starts, then moves back to offset 0.
        inPage.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        inPage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).setDuration(300).translationX(0).start();
    }


    /**
     * Hook for menu items other than back and done; does nothing by default.
     */
    protected void onActionBarMenuClick(int menuId) {

    }

    /**
     * Called with the new id after currentPage is updated and before the page receives its params.
     */
    protected void onPageChanged(int newPageID) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Saves a snapshot to the "step_by_step" preferences. The snapshot holds the current id under
     * currentViewNum, the current page's state and, when another page is shown, the value view's
     * state too, all in one bundle, so these pages share a key space. Clearing the editor first
     * means only the latest snapshot is kept, and commit writes it synchronously. Any exception is
     * logged and swallowed, so the caller carries on.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle state = new Bundle();
            state.putInt("currentViewNum", currentPage);
            InputPage page = getPage(currentPage);
            page.saveStateParams(state);
            if (currentPage != -1) {
                page = getPage(-1);
                page.saveStateParams(state);
            }
            SharedPreferences preferences = getSharedPreferences("step_by_step", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            putBundleToEditor(state, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    /**
     * Hook run in onBackPressed just before finish(); empty by default.
     */
    public void needFinishActivity() {

    }

}
