/*
 * Shows three evaluation fragments side by side in equal-width columns and, when the action cell
 * is selected, toasts the score of the first one. createContentView builds the three container
 * views with ids from tabIds and adds the action cell. loadData then fills the containers with
 * fragments and records those fragments in evaluateFragments in column order.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.erp.library.ui.ToastUtils;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.ui.activity.base.WZBaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.WZEvaluteFragment;
import com.welritor.health.pharmacy.client.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class WZEvaluteActivity extends WZBaseActivity {
    /**
     * Container ids in column order; each index here matches the same index in evaluateFragments.
     */
    private final int[] tabIds = new int[]{
            R.id.wz_evalute_doctor,
            R.id.wz_evalute_server,
            R.id.wz_evalute_survey,
    };

    private List<WZEvaluteFragment> evaluateFragments = new ArrayList<>();
    private MemberModule memberModule;
    @Override
    protected void initPreLayout() {
        super.initPreLayout();
        memberModule = AppContext.getInstance().getCurrentUser().getMemberModule();
    }
    @Override
    protected View createContentView() {
        LinearLayout evaluateTabLayout = new LinearLayout(this);
        evaluateTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout doctorEvaluateFragmentLayout = new FrameLayout(this);
        doctorEvaluateFragmentLayout.setId(tabIds[0]);
        // Width 0 with weight 1.0 gives each column a third of the row. The middle column has no
        // horizontal margin, so the left column's right margin of 8 and the right column's left
        // margin of 8 leave a gap of 8 between neighbouring columns.
        evaluateTabLayout.addView(doctorEvaluateFragmentLayout, LayoutHelper.createLinear(0, -1, 1.0F, 8, 8, 8, 8));
        FrameLayout serverEvaluateFragmentLayout = new FrameLayout(this);
        serverEvaluateFragmentLayout.setId(tabIds[1]);
        evaluateTabLayout.addView(serverEvaluateFragmentLayout, LayoutHelper.createLinear(0, -1, 1.0F, 0, 8, 0, 8));
        FrameLayout positiveEvaluateFragmentLayout = new FrameLayout(this);
        positiveEvaluateFragmentLayout.setId(tabIds[2]);
        evaluateTabLayout.addView(positiveEvaluateFragmentLayout, LayoutHelper.createLinear(0, -1, 1.0F, 8, 8, 8, 8));
        addActionCell(0, "完成问诊", ActionCell.Style.Primary);
        return evaluateTabLayout;
    }
    @Override
    protected void loadData() {
        addEvaluateFragments();
    }

    /**
     * The replace commits run asynchronously, but evaluateFragments is filled at once, so the list
     * can be indexed as soon as this method returns.
     */
    private void addEvaluateFragments() {
        WZEvaluteFragment doctorEvaluteFragment = (WZEvaluteFragment) WZEvaluteFragment.newInstance("李医生问诊评价");
        WZEvaluteFragment serverEvaluteFragment = (WZEvaluteFragment) WZEvaluteFragment.newInstance("门店服务人员服务评价");
        WZEvaluteFragment positiveEvaluteFragment = (WZEvaluteFragment) WZEvaluteFragment.newInstance("调查问卷");
        getSupportFragmentManager().beginTransaction().replace(tabIds[0], doctorEvaluteFragment).commit();
        evaluateFragments.add(doctorEvaluteFragment);
        getSupportFragmentManager().beginTransaction().replace(tabIds[1], serverEvaluteFragment).commit();
        evaluateFragments.add(serverEvaluteFragment);
        getSupportFragmentManager().beginTransaction().replace(tabIds[2], positiveEvaluteFragment).commit();
        evaluateFragments.add(positiveEvaluteFragment);
    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onActionSelected(int position) {
        // Reads only the first column's score whatever position is passed, and needs loadData to
        // have run first, since an empty list throws IndexOutOfBoundsException here.
        ToastUtils.show(WZEvaluteActivity.this,evaluateFragments.get(0).getScore());
    }
}
