package com.welritor.erp.library.ui.components.DataSelect.v2.Api;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;

import java.text.SimpleDateFormat;

/**
 * Loader that fetches pages through the ERP API request builder.
 */
public class DataStreamLoaderForApi extends DataSteamBaseLoader<ERPApiSimpleRequest.Builder> {

    public final int classGuid;
    public final String cookieKey;

    public DataStreamLoaderForApi(Context context, String cookieKey) {
        super(context);
        this.cookieKey = cookieKey;

        // Each loader instance gets its own class guid, which is passed to every request it
        // creates.
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void cancel() {
        super.cancel();
        XConnectionManager.getInstance().cancelRequest(getContext());
    }

    @Override
    protected void sendLoadRequest(ERPApiSimpleRequest.Builder param, final LoaderDelegate delegate) {
        param.create(classGuid, new ERPDelegate<JsonNode>() {
            @Override
            public void run(JsonNode jsonNode, Exception e) {
                if (e == null) {
                    try {
                        // The node holds the table as JSON text, so asText() is parsed a second
                        // time. Fields are read directly whatever their visibility, and dates must
                        // look like "2020-01-31 13:05:00".
                        RCPDataTable dataTable = JacksonMapper.getInstance()
                                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                                .readValue(jsonNode.asText(), RCPDataTable.class);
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
