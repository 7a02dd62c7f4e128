/*
 * Entry screen for self-service inquiry that shows a member-finding fragment and an action
 * fragment side by side. The layout and container ids depend on whether the device is a tablet. On
 * tablets, leaving the screen by either the action bar exit item or the back key goes through
 * PermissionChecker, and the activity finishes only when permission is allowed. On phones both
 * exits close the screen directly.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.os.Bundle;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.util.PermissionChecker;
import com.welritor.health.pharmacy.client.ui.activity.base.KeepScreenActivity;
import com.welritor.health.pharmacy.client.ui.fragment.ActionFragment;
import com.welritor.health.pharmacy.client.ui.fragment.ClientMemberFindFragment;

public class ClientMemberActivity extends KeepScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets use the two-pane layout with find_member and new_member containers. Phones use
        // layout_action and layout_select_member, and create the action fragment through
        // newInstance(false).
        if (AndroidUtilities.isTablet()) {
            setContentView(R.layout.activity_layout_client_member, R.id.action_bar);
            ActionBar actionBar = getMyActionBar();
            setActionBarTitle(actionBar, "自助问诊");
            actionBar.setBackButtonImage(R.mipmap.ic_exit_24dp);
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        if (AndroidUtilities.isTablet()) {
                            checkPermission();
                        } else {
                            finish();
                        }
                    }
                }
            });

            // Each fragment is added in its own transaction. Both are committed in onCreate,
            // before the activity is shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.find_member, new ClientMemberFindFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.new_member, new ActionFragment()).commit();
        } else {
            setContentView(R.layout.activity_layout_client_member_phone, R.id.action_bar);
            ActionBar actionBar = getMyActionBar();
            setActionBarTitle(actionBar, "自助问诊");
            actionBar.setBackButtonImage(R.mipmap.ic_exit_24dp);
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    // The phone handler calls the listener's default onItemClick before its own
                    // check. In this branch isTablet() is false, so item -1 reaches finish().
                    super.onItemClick(id);
                    if (id == -1) {
                        if (AndroidUtilities.isTablet()) {
                            checkPermission();
                        } else {
                            finish();
                        }
                    }
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_action, ActionFragment.newInstance(false)).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_select_member, new ClientMemberFindFragment()).commit();
        }
    }

    /**
     * The check runs against this activity's classGuid. onAllowed closes the screen, and onDenied
     * leaves it open with a toast.
     */
    private void checkPermission() {
        new PermissionChecker(new PermissionChecker.PermissionCallback() {
            @Override
            public void onAllowed() {
                finish();
            }

            @Override
            public void onDenied() {
                ToastCell.toast(ClientMemberActivity.this, "您没有权限进行此项操作");
            }
        }).check(classGuid, ClientMemberActivity.this);
    }

    /**
     * On tablets the back key follows the same permission gate as the exit button. On phones it
     * uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (AndroidUtilities.isTablet()) {
            checkPermission();
        } else {
            super.onBackPressed();
        }
    }
}
