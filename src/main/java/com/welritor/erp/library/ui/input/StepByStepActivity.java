/*
 * Base activity for multi-step flows. Subclasses supply the step views, the first step index and
 * menu handling. All steps are stacked in one FrameLayout under an action bar, and only the
 * current step is visible. setPage moves to another step: it updates currentPage, the back button
 * and the title, passes params, calls onShow and slides the views when the API level allows. Back
 * presses go to the current step unless it asks to finish. On state save, the state of steps up to
 * the current one is flattened into the "step_by_step" SharedPreferences.
 */
package com.welritor.erp.library.ui.input;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class StepByStepActivity extends CustomBaseDarkActivity {

    /**
     * Index into pages of the visible step; every read goes through pages.get, so it must stay
     * within range.
     */
    private int currentPage = 0;
    private final List<StepView> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        contentView.addView(actionBar);

        FrameLayout frameLayout = new FrameLayout(this);
        contentView.addView(frameLayout);
        // The LinearLayout assigned LinearLayout.LayoutParams when the frame was added, which is
        // why this cast and the FrameLayout one below work.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayout.setLayoutParams(layoutParams);

        List<StepView> layoutViews = onCreateStepViews();
        if (layoutViews != null && layoutViews.size() > 0) {
            pages.addAll(layoutViews);
        }
        final int pageSize = pages.size();
        // Must be a valid index into the list from onCreateStepViews, because
        // pages.get(currentPage) below throws on an empty list or an out-of-range value.
        final int firstShowPage = getFirstShowStepPage();
        for (int i = 0; i < pageSize; i++) {
            StepView page = pages.get(i);
            page.setVisibility(i == firstShowPage ? View.VISIBLE : View.GONE);
            frameLayout.addView(page);
            FrameLayout.LayoutParams pageLayoutParams = (FrameLayout.LayoutParams) page.getLayoutParams();
            pageLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            pageLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            pageLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            page.setLayoutParams(pageLayoutParams);
        }
        setContentView(contentView, actionBar);

        ActionBar myActionBar = getMyActionBar();
        setActionBarTitle(myActionBar, getString(R.string.app_name));
        myActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Menu id -1 is routed to onBackPressed so it follows the same step-aware back
                // handling; all other ids go to the subclass.
                if (id == -1) {
                    StepByStepActivity.this.onBackPressed();
                } else {
                    onActionBarMenuClick(id);
                }
            }
        });
        currentPage = firstShowPage;
        StepView page = pages.get(currentPage);
        myActionBar.setTitle(page.getHeaderName());
        // Sets the back arrow from the first step's needBackButton and calls onPageChanged once
        // for the initial step.
        for (int i = 0; i < pageSize; i++) {
            StepView v = pages.get(i);
            if (currentPage == i) {
                myActionBar.setBackButtonImage(v.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0);
                v.setVisibility(View.VISIBLE);
                onPageChanged(currentPage);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    protected abstract int getFirstShowStepPage();

    protected abstract void onActionBarMenuClick(int id);

    protected abstract List<StepView> onCreateStepViews();

    protected void onPageChanged(int currentPage) {

    }

    protected StepView getPage(int index) {
        return pages.get(index);
    }

    protected int getCurrentViewNum() {
        return this.currentPage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (SlideView view : pages) {
            if (view != null) {
                view.onDestroyActivity();
            }
        }
    }

    /**
     * Stores only String and Integer values; other types are skipped. A nested Bundle is written
     * with its own key as prefix, not the full path. Example: {a: {b: {c: "x"}}} stores "b_|_c" =
     * "x". With a null key the entries keep their plain names.
     */
    private void saveBundleToPreferences(Bundle bundle, SharedPreferences.Editor editor, String key) {
        Set<String> keys = bundle.keySet();
        for (String string : keys) {
            Object object = bundle.get(string);
            if (object instanceof String) {
                if (key != null) {
                    editor.putString(key + "_|_" + string, (String) object);
                } else {
                    editor.putString(string, (String) object);
                }
            } else if (object instanceof Integer) {
                if (key != null) {
                    editor.putInt(key + "_|_" + string, (Integer) object);
                } else {
                    editor.putInt(string, (Integer) object);
                }
            } else if (object instanceof Bundle) {
                saveBundleToPreferences((Bundle) object, editor, string);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean isFinished = false;
        StepView fragmentPage = getPage(currentPage);
        // A step that reports needFinish ends the flow after all steps get onDestroyActivity; any
        // other step handles back itself, usually by calling setPage.
        if (fragmentPage.needFinish()) {
            for (SlideView view : pages) {
                if (view != null) {
                    view.onDestroyActivity();
                }
            }
            isFinished = true;
        } else {
            fragmentPage.onBackPressed();
        }
        if (isFinished) {
            needFinishActivity();
            finish();
        }
    }

    public void needFinishActivity() {

    }

    /**
     * Null text shows nothing. The single positive button has no listener, so it just closes the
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
     * loginStep picks the slide direction. When false, the new step enters from the right edge and
     * the old one leaves to the left; when true, both move the other way. The params bundle is
     * given to the new step before its onShow.
     */
    public void setPage(int page, boolean oddment, Bundle params, boolean loginStep) {
        final StepView fragmentPage;
        final StepView previousView;
        // The animated path is used above API 13; older devices swap visibility instantly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            previousView = getPage(this.currentPage);
            fragmentPage = getPage(page);
            currentPage = page;
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(fragmentPage.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0);

            onPageChanged(currentPage);
            fragmentPage.setParams(params);
            setActionBarTitle(actionBar, fragmentPage.getHeaderName());
            actionBar.setBackgroundColor(ResourcesConfig.textPrimary);

            fragmentPage.onShow();
            // With the view's left at 0, setX moves it a full screen width off to one side;
            // animating translationX to 0 then slides it into place.
            fragmentPage.setX(loginStep ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);

            previousView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the old step and moves it back to x 0, so it is in place if it is
                    // shown again.
                    previousView.setVisibility(View.GONE);
                    previousView.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).setDuration(300).translationX(loginStep ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();

            fragmentPage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The new step stays hidden until its slide starts.
                    fragmentPage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).setDuration(300).translationX(0).start();
        } else {
            fragmentPage = getPage(page);
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(fragmentPage.needBackButton() ? R.drawable.ic_arrow_back_white_24dp : 0);
            actionBar.setBackgroundColor(ResourcesConfig.textPrimary);

            // The previous step is read before currentPage changes, since getPage(currentPage)
            // names the old step only until then.
            previousView = getPage(this.currentPage);
            previousView.setVisibility(View.GONE);
            currentPage = page;
            onPageChanged(currentPage);
            fragmentPage.setParams(params);
            fragmentPage.setVisibility(View.VISIBLE);
            setActionBarTitle(actionBar, fragmentPage.getHeaderName());

            fragmentPage.onShow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * Clears the whole preferences file, then writes currentViewNum and the saved params of steps
     * 0 through currentPage. commit writes synchronously. Any exception is logged and does not
     * stop the state save.
     */
    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", this.currentPage);
            for (int i = 0; i <= this.currentPage; i++) {
                SlideView view = getPage(i);
                if (view != null) {
                    view.saveStateParams(bundle);
                }
            }

            SharedPreferences preferences = getSharedPreferences("step_by_step", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            saveBundleToPreferences(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("welritor", e);
        }
    }

    /**
     * Base type for steps; needFinish returns false by default, so back presses stay with the step
     * unless a subclass overrides it.
     */
    public static abstract class StepView extends SlideView {

        public StepView(Context context) {
            super(context);
        }

        @Override
        public boolean needFinish() {
            return false;
        }
    }
}
