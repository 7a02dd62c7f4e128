package com.welritor.erp.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.BIReportMenuFragment;
import com.welritor.erp.library.ui.BaseHomeActivity;
import com.welritor.erp.library.ui.auth.ERPSettingActivity;
import com.welritor.erp.library.ui.fragment.HomeFragmentForMenusERP;
import com.welritor.erp.library.ui.home.HomeMessageFragment;
import com.welritor.erp.library.ui.preference.SettingsBaseActivity;

/**
 * The example caller of the ERP library: its home. The drawer's three default items host the library's own
 * message centre, BI menus and ERP menus; its settings and account-setting items open the library's
 * settings and device-authorisation screens.
 */
public class ExampleHomeActivity extends BaseHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(getStartDrawerItemId());
        }
    }

    @Override
    protected int getConnectViewResId() {
        return R.layout.layout_base_action_bar_frame;
    }

    @Override
    protected Intent createSettingIntent() {
        return new Intent(this, SettingsBaseActivity.class);
    }

    @Override
    protected Intent createLoginIntent() {
        return new Intent(this, ExampleAuthActivity.class);
    }

    @Override
    protected Intent createAccountSettingIntent() {
        return new Intent(this, ERPSettingActivity.class).putExtra("FromSetting", true);
    }

    @Override
    protected boolean onDefaultDrawerItemClick(IDrawerItem drawerItem) {
        showFragment(drawerItem.getIdentifier());
        return true;
    }

    private void showFragment(int drawerItemId) {
        Fragment fragment;
        if (drawerItemId == DRAWER_ITEM_EXPLORE) {
            fragment = new BIReportMenuFragment();
        } else if (drawerItemId == DRAWER_ITEM_MENUS) {
            fragment = new HomeFragmentForMenusERP();
        } else {
            fragment = new HomeMessageFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
