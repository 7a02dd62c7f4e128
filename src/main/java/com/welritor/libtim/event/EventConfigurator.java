package com.welritor.libtim.event;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

/**
 * Sets the SDK events every chat needs on a user config: after a sync the chats refresh.
 */
public class EventConfigurator {

    private static final EventConfigurator instance = new EventConfigurator();

    public static EventConfigurator getInstance() {
        return instance;
    }

    public TIMUserConfig configure(TIMUserConfig config) {
        return config.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                MessageObservable.getInstance().onNewMessage(null);
            }
        });
    }
}
