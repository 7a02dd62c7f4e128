/*
 * Shows a help screen listing IM chat and video connection status in a RecyclerView built in code
 * under an action bar. The list is rebuilt from the current TIMManager login user whenever any
 * CodeEvent arrives on the RxBus. The subscription is stored in RxBusCenter under this instance's
 * guid and removed in onDestroy.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.event.CodeEvent;
import com.welritor.health.pharmacy.client.ui.activity.base.KeepScreenActivity;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.IMStatusProvider;
import com.welritor.health.pharmacy.client.ui.multitype.adapter.PromptAdapter;
import com.welritor.health.pharmacy.client.ui.multitype.model.IMStatusItem;
import com.welritor.health.pharmacy.client.ui.multitype.model.PromptItem;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class IMStatusActivity extends KeepScreenActivity {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter; refreshItems clears and refills it in place so the
     * adapter's reference stays valid.
     */
    private final Items itemList = new Items();
    private final int activityGuid = RxBusCenter.generateClassGuid();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer containerView = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        containerView.addView(actionBar, LayoutHelper.createLinear(-1, -2));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("帮助");
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setBackgroundColor(0xfff0f0f0);
        containerView.addView(recyclerView, LayoutHelper.createFrame(-1, -1.0f));
        setContentView(containerView, actionBar);


        adapter = new MultiTypeAdapter(itemList);
        registerItemTypes(adapter);
        recyclerView.setAdapter(adapter);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finish();
                }
            }
        });

        refreshItems();
        subscribeImStatus();
    }

    /**
     * PromptItem rows get an adapter whose click only shows a toast; IMStatusItem rows use
     * IMStatusProvider.
     */
    private void registerItemTypes(MultiTypeAdapter adapter) {
        PromptAdapter promptAdapter = new PromptAdapter();
        promptAdapter.setListener((v, position) ->
                Toast.makeText(IMStatusActivity.this, "请检查您的聊天视频服务状态", Toast.LENGTH_SHORT)
                        .show());
        adapter.register(PromptItem.class, promptAdapter);
        adapter.register(IMStatusItem.class, new IMStatusProvider());
    }

    private void refreshItems() {
        itemList.clear();
        itemList.addAll(buildStatusItems());
        adapter.notifyDataSetChanged();
    }


    private List<Object> buildStatusItems() {
        List<Object> items = new ArrayList<>();

        // Both flags come from the same check: a non-empty TIMManager login user counts as logged
        // in to chat and as connected to video, so the prompt appears exactly when there is no
        // login user.
        final boolean loginToChat = !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
        final boolean loginToVideo = loginToChat;

        if (!loginToChat || !loginToVideo) {
            // show prompt
            PromptItem promptItem = new PromptItem();
            promptItem.setPromptMessage("您需要重新执行聊天登录操作或视频连接操作");
            items.add(promptItem);
        }

        // Both status rows are always added, after the prompt when one is present.
        items.add(new IMStatusItem("聊天登录状态", loginToChat ? "已登录" : "未登录", 0, loginToChat));
        items.add(new IMStatusItem("视频服务连接状态", loginToVideo ? "已连接" : "未连接", 1, loginToVideo));
        return items;
    }

    private void subscribeImStatus() {
        // Removing any earlier subscription first means the error handler's resubscribe replaces
        // the old one instead of stacking a second under the same guid.
        unsubscribeImStatus();
        RxBusCenter.add(activityGuid, RxBus.getDefault()
                .toObservable(CodeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeEvent>() {
                    @Override
                    public void call(CodeEvent event) {
                        // Every CodeEvent, whatever its code, triggers a full rebuild of the list
                        // on the main thread.
                        refreshItems();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // try to subscribe again
                        subscribeImStatus();
                    }
                }));
    }

    private void unsubscribeImStatus() {
        RxBusCenter.remove(activityGuid);
    }

    @Override
    protected void onDestroy() {
        unsubscribeImStatus();
        super.onDestroy();
    }

}
