/*
 * Opens a screen with a back-button action bar titled 会员办卡 and hosts ClientMemberNewFragment in
 * its container; start launches it from any Context.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.ClientMemberNewFragment;

public class MemberBankaActivity extends BaseActivity {

    private ActionBar actionBar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MemberBankaActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_banka);
        initViews();
    }

    private void initViews() {


        actionBar = findViewById(R.id.action_bar);

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setTitle("会员办卡");

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        // After recreation the fragment manager restores the earlier fragment into the container,
        // so a new one is added only when the container is empty, which avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_container,  new ClientMemberNewFragment())
                    .commit();
        }
    }

}
