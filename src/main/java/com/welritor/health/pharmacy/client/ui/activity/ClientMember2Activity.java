/*
 * Shows an ActionFragment under an action bar with a back arrow and an inquiry title. Only the
 * back item closes the screen.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.ActionFragment;

public class ClientMember2Activity extends BaseActivity {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_member2);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setTitle("问诊");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1, which this handler treats as the back item, finishes the
                // activity. Other ids are ignored.
                if (id == -1) {
                    finish();
                }
            }
        });

        // replace() puts the fragment into layout_container, discarding any fragment already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, new ActionFragment()).commit();
    }

}
