/*
 * Base layout for home content panes: a vertical container with an action bar on top and subclass
 * content below it. The action bar gets the application's primary color, a white title and
 * back-button image 0. These are set after onSetupActionBar runs, so they override any values it
 * set for the same properties. addContent is called last, so anything a subclass adds appears
 * under the action bar.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.DarkDialogFragment;
import com.welritor.health.pharmacy.client.app.ClientApplication;

public abstract class HomeContentFragment extends DarkDialogFragment {
    protected ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity parentActivity = getActivity();
        ActionBarLayout.LinearLayoutContainer layout = new ActionBarLayout.LinearLayoutContainer(parentActivity);

        actionBar = new ActionBar(parentActivity);
        layout.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        onSetupActionBar(actionBar);
        setActionBarColor(actionBar, ClientApplication.primaryColor);
        actionBar.setBackButtonImage(0);
        actionBar.setTitleColor(0xffffffff);

        addContent(layout);
        return layout;
    }

    /**
     * actionBar is assigned only in onCreateView, so this must not be called before the view
     * exists.
     */
    protected void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Hook called once per onCreateView, after the action bar has been added. The default adds
     * nothing, which leaves only the action bar.
     */
    protected void addContent(ActionBarLayout.LinearLayoutContainer container) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
