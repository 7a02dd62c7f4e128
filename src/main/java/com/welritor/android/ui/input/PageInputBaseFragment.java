package com.welritor.android.ui.input;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;

/**
 * A fragment that shows one page at a time: the value pages (keyed by page number, the forms) and
 * the input pages (keyed by input type, one editor per type). Opening an input page for a field
 * hides the value page; when the input page returns, the value page it came from is shown again
 * and gets the template and result. An action bar with the page's title, back button, confirm
 * button and menu is shown over input pages, and over value pages when needActionBar() says so.
 */
public abstract class PageInputBaseFragment<V extends InputPage> extends Fragment implements PageDelegate {

    private static final int ID_NEXT = -2;
    private static final int ID_MENU = -3;

    protected Activity context;
    protected SparseArray<V> valueViews = new SparseArray<>();
    protected final SparseArray<InputPage> inputViews = new SparseArray<>();

    private ActionBar actionBar;
    private FrameLayout pageContainer;
    private InputPage currentView;
    private int currentKey;
    private int lastValuePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        onCreateBeing();

        LinearLayout mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        actionBar = new ActionBar(context);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
            actionBar.setBackgroundColor(value.data);
        }
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (currentView == null) {
                    return;
                }
                if (id == -1) {
                    currentView.onBackPressed();
                } else if (id == ID_NEXT) {
                    currentView.onNextPressed();
                } else {
                    currentView.onActionBarMenuPressed(id);
                }
            }
        });
        mainView.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        pageContainer = new FrameLayout(context);
        mainView.addView(pageContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        SparseArray<V> pages = onCreateValueViews();
        if (pages != null) {
            valueViews = pages;
        }
        for (int i = 0; i < valueViews.size(); i++) {
            addPageView(valueViews.valueAt(i));
        }
        ViewGroup rootView = createRootView(mainView);
        onCreateAfter();
        if (valueViews.size() > 0) {
            setPage(valueViews.keyAt(0), false, false, null, null, false);
        }
        return rootView != null ? rootView : mainView;
    }

    /**
     * Runs first in onCreateView, before any page exists.
     */
    protected void onCreateBeing() {
    }

    /**
     * Runs once the value pages exist, before the first one is shown.
     */
    protected void onCreateAfter() {
    }

    /**
     * Whether the action bar shows over the value pages too.
     */
    protected abstract boolean needActionBar();

    /**
     * A layout that holds mainView and becomes the fragment's view, or null to use mainView.
     */
    protected abstract ViewGroup createRootView(View mainView);

    /**
     * The value pages by page number; the lowest key is shown first.
     */
    protected abstract SparseArray<V> onCreateValueViews();

    /**
     * The input page that edits fields of the given input type, or null for none.
     */
    protected abstract InputPage onCreateInputItemView(int type);

    /**
     * Creates the input pages for these input types.
     */
    protected void onCreateInputViews(int[] types) {
        for (int type : types) {
            InputPage view = onCreateInputItemView(type);
            if (view != null) {
                inputViews.put(type, view);
                addPageView(view);
            }
        }
    }

    /**
     * Adds a value page after creation.
     */
    protected void newValuePage(int page, V view) {
        valueViews.put(page, view);
        addPageView(view);
    }

    private void addPageView(InputPage view) {
        view.setVisibility(View.GONE);
        pageContainer.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }

    /**
     * Called before the shown page changes.
     */
    protected void onTogglePage(int fromPage, int toPage) {
    }

    /**
     * Shows a page: an input page (inputPage true, page is its input type) or a value page (page
     * is its number). The page gets the template and params first; back makes it come in from
     * the left.
     */
    public void setPage(int page, boolean inputPage, boolean animated, IPageTemplate template, Bundle params, boolean back) {
        InputPage newView = inputPage ? inputViews.get(page) : valueViews.get(page);
        if (newView == null) {
            return;
        }
        onTogglePage(currentKey, page);
        newView.setParams(template, params);
        final InputPage oldView = currentView;
        currentView = newView;
        currentKey = page;
        if (!inputPage) {
            lastValuePage = page;
        }
        if (oldView != null && oldView != newView) {
            oldView.setVisibility(View.GONE);
        }
        newView.setVisibility(View.VISIBLE);
        if (animated && oldView != null && oldView != newView && pageContainer.getWidth() > 0) {
            newView.setTranslationX(back ? -pageContainer.getWidth() : pageContainer.getWidth());
            newView.animate().translationX(0).setDuration(200).start();
        }
        updateActionBar(newView, inputPage);
        newView.onShow();
    }

    private void updateActionBar(InputPage page, boolean inputPage) {
        actionBar.setVisibility(inputPage || needActionBar() ? View.VISIBLE : View.GONE);
        actionBar.setTitle(page.getHeaderName());
        actionBar.setBackButtonDrawable(page.needBackButton() ? new BackDrawable(false) : null);
        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();
        if (page.needNextButton()) {
            menu.addItem(ID_NEXT, "确定", -1);
        }
        if (page.needPageMenu()) {
            ActionBarMenuItem item = menu.addItem(ID_MENU, "更多", -1);
            page.onCreatePageMenu(item);
        }
    }

    @Override
    public void returnPage(boolean animated, IPageTemplate template, Bundle params, boolean back) {
        setPage(lastValuePage, false, animated, template, params, back);
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < valueViews.size(); i++) {
            valueViews.valueAt(i).onDestroyActivity();
        }
        for (int i = 0; i < inputViews.size(); i++) {
            inputViews.valueAt(i).onDestroyActivity();
        }
        super.onDestroy();
    }
}
