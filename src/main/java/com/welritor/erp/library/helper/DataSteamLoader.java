/*
 * Loader that sends ERPTokenProtocol requests through FacadeConnectManager under a fixed cookie
 * key and a per-instance class GUID. It relays each RCPDataTable result or exception to the base
 * loader's delegate. The GUID tags every request sent by this instance, which lets cancel abort
 * all of them together.
 */
package com.welritor.erp.library.helper;

import android.content.Context;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;

public class DataSteamLoader extends DataSteamBaseLoader<ERPTokenProtocol> {
    /**
     * Generated once per instance by the connection manager; every request this loader sends
     * carries it.
     */
    public final int classGuid;
    public final String cookieKey;

    public DataSteamLoader(Context context, String cookieKey) {
        super(context);
        this.cookieKey = cookieKey;
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void cancel() {
        super.cancel();
        // After the base cancel, also asks the connection manager to cancel this loader's requests.
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    @Override
    protected void sendLoadRequest(ERPTokenProtocol protocol, final LoaderDelegate loaderDelegate) {
        FacadeConnectManager.sendRequest(getContext(), cookieKey, classGuid,
                protocol, new ERPDelegate() {

                    @Override
                    public void run(Object action, Exception ex) {
                        // The response object is cast to RCPDataTable before delivery.
                        deliverResult((RCPDataTable) action, ex);
                    }

                    // Passes the result and exception through to the base loader's delegate
                    // unchanged.
                    public void deliverResult(RCPDataTable result, Exception exp) {
                        loaderDelegate.run(result, exp);
                    }

                });

    }

    @Override
    public String getCookieKey() {
        return cookieKey;
    }
}
