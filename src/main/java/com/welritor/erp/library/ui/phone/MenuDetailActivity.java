/*
 * Hosts a MenuChildesFragment under an action bar with Up enabled and a title taken from the
 * "menuparent_name" extra, and passes the fragment every extra of the launching intent. The intent
 * must carry extras, since they are read without a null check.
 */
package com.welritor.erp.library.ui.phone;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.BaseActivity;
import com.welritor.erp.library.ui.menu.MenuChildesFragment;

public class MenuDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_action_bar_frame);
        getActionBarToolbar();

        final Bundle extras = getIntent().getExtras();
        String menuName = extras.getString("menuparent_name", "");

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(menuName);

        MenuChildesFragment menuChildesFragment = new MenuChildesFragment();
        menuChildesFragment.setArguments(extras);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, menuChildesFragment).commit();
    }
}
