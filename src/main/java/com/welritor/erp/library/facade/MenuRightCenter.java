/*
 * Singleton that runs one menu rights check at a time. checkRight cancels any check still in
 * flight, stores the new protocol in a one-slot queue and sends it to facade_app as a token
 * request through FacadeConnectManager. The result callback removes the protocol from the slot. It
 * calls onAction when the server message is empty, and onActionRefuse with the message or
 * exception text otherwise. onDestroy cancels the pending check and empties the slot.
 */
package com.welritor.erp.library.facade;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class MenuRightCenter {
    private static volatile MenuRightCenter instance = null;

    public static MenuRightCenter getInstance() {
        MenuRightCenter localInstance = instance;
        if (localInstance == null) {
            synchronized (MenuRightCenter.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MenuRightCenter();
                }
            }
        }
        return localInstance;
    }

    /**
     * Capacity one: the queue holds at most the single check in flight, and its size is what
     * isWorking reports.
     */
    private final Queue<MenuProtocol> pendingProtocols = new ArrayBlockingQueue<MenuProtocol>(1);

    public boolean isWorking() {
        return pendingProtocols.size() > 0;
    }

    public void onDestroy(Context context) {
        if (pendingProtocols.size() > 0) {
            MenuProtocol protocol = pendingProtocols.poll();
            // Cancels the network request for the pending check before the slot is emptied.
            XConnectionManager.getInstance().cancelRequest(protocol);
        }
        pendingProtocols.clear();

        ConnectManager.getInstance().destroyInitiator(MenuRightCenter.class);
    }

    private void sendRightRequest(Context context) {
        // Only checkRight calls this, right after add, so the slot is not empty here; peek leaves
        // the protocol in place until the result arrives.
        MenuProtocol protocol = pendingProtocols.peek();

        protocol.getDelegate().onProgress();
        ERPTokenProtocol sendProtocol = ERPTokenProtocol.instance("facade_app", protocol.getProtocolName(), protocol.getProtocolType(), protocol.getProtocolArgs());
        ERPDelegate delegate = new ERPDelegate() {
            @Override
            public void run(Object result, Exception e) {
                // The server result is read as a String message; a null or empty message means the
                // right is granted.
                handleRightResult((String) result, e);
            }

            public void handleRightResult(String message, Exception e) {
                MenuProtocol protocol = pendingProtocols.poll();
                // Null when the slot was already emptied, for example by onDestroy; the late
                // result is then dropped.
                if (protocol == null) {
                    return;
                }
                if (e == null) {
                    if (TextUtils.isEmpty(message)) {
                        protocol.getDelegate().onAction(protocol.getMenu());
                    } else {
                        protocol.getDelegate().onActionRefuse(protocol.getMenu(), message);
                    }
                } else {
                    // An exception is reported as a refusal that carries the exception message.
                    protocol.getDelegate().onActionRefuse(protocol.getMenu(), e.getMessage());
                }
            }
        };
        FacadeConnectManager.sendRequest(context, "facade_app", sendProtocol, protocol, delegate);
    }

    public void checkRight(Context context, MenuProtocol protocol) {
        if (protocol == null) {
            return;
        }
        if (pendingProtocols.size() > 0) {
            // A newer check replaces an older one: the older request is cancelled and the slot
            // emptied.
            XConnectionManager.getInstance().cancelRequest(pendingProtocols.poll());
            pendingProtocols.clear();
        }
        // The slot must be empty before add, because add on a full ArrayBlockingQueue throws
        // IllegalStateException.
        pendingProtocols.add(protocol);
        sendRightRequest(context);
    }

}
