/*
 * Template for screens with a member header. onCreate builds a vertical page whose top row holds
 * the member info cell, an optional extra view and a row of action cells, with the subclass
 * content below. Subclasses supply the content, the extra view and the data loading through hooks
 * that run in a fixed order: initPreLayout, createExtraView, createContentView, then loadData,
 * which runs after the member name and card number are shown. Action cells added later report
 * clicks to onActionSelected, or to onExit for id -1, and the back key also goes to onExit.
 */
package com.welritor.health.pharmacy.client.ui.activity.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.health.pharmacy.client.util.AppContext;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.ui.cells.UserInfoCell;

import rx.functions.Action1;

public abstract class WZBaseActivity extends KeepScreenActivity {
    /**
     * Created in onCreate; until then addActionCell has nowhere to put cells.
     */
    private LinearLayout actionContainer;
    protected UserInfoCell userInfoCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view is built, so overrides can prepare state that the factory hooks
        // below rely on.
        initPreLayout();

        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(0xfff7f7f7);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(0xffffffff);
        layout.addView(top, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        userInfoCell = new UserInfoCell(this);
        // Zero width with weight 1 lets the info cell take all the width left over after the extra
        // view and the action cells.
        top.addView(userInfoCell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));

        View extraView = createExtraView();
        if (extraView != null) {
            LinearLayout.LayoutParams layoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            top.addView(extraView, layoutParams);
        }

        actionContainer = new LinearLayout(this);
        actionContainer.setOrientation(LinearLayout.HORIZONTAL);
        top.addView(actionContainer, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        View contentView = createContentView();
        if (contentView != null) {
            layout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        setContentView(layout);

        MemberModule member = AppContext.getInstance().getSession().getMemberModule();
        if (member != null) {
            userInfoCell.setData(member.getName(), "会员卡号" + member.getCardNo());
        }

        // Called last so the subclass fills views that already exist and are attached to the
        // window.
        loadData();
    }

    protected ActionCell addActionCell(final int actionId, String title, ActionCell.Style style) {
        // Returns null when called before onCreate has built the container, for example from
        // initPreLayout.
        if (actionContainer == null) {
            return null;
        }
        ActionCell cell = ActionCell.createActionCell(this, title, style);
        RxViewAction.clickNoDouble(cell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // -1 is the reserved id for an exit action; any other id goes to the
                        // subclass.
                        if (actionId == -1) {
                            onExit();
                        } else {
                            onActionSelected(actionId);
                        }
                    }
                });
        actionContainer.addView(cell, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        return cell;
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super, so the screen only closes if onExit closes it.
        onExit();
    }

    protected abstract void loadData();

    protected void initPreLayout() {

    }

    protected View createExtraView() {
        return null;
    }

    protected abstract View createContentView();

    protected abstract void onExit();

    protected abstract void onActionSelected(int actionId);

}
