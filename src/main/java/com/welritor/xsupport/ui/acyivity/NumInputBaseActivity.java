/*
 * Base screen that builds a form in code for typing a value into a GridPasswordView and hands that
 * value to a subclass. onCreate sets the window to pan for the soft keyboard and then calls
 * initViews. initViews stacks an action bar, a header, the password grid, a message area and a
 * confirm button in one vertical container. Subclasses supply every text and the grid's length,
 * type and visibility through the abstract getters. They receive the result in onPasswordEntered
 * when the confirm button is clicked.
 */
package com.welritor.xsupport.ui.acyivity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.gridpasswordview.GridPasswordView;
import com.welritor.xsupport.gridpasswordview.PasswordType;

import rx.functions.Action1;

public abstract class NumInputBaseActivity extends BaseActionBarActivity {
    private ActionBar actionBar;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;

    /**
     * Protected so subclasses can read or reset the grid after initViews has built it.
     */
    protected GridPasswordView passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning moves the window instead of resizing it, so the keyboard does not shrink the
        // weighted message area.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The abstract getters are called here, inside super.onCreate from a subclass's view. Any
        // state they depend on must be ready before the subclass calls super.onCreate.
        initViews();
    }

    private void initViews() {
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        actionBar = new ActionBar(this);
        // The container becomes the content view together with the action bar before the bar is
        // added, so the bar is the first child at the top of the column.
        setContentView(container, actionBar);
        container.addView(actionBar);
        container.setBackgroundColor(0xfff0f0f0);

        actionBar.setTitle(getActionBarTitle());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // An item id of -1 closes the screen; any other id only reaches the base handler.
                if (id == -1) {
                    finish();
                }
            }
        });

        titleView = new TextView(this);
        titleView.setText(getHeaderText());
        titleView.setTextColor(getResources().getColor(AppResources.Colors.text_primary));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        container.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 24, 16, 8));

        passwordView = new GridPasswordView(this, getPasswordLength());
        passwordView.setPasswordType(getPasswordType());
        passwordView.setPasswordVisibility(isPasswordVisible());
        // The large_layout boolean resource picks a grid height of 40 or, otherwise, 30.
        int height = getResources().getBoolean(AppResources.Bools.large_layout) ? 40 : 30;
        container.addView(passwordView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, height,
                        16, 0, 16, 16));

        messageView = new TextView(this);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setTextColor(getResources().getColor(AppResources.Colors.md_grey_600));
        messageView.setText(getMessage());
        // MATCH_PARENT height with weight 1.0 lets the message view take whatever height is left
        // over, which pushes the confirm button to the bottom.
        container.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.MATCH_PARENT, 1.0f, 16, 0, 16, 16));

        confirmButton = new TextView(getApplicationContext());
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundResource(AppResources.Drawables.btn_primary);
        confirmButton.setText(getButtonText());
        container.addView(confirmButton,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40,
                        8, 0, 8, 8));

        // Each click reported by clickNoDouble passes the grid's current text to
        // onPasswordEntered. Nothing here checks that all getPasswordLength cells are filled.
        RxViewAction.clickNoDouble(confirmButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onPasswordEntered(passwordView.getPassWord());
                    }
                });

    }

    protected abstract String getActionBarTitle();

    protected abstract String getHeaderText();

    protected abstract String getButtonText();

    protected abstract String getMessage();

    protected abstract boolean isPasswordVisible();

    protected abstract PasswordType getPasswordType();

    protected abstract int getPasswordLength();

    /**
     * Receives the grid's text at click time, which may be shorter than getPasswordLength or
     * empty.
     */
    protected abstract void onPasswordEntered(String passWord);

}
