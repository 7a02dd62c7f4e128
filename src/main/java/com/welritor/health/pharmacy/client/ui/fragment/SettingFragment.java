/*
 * A settings screen: a RecyclerView of two tappable text rows, one to check for updates and one to
 * log out, above a support cell showing branding and a version line. Each row gets an integer id
 * from a counter, and the click listener compares the tapped row's tag with the stored ids to
 * choose an action. On a tablet, logging out first passes a permission check; on a phone it logs
 * out at once. The update check sends a request to the version endpoint and either offers an
 * update dialog or reports that the app is current.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.ui.cells.SupportCell;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.TextSettingAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.TextSettingItem;
import com.welritor.health.pharmacy.client.util.ActivityStackCleaner;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.util.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 用于设置的Fragment
 */
public class SettingFragment extends BaseFragment {
    private Items items = new Items();
    /**
     * Ids are assigned in buildItems and compared in the click listener, which reads these fields
     * at click time.
     */
    private int upgradeItemId;
    private int logoutItemId;
    /**
     * Never reset, so each call to buildItems gives new ids; the first build gives upgrade 0 and
     * logout 1.
     */
    private int nextItemId = 0;

    private MultiTypeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(getActivity());
        RecyclerView recyclerView = new RecyclerView(getActivity());
        linearLayoutContainer.addView(recyclerView, LayoutHelper.createLinear(-1, -1, 1.0f));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter wraps the shared items list, so rows added by buildItems afterwards are
        // shown when the RecyclerView first lays out.
        adapter = new MultiTypeAdapter(items);
        setupAdapter();
        recyclerView.setAdapter(adapter);
        buildItems();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString branding = new SpannableString("示例科技");
        branding.setSpan(new StyleSpan(Typeface.BOLD), 0, branding.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(branding);
        builder.append("\n");
        // The line joins the app name (with "hd" appended when the package name contains "hd"),
        // the device SDK level, the fixed version string and a fixed numeric build code.
        builder.append(String.format("%s for Android %s-v%s (c%d)", getContext().getApplicationInfo().packageName.contains("hd") ? getString(R.string.app_name) + "hd" : getString(R.string.app_name), Build.VERSION.SDK_INT, "1.3.5", 20190816));

        SupportCell supportCell = new SupportCell(getContext());
        supportCell.setMultilineDetail(true);
        supportCell.setTextAndValue("技术支持", builder, false);
        linearLayoutContainer.addView(supportCell, LayoutHelper.createLinear(-1, -2));

        return linearLayoutContainer;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    private void setupAdapter() {
        adapter.register(TextSettingItem.class, new TextSettingAdapter(new TextSettingAdapter.TextSettingListener() {
            @Override
            public void onTagClick(int tag) {
                // Ids are compared in an if chain; a tag that matches neither id does nothing.
                if (tag == logoutItemId) {
                    if (AndroidUtilities.isTablet()) {
                        checkPermissionAndLogout();
                    } else {
                        SessionManager.getInstance().logout();
                    }
                } else if (tag == upgradeItemId) {
                    checkUpdate();
                }
            }
        }));
    }

    private void buildItems() {
        // Reset before rebuilding so that no stale id can match while the list is being cleared.
        logoutItemId = -1;
        items.clear();

        upgradeItemId = nextItemId++;
        items.add(new TextSettingItem(upgradeItemId, "检测升级", getResources().getColor(R.color.text_primary), "", -1, true));
        logoutItemId = nextItemId++;
        items.add(new TextSettingItem(logoutItemId, "退出登录", getResources().getColor(R.color.md_red_500), "", -1, true));

    }

    private void checkPermissionAndLogout() {
        // The session is cleared only if the check grants access; otherwise a toast explains the
        // refusal.
        new PermissionChecker(new PermissionChecker.PermissionCallback() {
            @Override
            public void onGranted() {
                SessionManager.getInstance().logout();
            }

            @Override
            public void onDenied() {
                ToastCell.toast(getContext(), "您没有权限进行此项操作");
            }
        }).check(classGuid, getContext());
    }

    private void checkUpdate() {
        Map<String, Object> request = new HashMap<>();
        // "AND" marks this as an Android version request.
        request.put("type", "AND");
        XProtocol xProtocol = new XProtocol(ApiConfig.getServerUrl(),ApiConfig.APPVERSION_DETECTION.getNamespace(),ApiConfig.APPVERSION_DETECTION.getMethod(), request);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(XConnectionManager.getInstance().generateClassGuid(), xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception e) {
                if (e == null) {
                    // Only results ending in "0000" count as success; any other result code ends
                    // the check silently.
                    if (response.get("result").asText().endsWith("0000")) {
                        boolean isShowCompulsion=false;
                        // Any "update" value other than "0" makes the update compulsory in the
                        // dialog.
                        if (!(response.get("data").get("update").asText()).equals("0"))
                            isShowCompulsion = true;

                        // The version is compared by exact string equality with the local "1.3.5",
                        // so any different server version, older or newer, triggers the dialog.
                        if (!"1.3.5".equals(response.get("data").get("version").asText())) {
                            // The dialog is shown on the activity currently tracked, not through
                            // this fragment, because the response can arrive after the fragment is
                            // detached.
                            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                            if (activity != null)
                                ActivityStackCleaner.showUpdateDialog(activity, true, isShowCompulsion);
                        } else {
                            if (getContext() != null)
                                Toast.makeText(getContext(), "已经是最新版!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The null context checks skip the toast if the fragment is no longer attached
                    // when the callback runs.
                    if (getContext() != null)
                        Toast.makeText(getContext(), "检测异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
