package com.welritor.erp.library.ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.welritor.erp.library.R;

/**
 * Base activity. Subclasses fill the content frame and may fill either drawer. A drawer stays
 * locked closed unless its hook returns true.
 */
public abstract class DrawerLayoutActivity extends FragmentActivity {
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_drawerlayoutactivity);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The toggle exists only when the left menu is enabled. The null checks in
        // onOptionsItemSelected, onPostCreate and onConfigurationChanged depend on this.
        boolean leftMenuEnable = onCreateLeftMenu(R.id.left_drawer, savedInstanceState);
        if (leftMenuEnable) {
            // ActionBarDrawerToggle ties together the proper interactions
            // between the sliding drawer and the action bar app icon
            drawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    drawerLayout,         /* DrawerLayout object */
                    R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                    R.string.drawer_open,  /* "open drawer" description for accessibility */
                    R.string.drawer_close  /* "close drawer" description for accessibility */
            );
            drawerLayout.setDrawerListener(drawerToggle);
        }
        drawerLayout.setDrawerLockMode(leftMenuEnable ?
                DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        // The right drawer gets no toggle. Only its lock mode follows the hook's result.
        boolean rightMenuEnable = onCreateRightMenu(R.id.right_drawer, savedInstanceState);
        drawerLayout.setDrawerLockMode(rightMenuEnable ?
                DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        // Content is created last, after both drawers' lock modes are set.
        onCreateContentView(R.id.content_frame, savedInstanceState);
    }

    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Returning false keeps this drawer locked closed. Override it to fill menuViewId and return
     * true.
     */
    protected boolean onCreateLeftMenu(int menuViewId, Bundle savedInstanceState) {
        return false;
    }

    protected boolean onCreateRightMenu(int menuViewId, Bundle savedInstanceState) {
        return false;
    }

    protected abstract void onCreateContentView(int contentViewId, Bundle savedInstanceState);


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

}
