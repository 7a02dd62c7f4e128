/*
 * Shows the consultation-form entry step for the member of the current visit. On load it posts the
 * member id and order code to the member-template endpoint and turns each entry of the reply's
 * "data" array into a WZInputFragment, at most three. Tablets show the fragments in three
 * side-by-side columns; phones show them as pages of a ViewPager under a tab strip. The "next"
 * action concatenates every fragment's input into one JSON array and posts it with the same member
 * id and order code. The fragments list is the state shared between loading and saving; before a
 * template loads it is empty.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.PagerTextSlidingTabStrip;
import com.welritor.android.ui.adapter.FragmentViewPagerAdapter;
import com.welritor.android.ui.cells.ActionCell;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.bugly.BuglyHelper;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.module.MemberModule;
import com.welritor.health.pharmacy.client.navigation.Navigator;
import com.welritor.health.pharmacy.client.ui.activity.base.WZBaseActivity;
import com.welritor.health.pharmacy.client.ui.fragment.WZInputFragment;
import com.welritor.health.pharmacy.client.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此次录入问诊单
 */
public class WZInputInfoActivity extends WZBaseActivity {

    /**
     * Set in initPreLayout; both requests read its member id, so it must be set before
     * loadMemberTemplate runs.
     */
    private MemberModule memberModule;

    /**
     * The pager and tab strip are created only in the phone layout and stay null on tablets, which
     * is why showFragments checks isTablet before touching them.
     */
    private ViewPager viewPager;
    private PagerTextSlidingTabStrip tabStrip;
    /**
     * Container ids for the tablet columns; the array length also caps how many template entries
     * become fragments.
     */
    private final int[] tabIds = {
            R.id.test_fragment1,
            R.id.test_fragment2,
            R.id.test_fragment3
    };

    /**
     * Filled by showFragments in the reply's order and read by saveMemberInfo, which concatenates
     * their input in that same order.
     */
    private List<WZInputFragment> fragments = new ArrayList<>();

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(this);
        // Each column has zero width and weight 1, so the three containers split the row equally.
        if (AndroidUtilities.isTablet()) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            {
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setId(tabIds[0]);
                layout.addView(frameLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1, 8, 8, 8, 8));
            }
            {
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setId(tabIds[1]);
                layout.addView(frameLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1, 0, 8, 0, 8));
            }
            {
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setId(tabIds[2]);
                layout.addView(frameLayout, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1, 8, 8, 8, 8));
            }
        } else {
            // Phone layout: a 40-high tab strip above a pager that fills the rest.
            layout.setOrientation(LinearLayout.VERTICAL);
            {
                tabStrip = new PagerTextSlidingTabStrip(this);
                tabStrip.setBackgroundColor(Color.WHITE);
                tabStrip.setShouldExpand(true);
                tabStrip.setShouldColorFilterIcon(true);
                tabStrip.setIndicatorHeight(AndroidUtilities.dp(2));
                tabStrip.setUnderlineHeight(AndroidUtilities.dp(1));
                tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_primary));
                tabStrip.setUnderlineColor(0xffd9d9d9);
                tabStrip.initTabTextColor(0xff757575);

                layout.addView(tabStrip, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 0, 8, 0, 0));
            }
            {
                viewPager = new ViewPager(this);
                viewPager.setBackgroundColor(Color.WHITE);

                layout.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            }
        }
        // Tablets get an extra action with id -1; only id 0 is routed to saving by
        // onActionSelected.
        if (AndroidUtilities.isTablet()) {
            addActionCell(-1, "返回  重新选择会员", ActionCell.Style.Normal);
        }
        addActionCell(0, AndroidUtilities.isTablet() ? "下一步  选择主治范围" : "下一步", ActionCell.Style.Primary);
        return layout;
    }

    @Override
    protected void initPreLayout() {
        super.initPreLayout();
        memberModule = AppContext.getInstance().getCurrentVisit().getMemberModule();
    }

    @Override
    protected void loadData() {
        loadMemberTemplate();
    }

    @Override
    protected void onExit() {
        // The negative button, labelled as exit, closes the screen; the positive one has no
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage("退出后当前输入信息将不被保存，确认退出么？").setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("取消", null).show();
    }

    @Override
    protected void onActionSelected(int actionId) {
        switch (actionId) {
            case 0:
                saveMemberInfo();
                break;
        }
    }

    private void saveMemberInfo() {
        // Each fragment's array is appended whole, e.g. 2 items from the first and 3 from the
        // second give a DATA array of 5 in fragment order.
        ArrayNode array = JacksonMapper.getInstance().createArrayNode();
        for (WZInputFragment fragment : fragments) {
            // The loop returns at the first fragment whose isDataValid() is true, so no request is
            // sent and no partial data goes out.
            if (fragment.isDataValid()) {
                //数据验证没有通过
                needHideProgress();
                return;
            } else {
                //数据通过会得到数据
                ArrayNode inputData = fragment.getInputData();
                array.addAll(inputData);
            }
        }

        // The progress indicator is shown only once the loop has finished.
        needShowProgress("正在保存会员信息...");

        Map<String, Object> params = new HashMap<>();
        params.put("DATA", array);
        params.put("MEMBERID", memberModule.getMemberId());
        params.put("ORDER_CODE", AppContext.getInstance().getOrderCode());

        // Uses the save endpoint's handler and action on the configured base URL and attaches the
        // current session token.
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.SAVE_MEMBER_TEMP.getHandler(), ApiConfig.SAVE_MEMBER_TEMP.getAction(),
                params).withToken(SessionManager.getInstance().getToken());

        XDelegate delegate = new XDelegate() {
            @Override
            public void run(JsonNode node, Exception exception) {
                // These run on both outcomes, so the screen moves to treatment selection and
                // closes before the result is looked at.
                Navigator.openTreatmentSelect(WZInputInfoActivity.this);
                needHideProgress();
                finish();
                if (exception == null) {
                    JsonNode data = node.get("data");
                } else {
                    // The failure is shown as a toast and reported through Bugly and the Pgyer
                    // crash manager.
                    Toast.makeText(WZInputInfoActivity.this, "保存会员信息失败，原因：" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    BuglyHelper.logMessage("SaveMemberTemp", exception.getMessage());
                    BuglyHelper.reportException(WZInputInfoActivity.this, BugTagConstant.SaveMemberTemp, exception);
                    PgyCrashManager.reportCaughtException(WZInputInfoActivity.this, exception);
                }
            }
        };
        // The request is tagged with this activity's classGuid.
        XConnectionManager.getInstance().sendXRequest(classGuid, xProtocol, delegate);
    }

    private void loadMemberTemplate() {
        needShowProgress("正在获取会员信息...");

        Map<String, Object> params = new HashMap<>();
        params.put("MEMBERID", memberModule.getMemberId());
        params.put("ORDER_CODE", AppContext.getInstance().getOrderCode());

        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(),
                ApiConfig.GET_MEMBER_TEMPLATE.getHandler(), ApiConfig.GET_MEMBER_TEMPLATE.getAction(),
                params).withToken(SessionManager.getInstance().getToken());

        XDelegate delegate = new XDelegate() {
            @Override
            public void run(JsonNode node, Exception exception) {
                // The indicator is hidden first so it does not stay up behind the retry dialog.
                needHideProgress();
                if (exception == null) {
                    // "data" is expected to be an array of template entries, each with a "name"
                    // used as its tab title.
                    JsonNode data = node.get("data");
                    showFragments(data);
                } else {
                    //提示错误信息，并询问是否重新获取数据，以便可以重新获取
                    showRetryDialog("获取数据失败，是否重试？原因：" + exception.getMessage());
                    //记录错误，以便我们回溯错误原因
                    BuglyHelper.logMessage("GetUserVisitTemplates", exception.getMessage());
                    BuglyHelper.reportException(WZInputInfoActivity.this, BugTagConstant.GetUserVisitTemplates, exception);
                    PgyCrashManager.reportCaughtException(WZInputInfoActivity.this, exception);
                }
            }
        };
        XConnectionManager.getInstance().sendXRequest(classGuid, xProtocol, delegate);
    }

    /**
     * Cancel closes the screen; retry calls loadMemberTemplate again, which shows the progress
     * indicator anew.
     */
    protected void showRetryDialog(String errorInfo) {
        new AlertDialog.Builder(this).setMessage(errorInfo).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadMemberTemplate();
            }
        }).show();
    }

    private void showFragments(JsonNode data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<String> titles = new ArrayList<>();
        int len = data.size();
        // Only the first tabIds.length entries are used: a reply with 5 entries gives 3 fragments,
        // and one with 2 gives 2.
        for (int i = 0; i < len && i < tabIds.length; i++) {
            JsonNode item = data.get(i);
            WZInputFragment fragment = new WZInputFragment().setInputNode(item);
            String title = item.get("name").asText("");
            titles.add(title);

            fragments.add(fragment);
            if (AndroidUtilities.isTablet()) {
                // commitAllowingStateLoss lets the transaction go through even if the reply
                // arrives after the activity has saved its state, where a plain commit would
                // throw.
                fragmentManager.beginTransaction().replace(tabIds[i], fragment).commitAllowingStateLoss();
            }
        }

        if (!AndroidUtilities.isTablet()) {
            // Copied into a List<Fragment> because the adapter takes the base type.
            List<Fragment> fragmentList = new ArrayList<>(fragments);
            TitlePagerAdapter adapter = new TitlePagerAdapter(fragmentManager, fragmentList, titles);
            // Setting the limit to the page count keeps every page alive, so each fragment keeps
            // its entered data for saving.
            viewPager.setOffscreenPageLimit(fragmentList.size());
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    /**
     * Gives the tab strip the titles gathered from the template names.
     */
    private class TitlePagerAdapter extends FragmentViewPagerAdapter {

        List<String> titles;

        public TitlePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> titles) {
            super(fragmentManager, fragmentList);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A missing title list or a position past its end yields an empty title.
            return titles != null && position < titles.size() ? titles.get(position) : "";
        }
    }
}
