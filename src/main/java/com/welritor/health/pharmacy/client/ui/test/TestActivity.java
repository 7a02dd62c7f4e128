/*
 * Builds a screen entirely in code, with no layout file: an action bar above a horizontal row of
 * three equal-width frames. Each frame receives its own TestInputFragment. The action bar's back
 * button closes the screen, and its overflow sub-item opens WZInputInfoActivity.
 */
package com.welritor.health.pharmacy.client.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.WZInputInfoActivity;
import com.welritor.health.pharmacy.client.ui.activity.base.KeepScreenActivity;

public class TestActivity extends KeepScreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The container is created first so that both the action bar and the content row can be
		// added to it in order, with the bar on top.
		ActionBarLayout.LinearLayoutContainer id = new ActionBarLayout.LinearLayoutContainer(this);
		ActionBar actionBar = new ActionBar(this);
		id.addView(actionBar);
		setContentView(id, actionBar);
		actionBar.setTitle("测试");
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
			@Override
			public void onItemClick(int id) {
				// -1 is the back button
				if (id == -1) {
					finish();
				} else if (id == 101) {
					startActivity(new Intent(TestActivity.this, WZInputInfoActivity.class));
				}
			}
		});
		// Item 100 holds the overflow icon. Its sub-item 101 is the id that the click handler
		// above matches, so changing one number means changing the other.
		actionBar.createMenu().addItem(100, R.drawable.ic_more_vert_white_24dp).addSubItem(101, "测试");

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.HORIZONTAL);
		id.addView(content, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		FrameLayout fragmentView1 = new FrameLayout(this);
		fragmentView1.setId(R.id.test_fragment1);
		// Every frame has width 0 and weight 1f, so the three split the row's width equally. The
		// middle frame passes 0 instead of 8 for two of its margin values.
		content.addView(fragmentView1, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f, 8, 8, 8, 8));
		FrameLayout fragmentView2 = new FrameLayout(this);
		fragmentView2.setId(R.id.test_fragment2);
		content.addView(fragmentView2, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f, 0, 8, 0, 8));
		FrameLayout fragmentView3 = new FrameLayout(this);
		fragmentView3.setId(R.id.test_fragment3);
		content.addView(fragmentView3, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f, 8, 8, 8, 8));

		// Each frame is filled in its own transaction with its own fragment instance. The id
		// passed to replace must match the id set on the frame, or the fragment has no container.
		// commitAllowingStateLoss does not throw if state has already been saved.
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final TestInputFragment testInputFragment1 = new TestInputFragment();
		fragmentManager.beginTransaction().replace(R.id.test_fragment1, testInputFragment1).commitAllowingStateLoss();
		final TestInputFragment testInputFragment2 = new TestInputFragment();
		fragmentManager.beginTransaction().replace(R.id.test_fragment2, testInputFragment2).commitAllowingStateLoss();
		final TestInputFragment testInputFragment3 = new TestInputFragment();
		fragmentManager.beginTransaction().replace(R.id.test_fragment3, testInputFragment3).commitAllowingStateLoss();
	}
}
