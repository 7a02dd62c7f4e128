package com.welritor.android.network.request;

import android.content.Context;

import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends {@link Connect}s and keeps them until answered, so they can be cancelled one by one or by initiator.
 */
public class ConnectManager {

    private static volatile ConnectManager instance;

    private final List<Connect> connects = new ArrayList<>();

    public static ConnectManager getInstance() {
        ConnectManager local = instance;
        if (local == null) {
            synchronized (ConnectManager.class) {
                local = instance;
                if (local == null) {
                    instance = local = new ConnectManager();
                }
            }
        }
        return local;
    }

    /**
     * With an auth handler, an UNLOGIN reply leads to a new login and one more try.
     */
    public void request(Context context, final Connect connect, AuthTokenHandler handler) {
        synchronized (connects) {
            connects.add(connect);
        }
        FacadeClient.requestFacade(context, connect.message, new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message error) {
                boolean active;
                synchronized (connects) {
                    active = connects.remove(connect);
                }
                if (active && connect.delegate != null) {
                    connect.delegate.onResult(request, error);
                }
            }
        }, handler);
    }

    public void cancelConnect(Connect connect) {
        synchronized (connects) {
            connects.remove(connect);
        }
    }

    public void cancelConnect(Class<?> initiator) {
        synchronized (connects) {
            Iterator<Connect> iterator = connects.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().initiator == initiator) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The initiator is going away: its requests are cancelled.
     */
    public void destroyInitiator(Class<?> initiator) {
        cancelConnect(initiator);
    }
}
