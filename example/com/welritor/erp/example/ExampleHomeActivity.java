// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welritor.android.github.materialdrawer.model.PrimaryDrawerItem;
import com.welritor.android.github.materialdrawer.model.SecondaryDrawerItem;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.BIReportMenuFragment;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.erp.library.config.ERPVersionConfig;
import com.welritor.erp.library.config.UserConfig;
import com.welritor.erp.library.message.MessageManage;
import com.welritor.erp.library.model.AppNewVersion;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.ui.BaseHomeActivity;
import com.welritor.erp.library.ui.NewVersionDownload;
import com.welritor.erp.library.ui.auth.ERPSettingActivity;
import com.welritor.erp.library.ui.bill.JumpActivityForDataSelect;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSelectBaseFragment;
import com.welritor.erp.library.ui.fragment.HomeFragmentForMenusERP;
import com.welritor.erp.library.ui.home.HomeMessageFragment;
import com.welritor.erp.library.ui.preference.SettingsBaseActivity;
import com.welritor.erp.library.ui.template.IndexTemplateActivity;
import com.welritor.erp.library.update.AppNewVersionHandler;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The example caller of the ERP library: its home. The drawer's three default items host the library's own
 * message centre, BI menus and ERP menus; its settings and account-setting items open the library's
 * settings and device-authorisation screens; its version item checks the ERP facade's and the app's versions.
 * Its own extension items: the ERP-API server's BI menus, goods pickers, a supplier lookup and the help page.
 * It starts the library's message polling and syncs the user's configuration.
 */
public class ExampleHomeActivity extends BaseHomeActivity {

    protected static final int DRAWER_ITEM_ERPAPI_REPORTS = 201;
    protected static final int DRAWER_ITEM_DATA_SELECT = 202;
    protected static final int DRAWER_ITEM_HELP = 203;
    protected static final int DRAWER_ITEM_TEMPLATE_SELECT = 204;
    protected static final int DRAWER_ITEM_JUMP_SELECT = 205;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(getStartDrawerItemId());
        }
        // The message centre's polling: a notice when the ERP server has sent messages to this device.
        MessageManage.startMessage(this);
        // The signed-in user's configuration from the auth host.
        UserConfig.syncServer(this);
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

    /**
     * The example's own items: the BI menus of the ERP-API server, a goods picker (ExampleDataSelectActivity), the
     * library's own goods picker (IndexTemplateActivity), its supplier lookup (JumpActivityForDataSelect) and the
     * help page.
     */
    @Override
    protected List<IDrawerItem> createExtendDrawerItems() {
        List<IDrawerItem> drawerItems = new ArrayList<>();
        drawerItems.add(new PrimaryDrawerItem().withName(R.string.example_drawer_item_erpapi_reports).withIdentifier(DRAWER_ITEM_ERPAPI_REPORTS));
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.example_drawer_item_data_select).withIdentifier(DRAWER_ITEM_DATA_SELECT).withCheckable(false));
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.example_drawer_item_template_select).withIdentifier(DRAWER_ITEM_TEMPLATE_SELECT).withCheckable(false));
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.example_drawer_item_jump_select).withIdentifier(DRAWER_ITEM_JUMP_SELECT).withCheckable(false));
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.example_drawer_item_help).withIdentifier(DRAWER_ITEM_HELP).withCheckable(false));
        return drawerItems;
    }

    @Override
    protected boolean onOtherDrawerItemClick(IDrawerItem drawerItem) {
        if (drawerItem.getIdentifier() == DRAWER_ITEM_ERPAPI_REPORTS) {
            showFragment(DRAWER_ITEM_ERPAPI_REPORTS);
        } else if (drawerItem.getIdentifier() == DRAWER_ITEM_DATA_SELECT) {
            startActivityForResult(new Intent(this, ExampleDataSelectActivity.class)
                    .putExtra(DataSelectBaseFragment.DATASELECT_NAME, "商品")
                    .putExtra(DataSelectBaseFragment.DATASELECT_HANDLERNAME, "CloudBaseFacade")
                    .putExtra(DataSelectBaseFragment.DATASELECT_QUERYTYPE, "LoadDataSelectData"), DRAWER_ITEM_DATA_SELECT);
        } else if (drawerItem.getIdentifier() == DRAWER_ITEM_TEMPLATE_SELECT) {
            startActivityForResult(new Intent(this, IndexTemplateActivity.class)
                    .putExtra(IndexTemplateActivity.ARGUMENTS_KEY_ACTIONBAR_TITLE, "商品")
                    .putExtra(IndexTemplateActivity.ARGUMENTS_KEY_COOKIEKEY, "facade_app")
                    .putExtra(IndexTemplateActivity.ARGUMENTS_KEY_HANDLER_NAME, "CloudBaseFacade")
                    .putExtra(IndexTemplateActivity.ARGUMENTS_KEY_QUERYTYPE, "LoadDataSelectData"), DRAWER_ITEM_TEMPLATE_SELECT);
        } else if (drawerItem.getIdentifier() == DRAWER_ITEM_JUMP_SELECT) {
            startActivity(new Intent(this, JumpActivityForDataSelect.class)
                    .putExtra(JumpActivityForDataSelect.EXTRA_KEY_TITLE, "供应商")
                    .putExtra(JumpActivityForDataSelect.EXTRA_KEY_JUMP_CODE, "SUPPLIER")
                    .putExtra(JumpActivityForDataSelect.EXTRA_KEY_JUMP_VALUE, "医药"));
        } else if (drawerItem.getIdentifier() == DRAWER_ITEM_HELP) {
            startActivity(new Intent(this, ExampleWebActivity.class).putExtra("title", getString(R.string.example_drawer_item_help))
                    .putExtra("target_url", ERPServerConfig.resolve("http://www.service.example/help/erp.html")));
        }
        return true;
    }

    /**
     * The version check (the drawer's version item, and silently at start): the ERP facade's version, then
     * whether the terminal server has a newer build of the example, which NewVersionDownload then fetches.
     */
    @Override
    protected void checkAppVersion(final boolean showDialog) {
        ERPVersionConfig.syncERPVersion(this, "facade_app");
        AppNewVersionHandler.findAppNewVersion(this, new ResponseListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                HashMap<String, String> reply = (HashMap<String, String>) result;
                AppNewVersion version = new AppNewVersion(reply);
                if (version.hasNewVersion) {
                    NewVersionDownload.openNewVersionDownload(ExampleHomeActivity.this, Integer.parseInt(reply.get("VERSIONCODE")), version.getNewVersionName(),
                            version.getNewVersionDesc(), version.getNewVersionUpdateUrl());
                } else if (showDialog) {
                    ToastCell.toast(ExampleHomeActivity.this, "已是最新版本");
                }
            }

            @Override
            public void onError(ResponseError error) {
                if (showDialog) {
                    ToastHandler.showError(ExampleHomeActivity.this, error);
                }
            }
        });
    }

    private void showFragment(int drawerItemId) {
        Fragment fragment;
        if (drawerItemId == DRAWER_ITEM_EXPLORE) {
            fragment = new BIReportMenuFragment();
        } else if (drawerItemId == DRAWER_ITEM_ERPAPI_REPORTS) {
            fragment = new BIReportMenuFragment();
            Bundle arguments = new Bundle();
            arguments.putString(BIReportMenuFragment.ARGUMENTS_KEY_COOKIEKEY, CloudFacadesManager.DefaultKey);
            fragment.setArguments(arguments);
        } else if (drawerItemId == DRAWER_ITEM_MENUS) {
            fragment = new HomeFragmentForMenusERP();
        } else {
            fragment = new HomeMessageFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
