/*
 * Base home screen with a side navigation drawer and an account header. onCreate sets the subclass
 * layout, then builds the header profiles plus an account-management entry with identifier 1. It
 * then assembles the drawer from default, extension and setting groups and routes item clicks by
 * identifier. The start tab is stored in the default SharedPreferences under
 * home_start_drawer_item_id. An options menu dialog changes that value, and it is applied on a
 * fresh create. Drawer and header state go into the saved-instance bundle, and Back closes the
 * drawer or asks before exiting.
 */
package com.welritor.erp.library.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.welritor.android.github.materialdrawer.Drawer;
import com.welritor.android.github.materialdrawer.accountswitcher.AccountHeader;
import com.welritor.android.github.materialdrawer.google_material_typeface_library.GoogleMaterial;
import com.welritor.android.github.materialdrawer.model.DividerDrawerItem;
import com.welritor.android.github.materialdrawer.model.PrimaryDrawerItem;
import com.welritor.android.github.materialdrawer.model.ProfileDrawerItem;
import com.welritor.android.github.materialdrawer.model.ProfileSettingDrawerItem;
import com.welritor.android.github.materialdrawer.model.SecondaryDrawerItem;
import com.welritor.android.github.materialdrawer.model.SectionDrawerItem;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;
import com.welritor.android.github.materialdrawer.model.interfaces.IProfile;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.db.entity.LoginInfo;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.http.FacadeManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHomeActivity extends BaseActivity {

    /**
     * Identifiers 100 to 102 are the three default tabs, the only values the start-tab preference
     * can hold. Identifiers 1001 to 1004 are the setting items.
     */
    protected static final int DRAWER_ITEM_MY_MESSAGE = 100;
    protected static final int DRAWER_ITEM_EXPLORE = 101;
    protected static final int DRAWER_ITEM_MENUS = 102;
    protected static final int DRAWER_ITEM_SETTING = 1001;
    protected static final int DRAWER_ITEM_SIGN_OUT = 1002;
    protected static final int DRAWER_ITEM_VERSION = 1003;
    protected static final int DRAWER_ITEM_FEEDBACK = 1004;

    private AccountHeader.Result accountHeaderResult = null;
    protected Drawer.Result drawer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the drawer is built: BaseActivity.setContentView finds the
        // toolbar that withToolbar attaches the drawer to.
        setContentView(getConnectViewResId());

        List<IProfile> accountHeads = createAccountHead();
        // A null list from the subclass is replaced with an empty one so the account-setting entry
        // can still be appended.
        if (accountHeads == null) {
            accountHeads = new ArrayList<>();
        }
        // Identifier 1 is the value the header listener below checks to open account settings.
        IProfile accountSettingDrawerItem = new ProfileSettingDrawerItem().withName("管理账户").withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(1);
        accountHeads.add(accountSettingDrawerItem);
        accountHeaderResult = new AccountHeader()
                .withActivity(this)
                .withHeaderBackground(R.drawable.material_drawer_header)
                .addProfiles(accountHeads)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public void onProfileChanged(View view, IProfile profile) {
                        // Only the entry with identifier 1 opens a screen here, and only when
                        // createAccountSettingIntent returns non-null. Picking any other profile
                        // does nothing here.
                        if (profile instanceof IDrawerItem && ((IDrawerItem) profile).getIdentifier() == 1) {
                            Intent intent = createAccountSettingIntent();
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        // Drawer order: default tabs first. A section header and the extension items follow only
        // when that list is non-null. A divider and the setting items come last. A non-null empty
        // list still adds its header or divider.
        List<IDrawerItem> drawerItems = new ArrayList<>();
        List<IDrawerItem> homeDrawerItems = createDefaultDrawerItems();
        if (homeDrawerItems != null) {
            drawerItems.addAll(homeDrawerItems);
        }
        List<IDrawerItem> extendDrawerItems = createExtendDrawerItems();
        if (extendDrawerItems != null) {
            drawerItems.add(new SectionDrawerItem().withName("扩展"));
            drawerItems.addAll(extendDrawerItems);
        }
        List<IDrawerItem> settingDrawerItems = createSettingDrawerItems();
        if (settingDrawerItems != null) {
            drawerItems.add(new DividerDrawerItem());
            drawerItems.addAll(settingDrawerItems);
        }

        drawer = new Drawer()
                .withActivity(this)
                .withToolbar(getActionBarToolbar())
                .withTranslucentStatusBar(false)
                .withAccountHeader(accountHeaderResult)
                .addDrawerItems(drawerItems)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                        // Settings opens the subclass intent, and Version starts a check with
                        // showDialog true. Feedback does nothing. Sign-out signs out and closes
                        // this screen. The three default tabs go to onDefaultDrawerItemClick and
                        // every other identifier goes to onOtherDrawerItemClick; the boolean
                        // results of those hooks are ignored.
                        if (drawerItem != null) {
                            if (drawerItem.getIdentifier() == DRAWER_ITEM_SETTING) {
                                Intent intent = createSettingIntent();
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            } else if (drawerItem.getIdentifier() == DRAWER_ITEM_VERSION) {
                                checkAppVersion(true);
                            } else if (drawerItem.getIdentifier() == DRAWER_ITEM_FEEDBACK) {
                                // the feedback item has no action here
                            } else if (drawerItem.getIdentifier() == DRAWER_ITEM_SIGN_OUT) {
                                AuthHandler.signOut(BaseHomeActivity.this);
                                finish();
                            } else if (drawerItem.getIdentifier() == DRAWER_ITEM_MY_MESSAGE) {
                                onDefaultDrawerItemClick(drawerItem);
                            } else if (drawerItem.getIdentifier() == DRAWER_ITEM_EXPLORE) {
                                onDefaultDrawerItemClick(drawerItem);
                            } else if (drawerItem.getIdentifier() == DRAWER_ITEM_MENUS) {
                                onDefaultDrawerItemClick(drawerItem);
                            } else {
                                onOtherDrawerItemClick(drawerItem);
                            }
                        }
                    }
                }).withSavedInstance(savedInstanceState).build();

        // The stored start tab is selected only on a first create. On recreation, selection comes
        // from the restored drawer state, so a changed preference takes effect only on the next
        // fresh start.
        if (savedInstanceState == null) {
            int drawerItemId = getStartDrawerItemId();
            drawer.setSelectionByIdentifier(drawerItemId, false);
            // With the default createAccountHead, the first entry is the logged-in profile when
            // login info exists, otherwise the account-setting entry.
            if (accountHeads != null && accountHeads.size() > 0) {
                accountHeaderResult.setActiveProfile(accountHeads.get(0));
            }
        }

        // Runs on every create with showDialog false, while the Version drawer item passes true.
        // This base version does nothing.
        checkAppVersion(false);
    }

    protected void checkAppVersion(boolean showDialog) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Added as an overflow-only item that opens the start-tab dialog.
        menu.add(0, R.id.menu_home_start_nav_item, 0, "配置首选页签").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home_start_nav_item) {
            showStartDrawerItemDialog();
            return true;
        }
        // Other items return false without reaching BaseActivity.onOptionsItemSelected, so the
        // up-arrow handling there is not used by this class.
        return false;
    }

    private void showStartDrawerItemDialog() {
        // The dialog shows the three tab names in index order 0 to 2, with the stored tab checked
        // through getStartDrawerItemIndex.
        CharSequence items[] = buildStartDrawerItemNames();
        int checkedIndex = getStartDrawerItemIndex(getStartDrawerItemId());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("配置首选页签");
        builder.setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped index is mapped back to a drawer identifier and saved, and the dialog
                // closes right away without a confirm button.
                int drawerItemId = getStartDrawerItemIdForIndex(i);
                saveStartDrawerItemId(drawerItemId);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The order here must match getStartDrawerItemIndex and getStartDrawerItemIdForIndex, or the
     * checked item and the saved tab will not line up.
     */
    private CharSequence[] buildStartDrawerItemNames() {
        return new CharSequence[]{
                getString(R.string.navdrawer_item_my_message),
                getString(R.string.navdrawer_item_explore),
                getString(R.string.navdrawer_item_menus)
        };
    }

    protected int getStartDrawerItemId() {
        // Falls back to the message tab when no value is stored.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("home_start_drawer_item_id", DRAWER_ITEM_MY_MESSAGE);
    }

    private int getStartDrawerItemIndex(int drawerItemId) {
        // Any other identifier maps to index 0; for example, 1001 checks the first entry.
        if (drawerItemId == DRAWER_ITEM_MY_MESSAGE) {
            return 0;
        } else if (drawerItemId == DRAWER_ITEM_EXPLORE) {
            return 1;
        } else if (drawerItemId == DRAWER_ITEM_MENUS) {
            return 2;
        }
        return 0;
    }

    /**
     * The inverse of getStartDrawerItemIndex; an index outside 0 to 2 falls back to the message
     * tab.
     */
    private int getStartDrawerItemIdForIndex(int index) {
        if (index == 0) {
            return DRAWER_ITEM_MY_MESSAGE;
        } else if (index == 1) {
            return DRAWER_ITEM_EXPLORE;
        } else if (index == 2) {
            return DRAWER_ITEM_MENUS;
        }
        return DRAWER_ITEM_MY_MESSAGE;
    }

    private void saveStartDrawerItemId(int drawerItemId) {
        // commit writes to disk on this thread; its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("home_start_drawer_item_id", drawerItemId).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeaderResult.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise a dialog asks whether to exit: the positive
        // button finishes the activity and the negative one only dismisses the dialog.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage("是否确定退出应用？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * The returned layout is where getActionBarToolbar looks up R.id.toolbar_actionbar for the
     * drawer's toolbar.
     */
    protected abstract int getConnectViewResId();

    protected abstract Intent createSettingIntent();

    protected abstract Intent createLoginIntent();

    protected abstract Intent createAccountSettingIntent();

    /**
     * null adds no extension section and no section header.
     */
    protected List<IDrawerItem> createExtendDrawerItems() {
        return null;
    }

    protected List<IProfile> createAccountHead() {
        List<IProfile> profiles = new ArrayList<>();
        // The session is looked up by the key facade_app. A profile is built only when it has
        // login info: OperatorName is the name, OrgName the email line, and a placeholder image
        // the icon. Otherwise the list is returned empty.
        SessionEntity sessionEntity = FacadeManager.getInstance().getSessionEntity("facade_app");
        LoginInfo loginInfo = sessionEntity == null ? null : sessionEntity.getLoginInfo();
        if (loginInfo != null) {
            ProfileDrawerItem account = new ProfileDrawerItem();
            account.setNameShown(true);
            Drawable profileDrawer = getResources().getDrawable(R.drawable.person_image_empty);
            profiles.add(account.withName(loginInfo.OperatorName).withEmail(loginInfo.OrgName).withIcon(profileDrawer));
        }
        return profiles;
    }

    /**
     * The identifiers set here are the ones the click listener and the start-tab preference
     * compare against.
     */
    protected List<IDrawerItem> createDefaultDrawerItems() {
        List<IDrawerItem> drawerItems = new ArrayList<>();
        drawerItems.add(new PrimaryDrawerItem()
                .withName(R.string.navdrawer_item_my_message)
                .withIcon(R.drawable.ic_drawer_my_schedule)
                .withIdentifier(DRAWER_ITEM_MY_MESSAGE));
        drawerItems.add(new PrimaryDrawerItem()
                .withName(R.string.navdrawer_item_explore)
                .withIcon(R.drawable.ic_drawer_explore)
                .withIdentifier(DRAWER_ITEM_EXPLORE));
        drawerItems.add(new PrimaryDrawerItem()
                .withName(R.string.navdrawer_item_menus)
                .withIcon(R.drawable.ic_drawer_map)
                .withIdentifier(DRAWER_ITEM_MENUS));
        return drawerItems;
    }

    /**
     * Each setting item is built with withCheckable(false). The sign-out item also has red text.
     */
    protected List<IDrawerItem> createSettingDrawerItems() {
        List<IDrawerItem> drawerItems = new ArrayList<>();
        drawerItems.add(new SecondaryDrawerItem()
                .withName(R.string.navdrawer_item_setting)
                .withIdentifier(DRAWER_ITEM_SETTING)
                .withCheckable(false));
        drawerItems.add(new SecondaryDrawerItem()
                .withName(R.string.navdrawer_item_version)
                .withIdentifier(DRAWER_ITEM_VERSION)
                .withCheckable(false));
        drawerItems.add(new SecondaryDrawerItem()
                .withName(R.string.navdrawer_item_feedback)
                .withIdentifier(DRAWER_ITEM_FEEDBACK)
                .withCheckable(false));
        drawerItems.add(new SecondaryDrawerItem()
                .withName(R.string.navdrawer_item_exit)
                .withTextColor(Color.RED)
                .withIdentifier(DRAWER_ITEM_SIGN_OUT)
                .withCheckable(false));
        return drawerItems;
    }

    /**
     * Hook for the three default tabs; the drawer listener ignores the returned value.
     */
    protected boolean onDefaultDrawerItemClick(IDrawerItem drawerItem) {
        return false;
    }

    /**
     * Hook for identifiers the listener does not handle itself, such as extension items.
     */
    protected boolean onOtherDrawerItemClick(IDrawerItem drawerItem) {
        return false;
    }

}
