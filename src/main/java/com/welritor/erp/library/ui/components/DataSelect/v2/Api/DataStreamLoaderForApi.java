/*
 * Loads data-select pages through ERPApiSimpleRequest builders and turns each JSON reply into an
 * RCPDataTable for the base loader's delegate. Each instance takes one class guid from
 * XConnectionManager when it is constructed, and tags every request it creates with that guid.
 * This lets cancel drop all of this loader's requests at once. The cookie key given to the
 * constructor is returned unchanged by getCookieKey.
 */
package com.welritor.erp.library.ui.components.DataSelect.v2.Api;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.core.RCPJsonUtils;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;

public class DataStreamLoaderForApi extends DataSteamBaseLoader<ERPApiSimpleRequest.Builder> {

    public final int classGuid;
    public final String cookieKey;

    public DataStreamLoaderForApi(Context context, String cookieKey) {
        super(context);
        this.cookieKey = cookieKey;

        // Taken once per loader, so that cancel reaches every request this instance started and
        // none started by another loader.
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void cancel() {
        super.cancel();
        // The base state is reset first, then the network layer drops the outstanding requests
        // tagged with this loader's guid.
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    @Override
    protected void sendLoadRequest(ERPApiSimpleRequest.Builder param, final LoaderDelegate delegate) {
        // The callback gives the delegate either the parsed table with a null error, or a null
        // table with the error.
        param.create(classGuid, new ERPDelegate<JsonNode>() {
            @Override
            public void run(JsonNode jsonNode, Exception e) {
                if (e == null) {
                    try {
                        // The node holds the table as JSON text in the RCP table's form.
                        RCPDataTable dataTable = RCPJsonUtils.toObjectForSpecial(jsonNode.asText(), RCPDataTable.class);
                        delegate.run(dataTable, null);
                    } catch (Exception ex) {
                        delegate.run(null, ex);
                    }
                } else {
                    delegate.run(null, e);
                }
            }
        });
    }

    @Override
    public String getCookieKey() {
        return cookieKey;
    }
}
