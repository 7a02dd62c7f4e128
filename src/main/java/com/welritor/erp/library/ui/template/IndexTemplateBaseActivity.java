/*
 * Base scanner activity that owns a DataSelectLoader and builds the ERPTokenProtocol requests it
 * loads. initDataSelectLoader must run before load or createLoaderProtocol, since both use the
 * loader field without a null check. A request merges paging values with the caller's arguments,
 * and it is addressed with the loader's cookie key and the subclass's handlerName and queryType.
 */
package com.welritor.erp.library.ui.template;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.ui.components.DataSelectLoader;

import java.util.HashMap;

public abstract class IndexTemplateBaseActivity extends ScannerActivity {
    protected String currCookieKey;
    protected String handlerName;
    protected String queryType;

    protected DataSelectLoader dataSelectLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initDataSelectLoader(String cookieKey, boolean needPage) {
        dataSelectLoader = new DataSelectLoader(this, cookieKey, needPage);
    }

    protected void load(ERPTokenProtocol protocol, DataSelectLoader.Delegate delegate) {
        dataSelectLoader.load(protocol, delegate);
    }

    protected void load(int page, ERPTokenProtocol protocol, DataSelectLoader.Delegate delegate) {
        dataSelectLoader.load(page, protocol, delegate);
    }

    protected ERPTokenProtocol createLoaderProtocol(HashMap<String, Object> requestArgs) {
        // Shortcut for the first page, which never carries PAGEFILTER.
        return createLoaderProtocol(1, requestArgs);
    }

    /**
     * When the loader pages, PAGE is always added, and PAGEFILTER from the loader is added for
     * pages after the first. The caller's arguments go in last, so a matching key overrides them.
     * For example, page 3 with {A:1} gives {PAGE:3, PAGEFILTER:…, A:1}.
     */
    protected ERPTokenProtocol createLoaderProtocol(int page, HashMap<String, Object> requestArgs) {
        HashMap<String, Object> mapParams = new HashMap<>();
        if (dataSelectLoader.isNeedPage()) {
            mapParams.put("PAGE", page);
            if (page > 1) {
                mapParams.put("PAGEFILTER", dataSelectLoader.getPageFilter());
            }
        }
        if ((requestArgs != null) && (requestArgs.size() > 0)) {
            mapParams.putAll(requestArgs);
        }
        // The cookie key comes from the loader, not from the currCookieKey field.
        return ERPTokenProtocol.instance(dataSelectLoader.getCurrCookieKey(), handlerName, queryType, mapParams);
    }

    /**
     * Single-button alert that closes when the button is tapped.
     */
    protected void showErrorAlert(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告").setMessage(message).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
