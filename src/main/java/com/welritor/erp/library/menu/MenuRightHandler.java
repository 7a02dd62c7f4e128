/*
 * Asks the server, through the CloudBaseFacade "CheckMenuRight" call, whether a menu guid may be
 * opened. The answer is reported once to the optional Callback. An empty or null reply means
 * access is granted. Any other reply text is the denial message, and a request error reports false
 * with the error's message.
 */
package com.welritor.erp.library.menu;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.rcp.http.FacadeRequest;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;

public class MenuRightHandler {

    private Context context;
    private Callback callback;

    public interface Callback{
        public void onCheckedRightCallback(MenuRightHandler handler,boolean flag,String msg);
    }

    public MenuRightHandler(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the request from RequestAppHandler.exec, and the result comes later through the
     * callback.
     */
    public RmRequest checkMenuRight(String menuGuid){
        FacadeRequest request = new FacadeRequest("CloudBaseFacade",
                "CheckMenuRight", menuGuid);
        return RequestAppHandler.exec(context, "facade_app", request,new ResponseListener() {
            @Override
            public void onSuccess(Object payload) {
                // The payload is treated as the server's right message text.
                checkRightResult((String) payload);
            }

            public void checkRightResult(String rightMsg) {
                addCheckedRight(rightMsg);
            }

            @Override
            public void onError(ResponseError e) {
                notifyCallback(false,e.getMessage());
            }
        });
    }

    private void addCheckedRight(String rightMsg) {
        // For example, a null or "" reply gives canAccess true, while "No right" gives false and
        // passes "No right" on as msg.
        boolean canAccess=TextUtils.isEmpty(rightMsg);
        notifyCallback(canAccess,rightMsg);
    }

    private void notifyCallback(boolean canAccess,String msg){
        if(callback!=null){
            callback.onCheckedRightCallback(this,canAccess,msg);
        }
    }


}
